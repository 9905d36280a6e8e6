/*
 * Holds one object of each of the two notification preference classes, each behind its own getter
 * and setter. Setting one never touches the other, and either may be null.
 */
package com.ralrovex.android.nissan.Objects;

public class Owner {
	private NotificationPrefences notificationPrefences;
	private NotificationPreferences notificationPreferences;
	public NotificationPrefences getNotificationPrefences() {
		return notificationPrefences;
	}
	public NotificationPreferences getNotificationPreferences() {
		return notificationPreferences;
	}
	public void setNotificationPrefences(NotificationPrefences notificationPrefences) {
		this.notificationPrefences = notificationPrefences;
	}
	public void setNotificationPreferences(NotificationPreferences notificationPreferences) {
		this.notificationPreferences = notificationPreferences;
	}
}
