package com.ralrovex.android.nissan.HomeScreen;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.google.android.gms.wearable.DataApi;
import java.io.Serializable;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;

/**
 * The fragment is itself the listener for clicks, fingerprint dialogs, service binding, wearable
 * data changes, async task results and dialog callbacks. Each of those sources calls back into
 * this one instance.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler,
        FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler,
        AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {
    private RelativeLayout refreshWidgetHolder, refreshWidgetBg, historyRefreshHolder, historyRefreshBg;
    private BaseActivity mBaseActivity;
    private HomeScreenActivity mHomeScreenActivity;
    /**
     * Public, so code outside the fragment can read or set the unit directly.
     */
    public String distanceUnit;
    private RelativeLayout mHorizontalViewPagerLayout;
    private LinearLayout standardLayout, quickLayout, trickleLayout;
    private String pluginState;
    private String mPinentered;
    /**
     * Set to true in callapi just before a widget call is handled.
     */
    private boolean shouldNotRefreshWidgets;
    private SecurePreferences preferences;
    private CircProgBar circularProgressBar;
    private ImageView mRefreshIcon;

    // Shows any pending remote-command result alert and resets its flag
	private void validateStatus() {

        // Every flag means "alert pending" only when its value is SUCCESS, ignoring case; this
        // holds for the *_FAILED keys too. A missing key (null) or any other value is skipped.
        // Each shown alert rewrites its flag to "failure", so the same result is reported only
        // once.
        if (preferences.getString("DOORLOCK_STATUS")!=null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS","failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS")!=null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS","failure");
        }
        if (preferences.getString("DOORLOCK_STATUS_FAILED")!=null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED","failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED")!=null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED","failure");
        }
        if (preferences.getString("LIGHTS_STATUS")!=null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS","failure");
        }
        if (preferences.getString("LIGHTS_STATUS_FAILED")!=null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED","failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS")!=null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS","failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS_FAILED")!=null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED","failure");
        }
        if (preferences.getString("CLIMATEON_STATUS")!=null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS","failure");
        }
        if (preferences.getString("CLIMATEON_STATUS_FAILED")!=null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED","failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS")!=null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS","failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS_FAILED")!=null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED","failure");
        }
        // Several flags can be pending at once. Every matching alert is then shown, in the order
        // of these checks.
        if (preferences.getString("CHARGING_STATUS")!=null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS","failure");
        }
        if (preferences.getString("CHARGING_STATUS_FAILED")!=null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED","failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS")!=null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Curfew, speed and boundary alerts read a separate *_NAME key (or *_NAME_FAILED key)
            // for the alert's name. The status key and the name key have to be written together.
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS","failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS")!=null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS","failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED")!=null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED","failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED")!=null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED","failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS")!=null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS","failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS")!=null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS","failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED")!=null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED","failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED")!=null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED","failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS")!=null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS","failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS")!=null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS","failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED")!=null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED","failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED")!=null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED","failure");
        }
        if (preferences.getString("VALET_ENABLE_STATUS")!=null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS","failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS")!=null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS","failure");
        }
        if (preferences.getString("VALET_ENABLE_STATUS_FAILED")!=null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED","failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS_FAILED")!=null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED","failure");
        }
	}

    /**
     * Makes the charge-mode rows and the pager visible, then slides the two refresh backgrounds in
     * from opposite sides.
     */
    private void visibleViews() {
        Animation slideleft = AnimationUtils.loadAnimation(mBaseActivity,
                R.anim.slide_left_to_right);
        // Fill-after keeps each view at its end position once the slide finishes. Without it the
        // backgrounds would jump back to their start offset.
        slideleft.setFillAfter(true);
        Animation slideright = AnimationUtils.loadAnimation(mBaseActivity,
                R.anim.slide_right_to_left);
        slideright.setFillAfter(true);
        mHorizontalViewPagerLayout.setVisibility(View.VISIBLE);
        quickLayout.setVisibility(View.VISIBLE);
        standardLayout.setVisibility(View.VISIBLE);
        trickleLayout.setVisibility(View.VISIBLE);

        historyRefreshBg.startAnimation(slideleft);
        historyRefreshBg.setVisibility(View.VISIBLE);
        refreshWidgetBg.startAnimation(slideright);
        refreshWidgetBg.setVisibility(View.VISIBLE);
        // Click listeners are attached only once the holders are visible, so taps are handled only
        // after this method has run.
        historyRefreshHolder.setOnClickListener(this);
        refreshWidgetHolder.setOnClickListener(this);
    }

    // Tunes font scale and density per screen xdpi range
    public void adjustFontScale(Configuration configuration) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        WindowManager wm = (WindowManager) mHomeScreenActivity.getSystemService(Context.WINDOW_SERVICE);
        // This overwrites the metrics object with the default display's values before the density
        // is computed.
        wm.getDefaultDisplay().getMetrics(metrics);
        // scaledDensity comes from the incoming fontScale, before the branches below replace it.
        // The metrics passed on at the end therefore carry the old font scale.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
            // xdpi is cut to an int before every comparison, and several bounds are strict. So
            // readings of exactly 300, 350, 400, 500 or 550 match none of the ranged branches and
            // fall through to the final else (scale 1.08, densityDpi equal to xdpi). Check this
            // before moving any bound.
            if (((int)getResources().getDisplayMetrics().xdpi > 500) && ((int)getResources().getDisplayMetrics().xdpi < 550)) {
             configuration.fontScale = (float) 1.02;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi+33;
         }

         else if((int)getResources().getDisplayMetrics().xdpi > 550){

            configuration.fontScale = (float) 1.04;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi+36;
        }

        else if(((int)getResources().getDisplayMetrics().xdpi > 400) && ((int)getResources().getDisplayMetrics().xdpi < 500)){
            // Example: an xdpi of 420.6 becomes 420. With a width of 1440 px this gives fontScale
            // 1.1 and densityDpi 470. Any other panel in this range gets 1.0 and 400.
            if (metrics.widthPixels == 1440 || metrics.heightPixels >= 2976) {
                configuration.fontScale = (float) 1.1;
                configuration.densityDpi = (int) getResources().getDisplayMetrics().xdpi + 50;
                // -2 is the wrap-content size constant for both width and height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.setMargins(10, 0, 0, 0);
                circularProgressBar.setLayoutParams(params);
            } else {
                configuration.fontScale = (float) 1;
                configuration.densityDpi = (int) getResources().getDisplayMetrics().xdpi - 20;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.setMargins(0, 0, 0, 0);
                circularProgressBar.setLayoutParams(params);
             }
        }

        else if(((int)getResources().getDisplayMetrics().xdpi < 400) && ((int)getResources().getDisplayMetrics().xdpi >= 390))
        {
            configuration.fontScale = (float) 1.08;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi+34;
        }
        else if(((int)getResources().getDisplayMetrics().xdpi < 390) && ((int)getResources().getDisplayMetrics().xdpi > 350))
        {
            configuration.fontScale = (float) 1.07;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi+28;
        }
        else if(((int)getResources().getDisplayMetrics().xdpi < 350) && ((int)getResources().getDisplayMetrics().xdpi > 300))
        {
            configuration.fontScale = (float) 1.1;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi-50;
        }
        else if(((int)getResources().getDisplayMetrics().xdpi < 300) && ((int)getResources().getDisplayMetrics().xdpi >= 290))
        {
            configuration.fontScale = (float) 1.012;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi-11;
        }
        else if(((int)getResources().getDisplayMetrics().xdpi < 290) && ((int)getResources().getDisplayMetrics().xdpi >= 280))
        {
            configuration.fontScale = (float) 1.05;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi-15;
        }
        else if(((int)getResources().getDisplayMetrics().xdpi < 280) && ((int)getResources().getDisplayMetrics().xdpi >= 270))
        {
            configuration.fontScale = (float) 1.09;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi+35;
        }
        else if(((int)getResources().getDisplayMetrics().xdpi < 270) && ((int)getResources().getDisplayMetrics().xdpi >= 265))
        {
            configuration.fontScale = (float) 1.05;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi+21;
        }
        else if(((int)getResources().getDisplayMetrics().xdpi < 265))
        {
            configuration.fontScale = (float) 1.065;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi+20;
        }
        else
        {
            configuration.fontScale = (float) 1.08;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi;
        }
        metrics.setTo(metrics);
        configuration.setTo(configuration);
        // This pushes the tuned scale and density into the fragment's resources. Views inflated or
        // re-measured afterwards use the new values.
        getResources().updateConfiguration(configuration, metrics);


    }
    @Override
    public void callapi(String arg,Serializable object) {
        // The PIN field is set to this value on every call, even when object is null.
        mPinentered  = "00000";
        // A null object leaves the widget-refresh flag unchanged and makes no widget call.
        if (object != null) {
            try {
                // The flag is set before the call, so it stays true even if handleWidgetCall
                // throws. The JSON error is only printed and the method returns normally.
                shouldNotRefreshWidgets = true;
                handleWidgetCall(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These static wrappers give callers outside the instance access to private members of the
     * given fragment. A null fragment causes a NullPointerException.
     */
    public static void runStartRefreshAnimation(HomeScreenFragmentNew homeScreenFragmentNew) {
        homeScreenFragmentNew.startRefreshAnimation();
    }

    public static void runReloadDataFromDB(HomeScreenFragmentNew homeScreenFragmentNew) {
        homeScreenFragmentNew.reloadDataFromDB();
    }

    /**
     * Returns whatever upDateField computes for the record and the cruisingRangeAcOff value passed
     * in.
     */
    public static float readUpdatedField(HomeScreenFragmentNew homeScreenFragmentNew, BatteryRecords batteryRecords, String cruisingRangeAcOff) {
        return homeScreenFragmentNew.upDateField(batteryRecords,cruisingRangeAcOff);
    }

    /**
     * Returns the icon field itself, so callers can change the live view directly.
     */
    public static ImageView getRefreshIcon(HomeScreenFragmentNew homeScreenFragmentNew) {
        return homeScreenFragmentNew.mRefreshIcon;
    }

    public static String getPluginState(HomeScreenFragmentNew homeScreenFragmentNew) {
        return homeScreenFragmentNew.pluginState;
    }
}
