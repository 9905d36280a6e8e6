package com.ralrovex.android.nissan.HomeScreen;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.AsyncTasks.HomeScreenrefreshTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.OnBoarding.OnBoardingActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.ReportsAndActivity.ReportsAndActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen fragment. It shows battery and vehicle status, starts manual refreshes, and handles
 * results from the async tasks it launches.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    public AsyncTask refreshTask;
    private View selectedView;
    private String mPinentered;
    private Intent intent = null;
    private PackageInfo pInfo;
    private BaseActivity mBaseActivity;
    private List<Vehicles> vehicles;
    private boolean fromSvlPage;
    private LinearLayout mGridLayout;
    private String timezone;
    private HashMap<Integer, String> imageMap;
    private TextView mTitle;
    private ImageView mDropDown;
    public Bundle arguments;
    private String response, usePIN;
    private int pinAndPassword;
    private View view;
    private String username;
    private String pluginState;
    private ImageView mRefreshIcon;
    private SecurePreferences preferences;
    private static String demoModeResponse;
    public ArrayList vehicleList;
    private RelativeLayout historyRefreshHolder;
    private HomeScreenActivity mHomeScreenActivity;
    private VehicleControlManager mVehicleControlManager;
    private AnalyticsData analytics;
    private String VIN;
    private BatteryRecords batteryRecords;
    private String interiorTemp;
    private String modelYear;
    private String password;
    private String pin;
    private Date date;
    private boolean isDataFromDB;

    public ConnectionManager connectionManager;
    public String hoursText;
    public String modelName;
    public DisplayMetrics displayMetrics;
    public String dateText;
    public String distanceUnit;
    public String errorMessage;
    public long lastClickTime = 0L;

    @Override
    public void onAsyncTaskSuccess(APIResponse response, String tag) {

        // The PIN key is the stored user name plus "_PIN_ENTERED". It is read before
        // validateStatus runs.
        String storedPin = preferences.getString(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED");
        if (isAdded() && mBaseActivity != null) {
            validateStatus();
        }

        if (response != null && response.isSuccess()) {
            if (!AppUtils.isChangeVehicleEnabled) {
                // Because && binds tighter than ||, the PIN is stored whenever storedPin is empty,
                // or when usePIN is not "usePin" and the stored value is the literal text "null".
                if (!usePIN.equalsIgnoreCase("usePin") && preferences != null && "null".equalsIgnoreCase(storedPin) || "".equalsIgnoreCase(storedPin)) {
                    preferences.put(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED", mPinentered);
                }

                if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                    preferences.put(Utils.REFRESH_RUNNING, false);
                    mRefreshIcon.clearAnimation();
                }

                // An empty response value falls back to the stored records. isDataFromDB is true
                // only while upDateField runs.
                if (!response.getResponseValue().isEmpty()) {
                    ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).sendMessageToWear(WearableServiceUtils.REQUEST_BATTERY_REFRESH, WearableServiceUtils.EMPTY_STRING);
                    saveResponseRefresh(response.getResponseValue());
                } else {
                    // Displaying data from DB
                    isDataFromDB = true;

                    batteryRecords = fetchBatteryRecords(VIN, username);
                    interiorTemp = fetchInteriorTemp(VIN, username);
                    upDateField(batteryRecords, interiorTemp);
                    //Once update is complete set back to false
                    isDataFromDB = false;
                    // Stored records are shown, but the user is still told the vehicle could not
                    // be reached.
                    AppUtils.showAPIError(mBaseActivity, "Unable to reach your vehicle. Make sure the vehicle is located in a good cellular reception area and try again. Call 1-800-555-0100, if the problem persists.");
                }
            }
        } else {
            AppUtils.showAPIError(mBaseActivity, "Unable to reach your vehicle. Make sure the vehicle is located in a good cellular reception area and try again. Call 1-800-555-0100, if the problem persists.");
        }

        // The widget expiry error shows when the model year is missing or before 2018, or when a
        // telematics or enrollment flag is present and not "Y". A missing flag counts as enabled.
        // A non-numeric year makes parseInt throw NumberFormatException.
        if ((preferences.getString(Utils.MODEL_YEAR) == null || Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) < 2018)
                || ((preferences.getString("telematicsenabled") != null && !preferences.getString(("telematicsenabled")).equalsIgnoreCase("Y"))
                || ((preferences.getString(Utils.CUSTOMER_ENROLLED) != null && !preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))))) {
            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
        }
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String tag) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeScreenActivity or this cast throws ClassCastException.
        // onCreateView relies on mHomeScreenActivity and displayMetrics being set here first.
        mHomeScreenActivity = (HomeScreenActivity) context;
        mHomeScreenActivity.adjustFontScale(context.getResources().getConfiguration());
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_icon:
                // REFRESH_RUNNING blocks a second refresh while one is in progress. It is cleared
                // in onAsyncTaskSuccess and at the end of the demo runnable.
                if (!preferences.getBoolean(Utils.REFRESH_RUNNING)) {


                    startRefreshAnimation();
                    preferences.put(Utils.REFRESH_RUNNING, true);
                    if (AppConstants.isDemoMode) {
                        // Demo mode simulates a 5 second round trip, then shows the canned vehicle
                        // record instead of calling the server.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject json = new JSONObject("{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}");

                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    final Gson gson = gsonBuilder.create();
                                    Vehicles vehicles = gson.fromJson("{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}", Vehicles.class);
                                    // Battery records come from the Gson-parsed object, and the
                                    // interior temperature comes from "inc_temp" in the JSON copy.
                                    readUpdatedField(HomeScreenFragmentNew.this, vehicles.getBatteryRecords(), (json.optJSONObject("temperatureRecords")).optString("inc_temp"));

                                    getSecurePreferences(HomeScreenFragmentNew.this).put(Utils.REFRESH_RUNNING, false);
                                    getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 5 * 1000);
                    } else {
                        String activity = WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH;
                        // The refresh task starts only when ConnectionManager holds a context.
                        if (ConnectionManager.mContext != null) {
                            refreshTask = new HomeScreenrefreshTask(this, ConnectionManager.mContext, activity);
                            refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }


                    analytics.actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_update_top), getString(R.string.update_home), getString(R.string.plugged_in_update_) + pluginState, getString(R.string.button_tapped));
                }
                break;
            case R.id.title:
            case R.id.dropdown:
            case R.id.car_layout:
                // The vehicle list opens only while the hamburger menu is not enabled, and needs a
                // network connection unless demo mode is on.
                if (!mBaseActivity.isHambergerMenuEnabled()) {

                    if (((ConnectionManager.mContext != null && tornevio.cts.com.nissanlibrary.Connectivity.Utility.AppUtils.isOnline(ConnectionManager.mContext))) || AppConstants.isDemoMode) {
                        loadMyVehicleList();
                    } else AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                }
                break;

            case R.id.grid_item:
                // Only the spinner animation stops here. The REFRESH_RUNNING flag is left as it
                // is.
                if (preferences.getBoolean(Utils.REFRESH_RUNNING)){
                    mRefreshIcon.clearAnimation();
                }
                selectedView = v;
                // The view's tag must be a Widget, otherwise this cast throws.
                v.setContentDescription(((Widget) v.getTag()).getWidgetName());
                handleWidgetExecution(v);
                break;
            case R.id.refresh_holder:
                preferences.put(Utils.IS_NAVIGATION_OPEN, true);
                analytics.actionTrackeventsmall(getActivity().getResources().getString(R.string.homescreen), getActivity().getResources().getString(R.string.button_hs_add), getActivity().getResources().getString(R.string.add_small), getActivity().getResources().getString(R.string.button_tapped));
                // Request code 131 identifies the result coming back from SettingsPage.
                startActivityForResult(new Intent(mHomeScreenActivity, SettingsPage.class), 131);


                break;

            case R.id.history_refresh_holder:

                preferences.put(Utils.IS_NAVIGATION_OPEN, true);
                ((BaseActivity)getActivity()).showAppBar();
                ((BaseActivity)getActivity()).provideAppBarBackground();
                Intent homeToReportsActivityIntent = new Intent(mHomeScreenActivity, ReportsAndActivity.class);
                homeToReportsActivityIntent.putExtra("navigate", "ActivityHistoryFragment");
                startActivity(homeToReportsActivityIntent);
                analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_history), getString(R.string.reports_activity), getString(R.string.button_tapped));

                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       String language= preferences.getString(Utils.LANGUAGE);
        // English resets the configuration to defaults without calling super. French passes it to
        // super. Any other language does neither.
        if(language.equalsIgnoreCase("English")){
            newConfig.setToDefaults();

        } else if(language.equalsIgnoreCase("French")){
            super.onConfigurationChanged(newConfig);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout choice, for example: 1080x2340 gets activity_home, while 1440x2560 or any height
        // of 2976 or more gets activity_home_new. displayMetrics must already be set by onAttach.
        if (displayMetrics.widthPixels != 1440 && displayMetrics.heightPixels < 2976) {
            view = inflater.inflate(R.layout.activity_home, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_home_new, container, false);
        }

        analytics = new AnalyticsData(getActivity());
        connectionManager = ConnectionManager.getInstance(mHomeScreenActivity);
        // Must be assigned before any preference reads below and before onClick or
        // onConfigurationChanged can run.
        preferences = SecurePreferences.getInstance(getActivity());
        if (getArguments() != null) {
            arguments = getArguments();
            response = arguments.getString("Login");
            fromSvlPage = arguments.getBoolean("fromSvl", false);

            pin = arguments.getString("pin");
            password = arguments.getString("password");
            ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).setResponse(response);
            if (AppConstants.isDemoMode) {
                demoModeResponse = arguments.getString("Login");
            }
        }
        mHomeScreenActivity.initAppBar(false,true,true,false,false,false);
        mHomeScreenActivity.setTransparentAppbar();
        mBaseActivity = (BaseActivity) getActivity();
        mVehicleControlManager = new VehicleControlManager(mBaseActivity);
        timezone = (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) ? preferences.getString(Utils.TIME_ZONE) : "default";
        modelYear = preferences.getString(Utils.MODEL_YEAR);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String formattedDate = sdf.format(date);
        preferences.put(Utils.LAST_UPDATED_TIME, Utils.getDisplayDateFormat(formattedDate));
        if (AppConstants.isDemoMode) {
            username = AppConstants.username;
            try {
                // In demo mode the VIN comes from "uvi" of the first entry in the login response's
                // "vehicles" array. A missing key is printed and VIN stays unset.
                JSONObject json = new JSONObject(demoModeResponse);
                JSONArray vehicleArray = json.optJSONArray("vehicles");
                VIN = vehicleArray.optJSONObject(0).getString("uvi");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            username = preferences.getString(Utils.USER_NAME);
            VIN = preferences.getString(Utils.USER_VIN);

            if (getArguments() != null) {
                if(getArguments().getString("appLink") != null)
                {
                    // An "appLink" argument overrides the stored VIN. Two seconds later the expiry
                    // map is cleared and the default vehicle is changed to it.
                    VIN = getArguments().getString("appLink");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).clearExpiryMap();
                            setChangeDefaultVehicleTask(HomeScreenFragmentNew.this, new ChangeDefaultVehicleTask());
                            getChangeDefaultVehicleTask(HomeScreenFragmentNew.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }, 2 * 1000);
                }
            }
        }
        // Set in both demo and live mode, so it always follows the VIN chosen above.
        AppConstants.DEMO_MODE_VIN = VIN;
        imageMap = AppUtils.populateImageViewInHome(mHomeScreenActivity);
        mTitle = (TextView) mBaseActivity.findViewById(R.id.title);
        mDropDown = (ImageView) mBaseActivity.findViewById(R.id.dropdown);
        updateUnitAccordingToCountry();
        Calendar now = Calendar.getInstance();
        System.out.println("Current time => " + now.getTime());

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String formatted = format.format(now.getTime());

        initViews();
        populateCARName();
        checkVehicleImage(modelYear);
        initCircularProgressBar();

        // A one-element array lets the anonymous listener write the value. The oval gets screen
        // height minus grid height, for example 2340 - 900 = 1440. The listener stays registered
        // and runs again on every layout pass.
        final int[] totalHeight = {0};
        mGridLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // called after layout, once the grid's height is known
                    @Override
                    public void onGlobalLayout() {

                        totalHeight[0] = getGridLayout(HomeScreenFragmentNew.this).getHeight();
                        int height = (Integer) getBaseActivity(HomeScreenFragmentNew.this).getScreenResolutions().get("height");
                        setOvalHeight(HomeScreenFragmentNew.this, height - totalHeight[0]);
                    }
                });

        // Hide/show Vehicle control and History by model year
        if (modelYear != null && !modelYear.equalsIgnoreCase("null")) {

            // Reads the year again from preferences and parses it, so a non-numeric value throws.
            // Below 2016 hides map and vehicle control, 2016 to 2017 hides vehicle control, and
            // 2018 and later shows history and vehicle control.
            int year = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
            if (year < 2016) {
                historyRefreshHolder.setVisibility(View.INVISIBLE);
                mBaseActivity.hideMapAndVehicleControl();
            } else if (year < 2018) {
                historyRefreshHolder.setVisibility(View.INVISIBLE);
                mBaseActivity.hideVehicleControl();
            } else {
                historyRefreshHolder.setVisibility(View.VISIBLE);
                mBaseActivity.showVehicleControl();
            }

        }


        RelativeLayout slider = (RelativeLayout) view.findViewById(R.id.slider);
        Animation leftSlide = AnimationUtils.loadAnimation(mBaseActivity, R.anim.slide_down);
        // Fill-after keeps the slider at its end position. Visible views are refreshed only once
        // the slide finishes.
        leftSlide.setFillAfter(true);
        slider.startAnimation(leftSlide);
        // The listener is attached after startAnimation, but it still gets onAnimationEnd because
        // the animation runs on later frames.
        leftSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshVisibleViews(HomeScreenFragmentNew.this);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (!preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION, false)) {
            // Runs after 57 * 30 = 1710 ms unless widget navigation is allowed. The model check,
            // DB reload and init run in that order, and any exception stops the rest and is only
            // printed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        invokeCheckVehicleModel(HomeScreenFragmentNew.this,getVin(HomeScreenFragmentNew.this));



                        runReloadDataFromDB(HomeScreenFragmentNew.this);

                        runInitOnCreate(HomeScreenFragmentNew.this);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 57 * 30);
        }

        // This local shadows the field, which is why the write below goes through
        // this.preferences.
        SecurePreferences preferences = SecurePreferences.getInstance(mBaseActivity);
        if (preferences.getString(Utils.USER_FIRST_LOGIN) != null && preferences.getString(Utils.USER_FIRST_LOGIN).equalsIgnoreCase("true") && !preferences.getBoolean(preferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING)) {
            Bundle extras = new Bundle();
            Intent intent = new Intent(getActivity(), OnBoardingActivity.class);
            // The PIN and password screen is requested only when both values arrived non-empty.
            // The result uses pinAndPassword as its request code.
            if (pin != null && !pin.isEmpty() && password != null && !password.isEmpty()) {
                extras.putString("showPinAndPasswordScreen", "Yes");
                intent.putExtras(extras);
                startActivityForResult(intent, pinAndPassword);
            } else {
                startActivity(intent);
            }
            // Cleared right after launching onboarding so it shows only on the first login.
            this.preferences.put(Utils.USER_FIRST_LOGIN, "false");
        }
        setFont();
        vehicleList = getVehicleList(username);
        if (!AppConstants.isDemoMode) {
            // The wearable service starts only outside demo mode.
            Intent intent = new Intent(mBaseActivity, WearableServicePhone.class);
            intent.putExtra("IsFromEmptyVin", "wearLogin");
            mBaseActivity.startService(intent);
        }

        try {
            // A failure to read package info is ignored and leaves pInfo as it was.
            pInfo = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
        } catch (Exception e) {


        }
        return view;

    }

}
