/*
 * Holds a serializable valet-alert status: identifiers, status strings, string timestamps, a
 * boolean device flag and a Distance radius. It mirrors ValetAlertResponse but types those two
 * fields differently. Unlike that class, it has no preferences field.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

public class ValetAlertStatus implements Serializable{

	/**
	 * Fixed serialization version; altering it breaks reading instances that were serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String activationDateTime;
	private String message;
	private boolean onDeviceStatus;
	private Distance radius;
	private String serviceRequestId;
	private String serviceType;
	private String status;
	private String statusChangeDateTime;

	/**
	 * A static accessor that always returns the constant above, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getActivationDateTime() {
		return activationDateTime;
	}
	public String getMessage() {
		return message;
	}

	public Distance getRadius() {
		return radius;
	}

	public String getServiceRequestId() {
		return serviceRequestId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusChangeDateTime() {
		return statusChangeDateTime;
	}

	/**
	 * Returns false for any instance whose setter was never called, because that is the boolean
	 * default.
	 */
	public boolean isOnDeviceStatus() {
		return onDeviceStatus;
	}

	public void setActivationDateTime(String activationDateTime) {
		this.activationDateTime = activationDateTime;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setOnDeviceStatus(boolean onDeviceStatus) {
		this.onDeviceStatus = onDeviceStatus;
	}
	public void setRadius(Distance radius) {
		this.radius = radius;
	}
	public void setServiceRequestId(String serviceRequestId) {
		this.serviceRequestId = serviceRequestId;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStatusChangeDateTime(String statusChangeDateTime) {
		this.statusChangeDateTime = statusChangeDateTime;
	}
}
