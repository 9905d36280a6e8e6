/*
 * Serializable holder for a list of EmergencyContact entries.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmergencyContacts implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<EmergencyContact> emergencyContacts;

	/**
	 * When the field is null, a fresh empty list is returned and not stored, so items added to it
	 * are lost; call the setter first to keep additions.
	 */
	public List<EmergencyContact> getEmergencyContacts() {
		return emergencyContacts == null ? new ArrayList<EmergencyContact>()
				: emergencyContacts;
	}

	public void setEmergencyContacts(List<EmergencyContact> emergencyContacts) {
		this.emergencyContacts = emergencyContacts;
	}

}
