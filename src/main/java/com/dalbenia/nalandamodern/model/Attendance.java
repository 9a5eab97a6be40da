package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;

// A notification of the "Attendance" tab: the same record as General, a type of its own for the adapter
public class Attendance extends General {
    /**
     * A CREATOR of its own so unparcelling yields Attendance, not General; the fields are read by
     * General's constructor.
     */
    public static final Parcelable.Creator<Attendance> CREATOR = new Parcelable.Creator<Attendance>() {
        @Override
        public Attendance createFromParcel(Parcel source) {
            return new Attendance(source);
        }

        @Override
        public Attendance[] newArray(int size) {
            return new Attendance[size];
        }
    };

    public Attendance() {
    }

    protected Attendance(Parcel source) {
        super(source);
    }
}
