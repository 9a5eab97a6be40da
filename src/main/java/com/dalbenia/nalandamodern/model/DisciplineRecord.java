/*
 * Wraps a server response holding two lists; only the code-of-conduct list, typed as RemarkItem,
 * has a getter, while the discipline list stays untyped.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DisciplineRecord {
    @Expose
    @SerializedName("Displinedata")
    private List<Object> displineData = null;

    @Expose
    @SerializedName("CodeOfConductdata")
    private List<RemarkItem> codeOfConductData = null;

    public List<RemarkItem> getCodeOfConductData() {
        return codeOfConductData;
    }
}
