/*
 * Pairs an electric cost scale, kept as a raw String, with a MonthSummaryNationalRankingList. Both
 * fields start null and are read and written only through the plain accessors below.
 */
package com.ralrovex.android.nissan.Objects;

public class NationalRankingDetailInfoResponseRankingData {

    /**
     * Kept as text, so no numeric parsing or range check happens in this class.
     */
    private String electricCostScale;
    private MonthSummaryNationalRankingList monthSummaryNationalRankingList;

    public String getElectricCostScale() {
        return electricCostScale;
    }

    public MonthSummaryNationalRankingList getMonthSummaryNationalRankingList() {
        return monthSummaryNationalRankingList;
    }

    public void setElectricCostScale(String electricCostScale) {
        this.electricCostScale = electricCostScale;
    }

    public void setMonthSummaryNationalRankingList(MonthSummaryNationalRankingList monthSummaryNationalRankingList) {
        this.monthSummaryNationalRankingList = monthSummaryNationalRankingList;
    }
}
