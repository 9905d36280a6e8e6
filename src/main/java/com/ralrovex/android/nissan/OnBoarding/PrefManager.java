package com.ralrovex.android.nissan.OnBoarding;

import android.content.Context;
import android.content.SharedPreferences;

/**
* @description  This class used for preference manager.
 */
public class PrefManager {

    private static final String PREF_NAME = "nissan-onBoarding-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public Context context;
    /**
     * 0 is Context.MODE_PRIVATE, so only this app can read the preference file.
     */
    public int mode = 0;

    public PrefManager(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(PREF_NAME, mode);
        editor = preferences.edit();

    }

    /**
    * @description  This method used for check whether its  first time or not.
     */
    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install or cleared app data counts as a first launch.
        return preferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    /**
    * @description  This method used for call editior and commit.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously on the calling thread; its boolean result is not checked
        // here.
        editor.commit();
    }
}
