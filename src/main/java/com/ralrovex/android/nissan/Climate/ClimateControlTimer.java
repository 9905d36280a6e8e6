/*
 * Process-wide singleton that keeps at most one pending shut-off, guarded by the instance's own
 * monitor. Each start replaces any earlier timer, so only the latest start decides when the status
 * turns off.
 */
package com.ralrovex.android.nissan.Climate;

import com.ralrovex.android.nissan.AppConstants;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The climate control started from the app runs for AppConstants.AC_TIMER ms. startACTimer
 * (re)starts that period; when it ends the shared AC status turns off on the timer thread.
 * stopACTimer cancels it.
 */
public class ClimateControlTimer {

    private static ClimateControlTimer instance;
    private Timer acTimer;

    private ClimateControlTimer() {
    }

    public static synchronized ClimateControlTimer getInstance() {
        if (instance == null) {
            instance = new ClimateControlTimer();
        }
        return instance;
    }

    public synchronized void startACTimer() {
        stopACTimer();
        // A daemon timer, so a pending shut-off does not keep the process from exiting.
        final Timer timer = new Timer(true);
        acTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (ClimateControlTimer.this) {
                    // A task from a replaced timer finds a different acTimer and does nothing, so
                    // an old period cannot end a newer one.
                    if (acTimer != timer) {
                        return;
                    }
                    acTimer = null;
                }
                // Cancelling and notifying happen outside the lock, so the listener runs on the
                // timer thread without holding it.
                timer.cancel();
                AppConstants.acStatus.setStatus(false);
            }
        }, AppConstants.AC_TIMER);
    }

    public synchronized void stopACTimer() {
        if (acTimer != null) {
            acTimer.cancel();
            acTimer = null;
        }
    }
}
