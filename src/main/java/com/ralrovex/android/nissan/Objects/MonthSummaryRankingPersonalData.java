/*
 * Holds the user's own ranking entry: electric mileage, ranking class, ranking number and target
 * month, all stored as strings.
 */
package com.ralrovex.android.nissan.Objects;

public class MonthSummaryRankingPersonalData {
    private String electricMileage;

    public String getElectricMileage() {
        return electricMileage;
    }

    public void setElectricMileage(String electricMileage) {
        this.electricMileage = electricMileage;
    }

    private String rankingClass;

    public String getRankingClass() {
        return rankingClass;
    }

    public void setRankingClass(String rankingClass) {
        this.rankingClass = rankingClass;
    }

    /**
     * A string, so ordering or comparing ranks needs parsing. As text, "10" sorts before "9".
     */
    private String rankingNumber;

    public String getRankingNumber() {
        return rankingNumber;
    }

    public void setRankingNumber(String rankingNumber) {
        this.rankingNumber = rankingNumber;
    }

    private String targetMonth;

    public String getTargetMonth() {
        return targetMonth;
    }

    public void setTargetMonth(String targetMonth) {
        this.targetMonth = targetMonth;
    }
}
