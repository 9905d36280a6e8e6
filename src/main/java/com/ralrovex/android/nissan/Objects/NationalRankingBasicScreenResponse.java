/*
 * Gathers a ranking summary: an electric cost scale, a summary date, a champion wrapper and a
 * personal wrapper. These are read and written through plain accessors with no checks. The
 * champion wrapper holds a MonthSummaryRankingChampionData. Both wrappers stay null until set.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * Get N.R. Home Data
 */
public class NationalRankingBasicScreenResponse {

    /**
     * The cost scale is a string with no parsing or range check here.
     */
    private String electricCostScale;

    /**
     * Reaching the champion's mileage takes two hops,
     * getNationalRankingBasicScreenResponseChampionDate().getMonthSummaryRankingChampionData(),
     * and either step can return null.
     */
    private NationalRankingBasicScreenResponseChampionDate nationalRankingBasicScreenResponseChampionDate;
    private NationalRankingBasicScreenResponsePersonalDate nationalRankingBasicScreenResponsePersonalDate;
    /**
     * summaryDate is an unchecked string.
     */
    private String summaryDate;

    public String getElectricCostScale () {
        return electricCostScale ;
    }

    public void setElectricCostScale (String electricCostScale)
    {
        this.electricCostScale  = electricCostScale ;
    }

    public NationalRankingBasicScreenResponseChampionDate getNationalRankingBasicScreenResponseChampionDate() {
        return this.nationalRankingBasicScreenResponseChampionDate;
    }

    public void setNationalRankingBasicScreenResponseChampionDate(NationalRankingBasicScreenResponseChampionDate nationalRankingBasicScreenResponseChampionDate) {
        this.nationalRankingBasicScreenResponseChampionDate = nationalRankingBasicScreenResponseChampionDate;
    }

    public NationalRankingBasicScreenResponsePersonalDate getNationalRankingBasicScreenResponsePersonalDate() {
        return this.nationalRankingBasicScreenResponsePersonalDate;
    }

    public void setNationalRankingBasicScreenResponsePersonalDate(NationalRankingBasicScreenResponsePersonalDate nationalRankingBasicScreenResponsePersonalDate) {
        this.nationalRankingBasicScreenResponsePersonalDate = nationalRankingBasicScreenResponsePersonalDate;
    }

    public String getSummaryDate() {
        return this.summaryDate;
    }

    public void setSummaryDate(String summaryDate) {
        this.summaryDate = summaryDate;
    }
}
