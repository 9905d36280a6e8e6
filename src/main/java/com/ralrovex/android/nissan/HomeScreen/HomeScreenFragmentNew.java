package com.ralrovex.android.nissan.HomeScreen;
import android.app.Dialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.VehicleSelectionAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Climate.ClimateControlTimer;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.LeafModels;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener,
        FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {
    public SettingsManager settingsManager;
    public AsyncTask refreshTask;
    public AsyncTask autoRefreshTask;
    public Bundle arguments;
    private String response;
    private String pin;
    private String password;
    public DisplayMetrics displayMetrics;

    private Dialog dialog;
    private ListView lv;
    private ImageView mRefreshIcon;
    private View view;
    private SecurePreferences preferences;
    private HomeScreenActivity mHomeScreenActivity;
    private BaseActivity mBaseActivity;
    private String timezone;
    private String currentDateTimeString;
    private LinearLayout mClimate;
    private TextView mPluginStatus, mPluginStatusheader;
    private TextView mInteriortemp, mInteriortempheader;
    private TextView mPluginPercentage;
    private LinearLayout mlastTrip;
    private TextView mlastTripheader;
    private boolean fromSvlPage;
    private String mPinentered;
    private int ovalHeight;
    private boolean shouldNotRefreshWidgets;
    private TextToSpeech textToSpeech;

    public ArrayList vehicleList;
    public ImageView carIcon;

    public float batteryRange;
    public String hoursText;
    public String modelName;
    public String distanceUnit;
    public String dateText;
    public String vehicleStatusText;
    private String VIN, username;
    private String interiorTemp;
    private BatteryRecords batteryRecords;
    private ChangeDefaultVehicleTask changeDefaultVehicleTask;
    private static String TAG = "HomeScreenFragmentNew";


    private void checkvehiclemodel(final String modelYear) {

        // Integer.valueOf throws NumberFormatException on a null or non-numeric year. The ranges
        // are: below 2016 hides map and vehicle control, 2016 and 2017 hide only vehicle control,
        // 2018 and later show it.
        int processing = Integer.valueOf(modelYear);
        new StringBuilder().append("processing:").append(processing).append(" actual:").append(preferences.getString(Utils.MODEL_YEAR));
        if (processing<2016)
        {
            mBaseActivity.hideMapAndVehicleControl();

        }  else if (processing<2018) {
            mBaseActivity.hideVehicleControl();

        } else {
            mBaseActivity.showVehicleControl();

        }
        // Only the exact string "2018" shows the interior temperature and fades the views in at
        // once. Any other year, including later ones, waits 2000 ms and never shows the interior
        // temperature.
        if (modelYear.equals("2018")) {
            mInteriortemp.setVisibility(View.VISIBLE);
            mPluginStatus.setVisibility(View.VISIBLE);
            mPluginPercentage.setVisibility(View.VISIBLE);
            mlastTrip.setVisibility(View.VISIBLE);
            mInteriortempheader.setVisibility(View.VISIBLE);
            mPluginStatusheader.setVisibility(View.VISIBLE);
            mClimate.setVisibility(View.VISIBLE);
            mlastTripheader.setVisibility(View.VISIBLE);

            mInteriortemp.startAnimation(getfadeAnimation());
            mPluginStatus.startAnimation(getfadeAnimation());
            mPluginPercentage.startAnimation(getfadeAnimation());
            mlastTrip.startAnimation(getfadeAnimation());
            mInteriortempheader.startAnimation(getfadeAnimation());
            mPluginStatusheader.startAnimation(getfadeAnimation());
            mlastTripheader.startAnimation(getfadeAnimation());
            mClimate.startAnimation(getfadeAnimation());
        } else {
            //set animation

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    getClimate(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                    getClimate(HomeScreenFragmentNew.this).startAnimation(fetchFadeAnimation(HomeScreenFragmentNew.this));
                    getClimate(HomeScreenFragmentNew.this).startAnimation(fetchFadeAnimation(HomeScreenFragmentNew.this));
                    getPluginStatus(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                    getPluginPercentage(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                    getLastTrip(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                    getPluginStatusHeader(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                    getLastTripHeader(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);

                    getPluginStatus(HomeScreenFragmentNew.this).startAnimation(fetchFadeAnimation(HomeScreenFragmentNew.this));
                    getPluginPercentage(HomeScreenFragmentNew.this).startAnimation(fetchFadeAnimation(HomeScreenFragmentNew.this));
                    getLastTrip(HomeScreenFragmentNew.this).startAnimation(fetchFadeAnimation(HomeScreenFragmentNew.this));
                    getPluginStatusHeader(HomeScreenFragmentNew.this).startAnimation(fetchFadeAnimation(HomeScreenFragmentNew.this));
                    getLastTripHeader(HomeScreenFragmentNew.this).startAnimation(fetchFadeAnimation(HomeScreenFragmentNew.this));

                }
            }, 2000);


        }

    }

    public static HomeScreenActivity getHomeScreenActivity(HomeScreenFragmentNew hsfn) {
        return hsfn.mHomeScreenActivity;
    }

    public static int getOvalHeight(HomeScreenFragmentNew hsfn) {
        return hsfn.ovalHeight;
    }

    public static ChangeDefaultVehicleTask getChangeDefaultVehicleTask(HomeScreenFragmentNew hsfn) {
        return hsfn.changeDefaultVehicleTask;
    }

    public static String getTimezone(HomeScreenFragmentNew hsfn) {
        return hsfn.timezone;
    }

    public static void callInitOnCreate(HomeScreenFragmentNew hsfn) {
        hsfn.initOnCreate();
    }

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
    public static int setOvalHeight(HomeScreenFragmentNew hsfn, int ovalHeight) {
        hsfn.ovalHeight = ovalHeight;
        return ovalHeight;
    }

    /*Method to fetch battery records and interior temperature*/
    private void fetchBRTempFromDB(){
        // Both values are read for the current VIN and username. Set those before calling, or the
        // lookups use stale keys.
        batteryRecords = fetchBatteryRecords(VIN, username);
        interiorTemp = fetchInteriorTemp(VIN, username);
    }

    /* Method to return the battery records object from database*/
    private BatteryRecords fetchBatteryRecords(String vehicleVIN, String userName){
        // SQLCipher needs its native libraries loaded before the encrypted database is opened, so
        // every database read here loads them first.
        SQLiteDatabase.loadLibs(mBaseActivity);
        return DatabaseHelper.getDBInstance(mBaseActivity).queryBatteryRecords(vehicleVIN, userName);
    }

    private String fetchInteriorTemp(String vehicleVIN, String userName){
        SQLiteDatabase.loadLibs(mBaseActivity);
        return DatabaseHelper.getDBInstance(mBaseActivity).queryInteriorTemperature(vehicleVIN, userName);
    }


    /*Method to get the date and time when the records were updated*/
    private String fetchLastUpdatedDate() {
        SQLiteDatabase.loadLibs(mBaseActivity);
        return DatabaseHelper.getDBInstance(mBaseActivity).queryLastUpdatedDate(VIN, username);
    }

    /**
     * Uses mHomeScreenActivity as the context, unlike the other database reads, which use
     * mBaseActivity.
     */
    private LeafModels fetchWidgetData(String vehicleModelName){
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        return DatabaseHelper.getDBInstance(mHomeScreenActivity).queryWidgetData(vehicleModelName);
    }

    public static ChangeDefaultVehicleTask setChangeDefaultVehicleTask(HomeScreenFragmentNew hsfn,
            ChangeDefaultVehicleTask changeDefaultVehicleTask) {
        hsfn.changeDefaultVehicleTask = changeDefaultVehicleTask;
        return changeDefaultVehicleTask;
    }

    public static String getLogTag() {
        return TAG;
    }

    
    /**
     * A view that is not a ViewGroup comes back as a one-item list holding itself. A ViewGroup
     * with no children comes back as an empty list.
     */
    private ArrayList<View> getAllChildren(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }


    /**
     * This method returns the current date in dd-MMM-yyyy format
     */

    private String getCurrentDate() {
        // The month abbreviation follows the default locale. The result is also stored in
        // currentDateTimeString as a side effect.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        Date now = new Date();
        currentDateTimeString = sdf.format(now);
        return currentDateTimeString;
    }



    private ArrayList<Vehicles> getVehicleList(String userName) {
        return DatabaseHelper.getDBInstance(mHomeScreenActivity)
                .queryVehiclesList(userName);
    }


    /**
     * Any dimension string other than "height" (compared ignoring case) returns the width. Both
     * values are 0 until the view has been laid out.
     */
    public static int getViewDimensions(View view, String dimension) {
        int temp;
        if (dimension.equalsIgnoreCase("height"))
            temp = view.getHeight();
        else
            temp = view.getWidth();
        return temp;
    }

    /**
     * A new animation is built on each call, so every view gets its own instance. It is a linear
     * fade from fully transparent to opaque over 300 ms.
     */
    private Animation getfadeAnimation(){
        Animation fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(300);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        return fadeAnimation;
    }

    public static BatteryRecords getBatteryRecords(HomeScreenFragmentNew hsfn) {
        return hsfn.batteryRecords;
    }

    public static TextToSpeech getTextToSpeech(HomeScreenFragmentNew hsfn) {
        return hsfn.textToSpeech;
    }

    /* Opens the page requested from the app widget for the car finder or door lock action */
    private void handleAppWidgetAction() {
        SecurePreferences flagPreferences;
        String flagKey;
        // The car finder request is checked first. If both the car finder and door lock flags are
        // set, only the car finder is handled on this call and the door lock flag stays set.
        if (preferences.getBoolean(Utils.SHOW_MY_CAR_FINDER, false)
                && preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION, false)) {
            if (!fromSvlPage) {
                // The navigation flag is cleared before anything else, so a repeated call does not
                // run the same widget action twice.
                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
                setDialog(dialog = new Dialog(mHomeScreenActivity));
                lv = (ListView) dialog.findViewById(R.id.my_vehicles_list);
                VehicleSelectionAdapter adapter = new VehicleSelectionAdapter(mHomeScreenActivity, vehicleList);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(mHomeScreenActivity);
                // The loop does not break. Every vehicle whose VIN matches the widget VIN,
                // ignoring case, repeats the switch below.
                for (int i = 0; i < vehicleList.size(); i++) {
                    if (((Vehicles) vehicleList.get(i)).getUvi()
                            .equalsIgnoreCase(preferences.getString(Utils.WIDGET_ACTION_VIN))) {
                        Context mContext = ConnectionManager.mContext;
                        // When offline, only the no-network error is shown. The stored vehicle and
                        // the widget flags are left unchanged.
                        if (mContext != null
                                && tornevio.cts.com.nissanlibrary.Connectivity.Utility.AppUtils.isOnline(mContext)) {
                            Fragment fragment = new HomeScreenFragmentNew();
                            AppUtils.isChangeVehicleEnabled = true;
                            shouldNotRefreshWidgets = true;
                            // A refresh still in progress is stopped. Its icon animation and the
                            // REFRESH_RUNNING flag are reset before the selected vehicle changes.
                            if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                                mRefreshIcon.clearAnimation();
                                preferences.put(Utils.REFRESH_RUNNING, false);
                                AsyncTask runningTask = refreshTask;
                                if (runningTask != null && runningTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    refreshTask.cancel(true);
                                }
                            }
                            preferences = SecurePreferences.getInstance(mHomeScreenActivity);
                            // The VIN, model year and nickname are written before setFragment, so
                            // they are already stored when the new fragment is shown.
                            preferences.put(Utils.USER_VIN, ((Vehicles) vehicleList.get(i)).getUvi());
                            preferences.put(Utils.MODEL_YEAR, ((Vehicles) vehicleList.get(i)).getModelyear());
                            System.out.println("model year:homescreenfragment-1542"
                                    + ((Vehicles) vehicleList.get(i)).getModelyear());
                            preferences.put(Utils.CAR_NICK_NAME, ((Vehicles) vehicleList.get(i)).getNickname());
                            ClimateControlTimer.getInstance().stopACTimer();
                            dialog.dismiss();
                            if (changeDefaultVehicleTask != null) {
                                changeDefaultVehicleTask.cancel(true);
                            }
                            // The login arguments of this fragment are passed on to the new one.
                            // Without arguments, the new fragment starts with none.
                            if (getArguments() != null) {
                                arguments = getArguments();
                                response = arguments.getString("Login");
                                pin = arguments.getString("pin");
                                password = arguments.getString("password");
                                fragment.setArguments(arguments);
                                ((TorneVioApplication) mHomeScreenActivity.getApplicationContext())
                                        .setResponse(response);
                                AppConstants.isFirstTimeLogin = false;
                            }
                            mBaseActivity.setFragment(fragment, "");
                        } else {
                            AppUtils.showAPIError(mBaseActivity,
                                    TorneVioApplication.getContext().getResources()
                                    .getString(R.string.no_network_connection));
                        }
                    }
                }
                // This path returns without clearing SHOW_MY_CAR_FINDER. The flag stays set after
                // the vehicle switch.
                return;
            }
            preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
            // Coming from the SVL page, the stored vehicle is kept and the base activity handles
            // the navigation.
            mBaseActivity.handlingWidgetNavigation(304, mBaseActivity);
            flagPreferences = preferences;
            flagKey = Utils.SHOW_MY_CAR_FINDER;
        } else {
            // Nothing is done unless both the door lock flag and the navigation flag are true.
            if (!preferences.getBoolean(Utils.SHOW_DOOR_LOCK, false)
                    || !preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION, false)) {
                return;
            }
            if (!fromSvlPage) {
                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
                setDialog(dialog = new Dialog(mHomeScreenActivity));
                lv = (ListView) dialog.findViewById(R.id.my_vehicles_list);
                VehicleSelectionAdapter adapter = new VehicleSelectionAdapter(mHomeScreenActivity, vehicleList);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(mHomeScreenActivity);
                for (int i = 0; i < vehicleList.size(); i++) {
                    if (((Vehicles) vehicleList.get(i)).getUvi()
                            .equalsIgnoreCase(preferences.getString(Utils.WIDGET_ACTION_VIN))) {
                        Context mContext = ConnectionManager.mContext;
                        if (mContext != null
                                && tornevio.cts.com.nissanlibrary.Connectivity.Utility.AppUtils.isOnline(mContext)) {
                            Fragment fragment = new HomeScreenFragmentNew();
                            // Only the door lock path marks navigation as open, and only it adds
                            // the fragment with a tag.
                            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
                            AppUtils.isChangeVehicleEnabled = true;
                            shouldNotRefreshWidgets = true;
                            if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                                mRefreshIcon.clearAnimation();
                                preferences.put(Utils.REFRESH_RUNNING, false);
                                AsyncTask runningTask = refreshTask;
                                if (runningTask != null && runningTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    refreshTask.cancel(true);
                                }
                            }
                            preferences = SecurePreferences.getInstance(mHomeScreenActivity);
                            preferences.put(Utils.USER_VIN, ((Vehicles) vehicleList.get(i)).getUvi());
                            preferences.put(Utils.MODEL_YEAR, ((Vehicles) vehicleList.get(i)).getModelyear());
                            System.out.println("model year:homescreenfragment-1600"
                                    + ((Vehicles) vehicleList.get(i)).getModelyear());
                            preferences.put(Utils.CAR_NICK_NAME, ((Vehicles) vehicleList.get(i)).getNickname());
                            ClimateControlTimer.getInstance().stopACTimer();
                            dialog.dismiss();
                            if (changeDefaultVehicleTask != null) {
                                changeDefaultVehicleTask.cancel(true);
                            }
                            if (getArguments() != null) {
                                arguments = getArguments();
                                response = arguments.getString("Login");
                                pin = arguments.getString("pin");
                                password = arguments.getString("password");
                                fragment.setArguments(arguments);
                                ((TorneVioApplication) mHomeScreenActivity.getApplicationContext())
                                        .setResponse(response);
                                AppConstants.isFirstTimeLogin = false;
                            }
                            mBaseActivity.setFragment(fragment, "HomeScreenFragmentNew");
                        } else {
                            AppUtils.showAPIError(mBaseActivity,
                                    TorneVioApplication.getContext().getResources()
                                    .getString(R.string.no_network_connection));
                        }
                    }
                }
                return;
            }
            preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
            mBaseActivity.handlingWidgetNavigation(302, mBaseActivity);
            flagPreferences = preferences;
            flagKey = Utils.SHOW_DOOR_LOCK;
        }
        // The show flag is cleared last, so each widget request is handled once.
        flagPreferences.put(flagKey, false);
    }

    /* Speaks the battery level when the battery voice action was requested */
    private void handleBatteryVoiceAction() {
        // The request is cleared only after speech was queued. If the engine fails to start or US
        // English is unavailable, the request stays pending and the next call tries again.
        if (!AppConstants.voiceActionEnabledFor.isEmpty() && AppConstants.voiceActionEnabledFor.contains("battery")) {
            textToSpeech = new TextToSpeech(mHomeScreenActivity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int languageResult = getTextToSpeech(HomeScreenFragmentNew.this).setLanguage(Locale.US);
                        if (languageResult != TextToSpeech.LANG_MISSING_DATA && languageResult != TextToSpeech.LANG_NOT_SUPPORTED) {
                            getTextToSpeech(HomeScreenFragmentNew.this)
                                    .speak("Your battery is " + getProgress(HomeScreenFragmentNew.this)
                                    + " percentage.", TextToSpeech.QUEUE_FLUSH, null, null);
                            AppConstants.voiceActionEnabledFor = "";
                        }
                    }
                }
            });
        }
    }

    /* Speaks the interior temperature range when the interior voice action was requested */
    private void handleInteroirTemperatureVoiceAction(final int minTemp, final int maxTemp, final String unit) {
        if (!AppConstants.voiceActionEnabledFor.isEmpty() && AppConstants.voiceActionEnabledFor.contains("interior")) {
            textToSpeech = new TextToSpeech(mHomeScreenActivity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int languageResult = getTextToSpeech(HomeScreenFragmentNew.this).setLanguage(Locale.US);
                        if (languageResult != TextToSpeech.LANG_MISSING_DATA && languageResult != TextToSpeech.LANG_NOT_SUPPORTED) {
                            // A minimum of 0 is treated as having no reading. Nothing is spoken,
                            // but the request is still cleared below.
                            if (minTemp != 0) {
                                getTextToSpeech(HomeScreenFragmentNew.this)
                                        .speak("Your Interior temperature is " + minTemp + " to " + maxTemp + " " + unit,
                                                TextToSpeech.QUEUE_FLUSH, null, null);
                            }
                            AppConstants.voiceActionEnabledFor = "";
                        }
                    }
                }
            });
        }
    }

    /* Finds the view of the given widget by its content description and runs its action */
    private void handleWidgetCall(Object widgetObject) throws JSONException {
        // The argument must be a Widget, or the cast throws ClassCastException. Nothing happens
        // while the fragment has no view.
        Widget widget = (Widget) widgetObject;
        if (getView() != null) {
            View widgetView = null;
            // The search starts at the root view, so it also covers views outside this fragment's
            // layout. The loop does not break, so if several views carry the same content
            // description, the last one found is used.
            for (View child : getAllChildren(getView().getRootView())) {
                // A view or widget with a null name never matches, and then no task is started.
                if (child.getContentDescription() != null && widget.getWidgetName() != null
                        && child.getContentDescription().equals(widget.getWidgetName())) {
                    new StringBuilder().append("CD ").append((Object) child.getContentDescription());
                    widgetView = child;
                }
            }
            if (widgetView != null) {
                WidgetDetails widgetDetails = WidgetURLFactory.getURL(widgetView, mHomeScreenActivity, mPinentered);
                if (widgetDetails != null) {
                    // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks.
                    // The default executor would queue it behind them one at a time.
                    new ActionableWidgetTask(widget.getWidgetId(), widgetDetails, widgetView)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        }
    }
}
