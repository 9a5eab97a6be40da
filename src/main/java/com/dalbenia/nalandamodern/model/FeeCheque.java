/*
 * Plain holder for one cheque line of a fee payment, keeping the period, fee type and installment
 * amount as text. The amount stays a String, so callers must parse it before any arithmetic, and
 * the period can be read back only through toString.
 */
package com.dalbenia.nalandamodern.model;

public class FeeCheque {

    String feePeriod;
    String feeType;
    String installmentAmount;
    public String getFeeType () {
        return feeType;
    }

    public void setFeePeriod (String feePeriod) {
        this.feePeriod = feePeriod;
    }

    public String getInstallmentAmount () {
        return installmentAmount;
    }

    public void setFeeType (String feeType) {
        this.feeType = feeType;
    }

    public void setInstallmentAmount (String installmentAmount) {
        this.installmentAmount = installmentAmount;
    }

    @Override public String toString () {
        return "FeeChequeModelClass{" +
                "FeePeriod='" + feePeriod + '\'' +
                ", FeeType='" + feeType + '\'' +
                ", InstallmentAmount='" + installmentAmount + '\'' +
                '}';
    }
}
