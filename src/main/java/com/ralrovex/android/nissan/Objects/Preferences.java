/*
 * Groups a list of NotificationTypes under a service name. Because it is Serializable, serializing
 * it also needs the List implementation and every element to be serializable.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class Preferences implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored by reference, so edits made through the list returned by the getter show up here.
	 */
	private List<NotificationTypes> notificationTypes;
	private String serviceName;
	public List<NotificationTypes> getNotificationTypes() {
		return notificationTypes;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setNotificationTypes(List<NotificationTypes> notificationTypes) {
		this.notificationTypes = notificationTypes;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	
}
