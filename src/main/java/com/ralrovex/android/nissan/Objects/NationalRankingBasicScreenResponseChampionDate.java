/*
 * Wraps a single MonthSummaryRankingChampionData reference. The setter stores the object passed
 * in, the getter returns it unchanged, and it stays null until set.
 */
package com.ralrovex.android.nissan.Objects;

public class NationalRankingBasicScreenResponseChampionDate {

    private MonthSummaryRankingChampionData monthSummaryRankingChampionData;

    public MonthSummaryRankingChampionData getMonthSummaryRankingChampionData() {
        return this.monthSummaryRankingChampionData;
    }

    public void setMonthSummaryRankingChampionData(MonthSummaryRankingChampionData monthSummaryRankingChampionData) {
        this.monthSummaryRankingChampionData = monthSummaryRankingChampionData;
    }
}
