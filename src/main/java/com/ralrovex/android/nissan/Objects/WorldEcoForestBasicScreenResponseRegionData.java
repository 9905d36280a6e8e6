/*
 * Wraps a single region-level eco accumulation list object for a response. The value is null until
 * the setter assigns it.
 */
package com.ralrovex.android.nissan.Objects;

public class WorldEcoForestBasicScreenResponseRegionData {

	private AccumulationTotalEcoRegionInfoList accumulationTotalEcoRegionInfoList;

	public AccumulationTotalEcoRegionInfoList getAccumulationTotalEcoRegionInfoList() {
		return accumulationTotalEcoRegionInfoList;
	}

	public void setAccumulationTotalEcoRegionInfoList(
			AccumulationTotalEcoRegionInfoList accumulationTotalEcoRegionInfoList) {
		this.accumulationTotalEcoRegionInfoList = accumulationTotalEcoRegionInfoList;
	}

	/**
	 * Prints the nested list object through its own toString, under the literal label ClassPojo,
	 * or prints null if it was never set.
	 */
	@Override
	public String toString() {
		return "ClassPojo [accumulationTotalEcoRegionInfoList = "
				+ accumulationTotalEcoRegionInfoList + "]";
	}

}
