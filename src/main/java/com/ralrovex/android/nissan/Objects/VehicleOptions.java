package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * Pairs an option name with an opt-in flag in a serializable object. The flag defaults to false
 * until setOptIn(true) is called.
 */
public class VehicleOptions implements Serializable{
	private static final long serialVersionUID = 1L;
	private boolean optIn;
	private String optionName;

	public boolean getOptIn() {
		return optIn;
	}
	public String getOptionName() {
		return optionName;
	}
	public void setOptIn(boolean optIn) {
		this.optIn = optIn;
	}
	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}
}
