/*
 * Holds the list of DriveAnalysisDetailResponse items. The list is stored and returned by
 * reference and is null until the setter is called.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class Driveanalysisresponse {

    private List<DriveAnalysisDetailResponse> driveanalysisresponse;

    public List<DriveAnalysisDetailResponse> getDriveanalysisresponse() {
        return driveanalysisresponse;
    }

    public void setDriveanalysisresponse(List<DriveAnalysisDetailResponse> driveanalysisresponse) {
        this.driveanalysisresponse = driveanalysisresponse;
    }
}
