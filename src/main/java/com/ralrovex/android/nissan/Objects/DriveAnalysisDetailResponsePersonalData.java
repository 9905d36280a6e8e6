/*
 * Holds a DateSummaryList of per-date summaries alongside an electric cost scale kept as a string,
 * and sits between DriveAnalysisDetailResponse and DateSummaryList.
 */
package com.ralrovex.android.nissan.Objects;

public class DriveAnalysisDetailResponsePersonalData {

    private DateSummaryList dateSummaryList;
    private String electricCostScale;

    public DateSummaryList getDateSummaryList() {
        return dateSummaryList;
    }

    public String getElectricCostScale() {
        return electricCostScale;
    }

    public void setDateSummaryList(DateSummaryList dateSummaryList) {
        this.dateSummaryList = dateSummaryList;
    }

    public void setElectricCostScale(String electricCostScale) {
        this.electricCostScale = electricCostScale;
    }

    /**
     * String concatenation turns a null field into the text null, so this method does not throw
     * when fields are unset.
     */
    @Override
    public String toString() {
        return "ClassPojo [electricCostScale = " + electricCostScale + ", dateSummaryList = " + dateSummaryList + "]";
    }
}
