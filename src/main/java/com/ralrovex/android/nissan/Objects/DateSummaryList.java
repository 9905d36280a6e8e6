/*
 * Wraps an array of DateSummary entries and hands back the very array that was set, so edits to
 * its elements are shared.
 */
package com.ralrovex.android.nissan.Objects;

public class DateSummaryList {
    private DateSummary[] dateSummary;

    public DateSummary[] getDateSummary() {
        return dateSummary;
    }

    public void setDateSummary(DateSummary[] dateSummary) {
        this.dateSummary = dateSummary;
    }
    @Override
    public String toString() {
        return "ClassPojo [dateSummary = " + dateSummary + "]";
    }
}
