/*
 * Gson reads a school class from the ClassID and ClassName keys. toString returns the bare name,
 * which is null if that key was missing.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassItem {

    @SerializedName("ClassID") @Expose private Integer classId;

    @SerializedName("ClassName") @Expose private String className;

    public Integer getClassId () {
        return classId;
    }

    @Override
    public String toString () {
        return className;
    }

}
