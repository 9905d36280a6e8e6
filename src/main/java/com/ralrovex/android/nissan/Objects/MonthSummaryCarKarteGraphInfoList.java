/*
 * Wraps a list of month graph entries. The setter keeps the caller's list reference, so later
 * changes to that list show through the getter, and the field stays null until set.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class MonthSummaryCarKarteGraphInfoList {
    private List<MonthSummaryCarKarteGraphInfo> monthSummaryCarKarteGraphInfo;

    public List<MonthSummaryCarKarteGraphInfo> getMonthSummaryCarKarteGraphInfo() {
        return monthSummaryCarKarteGraphInfo;
    }

    public void setMonthSummaryCarKarteGraphInfo(List<MonthSummaryCarKarteGraphInfo> monthSummaryCarKarteGraphInfo) {
        this.monthSummaryCarKarteGraphInfo = monthSummaryCarKarteGraphInfo;
    }
}
