package com.dalbenia.nalandamodern.model;

import android.os.Parcel;
import android.os.Parcelable;

// A notification of the "Transport" tab: the same record as General, a type of its own for the adapter
public class Transport extends General {
    /**
     * A CREATOR of its own so unparcelling yields Transport, not General; the fields are read by
     * General's constructor.
     */
    public static final Parcelable.Creator<Transport> CREATOR = new Parcelable.Creator<Transport>() {
        @Override
        public Transport createFromParcel(Parcel source) {
            return new Transport(source);
        }

        @Override
        public Transport[] newArray(int size) {
            return new Transport[size];
        }
    };

    public Transport() {
    }

    protected Transport(Parcel source) {
        super(source);
    }
}
