/*
 * Top-level wrapper around one DriveAnalysisDetailResponsePersonalData. Driveanalysisresponse
 * keeps a list of these, so the path to the per-date summaries runs from that list, through this
 * wrapper, to the personal data.
 */
package com.ralrovex.android.nissan.Objects;

public class DriveAnalysisDetailResponse {

    private DriveAnalysisDetailResponsePersonalData driveAnalysisDetailResponsePersonalData;

    public DriveAnalysisDetailResponsePersonalData getDriveAnalysisDetailResponsePersonalData() {
        return driveAnalysisDetailResponsePersonalData;
    }

    public void setDriveAnalysisDetailResponsePersonalData(DriveAnalysisDetailResponsePersonalData driveAnalysisDetailResponsePersonalData) {
        this.driveAnalysisDetailResponsePersonalData = driveAnalysisDetailResponsePersonalData;
    }
}
