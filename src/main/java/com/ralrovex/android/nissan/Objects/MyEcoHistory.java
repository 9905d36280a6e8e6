/*
 * Wraps an array of drive-analysis entries behind a getter and setter, and prints it through
 * toString.
 */
package com.ralrovex.android.nissan.Objects;

public class MyEcoHistory {

    /**
     * The setter stores the array it is given, and the getter returns that same array, so element
     * changes made by either side are visible to both.
     */
    private Driveanalysisresponse driveanalysisresponse[];
    public Driveanalysisresponse[] getDriveanalysisresponse() {
        return driveanalysisresponse;
    }
    public void setDriveanalysisresponse(Driveanalysisresponse[] driveanalysisresponse) {
        this.driveanalysisresponse = driveanalysisresponse;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [driveanalysisresponse = "+driveanalysisresponse+"]";
    }
}
