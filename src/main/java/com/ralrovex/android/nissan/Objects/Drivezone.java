/*
 * Describes one drive zone: an identifier, fields for a circle, a rectangle and a list of
 * polygons, a list of schedules, alert and service settings, and status strings. DrivezoneResponse
 * carries a list of these. The class is Serializable, so a whole zone can travel through Java
 * serialization.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class Drivezone implements Serializable {

	/**
	 * Fixed at 1L; changing it makes objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String alertType;
	private Circle circle;
	private String id;
	/**
	 * A primitive, so an unset value reads as false rather than null; its getter uses the get
	 * prefix, not is.
	 */
	private boolean inVehicleWarning;
	private String onDeviceStatus;
	/**
	 * The polygon and schedule lists are stored by reference and start null; nothing here
	 * substitutes an empty list.
	 */
	private List<Polygon> polygon;
	private Rectangle rectangle;
	private List<Schedules> schedules;
	private String serviceRequestId;
	private String serviceType;
	private String status;
	/**
	 * Kept as plain text; no date parsing or time zone handling happens here.
	 */
	private String statusChangeDateTime;
	private String type;

	public String getAlertType() {
		return alertType;
	}

	public Circle getCircle() {
		return circle;
	}

	public String getId() {
		return id;
	}

	public boolean getInVehicleWarning() {
		return inVehicleWarning;
	}

	public String getOnDeviceStatus() {
		return onDeviceStatus;
	}

	public List<Polygon> getPolygon() {
		return polygon;
	}

	public Rectangle getRectangle() {
		return rectangle;
	}

	public List<Schedules> getSchedules() {
		return schedules;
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

	public String getType() {
		return type;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public void setCircle(Circle circle) {
		this.circle = circle;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInVehicleWarning(boolean inVehicleWarning) {
		this.inVehicleWarning = inVehicleWarning;
	}

	public void setOnDeviceStatus(String onDeviceStatus) {
		this.onDeviceStatus = onDeviceStatus;
	}

	public void setPolygon(List<Polygon> polygon) {
		this.polygon = polygon;
	}

	public void setRectangle(Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	public void setSchedules(List<Schedules> schedules) {
		this.schedules = schedules;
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

	public void setType(String type) {
		this.type = type;
	}
}
