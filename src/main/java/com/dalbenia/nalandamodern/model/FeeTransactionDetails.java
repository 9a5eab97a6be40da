/*
 * Mutable record of one fee payment, built through setters and read back through getters. It
 * covers the payment mode, paid date and amount, receipt number, bank name, ddNo, cheque date,
 * fields prefixed sw and net, a transaction id and a list of FeeCheque lines. Amounts and dates
 * are stored as strings exactly as given, with no parsing or checks. financialYear, className,
 * isOnlineReceipt and isTransportFee have no accessors here and appear only in toString, and pType
 * has a setter but no getter.
 */
package com.dalbenia.nalandamodern.model;

import java.util.ArrayList;

public class FeeTransactionDetails {

	/**
	 * Every text field starts as null, and toString prints the word null for any that was never
	 * set.
	 */
	String  mcbTransactionId, paymentMode, paidDate, paidAmount, receiptNo, financialYear, className, bankName, ddNo,
			chequeDate, swBankName, mid, aCode, swDate, netDate, netRemarks, transactionId;


	/**
	 * These ints start at 0: paymentModeId reads 0 until setPaymentModeId runs, and feeAccountId
	 * and isOnlineReceipt have no setter, so they stay 0 unless code in this package assigns them
	 * directly.
	 */
	int pType, feeAccountId, paymentModeId, isOnlineReceipt;

	/**
	 * This flag has no accessor and stays false unless code in this package assigns it directly.
	 */
	boolean isTransportFee;

	/**
	 * setChequeModelClasses stores the caller's list itself and the getter returns that same list,
	 * so a change made through either one is seen by the other.
	 */
	ArrayList< FeeCheque > chequeModelClasses;

	public String getMcbTransactionId () {
		return mcbTransactionId;
	}

	public void setPType (int pType) {
		this.pType = pType;
	}

	public void setMcbTransactionId (String mcbTransactionId) {
		this.mcbTransactionId = mcbTransactionId;
	}

	public void setChequeModelClasses (ArrayList< FeeCheque > chequeModelClasses) {
		this.chequeModelClasses = chequeModelClasses;
	}

	public String getPaymentMode () {
		return paymentMode;
	}

	public void setPaymentModeId (int paymentModeId) {
		this.paymentModeId = paymentModeId;
	}

	public void setPaymentMode (String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getPaidDate () {
		return paidDate;
	}

	public void setPaidDate (String paidDate) {
		this.paidDate = paidDate;
	}

	public String getPaidAmount () {
		return paidAmount;
	}

	public void setPaidAmount (String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getReceiptNo () {
		return receiptNo;
	}

	public void setReceiptNo (String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public int getPaymentModeId () {
		return paymentModeId;
	}

	public void setBankName (String bankName) {
		this.bankName = bankName;
	}

	public String getBankName () {
		return bankName;
	}

	public void setDdNo (String ddNo) {
		this.ddNo = ddNo;
	}

	public String getDdNo () {
		return ddNo;
	}

	public void setChequeDate (String chequeDate) {
		this.chequeDate = chequeDate;
	}

	public String getChequeDate () {
		return chequeDate;
	}

	public void setSwBankName (String swBankName) {
		this.swBankName = swBankName;
	}

	public String getSwBankName () {
		return swBankName;
	}

	public void setMid (String mid) {
		this.mid = mid;
	}

	public String getMid () {
		return mid;
	}

	public void setACode (String aCode) {
		this.aCode = aCode;
	}

	public String getACode () {
		return aCode;
	}

	public void setSwDate (String swDate) {
		this.swDate = swDate;
	}

	public String getSwDate () {
		return swDate;
	}

	public void setNetDate (String netDate) {
		this.netDate = netDate;
	}

	public String getNetDate () {
		return netDate;
	}

	public void setNetRemarks (String netRemarks) {
		this.netRemarks = netRemarks;
	}

	public String getNetRemarks () {
		return netRemarks;
	}

	public void setTransactionId (String transactionId) {
		this.transactionId = transactionId;
	}

	public String getTransactionId () {
		return transactionId;
	}

	public ArrayList< FeeCheque > getChequeModelClasses () {
		return chequeModelClasses;
	}

	/**
	 * Builds the text from every field, including those without accessors. The cheque list is
	 * rendered by ArrayList's own toString, which calls FeeCheque.toString on each element and
	 * prints null if the list was never set.
	 */
	@Override public String toString () {
		return "FeeTransactionDetailsModelClass{" +
				"mcbTransactionID='" + mcbTransactionId + '\'' +
				", paymentMode='" + paymentMode + '\'' +
				", paidDate='" + paidDate + '\'' +
				", paidAmount='" + paidAmount + '\'' +
				", receiptNo='" + receiptNo + '\'' +
				", financialYear='" + financialYear + '\'' +
				", className='" + className + '\'' +
				", pType=" + pType +
				", feeAccountID=" + feeAccountId +
				", paymentModeID=" + paymentModeId +
				", isOnlineReceipt=" + isOnlineReceipt +
				", isTransportFee=" + isTransportFee +
				", BankName='" + bankName + '\'' +
				", ddNo='" + ddNo + '\'' +
				", chequeDate='" + chequeDate + '\'' +
				", SWBankName='" + swBankName + '\'' +
				", MID='" + mid + '\'' +
				", aCode='" + aCode + '\'' +
				", SWDate='" + swDate + '\'' +
				", NetDate='" + netDate + '\'' +
				", NetRemarks='" + netRemarks + '\'' +
				", TransactionID='" + transactionId + '\'' +
				", chequeModelClasses=" + chequeModelClasses +
				'}';
	}
}
