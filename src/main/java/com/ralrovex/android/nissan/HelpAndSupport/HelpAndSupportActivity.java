/*
 * Shows a help and support screen with four contact rows, a list of FAQ titles and pending vehicle
 * command alerts. onCreate reads the stored model year from SecurePreferences to pick which
 * app-bar sections appear, then wires the contact rows to onClick and the FAQ list to onItemClick.
 * An FAQ tap opens FAQDetailFragment with the row position, and back pops that fragment before
 * leaving the activity. validateStatus turns status flags left in the same preferences into
 * one-time alerts and resets each flag once its alert is shown. onPause and onResume pause and
 * resume Config lifecycle collection as a pair.
 */
package com.ralrovex.android.nissan.HelpAndSupport;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.Adapters.HelpAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.TermsAndCondition.ExpandableListAdapter;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * This class is used for listing the FAQ collections
 */

public class HelpAndSupportActivity extends BaseActivity {

    /**
     * Contact rows from the help_and_support layout; each uses this activity as its click
     * listener, and onClick tells them apart by view id.
     */
    private LinearLayout mPhoneLayout, mEmailLayout, mRoadsideAssistLayout, mSLVLayout;
    private ListView mHelpListView;
    /**
     * Same object as this, set at the start of onCreate so alert, analytics and app-bar calls can
     * take the activity as a BaseActivity.
     */
    private BaseActivity mBaseActivity;
    /**
     * Secure store that holds the model year and the pending command status flags; onCreate must
     * set it before validateStatus dereferences it.
     */
    private SecurePreferences preferences;
    private TextView mEmail;
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    private HashMap<String, List<String>> listDataChild;
    private List<String> listDataHeader;
    /**
     * Resizable copy of the FAQ titles from the string array; its order decides the position that
     * onItemClick hands to FAQDetailFragment.
     */
    private ArrayList<String> mHelpList;

    private int getDipsFromPixel(float pixels) {
        // Converts a dip value into its equivalent px
        float scale = getResources().getDisplayMetrics().density;
        return (int) (pixels * scale + 0.5f);
    }

    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Adding header data

        listDataHeader.add("Connecting & Pairing Smart Phone");
        listDataHeader.add("Apps Features");
        listDataHeader.add("Nissan LEAF FAQ");
        listDataHeader.add("Android Auto");

    }


    private void setGroupIndicatorToRight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        /* Get the size of the device */
        int width = metrics.widthPixels;

        /* Setting the Group Indicator in the right */
        expListView.setIndicatorBounds(width - getDipsFromPixel(45), width - getDipsFromPixel(5));
    }

    /**
     * Sizes a list view to the full height of all its rows, so it does not scroll on its own. It
     * sums each row's measured height and adds one divider between each pair of rows. For example,
     * three rows of 100px with a 2px divider give 300 + 2 × 2 = 304px. With no adapter set, the
     * layout params are left untouched.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row for each
            // position, so measuring one row never reuses another.
            View view = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
            // height with no width or height limit.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence the count minus one.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Shows a one-time alert for each remote vehicle command whose result is waiting in
     * preferences. These cover door lock and unlock, lights, horn and lights, climate on and off,
     * charging, the curfew, speed and boundary alerts, and valet. Each key holds SUCCESS (any
     * case) while its alert is pending; for the _FAILED keys, SUCCESS means a failure alert is
     * pending. After its alert is shown, the key is rewritten to failure so it does not show again
     * on a later visit. Several pending keys produce several alerts, in the order checked here.
     */
    private void validateStatus() {

        // The null check comes first so an unset key is skipped instead of throwing on
        // equalsIgnoreCase.
        if (preferences.getString("DOORLOCK_STATUS") != null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS", "failure");
        }

        if (preferences.getString("DOORUNLOCK_STATUS") != null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }

        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS") != null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS_FAILED") != null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS") != null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CLIMATEON_STATUS") != null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }

        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CLIMATEOFF_STATUS") != null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }

        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CHARGING_STATUS") != null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }

        if (preferences.getString("CHARGING_STATUS_FAILED") != null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Curfew, speed and boundary messages are built in code around the alert name stored
            // under the matching _NAME key. For example, a stored name Night gives "The Curfew
            // Alert Night was successfully activated on your vehicle."
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            // Failure messages read the name from the _NAME_FAILED key, which is kept apart from
            // the name used for the success message.
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }


        if (preferences.getString("SPEED_ENABLE_STATUS") != null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("SPEED_DISABLE_STATUS") != null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("VALET_ENABLE_STATUS") != null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("VALET_DISABLE_STATUS") != null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }

    }

    /**
     * When any fragment, such as an FAQ detail, is on this activity's back stack, back removes the
     * top one; only with an empty stack does the activity itself handle back.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles taps on the four contact rows. In demo mode every tap only shows the demo-mode
     * alert, and no email or call is started.
     */
    @Override
    public void onClick(View view) {
        AnalyticsData mAnalyticsData = new AnalyticsData(mBaseActivity);
        if (AppConstants.isDemoMode) {
            AppUtils.showCommonAlert(mBaseActivity, mBaseActivity.getString(R.string.my_profile_demo_mode));
        } else {
            switch (view.getId()) {
                case R.id.email_layout:
                    AppUtils.sendAnEmail(this);
                    break;
                // The report_sv and roadside rows fall through to the same case and both dial the
                // support number directly.
                case R.id.report_sv_layout:
                case R.id.roadside_assistance_layout:
                    AppUtils.dialAnumber(this, getString(R.string.myDetails_phoneno));
                    break;
                // The phone row uses callEVDialog with an empty first argument and the same
                // support number, instead of dialing directly.
                case R.id.phone_layout:
                    AppUtils.callEVDialog(this, "", getString(R.string.myDetails_phoneno));
                    break;
            }
        }

    }

    /**
     * Builds the screen, and the order of steps matters. The layout is inflated before any
     * findViewById. mBaseActivity is set before it is handed to AnalyticsData. preferences is
     * loaded before the model year is read and before validateStatus runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoFragmentHolder(R.layout.help_and_support);
        mBaseActivity = this;
        AnalyticsData mAnalyticsData = new AnalyticsData(mBaseActivity);

        preferences = SecurePreferences.getInstance(this);

        String modelYear = preferences.getString(Utils.MODEL_YEAR);

        // The stored model year must be a decimal integer string; parseInt throws
        // NumberFormatException for a missing or non-numeric value, which ends onCreate.
        int modelYear_int = Integer.parseInt(modelYear);

        // Older vehicles get fewer app-bar sections. For example, 2015 hides both map and vehicle
        // control, 2016 or 2017 hides only vehicle control, and 2018 or later shows vehicle
        // control.
        if (modelYear_int < 2016)
            mBaseActivity.hideMapAndVehicleControl();

        else if (modelYear_int < 2018)
            mBaseActivity.hideVehicleControl();
        else
            mBaseActivity.showVehicleControl();

        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.help_support_title));

        mPhoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
        mPhoneLayout.setOnClickListener(this);

        mEmailLayout = (LinearLayout) findViewById(R.id.email_layout);
        mEmailLayout.setOnClickListener(this);

        mRoadsideAssistLayout = (LinearLayout) findViewById(R.id.roadside_assistance_layout);
        mRoadsideAssistLayout.setOnClickListener(this);

        mSLVLayout = (LinearLayout) findViewById(R.id.report_sv_layout);
        mSLVLayout.setOnClickListener(this);

        mEmail = (TextView) findViewById(R.id.email);
        mEmail.setText(AppConstants.nissanEmail);

        String[] ar = getResources().getStringArray(R.array.nissan_faq_array);
        List<String> list = Arrays.asList(ar);
        // Arrays.asList returns a fixed-size view over the array, so the titles are copied into an
        // ordinary ArrayList before being given to the adapter.
        mHelpList = new ArrayList<>(list);
        HelpAdapter adapter = new HelpAdapter(this, mHelpList);
        mHelpListView = (ListView) findViewById(R.id.help_support_list);
        mHelpListView.setAdapter(adapter);
        // Item taps come back to onItemClick on this activity.
        mHelpListView.setOnItemClickListener(this);

        // Pending command results are checked each time this screen is created, so an alert about
        // a vehicle command can appear here.
        validateStatus();

        // Records this screen visit through AnalyticsData using three string resources.
        mAnalyticsData.startTrackStateSubYear(mBaseActivity.getString(R.string.help_support), mBaseActivity.getString(R.string.help_support), mBaseActivity.getString(R.string.global_nav));


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the FAQ detail for the tapped row, passing its zero-based index under the key
     * position. Only positions 0 through 4 open it, so a tap on any later row does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FAQDetailFragment fAQFragment = new FAQDetailFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);

        if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {
            fAQFragment.setArguments(args);
            setFragment(fAQFragment, "");
        }

    }

    /**
     * Pauses Config lifecycle collection before the platform pause, matching the
     * collectLifecycleData call in onResume.
     */
    @Override
    public void onPause() {
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    /**
     * Runs only when the activity returns from the stopped state, not on first creation, and
     * passes the current configuration to adjustFontScale.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        adjustFontScale(this.getResources().getConfiguration());

    }

    @Override
    public void onResume() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("TorneVio.HelpAndSupportActivity", "HelpAndSupportActivity");
        // Resumes Config lifecycle collection for this activity each time it comes back to the
        // foreground.
        Config.collectLifecycleData(this);
        super.onResume();
    }

}
