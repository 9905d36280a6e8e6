/*
 * Sets the activity's language from the stored preference, hides or shows map and vehicle controls
 * by model year, then loads one fragment with its arguments. It also passes the location settings
 * result on to the locator, finishes when back is pressed at the first fragment, and pauses or
 * resumes lifecycle data collection along with the activity.
 */
package com.ralrovex.android.nissan.MapsAndNavigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Helper.LocaleHelper;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Hosts the vehicle locator and the route planner. The "navigate" extra picks the screen: "Route
 * Planner" opens the planner web page, anything else the locator, which refreshes the vehicle
 * position on open when "autoRefreshVehicle" is true.
 */
public class MapsAndNavigationActivity extends BaseActivity {

    private BaseActivity mBaseActivity;
    private SecurePreferences preferences;

    @Override
    public void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the preferences are fetched here from the
        // base context to choose the language the context is wrapped with.
        preferences = SecurePreferences.getInstance(base);
        String selectedLanguage = preferences.getString(Utils.LANGUAGE);
        // Any stored value other than "English" or "French", compared ignoring case, falls back to
        // "en"; e.g. "french" gives "fr" and "Spanish" gives "en".
        String language = "en";
        if ("English".equalsIgnoreCase(selectedLanguage)) {
            language = "en";
        } else if ("French".equalsIgnoreCase(selectedLanguage)) {
            language = "fr";
        }
        super.attachBaseContext(MyContextWrapper.wrap(base, language));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String selectedLanguage = preferences.getString(Utils.LANGUAGE);
        String language = "en";
        // Same mapping as attachBaseContext, applied to mBaseActivity after each configuration
        // change.
        if (selectedLanguage.equalsIgnoreCase("English")) {
            language = "en";
        } else if (selectedLanguage.equalsIgnoreCase("French")) {
            language = "fr";
        }
        LocaleHelper.setLocale(mBaseActivity, language);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseActivity = MapsAndNavigationActivity.this;
        preferences = SecurePreferences.getInstance(this);

        // Below 2016 both the map and vehicle control are hidden, 2016 and 2017 hide only vehicle
        // control, and 2018 or later shows it; e.g. "2017" hides vehicle control.
        int modelYear = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
        if (modelYear < 2016) {
            mBaseActivity.hideMapAndVehicleControl();
        } else if (modelYear < 2018) {
            mBaseActivity.hideVehicleControl();
        } else {
            mBaseActivity.showVehicleControl();
        }

        String fragmentToShow = getIntent().getStringExtra("navigate");
        Fragment fragment;
        Bundle args = new Bundle();
        // A missing extra selects the locator; the match ignores case.
        if (fragmentToShow != null && fragmentToShow.equalsIgnoreCase("Route Planner")) {
            fragment = new WebViewFragment();
            args.putString("dataToDisplay", getString(R.string.plan_route_url));
            args.putString("screenTitle", getString(R.string.route_planner_title));
        } else {
            fragment = new VehicleLocatorFragment();
            // False when the extra is absent.
            args.putBoolean("autoRefresh", getIntent().getBooleanExtra("autoRefreshVehicle", false));
        }
        fragment.setArguments(args);
        setFragment(fragment, "");
    }

    /**
     * The location settings dialog is started from this activity, so its result is handed on to
     * the locator.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the base handling.
        if (requestCode == VehicleLocatorFragment.REQUEST_CHECK_SETTINGS) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
            // If the holder shows the route planner or nothing, the result is dropped.
            if (fragment instanceof VehicleLocatorFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With one entry left, the activity finishes instead of popping it; with none, the default
        // back handling runs.
        if (count == 1) {
            finish();
        } else if (count > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Font scale is applied again from the current configuration whenever the activity comes
        // back from being stopped.
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onPause() {
        // Collection pauses before the base pause and restarts, with this activity, before the
        // base resume.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onResume() {
        Config.collectLifecycleData(this);
        super.onResume();
    }
}
