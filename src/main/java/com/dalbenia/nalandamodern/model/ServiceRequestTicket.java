/*
 * Holds one service request ticket decoded from JSON: ID, creation date, service name, ticket
 * number, status, remarks, message, zonal and satisfied flags, and a file name, all exposed
 * through getters only.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceRequestTicket {

	@Expose
	@SerializedName("ServiceRequestTicketID")
	int serviceRequestTicketId;
	/**
	 * CreatedDate stays the raw string from the response, and no date parsing happens here.
	 */
	@Expose
	@SerializedName("CreatedDate")
	String createdDate;
	@Expose
	@SerializedName("ServiceName")
	String serviceName;
	@Expose
	@SerializedName("TicketNumber")
	String ticketNumber;
	@Expose
	@SerializedName("Status")
	String status;
	@Expose
	@SerializedName("Remarks")
	String remarks;
	@Expose
	@SerializedName("Message")
	String message;
	/**
	 * Both booleans default to false when their keys are absent from the response.
	 */
	@Expose
	@SerializedName("IsZonal")
	boolean zonal;
	@Expose
	@SerializedName("IsSatisfied")
	boolean satisfied;
	@Expose
	@SerializedName("FileName")
	String fileName;

	public ServiceRequestTicket() {
	}

	public int getServiceRequestTicketId() {
		return serviceRequestTicketId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getTicketNumber() {
		return ticketNumber;
	}

	public String getStatus() {
		return status;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getMessage() {
		return message;
	}

	public boolean isZonal() {
		return zonal;
	}

	public boolean isSatisfied() {
		return satisfied;
	}

	public String getFileName() {
		return fileName;
	}
}
