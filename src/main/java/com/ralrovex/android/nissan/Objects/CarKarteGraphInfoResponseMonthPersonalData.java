/*
 * Holds one month's personal data: the month label to display, a summary detail record, a list of
 * per-date graph entries and an electric-cost scale. It mirrors the yearly class one level down:
 * the year holds month entries, and this month holds date entries.
 */
package com.ralrovex.android.nissan.Objects;

public class CarKarteGraphInfoResponseMonthPersonalData {

    private DateSummaryCarKarteGraphInfoList dateSummaryCarKarteGraphInfoList;

    /**
     * The display month is kept as a string, so no date parsing or range check happens here.
     */
    private String calendarDisplayMonth;

    private MonthSummaryCarKarteDetailInfo monthSummaryCarKarteDetailInfo;

    /**
     * The cost scale is also a string and is not tied to the graph list. The two are set
     * separately.
     */
    private String electricCostScale;

    public CarKarteGraphInfoResponseMonthPersonalData()
    {}

    public DateSummaryCarKarteGraphInfoList getDateSummaryCarKarteGraphInfoList ()
    {
        return dateSummaryCarKarteGraphInfoList;
    }

    public void setDateSummaryCarKarteGraphInfoList (DateSummaryCarKarteGraphInfoList dateSummaryCarKarteGraphInfoList)
    {
        this.dateSummaryCarKarteGraphInfoList = dateSummaryCarKarteGraphInfoList;
    }

    public String getCalendarDisplayMonth ()
    {
        return calendarDisplayMonth;
    }

    public void setCalendarDisplayMonth (String calendarDisplayMonth)
    {
        this.calendarDisplayMonth = calendarDisplayMonth;
    }

    public MonthSummaryCarKarteDetailInfo getMonthSummaryCarKarteDetailInfo ()
    {
        return monthSummaryCarKarteDetailInfo;
    }

    public void setMonthSummaryCarKarteDetailInfo (MonthSummaryCarKarteDetailInfo monthSummaryCarKarteDetailInfo)
    {
        this.monthSummaryCarKarteDetailInfo = monthSummaryCarKarteDetailInfo;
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
