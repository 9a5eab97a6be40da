/*
 * Holds one notification as read by Gson (message, created date and type) and can be written to
 * and read back from a Parcel, so it can travel in an Intent or Bundle. Attendance and Transport
 * reuse its fields and parcel order through the protected Parcel constructor.
 */
package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// One notification of the inbox (Get_StudentNotifications); Attendance and Transport are the same record
public class General implements Parcelable {
    /**
     * Rebuilds plain General objects. The subclasses declare their own CREATOR, so an unparcelled
     * Attendance or Transport keeps its type.
     */
    public static final Parcelable.Creator<General> CREATOR = new Parcelable.Creator<General>() {
        @Override
        public General createFromParcel(Parcel source) {
            return new General(source);
        }

        @Override
        public General[] newArray(int size) {
            return new General[size];
        }
    };

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;

    @SerializedName("NotificationType")
    @Expose
    private String type;

    public General() {
    }

    /**
     * Reads in the same order writeToParcel writes: message, created date, type. Changing one side
     * without the other mixes up the fields.
     */
    protected General(Parcel source) {
        this.message = source.readString();
        this.createdDate = source.readString();
        this.type = source.readString();
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeString(this.createdDate);
        dest.writeString(this.type);
    }
}
