/*
 * Lets the user pick push, email and SMS alerts for seven rows (21 switches), loading the stored
 * choices from the server, or from a fixed JSON string in demo mode, and sending changes when the
 * activity's Done button is tapped. Two flag sets hold the state: isPrev flags keep the last
 * loaded or saved values, Enable flags follow the switches through onCheckedChanged, and
 * OnWidgetStateChange colors Done blue while any pair differs. The model year decides which rows
 * show and whether the climate row maps to the cabinTempSetting keys (2018 on) or the hvacOn keys.
 * A successful save reloads the server state through NotificationPreferenceTask1.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.Customviews.ToolTipView;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.NotificationPrefences;
import com.ralrovex.android.nissan.Objects.Owner;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DemoProgressDilalog;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is its own listener for the info icons (View.OnClickListener) and for every
 * preference switch (CompoundButton.OnCheckedChangeListener), so taps and toggles are dispatched
 * by view id in onClick and onCheckedChanged. It depends on its host being a SettingsActivity:
 * onAttach and onCreateView cast getActivity() to that type and then call its app-bar, navigation
 * and logout members, so attaching it to any other activity throws ClassCastException.
 */
public class NotificationAlertFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static String TAG = NotificationAlertFragment.class.getSimpleName();
    private ListView mSpeedAlertList;
    private ArrayList<AlertType> alertList;
    private TextView mAddAlertTextView;
    private String[] alertNames;
    private String[] alertStatus;
    private TextView mUpdateButton;
    private SettingsActivity mSettingsActivity;
    /**
     * Model year parsed from the MODEL_YEAR preference in onCreateView; it is 0 until then. It is
     * compared against fixed years throughout: 2018 and later routes the climate-control switches
     * to the cabinTempSetting flags and JSON keys, earlier years route them to the hvacOn ones. A
     * stored value that is not a number makes the parse throw NumberFormatException and the view
     * is never built.
     */
    public int modelYearNumber = 0;
    private ArrayList textViewList;
    /**
     * Raw MODEL_YEAR string as read in onCreateView; every numeric comparison uses modelYearNumber
     * instead.
     */
    private String modelYear;
    /**
     * Vehicle identifier read through AppUtils.fetchVINFromPrefs; the update request and its uvi
     * key use this value, while both fetch tasks read the userVin preference directly, so the two
     * sources must agree for a save and its reload to address the same vehicle.
     */
    private String vin;


    //Notification prefences
    private Switch mPluginNotifySwitch;
    /**
     * Switches come in rows of three, push, email and SMS, for seven rows: plug-in reminder,
     * charge-on, vehicle activity, cabin temperature, battery status, battery heater and climate
     * control. Each one is bound in initViews with this fragment as its listener, so any later
     * programmatic setChecked that changes a switch's state also runs onCheckedChanged.
     */
    private Switch mPluginEmailSwitch;
    private Switch mPluginSMSSwitch;
    private Switch mChargeOnNotifySwitch;
    private Switch mChargeOnEmailSwitch;
    private Switch mChargeOnSMSSwitch;
    /**
     * Server client; each task's doInBackground replaces it with a new instance built on the host
     * activity, so it holds a value only once a task has started.
     */
    private SettingsManager mSettingsManager;
    private Gson gson;
    /**
     * Last fetch result, written on the background thread by NotificationPreferenceTask or
     * NotificationPreferenceTask1 and handed back to their onPostExecute.
     */
    private APIResponse mGetNotificationRes;
    /**
     * Last update result; if building the request throws JSONException, the update task returns
     * whatever this held before, which is null until one update has completed.
     */
    private APIResponse mUpdateNotificationRes;
    private Switch mVehicleActyNotifySwitch;
    private Switch mVehicleActyEmailSwitch;
    private Switch mVehicleActySmsSwitch;
    private Switch mCabinTempNotifySwitch;
    private Switch mCabinTempEmailSwitch;
    private Switch mCabinTempSmsSwitch;
    private Switch mBatteryStatusNotifySwitch;
    private Switch mBatteryStatusEmailSwitch;
    private Switch mBatteryStatusSmsSwitch;
    private Switch mBatteryHeaterNotifySwitch;
    private Switch mBatteryHeaterEmailSwitch;
    private Switch mBatteryHeaterSmsSwitch;
    /**
     * Climate-control row. The same three switches feed different flags by model year:
     * cabinTempSetting flags for 2018 and later, hvacOn flags for earlier years, in loading,
     * toggling, the demo save and the request body alike.
     */
    private Switch mClimateControlNotifySwitch;
    private Switch mClimateControlEmailSwitch;
    private Switch mClimateControlSmsSwitch;
    /**
     * Cabin temperature setting values as loaded from the server; no switch writes them.
     * setNotificationPrefsUI only ever sets them to true, prepareUpdateNotificationData sends them
     * under the cabinTempSetting keys, and for 2018 and later those keys are then replaced by the
     * climate-control switch states.
     */
    private boolean isCabinTempSettingApple = false;
    private boolean isCabinTempSettingEmail = false;
    private boolean isCabinTempSettingSms = false;
    /**
     * Baseline flags: each channel's value as last loaded by setNotificationPrefsUI or, in demo
     * mode, as last saved. Comparing them with the matching Enable flags tells Done whether there
     * is anything to send. There are eight groups of three, one more than there are switch rows,
     * because the climate row maps to either the cabinTempSetting or the hvacOn group.
     */
    private boolean isPrevPlugInReminderApple = false;
    private boolean isPrevPlugInReminderEmail = false;
    private boolean isPrevPlugInReminderSms = false;
    private boolean isPrevVehicleChargeApple = false;
    private boolean isPrevVehicleChargeEmail = false;
    private boolean isPrevVehicleChargeSms = false;
    private boolean isPrevChargeStatusApple = false;
    private boolean isPrevChargeStatusEmail = false;
    private boolean isPrevChargeStatusSms = false;
    private boolean isPrevCabinTempApple = false;
    private boolean isPrevCabinTempEmail = false;
    private boolean isPrevCabinTempSms = false;
    private boolean isPrevCabinTempSettingApple = false;
    private boolean isPrevCabinTempSettingEmail = false;
    private boolean isPrevCabinTempSettingSms = false;
    private boolean isPrevChargeCompleteApple = false;
    private boolean isPrevChargeCompleteEmail = false;
    private boolean isPrevChargeCompleteSms = false;
    private boolean isPrevHeaterStatusApple = false;
    private boolean isPrevHeaterStatusEmail = false;
    private boolean isPrevHeaterStatusSms = false;
    private boolean isPrevHvacOnApple = false;
    private boolean isPrevHvacOnEmail = false;
    private boolean isPrevHvacOnSms = false;
    /**
     * Current-state flags, written only in onCheckedChanged whenever a switch changes, whether the
     * user moved it or setNotificationPrefsUI checked it. A switch that never fires its listener
     * leaves its flag at false.
     */
    private boolean isPlugInReminderAppleEnable = false;
    private boolean isPlugInReminderEmailEnable = false;
    private boolean isPlugInReminderSmsEnable = false;
    private boolean isVehicleChargeAppleEnable = false;
    private boolean isVehicleChargeEmailEnable = false;
    private boolean isVehicleChargeSmsEnable = false;
    private boolean isChargeStatusAppleEnable = false;
    private boolean isChargeStatusEmailEnable = false;
    private boolean isChargeStatusSmsEnable = false;
    private boolean isCabinTempAppleEnable = false;
    private boolean isCabinTempEmailEnable = false;
    private boolean isCabinTempSmsEnable = false;
    /**
     * Set only by the climate-control switches, and only when the model year is 2018 or later; for
     * earlier years they keep their initial false.
     */
    private boolean isCabinTempSettingAppleEnable = false;
    private boolean isCabinTempSettingEmailEnable = false;
    private boolean isCabinTempSettingSmsEnable = false;
    private boolean isChargeCompleteAppleEnable = false;
    private boolean isChargeCompleteEmailEnble = false;
    private boolean isChargeCompleteSmsEnable = false;
    private boolean isHeaterStatusAppleEnable = false;
    private boolean isHeaterStatusEmailEnable = false;
    private boolean isHeaterStatusSmsEnable = false;
    /**
     * Set only by the climate-control switches when the model year is before 2018.
     */
    private boolean isHvacOnAppleEnable = false;
    private boolean isHvacOnEmailEnable = false;
    private boolean isHvacOnSmsEnable = false;
    private LinearLayout cabintempSettingLayout;


    /**
     * Info icons; initViews registers this fragment as their click listener, and onClick shows a
     * tooltip anchored on whichever icon was tapped.
     */
    private ImageView batteryHeaterInfo;
    private ImageView batteryStatusInfo;
    private ImageView climateControlInfo;
    private ImageView vehicleActivityInfo;
    private ImageView cabinTempSettingInfo;
    /**
     * Rows hidden in onCreateView by model year: cabinTempLayout below 2018, batteryHeater outside
     * 2013 to 2015.
     */
    private LinearLayout cabinTempLayout;
    private LinearLayout batteryHeater;
    private TextView climateControlTextView;
    private ImageView plugin_info;
    private ImageView charge_on_info;
    private ImageView cabin_temp_info;

    /**
     * Analytics helper built on the host activity in onCreateView; it records one page state per
     * view creation and one setting action per switch change.
     */
    private AnalyticsData analytics;

    //Shared preferences
    private SecurePreferences preferences;


    /**
     * Runs before onCreateView: stores the host as a SettingsActivity and lets it adjust font
     * scale from the attaching context's configuration.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a SettingsActivity; any other activity throws
        // ClassCastException here.
        mSettingsActivity = (SettingsActivity) getActivity();
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /**
     * Builds the screen in a fixed order: read the model year, set up the app bar and Done button,
     * hide rows by model year, bind every view in initViews, then load preferences. initViews must
     * run before the demo-mode parse because setNotificationPrefsUI calls setChecked on the
     * switches it binds, and preferences must be assigned before validateStatus reads it near the
     * end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_preferences_layout, container, false);
        // The cast host is stored again, then the stored model year string is parsed into the
        // field; a missing or non-numeric value throws at that point.
        mSettingsActivity = (SettingsActivity) getActivity();
        //Model year number
        modelYearNumber = Integer.valueOf(SecurePreferences.getInstance(mSettingsActivity).getString(Utils.MODEL_YEAR));

        // Analytics and the Gson parser are created per view so they exist before onCheckedChanged
        // and parseNotificationPreference first use them.
        analytics = new AnalyticsData(mSettingsActivity);


        gson = new GsonBuilder().create();
        mSettingsActivity.initAppBar(true, false, false, true, false, false);
        mSettingsActivity.setTitle(getString(R.string.notifications));

        // Done is looked up in the activity, not in the inflated view, because it sits in the
        // activity's app bar; its color is the only cue of pending changes and its click listener
        // is the only path on this screen that starts a save.
        mUpdateButton = (TextView) mSettingsActivity.findViewById(R.id.done);


        cabinTempLayout = (LinearLayout) view.findViewById(R.id.cabin_temp_layout);
        batteryHeater = (LinearLayout) view.findViewById(R.id.battery_heater_layout);

        climateControlTextView = (TextView) view.findViewById(R.id.climate_control);

        // Model years up to 2017 replace the climate row title with the climate_control_title
        // string; from 2018 the layout's own text stays.
        if (this.modelYearNumber <= 2017) {
            climateControlTextView.setText(getResources().getString(R.string.climate_control_title));
        }

        // Battery heater row shows only for model years 2013 through 2015: 2014 passes both tests
        // and stays visible, while 2016 meets the first test and 2012 the second, so both are
        // hidden.
        if (this.modelYearNumber >= 2016 || this.modelYearNumber <= 2012) {
            batteryHeater.setVisibility(View.GONE);
        }

        // The button belongs to the activity, so its text is set again every time this view is
        // built.
        mUpdateButton.setText(getResources().getString(R.string.done));

        // This is the instance validateStatus reads and writes, so it has to be set before
        // validateStatus runs later in this method and from the tasks.
        preferences = SecurePreferences.getInstance(getActivity());
        modelYear = preferences.getString(Utils.MODEL_YEAR);
        // Local with the same value as the field, parsed again from the same preference; only the
        // cabin temperature check below uses it.
        int modelYearNumber = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));

        // Cabin temperature row shows only from 2018: a 2017 vehicle hides it, a 2018 vehicle
        // keeps it. Its switches are still bound and still read into the update request.
        if (modelYearNumber < 2018) {
            cabinTempLayout.setVisibility(View.GONE);
        }

        // VIN for the update request, read once per view creation.
        vin = AppUtils.fetchVINFromPrefs(mSettingsActivity);
        // Done handler: does nothing unless some Enable flag differs from its isPrev baseline. In
        // demo mode it stands in for a save by showing a progress dialog and moving the baselines
        // to the switch states; otherwise it starts the update task, whose success path reloads
        // the server state.
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {


                // Twenty-four pairs are compared, eight groups of three channels. Example: the
                // plug-in email switch turned on after loading false makes
                // isPlugInReminderEmailEnable true against a false baseline, so the whole test is
                // true and a save runs.
                if (isPrevPlugInReminderApple != isPlugInReminderAppleEnable || isPrevPlugInReminderEmail != isPlugInReminderEmailEnable || isPrevPlugInReminderSms != isPlugInReminderSmsEnable ||
                        isPrevVehicleChargeApple != isVehicleChargeAppleEnable || isPrevVehicleChargeEmail != isVehicleChargeEmailEnable || isPrevVehicleChargeSms != isVehicleChargeSmsEnable ||
                        isPrevChargeStatusApple != isChargeStatusAppleEnable || isPrevChargeStatusEmail != isChargeStatusEmailEnable || isPrevChargeStatusSms != isChargeStatusSmsEnable ||
                        isPrevCabinTempApple != isCabinTempAppleEnable || isPrevCabinTempEmail != isCabinTempEmailEnable || isPrevCabinTempSms != isCabinTempSmsEnable

                        || isPrevCabinTempSettingApple != isCabinTempSettingAppleEnable || isPrevCabinTempSettingEmail != isCabinTempSettingEmailEnable || isPrevCabinTempSettingSms != isCabinTempSettingSmsEnable
                        || isPrevChargeCompleteApple != isChargeCompleteAppleEnable || isPrevChargeCompleteEmail != isChargeCompleteEmailEnble || isPrevChargeCompleteSms != isChargeCompleteSmsEnable
                        || isPrevHeaterStatusApple != isHeaterStatusAppleEnable || isPrevHeaterStatusEmail != isHeaterStatusEmailEnable || isPrevHeaterStatusSms != isHeaterStatusSmsEnable

                        || isPrevHvacOnApple != isHvacOnAppleEnable || isPrevHvacOnEmail != isHvacOnEmailEnable || isPrevHvacOnSms != isHvacOnSmsEnable) {
                    // Demo mode sends nothing to the server.
                    if (AppConstants.isDemoMode) {

                        DemoProgressDilalog.getInstance();
                        DemoProgressDilalog.showProgressForDemo(
                                getActivity(), "Saving Changes ...");

                        // Baselines are taken from the switches rather than from the Enable flags;
                        // since every switch change also updates its Enable flag, the two normally
                        // match after this block.
                        isPrevPlugInReminderApple = mPluginNotifySwitch.isChecked();
                        isPrevPlugInReminderEmail = mPluginEmailSwitch.isChecked();
                        isPrevPlugInReminderSms = mPluginSMSSwitch.isChecked();

                        isPrevVehicleChargeApple = mChargeOnNotifySwitch.isChecked();
                        isPrevVehicleChargeEmail = mChargeOnEmailSwitch.isChecked();
                        isPrevVehicleChargeSms = mChargeOnSMSSwitch.isChecked();

                        isPrevChargeStatusApple = mVehicleActyNotifySwitch.isChecked();
                        isPrevChargeStatusEmail = mVehicleActyEmailSwitch.isChecked();
                        isPrevChargeStatusSms = mVehicleActySmsSwitch.isChecked();

                        isPrevCabinTempApple = mCabinTempNotifySwitch.isChecked();
                        isPrevCabinTempEmail = mCabinTempEmailSwitch.isChecked();
                        isPrevCabinTempSms = mCabinTempSmsSwitch.isChecked();

                        // Cabin temperature setting baselines first take the loaded field values;
                        // for 2018 and later they are replaced just below by the climate switches.
                        isPrevCabinTempSettingApple = isCabinTempSettingApple;
                        isPrevCabinTempSettingEmail = isCabinTempSettingEmail;
                        isPrevCabinTempSettingSms = isCabinTempSettingSms;

                        isPrevChargeCompleteApple = mBatteryStatusNotifySwitch.isChecked();
                        isPrevChargeCompleteEmail = mBatteryStatusEmailSwitch.isChecked();
                        isPrevChargeCompleteSms = mBatteryStatusSmsSwitch.isChecked();

                        isPrevHeaterStatusApple = mBatteryHeaterNotifySwitch.isChecked();
                        isPrevHeaterStatusEmail = mBatteryHeaterEmailSwitch.isChecked();
                        isPrevHeaterStatusSms = mBatteryHeaterSmsSwitch.isChecked();

                        // Climate switches update only the baseline group their model year uses,
                        // matching the routing in onCheckedChanged: a 2019 vehicle moves the
                        // cabinTempSetting baselines, a 2017 vehicle moves the hvacOn ones.
                        if (modelYearNumber >= 2018) {
                            isPrevCabinTempSettingApple = mClimateControlNotifySwitch.isChecked();
                            isPrevCabinTempSettingEmail = mClimateControlEmailSwitch.isChecked();
                            isPrevCabinTempSettingSms = mClimateControlSmsSwitch.isChecked();
                        } else {
                            isPrevHvacOnApple = mClimateControlNotifySwitch.isChecked();
                            isPrevHvacOnEmail = mClimateControlEmailSwitch.isChecked();
                            isPrevHvacOnSms = mClimateControlSmsSwitch.isChecked();

                        }
                        // With the baselines now equal to the current state, this normally turns
                        // Done grey, showing there is nothing left to save.
                        OnWidgetStateChange();

                    } else {
                        // The thread-pool executor lets this task run alongside other AsyncTasks
                        // instead of queueing behind them on the default serial executor.
                        new UpdateNotificationPreferenceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }


            }

        });

        // Binds switches and info icons; must come before the demo parse below, which sets switch
        // states.
        initViews(view);


        //Fetch Notification Prefences
        if (AppConstants.isDemoMode) {
            // Demo mode parses a fixed JSON string synchronously with every channel true. It
            // carries the same owner wrapper as a server reply, so the same parsing and UI path
            // runs; its values sit under the notificationPrefences key while
            // notificationPreferences is null.
            parseNotificationPreference("{ \"owner\" : { \"notificationPreferences\" : null, \"notificationPrefences\" : { \"uvi\" : " +
                    "\"1N4CZ0CP9JC053667\", \"cabinTempApple\" : true, \"cabinTempEmail\" : true, \"cabinTempSms\" : true, \"cabinTempSettingApple\" : true," +
                    " \"cabinTempSettingEmail\" : true, \"cabinTempSettingSms\" : true, \"chargeCompleteApple\" : true, \"chargeCompleteEmail\" : true, " +
                    "\"chargeCompleteSms\" : true, \"chargeStatusApple\" : true, \"chargeStatusSms\" : true, \"chargeStatusEmail\" : true," +
                    " \"heaterStatusApple\" : true, \"heaterStatusEmail\" : true, \"heaterStatusSms\" : true, \"hvacOnApple\" : true, \"hvacOnSms\" : true," +
                    " \"hvacOnEmail\" : true, \"plugInReminderApple\" : true, \"plugInReminderEmail\" : true, \"plugInReminderSms\" : true, " +
                    "\"vehicleChargeApple\" : true, \"vehicleChargeEmail\" : true, \"vehicleChargeSms\" : true } } }");
        } else {
            // Real mode fetches in the background; the switches keep their layout state until
            // onPostExecute parses the reply.
            new NotificationPreferenceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        //Show any Pending Alerts
        validateStatus();

        // After validateStatus shows pending alerts, one analytics page state is recorded from
        // three string resources, then the bold typeface is applied to the row titles and
        // messages.
        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.global_nav));
        setTextViewTypeFace(view);
        return view;
    }

    /**
     * Recolors Done from the same 24-pair comparison the click handler uses: blue when at least
     * one channel differs from its baseline, grey when all match. It runs after every switch
     * change, after each parse and after a demo save.
     */
    private void OnWidgetStateChange() {
        if (isPrevPlugInReminderApple != isPlugInReminderAppleEnable || isPrevPlugInReminderEmail != isPlugInReminderEmailEnable || isPrevPlugInReminderSms != isPlugInReminderSmsEnable ||
                isPrevVehicleChargeApple != isVehicleChargeAppleEnable || isPrevVehicleChargeEmail != isVehicleChargeEmailEnable || isPrevVehicleChargeSms != isVehicleChargeSmsEnable ||
                isPrevChargeStatusApple != isChargeStatusAppleEnable || isPrevChargeStatusEmail != isChargeStatusEmailEnable || isPrevChargeStatusSms != isChargeStatusSmsEnable ||
                isPrevCabinTempApple != isCabinTempAppleEnable || isPrevCabinTempEmail != isCabinTempEmailEnable || isPrevCabinTempSms != isCabinTempSmsEnable

                || isPrevCabinTempSettingApple != isCabinTempSettingAppleEnable || isPrevCabinTempSettingEmail != isCabinTempSettingEmailEnable || isPrevCabinTempSettingSms != isCabinTempSettingSmsEnable
                || isPrevChargeCompleteApple != isChargeCompleteAppleEnable || isPrevChargeCompleteEmail != isChargeCompleteEmailEnble || isPrevChargeCompleteSms != isChargeCompleteSmsEnable
                || isPrevHeaterStatusApple != isHeaterStatusAppleEnable || isPrevHeaterStatusEmail != isHeaterStatusEmailEnable || isPrevHeaterStatusSms != isHeaterStatusSmsEnable

                || isPrevHvacOnApple != isHvacOnAppleEnable || isPrevHvacOnEmail != isHvacOnEmailEnable || isPrevHvacOnSms != isHvacOnSmsEnable)

        {
            mUpdateButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
        } else {
            mUpdateButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
        }
    }

    /**
     * Looks up the seven info icons and 21 switches in the inflated view and registers this
     * fragment as their listener. It must run before any setChecked call, since the switch fields
     * are null until then.
     */
    private void initViews(View view) {

        plugin_info = (ImageView) view.findViewById(R.id.info);
        plugin_info.setOnClickListener(this);

        charge_on_info = (ImageView) view.findViewById(R.id.info1);
        charge_on_info.setOnClickListener(this);

        cabin_temp_info = (ImageView) view.findViewById(R.id.info2);
        cabin_temp_info.setOnClickListener(this);

        batteryStatusInfo = (ImageView) view.findViewById(R.id.battery_status_info);
        batteryStatusInfo.setOnClickListener(this);

        batteryHeaterInfo = (ImageView) view.findViewById(R.id.battery_heater_notification_info);
        batteryHeaterInfo.setOnClickListener(this);

        climateControlInfo = (ImageView) view.findViewById(R.id.climate_control_info);
        climateControlInfo.setOnClickListener(this);

        vehicleActivityInfo = (ImageView) view.findViewById(R.id.vehicle_activity_info);
        vehicleActivityInfo.setOnClickListener(this);


        // The listener is attached right after lookup, so later setChecked calls from
        // setNotificationPrefsUI run onCheckedChanged and update the Enable flags and analytics
        // just as a user toggle would.
        mPluginNotifySwitch = (Switch) view.findViewById(R.id.plugin_pushnotify);
        mPluginEmailSwitch = (Switch) view.findViewById(R.id.plugin_email_notify);
        mPluginSMSSwitch = (Switch) view.findViewById(R.id.plugin_sms_notify);

        mPluginNotifySwitch.setOnCheckedChangeListener(this);
        mPluginEmailSwitch.setOnCheckedChangeListener(this);
        mPluginSMSSwitch.setOnCheckedChangeListener(this);

        mChargeOnNotifySwitch = (Switch) view.findViewById(R.id.chargeon_push_notify);
        mChargeOnEmailSwitch = (Switch) view.findViewById(R.id.chargeon_email_notify);
        mChargeOnSMSSwitch = (Switch) view.findViewById(R.id.chargeon_sms_notify);

        mChargeOnNotifySwitch.setOnCheckedChangeListener(this);
        mChargeOnEmailSwitch.setOnCheckedChangeListener(this);
        mChargeOnSMSSwitch.setOnCheckedChangeListener(this);


        mVehicleActyNotifySwitch = (Switch) view.findViewById(R.id.vehicleactivity_notify);
        mVehicleActyEmailSwitch = (Switch) view.findViewById(R.id.vehicleactivity_email);
        mVehicleActySmsSwitch = (Switch) view.findViewById(R.id.vehicleactivity_sms);

        mVehicleActyNotifySwitch.setOnCheckedChangeListener(this);
        mVehicleActyEmailSwitch.setOnCheckedChangeListener(this);
        mVehicleActySmsSwitch.setOnCheckedChangeListener(this);

        mCabinTempNotifySwitch = (Switch) view.findViewById(R.id.cabintemp_push_notify);
        mCabinTempEmailSwitch = (Switch) view.findViewById(R.id.cabintemp_email_notify);
        mCabinTempSmsSwitch = (Switch) view.findViewById(R.id.cabintemp_sms_notify);

        mCabinTempNotifySwitch.setOnCheckedChangeListener(this);
        mCabinTempEmailSwitch.setOnCheckedChangeListener(this);
        mCabinTempSmsSwitch.setOnCheckedChangeListener(this);


        mBatteryStatusNotifySwitch = (Switch) view.findViewById(R.id.batterystatus_push_notify);
        mBatteryStatusEmailSwitch = (Switch) view.findViewById(R.id.batterystatus_email_notify);
        mBatteryStatusSmsSwitch = (Switch) view.findViewById(R.id.batterystatus_sms);

        mBatteryStatusNotifySwitch.setOnCheckedChangeListener(this);
        mBatteryStatusEmailSwitch.setOnCheckedChangeListener(this);
        mBatteryStatusSmsSwitch.setOnCheckedChangeListener(this);


        mBatteryHeaterNotifySwitch = (Switch) view.findViewById(R.id.batteryheater_push_notify);
        mBatteryHeaterEmailSwitch = (Switch) view.findViewById(R.id.batteryheater_email_notify);
        mBatteryHeaterSmsSwitch = (Switch) view.findViewById(R.id.batteryheater_sms);

        mBatteryHeaterNotifySwitch.setOnCheckedChangeListener(this);
        mBatteryHeaterEmailSwitch.setOnCheckedChangeListener(this);
        mBatteryHeaterSmsSwitch.setOnCheckedChangeListener(this);

        // Climate ids are dispatched in onCheckedChanged with a model year check that picks the
        // flag group.
        mClimateControlNotifySwitch = (Switch) view.findViewById(R.id.climate_control_notify);
        mClimateControlEmailSwitch = (Switch) view.findViewById(R.id.climatecontrol_email_notify);
        mClimateControlSmsSwitch = (Switch) view.findViewById(R.id.climatecontrol_sms);

        mClimateControlNotifySwitch.setOnCheckedChangeListener(this);
        mClimateControlEmailSwitch.setOnCheckedChangeListener(this);
        mClimateControlSmsSwitch.setOnCheckedChangeListener(this);

    }

    /**
     * Applies a bold typeface from a bundled font asset to 14 text views found by id in the given
     * view. Hidden rows are still in the layout, so their text is styled as well.
     */
    private void setTextViewTypeFace(View view) {
        int[] textViewList = {R.id.pluginreminder_title, R.id.message, R.id.chargeon_title, R.id.message1,
                R.id.alertNameTitle2, R.id.message2, R.id.battery_status, R.id.batterystatusmessage,
                R.id.climate_control, R.id.battery_heater, R.id.batteryheatermessage, R.id.cabinTemp, R.id.cabinTempMessage, R.id.climatecontrolmessage};

        // The font is loaded from assets on each call, and the one Typeface instance is shared by
        // all 14 views.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanprobold-webfont.ttf");
        for (int i = 0; i < textViewList.length; i++) {
            ((TextView) view.findViewById(textViewList[i])).setTypeface(face, Typeface.BOLD);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * Initial fetch of the stored preferences. onPreExecute shows the progress dialog,
     * doInBackground calls the server with the userVin preference, and onPostExecute closes the
     * dialog, shows pending alerts, and either fills the switches or routes the error.
     */
    public class NotificationPreferenceTask extends AsyncTask<Void, APIResponse, APIResponse> {
        @Override
        public APIResponse doInBackground(Void... params) {
            // New client on each run, bound to the host activity.
            NotificationAlertFragment.this.mSettingsManager = new SettingsManager(NotificationAlertFragment.this.mSettingsActivity);
            SecurePreferences preferences = SecurePreferences.getInstance(NotificationAlertFragment.this.mSettingsActivity);
            // Reads the VIN from the userVin preference key, not from the vin field the update
            // request uses.
            String vin = preferences.getString("userVin");
            mGetNotificationRes = mSettingsManager.getNotificationPreferencesRequest(vin);
            return mGetNotificationRes;
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {

            // Dismissed before any branch, so each outcome closes the dialog opened in
            // onPreExecute.
            AppUtils.dismissProgressDialog();

            // Success: pending alerts first, then the body. An empty body shows a Failure toast;
            // any other body goes to parseNotificationPreference.
            if (apiResponse != null && apiResponse.isSuccess()) {
                validateStatus();
                String jsonResponse = apiResponse.getResponseValue();
                if (jsonResponse != null && jsonResponse.isEmpty()) {
                    Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    parseNotificationPreference(jsonResponse);
                }
            } else if (!apiResponse.isSuccess()) {
                // Failure routing, repeated in the other two tasks: pending alerts, then the
                // network check, then the error code.
                validateStatus();
                int errorCode = apiResponse.getErrorCode();
                String errorMessage = apiResponse.getErrorMessage();
                // Network failures are recognized by comparing the message text,
                // case-insensitively, with the network_alert_message string, before the code is
                // looked at.
                if (errorMessage.equalsIgnoreCase(mSettingsActivity.getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                } else {
                    // Code 401 splits on the message: ForceUpdate opens the force-update dialog
                    // with Homescreen as its argument; any other message sets
                    // AppConstants.isFirstTimeLogin, shows a Session Expired toast and navigates
                    // to the login screen.
                    if (errorCode == 401) {
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                            mSettingsActivity.navigateToLoginScreen();
                        }
                    } else if (errorCode == 928) {
                        // Code 928 starts the host activity's LogoutTask, created as an inner
                        // instance of SettingsActivity.
                        mSettingsActivity.new LogoutTask().execute();
                    } else if (errorCode == 2001) {
                        // Code 2001 hides the drawer layout, calls setSvlStatus(true) on the
                        // application object and navigates home, passing the response value as a
                        // string.
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mSettingsActivity.getApplicationContext()).setSvlStatus(true);
                        mSettingsActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
                    } else {
                        // Any other failure shows the server message through the common API error
                        // dialog.
                        AppUtils.showAPIError(mSettingsActivity, errorMessage);
                    }
                }

            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here stays up until onPostExecute dismisses it.
            AppUtils.displayProgressDialog(mSettingsActivity);
        }
    }



    /**
     * Sends the current switch states. The progress dialog opened in onPreExecute is closed here
     * only on failure; on a confirmed save NotificationPreferenceTask1 is started and closes it,
     * so one dialog spans both the save and the reload.
     */
    public class UpdateNotificationPreferenceTask extends AsyncTask<Void, APIResponse, APIResponse> {
        @Override
        public APIResponse doInBackground(Void... params) {
            NotificationAlertFragment.this.mSettingsManager = new SettingsManager(NotificationAlertFragment.this.mSettingsActivity);
            JSONObject jsonObject = null;
            try {
                // The request body is built on the background thread from the switches' isChecked
                // values; the switches are only read here.
                jsonObject = prepareUpdateNotificationData();
                mUpdateNotificationRes = mSettingsManager.updateNotificationPreferenceRequest(vin, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When building the body threw, no request was sent and the previous result field is
            // returned.
            return mUpdateNotificationRes;
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {

            // A successful call still has its body checked: messageDeliveryStatus decides whether
            // the save took effect.
            if (apiResponse != null && apiResponse.isSuccess()) {
                validateStatus();
                String jsonResponse = apiResponse.getResponseValue();
                if (jsonResponse != null && jsonResponse.isEmpty()) {
                    AppUtils.dismissProgressDialog();
                    Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonResponse);
                        // Compared case-insensitively with Success; any other value counts as
                        // failure and closes the dialog with a toast. A body without that key
                        // throws JSONException, which is only printed.
                        String status = jsonObj.get("messageDeliveryStatus").toString();
                        if (status.equalsIgnoreCase("Success")) {
                            // Reload after a confirmed save: Task1 refreshes the switches and
                            // baselines from the server, and the parse then recolors Done against
                            // the new baselines.
                            new NotificationPreferenceTask1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            AppUtils.dismissProgressDialog();
                            Toast.makeText(mSettingsActivity, "Failure!!", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (!apiResponse.isSuccess()) {
                // Failure path closes the dialog itself before routing the error the same way as
                // the initial fetch.
                validateStatus();
                AppUtils.dismissProgressDialog();
                int errorCode = apiResponse.getErrorCode();
                String errorMessage = apiResponse.getErrorMessage();
                if (errorMessage.equalsIgnoreCase(mSettingsActivity.getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                } else {
                    if (errorCode == 401) {
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                            mSettingsActivity.navigateToLoginScreen();
                        }
                    } else if (errorCode == 928) {
                        mSettingsActivity.new LogoutTask().execute();
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mSettingsActivity.getApplicationContext()).setSvlStatus(true);
                        mSettingsActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(mSettingsActivity, errorMessage);
                    }
                }

            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Opens the dialog that spans the save and, on success, the reload that follows it.
            AppUtils.displayProgressDialog(mSettingsActivity);
        }
    }

    /**
     * Reload after a save: same request and same success handling as NotificationPreferenceTask,
     * but its onPreExecute opens no dialog because the update task's dialog is still showing;
     * onPostExecute closes that one.
     */
    public class NotificationPreferenceTask1 extends AsyncTask<Void, APIResponse, APIResponse> {
        @Override
        public APIResponse doInBackground(Void... params) {
            NotificationAlertFragment.this.mSettingsManager = new SettingsManager(NotificationAlertFragment.this.mSettingsActivity);
            SecurePreferences preferences = SecurePreferences.getInstance(NotificationAlertFragment.this.mSettingsActivity);
            String vin = preferences.getString("userVin");
            mGetNotificationRes = mSettingsManager.getNotificationPreferencesRequest(vin);
            return mGetNotificationRes;
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {

            // Closes the dialog left open by UpdateNotificationPreferenceTask.
            AppUtils.dismissProgressDialog();

            if (apiResponse != null && apiResponse.isSuccess()) {
                validateStatus();
                String jsonResponse = apiResponse.getResponseValue();
                if (jsonResponse != null && jsonResponse.isEmpty()) {
                    Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                } else {
                    parseNotificationPreference(jsonResponse);
                }
            } else if (!apiResponse.isSuccess()) {
                // Failure routing matches the other tasks except that validateStatus is not called
                // first.
                int errorCode = apiResponse.getErrorCode();
                String errorMessage = apiResponse.getErrorMessage();
                if (errorMessage.equalsIgnoreCase(mSettingsActivity.getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mSettingsActivity, errorMessage);
                } else {
                    if (errorCode == 401) {
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mSettingsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                            mSettingsActivity.navigateToLoginScreen();
                        }
                    } else if (errorCode == 928) {
                        mSettingsActivity.new LogoutTask().execute();
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mSettingsActivity.getApplicationContext()).setSvlStatus(true);
                        mSettingsActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(mSettingsActivity, errorMessage);
                    }
                }

            }
        }

        /**
         * No dialog here; the update task's dialog is still up.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Copies a parsed preferences object into the UI and the baselines. For each channel a true
     * value checks its switch and sets its isPrev flag; a false value only clears the isPrev flag
     * and leaves the switch as it is. A null object changes nothing.
     */
    private void setNotificationPrefsUI(NotificationPrefences notificationPrefences) {
        if (notificationPrefences != null) {

            // setChecked(true) on an unchecked switch fires onCheckedChanged, which sets the
            // matching Enable flag and logs an analytics action, so loading counts as a toggle.
            if (notificationPrefences.isPlugInReminderApple()) {
                mPluginNotifySwitch.setChecked(true);
                isPrevPlugInReminderApple = true;
            } else {
                isPrevPlugInReminderApple = false;
            }
            if (notificationPrefences.isPlugInReminderEmail()) {
                mPluginEmailSwitch.setChecked(true);
                isPrevPlugInReminderEmail = true;
            } else {
                isPrevPlugInReminderEmail = false;
            }
            if (notificationPrefences.isPlugInReminderSms()) {
                mPluginSMSSwitch.setChecked(true);
                isPrevPlugInReminderSms = true;
            } else {
                isPrevPlugInReminderSms = false;
            }
            if (notificationPrefences.isVehicleChargeApple()) {
                mChargeOnNotifySwitch.setChecked(true);
                isPrevVehicleChargeApple = true;
            } else {
                isPrevVehicleChargeApple = false;
            }
            if (notificationPrefences.isVehicleChargeEmail()) {
                mChargeOnEmailSwitch.setChecked(true);
                isPrevVehicleChargeEmail = true;
            } else {
                isPrevVehicleChargeEmail = false;
            }
            if (notificationPrefences.isVehicleChargeSms()) {
                mChargeOnSMSSwitch.setChecked(true);
                isPrevVehicleChargeSms = true;
            } else {
                isPrevVehicleChargeSms = false;
            }
            if (notificationPrefences.isChargeStatusApple()) {
                mVehicleActyNotifySwitch.setChecked(true);
                isPrevChargeStatusApple = true;
            } else {
                isPrevChargeStatusApple = false;
            }
            if (notificationPrefences.isChargeStatusEmail()) {
                mVehicleActyEmailSwitch.setChecked(true);
                isPrevChargeStatusEmail = true;
            } else {
                isPrevChargeStatusEmail = false;
            }
            if (notificationPrefences.isChargeStatusSms()) {
                mVehicleActySmsSwitch.setChecked(true);
                isPrevChargeStatusSms = true;
            } else {
                isPrevChargeStatusSms = false;
            }
            if (notificationPrefences.isCabinTempApple()) {
                mCabinTempNotifySwitch.setChecked(true);
                isPrevCabinTempApple = true;
            } else {
                isPrevCabinTempApple = false;
            }
            if (notificationPrefences.isCabinTempEmail()) {
                mCabinTempEmailSwitch.setChecked(true);
                isPrevCabinTempEmail = true;
            } else {
                isPrevCabinTempEmail = false;
            }
            if (notificationPrefences.isCabinTempSms()) {
                mCabinTempSmsSwitch.setChecked(true);
                isPrevCabinTempSms = true;
            } else {
                isPrevCabinTempSms = false;
            }
            // The cabin temperature setting values have no switch of their own in this block; true
            // sets both the loaded field used by prepareUpdateNotificationData and its baseline,
            // false only clears the baseline.
            if (notificationPrefences.isCabinTempSettingApple()) {
                isCabinTempSettingApple = true;
                isPrevCabinTempSettingApple = true;
            } else {
                isPrevCabinTempSettingApple = false;
            }
            if (notificationPrefences.isCabinTempSettingEmail()) {
                isCabinTempSettingEmail = true;
                isPrevCabinTempSettingEmail = true;
            } else {
                isPrevCabinTempSettingEmail = false;
            }
            if (notificationPrefences.isCabinTempSettingSms()) {
                isCabinTempSettingSms = true;
                isPrevCabinTempSettingSms = true;
            } else {
                isPrevCabinTempSettingSms = false;
            }
            if (notificationPrefences.isChargeCompleteApple()) {
                mBatteryStatusNotifySwitch.setChecked(true);
                isPrevChargeCompleteApple = true;
            } else {
                isPrevChargeCompleteApple = false;
            }
            if (notificationPrefences.isChargeCompleteEmail()) {
                mBatteryStatusEmailSwitch.setChecked(true);
                isPrevChargeCompleteEmail = true;
            } else {
                isPrevChargeCompleteEmail = false;
            }
            if (notificationPrefences.isChargeCompleteSms()) {
                mBatteryStatusSmsSwitch.setChecked(true);
                isPrevChargeCompleteSms = true;
            } else {
                isPrevChargeCompleteSms = false;
            }

            //Battery Heater
            if (notificationPrefences.isHeaterStatusApple()) {
                mBatteryHeaterNotifySwitch.setChecked(true);
                isPrevHeaterStatusApple = true;
            } else {
                isPrevHeaterStatusApple = false;
            }
            if (notificationPrefences.isHeaterStatusEmail()) {
                mBatteryHeaterEmailSwitch.setChecked(true);
                isPrevHeaterStatusEmail = true;
            } else {
                isPrevHeaterStatusEmail = false;
            }
            if (notificationPrefences.isHeaterStatusSms()) {
                mBatteryHeaterSmsSwitch.setChecked(true);
                isPrevHeaterStatusSms = true;
            } else {
                isPrevHeaterStatusSms = false;
            }
            //Climate Control
            if (modelYearNumber >= 2018) {
                // For 2018 and later the climate switches show the cabinTempSetting values, so
                // those baselines are written a second time here with the same values as above.
                if (notificationPrefences.isCabinTempSettingApple()) {
                    mClimateControlNotifySwitch.setChecked(true);
                    isPrevCabinTempSettingApple = true;
                } else {
                    isPrevCabinTempSettingApple = false;
                }
                if (notificationPrefences.isCabinTempSettingEmail()) {
                    mClimateControlEmailSwitch.setChecked(true);
                    isPrevCabinTempSettingEmail = true;
                } else {
                    isPrevCabinTempSettingEmail = false;
                }
                if (notificationPrefences.isCabinTempSettingSms()) {
                    mClimateControlSmsSwitch.setChecked(true);
                    isPrevCabinTempSettingSms = true;
                } else {
                    isPrevCabinTempSettingSms = false;
                }
            } else {
                // Before 2018 the same switches show the hvacOn values instead.
                if (notificationPrefences.isHvacOnApple()) {
                    mClimateControlNotifySwitch.setChecked(true);
                    isPrevHvacOnApple = true;
                } else {
                    isPrevHvacOnApple = false;
                }
                if (notificationPrefences.isHvacOnEmail()) {
                    mClimateControlEmailSwitch.setChecked(true);
                    isPrevHvacOnEmail = true;
                } else {
                    isPrevHvacOnEmail = false;
                }
                if (notificationPrefences.isHvacOnSms()) {
                    mClimateControlSmsSwitch.setChecked(true);
                    isPrevHvacOnSms = true;
                } else {
                    isPrevHvacOnSms = false;
                }
            }
        }
    }


    /**
     * Parses a reply of the form {owner: {...}}: the owner object is turned back into a string and
     * mapped by Gson onto Owner, whose preferences are pushed into the UI before Done is
     * recolored. A body that is not JSON or has no owner object throws JSONException, which is
     * only printed, and the screen stays as it was.
     */
    private void parseNotificationPreference(String responseStr) {
        try {
            JSONObject object = new JSONObject(responseStr);
            JSONObject ownerObject = object.getJSONObject("owner");
            // The string round trip lets Gson, rather than org.json, do the field mapping; a null
            // preferences result is ignored by setNotificationPrefsUI.
            NotificationPrefences notificationPrefences = gson.fromJson(ownerObject.toString(), Owner.class).getNotificationPrefences();
            setNotificationPrefsUI(notificationPrefences);

            // Runs after the baselines are set, so Done reflects the freshly loaded state.
            OnWidgetStateChange();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles every switch by id: sets that channel's Enable flag to the new state, logs one
     * analytics action, then recolors Done. The analytics label joins the slidebutton string, a
     * row string and an on or off channel string; the other four arguments are the same for every
     * switch.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.plugin_pushnotify:
                if (isChecked) {
                    isPlugInReminderAppleEnable = true;
                    // Example label: slidebutton + plugin + push_on when the plug-in push switch
                    // turns on, and push_off in place of push_on when it turns off.
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isPlugInReminderAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.plugin_email_notify:
                if (isChecked) {
                    isPlugInReminderEmailEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isPlugInReminderEmailEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.plugin_sms_notify:
                if (isChecked) {
                    isPlugInReminderSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isPlugInReminderSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.plugin) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.chargeon_push_notify:
                if (isChecked) {
                    isVehicleChargeAppleEnable = true;
                    // The charge-on row puts the underscore string between slidebutton and the row
                    // name; other rows place it elsewhere or leave it out, so labels differ in
                    // shape from row to row.
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small)
                            + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isVehicleChargeAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.chargeon_email_notify:
                if (isChecked) {
                    isVehicleChargeEmailEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isVehicleChargeEmailEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.chargeon_sms_notify:
                if (isChecked) {
                    isVehicleChargeSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isVehicleChargeSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.charge_small) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.vehicleactivity_notify:
                if (isChecked) {
                    // Vehicle activity switches drive the chargeStatus flags, matching the
                    // chargeStatus keys in the request body.
                    isChargeStatusAppleEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeStatusAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.vehicleactivity_email:
                if (isChecked) {
                    isChargeStatusEmailEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeStatusEmailEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.vehicleactivity_sms:
                if (isChecked) {
                    isChargeStatusSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeStatusSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.cabintemp_push_notify:
                if (isChecked) {
                    isCabinTempAppleEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.cabin_temp_small) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isCabinTempAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.cabin_temp_small) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.cabintemp_email_notify:
                if (isChecked) {
                    isCabinTempEmailEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.cabin_temp_small) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isCabinTempEmailEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.cabin_temp_small) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.cabintemp_sms_notify:
                if (isChecked) {
                    isCabinTempSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.cabin_temp_small) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isCabinTempSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.cabin_temp_small) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;

            case R.id.batterystatus_push_notify:
                if (isChecked) {
                    // Battery status switches drive the chargeComplete flags.
                    isChargeCompleteAppleEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeCompleteAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.batterystatus_email_notify:
                if (isChecked) {
                    isChargeCompleteEmailEnble = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeCompleteEmailEnble = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.batterystatus_sms:
                if (isChecked) {
                    isChargeCompleteSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isChargeCompleteSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_status) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.batteryheater_push_notify:
                if (isChecked) {
                    // Battery heater switches drive the heaterStatus flags.
                    isHeaterStatusAppleEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isHeaterStatusAppleEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.batteryheater_email_notify:
                if (isChecked) {
                    isHeaterStatusEmailEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isHeaterStatusEmailEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.batteryheater_sms:
                if (isChecked) {
                    isHeaterStatusSmsEnable = true;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    isHeaterStatusSmsEnable = false;
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.battery_heater) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.climate_control_notify:
                // The local copy of the model year picks the flag group: a 2018 vehicle sets the
                // push flag of the cabinTempSetting group, a 2017 vehicle the push flag of the
                // hvacOn group; the analytics label is the same either way.
                int modelYearNumber = this.modelYearNumber;
                if (isChecked) {
                    if (modelYearNumber >= 2018) {
                        isCabinTempSettingAppleEnable = true;
                    } else {
                        isHvacOnAppleEnable = true;
                    }
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.push_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    if (modelYearNumber >= 2018) {
                        isCabinTempSettingAppleEnable = false;
                    } else {
                        isHvacOnAppleEnable = false;
                    }
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.push_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.climatecontrol_email_notify:
                // Assigns rather than declares: a local declared under one case label is in scope
                // for the rest of the switch body but is not initialized on this path, so it must
                // be assigned before use.
                modelYearNumber = this.modelYearNumber;
                if (isChecked) {

                    if (modelYearNumber >= 2018) {
                        isCabinTempSettingEmailEnable = true;
                    } else {
                        isHvacOnEmailEnable = true;
                    }
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.email_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {

                    if (modelYearNumber >= 2018) {
                        isCabinTempSettingEmailEnable = false;
                    } else {
                        isHvacOnEmailEnable = false;
                    }
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.email_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
            case R.id.climatecontrol_sms:
                // This case declares its own local for the same value.
                int modelYearNumber1 = this.modelYearNumber;
                if (isChecked) {

                    if (modelYearNumber1 >= 2018) {
                        isCabinTempSettingSmsEnable = true;
                    } else {
                        isHvacOnSmsEnable = true;
                    }
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.text_on), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                } else {

                    if (modelYearNumber1 >= 2018) {
                        isCabinTempSettingSmsEnable = false;
                    } else {
                        isHvacOnSmsEnable = false;
                    }
                    analytics.actionTrackSetting(getActivity().getResources().getString(R.string.notification_preference_small), getActivity().getResources().getString(R.string.slidebutton) + getActivity().getResources().getString(R.string.climate_control) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.text_off), getActivity().getResources().getString(R.string.settings_small), getActivity().getResources().getString(R.string.app_notification), getActivity().getResources().getString(R.string.button_slide));
                }
                break;
        }

        // Recolor runs for any id, including ids with no case, which leave the flags unchanged.
        OnWidgetStateChange();
    }

    /**
     * Shows a tooltip for the tapped info icon: picks a message string by id and anchors the popup
     * on that icon.
     */
    @Override
    public void onClick(View clickedView) {

        // The popup's parent is the first child of the activity's content frame, so the tooltip is
        // placed in the activity's root layout rather than in this fragment's view.
        ViewGroup viewGroup = (ViewGroup) (((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0));

        switch (clickedView.getId()) {

            case R.id.info:
                // Each message is wrapped in a SpannableStringBuilder before it is passed; the
                // final mark argument is the same for every icon.
                SpannableStringBuilder message =
                        new SpannableStringBuilder(getResources().getString(R.string.plugin_tooltip));
                ToolTipView.showAlertPopUpWindow(getActivity(), viewGroup, (message), plugin_info, "mark");
                break;

            case R.id.info1:
                message =
                        new SpannableStringBuilder(getResources().getString(R.string.charge_on_tooltip_message));
                ToolTipView.showAlertPopUpWindow(getActivity(), viewGroup, (message), charge_on_info, "mark");
                break;

            case R.id.info2:
                // The cabin temperature icon shows the general tooltip message rather than a
                // row-specific one.
                message =
                        new SpannableStringBuilder(getResources().getString(R.string.general_tooltip_message));

                ToolTipView.showAlertPopUpWindow(getActivity(), viewGroup, (message), cabin_temp_info, "mark");
                break;

            case R.id.battery_heater_notification_info:
                // The battery heater icon uses the general_tooltip_message_new string.
                message = new SpannableStringBuilder(getResources().getString(R.string.general_tooltip_message_new));
                ToolTipView.showAlertPopUpWindow(getActivity(), viewGroup, (message), batteryHeaterInfo, "mark");
                break;

            case R.id.battery_status_info:
                message = new SpannableStringBuilder(getResources().getString(R.string.charging_status_tooltip_message));
                ToolTipView.showAlertPopUpWindow(getActivity(), viewGroup, (message), batteryStatusInfo, "mark");
                break;

            case R.id.climate_control_info:
                message = new SpannableStringBuilder(getResources().getString(R.string.climate_control_tooltip_message));
                ToolTipView.showAlertPopUpWindow(getActivity(), viewGroup, (message), climateControlInfo, "mark");
                break;

            case R.id.vehicle_activity_info:
                message = new SpannableStringBuilder(getResources().getString(R.string.vehicle_activity_tooltip_message));
                ToolTipView.showAlertPopUpWindow(getActivity(), viewGroup, (message), vehicleActivityInfo, "mark");

            default:
                break;
        }
    }


    /**
     * Builds {notificationpreference: {...}} from the switches, not from the Enable flags, plus
     * the uvi. Keys follow the row mapping: cabin temperature to cabinTemp, charge-on to
     * vehicleCharge, battery status to chargeComplete, battery heater to heaterStatus, plug-in to
     * plugInReminder, vehicle activity to chargeStatus, and climate to cabinTempSetting or hvacOn
     * by model year. Switches in hidden rows are still read and sent.
     */
    private JSONObject prepareUpdateNotificationData() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // The three locals are reused for every row, so their names do not follow the row being
        // read.
        Boolean isPluginPushNotify = this.mCabinTempNotifySwitch.isChecked();
        Boolean isPluginEmailNotify = this.mCabinTempEmailSwitch.isChecked();
        Boolean isPluginSmsNotify = this.mCabinTempSmsSwitch.isChecked();

        jsonObject.put("cabinTempApple", isPluginPushNotify);
        jsonObject.put("cabinTempEmail", isPluginEmailNotify);
        jsonObject.put("cabinTempSms", isPluginSmsNotify);


        SecurePreferences.getInstance(mSettingsActivity);

        // Loaded cabinTempSetting values go in first. For 2018 and later the climate block below
        // puts the same keys again and JSONObject.put replaces them, so a 2018 vehicle sends its
        // climate switch states while a 2017 vehicle sends the loaded values unchanged.
        jsonObject.put("cabinTempSettingApple", this.isCabinTempSettingApple);
        jsonObject.put("cabinTempSettingEmail", this.isCabinTempSettingEmail);
        jsonObject.put("cabinTempSettingSms", this.isCabinTempSettingSms);

        isPluginPushNotify = this.mChargeOnNotifySwitch.isChecked();
        isPluginEmailNotify = this.mChargeOnEmailSwitch.isChecked();
        isPluginSmsNotify = this.mChargeOnSMSSwitch.isChecked();


        jsonObject.put("vehicleChargeApple", isPluginPushNotify);
        jsonObject.put("vehicleChargeEmail", isPluginEmailNotify);
        jsonObject.put("vehicleChargeSms", isPluginSmsNotify);

        isPluginPushNotify = this.mBatteryStatusNotifySwitch.isChecked();
        isPluginEmailNotify = this.mBatteryStatusEmailSwitch.isChecked();
        isPluginSmsNotify = this.mBatteryStatusSmsSwitch.isChecked();


        jsonObject.put("chargeCompleteApple", isPluginPushNotify);
        jsonObject.put("chargeCompleteEmail", isPluginEmailNotify);
        jsonObject.put("chargeCompleteSms", isPluginSmsNotify);

        isPluginPushNotify = this.mBatteryHeaterNotifySwitch.isChecked();
        isPluginEmailNotify = this.mBatteryHeaterEmailSwitch.isChecked();
        isPluginSmsNotify = this.mBatteryHeaterSmsSwitch.isChecked();


        jsonObject.put("heaterStatusApple", isPluginPushNotify);
        jsonObject.put("heaterStatusEmail", isPluginEmailNotify);
        jsonObject.put("heaterStatusSms", isPluginSmsNotify);

        // Exactly one of the two groups comes from the climate switches; for years before 2018 the
        // hvacOn keys are added and the cabinTempSetting keys keep the loaded values.
        if (this.modelYearNumber >= 2018) {
            isPluginPushNotify = this.mClimateControlNotifySwitch.isChecked();
            isPluginEmailNotify = this.mClimateControlEmailSwitch.isChecked();
            isPluginSmsNotify = this.mClimateControlSmsSwitch.isChecked();

            jsonObject.put("cabinTempSettingApple", isPluginPushNotify);
            jsonObject.put("cabinTempSettingEmail", isPluginEmailNotify);
            jsonObject.put("cabinTempSettingSms", isPluginSmsNotify);
        } else {

            isPluginPushNotify = this.mClimateControlNotifySwitch.isChecked();
            isPluginEmailNotify = this.mClimateControlEmailSwitch.isChecked();
            isPluginSmsNotify = this.mClimateControlSmsSwitch.isChecked();

            jsonObject.put("hvacOnApple", isPluginPushNotify);
            jsonObject.put("hvacOnEmail", isPluginEmailNotify);
            jsonObject.put("hvacOnSms", isPluginSmsNotify);
        }

        isPluginPushNotify = this.mPluginNotifySwitch.isChecked();
        isPluginEmailNotify = this.mPluginEmailSwitch.isChecked();
        isPluginSmsNotify = this.mPluginSMSSwitch.isChecked();


        jsonObject.put("plugInReminderApple", isPluginPushNotify);
        jsonObject.put("plugInReminderEmail", isPluginEmailNotify);
        jsonObject.put("plugInReminderSms", isPluginSmsNotify);

        isPluginPushNotify = this.mVehicleActyNotifySwitch.isChecked();
        isPluginEmailNotify = this.mVehicleActyEmailSwitch.isChecked();
        isPluginSmsNotify = this.mVehicleActySmsSwitch.isChecked();


        jsonObject.put("chargeStatusApple", isPluginPushNotify);
        jsonObject.put("chargeStatusEmail", isPluginEmailNotify);
        jsonObject.put("chargeStatusSms", isPluginSmsNotify);


        // Vehicle id from the vin field; with a null vin, JSONObject.put removes the key instead
        // of storing a value.
        jsonObject.put("uvi", vin);

        JSONObject rootObject = new JSONObject();
        // Wrapped under notificationpreference, all lower case, whereas the fetched reply nests
        // its preferences under owner.
        rootObject.put("notificationpreference", jsonObject);

        return rootObject;
    }


    /**
     * Shows one-shot results of earlier vehicle commands kept in preferences. Each key holding
     * SUCCESS, case-insensitively, shows its alert and is then overwritten with failure, so the
     * same alert does not show again on the next call; keys that are missing or hold anything else
     * are skipped. Several alerts can show in one call. It runs when the view is built and after
     * fetch and update results.
     */
    private void validateStatus() {
        // getString is called twice per key; the null test keeps equalsIgnoreCase from running on
        // an unset key.
        if (preferences.getString("DOORLOCK_STATUS") != null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS") != null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }
        // For the _FAILED keys, SUCCESS likewise means the alert is due; here it selects a failure
        // message, and the key is reset the same way.
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }


        // Lights, horn, climate on and off, and charging follow the door pattern: a success key
        // and a _FAILED key, each tied to its own string resource.
        if (preferences.getString("LIGHTS_STATUS") != null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }
        if (preferences.getString("LIGHTS_STATUS_FAILED") != null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS") != null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CLIMATEON_STATUS") != null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }


        if (preferences.getString("CLIMATEOFF_STATUS") != null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CHARGING_STATUS") != null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }
        if (preferences.getString("CHARGING_STATUS_FAILED") != null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Curfew alerts build the message from a stored name key, for example
            // CURFEW_ENABLE_NAME for an activation; if getString returns null, string
            // concatenation puts the word null into the text.
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }

        // Speed alerts follow the curfew pattern with SPEED_ keys and their matching name keys.
        if (preferences.getString("SPEED_ENABLE_STATUS") != null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS") != null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

        // Boundary alerts follow the same pattern with BOUNDARY_ keys.
        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        // Valet results use fixed string resources instead of a stored name.
        if (preferences.getString("VALET_ENABLE_STATUS") != null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS") != null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }


    }


}
