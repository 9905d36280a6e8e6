/*
 * Holds a list of per-region dated eco-meter records. Because it extends the country-list class,
 * it also carries that class's country list, and the two lists are stored and set independently of
 * each other.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class AccumulationDateEcoMeterRegionInfoList extends AccumulationDateEcoMeterCountryInfoList{

    private List<AccumulationDateEcoMeterRegionInfo> accumulationDateEcoMeterRegionInfo;

    public AccumulationDateEcoMeterRegionInfoList()
    {}

    public List<AccumulationDateEcoMeterRegionInfo> getAccumulationDateEcoMeterRegionInfo() {
        return accumulationDateEcoMeterRegionInfo;
    }

    public void setAccumulationDateEcoMeterRegionInfo(List<AccumulationDateEcoMeterRegionInfo> accumulationDateEcoMeterRegionInfo) {
        this.accumulationDateEcoMeterRegionInfo = accumulationDateEcoMeterRegionInfo;
    }
}
