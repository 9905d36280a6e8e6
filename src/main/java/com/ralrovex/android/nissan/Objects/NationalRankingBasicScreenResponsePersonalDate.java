/*
 * Holds one MonthSummaryRankingPersonalData value behind a plain getter and setter. The field
 * starts null and the setter stores whatever reference it is given, with no checks.
 */
package com.ralrovex.android.nissan.Objects;

public class NationalRankingBasicScreenResponsePersonalDate {

    private MonthSummaryRankingPersonalData monthSummaryRankingPersonalData;

    public MonthSummaryRankingPersonalData getMonthSummaryRankingPersonalData() {
        return monthSummaryRankingPersonalData;
    }

    public void setMonthSummaryRankingPersonalData(MonthSummaryRankingPersonalData monthSummaryRankingPersonalData) {
        this.monthSummaryRankingPersonalData = monthSummaryRankingPersonalData;
    }
}
