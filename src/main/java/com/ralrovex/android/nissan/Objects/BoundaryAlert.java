/*
 * Holds a boundary alert's name, address and type as strings.
 */
package com.ralrovex.android.nissan.Objects;

import android.widget.Switch;

public class BoundaryAlert {
	
	public BoundaryAlert(){
		
	}
	private Switch mSwitch;
	private String mAlertName;
	private String mAlertAddress;
	private String mAlertType;
	
	/**
	 * Accessor names keep the m prefix of the fields, so the getter is getmAlertAddress rather
	 * than getAlertAddress, and any caller must use these exact names.
	 */
	public String getmAlertAddress() {
		return mAlertAddress;
	}
	public String getmAlertName() {
		return mAlertName;
	}
	public String getmAlertType() {
		return mAlertType;
	}
	public void setmAlertAddress(String mAlertAddress) {
		this.mAlertAddress = mAlertAddress;
	}
	public void setmAlertName(String mAlertName) {
		this.mAlertName = mAlertName;
	}
	public void setmAlertType(String mAlertType) {
		this.mAlertType = mAlertType;
	}
}
