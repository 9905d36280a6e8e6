/*
 * Holds one year's personal data: the year label to display, a yearly summary detail record, a
 * list of per-month graph entries and an electric-cost scale. The month-level class has the same
 * shape with date entries in place of month entries, and the top-level response holds one of each.
 */
package com.ralrovex.android.nissan.Objects;

public class CarKarteGraphInfoResponseYearPersonalData {

    private String calendarDisplayYear;

    private YearSummaryCarKarteDetailInfo yearSummaryCarKarteDetailInfo;

    /**
     * Null until set, so callers reading per-month values must check it before use.
     */
    private MonthSummaryCarKarteGraphInfoList monthSummaryCarKarteGraphInfoList;

    /**
     * Same string field as in the month class. The two are set independently and are not kept in
     * step.
     */
    private String electricCostScale;

    public CarKarteGraphInfoResponseYearPersonalData()
    {}

    public String getCalendarDisplayYear ()
    {
        return calendarDisplayYear;
    }

    public void setCalendarDisplayYear (String calendarDisplayYear)
    {
        this.calendarDisplayYear = calendarDisplayYear;
    }

    public YearSummaryCarKarteDetailInfo getYearSummaryCarKarteDetailInfo ()
    {
        return yearSummaryCarKarteDetailInfo;
    }

    public void setYearSummaryCarKarteDetailInfo (YearSummaryCarKarteDetailInfo yearSummaryCarKarteDetailInfo)
    {
        this.yearSummaryCarKarteDetailInfo = yearSummaryCarKarteDetailInfo;
    }

    public MonthSummaryCarKarteGraphInfoList getMonthSummaryCarKarteGraphInfoList ()
    {
        return monthSummaryCarKarteGraphInfoList;
    }

    public void setMonthSummaryCarKarteGraphInfoList (MonthSummaryCarKarteGraphInfoList monthSummaryCarKarteGraphInfoList)
    {
        this.monthSummaryCarKarteGraphInfoList = monthSummaryCarKarteGraphInfoList;
    }

    public String getElectricCostScale ()
    {
        return electricCostScale;
    }

    public void setElectricCostScale (String electricCostScale)
    {
        this.electricCostScale = electricCostScale;
    }

}
