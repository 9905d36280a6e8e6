/*
 * Holds one boolean and passes each write to at most one listener; setting a new listener replaces
 * the old one.
 */
package com.ralrovex.android.nissan.Climate;

/**
 * Whether the remote climate control is running, shared through AppConstants.acStatus. The one
 * registered listener hears every change, on the thread that made it.
 */
public class AcStatus {

    private boolean acStatus = false;
    private listener changeListener;

    public interface listener {
        void onChange(boolean acOn);
    }

    public boolean getAcStatus() {
        return acStatus;
    }

    /**
     * The listener is called on every set, even when the value is unchanged.
     */
    public void setStatus(boolean acOn) {
        acStatus = acOn;
        if (changeListener != null) {
            changeListener.onChange(acOn);
        }
    }

    public void setChangeListener(listener changeListener) {
        this.changeListener = changeListener;
    }
}
