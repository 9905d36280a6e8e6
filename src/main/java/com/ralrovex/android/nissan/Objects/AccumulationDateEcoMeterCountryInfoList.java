/*
 * Wraps a list of per-country dated eco-meter entries behind a getter and setter.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class AccumulationDateEcoMeterCountryInfoList {

    private List<AccumulationDateEcoMeterCountryInfo> accumulationDateEcoMeterCountryInfo;

    public AccumulationDateEcoMeterCountryInfoList()
    {}

    public List<AccumulationDateEcoMeterCountryInfo> getAccumulationDateEcoMeterCountryInfo() {
        return accumulationDateEcoMeterCountryInfo;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through the
     * getter. Null is accepted.
     */
    public void setAccumulationDateEcoMeterCountryInfo(List<AccumulationDateEcoMeterCountryInfo> accumulationDateEcoMeterCountryInfo) {
        this.accumulationDateEcoMeterCountryInfo = accumulationDateEcoMeterCountryInfo;
    }
}
