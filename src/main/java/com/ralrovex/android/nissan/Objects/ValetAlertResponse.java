/*
 * Holds a valet-alert service response: request and status identifiers, timestamps kept as
 * strings, a message, nested preferences and a radius object. Every field starts as null and is
 * stored exactly as passed to its setter.
 */
package com.ralrovex.android.nissan.Objects;

public class ValetAlertResponse {

	private String activationDateTime;
	private String message;
	/**
	 * A string here, whereas ValetAlertStatus stores the same-named value as a boolean, so code
	 * moving data between the two types must convert it explicitly.
	 */
	private String onDeviceStatus;
	private Preferences preferences;
	/**
	 * Typed as Radius here, while ValetAlertStatus uses Distance for its radius.
	 */
	private Radius radius;
	private String serviceRequestId;
	private String serviceType;
	private String status;
	private String statusChangeDateTime;

	public String getActivationDateTime() {
		return activationDateTime;
	}

	public String getMessage() {
		return message;
	}

	public String getOnDeviceStatus() {
		return onDeviceStatus;
	}

	public Preferences getPreferences() {
		return preferences;
	}

	public Radius getRadius() {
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

	public void setActivationDateTime(String activationDateTime) {
		this.activationDateTime = activationDateTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOnDeviceStatus(String onDeviceStatus) {
		this.onDeviceStatus = onDeviceStatus;
	}

	public void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}

	public void setRadius(Radius radius) {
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

	/**
	 * Prints every field under the literal label ClassPojo. The radius and preferences values
	 * appear through their own toString, and any unset field prints as null.
	 */
	@Override
	public String toString() {
		return "ClassPojo [message = " + message + ", serviceRequestId = "
				+ serviceRequestId + ", status = " + status
				+ ", onDeviceStatus = " + onDeviceStatus + ", radius = "
				+ radius + ", serviceType = " + serviceType
				+ ", statusChangeDateTime = " + statusChangeDateTime
				+ ", activationDateTime = " + activationDateTime
				+ ", preferences = " + preferences + "]";
	}
}
