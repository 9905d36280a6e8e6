/*
 * Holds one national-ranking row: a display month, electric mileage, a ranking class and a ranking
 * number, all kept as strings.
 */
package com.ralrovex.android.nissan.Objects;

public class MonthSummaryNationalRanking {
    private String calendarDisplayMonth;

    public String getCalendarDisplayMonth() {
        return calendarDisplayMonth;
    }

    public void setCalendarDisplayMonth(String calendarDisplayMonth) {
        this.calendarDisplayMonth = calendarDisplayMonth;
    }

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
     * The rank is a string, so sorting rows needs numeric parsing. A text comparison puts "10"
     * before "9" because '1' is less than '9'.
     */
    private String rankingNumber;

    public String getRankingNumber() {
        return rankingNumber;
    }

    public void setRankingNumber(String rankingNumber) {
        this.rankingNumber = rankingNumber;
    }
}
