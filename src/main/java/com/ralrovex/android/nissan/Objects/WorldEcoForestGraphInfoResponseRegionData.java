/*
 * Pairs a region-level accumulation list with a calendarDisplayMonth String, each stored and
 * returned unchanged through a getter and setter.
 */
package com.ralrovex.android.nissan.Objects;

public class WorldEcoForestGraphInfoResponseRegionData {

    private AccumulationDateEcoMeterRegionInfoList accumulationDateEcoMeterRegionInfoList;

    /**
     * Kept as a String, so no date parsing or checking happens here; whatever text is set comes
     * back as is, and it is null until set.
     */
    private String calendarDisplayMonth;

    public AccumulationDateEcoMeterRegionInfoList getAccumulationDateEcoMeterRegionInfoList() {
        return accumulationDateEcoMeterRegionInfoList;
    }

    public void setAccumulationDateEcoMeterRegionInfoList(AccumulationDateEcoMeterRegionInfoList accumulationDateEcoMeterRegionInfoList) {
        this.accumulationDateEcoMeterRegionInfoList = accumulationDateEcoMeterRegionInfoList;
    }

    public String getCalendarDisplayMonth() {
        return calendarDisplayMonth;
    }

    public void setCalendarDisplayMonth(String calendarDisplayMonth) {
        this.calendarDisplayMonth = calendarDisplayMonth;
    }


}
