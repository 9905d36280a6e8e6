/*
 * Lists the vehicle's boundary alerts and edits their notification choices. The alert list and the
 * push, email and SMS opt-ins come from SettingsManager on a background AsyncTask, or from a
 * built-in sample response in demo mode, and are bound to a swipe-to-delete list view. Toggling a
 * row, swiping delete or tapping a row leads through the adapter callback, the swipe menu or the
 * item click into activate, deactivate or edit flows, and each successful request ends in an alert
 * whose dismissal reloads the list. Two sets of switch flags, current and last saved, decide
 * whether the app bar Done button is live. Results of remote commands pass through
 * SecurePreferences status keys, which the status poll writes and validateStatus shows once and
 * then clears.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.BoundaryAlertAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenu;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenuCreator;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenuItem;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenuListView;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BoundaryAlertResponse;
import com.ralrovex.android.nissan.Objects.Drivezone;
import com.ralrovex.android.nissan.Objects.DrivezoneResponse;
import com.ralrovex.android.nissan.Objects.NotificationTypes;
import com.ralrovex.android.nissan.OnWidgetStateChangeListener;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DemoProgressDilalog;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for row taps, view clicks, the adapter's per-row enable switch, the
 * three notification switches and the widget-state hook, so every user action comes back into this
 * one object and shares its fields.
 */
public class BoundaryAlertFragment extends Fragment implements AdapterView.OnItemClickListener
        , View.OnClickListener, BoundaryAlertAdapter.switchHandler, CompoundButton.OnCheckedChangeListener
        , OnWidgetStateChangeListener {

    private static String TAG = "BoundaryAlertFragment";
    /**
     * Read from preferences in onCreateView and passed, together with accountId, to every
     * SettingsManager and VehicleControlManager call the background tasks make, so those tasks
     * must not start before onCreateView has run.
     */
    public String vin;
    /**
     * Store shared with the rest of the app: besides the account and vehicle values, it carries
     * the *_STATUS and *_NAME keys that the status poll writes and validateStatus reads back and
     * resets.
     */
    public SecurePreferences preferences;
    /**
     * The is* flags track the current switch positions and the isPrev* flags track the last saved
     * ones; OnWidgetStateChange and the Done click compare the three pairs, and any pair that
     * differs counts as an unsaved change.
     */
    private boolean isYesClicked = false, isPushNtifChecked = false, isEmailChecked = false, isSMSTextChecked = false,
            isPrevPushNtifChecked = false, isPrevEmailChecked = false, isPrevSMSTextChecked = false;
    private SwipeMenuListView mBoundaryAlertList;
    private ImageView backarrowActionbarImageview;
    private ImageButton imgHamburgerMenu;
    private BaseActivity mBaseActivity;
    private SettingsActivity mSettingsActivity;
    private DashboardControlActivity mDashboardControlActivity;
    private SettingsManager mSettingsManager;
    private VehicleControlManager mVehicleControlManager;
    /**
     * Backing list for the adapter. onItemClick indexes it with the adapter position and the demo
     * delete removes from it, so it must stay the same list the current adapter was built from.
     */
    private List<Drivezone> validList;
    private BoundaryAlertAdapter mBoundaryAlertAdapter;
    private String accountId;
    private JSONObject jsonObject;
    private Switch pushNotifSwitch, emailSwitch, smsTextSwitch;
    private RelativeLayout mAddNewLayout;
    private View mTopDivider;
    private TextView mErrorText, mDoneButton;
    private SwitchCompat mNotificationSwitch, mEmailSwitch, mSmsSwitch;
    /**
     * Count of the last list passed to checkForAddNewAlertVisibility; it decides whether the add
     * row is shown.
     */
    private int mBoundaryAlertsSize;
    private AnalyticsData analytics;

    /**
     * Starts a new load task each time, because an AsyncTask instance can run only once; the
     * dismiss listeners of the activate and deactivate alerts call this to refresh the list.
     * THREAD_POOL_EXECUTOR lets it run alongside other tasks instead of waiting in AsyncTask's
     * default serial queue.
     */
    public void fetchBoundaryAlerts() {
        new BoundaryAlertNotify().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows each pending command result once. Every key follows the same pattern: if its stored
     * value equals "SUCCESS" ignoring case, the matching message is shown and the key is set to
     * "failure" so it is not shown again. For example, a stored "success" under
     * BOUNDARY_ENABLE_STATUS with BOUNDARY_ENABLE_NAME "Home" shows the activation message for
     * "Home" once and leaves "failure" behind. A missing key reads as null and is skipped.
     */
    private void validateStatus() {
        // getString is called again inside the test, so the null check must come first; calling
        // equalsIgnoreCase on a missing key would throw.
        if (preferences.getString("DOORLOCK_STATUS") != null) {
            if (preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
                preferences.put("DOORLOCK_STATUS", "failure");
            }
        }
        if (preferences.getString("DOORUNLOCK_STATUS") != null) {
            if (preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
                preferences.put("DOORUNLOCK_STATUS", "failure");
            }
        }
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null) {
            if (preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
                preferences.put("DOORLOCK_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null) {
            if (preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
                preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("LIGHTS_STATUS") != null) {
            if (preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
                preferences.put("LIGHTS_STATUS", "failure");
            }
        }
        if (preferences.getString("LIGHTS_STATUS_FAILED") != null) {
            if (preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
                preferences.put("LIGHTS_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("HORNLIGHTS_STATUS") != null) {
            if (preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
                preferences.put("HORNLIGHTS_STATUS", "failure");
            }
        }
        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null) {
            if (preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
                preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("CLIMATEON_STATUS") != null) {
            if (preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
                preferences.put("CLIMATEON_STATUS", "failure");
            }
        }
        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null) {
            if (preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
                preferences.put("CLIMATEON_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("CLIMATEOFF_STATUS") != null) {
            if (preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
                preferences.put("CLIMATEOFF_STATUS", "failure");
            }
        }
        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null) {
            if (preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
                preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("CHARGING_STATUS") != null) {
            if (preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
                preferences.put("CHARGING_STATUS", "failure");
            }
        }
        if (preferences.getString("CHARGING_STATUS_FAILED") != null) {
            if (preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
                preferences.put("CHARGING_STATUS_FAILED", "failure");
            }
        }
        // The curfew, speed and boundary messages are built from a companion *_NAME key (or
        // *_NAME_FAILED for failures), so the writer must store the name alongside the status.
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null) {
            if (preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
                preferences.put("CURFEW_ENABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS") != null) {
            if (preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
                preferences.put("CURFEW_DISABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null) {
            if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
                preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null) {
            if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
                preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("SPEED_ENABLE_STATUS") != null) {
            if (preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
                preferences.put("SPEED_ENABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("SPEED_DISABLE_STATUS") != null) {
            if (preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
                preferences.put("SPEED_DISABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null) {
            if (preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
                preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null) {
            if (preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
                preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
            }
        }
        // Of the keys checked here, only the boundary keys get their "success" value from this
        // class, in BoundaryEnableDisableStatus; that task fills them when the fragment is not
        // visible, so the message appears the next time this method runs.
        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null) {
            if (preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
                preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null) {
            if (preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
                preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null) {
            if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
                preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null) {
            if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
                preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
            }
        }

        // The valet keys use fixed string resources rather than a stored name, so they need only
        // the status key itself.
        if (preferences.getString("VALET_ENABLE_STATUS") != null) {
            if (preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
                preferences.put("VALET_ENABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("VALET_DISABLE_STATUS") != null) {
            if (preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
                preferences.put("VALET_DISABLE_STATUS", "failure");
            }
        }
        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null) {
            if (preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
                preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
            }
        }
        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null) {
            if (preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
                preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
            }
        }
    }

    /**
     * Builds a body of the form {"drivezoneRequest":{"authorizationKey":...}} holding one fixed
     * key value; the swipe delete in this class builds its body with prepareBoundaryAlertJson.
     */
    private JSONObject deleteBoundaryAlertJson(Drivezone driveZone) throws JSONException {
        JSONObject drivezoneRequest = new JSONObject();
        drivezoneRequest.put("authorizationKey", "1234");

        JSONObject json = new JSONObject();
        json.put("drivezoneRequest", drivezoneRequest);

        return json;
    }

    /**
     * Same envelope as the activation body plus activateflag set to the string "false", not a
     * boolean. onSwitchHandled sends this through ActivateDriveZoneTask, so this flag is what
     * turns that request into a disable.
     */
    private JSONObject prepareBoundaryAlertDisableJson(Drivezone driveZone) throws JSONException {
        JSONObject drivezoneRequest = new JSONObject();
        drivezoneRequest.put("authorizationKey", "1234");
        drivezoneRequest.put("activateflag", "false");

        JSONObject json = new JSONObject();
        json.put("drivezoneRequest", drivezoneRequest);

        return json;
    }

    /**
     * Body shared by the enable path in onSwitchHandled and by the swipe delete. It has only the
     * authorizationKey, so the target zone is named by the service request id passed to the task,
     * not by the body.
     */
    private JSONObject prepareBoundaryAlertJson(Drivezone driveZone) throws JSONException {
        JSONObject drivezoneRequest = new JSONObject();
        drivezoneRequest.put("authorizationKey", "1234");

        JSONObject json = new JSONObject();
        json.put("drivezoneRequest", drivezoneRequest);

        return json;
    }

    /**
     * Demo-mode loader. All three switches are forced on and the saved flags are copied from the
     * current ones, so the first OnWidgetStateChange finds no difference and leaves Done grey. A
     * null or empty response changes nothing.
     */
    private void saveDemoBoundaryAlertGetresponse(String getresponse) {

        if (getresponse != null && !getresponse.isEmpty()) {

            mNotificationSwitch.setChecked(true);
            mEmailSwitch.setChecked(true);
            mSmsSwitch.setChecked(true);
            isPushNtifChecked = mNotificationSwitch.isChecked();
            isEmailChecked = mEmailSwitch.isChecked();
            isSMSTextChecked = mSmsSwitch.isChecked();
            isPrevPushNtifChecked = isPushNtifChecked;
            isPrevEmailChecked = isEmailChecked;
            isPrevSMSTextChecked = isSMSTextChecked;
            // Must run after the flag copies above; run before them, it would compare stale flags
            // and could colour Done blue even though nothing changed.
            OnWidgetStateChange();
            parseBoundaryAlertinfo(getresponse);
        }
    }

    /**
     * Parses the given JSON into a BoundaryAlertResponse with Gson and shows its list. The empty
     * instance created first is always replaced when parsing proceeds.
     */
    private void parseBoundaryAlertinfo(String response) {

        Gson gson = new GsonBuilder().create();
        BoundaryAlertResponse boundaryAlertResponse = new BoundaryAlertResponse();

        // An empty string returns before Gson runs, so validList and the add-row visibility keep
        // their previous values.
        if (!(response.length() > 0)) return;

        boundaryAlertResponse = gson.fromJson(response, BoundaryAlertResponse.class);
        validList = boundaryAlertResponse.getBoundaryAlertsList();
        // Runs before the empty-list check so the add row is updated even when the list has no
        // entries; an empty list therefore leaves the add row visible.
        checkForAddNewAlertVisibility();

        // With a null or empty list the old adapter, if any, stays on the list view.
        if (validList == null || validList.size() <= 0) return;

        // A new adapter is built on validList itself, so later removals from validList are the
        // rows the adapter sees after it is rebuilt.
        mBoundaryAlertAdapter = new BoundaryAlertAdapter(getActivity(), validList, BoundaryAlertFragment.this);
        mBoundaryAlertList.setAdapter(mBoundaryAlertAdapter);
        mBoundaryAlertAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the add-new row once the list has reached ten alerts and shows it otherwise; a null
     * list leaves the row and the stored count as they were.
     */
    private void checkForAddNewAlertVisibility() {
        if (validList == null || validList.size() < 0) return;

        mBoundaryAlertsSize = validList.size();

        // For example, 10 valid zones hide the row and 9 show it; the count is the filtered list,
        // so PARKING zones and zones without a service request id or type are not counted.
        if (mBoundaryAlertsSize >= 10) {
            mAddNewLayout.setVisibility(View.GONE);
        } else {
            mAddNewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host is cast to SettingsActivity, so this fragment can only be attached to that
     * activity; any other host throws ClassCastException here. The font scale is adjusted before
     * the view is inflated.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        mSettingsActivity = ((SettingsActivity) getActivity());
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /**
     * Wires the view and app bar, then loads data: the demo sample is parsed at once, otherwise a
     * background load starts. Order matters here, because the demo parse uses mDoneButton,
     * mSettingsActivity and mAddNewLayout, all of which are assigned before it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.boundary_alert, container, false);
        analytics = new AnalyticsData(getActivity());

        mBaseActivity = (BaseActivity) getActivity();
        mSettingsActivity = (SettingsActivity) getActivity();
        // accountId and vin are captured once per view; a change to the stored account or VIN is
        // not picked up until the view is created again.
        preferences = SecurePreferences.getInstance(getContext());
        accountId = preferences.getString(Utils.ACCOUNT_ID);
        vin = preferences.getString(Utils.USER_VIN);
        mBoundaryAlertList = (SwipeMenuListView) view.findViewById(R.id.boundary_alert_list);
        TextView addNewAlertText = (TextView) view.findViewById(R.id.add_new_alert);
        addNewAlertText.setOnClickListener(this);
        mErrorText = (TextView) view.findViewById(R.id.errorText);
        mSettingsManager = new SettingsManager(getActivity());
        mBoundaryAlertList.setItemsCanFocus(false);
        mBoundaryAlertList.setOnItemClickListener(this);
        mTopDivider = view.findViewById(R.id.topview);
        mVehicleControlManager = new VehicleControlManager(mSettingsActivity);
        mNotificationSwitch = (SwitchCompat) view.findViewById(R.id.boundary_notifyswitch);
        mEmailSwitch = (SwitchCompat) view.findViewById(R.id.boundary_emailSwitch);
        mSmsSwitch = (SwitchCompat) view.findViewById(R.id.boundary_textsmsSwitch);

        // Demo pre-check happens before the listeners are attached, so these setChecked calls do
        // not reach onCheckedChanged and log no analytics events.
        if (AppConstants.isDemoMode) {
            mNotificationSwitch.setChecked(true);
            mEmailSwitch.setChecked(true);
            mSmsSwitch.setChecked(true);
        }

        // From here on, any programmatic setChecked that changes a switch, including those in
        // BoundaryAlertNotify, runs onCheckedChanged and sends an analytics event.
        mNotificationSwitch.setOnCheckedChangeListener(this);
        mEmailSwitch.setOnCheckedChangeListener(this);
        mSmsSwitch.setOnCheckedChangeListener(this);


        // The back arrow, menu and Done views belong to the activity's app bar, not to this
        // fragment's layout, so they are looked up on mBaseActivity and are shared with other
        // screens.
        backarrowActionbarImageview = (ImageView) mBaseActivity.findViewById(R.id.back);
        backarrowActionbarImageview.setOnClickListener(this);
        mBaseActivity.initAppBar(true, false, false, false, false, false);
        mBaseActivity.setTitle(getString(R.string.boundary_alert_title));
        imgHamburgerMenu = (ImageButton) mBaseActivity.findViewById(R.id.menu);
        imgHamburgerMenu.setVisibility(View.GONE);
        // Done starts grey, meaning nothing to save; OnWidgetStateChange turns it blue when a
        // switch differs from its saved state.
        mDoneButton = (TextView) mBaseActivity.findViewById(R.id.btn_save);
        mDoneButton.setVisibility(View.VISIBLE);
        mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
        mDoneButton.setOnClickListener(this);
        // Must be found before the demo parse below, which calls checkForAddNewAlertVisibility and
        // sets this layout's visibility.
        mAddNewLayout = (RelativeLayout) view.findViewById(R.id.addNewLayout);

        // Demo mode needs no network: the sample response is parsed in place and drives both the
        // switches and the list.
        if (AppConstants.isDemoMode) {
            // sample alert list shown in demo mode
            saveDemoBoundaryAlertGetresponse("{\"preferences\":{\"serviceName\":\"GEOFENCE\",\"notificationTypes\":[{\"type\":\"EmailContact\",\"category\":\"HTML\",\"optIn\":false},{\"type\":\"TelephoneNumber\",\"category\":\"SMS\",\"optIn\":true},{\"type\":\"PushNotificationAddress\",\"category\":\"DEFAULT\",\"optIn\":false}]},\"drivezones\":[{\"schedules\":[{\"endDateTime\":\"2020-08-18T11:58:37-05:00\",\"enable\":true,\"name\":\"School\",\"startDateTime\":\"2017-08-18T18:32:19-05:00\",\"duration\":\"PT23H59M0.000S\"}],\"id\":null,\"alertType\":\"ON_ENTRY\",\"polygon\":null,\"statusChangeDateTime\":\"2017-08-18T18:32:23-05:00\",\"type\":\"CIRCULAR\",\"onDeviceStatus\":\"false\",\"rectangle\":null,\"serviceType\":\"GEOFENCE\",\"inVehicleWarning\":\"true\",\"circle\":{\"center\":{\"address\":{\"state\":\"TN\",\"street\":\"100 Sample Road\",\"city\":\"Springfield\",\"country\":\"US\",\"postalCode\":\"00000\"},\"coordinate\":{\"latlongUOM\":\"\u00b0\",\"longitude\":-86.81365,\"latitude\":35.93981}},\"radius\":{\"value\":7.5,\"unit\":\"MILE\"}},\"status\":\"SUCCESS\",\"serviceRequestId\":\"860491B0-8461-11E7-AD95-0050569C2F81\"},{\"schedules\":[{\"endDateTime\":\"2020-08-14T13:14:00-05:00\",\"enable\":false,\"name\":\"Home\",\"startDateTime\":\"2017-08-15T13:14:28-05:00\",\"duration\":\"PT24H\"}],\"id\":\"999\",\"alertType\":\"ON_EXIT\",\"polygon\":null,\"statusChangeDateTime\":\"2017-08-25T22:59:24-05:00\",\"type\":\"CIRCULAR\",\"onDeviceStatus\":\"true\",\"rectangle\":null,\"serviceType\":\"GEOFENCE\",\"inVehicleWarning\":\"true\",\"circle\":{\"center\":{\"address\":{\"state\":\"TN\",\"street\":\"100 Sample Road\",\"city\":\"Springfield\",\"country\":\"US\",\"postalCode\":\"00000\"},\"coordinate\":{\"latlongUOM\":\"\u00b0\",\"longitude\":-86.81365,\"latitude\":35.93981}},\"radius\":{\"value\":0.25,\"unit\":\"MILE\"}},\"status\":\"SUCCESS\",\"serviceRequestId\":\"930E95F0-81E5-11E7-A63F-0050569C36EA\"},{\"schedules\":[{\"endDateTime\":\"2020-08-18T11:59:00-05:00\",\"enable\":true,\"name\":\"Friend\u2019s house\",\"startDateTime\":\"2017-08-18T18:32:42-05:00\",\"duration\":\"PT23H59M0.000S\"}],\"id\":null,\"alertType\":\"ON_ENTRY\",\"polygon\":null,\"statusChangeDateTime\":\"2017-08-18T18:32:51-05:00\",\"type\":\"CIRCULAR\",\"onDeviceStatus\":\"false\",\"rectangle\":null,\"serviceType\":\"GEOFENCE\",\"inVehicleWarning\":\"true\",\"circle\":{\"center\":{\"address\":{\"state\":\"TN\",\"street\":\"100 Sample Road\",\"city\":\"Springfield\",\"country\":\"US\",\"postalCode\":\"00000\"},\"coordinate\":{\"latlongUOM\":\"\u00b0\",\"longitude\":-86.81365,\"latitude\":35.93981}},\"radius\":{\"value\":2.5,\"unit\":\"MILE\"}},\"status\":\"SUCCESS\",\"serviceRequestId\":\"E4D99860-81EC-11E7-9448-0050569C2F81\"}]}");
        } else {
            // Live mode loads the list and opt-ins in the background; until that completes the
            // list and switches show their layout defaults.
            new BoundaryAlertNotify().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Every row gets the same swipe menu with a single delete item, which is why the menu
        // click handler only acts on index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(60));
                // set a icon
                deleteItem.setIcon(R.drawable.delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mBoundaryAlertList.setMenuCreator(creator);
        // Handles taps on the swipe menu. In demo mode the row is removed locally; otherwise a
        // deactivate request is sent for the zone's service request id. Returning true in every
        // case tells the list view the click was consumed.
        mBoundaryAlertList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (index == 0) {
                    // Demo delete only edits validList and rebuilds the adapter, with no network
                    // call; the exception catch keeps an out-of-range position from crashing the
                    // screen.
                    if (AppConstants.isDemoMode) {

                        try {
                            if (validList != null && validList.size() > 0) {
                                validList.remove(position);
                                mBoundaryAlertAdapter = new BoundaryAlertAdapter(getActivity(), validList, BoundaryAlertFragment.this);
                                mBoundaryAlertList.setAdapter(mBoundaryAlertAdapter);
                                mBoundaryAlertAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The task below uses mBaseActivity for its progress dialog and the
                        // fragment must still be attached, so the request is skipped otherwise.
                        if ((mBaseActivity == null) || !(isAdded())) {
                            return true;
                        }
                        // The zone comes from the adapter at the swiped position;
                        // mBoundaryAlertAdapter is set whenever the list has rows to swipe.
                        Drivezone driveZone = (Drivezone) mBoundaryAlertAdapter.getItem(position);
                        try {
                            // prepareBoundaryAlertJson puts one key into its result, so the length
                            // check below passes whenever no JSONException is thrown.
                            JSONObject json = prepareBoundaryAlertJson(driveZone);

                            if (json.length() > 0) {
                                // DeActivateDriveZoneTask identifies the zone by its service
                                // request id; on success its alert's dismissal reloads the list,
                                // which is how the row disappears.
                                DeActivateDriveZoneTask deActivateDriveZoneTask = new DeActivateDriveZoneTask(mBaseActivity, json, driveZone.getServiceRequestId());
                                deActivateDriveZoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
        });

        // These swipe and menu-state callbacks are left empty; they are registered without doing
        // any work.
        mBoundaryAlertList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // set MenuStateChangeListener
        mBoundaryAlertList.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });

        // Runs last, after the view is wired, so any result the status poll stored while this
        // screen was away is shown on entering the screen.
        validateStatus();
        return view;
    }

    /**
     * Colours Done blue when any of the three switches differs from its saved state and grey when
     * all three match. For example, saved push on and current push off gives blue; switching it
     * back gives grey.
     */
    public void OnWidgetStateChange() {
        if ((isPrevPushNtifChecked == isPushNtifChecked) && (isPrevEmailChecked == isEmailChecked) && (isPrevSMSTextChecked == isSMSTextChecked)) {
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
        } else {
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates. For example, at density 2.0,
     * dp2px(60) is 120 pixels; at 1.5 it is 90.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Clearing mSettingsActivity here is what the tasks' onPostExecute and onCheckedChanged test
     * for, so results that arrive after the view is gone skip their UI work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSettingsActivity = null;
    }

    /**
     * Done lives in the shared app bar, so it is hidden when this fragment is destroyed to keep it
     * off the next screen.
     */
    @Override
    public void onDestroy() {
        mDoneButton.setVisibility(View.GONE);
        super.onDestroy();
    }

    /**
     * Records the new state of whichever notification switch changed, logs an analytics event for
     * it, then recolours Done. The saved flags are untouched, so the change counts as unsaved
     * until a save or reload resets them.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs after onDestroyView only if a switch changes then; with no activity or attachment
        // there are no resources for the analytics strings, so it returns.
        if ((mSettingsActivity == null) || !(isAdded())) {
            return;
        }
        switch (buttonView.getId()) {

            case R.id.boundary_emailSwitch:
                if (isChecked) {
                    isEmailChecked = true;
                    // The analytics call takes six strings built from resources; only the on/off
                    // part of the second string differs between branches, for example email_on
                    // versus email_off.
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.boundary_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.email_on), mSettingsActivity.getResources().getString(R.string.alert_small), mSettingsActivity.getResources().getString(R.string.boundary_small), mSettingsActivity.getResources().getString(R.string.boundary_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.slide_small) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.boundary_alert_notification), mSettingsActivity.getResources().getString(R.string.button_slide));
                } else {
                    isEmailChecked = false;
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.boundary_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.email_off), mSettingsActivity.getResources().getString(R.string.alert_small), mSettingsActivity.getResources().getString(R.string.boundary_small), mSettingsActivity.getResources().getString(R.string.boundary_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.slide_small) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.boundary_alert_notification), mSettingsActivity.getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.boundary_notifyswitch:
                if (isChecked) {
                    isPushNtifChecked = true;
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.boundary_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.push_on), mSettingsActivity.getResources().getString(R.string.alert_small), mSettingsActivity.getResources().getString(R.string.boundary_small), mSettingsActivity.getResources().getString(R.string.boundary_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.slide_small) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.boundary_alert_notification), mSettingsActivity.getResources().getString(R.string.button_slide));
                } else {
                    isPushNtifChecked = false;
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.boundary_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.push_off), mSettingsActivity.getResources().getString(R.string.alert_small), mSettingsActivity.getResources().getString(R.string.boundary_small), mSettingsActivity.getResources().getString(R.string.boundary_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.slide_small) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.boundary_alert_notification), mSettingsActivity.getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.boundary_textsmsSwitch:
                if (isChecked) {
                    isSMSTextChecked = true;
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.boundary_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.text_on), mSettingsActivity.getResources().getString(R.string.alert_small), mSettingsActivity.getResources().getString(R.string.boundary_small), mSettingsActivity.getResources().getString(R.string.boundary_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.slide_small) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.boundary_alert_notification), mSettingsActivity.getResources().getString(R.string.button_slide));
                } else {
                    isSMSTextChecked = false;
                    analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.boundary_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.text_off), mSettingsActivity.getResources().getString(R.string.alert_small), mSettingsActivity.getResources().getString(R.string.boundary_small), mSettingsActivity.getResources().getString(R.string.boundary_alert_small) + mSettingsActivity.getResources().getString(R.string.underscore_alert) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.slide_small) + mSettingsActivity.getResources().getString(R.string.dot) + mSettingsActivity.getResources().getString(R.string.boundary_alert_notification), mSettingsActivity.getResources().getString(R.string.button_slide));
                }
                break;
        }
        // Runs for every switch, including those that fall outside the three cases, so Done always
        // reflects the latest flags.
        OnWidgetStateChange();
    }

    /**
     * Single click handler for the app bar back and Done buttons, the add-new row and the yes/no
     * buttons of the confirm dialog, chosen by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                mBaseActivity.onBackPressed();
                break;

            case R.id.add_new_alert:
                // Demo mode opens the map screen without a network check; live mode needs a
                // connection first.
                if (AppUtils.isOnline(mBaseActivity)||AppConstants.isDemoMode) {
                    BoundaryAlertMapFragment mBoundaryAlertMapFragment = new BoundaryAlertMapFragment();
                    mSettingsActivity.setFragment(mBoundaryAlertMapFragment, "BoundaryAlertMapFragment");
                } else {
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                }

                break;

            // Save runs only when at least one switch differs from its saved state.
            case R.id.btn_save:
                if (AppConstants.isDemoMode) {
                    // In demo mode, with nothing changed, return leaves the handler at once.
                    if ((isPrevPushNtifChecked == isPushNtifChecked) && (isPrevEmailChecked == isEmailChecked) && (isPrevSMSTextChecked == isSMSTextChecked)) {
                        return;
                    } else {
                        // Demo save shows a progress dialog and copies the switches into the saved
                        // flags, so Done goes grey again without any request.
                        mSettingsActivity.showProgressForDemo("Saving Changes...");
                        isPrevPushNtifChecked = mNotificationSwitch.isChecked();
                        isPrevEmailChecked = mEmailSwitch.isChecked();
                        isPrevSMSTextChecked = mSmsSwitch.isChecked();
                        OnWidgetStateChange();
                        break;
                    }
                } else {
                    // With nothing changed, the empty branch does nothing.
                    if ((isPrevPushNtifChecked == isPushNtifChecked) && (isPrevEmailChecked == isEmailChecked) && (isPrevSMSTextChecked == isSMSTextChecked)) {

                    } else {
                        if (AppUtils.isOnline(mBaseActivity)) {
                            // The activity runs the save for the "GEOFENCE" service with the three
                            // current flags and is handed this fragment; the saved flags are not
                            // updated here.
                            mSettingsActivity.callSaveNotifPrefTask(this, "GEOFENCE", isPushNtifChecked, isEmailChecked, isSMSTextChecked);
                        } else {
                            AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                        }
                    }
                }
                break;

            // Handles the confirm dialog built in createVCSAlertDialog. Yes saves through the
            // activity when online and dismisses the dialog; offline, it shows the network error
            // and leaves the dialog open so the user can retry.
            case R.id.noti_dlg_yes:
                if (AppUtils.isOnline(mBaseActivity)) {
                    isYesClicked = true;
                    mAlertDialog.dismiss();
                    mSettingsActivity.callSaveNotifPrefTask(this, "GEOFENCE", isPushNtifChecked, isEmailChecked, isSMSTextChecked);
                } else {
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                }
                break;
            // No discards the pending switch changes by dismissing the dialog and leaving the
            // screen through the activity's back handling.
            case R.id.noti_dlg_no:
                isYesClicked = false;
                mAlertDialog.dismiss();
                mBaseActivity.onBackPressed();
                break;
        }
    }

    /**
     * Confirm dialog state; these fields are filled by createVCSAlertDialog, and the yes/no clicks
     * use mAlertDialog, so the dialog must be created before those buttons can be clicked.
     */
    private AlertDialog mAlertDialog;
    private TextView yesTextView;
    private TextView noTextView;
    private AlertDialog.Builder dialogBuilder;
    private View dialogView;
    private LayoutInflater inflater;

    /**
     * Builds and shows a confirm dialog titled "Boundary Alert" from a custom layout whose yes and
     * no views send their clicks to onClick. Each call creates a new dialog and replaces the
     * stored one.
     */
    private void createVCSAlertDialog() {
        dialogBuilder = new AlertDialog.Builder(mBaseActivity);
        inflater = mBaseActivity.getLayoutInflater();
        dialogView = inflater
                .inflate(R.layout.alert_back_key_appear_dialog, null);
        yesTextView = (TextView) dialogView
                .findViewById(R.id.noti_dlg_yes);
        noTextView = (TextView) dialogView
                .findViewById(R.id.noti_dlg_no);
        TextView titleTextView = (TextView) dialogView
                .findViewById(R.id.title_dialog);

        titleTextView.setText("Boundary Alert");
        yesTextView.setOnClickListener(this);
        noTextView.setOnClickListener(this);
        dialogBuilder.setView(dialogView);
        mAlertDialog = dialogBuilder.create();
        mAlertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called by BoundaryAlertAdapter when a row's enable switch changes. In demo mode only a
     * progress dialog is shown. Otherwise an enable sends the plain body and a disable sends the
     * body with activateflag "false"; both go through ActivateDriveZoneTask, keyed by the zone's
     * service request id.
     */
    @Override
    public void onSwitchHandled(boolean isEnabled, Drivezone driveZone) {
        // The demo path returns without any request, so the row's switch keeps whatever state the
        // adapter gave it.
        if (AppConstants.isDemoMode) {
            DemoProgressDilalog.getInstance();
            DemoProgressDilalog.showProgressForDemo(getActivity(), "Saving Changes...");

        } else {
            // Both branches check the host first, because the task's progress dialog needs
            // mBaseActivity and its result handling needs the fragment attached.
            if (isEnabled) {
                if ((mBaseActivity == null) || !(isAdded())) {
                    return;
                }
                try {
                    JSONObject json = prepareBoundaryAlertJson(driveZone);
                    // The service request id identifies which zone the request applies to; the
                    // JSON body alone does not name it.
                    ActivateDriveZoneTask activateDriveZoneTask = new ActivateDriveZoneTask(mBaseActivity, json, driveZone.getServiceRequestId());
                    activateDriveZoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if ((mBaseActivity == null) || !(isAdded())) {
                    return;
                }
                try {
                    // Same task as the enable path; only the activateflag entry in the body
                    // differs.
                    JSONObject json = prepareBoundaryAlertDisableJson(driveZone);
                    ActivateDriveZoneTask activateDriveZoneTask = new ActivateDriveZoneTask(mBaseActivity, json, driveZone.getServiceRequestId());
                    activateDriveZoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the edit screen for the tapped zone, passing its saved values in a Bundle whose
     * geoUpdate flag is true. The position indexes validList, which matches the adapter because
     * the adapter was built on that list.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // The adapter item is only checked for null; the zone itself is read from validList at the
        // same position.
        if (null != mBoundaryAlertAdapter.getItem(position)) {

            Drivezone mBoundaryAlerts = validList.get(position);
            Bundle bundle = new Bundle();
            bundle.putBoolean("geoUpdate", true);
            // Centre coordinates and each address part are copied only when present, so the edit
            // screen must treat every geo* location and address key as optional.
            if (null != mBoundaryAlerts.getCircle()) {
                if (mBoundaryAlerts.getCircle().getCenter() != null) {
                    if (null != mBoundaryAlerts.getCircle().getCenter().getCoordinate()) {
                        if (null != mBoundaryAlerts.getCircle().getCenter().getCoordinate().getLatitude())
                            bundle.putDouble("geoLat", mBoundaryAlerts.getCircle().getCenter().getCoordinate().getLatitude());
                        if (null != mBoundaryAlerts.getCircle().getCenter().getCoordinate().getLongitude())
                            bundle.putDouble("geoLan", mBoundaryAlerts.getCircle().getCenter().getCoordinate().getLongitude());
                    }
                    if (null != mBoundaryAlerts.getCircle().getCenter().getAddress()) {
                        if (null != mBoundaryAlerts.getCircle().getCenter().getAddress().getStreet())
                            bundle.putString("geoStreet", mBoundaryAlerts.getCircle().getCenter().getAddress().getStreet());
                        if (null != mBoundaryAlerts.getCircle().getCenter().getAddress().getCity())
                            bundle.putString("geoCity", mBoundaryAlerts.getCircle().getCenter().getAddress().getCity());
                        if (null != mBoundaryAlerts.getCircle().getCenter().getAddress().getState())
                            bundle.putString("geoState", mBoundaryAlerts.getCircle().getCenter().getAddress().getState());
                        if (null != mBoundaryAlerts.getCircle().getCenter().getAddress().getAddressLine2())
                            bundle.putString("geoAddressLine2", mBoundaryAlerts.getCircle().getCenter().getAddress().getAddressLine2());
                        if (null != mBoundaryAlerts.getCircle().getCenter().getAddress().getCountry())
                            bundle.putString("geoCountry", mBoundaryAlerts.getCircle().getCenter().getAddress().getCountry());
                        if (null != mBoundaryAlerts.getCircle().getCenter().getAddress().getPostalCode())
                            bundle.putString("geoPostalCode", mBoundaryAlerts.getCircle().getCenter().getAddress().getPostalCode());
                        if (null != mBoundaryAlerts.getCircle().getCenter().getAddress().getSubRegion())
                            bundle.putString("geoSubRegion", mBoundaryAlerts.getCircle().getCenter().getAddress().getSubRegion());
                    }
                }
            }
            // The first schedule and the circle's radius are read without null checks, so each
            // tapped zone needs at least one schedule and a circle with a radius. Name, enable and
            // radius come from those objects.
            if (null != mBoundaryAlerts.getSchedules().get(0).getName())
                bundle.putString("geoName", mBoundaryAlerts.getSchedules().get(0).getName());
            bundle.putBoolean("enable", mBoundaryAlerts.getSchedules().get(0).isEnable());
            // String.valueOf never returns null, so the radius and in-vehicle values are always
            // put into the bundle.
            if (String.valueOf(mBoundaryAlerts.getCircle().getRadius().getValue()) != null)
                bundle.putDouble("geoRadius", mBoundaryAlerts.getCircle().getRadius().getValue());
            if (String.valueOf(mBoundaryAlerts.getInVehicleWarning()) != null)
                bundle.putBoolean("geoInVehicle", mBoundaryAlerts.getInVehicleWarning());
            if (null != mBoundaryAlerts.getAlertType())
                bundle.putString("geoAlertType", mBoundaryAlerts.getAlertType());
            if (null != mBoundaryAlerts.getServiceRequestId())
                bundle.putString("geoServiceReqId", mBoundaryAlerts.getServiceRequestId());

            // The edit fragment is added with an empty tag, unlike the map fragment which is added
            // with its class name as tag.
            BoundaryAlertGeofenceFragment geoFragment = new BoundaryAlertGeofenceFragment();
            geoFragment.setArguments(bundle);
            mSettingsActivity.setFragment(geoFragment, "");
        }

    }

    /**
     * Loads the boundary alert list and notification opt-ins. On success the list is filtered and
     * bound and the switches are set from the opt-ins. On failure the error code decides between a
     * network alert, force update, login, logout, home navigation or a plain error. Either way,
     * the saved flags are reset to the final switch positions.
     */
    public class BoundaryAlertNotify extends AsyncTask<Void, APIResponse, APIResponse> {
        /**
         * The private constructor limits construction to the enclosing fragment, through
         * fetchBoundaryAlerts and onCreateView.
         */
        private BoundaryAlertNotify() {
        }

        @Override
        public void onPreExecute() {
            // Uses the auto-dismiss variant of the progress dialog, unlike the activate and
            // deactivate tasks, which use the plain one.
            AppUtils.displayAutoDismissProgressDialog(BoundaryAlertFragment.this.getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... voidArr) {
            // Runs on a pool thread with the accountId and vin captured in onCreateView; the call
            // returns an APIResponse, or null, which falls through to the baseline reset.
            return mSettingsManager.getBoundaryAlertNoti(accountId, vin);
        }

        @Override
        public void onPostExecute(APIResponse result) {
            // The dialog is dismissed even when the fragment is gone, then the method returns so
            // no detached view is touched.
            if ((mSettingsActivity == null) || !(isAdded())) {
                AppUtils.dismissProgressDialog();
                return;
            }

            AppUtils.dismissProgressDialog();
            mTopDivider.setVisibility(View.VISIBLE);
            // Pending command results are shown each time a load finishes, not only when the view
            // is created.
            validateStatus();

            if (result != null && result.isSuccess()) {

                String response_val = result.getResponseValue();
                Gson gson = new GsonBuilder().create();
                // An empty response body shows the error text and hides the list, the same as a
                // list that filters down to nothing.
                if (response_val.length() > 0) {
                    String type;
                    Boolean b;
                    DrivezoneResponse driveZoneResponse = gson.fromJson(response_val, DrivezoneResponse.class);
                    // A null drivezones list leaves the adapter, the error text and the add-row
                    // visibility as they were. An empty one shows the error text.
                    if (driveZoneResponse.getDrivezones() != null) {
                        // The zones are copied into a new list and validList is replaced by a
                        // fresh list, so the previous adapter's data is left as it was.
                        ArrayList<Drivezone> items = new ArrayList<>(driveZoneResponse.getDrivezones());
                        validList = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            Drivezone responseDriveZone = items.get(i);
                            // Keeps zones whose first schedule name is null or not "PARKING" (any
                            // case) and that have both a service request id and a type. For
                            // example, zones named "Home", "parking" and "School", where "School"
                            // has a null type, leave only "Home". Each zone needs at least one
                            // schedule, because get(0) is called.
                            if ((responseDriveZone.getSchedules().get(0).getName() == null || !responseDriveZone.getSchedules().get(0).getName().equalsIgnoreCase("PARKING")) && (responseDriveZone.getServiceRequestId() != null) && (responseDriveZone.getType() != null)) {
                                validList.add(responseDriveZone);
                            }
                        }

                        // Visibility uses the filtered count, so PARKING entries never count
                        // toward the ten-alert limit.
                        checkForAddNewAlertVisibility();

                        // With no valid zones the error text is shown and the list view is hidden.
                        if (!(validList.size() > 0)) {
                            mErrorText.setText(BoundaryAlertFragment.this.getResources().getString(R.string.boundary_list_error));
                            mBoundaryAlertList.setVisibility(View.GONE);
                        } else {
                            mBoundaryAlertAdapter = new BoundaryAlertAdapter(mSettingsActivity, validList, BoundaryAlertFragment.this);
                            mBoundaryAlertList.setAdapter(mBoundaryAlertAdapter);
                            mBoundaryAlertAdapter.notifyDataSetChanged();
                        }
                    }

                    // The same response is parsed a second time to read the preferences; the
                    // parsed object is otherwise the same as above.
                    driveZoneResponse = gson.fromJson(response_val, DrivezoneResponse.class);

                    // getPreferences and its list are used without null checks, so a successful
                    // response is expected to carry a preferences block.
                    if (driveZoneResponse.getPreferences().getNotificationTypes().size() > 0) {
                        ArrayList<NotificationTypes> preferences = new ArrayList<>(driveZoneResponse.getPreferences().getNotificationTypes());
                        for (int j = 0; j < preferences.size(); j++) {
                            NotificationTypes item = preferences.get(j);
                            item.getCategory();
                            type = item.getType();
                            b = item.isOptIn();
                            // Each entry with a known type sets one switch from its optIn value;
                            // unknown types are ignored. These setChecked calls fire
                            // onCheckedChanged when they change a switch, which updates the
                            // current flags and logs analytics before the baseline reset below.
                            if (type.equalsIgnoreCase("EmailContact") && b.equals(true)) {
                                mEmailSwitch.setChecked(true);
                            } else if (type.equalsIgnoreCase("EmailContact") && b.equals(false)) {
                                mEmailSwitch.setChecked(false);
                            } else if (type.equalsIgnoreCase("PushNotificationAddress") && b.equals(true)) {
                                mNotificationSwitch.setChecked(true);
                            } else if (type.equalsIgnoreCase("PushNotificationAddress") && b.equals(false)) {
                                mNotificationSwitch.setChecked(false);
                            } else if (type.equalsIgnoreCase("TelephoneNumber") && b.equals(true)) {
                                mSmsSwitch.setChecked(true);
                            } else if (type.equalsIgnoreCase("TelephoneNumber") && b.equals(false)) {
                                mSmsSwitch.setChecked(false);
                            }
                        }
                    }
                } else {
                    mErrorText.setText(BoundaryAlertFragment.this.getResources().getString(R.string.boundary_list_error));
                    mBoundaryAlertList.setVisibility(View.GONE);
                }
            } else {
                // A null result skips all error handling and only resets the flags below.
                if (result != null && !result.isSuccess()) {
                    int mErrorCode = result.getErrorCode();
                    mErrorText.setText(BoundaryAlertFragment.this.getResources().getString(R.string.boundary_list_error));
                    String mErrorMessage = result.getErrorMessage();

                    // The network message is recognised by comparing it with a string resource,
                    // ignoring case; it is checked before the error codes.
                    if (mErrorMessage.equalsIgnoreCase(mSettingsActivity.getResources().getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mBaseActivity, mErrorMessage);
                    } else {
                        // Error 401 with the message "ForceUpdate" shows the force update dialog;
                        // any other 401 message sets the first-login flag, shows "Session Expired"
                        // and goes to the login screen. Error 928 runs the activity's logout task.
                        // Error 2001 hides the drawer, sets the application's svl status and goes
                        // home with the response value.
                        if (mErrorCode == 401) {
                            if (mErrorMessage.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mBaseActivity.navigateToLoginScreen();
                            }
                        } else if (mErrorCode == 928) {
                            mBaseActivity.new LogoutTask().execute();
                        } else if (mErrorCode == 2001) {

                            Utils.setShouldHideDrawerLayout(true);
                            TorneVioApplication application = (TorneVioApplication) mBaseActivity.getApplicationContext();
                            application.setSvlStatus(true);
                            mBaseActivity.navigateToHomeScreen(result.getResponseValue().toString());

                        } else {
                            AppUtils.showAPIError(mBaseActivity, mErrorMessage);
                        }
                    }
                }
            }

            // Both flag sets are taken from the switches after all the setChecked calls above, so
            // a fresh load always leaves Done grey.
            isPrevPushNtifChecked = mNotificationSwitch.isChecked();
            isPrevEmailChecked = mEmailSwitch.isChecked();
            isPrevSMSTextChecked = mSmsSwitch.isChecked();

            isPushNtifChecked = isPrevPushNtifChecked;
            isEmailChecked = isPrevEmailChecked;
            isSMSTextChecked = isPrevSMSTextChecked;

            OnWidgetStateChange();
        }
    }


    /**
     * Sends an activate or disable request for one zone. The body and service request id are fixed
     * at construction, so every run needs a new instance. On success it may start the status poll,
     * then shows a processing alert that reloads the list when dismissed; errors go through the
     * same code table as the list load.
     */
    public class ActivateDriveZoneTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private String serviceRequestID;
        private JSONObject json;
        private Context mContext;


        public ActivateDriveZoneTask(Context context, JSONObject json, String serviceRequestID) {
            mContext = context;
            this.json = json;
            this.serviceRequestID = serviceRequestID;

        }

        @Override
        public void onPreExecute() {
            // Uses the fragment's activity field rather than the stored context for the progress
            // dialog.
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            // accountId and vin come from the enclosing fragment at run time, not from the
            // constructor.
            return mSettingsManager.activateBoundaryAlertRequest(json, serviceRequestID, accountId, vin);
        }

        @Override
        public void onPostExecute(APIResponse response) {

            // With the fragment detached or its view destroyed, it returns before dismissing the
            // progress dialog or touching any UI.
            if ((mSettingsActivity == null) || !(isAdded())) {
                return;
            }
            AppUtils.dismissProgressDialog();
            validateStatus();

            if (response != null && response.isSuccess()) {
                // MODEL_YEAR must hold a decimal integer; Integer.parseInt throws on null or
                // non-numeric text. For example, "2019" starts the status poll and "2017" skips
                // it, showing only the processing alert.
                if (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018) {
                    new BoundaryEnableDisableStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // The list is reloaded only after the user dismisses the processing alert, through
                // the dialog's dismiss listener.
                AppUtils.showAlertWithListner(getActivity(), mSettingsActivity.getResources().getString(R.string.processing), mSettingsActivity.getResources().getString(R.string.alert_update_message)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fetchBoundaryAlerts();
                    }
                });
            } else {
                if (response != null && !response.isSuccess()) {
                    int mErrorCode = response.getErrorCode();
                    String mErrorMessage = response.getErrorMessage();

                    if (mErrorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mSettingsActivity, mErrorMessage);
                    } else {
                        if (mErrorCode == 401) {
                            if (mErrorMessage.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mSettingsActivity.navigateToLoginScreen();
                            }
                        } else if (mErrorCode == 928) {
                            mSettingsActivity.new LogoutTask().execute();
                        } else if (mErrorCode == 2001) {

                            Utils.setShouldHideDrawerLayout(true);
                            TorneVioApplication application = (TorneVioApplication) mSettingsActivity.getApplicationContext();
                            application.setSvlStatus(true);
                            mSettingsActivity.navigateToHomeScreen(response.getResponseValue().toString());

                        } else {
                            AppUtils.showAPIError(mSettingsActivity, mErrorMessage);
                        }
                    }
                }
            }
        }


    }

    /**
     * Sends an update request for one zone in the background, keyed by its service request id. It
     * uses a raw AsyncTask, so doInBackground takes and returns Object. The result is not
     * inspected; completion only dismisses the progress dialog.
     */
    public class UpdateDriveZoneTask extends AsyncTask {
        private Context mContext;
        private String serviceRequestID;
        private JSONObject json;


        public UpdateDriveZoneTask(Context context, JSONObject json, String serviceRequestID) {
            mContext = context;
            this.json = json;
            this.serviceRequestID = serviceRequestID;
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public Object doInBackground(Object... objects) {
            // Raw Object parameters are ignored; the body, id, accountId and vin are all read from
            // fields.
            return mSettingsManager.updateBoundaryAlertRequest(json, serviceRequestID, accountId, vin);
        }

        @Override
        public void onPostExecute(Object response) {
            // Only attachment is checked here, not mSettingsActivity.
            if (!(isAdded())) {
                return;
            }
            AppUtils.dismissProgressDialog();
        }


    }

    /**
     * Sends a deactivate request for one zone, used by the swipe delete. On success it shows a
     * processing alert whose dismissal reloads the list; errors use the same code table as the
     * other tasks, except there is no status poll.
     */
    public class DeActivateDriveZoneTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private String serviceRequestID;
        private JSONObject json;
        private Context mContext;


        public DeActivateDriveZoneTask(Context context, JSONObject json, String serviceRequestID) {
            mContext = context;
            this.json = json;
            this.serviceRequestID = serviceRequestID;
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            // The body comes from the caller; the swipe delete passes the one built by
            // prepareBoundaryAlertJson.
            return mSettingsManager.deActivateBoundaryAlertRequest(json, serviceRequestID, accountId, vin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            if ((mSettingsActivity == null) || !(isAdded())) {
                return;
            }
            AppUtils.dismissProgressDialog();
            validateStatus();

            // Only a non-null, successful response shows the processing alert; a null response
            // shows nothing.
            if (response != null && response.isSuccess())

            {


                // The dialog returned by the alert helper is given a dismiss listener, so
                // fetchBoundaryAlerts runs after the user closes it, not when the request
                // finishes.
                AppUtils.showAlertWithListner(getActivity(), mSettingsActivity.getResources().getString(R.string.processing), mSettingsActivity.getResources().getString(R.string.alert_update_message)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        fetchBoundaryAlerts();
                    }
                });

            } else {
                if (response != null && !response.isSuccess()) {
                    int mErrorCode = response.getErrorCode();
                    String mErrorMessage = response.getErrorMessage();

                    if (mErrorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mSettingsActivity, mErrorMessage);
                    } else {
                        if (mErrorCode == 401) {
                            if (mErrorMessage.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                mSettingsActivity.navigateToLoginScreen();
                            }
                        } else if (mErrorCode == 928) {
                            mSettingsActivity.new LogoutTask().execute();
                        } else if (mErrorCode == 2001) {

                            Utils.setShouldHideDrawerLayout(true);
                            TorneVioApplication application = (TorneVioApplication) mSettingsActivity.getApplicationContext();
                            application.setSvlStatus(true);
                            mSettingsActivity.navigateToHomeScreen(response.getResponseValue().toString());

                        } else {
                            AppUtils.showAPIError(mSettingsActivity, mErrorMessage);
                        }
                    }
                }
            }


        }


    }

    /**
     * Creates a new zone from a JSON body in the background, then reloads the list regardless of
     * the result. It is a raw AsyncTask, so its result arrives as Object and is not inspected.
     */
    public class CreateDriveZoneTask extends AsyncTask {
        private JSONObject json;
        private Context mContext;


        public CreateDriveZoneTask(Context context, JSONObject json) {
            mContext = context;
            this.json = json;

        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(mBaseActivity);

        }

        @Override
        public Object doInBackground(Object... objects) {
            return mSettingsManager.createBoundaryAlertRequest(json, accountId, vin);
        }

        @Override
        public void onPostExecute(Object response) {

            if ((mSettingsActivity == null) || !(isAdded())) {
                return;
            }
            AppUtils.dismissProgressDialog();
            // Reloading after any outcome keeps the list, its count and the add-row visibility in
            // step with the server.
            fetchBoundaryAlerts();

        }
    }


    /**
     * Polls the remote request status for "geofence" and records the outcome for the boundary
     * alert. The fragment shows the message itself when visible; otherwise the result stays in
     * preferences for validateStatus. It has no progress UI and no lifecycle guard before reading
     * the result.
     */
    public class BoundaryEnableDisableStatus extends AsyncTask<Void, APIResponse, APIResponse> {
        private BoundaryEnableDisableStatus() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public APIResponse doInBackground(Void... voidArr) {
            // Calls the "geofence" status endpoint on a pool thread using the vin captured in
            // onCreateView.
            return mVehicleControlManager.getRemoteRequestStatus(vin, "geofence");
        }

        @Override
        public void onPostExecute(APIResponse result) {


            if (result != null && result.isSuccess()) {
                try {
                    // getResponseValue must be JSON text; invalid text throws JSONException, which
                    // is caught below so nothing is recorded.
                    JSONObject json = new JSONObject(result.getResponseValue());
                    // optString returns an empty string for missing keys, so a missing
                    // executedStatus falls into the failure branch and a missing requestedState
                    // matches neither state.
                    String executedStatus = json.optString("executedStatus");
                    String requestedState = json.optString("requestedState");
                    String name = json.optString("name");

                    // contains is case-sensitive here, unlike the equalsIgnoreCase tests
                    // elsewhere; for example, "EXECUTED_SUCCESS" counts as success and "success"
                    // does not.
                    if (executedStatus.contains("SUCCESS")) {
                        if (requestedState.equalsIgnoreCase("ACTIVEGeofence")) {
                            // The lower-case "success" still matches validateStatus, which
                            // compares ignoring case.
                            preferences.put("BOUNDARY_ENABLE_STATUS", "success");
                            preferences.put("BOUNDARY_ENABLE_NAME", name);
                            // When visible, the message is shown now and the key is reset at once
                            // so validateStatus does not show it again; when hidden, the stored
                            // "success" waits for validateStatus.
                            if (BoundaryAlertFragment.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + name + " was successfully activated on your vehicle.");
                                preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
                            }
                        }
                        if (requestedState.equalsIgnoreCase("INACTIVEGeofence")) {
                            preferences.put("BOUNDARY_DISABLE_STATUS", "success");
                            preferences.put("BOUNDARY_DISABLE_NAME", name);
                            if (BoundaryAlertFragment.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + name + " was successfully deactivated on your vehicle.");
                                preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
                            }
                        }
                    } else {
                        // The failure keys mirror the success keys with a _FAILED suffix, and the
                        // name goes to *_NAME_FAILED, which validateStatus uses in its failure
                        // messages.
                        if (requestedState.equalsIgnoreCase("ACTIVEGeofence")) {
                            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "success");
                            preferences.put("BOUNDARY_ENABLE_NAME_FAILED", name);
                            if (BoundaryAlertFragment.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + name + " failed to get activated on your vehicle.");
                                preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
                            }
                        }
                        if (requestedState.equalsIgnoreCase("INACTIVEGeofence")) {
                            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "success");
                            preferences.put("BOUNDARY_DISABLE_NAME_FAILED", name);
                            if (BoundaryAlertFragment.this.isVisible()) {
                                AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + name + " failed to get deactivated on your vehicle.");
                                preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
                            }
                        }
                    }


                } catch (JSONException e) {
                    // A parse failure is printed and nothing is stored, so no status message
                    // appears for this request.
                    e.printStackTrace();
                }


            }
        }
    }
}
