/*
 * Wraps a single country-level eco accumulation object for a response. The value stays null until
 * it is set.
 */
package com.ralrovex.android.nissan.Objects;

public class WorldEcoForestBasicScreenResponseCountryData {

	private AccumulationTotalEcoCountryInfo accumulationTotalEcoCountryInfo;

	public AccumulationTotalEcoCountryInfo getAccumulationTotalEcoCountryInfo() {
		return accumulationTotalEcoCountryInfo;
	}

	public void setAccumulationTotalEcoCountryInfo(
			AccumulationTotalEcoCountryInfo accumulationTotalEcoCountryInfo) {
		this.accumulationTotalEcoCountryInfo = accumulationTotalEcoCountryInfo;
	}

	/**
	 * Prints the nested object through its own toString, under the literal label ClassPojo, or
	 * prints null when it is unset.
	 */
	@Override
	public String toString() {
		return "ClassPojo [accumulationTotalEcoCountryInfo = "
				+ accumulationTotalEcoCountryInfo + "]";
	}

}
