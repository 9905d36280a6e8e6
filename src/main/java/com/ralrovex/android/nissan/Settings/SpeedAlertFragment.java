/*
 * Drives the speed alert settings screen: it loads the vehicle's speed alerts and the alert
 * notification preferences, lists the alerts newest first in a swipe-to-delete list, and lets the
 * user toggle push, email and text delivery. onCreateView wires the views and then either feeds a
 * built-in sample response (demo mode) or starts SpeedAlertGetNotification, whose result goes
 * through parseSpeedAlertinfo into jsonArray, the adapter and the three switches. Switch changes
 * update the current flags, and the Done button turns blue while those flags differ from the saved
 * baseline kept in the isPrev flags. Swipe deletes and per-alert toggles run DeleteSpeedAlert and
 * UpdateSpeedAlertTask, which share serviceRequestId, the request bodies and jsonArray with the
 * fragment through the static accessors. Every network task calls validateStatus, which shows and
 * clears status messages left in SecurePreferences.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.SpeedAlertAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenu;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenuCreator;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenuItem;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenuListView;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.NotificationTypes;
import com.ralrovex.android.nissan.Objects.SpeedAlertResponse;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DemoProgressDilalog;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for list item taps, clicks on the add row, Done button and dialog buttons, changes on
 * the three delivery switches, and per-alert switch changes reported back by SpeedAlertAdapter
 * through onSwitchHandled.
 */
public class SpeedAlertFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, SpeedAlertAdapter.switchHandler {
    private static final String TAG = "SpeedAlertFragment";
    private VehicleControlManager mVehicleControlManager;
    private BaseActivity mSettingsActivity;
    private SettingsActivity mSettingAlerts;
    private RelativeLayout mAddSpeedLayout;
    private ImageButton imgHamburgerMenu;
    private TextView mDoneButton;
    private SwipeMenuListView mSpeedAlertList;
    public SpeedAlertAdapter adapter;
    private SettingsManager mSettingsManager;
    public String userVin;
    public String accountId;
    /**
     * Count of alerts in jsonArray as of the last visibility check; it decides whether the
     * add-alert row is shown.
     */
    private int mSpeedAlertsSize;
    /**
     * Id of the alert being deleted or updated; the swipe handler and onSwitchHandled set it, and
     * DeleteSpeedAlert and UpdateSpeedAlertTask read it in doInBackground, so it has to be set
     * before those tasks are started.
     */
    public String serviceRequestId;
    private ImageView backarrowActionbarImageview;
    /**
     * Body for the delete request, rebuilt by deleteSpeedAlertJSON on each live swipe-delete
     * before DeleteSpeedAlert starts.
     */
    private JSONObject deleteParamsObj = new JSONObject();
    private SwitchCompat mNotificationSwitch;
    private SwitchCompat mEmailSwitch, mSmsSwitch;
    private boolean isYesClicked = false;
    /**
     * Current state of the three delivery switches, kept in step by onCheckedChanged and sent when
     * preferences are saved.
     */
    private boolean isPushNtifChecked = false;
    private boolean isEmailChecked = false;
    private boolean isSMSTextChecked = false;
    /**
     * Baseline of the three delivery switches as last loaded or saved; OnWidgetStateChange
     * compares the current flags against these to colour the Done button.
     */
    private boolean isPrevPushNtifChecked = false;
    private boolean isPrevEmailChecked = false;
    private boolean isPrevSMSTextChecked = false;
    public SecurePreferences securePreferences;
    /**
     * Alerts shown in the list, in the order the adapter displays them; list positions from swipes
     * and deletes index into this array, so it is replaced only by parsing or sorting and then
     * handed to a new adapter.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * Body for the update request: the alert object with its first schedule's enable flag changed,
     * set by onSwitchHandled and read by UpdateSpeedAlertTask.
     */
    private JSONObject updateParamsObj = new JSONObject();
    private TextView yesTextView;
    private TextView noTextView;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog mAlertDialog;
    private LayoutInflater inflater;
    private View dialogView;
    /**
     * Unit name passed to the adapter for showing thresholds; filled from preferences in
     * onCreateView, with a default when none is stored.
     */
    public String distanceUnit;
    public String country;
    private AnalyticsData analytics;

    // Static accessors used by the listeners and background tasks.
    public static int toPixels(SpeedAlertFragment fragment, int dp) {
        // Converts dp to pixels through the fragment's display metrics so the swipe menu creator
        // can size its delete item.
        return fragment.dp2px(dp);
    }

    public static JSONArray getJsonArray(SpeedAlertFragment fragment) {
        return fragment.jsonArray;
    }

    public static void runStatusValidation(SpeedAlertFragment fragment) {
        fragment.validateStatus();
    }

    public static void updateAddAlertVisibility(SpeedAlertFragment fragment) {
        fragment.checkForAddNewAlertVisibility();
    }

    public static void applySpeedAlertResponse(SpeedAlertFragment fragment, String response) {
        fragment.parseSpeedAlertinfo(response);
    }

    public static boolean getPushNtifChecked(SpeedAlertFragment fragment) {
        return fragment.isPushNtifChecked;
    }

    /**
     * Each setter in this group stores the value on the fragment and returns the same value it was
     * given, so callers can use the call as an expression.
     */
    public static boolean setPushNtifChecked(SpeedAlertFragment fragment, boolean isPushNtifChecked) {
        fragment.isPushNtifChecked = isPushNtifChecked;
        return isPushNtifChecked;
    }

    public static SwitchCompat getNotificationSwitch(SpeedAlertFragment fragment) {
        return fragment.mNotificationSwitch;
    }

    public static boolean getEmailChecked(SpeedAlertFragment fragment) {
        return fragment.isEmailChecked;
    }

    public static boolean setEmailChecked(SpeedAlertFragment fragment, boolean isEmailChecked) {
        fragment.isEmailChecked = isEmailChecked;
        return isEmailChecked;
    }

    public static SwitchCompat getEmailSwitch(SpeedAlertFragment fragment) {
        return fragment.mEmailSwitch;
    }

    public static boolean getSMSTextChecked(SpeedAlertFragment fragment) {
        return fragment.isSMSTextChecked;
    }

    public static boolean setSMSTextChecked(SpeedAlertFragment fragment, boolean isSMSTextChecked) {
        fragment.isSMSTextChecked = isSMSTextChecked;
        return isSMSTextChecked;
    }

    public static SwitchCompat getSmsSwitch(SpeedAlertFragment fragment) {
        return fragment.mSmsSwitch;
    }

    public static boolean setPrevPushNtifChecked(SpeedAlertFragment fragment, boolean isPrevPushNtifChecked) {
        fragment.isPrevPushNtifChecked = isPrevPushNtifChecked;
        return isPrevPushNtifChecked;
    }

    /**
     * Replaces the fragment's jsonArray with a new sorted array; any adapter still holding the old
     * array does not see the new order, which is why callers build a fresh adapter afterwards.
     */
    public static void sortSpeedAlerts(SpeedAlertFragment fragment) throws JSONException {
        fragment.SortListInDecendignStartDate();
    }

    public static boolean setPrevEmailChecked(SpeedAlertFragment fragment, boolean isPrevEmailChecked) {
        fragment.isPrevEmailChecked = isPrevEmailChecked;
        return isPrevEmailChecked;
    }

    public static boolean setPrevSMSTextChecked(SpeedAlertFragment fragment, boolean isPrevSMSTextChecked) {
        fragment.isPrevSMSTextChecked = isPrevSMSTextChecked;
        return isPrevSMSTextChecked;
    }

    public static JSONObject getUpdateParamsObj(SpeedAlertFragment fragment) {
        return fragment.updateParamsObj;
    }

    public static VehicleControlManager getVehicleControlManager(SpeedAlertFragment fragment) {
        return fragment.mVehicleControlManager;
    }

    public static BaseActivity getSettingsActivity(SpeedAlertFragment fragment) {
        return fragment.mSettingsActivity;
    }

    public static SwipeMenuListView getSpeedAlertList(SpeedAlertFragment fragment) {
        return fragment.mSpeedAlertList;
    }

    public static JSONObject getDeleteParamsObj(SpeedAlertFragment fragment) {
        return fragment.deleteParamsObj;
    }

    /**
     * Swaps in a whole new delete body rather than editing the existing one.
     */
    public static JSONObject setDeleteParamsObj(SpeedAlertFragment fragment, JSONObject deleteParamsObj) {
        fragment.deleteParamsObj = deleteParamsObj;
        return deleteParamsObj;
    }

    public static JSONObject buildDeleteSpeedAlertJSON(SpeedAlertFragment fragment) {
        return fragment.deleteSpeedAlertJSON();
    }

    public static SettingsManager getSettingsManager(SpeedAlertFragment fragment) {
        return fragment.mSettingsManager;
    }

    /**
     * Shows the add-alert row only while fewer than three alerts exist: with 2 alerts it stays
     * visible, with 3 it is hidden.
     */
    private void checkForAddNewAlertVisibility() {
        // A null array, as when the response has no speedAlertsList, leaves the row and the stored
        // count as they were.
        if (jsonArray != null && jsonArray.length() >= 0) {
            mSpeedAlertsSize = jsonArray.length();
            if (mSpeedAlertsSize < 3) {
                mAddSpeedLayout.setVisibility(View.VISIBLE);
            } else {
                mAddSpeedLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds and shows a yes/no dialog titled Speed Alert from a shared layout; both buttons route
     * to onClick, where yes saves the current preferences and no dismisses and goes back.
     */
    private void createVCSAlertDialog() {
        dialogBuilder = new AlertDialog.Builder(mSettingsActivity);
        inflater = mSettingsActivity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.alert_back_key_appear_dialog, null);
        yesTextView = (TextView) dialogView.findViewById(R.id.noti_dlg_yes);
        noTextView = (TextView) dialogView.findViewById(R.id.noti_dlg_no);
        TextView mTextViewTitle = (TextView) dialogView.findViewById(R.id.title_dialog);
        mTextViewTitle.setText("Speed Alert");
        yesTextView.setOnClickListener(this);
        noTextView.setOnClickListener(this);
        dialogBuilder.setView(dialogView);
        // The dialog is kept in mAlertDialog so onClick can dismiss it when either button is
        // pressed.
        mAlertDialog = dialogBuilder.create();
        mAlertDialog.show();
    }

    /**
     * Copies each alert object into a list, sorts it with the start-date comparator, and rebuilds
     * jsonArray from the sorted list, so the array reference changes.
     */
    private void SortListInDecendignStartDate() throws JSONException {
        List list = new ArrayList();
        list.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.getJSONObject(i));
        }
        // Collections.sort is stable, so alerts the comparator treats as equal, including ones
        // whose dates fail to parse, keep their relative order.
        Collections.sort(list, new compareSpeedAlertStartDates());
        jsonArray = new JSONArray(list);
    }

    /**
     * Orders alerts by the startDateTime of their first schedule, latest first.
     */
    public class compareSpeedAlertStartDates implements Comparator<JSONObject> {
        private compareSpeedAlertStartDates() {}

        @Override
        public int compare(JSONObject o1, JSONObject o2) {
            // Stays 0 when anything below throws, such as a missing schedules array or an
            // unparseable date, so that pair of alerts is treated as equal.
            int result = 0;
            try {
                // Only the first schedule of each alert is used for ordering; optJSONArray returns
                // null when the key is missing, which throws here and falls through to the catch.
                JSONArray speedScheduleList1 = o1.optJSONArray("schedules");
                JSONObject speedScheduleObject1 = speedScheduleList1.optJSONObject(0);
                JSONArray speedScheduleList2 = o2.optJSONArray("schedules");
                JSONObject speedScheduleObject2 = speedScheduleList2.optJSONObject(0);
                String o1StartDate = speedScheduleObject1.optString("startDateTime");
                String o2StartDate = speedScheduleObject2.optString("startDateTime");
                // get the most recent date at the top.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
                // Both dates are read in the same GMT zone, so their order depends only on the
                // date-time text the pattern reads.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date date1 = formatter.parse(o1StartDate);
                Date date2 = formatter.parse(o2StartDate);
                // Comparing date2 to date1 reverses the natural order: if alert A starts before
                // alert B, compare(A, B) is positive and B sorts ahead of A.
                result = date2.compareTo(date1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Builds the delete request body as an object with a single speedRequest entry holding an
     * authorizationKey value.
     */
    private JSONObject deleteSpeedAlertJSON() {
        JSONObject parentObject = new JSONObject();
        try {
            JSONObject object = new JSONObject();
            // accumulate on a key not yet present stores the value just as put would, so each
            // object ends with one entry.
            object.accumulate("authorizationKey", "1234");
            parentObject.accumulate("speedRequest", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building fails the returned object is empty, and the swipe handler's length check
        // then skips the delete request.
        return parentObject;
    }

    /**
     * applyDimension scales dp by the screen density and the cast drops any fraction; for example
     * 60 dp at density 2.0 gives 120 px, and 60 dp at density 1.5 gives 90 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Reads a speed alert response twice: Gson maps it to SpeedAlertResponse for the notification
     * preferences, and org.json pulls out speedAlertsList for the list, so both views of the same
     * text stay in step.
     */
    private void parseSpeedAlertinfo(String jsonObject) {
        Gson gson = new GsonBuilder().create();
        // An empty response changes nothing: the list, the add row and the switches keep their
        // previous state.
        if (jsonObject.length() > 0) {
            SpeedAlertResponse response = gson.fromJson(jsonObject, SpeedAlertResponse.class);
            try {
                JSONObject jsonObjectUpdate = new JSONObject(jsonObject);
                // optJSONArray gives null when the list key is missing, which later checks treat
                // as no alerts.
                jsonArray = jsonObjectUpdate.optJSONArray("speedAlertsList");
                // The add row is updated before sorting because only the count matters for it.
                checkForAddNewAlertVisibility();

                // With one alert no sorting is needed; with none the old adapter is left in place.
                if (jsonArray != null && jsonArray.length() > 0) {
                    if (jsonArray.length() > 1) {
                        SortListInDecendignStartDate();
                    }
                    // A new adapter is built on the sorted array because sorting replaced
                    // jsonArray; the fragment is passed so per-alert switch changes come back
                    // through onSwitchHandled.
                    adapter = new SpeedAlertAdapter(mSettingsActivity, jsonArray, distanceUnit, this);
                    mSpeedAlertList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each notification type sets one switch; setChecked fires onCheckedChanged only when
            // the state actually changes, so loading can update the current flags and send
            // analytics events.
            if (response.getPreferences().getNotificationTypes().size() > 0) {
                List<NotificationTypes> result = new ArrayList(response.getPreferences().getNotificationTypes());
                // Entries are applied in response order, so if one type appears twice the later
                // entry's optIn decides the switch state.
                for (int i = 0; i < result.size(); i++) {
                    NotificationTypes types = result.get(i);
                    String category = types.getCategory();
                    String type = types.getType();
                    Boolean optIn = types.isOptIn();

                    // Type names are matched ignoring case; any type other than the three handled
                    // here is skipped.
                    if (type.equalsIgnoreCase("EmailContact") && optIn.equals(Boolean.valueOf(true))) {
                        System.out.println("ssstypespeed1" + type);
                        System.out.println("sssoptinspeed1" + optIn);
                        mEmailSwitch.setChecked(true);
                    } else if (type.equalsIgnoreCase("EmailContact") && optIn.equals(Boolean.valueOf(false))) {
                        System.out.println("ssstypespeed1" + type);
                        System.out.println("sssoptinspeed1" + optIn);
                        mEmailSwitch.setChecked(false);
                    } else if (type.equalsIgnoreCase("PushNotificationAddress") && optIn.equals(Boolean.valueOf(true))) {
                        System.out.println("ssstypespeed2" + type);
                        System.out.println("sssoptinspeed2" + optIn);
                        mNotificationSwitch.setChecked(true);
                    } else if (type.equalsIgnoreCase("PushNotificationAddress") && optIn.equals(Boolean.valueOf(false))) {
                        System.out.println("ssstypespeed2" + type);
                        System.out.println("sssoptinspeed2" + optIn);
                        mNotificationSwitch.setChecked(false);
                    } else if (type.equalsIgnoreCase("TelephoneNumber") && optIn.equals(Boolean.valueOf(true))) {
                        System.out.println("ssstypespeed3" + type);
                        System.out.println("sssoptinspeed3" + optIn);
                        mSmsSwitch.setChecked(true);
                    } else if (type.equalsIgnoreCase("TelephoneNumber") && optIn.equals(Boolean.valueOf(false))) {
                        System.out.println("ssstypespeed3" + type);
                        System.out.println("sssoptinspee3d" + optIn);
                        mSmsSwitch.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Demo-mode load: turns all three switches on, records that state as both current and
     * baseline, then parses the given sample response like a live one.
     */
    private void saveDemoSpeedAlertGetresponse(String response) {
        if (response != null && !response.isEmpty()) {
            // Setting each switch fires onCheckedChanged, which briefly makes the flags differ
            // from the baseline; the baseline is copied from them just below so the Done button
            // ends grey.
            mNotificationSwitch.setChecked(true);
            mEmailSwitch.setChecked(true);
            mSmsSwitch.setChecked(true);
            isPushNtifChecked = mNotificationSwitch.isChecked();
            isEmailChecked = mEmailSwitch.isChecked();
            isSMSTextChecked = mSmsSwitch.isChecked();
            // Baseline equals current here, so OnWidgetStateChange below paints the Done button
            // grey.
            isPrevPushNtifChecked = isPushNtifChecked;
            isPrevEmailChecked = isEmailChecked;
            isPrevSMSTextChecked = isSMSTextChecked;
            OnWidgetStateChange();
            // Parsing runs after the baseline is set, so if the sample's optIn values differ from
            // the switches' on state the Done button turns blue again.
            parseSpeedAlertinfo(response);
        }
    }

    /**
     * Shows any pending status message left in SecurePreferences by earlier remote requests and
     * clears it, so each message appears once; a flag counts as pending when its value equals
     * SUCCESS ignoring case.
     */
    private void validateStatus() {
        // The same pattern repeats for every key below: check for a pending flag, show the
        // matching message, then write failure to mark it as shown.
        if (securePreferences.getString("DOORLOCK_STATUS") != null && securePreferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_lock_success));
            securePreferences.put("DOORLOCK_STATUS", "failure");
        }
        if (securePreferences.getString("DOORUNLOCK_STATUS") != null && securePreferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_unlock_success));
            securePreferences.put("DOORUNLOCK_STATUS", "failure");
        }
        // Keys ending in _FAILED use the same SUCCESS marker to mean a failure message is pending,
        // so the marker value does not say whether the request succeeded.
        if (securePreferences.getString("DOORLOCK_STATUS_FAILED") != null && securePreferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_lock_failure));
            securePreferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("DOORUNLOCK_STATUS_FAILED") != null && securePreferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_unlock_failure));
            securePreferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("LIGHTS_STATUS") != null && securePreferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.light_success));
            securePreferences.put("LIGHTS_STATUS", "failure");
        }
        if (securePreferences.getString("LIGHTS_STATUS_FAILED") != null && securePreferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.light_failure));
            securePreferences.put("LIGHTS_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("HORNLIGHTS_STATUS") != null && securePreferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.horn_success));
            securePreferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if (securePreferences.getString("HORNLIGHTS_STATUS_FAILED") != null && securePreferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.horn_failure));
            securePreferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("CLIMATEON_STATUS") != null && securePreferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_on_success));
            securePreferences.put("CLIMATEON_STATUS", "failure");
        }
        if (securePreferences.getString("CLIMATEON_STATUS_FAILED") != null && securePreferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_on_failure));
            securePreferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("CLIMATEOFF_STATUS") != null && securePreferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_off_success));
            securePreferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if (securePreferences.getString("CLIMATEOFF_STATUS_FAILED") != null && securePreferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_off_failure));
            securePreferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("CHARGING_STATUS") != null && securePreferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.charging_success));
            securePreferences.put("CHARGING_STATUS", "failure");
        }
        if (securePreferences.getString("CHARGING_STATUS_FAILED") != null && securePreferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.charging_failure));
            securePreferences.put("CHARGING_STATUS_FAILED", "failure");
        }
        // Curfew, speed and boundary messages include the alert name stored under a matching name
        // key next to each status key.
        if (securePreferences.getString("CURFEW_ENABLE_STATUS") != null && securePreferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert " + securePreferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            securePreferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("CURFEW_DISABLE_STATUS") != null && securePreferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert " + securePreferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            securePreferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert " + securePreferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            securePreferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert " + securePreferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            securePreferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }
        // SpeedEnableDisableStatus writes these speed keys; when the fragment was not visible at
        // that moment, the message waits here until the next validation.
        if (securePreferences.getString("SPEED_ENABLE_STATUS") != null && securePreferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert " + securePreferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            securePreferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("SPEED_DISABLE_STATUS") != null && securePreferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert " + securePreferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            securePreferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (securePreferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && securePreferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert " + securePreferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            securePreferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && securePreferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert " + securePreferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            securePreferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("BOUNDARY_ENABLE_STATUS") != null && securePreferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + securePreferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            securePreferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("BOUNDARY_DISABLE_STATUS") != null && securePreferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + securePreferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            securePreferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + securePreferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            securePreferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + securePreferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            securePreferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        // Valet messages come from string resources rather than names stored in preferences.
        if (securePreferences.getString("VALET_ENABLE_STATUS") != null && securePreferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_enable_success));
            securePreferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (securePreferences.getString("VALET_DISABLE_STATUS") != null && securePreferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_disable_success));
            securePreferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if (securePreferences.getString("VALET_ENABLE_STATUS_FAILED") != null && securePreferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_enable_failure));
            securePreferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePreferences.getString("VALET_DISABLE_STATUS_FAILED") != null && securePreferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_disable_failure));
            securePreferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }

    /**
     * Colours the Done button blue when any of the three switches differs from its saved baseline
     * and grey when all match, signalling whether there is anything to save.
     */
    public void OnWidgetStateChange() {
        if (isPrevPushNtifChecked != isPushNtifChecked || isPrevEmailChecked != isEmailChecked || isPrevSMSTextChecked != isSMSTextChecked) {
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
        } else {
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
        }
    }

    /**
     * Captures the host activity and adjusts its font scale as soon as the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity makes this cast throw.
        mSettingsActivity = (BaseActivity) getActivity();
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Skipped once the view is destroyed, when mSettingsActivity has been cleared, so late
        // switch events do not touch the activity.
        if (mSettingsActivity != null) {
            // Each case records the new switch state and sends an analytics event whose action
            // label names the channel and whether it was turned on or off.
            switch (buttonView.getId()) {
                case R.id.speed_emailswitch:
                    if (isChecked) {
                        isEmailChecked = true;

                        analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.speed_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.email_on),mSettingsActivity.getResources().getString(R.string.alert_small),mSettingsActivity.getResources().getString(R.string.speed_small),mSettingsActivity.getResources().getString(R.string.speed_alert_small)+mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+mSettingsActivity.getResources().getString(R.string.slide_small)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.speed_alert_notification),mSettingsActivity.getResources().getString(R.string.button_slide));
                    } else {
                        isEmailChecked = false;
                        analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.speed_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.email_off),mSettingsActivity.getResources().getString(R.string.alert_small),mSettingsActivity.getResources().getString(R.string.speed_small),mSettingsActivity.getResources().getString(R.string.speed_alert_small)+mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+mSettingsActivity.getResources().getString(R.string.slide_small)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.speed_alert_notification),mSettingsActivity.getResources().getString(R.string.button_slide));
                    }
                    break;
                case R.id.speed_notificationswitch:
                    if (isChecked) {
                        isPushNtifChecked = true;
                        analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.speed_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.push_on),mSettingsActivity.getResources().getString(R.string.alert_small),mSettingsActivity.getResources().getString(R.string.speed_small),mSettingsActivity.getResources().getString(R.string.speed_alert_small)+mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+mSettingsActivity.getResources().getString(R.string.slide_small)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.speed_alert_notification),mSettingsActivity.getResources().getString(R.string.button_slide));
                    } else {
                        isPushNtifChecked = false;
                        analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.speed_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.push_off),mSettingsActivity.getResources().getString(R.string.alert_small),mSettingsActivity.getResources().getString(R.string.speed_small),mSettingsActivity.getResources().getString(R.string.speed_alert_small)+mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+mSettingsActivity.getResources().getString(R.string.slide_small)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.speed_alert_notification),mSettingsActivity.getResources().getString(R.string.button_slide));
                    }
                    break;
                case R.id.speed_smsswitch:
                    if (isChecked) {
                        isSMSTextChecked = true;
                        analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.speed_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.text_on),mSettingsActivity.getResources().getString(R.string.alert_small),mSettingsActivity.getResources().getString(R.string.speed_small),mSettingsActivity.getResources().getString(R.string.speed_alert_small)+mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+mSettingsActivity.getResources().getString(R.string.slide_small)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.speed_alert_notification),mSettingsActivity.getResources().getString(R.string.button_slide));
                    } else {
                        isSMSTextChecked = false;
                        analytics.actionTrackalertPageTracking(mSettingsActivity.getResources().getString(R.string.speed_alert_small), mSettingsActivity.getResources().getString(R.string.slidebutton_speed) + mSettingsActivity.getResources().getString(R.string.text_off),mSettingsActivity.getResources().getString(R.string.alert_small),mSettingsActivity.getResources().getString(R.string.speed_small),mSettingsActivity.getResources().getString(R.string.speed_alert_small)+mSettingsActivity.getResources().getString(R.string.underscore_alert)+mSettingsActivity.getResources().getString(R.string.dot)+mSettingsActivity.getResources().getString(R.string.slide_small)+mSettingsActivity.getResources().getString(R.string.dot)+ mSettingsActivity.getResources().getString(R.string.speed_alert_notification),mSettingsActivity.getResources().getString(R.string.button_slide));
                    }
                    break;
            }
            // Re-evaluates the Done button colour after every switch change, including changes
            // made while parsing a response.
            OnWidgetStateChange();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the dialog yes and no buttons, the add-alert row and the Done button, which all
        // route to this one listener.
        switch (v.getId()) {
            // Yes dismisses the dialog and saves the current switch flags for the SPEED_ALERT
            // service, but only when online.
            case R.id.noti_dlg_yes:
                isYesClicked = true;
                mAlertDialog.dismiss();
                if (AppUtils.isOnline(mSettingsActivity)) {
                    mSettingAlerts.callSaveNotifPrefTask(SpeedAlertFragment.this,"SPEED_ALERT",isPushNtifChecked,isEmailChecked,isSMSTextChecked);
                } else {
                    AppUtils.showAPIError(mSettingsActivity, getString(R.string.no_network_connection));
                }
                break;
            // No dismisses the dialog and leaves the screen without saving.
            case R.id.noti_dlg_no:
                isYesClicked = false;
                mAlertDialog.dismiss();
                mSettingsActivity.onBackPressed();
                break;
            // Opens an empty AddSpeedAlertFragment to create an alert; demo mode allows this
            // offline.
            case R.id.add_new_alert:
                if (AppUtils.isOnline(mSettingsActivity) || AppConstants.isDemoMode) {
                    AddSpeedAlertFragment addSpeedAlertFragment = new AddSpeedAlertFragment();
                    mSettingsActivity.setFragment(addSpeedAlertFragment, "");
                } else {
                    AppUtils.showAPIError(mSettingsActivity, getString(R.string.no_network_connection));
                }
                break;
            // Done saves only when at least one switch differs from its baseline; with no change
            // the press does nothing.
            case R.id.btn_save:
                // Demo mode shows a saving progress message and moves the baseline to the current
                // switch states, which turns the Done button grey, without any network call.
                if (AppConstants.isDemoMode) {
                    if (isPrevPushNtifChecked != isPushNtifChecked || isPrevEmailChecked != isEmailChecked || isPrevSMSTextChecked != isSMSTextChecked) {
                        mSettingsActivity.showProgressForDemo("Saving Changes...");
                        isPrevPushNtifChecked = mNotificationSwitch.isChecked();
                        isPrevEmailChecked = mEmailSwitch.isChecked();
                        isPrevSMSTextChecked = mSmsSwitch.isChecked();
                        OnWidgetStateChange();
                    }
                } else {
                    // Live mode hands the three flags to the host activity's save task when
                    // online, or shows a no-network error.
                    if (isPrevPushNtifChecked != isPushNtifChecked || isPrevEmailChecked != isEmailChecked || isPrevSMSTextChecked != isSMSTextChecked) {
                        if (AppUtils.isOnline(mSettingsActivity)) {
                            mSettingAlerts.callSaveNotifPrefTask(SpeedAlertFragment.this,"SPEED_ALERT",isPushNtifChecked,isEmailChecked,isSMSTextChecked);
                        } else {
                            AppUtils.showAPIError(mSettingsActivity, getString(R.string.no_network_connection));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the screen: reads the account, vehicle and unit settings, wires the list, swipe
        // menu, switches and Done button, then loads data and shows pending statuses.
        View rootView = inflater.inflate(R.layout.speed_alert_fragment, container, false);
        analytics = new AnalyticsData(getActivity());
        // The VIN and account id read here are sent with every speed alert request the tasks make.
        securePreferences = SecurePreferences.getInstance(getContext());
        userVin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        distanceUnit = securePreferences.getString(Utils.DISTANCE_UNIT);
        country = securePreferences.getString(Utils.COUNTRY);
        // Falls back to Miles when no unit is stored; for Canada it becomes Kilometers unless the
        // user has changed settings.
        if (distanceUnit == null) {
            distanceUnit = "Miles";
            // The United States branch keeps the Miles default, so only Canada changes the result.
            if (country.equalsIgnoreCase("United States")) {
                if (!Utils.isSettingsChanged) {
                    distanceUnit = "Miles";
                }
            } else if (country.equalsIgnoreCase("Canada")) {
                if (!Utils.isSettingsChanged) {
                    distanceUnit = "Kilometers";
                }
            }
        }
        mSettingsActivity = (BaseActivity) getActivity();
        mSettingsManager = new SettingsManager(getActivity());
        // The host must also be a SettingsActivity, since save requests go through its
        // callSaveNotifPrefTask.
        mSettingAlerts = (SettingsActivity) getActivity();
        mAddSpeedLayout = (RelativeLayout) rootView.findViewById(R.id.addalert_layout);
        mVehicleControlManager = new VehicleControlManager(mSettingsActivity);
        TextView mAddSpeed = (TextView) rootView.findViewById(R.id.add_new_alert);
        mAddSpeed.setOnClickListener(this);
        ((BaseActivity) getActivity()).initAppBar(true, true, false, false, false, false);
        ((BaseActivity) getActivity()).setTitle(getString(R.string.speed_alerts));
        // The menu and Done button live in the activity's app bar, not in this fragment's layout,
        // so they are looked up on the activity.
        imgHamburgerMenu = (ImageButton) mSettingsActivity.findViewById(R.id.menu);
        imgHamburgerMenu.setVisibility(View.GONE);
        mDoneButton = (TextView) mSettingsActivity.findViewById(R.id.btn_save);
        mDoneButton.setVisibility(View.VISIBLE);
        // The Done button starts grey because nothing has changed yet.
        mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
        mDoneButton.setOnClickListener(this);
        mSpeedAlertList = (SwipeMenuListView) rootView.findViewById(R.id.speed_alert_list);
        mSpeedAlertList.setOnItemClickListener(this);
        // Gives every row a single delete item 60 dp wide, so a menu click always arrives with
        // index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                int value = toPixels(SpeedAlertFragment.this, 60);
                item1.setWidth(value);
                item1.setIcon(R.drawable.delete);
                menu.addMenuItem(item1);

            }
        };
        // set creator
        mSpeedAlertList.setMenuCreator(creator);
        mSpeedAlertList
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // Index 0 is the delete item, the only one the creator adds.
                        if (index == 0) {
                            // Demo mode deletes locally: it sorts the array as the adapter shows
                            // it, removes the swiped row, and rebuilds the adapter on the
                            // resulting array.
                            if (AppConstants.isDemoMode) {
                                try {
                                    if (SpeedAlertFragment.getJsonArray(SpeedAlertFragment.this) != null && SpeedAlertFragment.getJsonArray(SpeedAlertFragment.this).length() > 0) {
                                        // Sorting first keeps the swiped position pointing at the
                                        // same alert the user saw, since the adapter was built
                                        // from a sorted array.
                                        if (SpeedAlertFragment.getJsonArray(SpeedAlertFragment.this).length() > 1) {
                                            sortSpeedAlerts(SpeedAlertFragment.this);
                                        }
                                        SpeedAlertFragment.getJsonArray(SpeedAlertFragment.this).remove(position);
                                        // A new adapter is needed because sorting replaced
                                        // jsonArray with a new array object.
                                        adapter = new SpeedAlertAdapter(SpeedAlertFragment.getSettingsActivity(SpeedAlertFragment.this), SpeedAlertFragment.getJsonArray(SpeedAlertFragment.this), distanceUnit, SpeedAlertFragment.this);
                                        SpeedAlertFragment.getSpeedAlertList(SpeedAlertFragment.this).setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Live mode reads the swiped alert's serviceRequestId from the
                                // adapter item; if that fails, the previous value stays in
                                // serviceRequestId.
                                try {
                                    JSONObject object = new JSONObject(adapter.getItem(position).toString());
                                    serviceRequestId = object.optString("serviceRequestId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // A fresh delete body is built for each swipe; the request
                                    // runs only if the body is non-empty.
                                    setDeleteParamsObj(SpeedAlertFragment.this, buildDeleteSpeedAlertJSON(SpeedAlertFragment.this));
                                    if (getDeleteParamsObj(SpeedAlertFragment.this).length() > 0) {
                                        // The position is kept in the task so the same row can be
                                        // removed from jsonArray after the server confirms.
                                        new DeleteSpeedAlert(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Returning true tells the list the click was handled.
                        return true;
                    }
                });

        // set SwipeListener
        mSpeedAlertList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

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
        mSpeedAlertList
                .setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
                    @Override
                    public void onMenuOpen(int position) {
                    }

                    @Override
                    public void onMenuClose(int position) {
                    }
                });
        // Listeners are attached before any data is loaded, so switch changes made while parsing
        // go through onCheckedChanged.
        mNotificationSwitch = (SwitchCompat) rootView.findViewById(R.id.speed_notificationswitch);
        mEmailSwitch = (SwitchCompat) rootView.findViewById(R.id.speed_emailswitch);
        mSmsSwitch = (SwitchCompat) rootView.findViewById(R.id.speed_smsswitch);
        mNotificationSwitch.setOnCheckedChangeListener(this);
        mEmailSwitch.setOnCheckedChangeListener(this);
        mSmsSwitch.setOnCheckedChangeListener(this);
        if (AppConstants.isDemoMode) {
            // Demo mode feeds a built-in response with three opted-in delivery types and two
            // alerts, so the screen works without a network connection.
            saveDemoSpeedAlertGetresponse("{ \"preferences\" : { \"serviceName\" : \"SPEED_ALERT\", " +
                    "\"notificationTypes\" : [ { \"type\" : \"EmailContact\", \"category\" : \"HTML\", \"optIn\" : true }, " +
                    "{ \"type\" : \"TelephoneNumber\", \"category\" : \"SMS\", \"optIn\" : true }, { \"type\" : \"PushNotificationAddress\", \"category\" : \"DEFAULT\", \"optIn\" : true } ] }, " +
                    "\"speedAlertsList\" : [ { \"status\" : \"SUCCESS\", \"statusChangeDateTime\" : \"2017-08-20T22:10:08-05:00\", \"onDeviceStatus\" : true, \"ignitionCycleReport\" : false, " +
                    "\"serviceType\" : \"SPEED_ALERT\", \"activationDateTime\" : null, \"speedThreshold\" : { \"value\" : 25, \"type\" : \"MPH\" }, " +
                    "\"schedules\" : [ { \"enable\" : true, \"rrules\" : null, \"startDateTime\" : \"2017-08-20T22:09:59-05:00\", \"duration\" : \"PT1H0M0.000S\", \"priority\" : 0, \"name\" : \"Speed Limit 25 MPH\", \"endDateTime\" : \"2020-08-19T22:09:59-05:00\" } ], " +
                    "\"serviceRequestId\" : \"37265790-861E-11E7-9898-0050569C36EA\" }, { \"status\" : \"SUCCESS\", \"statusChangeDateTime\" : \"2017-08-20T22:11:13-05:00\", \"onDeviceStatus\" : false, " +
                    "\"ignitionCycleReport\" : false, \"serviceType\" : \"SPEED_ALERT\", \"activationDateTime\" : null, \"speedThreshold\" : { \"value\" : 40, \"type\" : \"MPH\" }, \"schedules\" : [ { \"enable\" : true, " +
                    "\"rrules\" : null, \"startDateTime\" : \"2017-08-20T22:11:03-05:00\", \"duration\" : \"PT1H0M0.000S\", \"priority\" : 0, \"name\" : \"Speed Limit 40 MPH\", " +
                    "\"endDateTime\" : \"2020-08-19T22:11:03-05:00\" } ], \"serviceRequestId\" : \"5D3191C0-861E-11E7-989D-0050569C36EA\" } ] }");

        } else {
            // Live mode fetches alerts and preferences in the background; the result arrives in
            // SpeedAlertGetNotification.onPostExecute.
            new SpeedAlertGetNotification().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        // Any pending status message from earlier remote requests is shown as soon as the screen
        // opens.
        validateStatus();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so async callbacks and switch events arriving after the view is gone see null
        // and skip their UI work.
        mSettingsActivity = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row opens AddSpeedAlertFragment with that alert's JSON under
        // speed_alert_selected, so the same screen used for adding also edits.
        if (adapter.getItem(position) != null) {
            AddSpeedAlertFragment addSpeedAlertFragment = new AddSpeedAlertFragment();
            Bundle bundle = new Bundle();
            bundle.putString("speed_alert_selected", adapter.getItem(position).toString());
            addSpeedAlertFragment.setArguments(bundle);
            mSettingsActivity.setFragment(addSpeedAlertFragment, "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the activity reference that onDestroyView clears when the fragment comes back.
        mSettingsActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onSwitchHandled(boolean isChecked, JSONObject object) {
        // Called by the adapter when a row's switch changes; demo mode only shows a saving message
        // and sends nothing.
        if (AppConstants.isDemoMode) {
            DemoProgressDilalog.getInstance().showProgressForDemo(mSettingsActivity, "Saving Changes...");
        } else {
            // The alert's id and body are captured now for UpdateSpeedAlertTask to send.
            serviceRequestId = object.optString("serviceRequestId");
            // Only the first schedule's enable flag is changed, matching the comparator, which
            // also reads only the first schedule.
            if (object.optJSONArray("schedules") != null) {
                JSONObject topSchedules = object.optJSONArray("schedules").optJSONObject(0);
                try {
                    topSchedules.put("enable", isChecked);
                    // optJSONObject returns null both when rrules is missing and when it is JSON
                    // null, so a null rrules is removed from the body rather than sent.
                    if (topSchedules.optJSONObject("rrules") == null) {
                        topSchedules.remove("rrules");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The object from the adapter is edited in place and then used as the whole update
            // body.
            updateParamsObj = object;
            if (updateParamsObj.length() > 0) {
                new UpdateSpeedAlertTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }
    }

    /**
     * Loads alerts and notification preferences for the stored account and VIN, then parses them
     * and resets the switch baseline.
     */
    public class SpeedAlertGetNotification extends AsyncTask<Void, APIResponse, APIResponse> {
        private SpeedAlertGetNotification() {}

        @Override
        public void onPreExecute() {
            // Shows a progress dialog that dismisses itself, while onPostExecute also dismisses it
            // explicitly.
            AppUtils.displayAutoDismissProgressDialog(mSettingsActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return getSettingsManager(SpeedAlertFragment.this).getSpeedAlertNotify(accountId, userVin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // Work is skipped when the view is destroyed or the fragment detached; the progress
            // dialog is still dismissed either way.
            if (getSettingsActivity(SpeedAlertFragment.this) != null && isAdded()) {
                AppUtils.dismissProgressDialog();
                // Pending status messages are shown before the response is applied.
                runStatusValidation(SpeedAlertFragment.this);
                if (response != null && response.isSuccess()) {
                    String value = response.getResponseValue();
                    applySpeedAlertResponse(SpeedAlertFragment.this, value);
                } else if (response != null) {
                    int errorCode = response.getErrorCode();
                    String errorMessage = response.getErrorMessage();
                    // The error text is compared to the app's network message ignoring case, and a
                    // match shows the network alert instead of the generic error.
                    if (errorMessage.equalsIgnoreCase(getSettingsActivity(SpeedAlertFragment.this).getResources().getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getSettingsActivity(SpeedAlertFragment.this), errorMessage);
                    } else if (errorCode == 401) {
                        // A 401 whose message is ForceUpdate asks for an app update; any other 401
                        // marks the next login as a first login, reports the expired session and
                        // goes to the login screen.
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(getSettingsActivity(SpeedAlertFragment.this), "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(getSettingsActivity(SpeedAlertFragment.this), "Session Expired", Toast.LENGTH_SHORT).show();
                            getSettingsActivity(SpeedAlertFragment.this).navigateToLoginScreen();
                        }
                    } else if (errorCode == 928) {
                        // Code 928 starts the activity's logout task.
                        BaseActivity mActivity = getSettingsActivity(SpeedAlertFragment.this);
                        mActivity.new LogoutTask().execute();
                    } else  if (errorCode == 2001) {
                        // Code 2001 hides the drawer, sets the application's svl status, and goes
                        // to the home screen with the response value.
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getSettingsActivity(SpeedAlertFragment.this).getApplicationContext()).setSvlStatus(true);
                        getSettingsActivity(SpeedAlertFragment.this).navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(getSettingsActivity(SpeedAlertFragment.this), errorMessage);
                    }
                }
                // After any result, the current flags and the baseline are both taken from the
                // switches, so changes made while parsing count as saved and the Done button ends
                // grey.
                setPushNtifChecked(SpeedAlertFragment.this, getNotificationSwitch(SpeedAlertFragment.this).isChecked());
                setEmailChecked(SpeedAlertFragment.this, getEmailSwitch(SpeedAlertFragment.this).isChecked());
                setSMSTextChecked(SpeedAlertFragment.this, getSmsSwitch(SpeedAlertFragment.this).isChecked());

                setPrevPushNtifChecked(SpeedAlertFragment.this, getPushNtifChecked(SpeedAlertFragment.this));
                setPrevEmailChecked(SpeedAlertFragment.this, getEmailChecked(SpeedAlertFragment.this));
                setPrevSMSTextChecked(SpeedAlertFragment.this, getSMSTextChecked(SpeedAlertFragment.this));

                OnWidgetStateChange();
            } else {
                // When detached, only the progress dialog is dismissed.
                AppUtils.dismissProgressDialog();
            }
        }
    }

    /**
     * Sends the edited alert from updateParamsObj with serviceRequestId, and on confirmed delivery
     * for newer vehicles polls the remote request status once.
     */
    public class UpdateSpeedAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private UpdateSpeedAlertTask() {}

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(getSettingsActivity(SpeedAlertFragment.this));
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // updateParamsObj and serviceRequestId are read when the background work runs, so they
            // must already hold the intended alert.
            return getSettingsManager(SpeedAlertFragment.this).updateSpeedAlert(getUpdateParamsObj(SpeedAlertFragment.this), serviceRequestId, accountId, userVin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // Skips UI work when the view is gone or the fragment detached.
            if (getSettingsActivity(SpeedAlertFragment.this) != null && isAdded()) {
                AppUtils.dismissProgressDialog();
                runStatusValidation(SpeedAlertFragment.this);
                if (response != null && response.isSuccess()) {
                    String responseValue = response.getResponseValue();
                    // An empty or missing response body on success shows nothing.
                    if (responseValue != null && responseValue.length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseValue);
                            // Only a messageDeliveryStatus of Success, ignoring case, counts as
                            // delivered; any other value shows no message.
                            String comparableMessageDeliveryStatus = jsonObject.optString("messageDeliveryStatus");
                            if (comparableMessageDeliveryStatus.equalsIgnoreCase("Success")) {
                                AppUtils.showAlertWithListner(getSettingsActivity(SpeedAlertFragment.this), getSettingsActivity(SpeedAlertFragment.this).getResources().getString(R.string.processing), getSettingsActivity(SpeedAlertFragment.this).getResources().getString(R.string.alert_update_message));
                                // Models of year 2018 and later get a follow-up status check; for
                                // example 2019 triggers it and 2017 does not.
                                if (Integer.parseInt(securePreferences.getString(Utils.MODEL_YEAR)) >= 2018) {
                                    new SpeedEnableDisableStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response != null) {
                    int errorCode = response.getErrorCode();
                    String errorMessage = response.getErrorMessage();
                    // Error handling matches the load task: network message, then 401, 928, 2001,
                    // then a generic error.
                    if (errorMessage.equalsIgnoreCase(getSettingsActivity(SpeedAlertFragment.this).getResources().getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getSettingsActivity(SpeedAlertFragment.this), errorMessage);
                    } else if (errorCode == 401) {
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(getSettingsActivity(SpeedAlertFragment.this), "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(getSettingsActivity(SpeedAlertFragment.this), "Session Expired", Toast.LENGTH_SHORT).show();
                            getSettingsActivity(SpeedAlertFragment.this).navigateToLoginScreen();
                        }
                    } else if (errorCode == 928) {
                        BaseActivity mActivity = getSettingsActivity(SpeedAlertFragment.this);
                        mActivity.new LogoutTask().execute();
                    } else  if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getSettingsActivity(SpeedAlertFragment.this).getApplicationContext()).setSvlStatus(true);
                        getSettingsActivity(SpeedAlertFragment.this).navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(getSettingsActivity(SpeedAlertFragment.this), errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Deletes the alert named by serviceRequestId and, once delivery is confirmed, removes its row
     * and reloads the list.
     */
    public class DeleteSpeedAlert extends AsyncTask<Void, APIResponse, APIResponse> {
        /**
         * List position of the swiped row, captured when the task is created.
         */
        public int position;

        public DeleteSpeedAlert(int pos) {
            position = pos;
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(getSettingsActivity(SpeedAlertFragment.this));
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Sends the delete body and id held by the fragment when the background work runs.
            return getSettingsManager(SpeedAlertFragment.this).deleteSpeedAlert(getDeleteParamsObj(SpeedAlertFragment.this), serviceRequestId, accountId, userVin);
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // Skips UI work when the view is gone or the fragment detached.
            if (getSettingsActivity(SpeedAlertFragment.this) != null && isAdded()) {
                AppUtils.dismissProgressDialog();
                runStatusValidation(SpeedAlertFragment.this);
                if (response != null && response.isSuccess()) {
                    String responseValue = response.getResponseValue();
                    if (responseValue != null && responseValue.length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseValue);
                            String comparableMessageDeliveryStatus = jsonObject.optString("messageDeliveryStatus");
                            if (comparableMessageDeliveryStatus.equalsIgnoreCase("Success")) {
                                // The row is removed locally right away, so the list and add row
                                // update before the reload finishes.
                                SpeedAlertFragment.getJsonArray(SpeedAlertFragment.this).remove(position);
                                // The adapter shares jsonArray's array object, so removing from it
                                // here is what the list shows after the notify.
                                adapter.notifyDataSetChanged();
                                // Recounts alerts; for example going from 3 alerts to 2 brings the
                                // add-alert row back.
                                updateAddAlertVisibility(SpeedAlertFragment.this);
                                // Shows the processing message; dismissing it triggers a fresh
                                // load of alerts and preferences from the server.
                                AppUtils.showAlertWithListner(getSettingsActivity(SpeedAlertFragment.this), getSettingsActivity(SpeedAlertFragment.this).getResources().getString(R.string.processing), getSettingsActivity(SpeedAlertFragment.this).getResources().getString(R.string.alert_update_message)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        new SpeedAlertGetNotification().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response != null) {
                    // Errors use the same order as the other tasks: network message, 401, 928,
                    // 2001, then generic.
                    int errorCode = response.getErrorCode();
                    String errorMessage = response.getErrorMessage();
                    if (errorMessage.equalsIgnoreCase(getSettingsActivity(SpeedAlertFragment.this).getResources().getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getSettingsActivity(SpeedAlertFragment.this), errorMessage);
                    } else if (errorCode == 401) {
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(getSettingsActivity(SpeedAlertFragment.this), "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(getSettingsActivity(SpeedAlertFragment.this), "Session Expired", Toast.LENGTH_SHORT).show();
                            getSettingsActivity(SpeedAlertFragment.this).navigateToLoginScreen();
                        }
                    } else if (errorCode == 928) {
                        BaseActivity mActivity = getSettingsActivity(SpeedAlertFragment.this);
                        mActivity.new LogoutTask().execute();
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getSettingsActivity(SpeedAlertFragment.this).getApplicationContext()).setSvlStatus(true);
                        getSettingsActivity(SpeedAlertFragment.this).navigateToHomeScreen(response.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(getSettingsActivity(SpeedAlertFragment.this), errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Polls the speed remote-request status once and records the outcome as pending status flags,
     * showing the message at once if the fragment is visible.
     */
    public class SpeedEnableDisableStatus extends AsyncTask<Void, APIResponse, APIResponse> {
        private SpeedEnableDisableStatus() {}

        @Override
        public void onPreExecute() {

        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Asks for the latest remote request status of type speed for the stored VIN.
            return getVehicleControlManager(SpeedAlertFragment.this).getRemoteRequestStatus(userVin, "speed");
        }

        @Override
        public void onPostExecute(APIResponse result) {
            // A failed or null result records nothing.
            if (result != null && result.isSuccess()) {
                try {
                    JSONObject obj = new JSONObject(result.getResponseValue());
                    String status = obj.optString("executedStatus");
                    String requestedState = obj.optString("requestedState");
                    String name = obj.optString("name");
                    // contains is case-sensitive, so only an executedStatus containing SUCCESS in
                    // capitals takes the success branch; anything else takes the failure branch.
                    if (status.contains("SUCCESS")) {
                        // The requested state chooses between the activation and deactivation
                        // keys; a state matching neither records nothing.
                        if (requestedState.equalsIgnoreCase("ACTIVESpeed")) {
                            // The flag and alert name are stored first so validateStatus can show
                            // the message later if the fragment is not visible now.
                            securePreferences.put("SPEED_ENABLE_STATUS", "success");
                            securePreferences.put("SPEED_ENABLE_NAME", name);
                            // When visible the message shows immediately and the flag is reset to
                            // failure, so validateStatus does not show it a second time.
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(getSettingsActivity(SpeedAlertFragment.this), "The Speed Alert " + name + " was successfully activated on your vehicle.");
                                securePreferences.put("SPEED_ENABLE_STATUS", "failure");
                            }
                        }
                        // Deactivation uses its own pair of keys, so both messages can be pending
                        // at once.
                        if (requestedState.equalsIgnoreCase("INACTIVESpeed")) {
                            securePreferences.put("SPEED_DISABLE_STATUS", "success");
                            securePreferences.put("SPEED_DISABLE_NAME", name);
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(getSettingsActivity(SpeedAlertFragment.this), "The Speed Alert " + name + " was successfully deactivated on your vehicle.");
                                securePreferences.put("SPEED_DISABLE_STATUS", "failure");
                            }
                        }
                    } else {
                        // Failure outcomes use the _FAILED keys with the same success marker
                        // meaning a message is pending.
                        if (requestedState.equalsIgnoreCase("ACTIVESpeed")) {
                            securePreferences.put("SPEED_ENABLE_STATUS_FAILED", "success");
                            securePreferences.put("SPEED_ENABLE_NAME_FAILED", name);
                            // As on success, the failure message is shown now only when visible
                            // and its flag reset; otherwise it waits for the next validateStatus.
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(getSettingsActivity(SpeedAlertFragment.this), "The Speed Alert " + name + " failed to get activated on your vehicle.");
                                securePreferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
                            }
                        }
                        // Failed deactivation is stored under its own keys, separate from failed
                        // activation.
                        if (requestedState.equalsIgnoreCase("INACTIVESpeed")) {
                            securePreferences.put("SPEED_DISABLE_STATUS_FAILED", "success");
                            securePreferences.put("SPEED_DISABLE_NAME_FAILED", name);
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(getSettingsActivity(SpeedAlertFragment.this), "The Speed Alert " + name + " failed to get deactivated on your vehicle.");
                                securePreferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
