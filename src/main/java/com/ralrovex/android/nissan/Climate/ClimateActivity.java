/*
 * Shows the climate screen in the stored language and hides or shows vehicle controls by model
 * year. attachBaseContext wraps the context with "fr" for a stored "French" and "en" for anything
 * else, and onConfigurationChanged applies the same choice again. onCreate then opens
 * ClimateFragmentNew. Back closes the activity once only one back-stack entry is left.
 * onConfigurationChanged needs the field set in onCreate.
 */
package com.ralrovex.android.nissan.Climate;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Helper.LocaleHelper;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Climate control screen: opens on ClimateFragmentNew, from which ClimateTimerFragment schedules
 * are reached.
 */
public class ClimateActivity extends BaseActivity {

    /**
     * Holds this activity itself. It is null until onCreate runs.
     */
    private BaseActivity mBaseActivity;
    private SecurePreferences preferences;

    @Override
    public void attachBaseContext(Context base) {
        // This runs before onCreate. The stored LANGUAGE value must be non-null, or
        // equalsIgnoreCase throws.
        preferences = SecurePreferences.getInstance(base);
        String selectedLanguage = preferences.getString(Utils.LANGUAGE);
        String language = "en";
        if (selectedLanguage.equalsIgnoreCase("English")) {
            language = "en";
        } else if (selectedLanguage.equalsIgnoreCase("French")) {
            language = "fr";
        }
        super.attachBaseContext(MyContextWrapper.wrap(base, language));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String selectedLanguage = preferences.getString(Utils.LANGUAGE);
        String language = "en";
        if (selectedLanguage.equalsIgnoreCase("English")) {
            language = "en";
        } else if (selectedLanguage.equalsIgnoreCase("French")) {
            language = "fr";
        }
        // Any value other than English or French falls back to "en".
        LocaleHelper.setLocale(mBaseActivity, language);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = ClimateActivity.this;
        preferences = SecurePreferences.getInstance(this);

        // An absent model year counts as an older car, as in the climate screen's own checks.
        String year = preferences.getString(Utils.MODEL_YEAR);
        // A stored year must be numeric, or parseInt throws. For example, 2017 hides only the
        // vehicle controls, while 2018 and later show them.
        int modelYear = year != null ? Integer.parseInt(year) : 0;
        if (modelYear < 2016) {
            mBaseActivity.hideMapAndVehicleControl();
        } else if (modelYear < 2018) {
            mBaseActivity.hideVehicleControl();
        } else {
            mBaseActivity.showVehicleControl();
        }

        setFragment(new ClimateFragmentNew(), "");
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With one entry left, popping would leave an empty container, so the activity finishes
        // instead.
        if (count == 1) {
            finish();
        } else if (count > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            // With no entries, the default Back handling runs.
            super.onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onPause() {
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Lifecycle data collection starts before super.onResume and is paused before
        // super.onPause.
        Config.collectLifecycleData(this);
        super.onResume();
    }
}
