/*
 * Holds the same hour and minute pair as TimeRequired in a separate serializable type. Both values
 * start at 0, and a setter keeps whatever integer it receives.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

public class TimeRequired200_6kW implements Serializable {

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
