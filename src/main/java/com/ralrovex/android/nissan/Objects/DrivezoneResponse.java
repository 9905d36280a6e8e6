/*
 * Carries a list of Drivezone objects together with one Preferences object. The explicit
 * no-argument constructor does nothing, so both fields stay null until their setters run.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class DrivezoneResponse {

	public DrivezoneResponse() {
	}

	private List<Drivezone> drivezones;
	private Preferences preferences;

	public List<Drivezone> getDrivezones() {
		return drivezones;
	}

	public Preferences getPreferences() {
		return preferences;
	}

	public void setDrivezones(List<Drivezone> drivezones) {
		this.drivezones = drivezones;
	}

	public void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}
}
