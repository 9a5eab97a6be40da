/*
 * Image record for an item, holding an item id, a sort order, a URL and a caption. It is built
 * once through the constructor and has no setters. It extends ItemPosition and parcels its own
 * four fields in the order id, sort order, URL, caption.
 */
package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemImage extends ItemPosition {
    /**
     * ItemList rebuilds its image list with this creator, so each element comes back through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ItemImage> CREATOR = new Parcelable.Creator<ItemImage>() {
        @Override
        public ItemImage createFromParcel(Parcel in) {
            return new ItemImage(in);
        }

        @Override
        public ItemImage[] newArray(int size) {
            return new ItemImage[size];
        }
    };
    private int itemId;
    private int sortOrder;
    private String imageUrl;
    private String caption;

    public ItemImage(int itemId, String imageUrl, String caption, int sortOrder) {
        this.itemId = itemId;
        this.imageUrl = imageUrl;
        this.caption = caption;
        this.sortOrder = sortOrder;
    }

    /**
     * Reads itemId, sortOrder, imageUrl and caption in the same order writeToParcel writes them.
     */
    protected ItemImage(Parcel in) {
        itemId = in.readInt();
        sortOrder = in.readInt();
        imageUrl = in.readString();
        caption = in.readString();
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the fields declared in this class, in the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeInt(sortOrder);
        dest.writeString(imageUrl);
        dest.writeString(caption);
    }
}
