/*
 * Holds one eco-meter accumulation value paired with an integer calendar date. The no-arg
 * constructor sets nothing, so both fields read 0 until their setters are called.
 */
package com.ralrovex.android.nissan.Objects;

public class AccumulationDateEcoMeter {

    private int accumulationDataEcoMeter;
    private int calendarDate;

    public AccumulationDateEcoMeter()
    {}

    public int getAccumulationDataEcoMeter() {
        return accumulationDataEcoMeter;
    }

    public int getCalendarDate() {
        return calendarDate;
    }

    public void setAccumulationDataEcoMeter(int accumulationDataEcoMeter) {
        this.accumulationDataEcoMeter = accumulationDataEcoMeter;
    }

    public void setCalendarDate(int calendarDate) {
        this.calendarDate = calendarDate;
    }

}
