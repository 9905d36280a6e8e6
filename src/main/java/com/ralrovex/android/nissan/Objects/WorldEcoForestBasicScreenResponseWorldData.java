/*
 * Wraps a single world-level eco accumulation object for a response. The value starts as null.
 */
package com.ralrovex.android.nissan.Objects;

public class WorldEcoForestBasicScreenResponseWorldData {

	private AccumulationTotalEcoWorldInfo accumulationTotalEcoWorldInfo;

	public AccumulationTotalEcoWorldInfo getAccumulationTotalEcoWorldInfo() {
		return accumulationTotalEcoWorldInfo;
	}

	public void setAccumulationTotalEcoWorldInfo(
			AccumulationTotalEcoWorldInfo accumulationTotalEcoWorldInfo) {
		this.accumulationTotalEcoWorldInfo = accumulationTotalEcoWorldInfo;
	}

	/**
	 * Prints the nested object through its own toString under the literal label ClassPojo, or
	 * prints null when no value was set.
	 */
	@Override
	public String toString() {
		return "ClassPojo [accumulationTotalEcoWorldInfo = "
				+ accumulationTotalEcoWorldInfo + "]";
	}

}
