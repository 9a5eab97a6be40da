/*
 * One size variant of a store item: a size label, a tax value and type, the item price, the MRP, a
 * description, an image path, an item id, a brand name and an assigned flag. Gson maps each field
 * from a fixed JSON key. The class is Parcelable and Serializable, and it is parcelled as the list
 * elements of the colour model. Every field crosses a Parcel in one fixed order, and toString
 * renders a size-and-price label.
 */
package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;

public class SchoolStoreIndividualItemSizesModelClass implements Parcelable, Serializable {
    public static final Parcelable.Creator<SchoolStoreIndividualItemSizesModelClass> CREATOR = new Parcelable.Creator<SchoolStoreIndividualItemSizesModelClass>() {
        @Override
        public SchoolStoreIndividualItemSizesModelClass createFromParcel(Parcel source) {
            return new SchoolStoreIndividualItemSizesModelClass(source);
        }

        @Override
        public SchoolStoreIndividualItemSizesModelClass[] newArray(int size) {
            return new SchoolStoreIndividualItemSizesModelClass[size];
        }
    };
    @SerializedName("Size")
    @Expose
    private String size;
    @SerializedName("TaxValue")
    @Expose
    private double taxValue;
    @SerializedName("TaxType")
    @Expose
    private int taxType;
    @SerializedName("ItemPrice")
    @Expose
    private double itemPrice;
    @SerializedName("MRP")
    @Expose
    private double mrp;
    @SerializedName("ItemDescription")
    @Expose
    private String description;
    @SerializedName("ImagePath")
    @Expose
    private String imagePath;
    @SerializedName("SchoolStoreItemID")
    @Expose
    private int schoolStoreItemId;
    @SerializedName("ItemBrandName")
    @Expose
    private String brandName;

    /**
     * IsAssigned is kept as an int and is the last value to cross the Parcel.
     */
    @SerializedName("IsAssigned")
    @Expose
    private int assigned;

    public SchoolStoreIndividualItemSizesModelClass() {
    }

    /**
     * Reads ten fields in the same order writeToParcel writes them. Doubles, ints and strings must
     * line up type for type, or the rest of the Parcel is misread.
     */
    protected SchoolStoreIndividualItemSizesModelClass(Parcel in) {
        this.size = in.readString();
        this.taxValue = in.readDouble();
        this.taxType = in.readInt();
        this.itemPrice = in.readDouble();
        this.mrp = in.readDouble();
        this.description = in.readString();
        this.imagePath = in.readString();
        this.schoolStoreItemId = in.readInt();
        this.brandName = in.readString();
        this.assigned = in.readInt();
    }

    public String getSize() {
        return size;
    }

    public void setTaxValue(double taxValue) {
        this.taxValue = taxValue;
    }

    public void setAssigned(int assigned) {
        this.assigned = assigned;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public double getTaxValue() {
        return taxValue;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public int getTaxType() {
        return taxType;
    }

    public void setMrp(double mrp) {
        this.mrp = mrp;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSchoolStoreItemId(int schoolStoreItemId) {
        this.schoolStoreItemId = schoolStoreItemId;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public double getMrp() {
        return mrp;
    }

    public String getDescription() {
        return description;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getSchoolStoreItemId() {
        return schoolStoreItemId;
    }

    public String getBrandName() {
        return brandName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The pattern prints at most two fraction digits and drops trailing zeros. A new formatter
        // is built on each call, and it uses the default locale's decimal symbol.
        DecimalFormat df = new DecimalFormat("##.##");
        // For example, size M with itemPrice 250.5 gives M - Rs.250.5, with 250.0 gives M -
        // Rs.250, and with 99.999 rounds to M - Rs.100.
        return size + " - Rs." + df.format(itemPrice);
    }

    /**
     * The write order is size, taxValue, taxType, itemPrice, mrp, description, imagePath,
     * schoolStoreItemId, brandName, assigned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.size);
        dest.writeDouble(this.taxValue);
        dest.writeInt(this.taxType);
        dest.writeDouble(this.itemPrice);
        dest.writeDouble(this.mrp);
        dest.writeString(this.description);
        dest.writeString(this.imagePath);
        dest.writeInt(this.schoolStoreItemId);
        dest.writeString(this.brandName);
        dest.writeInt(this.assigned);
    }
}
