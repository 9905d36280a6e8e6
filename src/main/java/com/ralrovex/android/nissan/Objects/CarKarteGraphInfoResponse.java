/*
 * Top-level graph response that holds a yearly and a monthly personal-data block side by side.
 * Either one may be null when only the other period was set. Callers should check each before
 * drilling into its summaries and graph lists.
 */
package com.ralrovex.android.nissan.Objects;

public class CarKarteGraphInfoResponse {

    /**
     * The year data holds month-by-month graph entries, while the month data below holds
     * date-by-date entries.
     */
    private CarKarteGraphInfoResponseYearPersonalData carKarteGraphInfoResponseYearPersonalData;

    private CarKarteGraphInfoResponseMonthPersonalData carKarteGraphInfoResponseMonthPersonalData;

    public CarKarteGraphInfoResponse()
    {}

    public CarKarteGraphInfoResponseYearPersonalData getCarKarteGraphInfoResponseYearPersonalData ()
    {
        return carKarteGraphInfoResponseYearPersonalData;
    }

    public void setCarKarteGraphInfoResponseYearPersonalData (CarKarteGraphInfoResponseYearPersonalData carKarteGraphInfoResponseYearPersonalData)
    {
        this.carKarteGraphInfoResponseYearPersonalData = carKarteGraphInfoResponseYearPersonalData;
    }

    public CarKarteGraphInfoResponseMonthPersonalData getCarKarteGraphInfoResponseMonthPersonalData ()
    {
        return carKarteGraphInfoResponseMonthPersonalData;
    }

    public void setCarKarteGraphInfoResponseMonthPersonalData (CarKarteGraphInfoResponseMonthPersonalData carKarteGraphInfoResponseMonthPersonalData)
    {
        this.carKarteGraphInfoResponseMonthPersonalData = carKarteGraphInfoResponseMonthPersonalData;
    }
}
