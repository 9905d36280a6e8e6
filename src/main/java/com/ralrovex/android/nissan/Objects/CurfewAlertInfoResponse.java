/*
 * Pairs a list of curfew alert responses with a Preferences object. Both are plain references that
 * stay null until set, and the getters return exactly what was stored.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class CurfewAlertInfoResponse {
    private List<CurfewAlertsResponse> curfewAlertsResponseList;
    private Preferences preferences;

    public List<CurfewAlertsResponse> getCurfewAlertsResponseList() {
        return curfewAlertsResponseList;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setCurfewAlertsResponseList(List<CurfewAlertsResponse> curfewAlertsResponseList) {
        this.curfewAlertsResponseList = curfewAlertsResponseList;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }
}
