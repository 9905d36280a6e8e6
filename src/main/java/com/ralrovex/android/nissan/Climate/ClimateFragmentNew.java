/*
 * Runs a climate-control screen: it shows the car's last interior temperature, lets the user pick
 * a target temperature on a 0–30 seek bar, and sends start or stop requests for the car's climate
 * system through background tasks. onAttach must run first, because onCreateView builds the
 * VehicleControlManager and reads the VIN through the host ClimateActivity. A start or stop goes
 * from onClick through performToggleClimateAction to ClimateActivateTask or ClimateDeActivateTask,
 * and their results come back through the AsyncTaskHandler callbacks. A delivered request updates
 * the shared AcStatus and starts one ClimateOnOff poll. Outcome alerts are kept as one-shot flags
 * in SecurePreferences, where "success" means pending and validateStatus shows and clears them.
 */
package com.ralrovex.android.nissan.Climate;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.ClimateActivateTask;
import com.ralrovex.android.nissan.AsyncTasks.ClimateDeActivateTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SendToCar;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DateUtils;
import com.ralrovex.android.nissan.Utilities.NoSkipSeekBar;
import com.ralrovex.android.nissan.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives button clicks as the View.OnClickListener and the results of the activate and
 * deactivate tasks as their AsyncTaskHandler. Each callback returns early once the fragment is
 * detached, because every handler touches views or resources. Apart from the requestStatus case,
 * every callback that passes that check ends by broadcasting "action.task.completed".
 */
public class ClimateFragmentNew extends Fragment implements View.OnClickListener, AsyncTaskHandler {
    /**
     * Request code for the SendToCar activity started by the start button; onActivityResult only
     * hands results to the superclass, so nothing here branches on it.
     */
    private int climateRequestCode = 101;
    private LinearLayout updateLayout;
    private BaseActivity mBaseActivity;
    private ImageView mRefresh;
    private TextView mDisplayTemp;
    private TextView mTempcontentTextview;
    private TextView mTempTextview;
    private TextView mTempStart;
    private TextView mRefreshStatus;
    /**
     * Display form of the last refresh stamp, as stored under CLIMATE_UPDATED_TIME and read
     * straight back; onCreateView and the demo refresh copy its first 17 and last 3 characters
     * into refreshDatePart and refreshDateSuffix.
     */
    private String mRefreshDate;
    private ImageView mCarImage;
    private TextView mSetTimer;
    public TextView initvalueTextView;
    public TextView minValueTextView;
    public TextView miniValueTextView;
    public TextView minimValueTextView;
    /**
     * Target-temperature slider with a maximum of 30 in both units; the listener installed by
     * celsiusprogress or fahrenheitprogress turns its position into a temperature, a band colour
     * and a carColor value.
     */
    private NoSkipSeekBar mClimateHandle;
    private SecurePreferences preferences;
    public int displayHeight, displayWidth;
    private VehicleControlManager mVehicleControlManager;
    private JSONObject jsonObject;
    /**
     * Unit choices filled by initUnits: index 0 distance, 1 temperature, 2 weight. Index 1 alone
     * picks the slider scale here and the unit of the interior-temperature text.
     */
    private String[] selectedUnits;
    /**
     * Zone name from the TIME_ZONE preference, or the text "default" when that preference is null
     * or empty; it is passed to DateUtils.getDate with each refresh stamp.
     */
    private String timezone;
    /**
     * The demo VIN in demo mode, otherwise USER_VIN. It feeds the interior-temperature query and
     * the hvac status poll, while getScheduledAcRequestTask reads its VIN from preferences through
     * the host instead.
     */
    private String VIN;
    /**
     * Written on the background thread by getScheduledAcRequestTask.doInBackground; onPostExecute
     * works on the value handed to it rather than on this field.
     */
    private APIResponse response;
    private String username;
    /**
     * Previous slider position, compared with each new one to log a left or right slide; an equal
     * position counts as right. It starts at 6 for Celsius and 12 for Fahrenheit, and both
     * listeners overwrite it at the end of every change.
     */
    private int progressChangeTrack;
    private AnalyticsData analytics;
    private ClimateActivity mclimateActivity;
    /**
     * temperatureUnit is the unit text from settings. temperatureValue is the target temperature
     * as text, sent with the activate request and passed to the timer screen. carColor is "1", "2"
     * or "3" for the band of the last position the slider listener applied: 0–10, 11–20 or 21–30.
     */
    public String temperatureUnit, carColor, temperatureValue;
    /**
     * LastScheduledTime from the scheduled-request response; the text "null" marks that no timer
     * is set.
     */
    public String lastScheduledTime;
    public Date lastScheduledDate = null;
    private String time;
    private String currentDateTimeString;
    public String refreshDatePart;
    public String refreshDateSuffix;
    /**
     * serviceRequestId is taken from each delivered activate or deactivate response; requestTime
     * is the GMT stamp built in performToggleClimateAction and sent with the activate request.
     */
    public String serviceRequestId, requestTime;
    /**
     * ExecuteTime from the scheduled-request response, handed to the timer screen; it stays null
     * until getScheduledAcRequestTask has succeeded once.
     */
    public String executeTime;
    public View backgroundView;
    public RelativeLayout tempControlLayout;
    public int temperature;
    private float buttonPositionX, buttonPositionY;

    /**
     * Set to "C" or "F" in onCreateView from the same unit choice that picks the slider scale.
     */
    private String temperatureUnitForServer = "C";
    private Boolean firstTimeAC = false;
    public String modelYear;
    /**
     * refreshing is true while the refresh icon spins; further refresh taps are ignored until the
     * demo timer or getScheduledAcRequestTask clears it.
     */
    public boolean refreshing = false, pending = false;
    private static final String TAG = "ClimateFragmentNew";

    /**
     * Created once with the fragment. The stamp shown on opening formats this instant; a refresh
     * stamps the time of the refresh.
     */
    private Date date = new Date();

    /**
     * Builds the screen in a fixed order. Views are looked up first, VehicleControlManager is
     * built from the host stored by onAttach, and preferences are opened before validateStatus and
     * initUnits read them. The unit choice must be known before the slider listener is installed
     * and before checkvehiclemodel writes the temperature text. It ends by starting
     * getScheduledAcRequestTask for eligible cars outside demo mode, or by showing the
     * widget_expiry error.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.climate_fragment_new, container, false);
        analytics = new AnalyticsData(getActivity());
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(mBaseActivity.getResources().getString(R.string.climate_header));

        // Get device dimensions
        displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        mRefreshStatus = (TextView) rootView.findViewById(R.id.last_updated);
        mDisplayTemp = (TextView) rootView.findViewById(R.id.existing_temp);
        mSetTimer = (TextView) rootView.findViewById(R.id.start_timer);
        mCarImage = (ImageView) rootView.findViewById(R.id.car);
        mTempcontentTextview = (TextView) rootView.findViewById(R.id.temp_content1);
        mTempcontentTextview.setTypeface(mTempcontentTextview.getTypeface(), Typeface.BOLD);
        mTempTextview = (TextView) rootView.findViewById(R.id.temp_content2);
        mTempStart = (TextView) rootView.findViewById(R.id.start_now);
        mRefresh = (ImageView) rootView.findViewById(R.id.refresh);
        initvalueTextView = (TextView) rootView.findViewById(R.id.value1);//Initial Value
        minValueTextView = (TextView) rootView.findViewById(R.id.value2);//MinimumTemperature
        miniValueTextView = (TextView) rootView.findViewById(R.id.value3);//Optimal Temperature
        minimValueTextView = (TextView) rootView.findViewById(R.id.value4);//Maximum Temperature
        updateLayout = (LinearLayout) rootView.findViewById(R.id.update_layout);
        tempControlLayout = (RelativeLayout) rootView.findViewById(R.id.temp_control_layout);
        final BaseActivity activity = (BaseActivity) getActivity();
        mSetTimer.setOnClickListener(this);
        mClimateHandle = (NoSkipSeekBar) rootView.findViewById(R.id.handle);
        backgroundView = (View) rootView.findViewById(R.id.view);
        mRefresh.setOnClickListener(this);
        // mclimateActivity is already set here because onAttach runs before onCreateView; the
        // manager keeps that host for every later vehicle call.
        mVehicleControlManager = new VehicleControlManager(mclimateActivity);
        preferences = SecurePreferences.getInstance(getActivity());
        // Shows any outcome alerts still pending in preferences, for example a climate-on result
        // that ClimateOnOff recorded while this screen was not visible.
        validateStatus();
        selectedUnits = new String[3];
        initUnits();
        modelYear = preferences.getString(Utils.MODEL_YEAR);
        if (AppConstants.isDemoMode) {
            username = AppConstants.username;
            VIN = AppConstants.DEMO_MODE_VIN;
        } else {
            username = preferences.getString(Utils.USER_NAME);
            VIN = preferences.getString(Utils.USER_VIN);
        }
        // Copies the chosen VIN back to the shared constant, so outside demo mode it then holds
        // the user's VIN.
        AppConstants.DEMO_MODE_VIN = VIN;
        currentDateTimeString = getCurrentDate();
        // Stamps the refresh time from the date field created with the fragment. The pattern
        // writes 'Z' as a literal letter, so the fields are in the device time zone. The stamp is
        // stored in display form, read back, and split into its first 17 and last 3 characters
        // before the zone-adjusted text is shown.
        String refreshDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
        preferences.put(Utils.CLIMATE_UPDATED_TIME, Utils.getDisplayDateFormat(refreshDate));
        mRefreshDate =  preferences.getString(Utils.CLIMATE_UPDATED_TIME);
        refreshDatePart=mRefreshDate.substring(0, 17);
        refreshDateSuffix=mRefreshDate.substring(mRefreshDate.length() - 3);

        // An unset or empty zone preference becomes the text "default", which DateUtils.getDate
        // receives in its place.
        timezone =  preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty() ? preferences.getString(Utils.TIME_ZONE) : "default";
        String updatedDate = DateUtils.getDate(mRefreshDate, timezone);
        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDate);

        // INIT TEMPS AND CHECK FOR CELCIUS OR FARHENHEIT
        if (selectedUnits[1].equals(Utils.FAHRENHEIT_UNIT) && !Utils.isSettingsChanged) {
            temperatureUnit = Utils.FAHRENHEIT_UNIT;
        } else if (selectedUnits[1].equals(Utils.CELCIUS_UNIT) && !Utils.isSettingsChanged) {
            temperatureUnit = Utils.CELCIUS_UNIT;
        }

        // The unit label follows the stored unit only while Utils.isSettingsChanged is false;
        // after a change it is re-read from TEMPRATURE_UNITS. With no change and a unit that is
        // neither Celsius nor Fahrenheit, temperatureUnit stays null, and onResume then replaces
        // it with "Fahrenheit".
        if (Utils.isSettingsChanged) {
            temperatureUnit = preferences.getString(Utils.TEMPRATURE_UNITS);
        }

        // The slider scale follows selectedUnits[1] alone: Celsius gets 16–32 °C starting at 22,
        // any other value gets 60–90 °F starting at 72. Both listeners end with setProgress(12),
        // the position that matches these starting values.
        if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
            temperatureUnitForServer = "C";
            mClimateHandle.setMax(30);
            temperatureValue = "22";
            progressChangeTrack = 6;
            mTempTextview.setText(temperatureValue + "\u00B0C");
            celsiusprogress();
        } else {
            temperatureUnitForServer = "F";
            mClimateHandle.setMax(30);
            temperatureValue = "72";
            progressChangeTrack = 12;
            mTempTextview.setText(temperatureValue + "\u00B0F");
            fahrenheitprogress();
        }

        // Initial button text from the shared AcStatus, so a climate run started elsewhere shows
        // as stoppable.
        if (AppConstants.acStatus.getAcStatus()) {
            mTempStart.setText(R.string.stop_now);
        } else {
            mTempStart.setText(R.string.start_now);
        }
        // Keeps the button text in step with later AcStatus changes. The callback may arrive on
        // any thread, so the text is set through runOnUiThread, and it is skipped once the
        // fragment is detached.
        AppConstants.acStatus.setChangeListener(new AcStatus.listener() {
            @Override
            public void onChange(final boolean acOn) {
                if (isAdded()){
                    mBaseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (acOn)
                                mTempStart.setText(R.string.stop_now);
                            else
                                mTempStart.setText(R.string.start_now);
                        }
                    });
                }
            }
        });
        mTempStart.setOnClickListener(this);

        // Runs after the slider setup, so temperatureValue is already non-null here and
        // checkvehiclemodel keeps the button text chosen above; println writes the model year to
        // standard output.
        checkvehiclemodel(modelYear);
        System.out.println("vehiclemodel"+modelYear);
        // Outside demo mode the scheduled-request fetch runs only for model year 2018 or later
        // whose telematics and enrollment flags are "Y" or absent; an absent flag counts as
        // enabled. Other cars get the widget_expiry error instead, and demo mode skips both the
        // fetch and the error.
        if (!AppConstants.isDemoMode) {
            if(preferences.getString(Utils.MODEL_YEAR)!=null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR))>=2018
                    && (preferences.getString("telematicsenabled")==null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED)==null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))){
                // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
                // AsyncTasks instead of waiting behind them on the default serial executor.
                new getScheduledAcRequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }
        }
        return rootView;
    }

    /**
     * SQLCipher needs its native libraries loaded before a database is opened, so loadLibs runs
     * before getDBInstance. Returns the stored interior temperature text for the VIN and user,
     * which checkvehiclemodel parses as a double.
     */
    private String fetchInteriorTemp(String vin, String userName) {
        SQLiteDatabase.loadLibs(mBaseActivity);
        return DatabaseHelper.getDBInstance(mBaseActivity).queryInteriorTemperature(vin, userName);
    }

    /**
     * Dispatches the three buttons. Every error path returns before the analytics call, so an
     * event is logged only when a refresh starts, the timer screen opens or a start request is
     * sent; a refresh tap while one is already running returns without any message.
     */
    @Override
    public void onClick(View view) {
        String errorMessage;
        switch (view.getId()) {
            case R.id.refresh:
                if (!AppUtils.isOnline(mBaseActivity)) {
                    errorMessage = getString(R.string.no_network_connection);
                    AppUtils.showAPIError(mBaseActivity, errorMessage);
                    return;
                }
                // Same eligibility rule as onCreateView: model year 2018 or later, with telematics
                // and enrollment flags "Y" or absent. Either failure shows widget_expiry; the
                // network check above runs first, so an offline tap reports the connection
                // instead.
                if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018) {
                    if((preferences.getString("telematicsenabled")==null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED)==null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))){
                        // A refresh already in flight wins; the tap is dropped without starting a
                        // second task.
                        if (refreshing) return;

                        // Spins the refresh icon a full turn each second, restarting without end
                        // until clearAnimation; refreshing is set right after so further taps are
                        // ignored.
                        RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                        rotate.setRepeatCount(Animation.INFINITE);
                        rotate.setRepeatMode(Animation.RESTART);
                        rotate.setDuration(1000);
                        mRefresh.startAnimation(rotate);
                        refreshing = true;

                        // Demo mode fakes a refresh: after 5 seconds it stores a stamp taken at
                        // that moment, shows the stored display text after "Updated on " without
                        // the DateUtils zone step used elsewhere, then clears refreshing and stops
                        // the spinner.
                        if (AppConstants.isDemoMode) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String refreshDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date());
                                    preferences.put(Utils.CLIMATE_UPDATED_TIME, Utils.getDisplayDateFormat(refreshDate));
                                    mRefreshDate =  preferences.getString(Utils.CLIMATE_UPDATED_TIME);
                                    refreshDatePart=mRefreshDate.substring(0, 17);
                                    refreshDateSuffix=mRefreshDate.substring(mRefreshDate.length() - 3);
                                    mRefreshStatus.setText("Updated on " + mRefreshDate);
                                    refreshing = false;
                                    mRefresh.clearAnimation();
                                }
                            }, 5000);
                        } else {
                            // The real refresh reuses getScheduledAcRequestTask, whose
                            // onPostExecute clears refreshing and stops the spinner on success, on
                            // a null response and on a failure handled for ClimateActivity.
                            new getScheduledAcRequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        errorMessage = getResources().getString(R.string.widget_expiry);
                        AppUtils.showAPIError(mBaseActivity, errorMessage);
                        return;
                    }
                } else {
                    errorMessage = getResources().getString(R.string.widget_expiry);
                    AppUtils.showAPIError(mBaseActivity, errorMessage);
                    return;
                }

                // track update at clim main click
                if (isAdded()) {
                    // Reached only when a refresh actually started, because every refused path
                    // above has already returned.
                    analytics.actionTrackeventsmall(mBaseActivity.getResources().getString(R.string.climate_main),
                            mBaseActivity.getResources().getString(R.string.button_climate_update_top),
                            mBaseActivity.getResources().getString(R.string.update_small),
                            mBaseActivity.getResources().getString(R.string.button_tapped));
                }

                break;
            case R.id.start_timer:
                // Demo mode cannot schedule timers; it shows the demo-mode notice and stops.
                if (AppConstants.isDemoMode) {
                    AppUtils.showCommonAlert(mBaseActivity, mBaseActivity.getString(R.string.my_profile_demo_mode));
                    return;
                }
                if (AppUtils.isOnline(mBaseActivity)) {
                    // Hands the current slider state to ClimateTimerFragment: temperatureValue and
                    // carColor come from the last position the slider listener applied, and
                    // executeTime is null until getScheduledAcRequestTask has succeeded.
                    Bundle args = new Bundle();
                    args.putString("Temperature", temperatureValue);
                    args.putString("TempUnit", temperatureUnit);
                    args.putString("CarColor", carColor);
                    args.putString("executionTime", executeTime);
                    ClimateTimerFragment timerFragment = new ClimateTimerFragment();
                    timerFragment.setArguments(args);
                    mBaseActivity.setFragment(timerFragment, "");

                    if (isAdded()) {
                        // track climate control timer start
                        analytics.actionTrackeventsmall(mBaseActivity.getResources().getString(R.string.climate_control_timer),
                                mBaseActivity.getResources().getString(R.string.climate_control),
                                mBaseActivity.getResources().getString(R.string.button_cc) + mBaseActivity.getResources().getString(R.string.timer_small),
                                mBaseActivity.getResources().getString(R.string.button_tapped));
                    }

                } else {
                    errorMessage = getString(R.string.no_network_connection);
                    AppUtils.showAPIError(mBaseActivity, errorMessage);
                    return;
                }
                break;
            case R.id.start_now:
                if (AppConstants.isDemoMode) {
                    AppUtils.showCommonAlert(mBaseActivity, mBaseActivity.getString(R.string.my_profile_demo_mode));
                    return;
                }
                // The start button uses the same year, telematics and enrollment rule as refresh,
                // but checks demo mode first and the network last.
                if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018) {
                    if((preferences.getString("telematicsenabled")==null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED)==null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))){
                        if (AppUtils.isOnline(mBaseActivity)) {
                            // Here we are getting the X and Y coordinates of the button.
                            int[] startNowBtnLocations = new int[2];
                            view.getLocationOnScreen(startNowBtnLocations);
                            buttonPositionX = startNowBtnLocations[0];
                            buttonPositionY = startNowBtnLocations[1];
                            // Passes the button's on-screen position to SendToCar, started for a
                            // result with climateRequestCode; the climate request itself is sent
                            // right after by performToggleClimateAction, so the two run side by
                            // side.
                            Intent sendToCar = new Intent(mBaseActivity, SendToCar.class);
                            sendToCar.putExtra("btnOnPositionX", buttonPositionX);
                            sendToCar.putExtra("btnOnPositionY", buttonPositionY);
                            sendToCar.putExtra("ScreenName", "ClimateScreen");
                            startActivityForResult(sendToCar, climateRequestCode);
                            performToggleClimateAction();
                            // track climate start now
                            if (isAdded()) {
                                analytics.actionTrack(mBaseActivity.getResources().getString(R.string.climate_control), mBaseActivity.getResources().getString(R.string.button_cc) + mBaseActivity.getResources().getString(R.string.startnow),
                                        mBaseActivity.getResources().getString(R.string.climate_control), mBaseActivity.getResources().getString(R.string.climate_control_start_climate_sending),
                                        mBaseActivity.getResources().getString(R.string.button_tapped));
                            }
                        } else {
                            errorMessage = getString(R.string.no_network_connection);
                            AppUtils.showAPIError(mBaseActivity, errorMessage);
                            return;
                        }

                        break;
                    } else {
                        errorMessage = getResources().getString(R.string.widget_expiry);
                        AppUtils.showAPIError(mBaseActivity, errorMessage);
                        return;
                    }
                } else {
                    errorMessage = getResources().getString(R.string.widget_expiry);
                    AppUtils.showAPIError(mBaseActivity, errorMessage);
                    return;
                }
        }

    }

    /**
     * Lets the Celsius listener apply only even positions, so the 30 steps give about one degree
     * per two steps.
     */
    private boolean isProgressEven(int progress) {
        return progress % 2 == 0;
    }


    /**
     * Installs the Fahrenheit mapping: temperature is 60 plus the position, so 0–30 gives 60–90 °F
     * and the starting position 12 gives 72 °F. Each change logs a left or right analytics event,
     * repaints the background gradient and progress drawable for the band, and stores
     * temperatureValue and carColor. The final setProgress(12) runs the listener when it moves the
     * handle, which seeds the label and carColor.
     */
    private void fahrenheitprogress() {
        mClimateHandle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress = 0;

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            // Swaps in the dragging thumb on the first touch; the listener never puts group_7
            // back.
            public void onStartTrackingTouch(SeekBar seekBar) {
                mClimateHandle.setThumb(mBaseActivity.getResources().getDrawable(R.drawable.ic_climate_handle));
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressChangeTrack > progress) {
                    // Track left
                    if (isAdded()) {
                        analytics.actionTrackeventsmall(getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton_temperature) + "_left",
                                getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton));
                    }
                } else {
                    // Track right
                    if (isAdded()) {
                        analytics.actionTrackeventsmall(getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton_temperature) + "_right",
                                getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton));
                    }
                }
                // lastProgress is overwritten before it is read, so within each call it equals the
                // current position.
                lastProgress = progress;
                ShapeDrawable drawable = new ShapeDrawable(new RectShape());
                // A zero-duration animation whose end value is the current position, so the
                // progress property lands on the value it already has.
                ObjectAnimator objectAnim = ObjectAnimator.ofInt(mClimateHandle, "progress", 0,
                        progress);
                objectAnim.setDuration(0);
                objectAnim.setInterpolator(new LinearInterpolator());

                // Band one, positions 0–10, gives 60–70 °F with a white-to-blue gradient,
                // fill_gradient and carColor "1"; position 5, for example, shows 65 °F.
                if (lastProgress <= 10 && lastProgress >= 0) {

                    temperature = 60 + lastProgress;
                    mTempTextview.setText(temperature + "\u00B0F");

                    drawable.getPaint().setShader(
                            new LinearGradient(0, 0, 1, 0, Color
                                    .parseColor("#ffffff"), Color
                                    .parseColor("#0094e5"),
                                    Shader.TileMode.REPEAT));
                    backgroundView.setBackground(drawable);

                    objectAnim.start();

                    mClimateHandle.setProgressDrawable(mBaseActivity.getResources()
                            .getDrawable(R.drawable.fill_gradient));
                    temperatureValue = String.valueOf(temperature);
                    carColor = "1";
                } else if (lastProgress <= 20 && lastProgress > 10) {

                    // Band two, positions 11–20, gives 71–80 °F with the light-blue-to-green
                    // gradient and carColor "2"; the starting position 12 lands here as 72 °F.
                    temperature = 60 + lastProgress;
                    mTempTextview.setText(temperature + "\u00B0F");

                    temperatureValue = String.valueOf(temperature);
                    drawable.getPaint().setShader(
                            new LinearGradient(0, 0, 1, 0, Color
                                    .parseColor("#78d4f0"), Color
                                    .parseColor("#08d98d"),
                                    Shader.TileMode.REPEAT));
                    backgroundView.setBackground(drawable);

                    objectAnim.start();

                    mClimateHandle.setProgressDrawable(mBaseActivity.getResources()
                            .getDrawable(R.drawable.fill_grad1));
                    carColor = "2";
                } else if (lastProgress <= 30 && lastProgress > 20) {
                    // Band three, positions 21–30, gives 81–90 °F with the orange-to-red gradient
                    // and carColor "3".
                    temperature = 60 + lastProgress;
                    mTempTextview.setText(temperature + "\u00B0F");

                    temperatureValue = String.valueOf(temperature);
                    drawable.getPaint().setShader(
                            new LinearGradient(0, 0, 1, 0, Color
                                    .parseColor("#ffb646"), Color
                                    .parseColor("#eb451f"),
                                    Shader.TileMode.REPEAT));
                    backgroundView.setBackground(drawable);

                    objectAnim.start();

                    mClimateHandle.setProgressDrawable(mBaseActivity.getResources()
                            .getDrawable(R.drawable.fill_grad2));
                    carColor = "3";
                }
                // Saved last so the next change can be compared with this one for the left or
                // right event.
                progressChangeTrack = progress;
            }
        });

        mClimateHandle.setVisibility(View.VISIBLE);
        mClimateHandle.setThumb(getResources().getDrawable(R.drawable.group_7));
        mClimateHandle.setProgress(12);

    }

    /**
     * Installs the Celsius mapping over the same 0–30 positions, giving 16–32 °C: 0→16, 2→17 up to
     * 10→21; 12→22 up to 18→25, 19→26, 20→27; 22→28 up to 30→32. Odd positions other than 19
     * change only the analytics event and progressChangeTrack, so the label, temperatureValue and
     * carColor keep the last applied value. The final setProgress(12) shows 22 °C, and because
     * onResume calls this again, a moved Celsius handle returns to 12 there.
     */
    private void celsiusprogress() {
        mClimateHandle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress = 0;

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                mClimateHandle.setThumb(mBaseActivity.getResources().getDrawable(R.drawable.ic_climate_handle));
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressChangeTrack > progress) {
                    // Track left
                    if (isAdded()) {
                        analytics.actionTrackeventsmall(getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton_temperature) + "_left",
                                getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton));
                    }
                } else {
                    // Track right
                    if (isAdded()) {
                        analytics.actionTrackeventsmall(getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton_temperature) + "_right",
                                getResources().getString(R.string.climate_control),
                                getResources().getString(R.string.slidebutton));
                    }
                }
                lastProgress = progress;
                ShapeDrawable drawable = new ShapeDrawable(new RectShape());
                ObjectAnimator objectAnim = ObjectAnimator.ofInt(mClimateHandle, "progress", 0,
                        lastProgress);
                objectAnim.setDuration(0);
                objectAnim.setInterpolator(new LinearInterpolator());

                if (lastProgress <= 10 && lastProgress >= 0) {
                    // In band one only even positions apply; position 0 takes its own branch but
                    // gives the same 16 as 16 + 0 / 2.
                    if (isProgressEven(progress)) {
                        if (lastProgress == 0)
                            temperature = 16 + lastProgress;
                        else
                            temperature = 16 + lastProgress / 2;
                        mTempTextview.setText(temperature + "\u00B0C");

                        drawable.getPaint().setShader(
                                new LinearGradient(0, 0, 1, 0, Color
                                        .parseColor("#ffffff"), Color
                                        .parseColor("#0094e5"),
                                        Shader.TileMode.REPEAT));
                        backgroundView.setBackground(drawable);

                        objectAnim.start();

                        mClimateHandle.setProgressDrawable(mBaseActivity.getResources()
                                .getDrawable(R.drawable.fill_gradient));
                        temperatureValue = String.valueOf(temperature);
                        carColor = "1";
                    }
                } else if (lastProgress <= 20 && lastProgress > 10) {
                    // Band two applies even positions plus 19. Integer halving gives 12→22 through
                    // 18→25, and 20 adds one more, 16 + 10 + 1 = 27, which matches the 27° scale
                    // label.
                    if (isProgressEven(progress) || lastProgress == 19) {
                        if (lastProgress == 19) { // keep 26 here instead of 25
                            temperature = 26;
                        } else if (lastProgress < 19) {
                            temperature = 16 + lastProgress / 2;
                        } else {
                            temperature = 16 + lastProgress / 2 + 1;
                        }
                        mTempTextview.setText(temperature + "\u00B0C");

                        temperatureValue = String.valueOf(temperature);
                        drawable.getPaint().setShader(
                                new LinearGradient(0, 0, 1, 0, Color
                                        .parseColor("#78d4f0"), Color
                                        .parseColor("#08d98d"),
                                        Shader.TileMode.REPEAT));
                        backgroundView.setBackground(drawable);

                        objectAnim.start();

                        mClimateHandle.setProgressDrawable(mBaseActivity.getResources()
                                .getDrawable(R.drawable.fill_grad1));
                        carColor = "2";

                    }

                } else if (lastProgress <= 30 && lastProgress > 20) {
                    // Band three adds one after halving, so 22→16 + 11 + 1 = 28 and 30→16 + 15 + 1
                    // = 32, the top scale label.
                    if (isProgressEven(progress)) {
                        temperature = 16 + lastProgress / 2 + 1;
                        mTempTextview.setText(temperature + "\u00B0C");

                        temperatureValue = String.valueOf(temperature);
                        drawable.getPaint().setShader(
                                new LinearGradient(0, 0, 1, 0, Color
                                        .parseColor("#ffb646"), Color
                                        .parseColor("#eb451f"),
                                        Shader.TileMode.REPEAT));
                        backgroundView.setBackground(drawable);

                        objectAnim.start();

                        mClimateHandle.setProgressDrawable(mBaseActivity.getResources()
                                .getDrawable(R.drawable.fill_grad2));
                        carColor = "3";

                    }
                }

                // Updated on every change, even odd positions that left the label alone, so the
                // next left or right event compares against the real last position.
                progressChangeTrack = progress;
            }
        });
        mClimateHandle.setVisibility(View.VISIBLE);
        mClimateHandle.setThumb(getResources().getDrawable(R.drawable.group_7));
        mClimateHandle.setProgress(12);

    }

    /**
     * Applies the medium asset typeface to the temperature heading and to the start button.
     */
    private void setFont() {
        Typeface normalTypeface = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/nissanpromedium-webfont.ttf");
        mTempcontentTextview.setTypeface(normalTypeface);
        Typeface boldTypeface = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/nissanproreg-webfont.ttf");
        mTempStart.setTypeface(normalTypeface);
    }

    /**
     * Reads the three unit preferences into selectedUnits; onCreateView calls it before any code
     * reads selectedUnits[1].
     */
    private void initUnits() {
        selectedUnits[0] = preferences.getString(Utils.DISTANCE_UNIT);
        selectedUnits[1] = preferences.getString(Utils.TEMPRATURE_UNITS);
        selectedUnits[2] = preferences.getString(Utils.WEIGHT_UNITS);
    }

    /**
     * Formats the current day as dd-MMM-yyyy in the device zone and locale, keeping the text in
     * currentDateTimeString as well as returning it.
     */
    private String getCurrentDate() {
        String date_format = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(date_format);
        currentDateTimeString = sdf.format(new Date());
        return currentDateTimeString;
    }

    /**
     * Re-stamps the refresh time with the current moment, stores it in display form under
     * CLIMATE_UPDATED_TIME and shows it through DateUtils.getDate with the stored zone. Unlike
     * onCreateView it leaves refreshDatePart and refreshDateSuffix as they were.
     */
    private void getRefereshTime() {
        String refreshDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date());
        preferences.put(Utils.CLIMATE_UPDATED_TIME, Utils.getDisplayDateFormat(refreshDate));
        mRefreshDate =  preferences.getString(Utils.CLIMATE_UPDATED_TIME);
        timezone =  preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty() ? preferences.getString(Utils.TIME_ZONE) : "default";
        String updatedDate = DateUtils.getDate(mRefreshDate, timezone);
        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDate);
    }

    /**
     * Stores a stamp built from the date field created with the fragment, then shows the
     * pattern-form text, not the stored display form, through DateUtils.getDate with the current
     * timezone field.
     */
    private void startRefreshTimer() {
        getCurrentDate();
        String refreshDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
        preferences.put(Utils.CLIMATE_UPDATED_TIME, Utils.getDisplayDateFormat(refreshDate));
        preferences.getString(Utils.CLIMATE_UPDATED_TIME);
        String updatedDate = DateUtils.getDate(refreshDate, timezone);
        mRefreshStatus.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + updatedDate);
    }

    /**
     * Results from SendToCar arrive here and are only handed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Picks the request from the shared AcStatus: on sends ClimateDeActivateTask, off sends
     * ClimateActivateTask with temperatureValue and requestTime, each with this fragment as the
     * handler for its result. requestTime is the current moment formatted in GMT, so here the
     * literal 'Z' matches the zone. For model year "2018" the activate request goes out only when
     * temperatureValue is non-null; every other year sends it regardless.
     */
    private void performToggleClimateAction() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        long l = System.currentTimeMillis();
        Date date1 = new Date(l);
        requestTime = df.format(date1);

        if (AppConstants.acStatus.getAcStatus()) {
            new ClimateDeActivateTask(ClimateFragmentNew.this, ConnectionManager.mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (modelYear.equalsIgnoreCase("2018") && temperatureValue != null) {
                new ClimateActivateTask(ClimateFragmentNew.this, ConnectionManager.mContext, temperatureValue, requestTime).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (!modelYear.equalsIgnoreCase("2018")) {
                new ClimateActivateTask(ClimateFragmentNew.this, ConnectionManager.mContext, temperatureValue, requestTime).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Handles a successful result. For any task other than requestStatus, a successful response
     * whose messageDeliveryStatus is "Success" marks climate on: the button reads stop, the shared
     * AcStatus and ClimateControlTimer are updated, and outside demo mode a car of year 2018 or
     * later starts one ClimateOnOff poll. "Failure" shows a toast only while visible, and any
     * other text changes nothing.
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse response, String taskName) {
        if (mBaseActivity == null || !isAdded()) {
            return;
        }

        // "requestStatus" results only report progress. requestedState "ON" means the on
        // request, anything else means off.
        if (taskName.equalsIgnoreCase("requestStatus")) {
            try {
                JSONObject jsonObj = new JSONObject(response.getResponseValue());
                String executedStatus = jsonObj.optString("executedStatus");
                String requestedState = jsonObj.optString("requestedState");
                if (executedStatus.equalsIgnoreCase("SUCCESS")) {
                    if (requestedState.equalsIgnoreCase("ON")) {
                        // Setting the flag to "success" also queues an alert: the next
                        // validateStatus call shows climate_on_success for it and resets the flag
                        // to "failure".
                        preferences.put("CLIMATEON_STATUS", "success");
                        AppUtils.showCommonAlertStatus(mBaseActivity, "Climate On is in progress");
                    } else {
                        preferences.put("CLIMATEOFF_STATUS", "success");
                        AppUtils.showCommonAlertStatus(mBaseActivity, "Climate Off is in progress");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            if (response != null && response.isSuccess()) {
                // Runs before this result is applied, so alerts still pending from earlier
                // requests are shown first.
                validateStatus();
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseValue());
                    String messageDeliveryStatus = jsonObject.optString("messageDeliveryStatus");
                    serviceRequestId = jsonObject.optString("serviceRequestId");
                    if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                        mTempStart.setText(R.string.stop_now);
                        AppConstants.acStatus.setStatus(true);
                        // The shared timer starts only after a delivered start;
                        // onAsyncTaskSuccessOff stops it after a delivered stop.
                        ClimateControlTimer.getInstance().startACTimer();

                        if (!AppConstants.isDemoMode) {
                            if (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018) {
                                new ClimateOnOff().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }

                    } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                        if (isVisible()) {
                            Toast.makeText(mBaseActivity,
                                    "Request Failed", Toast.LENGTH_SHORT)
                                    .show();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sent after every non-requestStatus result, so receivers hear of completion whether
            // or not delivery succeeded.
            Intent intent = new Intent("action.task.completed");
            mBaseActivity.sendBroadcast(intent);
        }
    }

    /**
     * Polls the hvac remote-request status once for the current VIN. The result sets a one-shot
     * flag: CLIMATEON or CLIMATEOFF when the request executed, their _FAILED forms otherwise,
     * picked by requestedState "ON" versus anything else. While the fragment is visible the alert
     * shows at once and the flag is reset to "failure"; otherwise the "success" value waits for
     * the next validateStatus call. A null or unsuccessful response changes nothing.
     */
    public class ClimateOnOff extends AsyncTask<Void, APIResponse, APIResponse> {
        private ClimateOnOff() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected APIResponse doInBackground(Void... params) {
            // Runs off the UI thread; onPostExecute does not check attachment, so with the
            // fragment gone isVisible is false and the outcome is only stored as a pending flag.
            return mVehicleControlManager.getRemoteRequestStatus(VIN, "hvac");
        }

        @Override
        protected void onPostExecute(APIResponse response) {

            if (response != null && response.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseValue());
                    String executedStatus = jsonObject.optString("executedStatus");
                    String requestedState = jsonObject.optString("requestedState");
                    if (executedStatus.equalsIgnoreCase("SUCCESS")) {
                        if (requestedState.equalsIgnoreCase("ON")) {
                            preferences.put("CLIMATEON_STATUS", "success");
                            // Shown now and cleared at once while visible; when hidden, the
                            // "success" value stays for validateStatus to pick up later.
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
                                preferences.put("CLIMATEON_STATUS", "failure");
                            }
                        } else {
                            preferences.put("CLIMATEOFF_STATUS", "success");
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
                                preferences.put("CLIMATEOFF_STATUS", "failure");
                            }
                        }
                    } else {
                        if (requestedState.equalsIgnoreCase("ON")) {
                            preferences.put("CLIMATEON_STATUS_FAILED", "success");
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
                                preferences.put("CLIMATEON_STATUS_FAILED", "failure");
                            }
                        } else {
                            preferences.put("CLIMATEOFF_STATUS_FAILED", "success");
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
                                preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the deactivate result. It also requires the host to be ClimateActivity; a "Success"
     * delivery sets the button to start, clears AcStatus, stops the shared timer and, for non-demo
     * cars of 2018 or later, starts one ClimateOnOff poll. The completion broadcast goes out after
     * the detach check whatever the response held.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String taskName) {
        if (mBaseActivity == null || !isAdded()) {
            return;
        }
        if (response != null && response.isSuccess() && getActivity() instanceof ClimateActivity) {
            validateStatus();
            try {
                JSONObject jsonObject = new JSONObject(response.getResponseValue());
                String messageDeliveryStatus = jsonObject
                        .optString("messageDeliveryStatus");
                serviceRequestId = jsonObject.optString("serviceRequestId");
                if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                    mTempStart.setText(R.string.start_now);
                    AppConstants.acStatus.setStatus(false);
                    ClimateControlTimer.getInstance().stopACTimer();

                    if (!AppConstants.isDemoMode) {
                        if (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018) {
                            new ClimateOnOff().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }

                } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                    // Unlike the start path, this toast does not check isVisible.
                    Toast.makeText(mBaseActivity,
                            "Request Failed", Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent("action.task.completed");
        mBaseActivity.sendBroadcast(intent);
    }

    /**
     * Maps an unsuccessful response to a reaction, checked in this order: the network alert text
     * first, so it wins over any code; 401 with "ForceUpdate" opens the update dialog, other 401s
     * set isFirstTimeLogin, show a toast and go to login; 928 starts the host's LogoutTask; 2001
     * or 1000 hide the drawer, set the application's svl status and go home with the response
     * value; anything else shows the message outside demo mode. Only a ClimateActivity host gets
     * this handling, but the completion broadcast is sent either way.
     */
    @Override
    public void onAsyncTaskFailure(APIResponse response, String taskName) {

        String errorMessage;
        int errorCode;
        if (mBaseActivity == null || !isAdded()) {
            return;
        }
        if (!response.isSuccess() && getActivity() instanceof ClimateActivity) {
            validateStatus();
            errorCode = response.getErrorCode();
            errorMessage = response.getErrorMessage();
            if (errorMessage.equalsIgnoreCase(mBaseActivity.getResources().getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(mclimateActivity, errorMessage);
            } else if (errorCode == 401) {
                if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                } else {
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mclimateActivity, "Session Expired",
                            Toast.LENGTH_SHORT).show();
                    mclimateActivity.navigateToLoginScreen();
                }
            } else if (errorCode == 928) {
                // LogoutTask is an inner class of ClimateActivity, so it is created through the
                // host instance.
                mclimateActivity.new LogoutTask().execute();
            } else if (errorCode == 2001 || errorCode == 1000 || errorCode == 1000) {
                Utils.setShouldHideDrawerLayout(true);
                ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                mclimateActivity.navigateToHomeScreen(response.getResponseValue()
                        .toString());
            } else if (!AppConstants.isDemoMode) {
                AppUtils.showAPIError(mclimateActivity, errorMessage);
            }
        }
        Intent intent = new Intent("action.task.completed");
        mBaseActivity.sendBroadcast(intent);
    }

    /**
     * Same dispatch as onAsyncTaskFailure for the deactivate request; 2001 and 1000 take separate
     * branches that do the same three steps, and the completion broadcast is sent whenever the
     * fragment is still attached.
     */
    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String taskName) {
        String errorMessage;
        int errorCode;
        if (mBaseActivity == null || !isAdded()) {
            return;
        }

        if (!response.isSuccess() && getActivity() instanceof ClimateActivity) {
            validateStatus();
            errorCode = response.getErrorCode();
            errorMessage = response.getErrorMessage();
            if (errorMessage.equalsIgnoreCase(mBaseActivity.getResources()
                    .getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(mclimateActivity, errorMessage);
            } else if (errorCode == 401) {
                if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                } else {
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mclimateActivity, "Session Expired",
                            Toast.LENGTH_SHORT).show();
                    mclimateActivity.navigateToLoginScreen();

                }
            } else if (errorCode == 928) {
                mclimateActivity.new LogoutTask().execute();
            } else if (errorCode == 2001) {
                Utils.setShouldHideDrawerLayout(true);
                ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                mclimateActivity.navigateToHomeScreen(response.getResponseValue()
                        .toString());
            } else if (errorCode == 1000 || errorCode == 1000) {
                Utils.setShouldHideDrawerLayout(true);
                ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                mclimateActivity.navigateToHomeScreen(response.getResponseValue()
                        .toString());
            } else if (!AppConstants.isDemoMode) {
                AppUtils.showAPIError(mclimateActivity, errorMessage);
            }
        }
        Intent intent = new Intent("action.task.completed");
        mBaseActivity.sendBroadcast(intent);
    }

    /**
     * Fetches the scheduled climate request behind a progress dialog, for the VIN held in
     * preferences. It runs from onCreateView and from refresh taps; on success it sets the timer
     * button to set_timer or update_timer, re-stamps the refresh time and fills executeTime for
     * the timer screen.
     */
    public class getScheduledAcRequestTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private getScheduledAcRequestTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closed in onPostExecute, which dismisses it only while the fragment is still added.
            AppUtils.displayAutoDismissProgressDialog(getActivity());
        }

        @Override
        protected APIResponse doInBackground(Void... voids) {
            if (AppConstants.isDemoMode) {
                // Demo mode uses the demo call on the same manager; both receive null as the first
                // argument and the VIN read from preferences through the host.
                response = mVehicleControlManager.getScheduledAcRequestDemo(null, AppUtils.fetchVINFromPrefs(mclimateActivity));
            } else {
                response = mVehicleControlManager.getScheduledAcRequest(null, AppUtils.fetchVINFromPrefs(mclimateActivity));
            }

            return response;
        }

        @Override
        protected void onPostExecute(APIResponse response) {
            int errorCode;
            String errorMessage;

            // When detached it returns before dismissing the dialog, stopping the spinner or
            // touching any view.
            if (mBaseActivity == null || !isAdded()) {
                return;
            }
            AppUtils.dismissProgressDialog();
            if (response != null && response.isSuccess()) {
                validateStatus();
                // The spinner is stopped on success, on a null response and on a failure handled
                // by ClimateActivity.
                refreshing = false;
                mRefresh.clearAnimation();

                try {
                    JSONObject json = new JSONObject(response.getResponseValue());
                    // optString turns a JSON null into the text "null", which is the no-timer
                    // case; that path offers set_timer and sets the shared
                    // Utils.isClimateFirstSchedule flag.
                    lastScheduledTime = json.optString("LastScheduledTime");
                    executeTime = json.optString("ExecuteTime");
                    if (lastScheduledTime.equalsIgnoreCase("null")) {
                        if (isAdded()) {
                            mSetTimer.setText(mBaseActivity.getResources().getString(R.string.set_timer));
                            getRefereshTime();
                        }
                        // Set when no timer exists; this method leaves the flag unchanged when one
                        // does.
                        Utils.isClimateFirstSchedule = true;
                        DateFormat df = new SimpleDateFormat("dd MMM yyyy HH:mm");
                        df.setTimeZone(TimeZone.getDefault());

                        lastScheduledDate = new Date(); // Current system time is assigned
                        String localeDate = DateFormat.getDateTimeInstance().format(lastScheduledDate);
                        String timeZone = localeDate.substring(localeDate.length() - 3);
                        String localeTime = df.format(lastScheduledDate);
                    } else {

                        if (isAdded()) {
                            // A timer exists: the button offers update_timer, and the refresh
                            // stamp is updated before the times are parsed.
                            mSetTimer.setText(mBaseActivity.getResources().getString(R.string.update_timer));
                            getRefereshTime();
                        }

                        // ExecuteTime is parsed with a literal 'Z' in the device zone; text that
                        // does not match throws ParseException, which the outer catch takes after
                        // the button text and stamp are already set.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        Date parseddate = inputFormat.parse(executeTime);
                        inputFormat.setTimeZone(TimeZone.getDefault());

                        SimpleDateFormat sdfOut = new SimpleDateFormat("dd MMM yyyy HH:mm");
                        Date newDate1 = null;
                        try {
                            newDate1 = inputFormat.parse(executeTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String localeDate = DateFormat.getDateTimeInstance().format(newDate1);
                        String timeZone = localeDate.substring(localeDate.length() - 3);
                        String localeTime = sdfOut.format(newDate1);

                        Date currentTime = new Date(System.currentTimeMillis() + 420000L);
                        String time = parseddate.toString();
                        String time1 = currentTime.toString();
                    }
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
            } else if (response == null) {
                // A null response only stops the spinner, with no message and no dialog.
                refreshing = false;
                mRefresh.clearAnimation();
            } else {
                if (!response.isSuccess() && getActivity() instanceof ClimateActivity) {
                    validateStatus();
                    errorCode = response.getErrorCode();
                    refreshing = false;
                    mRefresh.clearAnimation();
                    errorMessage = response.getErrorMessage();
                    // Same dispatch as the failure callbacks, except that code 1000 falls through
                    // to the generic message, and no completion broadcast follows.
                    if (errorMessage.equalsIgnoreCase(mBaseActivity.getResources()
                            .getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(mclimateActivity, errorMessage);
                    } else if (errorCode == 401) {
                        if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                            AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                        } else {
                            AppConstants.isFirstTimeLogin = true;
                            Toast.makeText(mclimateActivity, "Session Expired",
                                    Toast.LENGTH_SHORT).show();
                            mclimateActivity.navigateToLoginScreen();

                        }
                    } else if (errorCode == 928) {
                        mclimateActivity.new LogoutTask().execute();
                    } else if (errorCode == 2001) {
                        Utils.setShouldHideDrawerLayout(true);
                        ((TorneVioApplication) mclimateActivity.getApplicationContext()).setSvlStatus(true);
                        mclimateActivity.navigateToHomeScreen(response.getResponseValue()
                                .toString());
                    } else if (!AppConstants.isDemoMode) {
                        AppUtils.showAPIError(mclimateActivity, errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Shows and clears one-shot outcome alerts held in preferences, for door lock and unlock,
     * lights, horn and lights, climate on and off, charging, and curfew, speed, boundary and valet
     * alerts. Each key holds "success" in any case while its alert is pending; the alert shows
     * once and the key is set to "failure", so a second call shows nothing. A null or any other
     * value is skipped, and pending alerts are raised in the order of the checks below.
     */
    private void validateStatus() {

        if (preferences.getString("DOORLOCK_STATUS") != null
                && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS") != null
                && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null
                && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null
                && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS") != null
                && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }
        if (preferences.getString("LIGHTS_STATUS_FAILED") != null
                && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS") != null
                && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null
                && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }

        // The climate flags are also written by this class, in the requestStatus branch of
        // onAsyncTaskSuccess and in ClimateOnOff.
        if (preferences.getString("CLIMATEON_STATUS") != null
                && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null
                && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CLIMATEOFF_STATUS") != null
                && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null
                && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CHARGING_STATUS") != null
                && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }
        if (preferences.getString("CHARGING_STATUS_FAILED") != null
                && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }

        // Curfew, speed and boundary messages embed an alert name read from a companion key, such
        // as CURFEW_ENABLE_NAME for CURFEW_ENABLE_STATUS or the matching _NAME_FAILED key for a
        // failure.
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null
                && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS") != null
                && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null
                && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null
                && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("SPEED_ENABLE_STATUS") != null
                && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS") != null
                && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null
                && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null
                && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null
                && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null
                && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null
                && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null
                && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("VALET_ENABLE_STATUS") != null
                && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS") != null
                && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null
                && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null
                && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }

    /**
     * Lays out the screen by model year. Only the exact text "2018" shows the interior
     * temperature, the slider block and the 2018 car image; any other value, including later years
     * that pass the 2018-or-later checks in onClick, hides the temperature views and slider and
     * keeps only the start button. onCreateView and onResume both call it, so every step must hold
     * up when run again.
     */
    private void checkvehiclemodel(String vehiclemodel) {
        String postalCode = null;

        if ("2018".equals(vehiclemodel)) {
            if (((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle() != null) {
                // With no interior-temperature records on the default vehicle, the value comes
                // from the local database; a non-zero reading is rounded and shown as a range of
                // ±5 in either unit, for example 21.6 rounds to 22 and shows "Temperature:
                // 17-27°C".
                if (((TorneVioApplication) mBaseActivity.getApplicationContext()).getmDefaultVehicle().getInteriorTempRecords() == null) {
                    String inteiorTemp = fetchInteriorTemp(VIN, username);
                    if (inteiorTemp != null && !inteiorTemp.isEmpty()) {
                        Double cinctemperature = Double.valueOf(Double.parseDouble(inteiorTemp));
                        int tempInteger = (int) Math.round(cinctemperature);

                        // A reading that rounds to 0 shows "0-0": °C for Celsius and °F for any
                        // other unit, while the non-zero case above uses °C for any unit other
                        // than Fahrenheit.
                        if (tempInteger != 0) {
                            int tempStart = tempInteger - 5;
                            int tempEnd = tempInteger + 5;
                            if (selectedUnits[1].equals(Utils.FAHRENHEIT_UNIT)) {
                                tempInteger = Math.round(AppUtils.convertCelsiusToFahrenheit(tempInteger));
                                tempStart = tempInteger - 5;
                                tempEnd = tempInteger + 5;
                                mDisplayTemp.setText("Temperature: " + tempStart + "-" + tempEnd + "\u00B0F");
                            } else if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
                                mDisplayTemp.setText("Temperature: " + tempStart + "-" + tempEnd + "\u00B0C");
                            } else {
                                mDisplayTemp.setText("Temperature: " + tempStart + "-" + tempEnd + "\u00B0C");
                            }
                        } else {
                            if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
                                mDisplayTemp.setText("Temperature: " + 0 + "-" + 0 + "\u00B0C");
                            } else {
                                mDisplayTemp.setText("Temperature: " + 0 + "-" + 0 + "\u00B0F");
                            }
                        }
                        // the scale labels are only set for Celsius
                        if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
                            initvalueTextView.setText("16\u00B0");//Initial Value
                            minValueTextView.setText("21\u00B0");//MinimumTemperature
                            miniValueTextView.setText("27\u00B0");//Optimal Temperature
                            minimValueTextView.setText("32\u00B0");//Maximum Temperature
                        }
                    }
                } else {
                    // With records present, inc_temp is used and Celsius gets a narrower ±3 range,
                    // for example 22 gives 19-25 °C; Fahrenheit converts the rounded value and
                    // widens to ±5. A value rounding to 0, or a unit that is neither, leaves the
                    // text as it was.
                    String cinctemperature = ((TorneVioApplication) mBaseActivity.getApplicationContext()).
                            getmDefaultVehicle().getInteriorTempRecords().getInc_temp();
                    if (cinctemperature != null && !cinctemperature.isEmpty()) {
                        Double cinctemperature1 = Double.parseDouble(cinctemperature);

                        if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
                            initvalueTextView.setText("16\u00B0");//Initial Value
                            minValueTextView.setText("21\u00B0");//MinimumTemperature
                            miniValueTextView.setText("27\u00B0");//Optimal Temperature
                            minimValueTextView.setText("32\u00B0");//Maximum Temperature
                        }

                        int tempInteger = (int) Math.round(cinctemperature1);

                        if (tempInteger != 0) {
                            int tempStart = tempInteger - 3;
                            int tempEnd = tempInteger + 3;
                            postalCode = ((TorneVioApplication) mBaseActivity.getApplicationContext()).getCountry();

                            if (selectedUnits[1].equals(Utils.FAHRENHEIT_UNIT)) {
                                tempInteger = Math.round(AppUtils.convertCelsiusToFahrenheit(tempInteger));
                                tempStart = tempInteger - 5;
                                tempEnd = tempInteger + 5;
                                mDisplayTemp.setText("Temperature: " + tempStart + "-" + tempEnd + "\u00B0F");

                            } else if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
                                mDisplayTemp.setText("Temperature: " + tempStart + "-" + tempEnd + "\u00B0C");

                            }
                        }
                    }
                }
            }
            mCarImage.setImageResource(R.drawable.leaf_2018);
            tempControlLayout.setVisibility(View.VISIBLE);
            mTempStart.setVisibility(View.VISIBLE);
            // The button text is re-derived from AcStatus only while no target temperature has
            // been set.
            if (temperatureValue == null) {
                if (AppConstants.acStatus.getAcStatus()) {
                    mTempStart.setText(R.string.stop_now);
                } else {
                    mTempStart.setText(R.string.start_now);
                }
            }
        } else {
            // Demo mode uses its own car image and hides the gradient background, which no slider
            // band repaints here because the slider block is hidden.
            if (AppConstants.isDemoMode) {
                mCarImage.setImageResource(R.drawable.new_cartransparent);
                backgroundView.setVisibility(View.GONE);
            } else {
                mCarImage.setImageResource(R.drawable.cartransparent);
            }
            mDisplayTemp.setVisibility(View.GONE);
            mTempcontentTextview.setVisibility(View.GONE);
            mTempTextview.setVisibility(View.GONE);
            mTempStart.setVisibility(View.VISIBLE);
            tempControlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-runs the model-year layout, then re-applies the slider maximum. A null temperatureUnit
     * becomes "Fahrenheit" without touching the listener; a Celsius choice re-installs the Celsius
     * listener, which moves the handle back to 12, that is 22 °C; the Fahrenheit listener keeps
     * its current position.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkvehiclemodel(modelYear);

        if (temperatureUnit == null) {
            temperatureUnit = "Fahrenheit";
            mClimateHandle.setMax(30);
        } else {
            if (selectedUnits[1].equals(Utils.CELCIUS_UNIT)) {
                mClimateHandle.setMax(30);
                celsiusprogress();
            } else {
                mClimateHandle.setMax(30);
            }
        }

    }

    /**
     * Runs before onCreateView and stores the host as ClimateActivity; a host of any other type
     * fails the cast here. The stored reference later builds VehicleControlManager, supplies the
     * VIN for the scheduled-request fetch and handles navigation on errors.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mclimateActivity = (ClimateActivity) context;
        mclimateActivity.adjustFontScale(context.getResources().getConfiguration());
    }

}
