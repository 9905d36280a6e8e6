/*
 * Pairs a region code with a list wrapper of dated eco-meter values. It has the same shape as the
 * country record but is keyed by region.
 */
package com.ralrovex.android.nissan.Objects;

public class AccumulationDateEcoMeterRegionInfo {

    /**
     * Null until set. The setter stores the reference without copying it.
     */
    private AccumulationDateEcoMeterList accumulationDateEcoMeterList;
    private String regionCode;

    public AccumulationDateEcoMeterRegionInfo()
    {}

    public AccumulationDateEcoMeterList getAccumulationDateEcoMeterList() {
        return accumulationDateEcoMeterList;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setAccumulationDateEcoMeterList(AccumulationDateEcoMeterList accumulationDateEcoMeterList) {
        this.accumulationDateEcoMeterList = accumulationDateEcoMeterList;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
