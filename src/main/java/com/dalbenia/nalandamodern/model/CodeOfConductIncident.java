/*
 * Holds one code-of-conduct incident read from JSON by Gson. Each field is bound to its server key
 * by @SerializedName and is read-only through getters. Dates arrive and stay as plain strings, so
 * any parsing or formatting is left to the code that shows them.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CodeOfConductIncident {
    /**
     * Boxed Integer, so a record whose JSON lacks this key keeps null rather than 0.
     */
    @Expose
    @SerializedName("CocMainID")
    private Integer cocMainId;

    @Expose
    @SerializedName("TransactionID")
    private String transactionId;

    @Expose
    @SerializedName("DateofIncidence")
    private String dateOfIncidence;

    @Expose
    @SerializedName("MainCategoryName")
    private String mainCategoryName;

    @Expose
    @SerializedName("IssueDetails")
    private String issueDetails;

    @Expose
    @SerializedName("CreatedDate")
    private String createdDate;

    public String getMainCategoryName() {
        return mainCategoryName;
    }

    public String getCreatedDate() {
        return createdDate;
    }


    public Integer getCocMainId() {
        return cocMainId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getDateOfIncidence() {
        return dateOfIncidence;
    }


    public String getIssueDetails() {
        return issueDetails;
    }

}
