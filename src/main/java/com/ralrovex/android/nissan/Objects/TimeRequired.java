/*
 * Holds a charge-to-full duration as separate hour and minute integers. Both default to 0, and a
 * minutes value such as 90 is stored as given, without being normalized.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

public class TimeRequired implements Serializable {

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
