/*
 * Groups an item's id, name and date with its list of ItemImage entries and an image count. The
 * count is stored apart from the list, so nothing here keeps imgCount equal to Images.size();
 * callers supply both. Parceling writes id, name, date, the typed image list and then the count,
 * and the Parcel constructor reads back the same sequence.
 */
package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ItemList implements Parcelable {
    public static final Creator<ItemList> CREATOR = new Creator<ItemList>() {
        @Override
        public ItemList createFromParcel(Parcel in) {
            return new ItemList(in);
        }

        @Override
        public ItemList[] newArray(int size) {
            return new ItemList[size];
        }
    };
    int imgCount;
    private int ItemID;
    private String ItemName;
    private String date;
    private ArrayList<ItemImage> Images;

    /**
     * Stores the given list reference itself, not a copy, so later edits to that list show through
     * getImages.
     */
    public ItemList(int ItemID, String ItemName, String date, ArrayList<ItemImage> Images, int imgCount) {
        this.ItemID = ItemID;
        this.date = date;
        this.ItemName = ItemName;
        this.Images = Images;
        this.imgCount = imgCount;
    }


    protected ItemList(Parcel in) {
        ItemID = in.readInt();
        ItemName = in.readString();
        date = in.readString();
        // Each image is rebuilt through ItemImage.CREATOR, and a list written as null comes back
        // as null rather than empty.
        Images = in.createTypedArrayList(ItemImage.CREATOR);
        imgCount = in.readInt();
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public String getDate() {
        return date;
    }

    public String getItemName() {
        return ItemName;
    }

    public ArrayList<ItemImage> getImages() {
        return Images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ItemList{" +
                "ItemID=" + ItemID +
                ", ItemName='" + ItemName + '\'' +
                ", date='" + date + '\'' +
                ", Images=" + Images +
                ", imgCount=" + imgCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ItemID);
        dest.writeString(ItemName);
        dest.writeString(date);
        // Must stay between date and imgCount to match the read order in the Parcel constructor.
        dest.writeTypedList(Images);
        dest.writeInt(imgCount);
    }
}
