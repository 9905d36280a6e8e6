/*
 * Pairs a country-level accumulation list with a calendarDisplayMonth String, each stored and
 * returned unchanged through a getter and setter.
 */
package com.ralrovex.android.nissan.Objects;

public class WorldEcoForestGraphInfoResponseCountryData {

    private AccumulationDateEcoMeterCountryInfoList accumulationDateEcoMeterCountryInfoList;

    /**
     * Kept as a String, so no date parsing or checking happens here; whatever text is set comes
     * back as is, and it is null until set.
     */
    private String calendarDisplayMonth;

    public AccumulationDateEcoMeterCountryInfoList getAccumulationDateEcoMeterCountryInfoList() {
        return accumulationDateEcoMeterCountryInfoList;
    }

    public void setAccumulationDateEcoMeterCountryInfoList(AccumulationDateEcoMeterCountryInfoList accumulationDateEcoMeterCountryInfoList) {
        this.accumulationDateEcoMeterCountryInfoList = accumulationDateEcoMeterCountryInfoList;
    }

    public String getCalendarDisplayMonth() {
        return calendarDisplayMonth;
    }

    public void setCalendarDisplayMonth(String calendarDisplayMonth) {
        this.calendarDisplayMonth = calendarDisplayMonth;
    }

}
