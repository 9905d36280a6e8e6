/*
 * Shows a vehicle's charge times and last-update time, and lets the user start remote charging or
 * refresh the battery status. Battery records come from the encrypted local database, from the
 * application's default vehicle in demo mode, from a network status check, or from a local
 * broadcast sent by another screen; every source ends in populateBatteryRecords, which fills three
 * charge-time rows. A charge starts with a tap, is confirmed in SendToCar, and then runs
 * ChargingTask, which reports back through the AsyncTaskHandler callbacks. The REFRESH_RUNNING
 * preference marks a refresh in progress across screens: it keeps the refresh icon spinning here,
 * and each path that ends a refresh clears it.
 */
package com.ralrovex.android.nissan.Charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.ChargingTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenFragmentNew;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.TimeRequired;
import com.ralrovex.android.nissan.Objects.TimeRequired200;
import com.ralrovex.android.nissan.Objects.TimeRequired200_6kW;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SendToCar;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DateUtils;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargingActivity extends BaseActivity implements AsyncTaskHandler {

    private ImageView mChargeOn;
    private ImageView mChargeOff;
    private ImageView mCarImage;
    private ImageView mUnplugged;
    private ImageView mRefresh;
    private TextView mChargeOnText;
    private TextView mQuick;
    private TextView mStandard;
    private TextView mTrickle;
    private TextView mQuickValue;
    private TextView mStandardValue;
    private TextView mTrickleValue;
    private TextView mChargeStatus;
    private TextView mRefreshStatus;
    private VehicleControlManager mVehicleControl;
    private boolean chargeOff = false;
    private boolean mSetDate = false;
    /**
     * Charging animation set in onActivityResult (replaced by the check animation in demo mode);
     * stopAnimation stops whichever drawable is stored here.
     */
    private AnimationDrawable frameAnimation;
    /**
     * Check-mark animation started by startCheckAnimationOn after a live charge request succeeds;
     * onDestroy detaches its frames.
     */
    private AnimationDrawable checkFrameAnimation;
    /**
     * Assigned to this activity in onCreate and used as the context for dialogs, broadcasts,
     * resources and the inherited LogoutTask.
     */
    private BaseActivity mBaseActivity;
    private Date date = new Date();
    /**
     * Parsed from the MODEL_YEAR preference in onCreate; it picks the car image and control
     * layout, and onClick refuses charge and refresh for years before 2018.
     */
    public int modelYear;
    private String actualdate;
    private String actualtime;
    private long milliSeconds = 0;
    /**
     * onClick passes the literal 101 to startActivityForResult and onActivityResult compares
     * against this field, so the two values must stay equal.
     */
    private int chargeRequestCode = 101;
    private VehicleControlManager mVehicleControlManager;
    /**
     * Records currently on screen; replaced by fetchBatteryRecords, saveresponseRefresh and
     * onResume, and read by onResume to reformat the update date.
     */
    public BatteryRecords batteryRecords;
    private BatteryStatusManager mBatteryStatusManager;
    private APIResponse mBatteryStatusResponseString;
    /**
     * Formatted last-update date shown after the updated_date label; while it is null the refresh
     * paths show not_available instead.
     */
    public String updatedDateText;
    /**
     * First set in attachBaseContext, which runs before onCreate, so it is ready when the locale
     * is chosen.
     */
    private SecurePreferences preferences;
    private Context context;
    private String vin, userid, lastupdatedDate;
    /**
     * Zone used to format dates: the TIME_ZONE preference, or "default" when that is empty or
     * missing; onResume compares it with the preference to notice a change.
     */
    private String timezone;
    private AnalyticsData analytics;
    private View view;
    private String sethour, setmin;
    private float x, y;
    private String currentDateTimeString;
    /**
     * Guards the charge button against repeat taps: onClick clears it, and it returns to true on a
     * request failure, on a declined SendToCar result, or ten seconds after the check animation
     * starts.
     */
    public boolean chargeEnabled = true;
    /**
     * Set in onCreate when the home screen fragment reports that its refresh is already running.
     */
    public static boolean refreshStarted;
    private int minutes;
    private APIResponse mChargeStatusResponseString;

    /**
     * Wraps the base context in the app language before any resources load: a stored "French"
     * gives fr, while "English" or any other value gives en. The comparison ignores case, so
     * "french" also yields fr.
     */
    @Override
    public void attachBaseContext(Context newBase) {

        preferences=SecurePreferences.getInstance(newBase);
        String language = preferences.getString(Utils.LANGUAGE);
        String lang = "en";
        if (language.equalsIgnoreCase("English")) {

            lang = "en";
        } else if (language.equalsIgnoreCase("French")) {

            lang = "fr";
        } else {

            lang = "en";
        }
        // Later getString calls resolve against this wrapped context, which is why the language is
        // applied here and not in onCreate.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang));
    }

    /**
     * Called when the charge request returns. It stops the base activity's handler, starts the
     * check-mark animation, then reads messageDeliveryStatus from the JSON body: Success resets
     * the button to its idle look and, outside demo mode for model year 2018 or later, starts
     * Charging to poll the final outcome; Failure shows a toast; any other value does nothing
     * further.
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse result, String uri) {

        stopHandler();

        startCheckAnimationOn();

        try {
            // A body that is not JSON throws here; the catch below prints it and leaves the button
            // as the check animation set it.
            JSONObject jsonObject = new JSONObject(result.getResponseValue());
            String messageDeliveryStatus = jsonObject.optString("messageDeliveryStatus");
            // Shows any pending remote-command alerts before this result is handled.
            validateStatus();

            if (messageDeliveryStatus.equalsIgnoreCase("Success")) {

                mChargeOn.setBackgroundResource(R.drawable.right_off_copy);
                mChargeOnText.setText(R.string.on);
                mChargeOnText.setTextColor(ContextCompat.getColor(this, R.color.grey_lock));

                if (!AppConstants.isDemoMode) {
                    // The year is read again from preferences; for example 2018 starts the outcome
                    // poll and 2017 skips it.
                    if (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018) {
                        Charging chargingStatus = new Charging();
                        // Runs on the thread pool so it does not queue behind other AsyncTasks on
                        // the serial executor.
                        chargingStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

            } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {

                // Only a Failure status reaches the user here; the check animation still runs and
                // its timer re-enables the button.
                Toast.makeText(this, "Failure!!", Toast.LENGTH_SHORT).show();


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the reply to a charge-off request: Success only resets the button label and Failure
     * shows a toast.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse result, String uri) {

        try {
            JSONObject jsonObject = new JSONObject(result.getResponseValue());
            String messageDeliveryStatus = jsonObject.optString("messageDeliveryStatus");
            validateStatus();
            if (messageDeliveryStatus.equalsIgnoreCase("Success")) {

                mChargeOnText.setText(R.string.on);

            } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {

                Toast.makeText(this, "Failure!!", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores the charge button first (taps enabled, progress dialog closed, animation stopped)
     * so every error leaves it usable, then picks one reaction in order: network alert by message,
     * 401 as force-update or session expiry, 928, 1000 or 1002 as logout, and otherwise an API
     * error dialog.
     */
    @Override
    public void onAsyncTaskFailure(APIResponse error, String uri) {

        chargeEnabled = true;
        AppUtils.dismissProgressDialog();
        stopAnimation();
        int errorCode = error.getErrorCode();
        mChargeOn.setBackgroundResource(R.drawable.right_off_copy);
        mChargeOnText.setText(R.string.on);
        mChargeOnText.setTextColor(ContextCompat.getColor(this, R.color.grey_lock));

        validateStatus();
        String message = error.getErrorMessage();
        if (message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(this, message);

        } else if (errorCode == 401 && mBaseActivity instanceof ChargingActivity) {
            if (message.equalsIgnoreCase("ForceUpdate")) {
                AppUtils.ForceUpdateDialog(this, "Homescreen");
            } else {
                // Marks the next login as a first login before leaving for the login screen.
                AppConstants.isFirstTimeLogin = true;
                Toast.makeText(ChargingActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                navigateToLoginScreen();
            }
        } else if (errorCode == 928) {
            // Code 928 and codes 1000 and 1002 all end the session through the base activity's
            // logout task.
            mBaseActivity.new LogoutTask().execute();
        }  else if(errorCode == 1000 || errorCode == 1002){
            mBaseActivity.new LogoutTask().execute();
        } else {
            // A failed vehicle-details poll shows the generic polling_error text instead of the
            // server message.
            if (uri.equalsIgnoreCase(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH)) {
                AppUtils.showAPIError(this, getString(R.string.polling_error));
            } else {
                AppUtils.showAPIError(this, message);
            }

        }


    }

    /**
     * Same routing by message and code as onAsyncTaskFailure, used for the charge-off request, but
     * it leaves the charge button and chargeEnabled untouched.
     */
    @Override
    public void onAsyncTaskFailureOff(APIResponse error, String uri) {

        AppUtils.dismissProgressDialog();
        validateStatus();
        int errorCode = error.getErrorCode();
        String message = error.getErrorMessage();
        if (message.equalsIgnoreCase(getString(R.string.network_alert_message)) && getApplicationContext() instanceof ChargingActivity) {

            AppUtils.showNetworkAlert(this, message);

        } else if (errorCode == 401 && mBaseActivity instanceof ChargingActivity) {
            if (message.equalsIgnoreCase("ForceUpdate")) {
                AppUtils.ForceUpdateDialog(this, "Homescreen");
            } else {
                AppConstants.isFirstTimeLogin = true;
                Toast.makeText(ChargingActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                navigateToLoginScreen();
            }
        } else if (errorCode == 928) {
            mBaseActivity.new LogoutTask().execute();
        }  else if(errorCode == 1000 || errorCode == 1002){
            mBaseActivity.new LogoutTask().execute();
        } else {
            AppUtils.showAPIError(this, message);

        }

    }

    /**
     * Polls the outcome of the remote charging request once the vehicle has received it. The
     * outcome is stored in preferences and shown as an alert; because validateStatus compares
     * case-insensitively, a value stored here is also picked up by a later validateStatus call,
     * which shows its alert and writes failure.
     */
    public class Charging extends AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * Private constructor: only code in this activity creates the task.
         */
        private Charging() {}

        @Override
        public void onPreExecute() {

        }

        @Override

        public APIResponse doInBackground(Void... parameter) {

            // Asks for the status of the "charging" command for the VIN stored in preferences;
            // runs on a worker thread.
            APIResponse response = mVehicleControlManager.getRemoteRequestStatus(AppUtils.fetchVINFromPrefs(ChargingActivity.this), "charging");
            return response;

        }


        @Override
        public void onPostExecute(APIResponse result) {

            // A null or unsuccessful response is ignored and no alert is shown.
            if (result != null && result.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getResponseValue());
                    // This reads executedStatus rather than messageDeliveryStatus; anything other
                    // than SUCCESS, including a missing field that optString returns as empty,
                    // counts as failure.
                    String messageDeliveryStatus = jsonObject.optString("executedStatus");
                    if (messageDeliveryStatus.equalsIgnoreCase("SUCCESS")) {
                        preferences.put("CHARGING_STATUS", "success");
                        AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));

                    } else {
                        preferences.put("CHARGING_STATUS_FAILED", "success");
                        AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Builds the screen in a fixed order: views and preferences first, then the running-refresh
     * state, then the model-year layout, then battery data, because populateBatteryRecords writes
     * to the views found here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout goes into the base activity's fragment holder, and the findViewById calls
        // below search that content.
        inflateIntoFragmentHolder(R.layout.charging_activity);

        setTitle(getString(R.string.charge_title));

        initAppBar(true, false, false,false, false, false, true);

        // Analytics helper used for screen-state and button-tap tracking throughout the class.
        analytics=new AnalyticsData(this);
        mBaseActivity = this;
        mChargeOn = (ImageView) findViewById(R.id.on);
        mCarImage = (ImageView) findViewById(R.id.car);
        mChargeOnText = (TextView) findViewById(R.id.ontext);

        mVehicleControl = new VehicleControlManager(this);
        // The activity itself handles clicks; onClick switches on the view id.
        mChargeOn.setOnClickListener(this);
        mQuickValue = (TextView) findViewById(R.id.quick_value);
        mStandardValue = (TextView) findViewById(R.id.standard_value);
        mTrickleValue = (TextView) findViewById(R.id.trickle_value);
        mQuick = (TextView) findViewById(R.id.quick);
        mStandard = (TextView) findViewById(R.id.standard);
        mTrickle = (TextView) findViewById(R.id.trickle);
        mChargeStatus = (TextView) findViewById(R.id.charge_status);
        mRefresh = (ImageView) findViewById(R.id.refresh);
        mRefreshStatus = (TextView) findViewById(R.id.refresh_status);
        preferences = SecurePreferences.getInstance(this);
        // Used by Charging to poll command status; mVehicleControl above is a separate instance.
        mVehicleControlManager = new VehicleControlManager(mBaseActivity);

        // A refresh started on the home screen keeps spinning here; the REFRESH_RUNNING check
        // below covers refreshes started from any screen.
        if(HomeScreenFragmentNew.refreshStarted){
            startRefreshAnimation();
            refreshStarted = true;
        }

        if(preferences.getBoolean(Utils.REFRESH_RUNNING)){
            startRefreshAnimation();
        }

        validateStatus();
        // Precondition: MODEL_YEAR must hold a number, since parseInt throws NumberFormatException
        // otherwise.
        modelYear = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));

        // Three layouts by year: before 2016 (for example 2015) hides the map and vehicle control,
        // 2016 and 2017 hide only vehicle control, and 2018 or later shows the 2018 car image and
        // vehicle control. Demo mode changes only the image for the older years.
        if (modelYear < 2016) {

            if (AppConstants.isDemoMode) {
                mCarImage.setImageResource(R.drawable.new_car_3d);
            } else {
                mCarImage.setImageResource(R.drawable.car_front);
            }

            mBaseActivity.hideMapAndVehicleControl();

        } else if (modelYear < 2018) {
            if (AppConstants.isDemoMode) {
                mCarImage.setImageResource(R.drawable.new_car_3d);
            } else {
                mCarImage.setImageResource(R.drawable.car_front);
            }
            mBaseActivity.hideVehicleControl();
        }
        else
        {
            mCarImage.setImageResource(R.drawable.car_front_2018);
            mBaseActivity.showVehicleControl();
        }

        mBatteryStatusManager = new BatteryStatusManager(this);
        // Falls back to "default" when no zone is stored, the same rule saveresponseRefresh
        // applies.
        timezone = (preferences.getString(Utils.TIME_ZONE)!=null && !preferences.getString(Utils.TIME_ZONE).isEmpty())?preferences.getString(Utils.TIME_ZONE) : "default";

        // Demo mode shows the default vehicle's records with the current UTC time as the update
        // time; otherwise the records are read from the database for the stored VIN and user.
        if (AppConstants.isDemoMode) {

            if(((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle() != null&& ((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle().getBatteryRecords() != null) {
                batteryRecords = ((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle().getBatteryRecords();
                updatedDateText = DateUtils.getDate(AppUtils.getCurrentUTC(), timezone);
                // The demo update time is always now, formatted in the chosen zone.
                mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDateText);
                populateBatteryRecords(batteryRecords);
            }

        } else {
            vin = preferences.getString(Utils.USER_VIN);
            userid = preferences.getString(Utils.USER_NAME);
            if(((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle() != null
                    &&((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle().getBatteryRecords() != null) {
                // The default vehicle's records only decide whether to read; what is displayed
                // comes from the database query.
                batteryRecords = fetchBatteryRecords(vin, userid);
                populateBatteryRecords(batteryRecords);
            }


            // A last-update value that is null or "0" counts as no date and shows not_available.
            if (batteryRecords != null && batteryRecords.getLastUpdatedDateAndTime() != null && !batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                updatedDateText = DateUtils.getDate(batteryRecords.getLastUpdatedDateAndTime(), timezone);
                mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDateText);
            } else{
                mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.not_available));
            }

        }
        mRefresh.setOnClickListener(this);

        // Records the screen view for analytics once setup is complete.
        analytics.startTrackStatesub(getString(R.string.charge_main_bracket), getString(R.string.charge_small), getString(R.string.unplugged_bracket),
                getString(R.string.global_nav));

    }

    /**
     * Swaps the label for the check-mark animation and starts it through the view's message queue,
     * so it begins after the drawable is attached. After ten seconds stopAnimation restores the
     * label and chargeEnabled becomes true again, ending the cycle that onClick began.
     */
    private void startCheckAnimationOn() {
        mChargeOnText.setVisibility(View.GONE);
        mChargeOn.setImageResource(R.drawable.check_frameanimation);
        checkFrameAnimation = (AnimationDrawable) mChargeOn
                .getDrawable();
        mChargeOn.post(new Runnable() {
            @Override
            public void run() {
                checkFrameAnimation.start();
            }
        });
        // This timer, not the server reply, is what re-enables the button after a successful
        // request.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                stopAnimation();
                chargeEnabled = true;

            }
        }, 10000);
    }

    /**
     * Spins the refresh icon about its centre, one turn per second, repeating until clearAnimation
     * is called, and shows please_wait in place of the update date.
     */
    private void startRefreshAnimation() {
        Animation mRotateAnim = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, .50f, Animation.RELATIVE_TO_SELF, .50f);
        mRotateAnim.setRepeatCount(Animation.INFINITE);
        // Mode 1 is Animation.RESTART, so each turn starts again from 0 degrees.
        mRotateAnim.setRepeatMode(1);
        mRotateAnim.setDuration(1000);
        mRefresh.startAnimation(mRotateAnim);
        mRefreshStatus.setText(getString(R.string.please_wait));

    }

    /**
     * Stops frameAnimation through the view's queue, removes the animation image and shows the
     * text label again.
     */
    private void stopAnimation() {
        mChargeOn.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.stop();
            }
        });
        // The image is cleared at once while the stop is still queued; the stop acts on the
        // drawable held in frameAnimation.
        mChargeOn.setImageDrawable(null);
        mChargeOnText.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the screen without consulting the fragment back stack, then records the back action
     * for analytics.
     */
    @Override
    public void onBackPressed() {

        int count = getSupportFragmentManager().getBackStackEntryCount();
        finish();
        analytics.actionTrack(getString(R.string.charge_main), getString(R.string.arrow), getString(R.string.navigation), getString(R.string.arrow_previous),
                getString(R.string.charge_main_previous_global_nav));

    }

    /**
     * Handles the two clickable views, the charge button and the refresh icon. Both refuse with
     * widget_expiry when telematics or enrollment is stored with a value other than Y, or when the
     * model year is before 2018.
     */
    @Override
    public void onClick(View view) {

        this.view = view;
        switch (view.getId()) {
            case R.id.on:

                // A missing preference counts as allowed and only a stored value other than Y
                // blocks; for example telematicsenabled "N" blocks, while null passes on to the
                // next test.
                if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")
                        || (preferences.getString(Utils.CUSTOMER_ENROLLED) != null && !preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))
                        || modelYear < 2018) {

                    // The refusal happens before the network check, so it is shown even offline.
                    AppUtils.showAPIError(this, getResources().getString(R.string.widget_expiry));

                } else if (AppUtils.isOnline(mBaseActivity)) {
                    // Taps are ignored while a charge cycle is already running.
                    if (chargeEnabled) {
                        chargeEnabled = false;
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // SendToCar receives the button's centre on screen; for example left 100
                        // and width 81 give 100 + 40 = 140, because width / 2 is integer division.
                        x = location[0] + (view.getWidth() / 2);
                        y = location[1] + (view.getHeight() / 2);
                        Intent intent = new Intent(this.view.getContext(), SendToCar.class);
                        intent.putExtra("btnOnPositionX", x);
                        intent.putExtra("btnOnPositionY", y);
                        intent.putExtra("ScreenName", "ChargingScreen");
                        // Pressed style stays until onActivityResult or one of the callbacks sets
                        // right_off_copy again.
                        mChargeOn.setBackgroundResource(R.drawable.on);
                        mChargeOnText.setTextColor(ContextCompat.getColor(this, R.color.textColor));

                        // 101 equals chargeRequestCode, which onActivityResult matches.
                        startActivityForResult(intent, 101);
                        analytics.actionTrack(getString(R.string.charge_main), getString(R.string.button_charge_start), getString(R.string.charge_small),
                                getString(R.string.charge_main_start_charge_touchstate), getString(R.string.button_tapped));

                    }
                } else {
                    // Offline taps leave chargeEnabled untouched, so the button stays usable.
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                }

                break;
            case R.id.refresh:
                // Demo mode refreshes even without a network.
                if (AppUtils.isOnline(mBaseActivity)||AppConstants.isDemoMode) {
                    // A refresh already running, on this or another screen, turns the tap into a
                    // no-op.
                    if(preferences.getBoolean(Utils.REFRESH_RUNNING)){
                        return;
                    }
                    if (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")
                            || (preferences.getString(Utils.CUSTOMER_ENROLLED) != null && !preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))
                            || modelYear < 2018) {

                        AppUtils.showAPIError(this, getResources().getString(R.string.widget_expiry));
                        return;
                    }
                    startRefreshAnimation();
                    // Setting the flag here is what the completion paths undo:
                    // saveresponseRefresh, BatteryStatusCheck, populateBatteryRecords in demo mode
                    // and the broadcast receiver each clear it and stop the spin.
                    preferences.put(Utils.REFRESH_RUNNING,true);
                    if (AppConstants.isDemoMode) {
                        // After five seconds a fixed battery and temperature response goes through
                        // saveresponseRefresh, the same path a live response takes.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                saveresponseRefresh("{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}");
                            }
                        }, 5000);

                    } else {
                        // Live mode requests battery status on the thread pool; BatteryStatusCheck
                        // handles the reply on the UI thread.
                        BatteryStatusCheck batteryCheck = new BatteryStatusCheck();
                        batteryCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    // The tap is tracked only when the refresh actually starts.
                    analytics.actionTrackeventsmall(getString(R.string.charge_main_brack), getString(R.string.button_charge_update_top), getString(R.string.update_small),
                            getString(R.string.button_tapped));
                } else {
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));

                }
                break;


        }
    }

    /**
     * Reads the records for the VIN and user from the encrypted database. It assigns the
     * batteryRecords field as well as returning it, so callers that ignore the return value still
     * find the new records in the field. SQLCipher's native libraries are loaded before the helper
     * opens the database.
     */
    @Override
    public BatteryRecords fetchBatteryRecords(String vin, String userid) {
        SQLiteDatabase.loadLibs(this);
        DatabaseHelper dbInstance = DatabaseHelper.getDBInstance(this);
        batteryRecords = dbInstance.queryBatteryRecords(vin, userid);
        return batteryRecords;
    }

    /**
     * Fills the three charge-time rows: trickle from TimeRequired, standard from TimeRequired200
     * and quick from TimeRequired200_6kW. Each row shows dashes when its time is null or zero,
     * otherwise hours and minutes with grey h and m units. With a known plug state and only one
     * time present, that time moves into the standard row and the other rows are hidden; at full
     * charge the rows read 00h:00m.
     */
    private void populateBatteryRecords(BatteryRecords batteryRecords) {
        int batteryCapacity = 0;
        int batteryRemainingAmount = 0;
        // In demo mode a refresh ends here, so the flag and the spin are cleared.
        if (AppConstants.isDemoMode) {
            preferences.put(Utils.REFRESH_RUNNING,false);
            mRefresh.clearAnimation();
        }
        String modelyear = preferences.getString(Utils.MODEL_YEAR);

        if (batteryRecords != null) {
            if (batteryRecords.getBatteryStatus() != null) {
                batteryCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                batteryRemainingAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
            }
        }

        float percentage = 0.0f;
        // Both values must be non-zero, which also avoids division by zero. For example 179 of 240
        // gives 74.58, and 240 of 240 gives exactly 100.0, the value tested further down.
        if (batteryRemainingAmount != 0 && batteryCapacity != 0) {
            percentage = (((float) batteryRemainingAmount / batteryCapacity) * 100.0f);
        }


        // Row labels are set only when a model year is stored; the literal string "null" is
        // treated as missing.
        if (modelyear != null && !modelyear.isEmpty() && !modelyear.equalsIgnoreCase("null")) {

            // Throws if the stored model year is not numeric
            Integer.parseInt(modelyear);

            mQuick.setText("6.6 kW");
            mStandard.setText("3.6 kW");
            mTrickle.setText(mBaseActivity.getResources().getString(R.string.charging_trickle));

        }


        // HTML fragments rendered through Html.fromHtml so the unit letters show in grey.
        sethour = "<font color='#999999'>h</font>";

        setmin = "<font color='#999999'>m</font>";

        // Without records every row shows dashes and the rest of the method does nothing.
        if (batteryRecords == null) {

            mQuickValue.setText(Html.fromHtml("--:--"));
            mTrickleValue.setText(Html.fromHtml("--:--"));
            mStandardValue.setText(Html.fromHtml("--:--"));

        }

        // Analytics records the plugged-in state whenever a charging status is present.
        if (batteryRecords != null) {
            if (batteryRecords.getBatteryStatus() != null && batteryRecords.getBatteryStatus().getBatteryChargingStatus() != null) {
                String batteryChargingStatus = batteryRecords.getBatteryStatus().getBatteryChargingStatus();
                analytics.startTrackStatesub(getString(R.string.charge_main_bracket), getString(R.string.charge_small), getString(R.string.plugged_in_charge),
                        getString(R.string.global_nav));
            }

            // Any records reset the button to its idle look and make the quick and trickle rows
            // visible, undoing an earlier single-time layout.
            mChargeOn.setBackgroundResource(R.drawable.right_off_copy);
            mChargeOnText.setText(R.string.on);
            mChargeOnText.setTextColor(ContextCompat.getColor(this, R.color.grey_lock));
            mChargeStatus.setText(getString(R.string.charging_status));
            mQuick.setVisibility(View.VISIBLE);
            mQuickValue.setVisibility(View.VISIBLE);
            mTrickle.setVisibility(View.VISIBLE);
            mTrickleValue.setVisibility(View.VISIBLE);

            // Null times are dashed first; the blocks below overwrite the rows that have values.
            if (batteryRecords.getTimeRequired() == null) {

                mTrickleValue.setText(Html.fromHtml("--" + ":" + "--"));

            }

            if (batteryRecords.getTimeRequired200() == null) {

                mStandardValue.setText(Html.fromHtml("--" + ":" + "--"));

            }

            if (batteryRecords.getTimeRequired200_6kW() == null) {

                mQuickValue.setText(Html.fromHtml("--" + ":" + "--"));

            }

            if (batteryRecords.getTimeRequired() != null) {
                TimeRequired timeRequired = batteryRecords.getTimeRequired();
                // For example 12 h 30 m renders as 12h:30m, 0 h 45 m as 00h:45m, and 0 h 0 m as
                // dashes.
                if (timeRequired.getHourRequiredToFull() == 0 && timeRequired.getMinutesRequiredToFull() == 0) {

                    mTrickleValue.setText(Html.fromHtml("--" + ":" + "--"));

                } else {
                    String hourText = (timeRequired.getHourRequiredToFull() == 0) ? "00" + sethour : String.valueOf(timeRequired.getHourRequiredToFull()) + sethour;
                    String minText = (timeRequired.getMinutesRequiredToFull() == 0) ? "00" + setmin : String.valueOf(timeRequired.getMinutesRequiredToFull()) + setmin;
                    mTrickleValue.setText(Html.fromHtml(hourText + ":" + minText));
                }
            }
            // Same rendering for the standard row: 4 h 30 m becomes 4h:30m.
            if (batteryRecords.getTimeRequired200() != null) {
                TimeRequired200 timeRequired200 = batteryRecords.getTimeRequired200();
                if (timeRequired200.getHourRequiredToFull() == 0 && timeRequired200.getMinutesRequiredToFull() == 0) {

                    mStandardValue.setText(Html.fromHtml("--" + ":" + "--"));

                } else {
                    String hourText = (timeRequired200.getHourRequiredToFull() == 0) ? "00" + sethour : String.valueOf(timeRequired200.getHourRequiredToFull()) + sethour;
                    String minText = (timeRequired200.getMinutesRequiredToFull() == 0) ? "00" + setmin : String.valueOf(timeRequired200.getMinutesRequiredToFull()) + setmin;
                    mStandardValue.setText(Html.fromHtml(hourText + ":" + minText));
                }

            }

            // Same rendering for the quick row: 3 h 0 m becomes 3h:00m.
            if (batteryRecords.getTimeRequired200_6kW() != null) {

                TimeRequired200_6kW timeRequired200_6kW = batteryRecords.getTimeRequired200_6kW();
                if (timeRequired200_6kW.getHourRequiredToFull() == 0 && timeRequired200_6kW.getMinutesRequiredToFull() == 0) {

                    mQuickValue.setText(Html.fromHtml("--" + ":" + "--"));

                } else {
                    String hourText = (timeRequired200_6kW.getHourRequiredToFull() == 0) ? "00" + sethour : String.valueOf(timeRequired200_6kW.getHourRequiredToFull()) + sethour;
                    String minText = (timeRequired200_6kW.getMinutesRequiredToFull() == 0) ? "00" + setmin : String.valueOf(timeRequired200_6kW.getMinutesRequiredToFull()) + setmin;
                    mQuickValue.setText(Html.fromHtml(hourText + ":" + minText));
                }


            }


            // The plug-state layout and the full-charge override both require a battery status;
            // without one the rows stay as set above.
            if (batteryRecords.getBatteryStatus() != null) {
                if (batteryRecords.getPluginState() != null) {

                    String pluginstate = batteryRecords.getPluginState();
                    // Only CONNECTED changes the status label; any other state keeps
                    // charging_status.
                    if (pluginstate.equalsIgnoreCase("CONNECTED")) {

                        mChargeStatus.setText(getString(R.string.charge_status));

                    }
                    System.out.println("Pluggedinstate" + pluginstate);
                    analytics.startTrackStatesub(getString(R.string.charge_main_bracket), getString(R.string.charge_small), getString(R.string.plugged_in_charge),
                            getString(R.string.global_nav));

                    // Only one of the three charge times is present: show it alone in the standard row
                    if (batteryRecords.getTimeRequired() != null &&((batteryRecords.getTimeRequired200() == null || (batteryRecords.getTimeRequired200().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200().getMinutesRequiredToFull() == 0)) && ((batteryRecords.getTimeRequired200_6kW() == null ||
                            (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0))))|| (batteryRecords.getTimeRequired() == null|| (batteryRecords.getTimeRequired().getHourRequiredToFull()==0 && batteryRecords.getTimeRequired().getMinutesRequiredToFull()==0))&&batteryRecords.getTimeRequired200() != null&& ((
                            batteryRecords.getTimeRequired200_6kW() == null || (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0)) )||
                            (batteryRecords.getTimeRequired() == null|| (batteryRecords.getTimeRequired().getHourRequiredToFull()==0 && batteryRecords.getTimeRequired().getMinutesRequiredToFull()==0)) && ((batteryRecords.getTimeRequired200() == null ||(batteryRecords.getTimeRequired200().getHourRequiredToFull()==0 && batteryRecords.getTimeRequired200().getMinutesRequiredToFull()==0))) &&
                            batteryRecords.getTimeRequired200_6kW() != null ) {

                        // The lone time moves only if it is non-zero; a single time of 0 h 0 m
                        // leaves all three rows visible.
                        if (batteryRecords.getTimeRequired() != null&&(batteryRecords.getTimeRequired().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0) || batteryRecords.getTimeRequired200() != null && (batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0) || (batteryRecords.getTimeRequired200_6kW()!=null&&
                                ((batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull()>0 || batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull()>0) ))) {
                            mQuick.setVisibility(View.INVISIBLE);
                            mQuickValue.setVisibility(View.INVISIBLE);
                            mTrickle.setVisibility(View.INVISIBLE);
                            mTrickleValue.setVisibility(View.INVISIBLE);



                        }


                        // At most one of the next three blocks applies, because the outer test
                        // allows only one non-zero time. Each relabels the standard row with that
                        // time's rate and writes its value, forced to 00h:00m at full charge. For
                        // example, only TimeRequired at 12 h 30 m with 74.58 percent gives the
                        // trickle label and 12h:30m.
                        if ((batteryRecords.getTimeRequired() != null) && (batteryRecords.getTimeRequired().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0)) {


                            mStandard.setText(getString(R.string.charging_trickle));

                            TimeRequired timeRequired = batteryRecords.getTimeRequired();

                            String hourTR = (percentage == 100.0 || (timeRequired.getHourRequiredToFull() == 0)) ? "00" + sethour : String.valueOf(timeRequired.getHourRequiredToFull()) + sethour;
                            String minTR = (percentage == 100.0 || (timeRequired.getMinutesRequiredToFull() == 0)) ? "00" + setmin : String.valueOf(timeRequired.getMinutesRequiredToFull()) + setmin;

                            mStandardValue.setText(Html.fromHtml(hourTR + ":" + minTR));

                        }
                        if ((batteryRecords.getTimeRequired200() != null) && (batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0)) {



                            // The rate label replaces the one set from the model year above.
                            mStandard.setText("3.6 kW");

                            TimeRequired200 timeRequired200 = batteryRecords.getTimeRequired200();

                            String minTR = (percentage == 100.0 || (timeRequired200.getMinutesRequiredToFull() == 0)) ? "00" + setmin : String.valueOf(timeRequired200.getMinutesRequiredToFull()) + setmin;

                            String hourTR = (percentage == 100.0 || (timeRequired200.getHourRequiredToFull() == 0)) ? "00" + sethour : String.valueOf(timeRequired200.getHourRequiredToFull()) + sethour;
                            mStandardValue.setText(Html.fromHtml(hourTR + ":" + minTR));

                        }

                        if ((batteryRecords.getTimeRequired200_6kW() != null) && ((batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() > 0))) {

                            // The 6.6 kW time also lands in the standard row, not the quick row.
                            mStandard.setText("6.6 kW");

                            TimeRequired200_6kW timeRequired200_6kW = batteryRecords.getTimeRequired200_6kW();

                            String hourTR = (percentage == 100.0 || (timeRequired200_6kW.getHourRequiredToFull() == 0)) ? "00" + sethour : String.valueOf(timeRequired200_6kW.getHourRequiredToFull()) + sethour;
                            String minTR = (percentage == 100.0 || (timeRequired200_6kW.getMinutesRequiredToFull() == 0)) ? "00" + setmin : String.valueOf(timeRequired200_6kW.getMinutesRequiredToFull()) + setmin;


                            mStandardValue.setText(Html.fromHtml(hourTR + ":" + minTR));
                        }

                    }
                }

                // Runs whether or not the plug state is known.
                String hour = "00";

                String minute = "00";

                String hourText = hour + sethour;
                String minText = minute + setmin;

                // At exactly 100 percent all three rows read 00h:00m, including rows hidden above.
                if (percentage == 100.0) {

                    mStandardValue.setText(Html.fromHtml(hourText + ":" + minText));
                    mQuickValue.setText(Html.fromHtml(hourText + ":" + minText));
                    mTrickleValue.setText(Html.fromHtml(hourText + ":" + minText));
                }

            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Stops lifecycle data collection and unregisters the receiver that onResume registers, so
     * broadcasts are handled only while the screen is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(message);
    }

    /**
     * Resumes lifecycle collection and registers for LastUpdatedDateBattery broadcasts, then
     * catches up with changes made elsewhere: a new time zone, a refresh still running, or a
     * changed default vehicle.
     */
    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("TorneVio.ChargingActivity", "ChargingActivity");
        Config.collectLifecycleData(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(message, new IntentFilter("LastUpdatedDateBattery"));


        // When the stored zone differs from the one last used, the update date is reformatted in
        // the new zone and that zone is kept; for example a zone stored after onCreate set
        // "default" triggers the reformat.
        if (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty() &&
                timezone!=null && batteryRecords != null && !timezone.equalsIgnoreCase(preferences.getString(Utils.TIME_ZONE))) {
            updatedDateText = DateUtils.getDate(batteryRecords.getLastUpdatedDateAndTime(), preferences.getString(Utils.TIME_ZONE));

            mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + updatedDateText);
            timezone=preferences.getString(Utils.TIME_ZONE);

        }

        // Resumes the spin for a refresh that is still running, such as one started before the
        // screen was paused.
        if(preferences.getBoolean(Utils.REFRESH_RUNNING)){
            startRefreshAnimation();
            mRefreshStatus.setText(mBaseActivity.getString(R.string.please_wait));
        }

        // A new default vehicle means the records on screen belong to another car, so they are
        // read again from the database.
        if(((TorneVioApplication) mBaseActivity.getApplicationContext()).isDefaultVehicleChanged()){
            batteryRecords = fetchBatteryRecords(vin,userid);
            populateBatteryRecords(batteryRecords);
        }

    }

    /**
     * Reapplies the font scale from the current configuration through the base activity when the
     * screen returns.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Configuration config = getResources().getConfiguration();
        adjustFontScale(config);
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Stops both frame animations. Their frame bitmaps come from the shared resource cache, so they
     * are not recycled here. Clearing the callbacks drops
     * the drawables' references back to their views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        {
            // Detach the frames held by the animations
            if (frameAnimation != null) {
                // The loop below clears each frame's callback before the animation's own.
                frameAnimation.stop();
                for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                    Drawable frame = frameAnimation.getFrame(i);
                    frame.setCallback(null);
                }
                frameAnimation.setCallback(null);
            }

            // The check animation gets the same treatment as the charging animation.
            if (checkFrameAnimation != null) {
                checkFrameAnimation.stop();
                for (int i = 0; i < checkFrameAnimation.getNumberOfFrames(); i++) {
                    Drawable frame = checkFrameAnimation.getFrame(i);
                    frame.setCallback(null);
                }
                checkFrameAnimation.setCallback(null);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the SendToCar result started from onClick is handled here. RESULT_OK starts the
        // charge, and any other result releases the button again.
        if (requestCode == chargeRequestCode) {
            if (resultCode == RESULT_OK) {
                // The label is replaced by the charging animation while the request is in flight.
                mChargeOnText.setVisibility(View.GONE);
                mChargeOn.setVisibility(View.VISIBLE);
                mChargeOn.setImageResource(R.drawable.charging_frameanimation);
                frameAnimation = (AnimationDrawable) mChargeOn
                        .getDrawable();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        frameAnimation.start();
                    }
                }).start();
                // Live mode sends the request through ChargingTask, which answers through
                // onAsyncTaskSuccess or onAsyncTaskFailure.
                if (!AppConstants.isDemoMode) {
                    ChargingTask chargingTask = new ChargingTask(this, mContext);
                    chargingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Demo mode plays the charging animation for six seconds, then the check
                    // animation for six more, and then restores the idle button.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            stopAnimation();
                            mChargeOnText.setVisibility(View.GONE);
                            mChargeOn.setVisibility(View.VISIBLE);
                            mChargeOn.setImageResource(R.drawable.check_frameanimation);

                            // The check animation is stored in frameAnimation, so the final
                            // stopAnimation stops it.
                            frameAnimation = (AnimationDrawable) mChargeOn
                                    .getDrawable();
                            mChargeOn.post(new Runnable() {
                                @Override
                                public void run() {
                                    frameAnimation.start();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            stopAnimation();
                                            mChargeOn.setBackgroundResource(R.drawable.right_off_copy);
                                            mChargeOnText.setTextColor(ContextCompat.getColor(ChargingActivity.this,R.color.grey_lock));
                                        }
                                    }, 6000);
                                }
                            });
                        }
                    }, 6000);
                }
            } else {
                // Declined or cancelled confirmation: taps are enabled and the idle look restored.
                chargeEnabled = true;
                mChargeOn.setBackgroundResource(R.drawable.right_off_copy);
                mChargeOnText.setTextColor(ContextCompat.getColor(this, R.color.grey_lock));
            }
        }
    }

    /**
     * Receives battery updates sent by other screens. Broadcasts tagged Charge come from this
     * activity's own sendBroadcast and are skipped. The others carry BatteryRecords as a
     * Serializable extra, which are shown with their update date, and they also end any running
     * refresh.
     */
    private BroadcastReceiver message = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentFrom = intent.getStringExtra("from");
            if (!intentFrom.equalsIgnoreCase("Charge")) {
                BatteryRecords records = (BatteryRecords) intent.getSerializableExtra("lastUpdate");
                populateBatteryRecords(records);
                // A date that is null or "0" shows not_available, matching onCreate.
                if (records != null && records.getLastUpdatedDateAndTime() != null && !records.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                    String updatedDate = DateUtils.getDate(records.getLastUpdatedDateAndTime(), timezone);
                    mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDate);
                } else {
                    mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.not_available));
                }
                // An update from another screen counts as the end of the refresh here too.
                preferences.put(Utils.REFRESH_RUNNING,false);
                mRefresh.clearAnimation();
            }
        }
    };
    /**
     * Keeps the charge button from being tapped while a view animation runs on it; at the end it
     * is tappable again and laid out 350 pixels from its parent's left edge, keeping its width and
     * height.
     */
    public Animation.AnimationListener chargeAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mChargeOn.setClickable(false);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mChargeOn.setClickable(true);
            mChargeOn.layout(350, 0, mChargeOn.getWidth() + 350, mChargeOn.getHeight());

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    /**
     * Fetches battery status for the stored VIN on a worker thread and handles the reply on the UI
     * thread. A non-empty successful body goes to saveresponseRefresh, an empty one falls back to
     * the database, and a failure is handled by error code. Each path that ends the refresh clears
     * REFRESH_RUNNING and stops the spin.
     */
    public class BatteryStatusCheck extends AsyncTask<Void, APIResponse, APIResponse> {

        @Override
        public APIResponse doInBackground(Void... parameters) {
            // The response is also kept in mBatteryStatusResponseString.
            mBatteryStatusResponseString = mBatteryStatusManager.checkBatteryStatus(vin);
            return mBatteryStatusResponseString;
        }

        @Override
        public void onPostExecute(APIResponse result) {

            // Pending command alerts are shown before the refresh result is applied.
            if (result != null && result.isSuccess()) {
                validateStatus();
                // An empty body carries no new data, so the stored records are shown again.
                if (result.getResponseValue().isEmpty()) {

                    // Acts only if the refresh is still marked running; another path may have
                    // finished it first.
                    if(preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                        preferences.put(Utils.REFRESH_RUNNING, false);
                        mRefresh.clearAnimation();
                        // The return value is ignored because fetchBatteryRecords also sets the
                        // batteryRecords field read on the next line.
                        fetchBatteryRecords(vin,userid);

                        populateBatteryRecords(batteryRecords);
                        sendBroadcast(result.getResponseValue());
                        if (updatedDateText == null) {
                            mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.not_available));
                        } else {
                            mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDateText);

                        }
                    }
                } else {
                    // saveresponseRefresh clears the flag and stops the spin itself.
                    saveresponseRefresh(result.getResponseValue());

                }

            } else if (!result.isSuccess()) {
                validateStatus();
                int errorCode = result.getErrorCode();
                final String message = result.getErrorMessage();

                // No dialogs once the activity is destroyed; the flag and the spin are still reset
                // below.
                if (!isDestroyed()) {
                    if (message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(ChargingActivity.this, message);

                    } else if (errorCode == 401) {
                        if (message.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(ChargingActivity.this, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(ChargingActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                            navigateToLoginScreen();
                        }
                    } else if (errorCode == 928) {
                        new LogoutTask().execute();
                    } else if(errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) getApplicationContext()).setSvlStatus(true);
                        navigateToHomeScreen(result.getResponseValue().toString());
                    } else {
                        AppUtils.showAPIError(ChargingActivity.this, message);
                    }
                    // After a failure the previous update date stays on screen, or not_available
                    // if there is none.
                    if (updatedDateText == null) {
                        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.not_available));
                    } else {
                        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDateText);


                    }
                }

                // Runs for every failure, whether or not a dialog was shown, so the refresh never
                // stays marked running.
                preferences.put(Utils.REFRESH_RUNNING, false);
                mRefresh.clearAnimation();
                sendBroadcast(result.getResponseValue());


            }

        }
    }

    /**
     * Applies a battery status JSON response, live or from demo mode. Usable batteryRecords
     * replace the records on screen and in the database only if their update time is later than
     * the stored one (always in demo mode); a missing, null or abnormal battery section falls back
     * to the stored records. Every call, even with null or empty input, ends by broadcasting the
     * input, clearing REFRESH_RUNNING and stopping the spin.
     */
    public void saveresponseRefresh(String result) {


        if (result != null && !result.isEmpty()) {
            try {

                JSONObject jsonObject = null;
                String temperature = null;
                try {
                    // On a parse error jsonObject stays null and the check below throws; the outer
                    // catch takes it and the method continues to its final steps.
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Gson gson = new GsonBuilder().create();

                // The battery section is skipped when it is missing, null, or reports
                // operationResult ELECTRIC_WAVE_ABNORMAL.
                if (jsonObject.has("batteryRecords") && jsonObject.optJSONObject("batteryRecords") != null&&
                        !jsonObject.optJSONObject("batteryRecords").optString("operationResult").equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {

                    JSONObject batteryObject = jsonObject.optJSONObject("batteryRecords");

                    // Gson maps the whole response onto Vehicles, whose battery records are used
                    // below.
                    Vehicles vehicles = gson.fromJson(result, Vehicles.class);
                    // The response's own timestamp, kept in the field for the date text below.
                    lastupdatedDate = batteryObject.optString("lastUpdatedDateAndTime");
                    Date lastUpdatedDate = DateUtils.getUTCDate(lastupdatedDate);
                    SQLiteDatabase.loadLibs(this);
                    DatabaseHelper dbInstance = DatabaseHelper.getDBInstance(this);
                    String previousLastUpdatedDate;
                    // Demo mode compares against the current time instead of the database; the
                    // test below takes the update path in demo mode anyway.
                    if (AppConstants.isDemoMode) {
                        previousLastUpdatedDate = DateUtils.getDate(AppUtils.getCurrentUTC(), timezone);
                    } else {
                        previousLastUpdatedDate = dbInstance.queryLastUpdatedDate(vin,userid);
                    }
                    Date prevLastUpdatedDate = DateUtils.getUTCDate(previousLastUpdatedDate);

                    // Only newer data is applied: a stored 10:00 with a response at 10:05 updates,
                    // while a response at 10:00 keeps the stored records.
                    if (prevLastUpdatedDate.before(lastUpdatedDate) || AppConstants.isDemoMode) {
                        if (jsonObject.optJSONObject("temperatureRecords") != null)
                            temperature = jsonObject.optJSONObject("temperatureRecords").optString("inc_temp");
                        batteryRecords = vehicles.getBatteryRecords();

                        // If the response has no battery records, the database copy is used.
                        BatteryRecords batteryRecord = (vehicles.getBatteryRecords() == null) ? fetchBatteryRecords(vin, userid) : vehicles.getBatteryRecords();
                        batteryRecords = batteryRecord;
                        // The database is written only outside demo mode and only when a
                        // temperature was found; the temperature is stored with the records.
                        if ((temperature != null) && (batteryRecords != null) && !AppConstants.isDemoMode) {
                            dbInstance.updateBatteryTable(batteryRecords, vin, userid, temperature);
                        }
                        // Sends the raw response to other screens; the Charge tag makes this
                        // activity's own receiver skip it.
                        sendBroadcast(result);
                        populateBatteryRecords(batteryRecords);
                        // Re-reads the zone in case it changed since onCreate.
                        timezone = (preferences.getString(Utils.TIME_ZONE)!=null && !preferences.getString(Utils.TIME_ZONE).isEmpty())?preferences.getString(Utils.TIME_ZONE) : "default";

                        String updatedDate;
                        if(AppConstants.isDemoMode){
                            updatedDate =  DateUtils.getDate(AppUtils.getCurrentUTC(), timezone);
                        }else{

                            // Prefers the response's date and uses the stored date when the
                            // response has none.
                            updatedDate = (lastupdatedDate == null) ? DateUtils.getDate(previousLastUpdatedDate, timezone) : DateUtils.getDate(lastupdatedDate, timezone);
                        }

                        // A formatted date of null or "0" shows not_available.
                        if (updatedDate == null || updatedDate.equalsIgnoreCase("0")) {
                            mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.not_available));
                        } else {
                            mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDate);
                        }

                    } else {
                        // Stored records are already as recent as the response
                        if (updatedDateText == null) {
                            // Without a formatted date from earlier, not_available is shown even
                            // though the stored data is current.
                            mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.not_available));
                        } else if (lastupdatedDate != null) {
                            mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDateText);
                        } else {
                            mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + previousLastUpdatedDate);
                        }
                    }

                }else{

                    // No usable battery section, so the records and date on screen come from the
                    // database.
                    batteryRecords = fetchBatteryRecords(vin, userid);
                    populateBatteryRecords(batteryRecords);
                    DatabaseHelper dbInstance = DatabaseHelper.getDBInstance(this);
                    String previousLastUpdatedDate = dbInstance.queryLastUpdatedDate(vin,userid);
                    String temp = DateUtils.getDate(previousLastUpdatedDate, timezone);
                    if (temp == null || temp.equalsIgnoreCase("0")) {
                        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.not_available));
                    } else {
                        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + temp);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            AppUtils.showCommonAlert(mBaseActivity, "Unable to get the data at this time. Try after sometime.");

        // These three steps run on every call, whichever branch was taken and even after a caught
        // exception.
        sendBroadcast(result);
        preferences.put(Utils.REFRESH_RUNNING, false);
        mRefresh.clearAnimation();
    }

    /**
     * Broadcasts the raw response string under lastUpdate with from set to Charge on the app-local
     * LocalBroadcastManager; this class's receiver ignores broadcasts with that tag.
     */
    private void sendBroadcast(String result){
        Intent rupdate = new Intent("LastUpdatedDateBattery");
        rupdate.putExtra("lastUpdate", result);
        rupdate.putExtra("from", "Charge");
        LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(rupdate);
    }

    /**
     * Shows alerts for remote-command outcomes recorded in preferences: door lock and unlock,
     * lights, horn and lights, climate on and off, charging, and curfew, speed, boundary and valet
     * alerts, each with a success key and a failure key. A key holding SUCCESS, compared
     * case-insensitively, shows its message and is then set to failure so it shows only once.
     * Several alerts can appear in one call when several keys are set.
     */
    private void validateStatus(){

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

        // Charging writes these two keys, so its outcome can also surface here.
        if (preferences.getString("CHARGING_STATUS") != null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");

        }

        if (preferences.getString("CHARGING_STATUS_FAILED") != null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");

        }

        // Alert outcomes include the alert's name, read from the matching NAME key; failure
        // messages read the name key that carries the _FAILED suffix.
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME")+ " was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");

        }

        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");

        }

        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");

        }

        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");

        }


        if (preferences.getString("SPEED_ENABLE_STATUS") != null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");

        }

        if (preferences.getString("SPEED_DISABLE_STATUS") != null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");

        }

        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");

        }

        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");

        }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");

        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");

        }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");

        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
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

}
