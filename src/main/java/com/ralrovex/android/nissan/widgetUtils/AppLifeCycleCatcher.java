package com.ralrovex.android.nissan.widgetUtils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether any of the app's activities is on screen. It counts the activities between
 * onStart and onStop, so it has to be registered with
 * Application.registerActivityLifecycleCallbacks when the application is created; until then, and
 * while the count is 0, the app counts as in the background.
 */
public class AppLifeCycleCatcher implements Application.ActivityLifecycleCallbacks {

    private static final AppLifeCycleCatcher instance = new AppLifeCycleCatcher();

    private int startedActivities;

    private AppLifeCycleCatcher() {
    }

    public static AppLifeCycleCatcher get() {
        return instance;
    }

    public boolean isBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
