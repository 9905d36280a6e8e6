/*
 * Wraps a list of national-ranking rows. The setter stores the caller's list reference without
 * copying it, and the field stays null until set.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class MonthSummaryNationalRankingList {
    private List<MonthSummaryNationalRanking> monthSummaryNationalRanking;

    public List<MonthSummaryNationalRanking> getMonthSummaryNationalRanking() {
        return monthSummaryNationalRanking;
    }

    public void setMonthSummaryNationalRanking(List<MonthSummaryNationalRanking> monthSummaryNationalRanking) {
        this.monthSummaryNationalRanking = monthSummaryNationalRanking;
    }
}
