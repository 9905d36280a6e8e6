/*
 * Holds a champion entry: an electric-mileage string and a target-month string, each with a plain
 * getter and setter.
 */
package com.ralrovex.android.nissan.Objects;

public class MonthSummaryRankingChampionData {
    private String electricMileage;

    public String getElectricMileage() {
        return electricMileage;
    }

    public void setElectricMileage(String electricMileage) {
        this.electricMileage = electricMileage;
    }

    private String targetMonth;

    public String getTargetMonth() {
        return targetMonth;
    }

    public void setTargetMonth(String targetMonth) {
        this.targetMonth = targetMonth;
    }
}
