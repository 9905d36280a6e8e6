/*
 * Holds the same hour and minute pair as TimeRequired in its own serializable type. Both fields
 * default to 0 and are stored without range checks.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

public class TimeRequired200 implements Serializable {

	private int hourRequiredToFull;
	private int minutesRequiredToFull;

	public int getHourRequiredToFull() {
		return hourRequiredToFull;
	}

	public int getMinutesRequiredToFull() {
		return minutesRequiredToFull;
	}

	public void setHourRequiredToFull(int hourRequiredToFull) {
		this.hourRequiredToFull = hourRequiredToFull;
	}

	public void setMinutesRequiredToFull(int minutesRequiredToFull) {
		this.minutesRequiredToFull = minutesRequiredToFull;
	}
}
