/*
 * Pairs a ticket status ID with its status text. Both can be read from the JSON keys
 * ServiceTicketStatusID and Status or set directly.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceTicketStatus {

	/**
	 * The int ID defaults to 0 when neither JSON nor the setter provides it.
	 */
	@Expose
	@SerializedName("ServiceTicketStatusID")
	int serviceTicketStatusId;
	@Expose
	@SerializedName("Status")
	String status;

	public ServiceTicketStatus() {
	}

	public int getServiceTicketStatusId() {
		return serviceTicketStatusId;
	}

	public void setServiceTicketStatusId(int serviceTicketStatusId) {
		this.serviceTicketStatusId = serviceTicketStatusId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

}
