/*
 * Pairs a country code with a list wrapper of dated eco-meter values.
 */
package com.ralrovex.android.nissan.Objects;

public class AccumulationDateEcoMeterCountryInfo {

    /**
     * Stored as given and null until set, so callers must check it before reading the inner list.
     */
    private AccumulationDateEcoMeterList accumulationDateEcoMeterList;
    private String countryCode;

    public AccumulationDateEcoMeterCountryInfo()
    {}

    public AccumulationDateEcoMeterList getAccumulationDateEcoMeterList() {
        return accumulationDateEcoMeterList;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setAccumulationDateEcoMeterList(AccumulationDateEcoMeterList accumulationDateEcoMeterList) {
        this.accumulationDateEcoMeterList = accumulationDateEcoMeterList;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
