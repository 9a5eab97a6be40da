/*
 * Holds a service type as an ID under ServiceRequestID and a name under ServiceName, which can be
 * filled from JSON or through setters.
 */
package com.dalbenia.nalandamodern.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceType {

	@Expose
	@SerializedName("ServiceRequestID")
	int serviceRequestId;
	@Expose
	@SerializedName("ServiceName")
	String serviceName;

	public ServiceType() {
	}

	public int getServiceRequestId() {
		return serviceRequestId;
	}

	public void setServiceRequestId(int serviceRequestId) {
		this.serviceRequestId = serviceRequestId;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	/**
	 * Returns the service name, so views that show the object as text display it; the result is
	 * null if no name is set.
	 */
	@Override
	public String toString() {
		return serviceName;
	}
}
