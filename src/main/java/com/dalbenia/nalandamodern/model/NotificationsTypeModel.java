/*
 * Holds three notification lists, General, Attendance and Transport, which Gson fills from JSON
 * keys of those names. The class exposes them through getters only. The lists start as null, so a
 * missing key leaves its getter returning null. Parceling writes the three typed lists in a fixed
 * order, and the Parcel constructor reads them back in that order.
 */
package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalbenia.nalandamodern.model.Transport;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationsTypeModel implements Parcelable {
    public static final Parcelable.Creator<NotificationsTypeModel> CREATOR = new Parcelable.Creator<NotificationsTypeModel>() {
        @Override
        public NotificationsTypeModel createFromParcel(Parcel source) {
            return new NotificationsTypeModel(source);
        }

        @Override
        public NotificationsTypeModel[] newArray(int size) {
            return new NotificationsTypeModel[size];
        }
    };

    @SerializedName("General")
    @Expose
    private ArrayList<General> generalList = null;

    @SerializedName("Attendance")
    @Expose
    private ArrayList<Attendance> attendanceList = null;

    @SerializedName("Transport")
    @Expose
    private ArrayList<Transport> transportList = null;

    public NotificationsTypeModel() {
    }

    /**
     * Rebuilds each list with its element type's CREATOR, in the order General, Attendance,
     * Transport; a list written as null stays null.
     */
    public NotificationsTypeModel(Parcel source) {
        this.generalList = source.createTypedArrayList(General.CREATOR);
        this.attendanceList = source.createTypedArrayList(Attendance.CREATOR);
        this.transportList = source.createTypedArrayList(Transport.CREATOR);
    }

    public ArrayList<General> getGeneralList() {
        return generalList;
    }

    public ArrayList<Attendance> getAttendanceList() {
        return attendanceList;
    }

    public ArrayList<Transport> getTransportList() {
        return transportList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor, or one list's bytes would be fed to another
     * type's CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.generalList);
        dest.writeTypedList(this.attendanceList);
        dest.writeTypedList(this.transportList);
    }
}
