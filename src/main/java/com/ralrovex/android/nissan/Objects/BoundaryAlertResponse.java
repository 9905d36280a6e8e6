/*
 * Holds boundary-alert preferences together with a list of drive zones. It is Serializable with a
 * fixed version id.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

public class BoundaryAlertResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private Preferences preferences;

    private List<Drivezone> drivezones;

    /**
     * These accessors are named for boundary alerts, but they read and write the drivezones field,
     * which is null until set.
     */
    public List<Drivezone> getBoundaryAlertsList() {
        return drivezones;
    }

    public void setBoundaryAlertsList(List<Drivezone> drivezones) {
        this.drivezones = drivezones;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }


}
