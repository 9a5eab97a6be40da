/*
 * One colour option of a store item, together with the sizes offered in that colour. Gson fills it
 * from the JSON keys Colour and Sizedt. The class is both Parcelable and Serializable. Parceling
 * writes the colour and then the size list through the generic list methods. toString yields the
 * bare colour, so a displayed list of these objects shows colours.
 */
package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolStoreIndividualItemColoursModelClass implements Parcelable, Serializable {
    public static final Parcelable.Creator<SchoolStoreIndividualItemColoursModelClass> CREATOR = new Parcelable.Creator<SchoolStoreIndividualItemColoursModelClass>() {
        @Override
        public SchoolStoreIndividualItemColoursModelClass createFromParcel(Parcel source) {
            return new SchoolStoreIndividualItemColoursModelClass(source);
        }

        @Override
        public SchoolStoreIndividualItemColoursModelClass[] newArray(int size) {
            return new SchoolStoreIndividualItemColoursModelClass[size];
        }
    };
    @SerializedName("Colour")
    @Expose
    private String colour;
    @SerializedName("Sizedt")
    @Expose
    private ArrayList<SchoolStoreIndividualItemSizesModelClass> sizes;

    public SchoolStoreIndividualItemColoursModelClass() {
    }

    protected SchoolStoreIndividualItemColoursModelClass(Parcel in) {
        this.colour = in.readString();
        // readArrayList needs a class loader that can find the size class, because writeList tags
        // each element with its type instead of using a fixed CREATOR.
        this.sizes = in.readArrayList(SchoolStoreIndividualItemSizesModelClass.class.getClassLoader());
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public void setSizes(ArrayList<SchoolStoreIndividualItemSizesModelClass> sizes) {
        this.sizes = sizes;
    }

    public ArrayList<SchoolStoreIndividualItemSizesModelClass> getSizes() {
        return sizes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the colour alone, which is null when the JSON lacked the Colour key.
     */
    @Override
    public String toString() {
        return colour;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.colour);
        // writeList sends each size through its own writeToParcel, and a null list reads back as
        // null.
        dest.writeList(this.sizes);
    }
}
