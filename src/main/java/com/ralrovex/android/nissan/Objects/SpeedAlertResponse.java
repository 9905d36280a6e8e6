/*
 * Holds one serializable result made of a preferences object and a list of speed alerts. The
 * setters store the references they are given, and the getters return them unchanged. Both fields
 * stay null until they are set.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class SpeedAlertResponse implements Serializable{

	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private Preferences preferences;
	private List<SpeedAlert> speedAlertsList;

	public Preferences getPreferences() {
		return preferences;
	}
	public List<SpeedAlert> getSpeedAlertsList() {
		return speedAlertsList;
	}
	public void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}
	public void setSpeedAlertsList(List<SpeedAlert> speedAlertsList) {
		this.speedAlertsList = speedAlertsList;
	}

}
