/*
 * Wraps a list of DateSummaryCarKarteGraphInfo entries. The list reference is stored and returned
 * as given, so changes made through either side show in both.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class DateSummaryCarKarteGraphInfoList {

    private List<DateSummaryCarKarteGraphInfo> dateSummaryCarKarteGraphInfo;

    public List<DateSummaryCarKarteGraphInfo> getDateSummaryCarKarteGraphInfo() {
        return dateSummaryCarKarteGraphInfo;
    }

    public void setDateSummaryCarKarteGraphInfo(List<DateSummaryCarKarteGraphInfo> dateSummaryCarKarteGraphInfo) {
        this.dateSummaryCarKarteGraphInfo = dateSummaryCarKarteGraphInfo;
    }
}
