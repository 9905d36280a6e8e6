/*
 * Drives the home screen of a vehicle companion app: a fragment that shows the selected vehicle's
 * battery percentage, charge times, driving range and interior temperature, builds a six-tile
 * widget grid, and sends remote vehicle commands from those tiles. Vehicle data arrives as login
 * JSON in the fragment arguments or from the refresh tasks it starts. It is compared with and
 * saved to the encrypted local database through DatabaseHelper, then drawn by
 * populateBatteryRecords, usually through upDateField. SecurePreferences flags such as
 * REFRESH_RUNNING, IS_NAVIGATION_OPEN, ALLOW_WIDGET_NAVIGATION and the *_STATUS keys carry state
 * between lifecycle callbacks, inner tasks and other screens. Inner AsyncTasks send tile commands,
 * switch the default vehicle and poll command status.
 */
package com.ralrovex.android.nissan.HomeScreen;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovex.android.nissan.Adapters.VehicleSelectionAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.AsyncTasks.HomeScreenAutorefreshTask;
import com.ralrovex.android.nissan.AsyncTasks.HomeScreenrefreshTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Charge.ChargingActivity;
import com.ralrovex.android.nissan.Climate.ClimateActivity;
import com.ralrovex.android.nissan.Climate.ClimateControlTimer;
import com.ralrovex.android.nissan.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.HelpAndSupport.HelpAndSupportActivity;
import com.ralrovex.android.nissan.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.InteriorTempRecords;
import com.ralrovex.android.nissan.Objects.LeafModels;
import com.ralrovex.android.nissan.Objects.LoginResponse;
import com.ralrovex.android.nissan.Objects.TimeRequired;
import com.ralrovex.android.nissan.Objects.TimeRequired200;
import com.ralrovex.android.nissan.Objects.TimeRequired200_6kW;
import com.ralrovex.android.nissan.Objects.ValetAlertResponse;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.OnBoarding.OnBoardingActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.ReportsAndActivity.ReportsAndActivity;
import com.ralrovex.android.nissan.SendToCar;
import com.ralrovex.android.nissan.Settings.SettingsActivity;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.UserSegmentation.CongratulationsScreen;
import com.ralrovex.android.nissan.UserSegmentation.SVLFragment;
import com.ralrovex.android.nissan.activities.CircProgBar;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DateUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;
import com.ralrovex.android.nissan.review.ReviewActivity;
import com.google.android.play.core.tasks.Task;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the fragment used by HomeScreenactivity
 *  This is the Home screen page
 * All the widgets are displayed in this page
 * the nick name is set in the page
 *
 * This class is used for showing the UI of home screen
 *
 * Home screen fragment that shows battery level, interior temperature and last refresh time for
 * the default vehicle, and handles fingerprint, wearable, task and dialog callbacks.
 *
 * Home screen fragment. It shows battery and vehicle status, starts manual refreshes, and handles
 * results from the async tasks it launches.
 *
 * The fragment is itself the listener for clicks, fingerprint dialogs, service binding, wearable
 * data changes, async task results and dialog callbacks. Each of those sources calls back into
 * this one instance.
 *
 * This is the home screen fragment. Several of the callback interfaces it implements are left as
 * empty methods.
 *
 * @see TorneVioApplication
 * @see BaseActivity
 * @see Vehicles
 * @see Widget
 * @see DatabaseHelper
 * @see AppConstants
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener,
        FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {
    /**
     * Created just before valetAlertGetNotification starts, because that task calls it on its
     * background thread. It stays null until a valet-off tile passes all of its checks in
     * handleWidgetExecution.
     */
    public SettingsManager settingsManager;
    /**
     * Manual refresh started from the refresh icon in onClick. When the user switches vehicle, the
     * code calls cancel(true) on it if it is still RUNNING, and AsyncTask then skips
     * onPostExecute, so the old vehicle's result is not drawn on the next fragment.
     */
    public AsyncTask<Void, APIResponse, APIResponse> refreshTask;
    /**
     * Automatic refresh started by onStart two seconds after the fragment starts, but only when
     * the fragment is not returning from a screen it opened itself.
     */
    public AsyncTask<Void, APIResponse, APIResponse> autoRefreshTask;
    /**
     * Copy of the fragment arguments. ChangeDefaultVehicleTask checks its appLink entry to decide
     * whether an empty success body means logging out.
     */
    public Bundle arguments;
    /**
     * PIN and password from the arguments. onCreateView uses them to decide whether onboarding
     * shows its PIN and password step, and they are forwarded to CongratulationsScreen or to a
     * replacement fragment.
     */
    private String pin;
    private String password;
    /**
     * Display metrics captured in onAttach and read in onCreateView to choose between the two home
     * layouts.
     */
    public DisplayMetrics displayMetrics;
    /**
     * Vehicle picker dialog. setDialog gives it its content and places it under the dropdown
     * arrow.
     */
    private Dialog dialog;
    private ListView lv;
    private View view;
    /**
     * Shared SecurePreferences store that holds most of this screen's cross-callback state.
     * Several callbacks fetch it again with getInstance before they use it.
     */
    private SecurePreferences preferences;
    /**
     * Receivers registered for the home-screen app widgets. Each updateAppWidgetUI call
     * unregisters and empties this list before it registers a fresh set, and onDestroy empties it
     * too, so repeated refreshes do not pile up receivers.
     */
    private final ArrayList<BroadcastReceiver> mWidgetReceivers = new ArrayList<>();
    /**
     * Host activity, cast in onAttach. Most database calls, intents and dialogs use it as their
     * context.
     */
    private HomeScreenActivity mHomeScreenActivity;
    /**
     * The same host seen as a BaseActivity. onCreateView, onResume, onDestroy and
     * ActionableWidgetTask.onPostExecute read it again from getActivity.
     */
    private BaseActivity mBaseActivity;
    /**
     * Time zone used to format update dates, or the text "default" when none is saved. onResume
     * compares it with the saved zone to notice a change.
     */
    private String timezone;
    private String currentDateTimeString;
    /**
     * True when the arguments carry fromSvl. handleAppWidgetAction then passes widget navigation
     * to the activity instead of switching vehicles itself.
     */
    private boolean fromSvlPage;
    /**
     * PIN returned by PinEntryActivity or SendToCar. It is passed to WidgetURLFactory when the
     * next widget request is built, and after a success it can be saved under the user's
     * _PIN_ENTERED key.
     */
    private String mPinentered;
    /**
     * Screen height minus the widget grid height, written by the global layout listener in
     * onCreateView on every layout pass.
     */
    private int ovalHeight;
    /**
     * Set to true on every path that opens SendToCar. This method never sets it back to false.
     * Set to true in callapi just before a widget call is handled.
     */
    private boolean shouldNotRefreshWidgets;
    /**
     * Speech engine created for a voice action. Each voice action builds a new engine in this
     * field, and the init callback reads it back through getTextToSpeech.
     */
    private TextToSpeech textToSpeech;
    /**
     * Vehicles stored for the user. onCreateView loads them, loadMyVehicleList reloads them, and
     * handleAppWidgetAction searches them for the app widget's VIN.
     */
    public ArrayList vehicleList;
    /**
     * Image view of the tile whose command just finished, looked up in
     * ActionableWidgetTask.onPostExecute and changed in resetViewAfterResponse.
     */
    public ImageView carIcon;
    /**
     * Working text for the hour part of a charge time, for example 4 plus the grey h suffix, or
     * "--" when there is no time.
     */
    public String hoursText;
    /**
     * Set to the serviceRequestId of a valet command response in resetViewAfterResponse.
     */
    public String dateText;
    public String vehicleStatusText;
    private String interiorTemp;
    /**
     * Battery snapshot currently on screen, from a server response or from the local database.
     * Many paths replace it just before they call upDateField or populateBatteryRecords.
     */
    private BatteryRecords batteryRecords;
    /**
     * Pending vehicle-switch task. Switching vehicle from an app widget cancels it before the
     * fragment is replaced.
     */
    private ChangeDefaultVehicleTask changeDefaultVehicleTask;
    private static String TAG = "HomeScreenFragmentNew";
    /**
     * Read by ChargingActivity. The home screen keeps its own refresh state in REFRESH_RUNNING.
     */
    public static boolean refreshStarted;
    private Intent intent = null;
    /**
     * Widget of the most recently tapped tile, read from the view tag in handleWidgetExecution.
     */
    private Widget wid;
    /**
     * Working text for the minute part of a charge time, for example 30 plus the grey m suffix, or
     * "--".
     */
    public String errorMessage;
    /**
     * Analytics helper created in onCreateView. Tile taps, refreshes and rating answers are
     * reported through it.
     */
    private AnalyticsData analytics;
    private ImageView mCarImage, mRefreshIcon, mDropDown;
    private TextView mRefreshDate, mInteriortemp, mPluginStatus, mPluginPercentage, mInteriortempheader, mPluginStatusheader, mlastTripheader, mOn, mOff,
            mClimateText, mMinMilesTextView, mMaxMilesTextView, mQuickTitle, mStandardTitle, mTrickleTitle, mQuickValue, mStandardValue, mTrickleValue, mTitle;
    /**
     * Replaced on every tickAnimation call. It posts the delayed swap from the check animation
     * back to the tile image.
     */
    public Handler handler;
    /**
     * Connection manager taken in onCreateView. ActionableWidgetTask fetches it again before each
     * request.
     */
    public ConnectionManager connectionManager;
    /**
     * Ring that shows the battery percentage. animateCircularProgressBar animates it and
     * initCircularProgressBar resets it to zero.
     */
    private CircProgBar circularProgressBar;
    private LinearLayout mUpperLayout, mLowerLayout, mlastTrip, mClimate, mGridLayout, quickLayout, standardLayout, trickleLayout;
    private RelativeLayout mHorizontalViewPagerLayout, historyRefreshBg, historyRefreshHolder, refreshWidgetHolder, refreshWidgetBg;
    /**
     * VIN of the vehicle on screen. It comes from preferences, from the appLink argument, or from
     * the first vehicle of the demo login.
     */
    private String VIN, VehicleNickName;
    /**
     * Vehicles from the login response or from the database, filled in initOnCreate.
     */
    private List<Vehicles> vehicles;
    /**
     * Formatted update date stored when initOnCreate writes valid server records.
     * ChangeDefaultVehicleTask checks it for null before it shows not available.
     */
    private String lastUpdatedDateTime;
    /**
     * The screen extra that came back with the last PIN. When it equals usePin, the refresh
     * success callbacks do not save the PIN over a stored value of "null".
     */
    private String usePIN = "";
    /**
     * Default vehicle, taken from the login response or the vehicle-switch response and handed to
     * the application with setmDefaultVehicle.
     */
    private Vehicles mVehicle;
    /**
     * Static, so it outlives any one fragment instance. It is only written from the Login argument
     * while demo mode is on, and demo code parses it later.
     */
    private static String demoModeResponse;
    /**
     * Parsed demo login. The demo branch of the vehicle picker searches its vehicles for the
     * chosen VIN.
     */
    private LoginResponse logindemoResponse;
    /**
     * Interior temperature records of the default vehicle. When they are null, the temperature is
     * read from the database instead.
     */
    private InteriorTempRecords interiorTempRecords;
    /**
     * Battery percentage from the last populateBatteryRecords call that had records. It is a
     * float, for example 71 of 96 gives 73.958336, while the label shows the ceiling, 74.
     */
    private float progress;
    private ImageView historyRefresh, refreshWidget;
    private Date date;
    /**
     * Created in initOnCreate. ChangeDefaultVehicleTask calls it on its background thread, so
     * initOnCreate must run before that task does.
     */
    private BatteryStatusManager mBatteryStatusManager;
    /**
     * Review manager created by showRateApp. onReviewInfoReceived uses it to launch the flow.
     */
    private ReviewManager reviewManager;
    /**
     * Widget id to drawable name, built in onCreateView. Tiles, expiry handling and the image
     * restore after a command all look images up here.
     */
    private HashMap<Integer, String> imageMap;
    /**
     * modelName holds the temperature unit read from TEMPRATURE_UNITS, and distanceUnit holds the
     * distance unit. Both are read again on every populateBatteryRecords call.
     */
    public String modelName, distanceUnit;
    /**
     * sethour and setmin are HTML font tags that colour the h and m suffixes grey. modelYear is
     * the saved model year read in onCreateView.
     */
    private String sethour, setmin, modelYear;
    /**
     * pluginstatus is the raw plug state from the records, batteryChargingStatus is the raw
     * charging status, and pluginState is the value derived from them: unplugged, plugged or
     * charging.
     */
    private String pluginstatus, batteryChargingStatus, pluginState;
    /**
     * True only while a failed or empty refresh redraws stored data. populateBatteryRecords then
     * sets the header from the previous pluginState instead of working out a new one.
     */
    private boolean isDataFromDB;
    /**
     * Valet service request id fetched by valetAlertGetNotification, also saved under
     * servicerequestId in preferences.
     */
    private String servicerequestId;
    /**
     * Sends the remote status queries made by RemoteStatusApi.
     */
    private VehicleControlManager mVehicleControlManager;
    /**
     * username keys every database query. response is the login JSON from the arguments.
     */
    private String username, response;
    public float batteryRange, batteryLevel;
    /**
     * Fingerprint-related alert. The fingerprint callbacks act on it only when it is non-null.
     */
    private AlertDialog mAlertDialog;
    private PackageInfo pInfo;
    /**
     * Request codes compared in onActivityResult. pinAndPassword is also the request code used to
     * start onboarding with the PIN and password step.
     */
    private int newPINSetupCode;
    private int pinAndPassword;
    /*
    * Fingerprint functionality starts here
    *
    * */
    private KeyStore keyStore;
    /**
     * Cipher prepared by cipherInit and wrapped in the CryptoObject handed to fingerprint
     * authentication.
     */
    private Cipher cipher;
    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    /**
     * Gate read by handleFingerprintValidationDialog before any keystore work starts.
     */
    private boolean isFingerPrintFeatureAvailable;
    /**
     * Tile view last handed to handleWidgetExecution from onClick.
     */
    private View selectedView;
    public long lastClickTime = 0L;
    /**
     * Outcome of the last fingerprint attempt. userPin receives the saved PIN on success.
     */
    private boolean isFingerprintSuccess;
    private String userPin;
    /**
     * Reloads the stored battery records when another screen reports a refresh. The home screen's
     * own broadcasts are skipped.
     */
    private BroadcastReceiver messageHome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"Homescreen".equalsIgnoreCase(intent.getStringExtra("from"))) {
                fetchBRTempFromDB();
                upDateField(batteryRecords, interiorTemp);
            }
        }
    };
    public ImageView imageView;
    public String lastUpdatedPrefText;
    public long lastTimestamp = 0L;

    /**
     * Adjusts the activity's map and vehicle-control entries by model year, then shows the status
     * views with a fade. Example: "2015" hides map and vehicle control, "2017" hides only vehicle
     * control, and "2019" shows vehicle control. Integer.valueOf throws NumberFormatException for
     * null or non-numeric text, including the literal text null.
     */
    private void checkvehiclemodel(final String modelYear) {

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
        // Only the exact text 2018 shows the views at once, and this path also shows the interior
        // temperature and its header. Any other year, such as 2019, takes the delayed path below,
        // which does not touch the interior temperature views or the climate header.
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

    /**
     * Static accessors like this one let the anonymous Runnables and inner tasks of this class
     * read or change a given fragment's private state by passing the instance explicitly.
     */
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
     * Stores the height and also returns it. Example: a 2340-pixel screen with a 900-pixel grid
     * stores 1440.
     */
    public static int setOvalHeight(HomeScreenFragmentNew hsfn, int ovalHeight) {
        hsfn.ovalHeight = ovalHeight;
        return ovalHeight;
    }

    /*Method to fetch battery records and interior temperature*/
    private void fetchBRTempFromDB(){
        // Both fields are overwritten with whatever the database returns, including null, so
        // callers then draw exactly what is stored.
        batteryRecords = fetchBatteryRecords(VIN, username);
        interiorTemp = fetchInteriorTemp(VIN, username);
    }

    /* Method to return the battery records object from database*/
    private BatteryRecords fetchBatteryRecords(String vehicleVIN, String userName){
        // loadLibs loads the SQLCipher native libraries, which the encrypted database needs. Most
        // database accesses in this class call it first.
        SQLiteDatabase.loadLibs(mBaseActivity);
        return DatabaseHelper.getDBInstance(mBaseActivity).queryBatteryRecords(vehicleVIN, userName);
    }

    /**
     * Returns the stored interior temperature as text. populateBatteryRecords later parses that
     * text as a double.
     */
    private String fetchInteriorTemp(String vehicleVIN, String userName){
        SQLiteDatabase.loadLibs(mBaseActivity);
        return DatabaseHelper.getDBInstance(mBaseActivity).queryInteriorTemperature(vehicleVIN, userName);
    }

    /*Method to get the date and time when the records were updated*/
    private String fetchLastUpdatedDate() {
        SQLiteDatabase.loadLibs(mBaseActivity);
        return DatabaseHelper.getDBInstance(mBaseActivity).queryLastUpdatedDate(VIN, username);
    }

    /* Shows the stored last update time under the refresh icon */
    private void setLastUpdatedDate() {
        String lastUpdatedDate = fetchLastUpdatedDate();
        // Null, empty and the text 0 all count as having no date, and the line then reads not
        // available.
        if (lastUpdatedDate != null && !lastUpdatedDate.isEmpty() && !lastUpdatedDate.equalsIgnoreCase("0")) {
            String date = DateUtils.getDate(lastUpdatedDate, timezone);
            mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);
        } else {
            mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.not_available));
        }
    }

    /**
     * Loads the LeafModels row for the given key. refreshWidgetTable passes the model year and
     * reads the subscribed, unsubscribed and not-selected id lists from the row.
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
     * Recursively collects views for handleWidgetCall's content-description search. A view that is
     * not a ViewGroup returns a list holding only itself. A group returns entries gathered from
     * every child subtree together with the group itself, and a group with no children returns an
     * empty list.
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
        // The month name follows the default locale. The formatted text is also kept in
        // currentDateTimeString.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        Date now = new Date();
        currentDateTimeString = sdf.format(now);
        return currentDateTimeString;
    }

    /**
     * All vehicles stored for the user. onResume and initOnCreate show the title dropdown only
     * when there is more than one.
     */
    private ArrayList<Vehicles> getVehicleList(String userName) {
        return DatabaseHelper.getDBInstance(mHomeScreenActivity)
                .queryVehiclesList(userName);
    }

    /**
     * The comparison ignores case: "height" returns the height and any other text returns the
     * width. Both are 0 until the view has been laid out.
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
     * Builds a new 300 ms linear fade-in on each call, so every view that fades in gets its own
     * Animation object.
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
        // The car-finder request is checked first. When both a car-finder and a door-lock request
        // are pending, only the car finder is handled on this pass.
        if (preferences.getBoolean(Utils.SHOW_MY_CAR_FINDER, false)
                && preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION, false)) {
            // Outside the SVL page the fragment switches to the widget's vehicle itself.
            // ALLOW_WIDGET_NAVIGATION is cleared first so the next onResume does not repeat this.
            // SHOW_MY_CAR_FINDER stays set, and the replacement fragment's
            // ChangeDefaultVehicleTask reads it after the switch and opens the vehicle locator.
            if (!fromSvlPage) {
                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
                // setDialog only fills and positions the dialog; it is not shown here. It supplies
                // the list view and is dismissed when a vehicle matches.
                setDialog(dialog = new Dialog(mHomeScreenActivity));
                lv = (ListView) dialog.findViewById(R.id.my_vehicles_list);
                VehicleSelectionAdapter adapter = new VehicleSelectionAdapter(mHomeScreenActivity, vehicleList);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(mHomeScreenActivity);
                // Every vehicle whose VIN matches the widget's VIN, ignoring case, starts the
                // switch. When ConnectionManager has no context or the device is offline, a
                // no-network error appears instead.
                for (int i = 0; i < vehicleList.size(); i++) {
                    if (((Vehicles) vehicleList.get(i)).getUvi()
                            .equalsIgnoreCase(preferences.getString(Utils.WIDGET_ACTION_VIN))) {
                        Context mContext = ConnectionManager.mContext;
                        if (mContext != null
                                && tornevio.cts.com.nissanlibrary.Connectivity.Utility.AppUtils.isOnline(mContext)) {
                            Fragment fragment = new HomeScreenFragmentNew();
                            AppUtils.isChangeVehicleEnabled = true;
                            shouldNotRefreshWidgets = true;
                            // A running manual refresh is stopped so that neither its spinner nor
                            // REFRESH_RUNNING carries over into the new fragment.
                            if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                                mRefreshIcon.clearAnimation();
                                preferences.put(Utils.REFRESH_RUNNING, false);
                                AsyncTask runningTask = refreshTask;
                                if (runningTask != null && runningTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    refreshTask.cancel(true);
                                }
                            }
                            // The chosen vehicle's VIN, model year and nickname are written where
                            // the new fragment's onCreateView reads them.
                            preferences = SecurePreferences.getInstance(mHomeScreenActivity);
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
                            // The login response, PIN and password are handed to the new fragment
                            // and to the application. Setting isFirstTimeLogin to false sends the
                            // new fragment's initOnCreate down its vehicle-switch path, which runs
                            // ChangeDefaultVehicleTask because isChangeVehicleEnabled was set
                            // above.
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
                // Returns here so SHOW_MY_CAR_FINDER stays set for the replacement fragment.
                return;
            }
            // On the SVL page the activity carries out the navigation, and the handled request
            // flag is cleared at the end of the method.
            preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
            mBaseActivity.handlingWidgetNavigation(304, mBaseActivity);
            flagPreferences = preferences;
            flagKey = Utils.SHOW_MY_CAR_FINDER;
        } else {
            // Returns when no door-lock request is pending or widget navigation is not allowed.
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
                            // Unlike the car-finder path, this path also sets IS_NAVIGATION_OPEN,
                            // so the next onStart skips its automatic refresh.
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
        // Only the two SVL paths reach this line, and it clears whichever request flag they
        // handled.
        flagPreferences.put(flagKey, false);
    }

    /* Speaks the battery level when the battery voice action was requested */
    private void handleBatteryVoiceAction() {
        // Runs only when voiceActionEnabledFor mentions battery. The text is cleared after
        // speaking, so each request is spoken once.
        if (!AppConstants.voiceActionEnabledFor.isEmpty() && AppConstants.voiceActionEnabledFor.contains("battery")) {
            textToSpeech = new TextToSpeech(mHomeScreenActivity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // Speaking waits for the init callback, because a TextToSpeech engine cannot
                    // speak until it reports SUCCESS. When US English is missing or unsupported,
                    // nothing is spoken and the request stays set.
                    if (status == TextToSpeech.SUCCESS) {
                        int languageResult = getTextToSpeech(HomeScreenFragmentNew.this).setLanguage(Locale.US);
                        if (languageResult != TextToSpeech.LANG_MISSING_DATA && languageResult != TextToSpeech.LANG_NOT_SUPPORTED) {
                            // progress is the float field, so a value such as 73.958336 is spoken
                            // with its decimals, not the rounded label.
                            getTextToSpeech(HomeScreenFragmentNew.this)
                                    .speak("Your battery is " + progress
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
                            // A minimum of 0 counts as no reading. Nothing is spoken, but the
                            // request is still cleared.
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
        // The argument must be a Widget. Tags and intent extras are cast directly, so any other
        // type throws ClassCastException.
        Widget widget = (Widget) widgetObject;
        if (getView() != null) {
            View widgetView = null;
            // Searches from the root of the whole window, not just this fragment's views, and
            // keeps the last view whose content description equals the widget name exactly, with
            // case.
            for (View child : getAllChildren(getView().getRootView())) {
                if (child.getContentDescription() != null && widget.getWidgetName() != null
                        && child.getContentDescription().equals(widget.getWidgetName())) {
                    new StringBuilder().append("CD ").append((Object) child.getContentDescription());
                    widgetView = child;
                }
            }
            // With no matching view, or when WidgetURLFactory returns no WidgetDetails, no request
            // is sent and the tap has no visible effect.
            if (widgetView != null) {
                WidgetDetails widgetDetails = WidgetURLFactory.getURL(widgetView, mHomeScreenActivity, mPinentered);
                if (widgetDetails != null) {
                    // Runs on the thread pool, so commands from several tiles can be in flight at
                    // the same time.
                    new ActionableWidgetTask(widget.getWidgetId(), widgetDetails, widgetView)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        }
    }

    /**
     * Turns a widget tap into a new screen, a confirmation dialog, a SendToCar request, or a widget
     * call, depending on the widget's name, the model year, the subscription and the network state.
     */
    // Handles a tap on a home screen widget; only the screen-opening widgets are tracked in analytics.
    private void handleWidgetExecution(View view) {
        // year stays 0 when no model year is saved. In every check below, 0 behaves like a model
        // year before 2018.
        int year = 0;
        if (modelYear != null && !modelYear.isEmpty())
            year = Integer.parseInt(modelYear);

        // The tag is the Widget that returnWidgetView stored on the tile.
        wid = (Widget) view.getTag();

        String strButtonName = "";
        String strwidgetType = "";
        // Names are compared with localized string resources, ignoring case, so the tile's
        // displayed name decides which branch runs.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.add))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            // Request 131: when the settings page returns, onActivityResult rebuilds the widget
            // table and the grid.
            startActivityForResult(new Intent(mHomeScreenActivity, SettingsPage.class), 131);
            strButtonName = getString(R.string.button_hs_fingerprint);
            strwidgetType = getString(R.string.fingerprint_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.maps_navigation_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class));
            strButtonName = getString(R.string.button_hs_map_navigation);
            strwidgetType = getString(R.string.maps_navigation_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.charge_station_widget))) {
            // Opens an external map page chosen by country and returns before analytics.
            // IS_NAVIGATION_OPEN is not set on this path, so the next onStart may refresh
            // automatically.
            Intent mapIntent;
            if (preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada"))
                mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ca.owners-portal.example"));
            else
                mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://owners-portal.example"));
            mHomeScreenActivity.startActivity(mapIntent);
            return;
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.route_planner_widget))) {
            // In demo mode a demo alert is shown, and offline a network alert. Analytics is still
            // recorded in all three cases because the branch does not return.
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (!AppConstants.isDemoMode) {
                if (AppUtils.isOnline(getActivity())) {
                    Intent intent = new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class);
                    intent.putExtra("navigate", "Route Planner");
                    startActivity(intent);
                } else {
                    AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                }
            } else {
                AppUtils.showCommonAlert(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.my_profile_demo_mode));
            }
            strButtonName = getString(R.string.button_hs_route_planner);
            strwidgetType = getString(R.string.route_planner_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.eco_ranking_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            Intent intent = new Intent(mHomeScreenActivity, ReportsAndActivity.class);
            intent.putExtra("navigate", "EvEcoRankingFragment");
            startActivity(intent);
            strButtonName = getString(R.string.button_hs_eco_ranking);
            strwidgetType =   getString(R.string.eco_ranking);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.eco_tree_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            Intent evEcoTreeFragment = new Intent(mHomeScreenActivity, ReportsAndActivity.class);
            evEcoTreeFragment.putExtra("navigate", "EvEcoTreeFragment");
            startActivity(evEcoTreeFragment);
            strButtonName = getString(R.string.button_hs_eco_tree);
            strwidgetType = getString(R.string.eco_tree);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.reports_activity_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, ReportsAndActivity.class));
            strButtonName = getString(R.string.button_hs_report_activity);
            strwidgetType = getString(R.string.reports_activity);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.help_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, HelpAndSupportActivity.class));
            strButtonName = getString(R.string.button_hs_help_support);
            strwidgetType = getString(R.string.help_support);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.setting_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, SettingsActivity.class));
            strButtonName = getString(R.string.button_hs_settings);
            strwidgetType = getString(R.string.settings_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.timer_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, ChargingActivity.class));
            strButtonName = getString(R.string.button_hs_charging);
            strwidgetType = getString(R.string.charging_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.car_finder_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (AppConstants.isDemoMode) {
                AppUtils.showCommonAlert(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.my_profile_demo_mode));
                return;
            } else if (!AppUtils.isOnline(mHomeScreenActivity)) {
                AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                return;
            } else {
                Intent intent = new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class);
                intent.putExtra("navigate", "Vehicle Locator");
                startActivity(intent);
                strButtonName = getString(R.string.button_hs_vehicle_locator);
                strwidgetType = getString(R.string.vehicle_locator_small);
            }
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.vehicle_control_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            // Zero expiry days leads to the widget_expiry alert. With days left, only 2018 and
            // later models open the screen, and older ones get the model-year notice.
            if (wid.getExpiryDays() != 0) {
                if (year != 0 && year >= 2018) {
                    startActivity(new Intent(mHomeScreenActivity, DashboardControlActivity.class));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                }
            } else {
                AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
            }
            strButtonName = getString(R.string.button_hs_vehicle_control);
            strwidgetType = getString(R.string.vehicle_control);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_timer_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, ClimateActivity.class));

            strButtonName = getString(R.string.button_hs_climate_control);
            strwidgetType = getString(R.string.climate_control);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.speed_alert_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (wid.getExpiryDays() != 0) {
                if (year != 0 && year >= 2018) {
                    // A missing telematicsenabled or CUSTOMER_ENROLLED value counts as Y. Only an
                    // explicit other value blocks the screen with widget_expiry.
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                            intent.putExtra("navigate", "SpeedAlertFragment");
                            startActivity(intent);
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                }
            } else {
                AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
            }
            strButtonName = getString(R.string.button_hs_speed_alert);
            strwidgetType = getString(R.string.speed_alert_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.curfew_alert_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (wid.getExpiryDays() != 0) {
                if (year != 0 && year >= 2018) {
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                            intent.putExtra("navigate", "CurfewAlertFragment");
                            startActivity(intent);
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                }
            } else {
                AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
            }
            strButtonName = getString(R.string.button_hs_curfew_alert);
            strwidgetType = getString(R.string.curfew_alert_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.boundary_alert_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (wid.getExpiryDays() != 0) {
                if (year != 0 && year >= 2018) {
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                            intent.putExtra("navigate", "BoundaryAlertFragment");
                            startActivity(intent);
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                }
            } else {
                AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
            }
            strButtonName = getString(R.string.button_hs_boundary_alert);
            strwidgetType = getString(R.string.boundary_alert_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.valet_alert_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (wid.getExpiryDays() != 0) {
                if (year != 0 && year >= 2018) {
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                            intent.putExtra("navigate", "ValetAlertFragment");
                            startActivity(intent);
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                }
            } else {
                AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
            }
            strButtonName = getString(R.string.button_hs_valet_alert);
            strwidgetType = getString(R.string.valet_alert_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.roadside_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.ev_roadside_widget))) {
            // For roadside help only expired widgets on 2018 and later models are blocked. Older
            // models, and a year of 0, always get the call dialog.
            if (AppConstants.isDemoMode) {
                AppUtils.showCommonAlert(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.my_profile_demo_mode));
                return;
            } else {
                if (wid.getExpiryDays() == 0 && year >= 2018) {
                    AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
                } else {
                    AppUtils.callEVDialog(mHomeScreenActivity,
                            getString(R.string.roadside_assistance),
                            getString(R.string.myDetails_phoneno));

                    // onClick stopped the spinner before dispatching this tap, so it is started
                    // again while REFRESH_RUNNING is still set.
                    if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                        startRefreshAnimation();
                    }
                }
            }
            strButtonName = getString(R.string.button_hs_roadside_assistance);
            strwidgetType = getString(R.string.roadside_assistance_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.map_update_widget))) {
            // Map update tiles do nothing and are not tracked.
            return;
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.lights_on_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.hornlights_on_widget))) {
            // Requires being online or in demo mode, then a non-zero expiry and the telematics and
            // enrollment checks. Lights tiles have no model-year check.
            if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                if (wid.getExpiryDays() != 0) {
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            final String name = wid.getWidgetName();
                            // Set before SendToCar opens, so the onResume after it returns does
                            // not rebuild the grid while the command runs.
                            // ActionableWidgetTask.onPostExecute clears it again.
                            shouldNotRefreshWidgets = true;
                            // SendToCar receives the tile's centre in screen pixels. Example: a
                            // 360-pixel-wide tile at x 720 gives 900. getWidth()/2 is integer
                            // division, so a width of 361 also adds 180.
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            float btnCenterX = location[0] + view.getWidth() / 2;
                            float btnCenterY = location[1] + view.getHeight() / 2;
                            Intent intentSendToCar = new Intent(view.getContext(), SendToCar.class);
                            intentSendToCar.putExtra("btnOnPositionX", btnCenterX);
                            intentSendToCar.putExtra("btnOnPositionY", btnCenterY);
                            if (name.equalsIgnoreCase(getString(R.string.lights_on_widget)))
                                intentSendToCar.putExtra("ScreenName", "LightsScreen");
                            else if (name.equalsIgnoreCase(getString(R.string.hornlights_on_widget)))
                                intentSendToCar.putExtra("ScreenName", "LightsAndHornScreen");
                            intentSendToCar.putExtra("viewdetail", (Serializable) view.getTag());
                            // Request 100: onActivityResult reads the returned PIN and sends the
                            // Widget from viewdetail through handleWidgetCall.
                            startActivityForResult(intentSendToCar, 100);

                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
                }
            } else {
                AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
            }
            return;
        } else if (wid.getWidgetId() == 100) {
            return;
        } else {
            // All other tiles. For 2018 and later models the remote commands are sorted below.
            // Older models fall to the outer else branches further down.
            if (year != 0 && year >= 2018) {
                String name = wid.getWidgetName();
                if (name.equalsIgnoreCase(getString(R.string.door_lock_widget)) ||
                        name.equalsIgnoreCase(getString(R.string.door_unlock_widget))) {
                    // Door tiles ask for confirmation through
                    // AppUtils.showAPILockUnlockHomeScreen, passing this fragment and the tile's
                    // Widget.
                    preferences.put(Utils.IS_NAVIGATION_OPEN, true);
                    if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                        if (wid.getExpiryDays() != 0) {
                            if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                                if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                                    if (name.equalsIgnoreCase(getString(R.string.door_lock_widget))) {
                                        AppUtils.showAPILockUnlockHomeScreen(mBaseActivity, this,
                                                "Lock", "This action will remotely lock your vehicle.", (Serializable) view.getTag());
                                    } else if (name.equalsIgnoreCase(getString(R.string.door_unlock_widget))) {
                                        AppUtils.showAPILockUnlockHomeScreen(mBaseActivity, this,
                                                "UnLock", "This action will remotely unlock your vehicle.", (Serializable) view.getTag());
                                    }
                                } else
                                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                            } else
                                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                        } else {
                            AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
                        }
                    } else {
                        AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                    }
                } else if (name.equalsIgnoreCase(getString(R.string.start_charge_widget)) ||
                        name.equalsIgnoreCase(getString(R.string.climate_start_widget)) || name.equalsIgnoreCase(getString(R.string.climate_stop_widget))) {
                    // These checks read MODEL_YEAR from preferences rather than the local year.
                    // The button centre and ScreenName are sent to SendToCar, as for the lights
                    // tiles.
                    if (preferences.getString(Utils.MODEL_YEAR) != null && (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018)) {
                        if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                            if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                                if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                                    shouldNotRefreshWidgets = true;
                                    int[] location = new int[2];
                                    view.getLocationOnScreen(location);
                                    float btnCenterX = location[0] + view.getWidth() / 2;
                                    float btnCenterY = location[1] + view.getHeight() / 2;
                                    Intent intentSendToCar = new Intent(view.getContext(), SendToCar.class);
                                    intentSendToCar.putExtra("btnOnPositionX", btnCenterX);
                                    intentSendToCar.putExtra("btnOnPositionY", btnCenterY);
                                    if (name.equalsIgnoreCase(getString(R.string.start_charge_widget)))
                                        intentSendToCar.putExtra("ScreenName", "ChargingScreen");
                                    else if (name.equalsIgnoreCase(getString(R.string.climate_start_widget)))
                                        intentSendToCar.putExtra("ScreenName", "ClimateOn");
                                    else if (name.equalsIgnoreCase(getString(R.string.climate_stop_widget)))
                                        intentSendToCar.putExtra("ScreenName", "ClimateOff");
                                    intentSendToCar.putExtra("viewdetail", (Serializable) view.getTag());
                                    startActivityForResult(intentSendToCar, 100);
                                } else
                                    AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                            } else
                                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else if (name.equalsIgnoreCase(getString(R.string.valet_on_widget)) || name.equalsIgnoreCase(getString(R.string.valet_off_widget))) {
                    // Each failed check shows its alert and returns early. When all pass,
                    // SendToCar opens with request 300, and the code then also continues to the
                    // request below.
                    if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                        if (wid.getExpiryDays() != 0) {
                            if (year == 0 || year < 2018) {
                                AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                                return;
                            } else {
                                if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                                    if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                                        shouldNotRefreshWidgets = true;
                                        int[] location = new int[2];
                                        view.getLocationOnScreen(location);
                                        float btnCenterX = location[0] + view.getWidth() / 2;
                                        float btnCenterY = location[1] + view.getHeight() / 2;
                                        Intent intentSendToCar = new Intent(view.getContext(), SendToCar.class);
                                        intentSendToCar.putExtra("btnOnPositionX", btnCenterX);
                                        intentSendToCar.putExtra("btnOnPositionY", btnCenterY);
                                        intentSendToCar.putExtra("ScreenName", "valetalertscreen");
                                        intentSendToCar.putExtra("viewdetail", (Serializable) view.getTag());
                                        startActivityForResult(intentSendToCar, 300);
                                    } else {
                                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                                        return;
                                    }
                                } else {
                                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                                    return;
                                }
                            }
                        } else {
                            AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
                            return;
                        }

                    } else {
                        AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                        return;
                    }


                    // Valet off first fetches a service request id in valetAlertGetNotification,
                    // which then sends the widget call. Valet on is sent directly. settingsManager
                    // is created here because that task calls it on its background thread.
                    try {
                        if (name.equalsIgnoreCase(getString(R.string.valet_off_widget))) {
                            settingsManager = new SettingsManager(getActivity());
                            new valetAlertGetNotification(view.getTag()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else
                            handleWidgetCall(view.getTag());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // Other remote tiles on 2018 and later models go straight to handleWidgetCall.
                    try {
                        handleWidgetCall(view.getTag());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget)) ||
                    wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget))) {
                // For older models, charge and climate tiles go through the same checks. A
                // MODEL_YEAR below 2018 ends in the widget_expiry alert.
                if (preferences.getString(Utils.MODEL_YEAR) != null && (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018)) {
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                                shouldNotRefreshWidgets = true;
                                int[] location = new int[2];
                                view.getLocationOnScreen(location);
                                float btnCenterX = location[0] + view.getWidth() / 2;
                                float btnCenterY = location[1] + view.getHeight() / 2;
                                Intent intentSendToCar = new Intent(view.getContext(), SendToCar.class);
                                intentSendToCar.putExtra("btnOnPositionX", btnCenterX);
                                intentSendToCar.putExtra("btnOnPositionY", btnCenterY);
                                if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget)))
                                    intentSendToCar.putExtra("ScreenName", "ChargingScreen");
                                else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget)))
                                    intentSendToCar.putExtra("ScreenName", "ClimateOn");
                                else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget)))
                                    intentSendToCar.putExtra("ScreenName", "ClimateOff");
                                intentSendToCar.putExtra("viewdetail", (Serializable) view.getTag());
                                startActivityForResult(intentSendToCar, 100);
                            } else
                                AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else
                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            } else {
                try {
                    handleWidgetCall(view.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Remote tiles return here, so they never reach the analytics call.
            return;
        }
        analytics.actionTrackeventsmall(getString(R.string.homescreen), strButtonName, strwidgetType, getString(R.string.button_tapped));
    }

    /**
     * Loads vehicle and battery state for the screen, about 1.7 seconds after onCreateView (57 ×
     * 30 = 1710 ms). On a later visit without a language change, it either reuses the demo login
     * or starts ChangeDefaultVehicleTask after a vehicle switch. On first login or after a
     * language change, it unpacks the login response, saves it, sets up the default vehicle and
     * draws its battery records. Both paths end by setting the title and sliding the car in.
     */
    private void initOnCreate() {
        // The refresh icon becomes clickable only once this has run.
        mRefreshIcon.setOnClickListener(this);
        // Must exist before ChangeDefaultVehicleTask's background step calls it.
        mBatteryStatusManager = new BatteryStatusManager(mHomeScreenActivity);
        if (!AppConstants.isFirstTimeLogin && !((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).isHasLanguageChanged()) {
            if (AppConstants.isDemoMode) {
                // Demo data comes from the static demoModeResponse. The vehicle matching
                // DEMO_MODE_VIN supplies the records, and when none matches, the fields keep their
                // earlier values.
                LoginResponse loginResponse = new GsonBuilder().create().fromJson(demoModeResponse, LoginResponse.class);
                logindemoResponse = loginResponse;
                vehicles = loginResponse.getVehicles();
                for (Vehicles userVehicle : vehicles) {
                    if (userVehicle.getUvi().equalsIgnoreCase(AppConstants.DEMO_MODE_VIN)) {
                        batteryRecords = userVehicle.getBatteryRecords();
                        interiorTempRecords = userVehicle.getInteriorTempRecords();
                        break;
                    }
                }
                //to display in widgets.
                refreshWidgetTable(modelYear, AppConstants.DEMO_MODE_VIN);
                populateCARName();
                animateCar();

            } else {
                // A request is sent here only when a vehicle switch is pending. Otherwise the
                // values that reloadDataFromDB just drew stay on screen.
                if (AppUtils.isChangeVehicleEnabled) {
                    ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).clearExpiryMap();
                    changeDefaultVehicleTask = new ChangeDefaultVehicleTask();
                    changeDefaultVehicleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            // Gson returns null for a null response, which leaves vehicles as it was.
            LoginResponse loginResponse = new GsonBuilder().create().fromJson(response, LoginResponse.class);
            if (loginResponse != null) {
                vehicles = loginResponse.getVehicles();
            }
            if (vehicles != null) {
                // Only the first vehicle of the response is saved. In demo mode this path instead
                // logs the user out of the app widgets and the wearable.
                Vehicles vehicle = vehicles.get(0);
                String vehicleResponse = new Gson().toJson(vehicle);
                if (AppConstants.isDemoMode) {
                    if (ConnectionManager.mContext != null) {
                        ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                    }
                    preferences.put(Utils.ISEMPTY_VEHICLE, false);
                    mBaseActivity.logoutFromWidgets();
                } else {
                    saveResponseWidgetRefresh(vehicleResponse);
                }
            }
            // The vehicle list is then read from the database. With more than one vehicle, the
            // title and dropdown open the picker.
            vehicles = getVehicleList(username);
            if (vehicles.size() > 1) {
                mDropDown.setOnClickListener(this);
                mTitle.setOnClickListener(this);
                mDropDown.setVisibility(View.VISIBLE);
            } else {
                mDropDown.setVisibility(View.GONE);
            }
            // The first vehicle in the login response, or in the stored list when there is no
            // response, becomes the default and is stored on the application.
            Vehicles defaultVehicle = loginResponse != null ? loginResponse.getVehicles().get(0) : vehicles.get(0);
            mVehicle = defaultVehicle;

            // A null nickname keeps the previous VehicleNickName, and only a non-null name is
            // saved to preferences.
            String heresName = defaultVehicle.getNickname();
            if (heresName != null) {
                VehicleNickName = heresName;
            }
            if (VehicleNickName != null) {
                preferences.put(Utils.CAR_NICK_NAME, VehicleNickName);
            }
            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setmDefaultVehicle(mVehicle);
            // checkvehiclemodel receives the modelYear read in onCreateView, not the default
            // vehicle's own year.
            checkvehiclemodel(modelYear);
            // Battery handling runs only when the default vehicle carries battery records.
            // Otherwise the ring and labels keep what reloadDataFromDB drew.
            if (defaultVehicle.getBatteryRecords() != null) {
                batteryRecords = defaultVehicle.getBatteryRecords();
                interiorTempRecords = defaultVehicle.getInteriorTempRecords();
                if (interiorTempRecords != null) {
                    interiorTemp = interiorTempRecords.getInc_temp();
                }
                if (AppConstants.isDemoMode) {
                    logindemoResponse = loginResponse;
                    String date = DateUtils.getDate(AppUtils.getCurrentUTC(), timezone);
                    mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);
                } else if ((batteryRecords == null || batteryRecords.getOperationResult() == null || batteryRecords.getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL"))) {
                    // Server records without an operation result, or marked
                    // ELECTRIC_WAVE_ABNORMAL, are replaced by the stored ones. The stored date is
                    // shown when it is set and not 0.
                    batteryRecords = fetchBatteryRecords(VIN, username);
                    if (batteryRecords != null && batteryRecords.getLastUpdatedDateAndTime() != null && !batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                        String date = DateUtils.getDate(batteryRecords.getLastUpdatedDateAndTime(), timezone);
                        mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);
                    }
                } else {
                    // Records without an update time also fall back to the database. With no
                    // stored row, the date line reads not available.
                    if (batteryRecords.getLastUpdatedDateAndTime() == null) {
                        batteryRecords = fetchBatteryRecords(VIN, username);
                        if (batteryRecords == null) {
                            mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.not_available));
                        } else {
                            if (batteryRecords.getLastUpdatedDateAndTime() != null && !batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                                String date = DateUtils.getDate(batteryRecords.getLastUpdatedDateAndTime(), timezone);
                                mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);
                            }
                        }
                    } else {
                        // Valid server records are written to the database together with the
                        // interior temperature, and their formatted date becomes
                        // lastUpdatedDateTime.
                        SQLiteDatabase.loadLibs(mHomeScreenActivity);
                        DatabaseHelper db = DatabaseHelper.getDBInstance(mHomeScreenActivity);
                        db.updateBatteryTable(batteryRecords, VIN, username, interiorTemp);

                        String date = DateUtils.getDate(batteryRecords.getLastUpdatedDateAndTime(), timezone);
                        lastUpdatedDateTime = date;
                        mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);


                    }
                }
                // Second check: records that are still null or abnormal after the branches above
                // are read from the database before drawing.
                if (batteryRecords == null || (batteryRecords.getOperationResult() != null && batteryRecords.getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL"))) {
                    batteryRecords = fetchBatteryRecords(VIN, username);
                }
                if (interiorTempRecords == null) {
                    interiorTemp = fetchInteriorTemp(VIN, username);
                } else {
                    interiorTemp = interiorTempRecords.getInc_temp();
                }
                // A percentage of exactly 0, for example from a capacity of 0, resets the ring
                // instead of animating it.
                float percentage = populateBatteryRecords(batteryRecords, interiorTemp);
                if (percentage != 0.0f) {
                    animateCircularProgressBar(percentage);
                } else {
                    initCircularProgressBar();
                }
            }
            // Clearing isFirstTimeLogin and the language flag sends later visits down the first
            // branch.
            AppConstants.isFirstTimeLogin = false;
            if (((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).isHasLanguageChanged()) {
                ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).setHasLanguageChanged(false);
            }
        }
        populateCARName();
        animateCar();
    }

    /**
     * Binds the layout's views to fields. onCreateView calls it before populateCARName and every
     * later step that reads a view.
     */
    private void initViews() {
        mHorizontalViewPagerLayout = (RelativeLayout) view.findViewById(R.id.horizontal_pager_layout);
        quickLayout = (LinearLayout) view.findViewById(R.id.quick_layout);
        standardLayout = (LinearLayout) view.findViewById(R.id.standard_layout);
        trickleLayout = (LinearLayout) view.findViewById(R.id.trickle_layout);
        historyRefresh = (ImageView) view.findViewById(R.id.history_refresh);
        historyRefreshBg = (RelativeLayout) view.findViewById(R.id.history_refresh_bg);
        historyRefreshHolder = (RelativeLayout) view.findViewById(R.id.history_refresh_holder);
        refreshWidgetHolder = (RelativeLayout) view.findViewById(R.id.refresh_holder);
        refreshWidget = (ImageView) view.findViewById(R.id.refresh);
        refreshWidgetBg = (RelativeLayout) view.findViewById(R.id.refresh_bg);
        mRefreshIcon = (ImageView) view.findViewById(R.id.refresh_icon);
        mCarImage = (ImageView) view.findViewById(R.id.thumb_img);
        mRefreshDate = (TextView) view.findViewById(R.id.refreshdate);
        AppUtils.setRefreshTextView(mRefreshDate);
        mQuickValue = (TextView) view.findViewById(R.id.quick_value);
        mStandardValue = (TextView) view.findViewById(R.id.standard_value);
        mTrickleValue = (TextView) view.findViewById(R.id.trickle_value);
        mUpperLayout = (LinearLayout) view.findViewById(R.id.upperWidList);
        mLowerLayout = (LinearLayout) view.findViewById(R.id.lowerWidList);
        mMinMilesTextView = (TextView) view.findViewById(R.id.minval);
        mMaxMilesTextView = (TextView) view.findViewById(R.id.maxval);
        circularProgressBar = (CircProgBar) view.findViewById(R.id.circularProgressbar);
        mInteriortemp = (TextView) view.findViewById(R.id.interiortemp);
        mPluginStatus = (TextView) view.findViewById(R.id.pluginstatus);
        mPluginPercentage = (TextView) view.findViewById(R.id.percentage);
        mClimate = (LinearLayout) view.findViewById(R.id.linearmile1);
        mlastTrip = (LinearLayout) view.findViewById(R.id.linearmile);
        mInteriortempheader = (TextView) view.findViewById(R.id.tempvalue);
        mPluginStatusheader = (TextView) view.findViewById(R.id.charge);
        mlastTripheader = (TextView) view.findViewById(R.id.mile);
        mOn = (TextView) view.findViewById(R.id.min);
        mOff = (TextView) view.findViewById(R.id.max);
        mClimateText = (TextView) view.findViewById(R.id.dash);
        mQuickTitle = (TextView) view.findViewById(R.id.quick_title);
        mStandardTitle = (TextView) view.findViewById(R.id.standard_title);
        mTrickleTitle = (TextView) view.findViewById(R.id.trickle_title);
        mGridLayout = (LinearLayout) view.findViewById(R.id.gridviewlayout);
    }

    /**
     * Animates the ring from its current value to the given one over one second.
     */
    private void animateCircularProgressBar(float value) {
        circularProgressBar.setProgressWithAnimation(value, 1000);
    }

    /* Shows the car picture of the model year: the older car before 2018 */
    private void checkVehicleImage(String modelYear) {
        // A null year, or the literal text null, leaves the image unchanged.
        if (modelYear != null && !modelYear.equalsIgnoreCase("null")) {
            if (Integer.parseInt(modelYear) < 2018) {
                mCarImage.setImageResource(R.drawable.car);
            } else {
                mCarImage.setImageResource(R.drawable.car_fp_2018);
            }
        }
    }

    /* Drives the car picture in from the left edge */
    private void animateCar() {
        // Starts one parent width to the left and ends at the laid-out position after one second.
        Animation carAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        carAnimation.setDuration(1000);
        mCarImage.startAnimation(carAnimation);
    }

    /**
     * Resets the ring to 0 with the background colours. It is skipped while detached, because the
     * fragment's getResources needs an attached context.
     */
    private void initCircularProgressBar() {
        if (isAdded()) {
            circularProgressBar.setProgress(0.0f);
            circularProgressBar.setColor(ContextCompat.getColor(mHomeScreenActivity, R.color.widget_background));
            circularProgressBar.setBackgroundColor(ContextCompat.getColor(mHomeScreenActivity, R.color.widget_background));
            circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.default_stroke_width));
            circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.default_background_stroke_width));
        }
    }

    /**
     * The subscription is stored as text. parseBoolean treats anything other than true, in any
     * case, as false, and a null VIN counts as false.
     */
    private boolean isVehicleSubscribed(String VIN, String username) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper db = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        return Boolean.parseBoolean(VIN != null ? db.isVehicleSubscribed(VIN, username) : "false");
    }

    /**
     * True when the child widget table has at least one row for the VIN and user. A null VIN gives
     * false without a query.
     */
    private boolean isWidgetPresentInChild(String VIN, String username) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper db = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        int widgetAvailableCounts = VIN != null ? db.isWidgetAvailable(VIN, username) : 0;
        return widgetAvailableCounts != 0;
    }

    private static void onReviewFlowComplete(Task<Void> task) {
    }

    // Launches the in-app review flow, or falls back to the Play Store page when no review info is available
    private void onReviewInfoReceived(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();

            Task<Void> flowTask = reviewManager.launchReviewFlow(getActivity(), reviewInfo);
            flowTask.addOnCompleteListener(task1 -> onReviewFlowComplete(task1));

        } else {
            redirectToPlayStore();

        }
    }

    private static void onReviewRequestFailed(Exception e) {
    }

    /**
     * Function to load the vehicle list.
     */
    private void loadMyVehicleList() {

        // Builds the picker under the dropdown from the vehicles stored for the user, then shows
        // it as a cancelable dialog.
        dialog = new Dialog(mHomeScreenActivity);
        setDialog(dialog);
        lv = dialog.findViewById(R.id.my_vehicles_list);

        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        vehicleList = getVehicleList(username);

        VehicleSelectionAdapter productsAdap = new VehicleSelectionAdapter(mHomeScreenActivity, vehicleList);

        lv.setAdapter(productsAdap);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Outside demo mode, choosing a vehicle rewrites the saved vehicle and replaces this
            // fragment. With isChangeVehicleEnabled set, the new fragment's initOnCreate runs
            // ChangeDefaultVehicleTask for it.
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                preferences.put(Utils.IS_NAVIGATION_OPEN,true);
                AppUtils.isChangeVehicleEnabled = true;
                if (!AppConstants.isDemoMode) {
                    shouldNotRefreshWidgets = true;

                    // A running manual refresh is cancelled and its spinner cleared before
                    // switching, so neither carries over.
                    if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                        getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();
                        preferences.put(Utils.REFRESH_RUNNING, false);
                        if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
                            refreshTask.cancel(true);
                        }
                    }

                    preferences = SecurePreferences.getInstance(HomeScreenFragmentNew.getHomeScreenActivity(HomeScreenFragmentNew.this));
                    preferences.put(Utils.USER_VIN, ((Vehicles) parent.getItemAtPosition(position)).getUvi());
                    preferences.put(Utils.MODEL_YEAR, ((Vehicles) parent.getItemAtPosition(position)).getModelyear());
                    // telematicsenabled is copied as well, so the eligibility checks of the new
                    // fragment use the chosen vehicle's value.
                    preferences.put("telematicsenabled", ((Vehicles) parent.getItemAtPosition(position)).getTelematicsenabled());
                    preferences.put(Utils.CAR_NICK_NAME, ((Vehicles) parent.getItemAtPosition(position)).getNickname());
                    ClimateControlTimer.getInstance().stopACTimer();
                    dialog.dismiss();
                    mBaseActivity.setFragment(new HomeScreenFragmentNew(), "");
                } else {
                    // Demo mode switches in place without a request. The chosen vehicle is looked
                    // up in logindemoResponse and its embedded records are drawn.
                    Vehicles vehicle;
                    int year = 0;
                    AppConstants.DEMO_MODE_VIN=((Vehicles) parent.getItemAtPosition(position)).getUvi();

                    VIN = AppConstants.DEMO_MODE_VIN;

                    // DEMOMODE
                    ArrayList<Vehicles> mArrVehicles = (ArrayList<Vehicles>) logindemoResponse.getVehicles();

                    if (mArrVehicles != null && mArrVehicles.size() > 0) {
                        for (int i = 0; i < mArrVehicles.size(); i++) {
                            vehicle = mArrVehicles.get(i);
                            if (vehicle.getUvi().equalsIgnoreCase(AppConstants.DEMO_MODE_VIN)) {
                                ((TorneVioApplication) mBaseActivity.getApplicationContext()).setmDefaultVehicle(vehicle);
                                batteryRecords = vehicle.getBatteryRecords();
                                interiorTempRecords = vehicle.getInteriorTempRecords();
                                // year stays 0 when no demo vehicle matches, which leads into the
                                // before-2016 branch.
                                year = Integer.parseInt(vehicle.getModelyear());
                                break;
                            }
                        }

                        // History is visible only for 2018 and later, in step with the menu
                        // changes made on the activity.
                        if (year < 2016) {
                            historyRefreshHolder.setVisibility(View.INVISIBLE);
                            historyRefresh.setVisibility(View.INVISIBLE);
                            historyRefreshBg.setVisibility(View.INVISIBLE);
                            mBaseActivity.hideMapAndVehicleControl();
                        } else if (year >= 2016 && year < 2018) {
                            historyRefreshHolder.setVisibility(View.INVISIBLE);
                            historyRefresh.setVisibility(View.INVISIBLE);
                            historyRefreshBg.setVisibility(View.INVISIBLE);
                            mBaseActivity.hideVehicleControl();
                        } else {
                            historyRefreshHolder.setVisibility(View.VISIBLE);
                            historyRefresh.setVisibility(View.VISIBLE);
                            historyRefreshBg.setVisibility(View.VISIBLE);
                            mBaseActivity.showVehicleControl();
                        }

                        dialog.dismiss();

                        float speedometer = populateBatteryRecords(batteryRecords, interiorTemp);

                        animateCircularProgressBar(speedometer);

                        refreshWidgetTable(String.valueOf(year), AppConstants.DEMO_MODE_VIN);
                        populateCARName();
                        animateCar();
                        checkvehiclemodel(String.valueOf(year));
                        // The demo year is saved after checkvehiclemodel, so later tiles and year
                        // checks see the vehicle that was switched to.
                        preferences.put(Utils.MODEL_YEAR, String.valueOf(year));

                    }
                }
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    public static LinearLayout getClimate(HomeScreenFragmentNew instance) {
        return instance.mClimate;
    }

    public static String getPinEntered(HomeScreenFragmentNew instance) {
        return instance.mPinentered;
    }

    public static Animation fetchFadeAnimation(HomeScreenFragmentNew instance) {
        return instance.getfadeAnimation();
    }

    /**
     * Function to handle the visibility of views.
     */
    public static void refreshVisibleViews(HomeScreenFragmentNew instance) {
        instance.visibleViews();
    }

    public static TextView getPluginStatus (HomeScreenFragmentNew instance) {
        return instance.mPluginStatus;
    }

    public static void showRatePopup (HomeScreenFragmentNew instance) {
        instance.showRatePOpUP();
    }

    public static TextView getPluginPercentage (HomeScreenFragmentNew instance) {
        return instance.mPluginPercentage;
    }

    public static HashMap getImageMap (HomeScreenFragmentNew instance) {
        return instance.imageMap;
    }

    /**
     * Fills the battery, range, interior temperature and charge-time views from one BatteryRecords
     * snapshot.
     * Returns the battery percentage shown on screen. When batteryRecords is null, progress is
     * not recomputed, so the value from the previous call is returned.
     */
    private float populateBatteryRecords(BatteryRecords batteryRecords, String currTemp) {
        // Preferences are read again here so unit changes made in settings apply on every draw.
        preferences = SecurePreferences.getInstance(getActivity());
        String country = preferences.getString(Utils.COUNTRY);


        String status = country + "";
        status = "populateBatteryRecords: " + status;
        modelName = preferences.getString(Utils.TEMPRATURE_UNITS);
        distanceUnit = preferences.getString(Utils.DISTANCE_UNIT);

        // Headers and column titles are fixed English text, set again on every call. The
        // single-column case further down may retitle the standard column.
        mInteriortempheader.setText("INTERIOR\nTEMP.");
        if (modelYear != null && !modelYear.isEmpty() && !modelYear.equalsIgnoreCase("null")) {
            int year = Integer.parseInt(modelYear);
            mQuickTitle.setText("6.6 kW");
            mStandardTitle.setText("3.6 kW");
            mTrickleTitle.setText("TRICKLE");
        }
        mlastTripheader.setText("MILE RANGE");
        mOn.setText("ON");
        mOff.setText("OFF");

        mClimateText.setText("CLIMATE");
        // The h and m suffixes are grey HTML font tags, turned into styled text by Html.fromHtml.
        sethour = "<font color='#999999'>h</font>";
        setmin = "<font color='#999999'>m</font>";

        // Without records, all three charge-time columns read --:--.
        if (batteryRecords == null) {
            mQuickValue.setText(Html.fromHtml("--:--"));
            mTrickleValue.setText(Html.fromHtml("--:--"));
            mStandardValue.setText(Html.fromHtml("--:--"));

        }
        if (batteryRecords != null) {
            // A null plug state keeps the value from an earlier draw. A null charging status
            // becomes empty text just below.
            if (batteryRecords.getPluginState() != null)
                pluginstatus = batteryRecords.getPluginState();
            int rCapacity = 0;
            int ramainingAmount = 0;
            if (batteryRecords.getBatteryStatus() != null) {
                rCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                ramainingAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
                batteryChargingStatus = batteryRecords.getBatteryStatus().getBatteryChargingStatus();

            }

            if (batteryChargingStatus == null)
                batteryChargingStatus = "";

            // With isDataFromDB, the header comes from the pluginState of the previous draw. Any
            // value other than the three known ones leaves the header unchanged.
            if (isDataFromDB) {
                if (pluginState.equalsIgnoreCase("unplugged")) {
                    if (isAdded()) {
                        mPluginStatusheader.setText("UNPLUGGED...");
                    }
                } else if (pluginState.equalsIgnoreCase("charging")) {
                    if (isAdded()) {
                        mPluginStatusheader.setText("CHARGING...");
                    }
                } else if (pluginState.equalsIgnoreCase("plugged")) {
                    if (isAdded())
                        mPluginStatusheader.setText("PLUGGED IN...");
                }
            } else if (isAdded()) {
                // Otherwise the state is worked out: NOT_CONNECTED in either field means
                // unplugged; plugged in with a listed charging status means charging; plugged in
                // without one means plugged. Example: CONNECTED with NORMAL_CHARGING gives
                // CHARGING..., and CONNECTED with NOT_CHARGING gives PLUGGED IN....
                if (pluginstatus.equalsIgnoreCase("NOT_CONNECTED") || batteryChargingStatus.equalsIgnoreCase("NOT_CONNECTED")) {
                    mPluginStatusheader.setText("UNPLUGGED...");
                    pluginState = "unplugged";
                } else if (!(pluginstatus.equalsIgnoreCase("CONNECTED") || pluginstatus.equalsIgnoreCase("QC_CONNECTED")) ||
                        !(batteryChargingStatus.equalsIgnoreCase("NORMAL_CHARGING") || batteryChargingStatus.equalsIgnoreCase("Quick_CHARGING") || batteryChargingStatus.equalsIgnoreCase("RAPIDLY_CHARGING") || batteryChargingStatus.equalsIgnoreCase("YES")
                                || batteryChargingStatus.equalsIgnoreCase("Trickle_CHARGING ") || batteryChargingStatus.equalsIgnoreCase("CT"))) {

                    if (pluginstatus.equalsIgnoreCase("CONNECTED") || pluginstatus.equalsIgnoreCase("QC_CONNECTED")) {
                        if (isAdded()) {
                            mPluginStatusheader.setText("PLUGGED IN...");
                        }
                        pluginState = "plugged";
                    } else if (pluginstatus == null || pluginState.isEmpty()) {
                        if (batteryChargingStatus == null || batteryChargingStatus.isEmpty()) {
                            if (isAdded()) {
                                mPluginStatusheader.setText("UNPLUGGED...");
                            }
                            pluginState = "unplugged";
                        }
                    }
                } else {
                    mPluginStatusheader.setText("CHARGING...");
                    pluginState = "charging";
                }
            }
            if (isAdded()) {
                analytics.startTrackStatesub("homescreen", "homescreen", pluginState, "homescreen");
            }


            /** INTERIOR TEMP START */
            if (currTemp != null && !currTemp.isEmpty()) {
                // The interior temperature shows as a range around the rounded reading: ±3 in
                // Celsius and ±5 in Fahrenheit. Example: 21.6 rounds to 22 and shows 19-25°C. If
                // the converter returns 71.6, that rounds to 72 and shows 67-77°F.
                Double dCurrTemp = Double.parseDouble(currTemp);
                int currTempInt = (int) Math.round(dCurrTemp);
                // A reading that rounds to 0 counts as missing. It shows dashes and clears any
                // pending voice request.
                if (currTempInt != 0) {

                    // Only United States uses the saved unit. Canada and every other country show
                    // Celsius here.
                    if (country.equalsIgnoreCase("United States")) {
                        if (modelName.equalsIgnoreCase("Fahrenheit")) {
                            Double fehrTemp = AppUtils.convertCelsiusToFahrenheitnew(dCurrTemp);
                            int currTempfehr = (int) Math.round(fehrTemp);

                            mInteriortemp.setText(((currTempfehr - 5) + "-" + (currTempfehr + 5) + "°F"));
                        } else if (modelName.equalsIgnoreCase("Celsius")) {

                            int min = currTempInt - 3;
                            int max = currTempInt + 3;
                            mInteriortemp.setText(min + "-" + max + "°C");
                        }
                    } else if (country.equalsIgnoreCase("Canada") || modelName.equalsIgnoreCase("Celsius")) {
                        int min = currTempInt - 3;
                        int max = currTempInt + 3;
                        mInteriortemp.setText(min + "-" + max + "°C");
                    } else {
                        int min = currTempInt - 3;
                        int max = currTempInt + 3;
                        mInteriortemp.setText(min + "-" + max + "°C");
                    }
                } else {
                    // The dash placeholder uses °C outside the United States when the country is
                    // Canada or the unit is Celsius, and °F otherwise.
                    if (!country.equalsIgnoreCase("United States") && !modelName.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)
                            && (country.equalsIgnoreCase("Canada") || modelName.equalsIgnoreCase(Utils.CELCIUS_UNIT))) {
                        mInteriortemp.setText("-- - --°C");
                    } else {
                        mInteriortemp.setText("-- - --°F");
                    }
                    AppConstants.voiceActionEnabledFor = "";
                }
            } else {
                if (country.equalsIgnoreCase("United States")) {
                    if (modelName.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                        mInteriortemp.setText("-- - --°F"); 
                    } else if (modelName.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                        mInteriortemp.setText("-- - --°C");
                    }
                } else if (country.equalsIgnoreCase("Canada") || modelName.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                    mInteriortemp.setText("-- - --°C"); 
                } else {
                    mInteriortemp.setText("-- - --°F");
                }
                AppConstants.voiceActionEnabledFor = "";
            }

            /** INTERIOR TEMP END */

            /** CRUISING RANGE START **/
            int min = batteryRecords.getCruisingRangeAcOn();
            // Range with AC on gives the low figure and range with AC off the high one. Both are
            // converted to the chosen unit, with separate converters in demo mode, and 0 shows --.
            // With no distance unit saved, both labels keep their old text.
            int max = batteryRecords.getCruisingRangeAcOff();
            if (distanceUnit != null) {
                if (distanceUnit.equalsIgnoreCase("Kilometers")) {

                    if (AppConstants.isDemoMode) {
                        min = AppUtils.converttoKmnew(min);
                        max = AppUtils.converttoKmnew(max);
                    } else {
                        min = AppUtils.converttoKm(min);
                        max = AppUtils.converttoKm(max);
                    }

                } else {
                    if (AppConstants.isDemoMode) {
                        min = AppUtils.converttomilesnew(min);
                        max = AppUtils.converttomilesnew(max);
                    } else {
                        min = AppUtils.converttomiles(min);
                        max = AppUtils.converttomiles(max);
                    }
                }
                if (min == 0)
                    mMinMilesTextView.setText("--");
                else
                    mMinMilesTextView.setText("" + min);

                if (max == 0) {
                    mMaxMilesTextView.setText("--");
                } else {
                    mMaxMilesTextView.setText("" + max);
                }
            }
            if (distanceUnit != null && distanceUnit.equalsIgnoreCase("Kilometers")) {
                mlastTripheader.setText("KILOMETER RANGE");
            }

            /** CRUISING RANGE  END * */

            /** PROGRESS VALUE CALCULATION START */

            if (ramainingAmount == 0 || rCapacity == 0) {
                // A remaining amount or capacity of 0 gives 0 percent and shows -- in the label.
                progress = 0;
                Math.ceil(progress);
                mPluginStatus.setText("--");
            } else {
                // The percentage is remaining over capacity times 100. Example: 71 of 96 gives
                // 73.958336, and Math.ceil shows 74.
                float prg = (float) ramainingAmount / rCapacity;
                progress = prg * 100;
                int temrProgress = (int) Math.ceil(progress);
                mPluginStatus.setText("" + temrProgress);
            }
            /** PROGRESS VALUE CALCULATION END */

            quickLayout.setVisibility(View.VISIBLE);
            // Quick and trickle columns are shown again on every draw, before the single-column
            // check below may hide them.
            trickleLayout.setVisibility(View.VISIBLE);

            if (batteryRecords.getTimeRequired() == null) {
                hoursText = "--";
                errorMessage = "--";
                mTrickleValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
            }
            if (batteryRecords.getTimeRequired200() == null) {
                hoursText = "--";
                errorMessage = "--";
                mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
            }
            if (batteryRecords.getTimeRequired200_6kW() == null) {
                hoursText = "--";
                errorMessage = "--";
                mQuickValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
            }

            // Trickle uses timeRequired, standard uses timeRequired200 and quick uses
            // timeRequired200_6kW. A record with both parts 0 shows --:--. Otherwise each zero
            // part shows 00, for example 3 h 0 m shows 3h:00m and 12 h 30 m shows 12h:30m.
            if (batteryRecords.getTimeRequired() != null) {
                TimeRequired timeRequired = batteryRecords.getTimeRequired();
                if (timeRequired.getHourRequiredToFull() == 0 && timeRequired.getMinutesRequiredToFull() == 0) {
                    hoursText = "--";
                    errorMessage = "--";
                    mTrickleValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                } else {
                    // A progress of exactly 100 forces 00 for both parts.
                    hoursText = progress != 100 && timeRequired.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired.getHourRequiredToFull()) + sethour : "00" + sethour;
                    errorMessage = progress != 100 && timeRequired.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                    mTrickleValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                }
            }

            if (batteryRecords.getTimeRequired200() != null) {
                TimeRequired200 timeRequired200 = batteryRecords.getTimeRequired200();
                if (timeRequired200.getHourRequiredToFull() == 0 && timeRequired200.getMinutesRequiredToFull() == 0) {
                    hoursText = "--";
                    errorMessage = "--";
                    mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                } else {
                    hoursText = progress != 100 && timeRequired200.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired200.getHourRequiredToFull()) + sethour : "00" + sethour;
                    errorMessage = progress != 100 && timeRequired200.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired200.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                    mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                }
            }

            if (batteryRecords.getTimeRequired200_6kW() != null) {
                TimeRequired200_6kW timeRequired200_6KW = batteryRecords.getTimeRequired200_6kW();
                if (timeRequired200_6KW.getHourRequiredToFull() == 0 && timeRequired200_6KW.getMinutesRequiredToFull() == 0) {
                    hoursText = "--";
                    errorMessage = "--";
                    mQuickValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                } else {
                    hoursText = progress != 100 && timeRequired200_6KW.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired200_6KW.getHourRequiredToFull()) + sethour : "00" + sethour;
                    errorMessage = progress != 100 && timeRequired200_6KW.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired200_6KW.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                    mQuickValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                }
            }


            // True when exactly one of the three records is present and the other two are null or
            // zero, for example when only timeRequired200 is present.
            if (batteryRecords.getTimeRequired() != null && (batteryRecords.getTimeRequired200() == null || (batteryRecords.getTimeRequired200().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200().getMinutesRequiredToFull() == 0)) && (batteryRecords.getTimeRequired200_6kW() == null || (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0)) || (batteryRecords.getTimeRequired() == null || (batteryRecords.getTimeRequired().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired().getMinutesRequiredToFull() == 0)) && (batteryRecords.getTimeRequired200() != null) && (batteryRecords.getTimeRequired200_6kW() == null || (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0)) || ((batteryRecords.getTimeRequired() == null || (batteryRecords.getTimeRequired().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired().getMinutesRequiredToFull() == 0)) && (batteryRecords.getTimeRequired200() == null || (batteryRecords.getTimeRequired200().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200().getMinutesRequiredToFull() == 0)) && batteryRecords.getTimeRequired200_6kW() != null)) {

                // When that one record has a non-zero time, the quick and trickle columns are
                // hidden and the standard column takes its title and value. Example: only
                // timeRequired200 with 4 h 30 m shows 3.6 kW and 4h:30m in the centre column.
                if ((batteryRecords.getTimeRequired() != null && (batteryRecords.getTimeRequired().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0)) || ((batteryRecords.getTimeRequired200() != null && (batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0)) || (batteryRecords.getTimeRequired200_6kW() != null && (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() > 0)))) {
                    quickLayout.setVisibility(View.INVISIBLE);
                    trickleLayout.setVisibility(View.INVISIBLE);
                }

                if (batteryRecords.getTimeRequired() != null && (batteryRecords.getTimeRequired().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0)) {
                    mStandardTitle.setText("TRICKLE");
                    TimeRequired timeRequired = batteryRecords.getTimeRequired();
                    hoursText = progress != 100 && timeRequired.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired.getHourRequiredToFull()) + sethour : "00" + sethour;
                    errorMessage = progress != 100 && timeRequired.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                    mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                }

                if (batteryRecords.getTimeRequired200() != null && (batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0)) {
                    mStandardTitle.setText("3.6 kW");
                    TimeRequired200 timeRequired200 = batteryRecords.getTimeRequired200();
                    hoursText = progress != 100 && timeRequired200.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired200.getHourRequiredToFull()) + sethour : "00" + sethour;
                    errorMessage = progress != 100 && timeRequired200.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired200.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                    mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                }

                if (batteryRecords.getTimeRequired200_6kW() != null && (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() > 0)) {
                    mStandardTitle.setText("6.6 kW");
                    TimeRequired200_6kW timeRequired200_6KW = batteryRecords.getTimeRequired200_6kW();
                    hoursText = progress != 100 && timeRequired200_6KW.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired200_6KW.getHourRequiredToFull()) + sethour : "00" + sethour;
                    errorMessage = progress != 100 && timeRequired200_6KW.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired200_6KW.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                    mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                }
            }

            // A full battery shows 00h:00m in all three columns, replacing every value set above.
            if (progress == 100) {
                hoursText = "00" + sethour;
                errorMessage = "00" + setmin;
                mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                mQuickValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                mTrickleValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));

            }
            /** TIME REQUIRED STATUS END */
        } else {
            // Without records, only the range header and the temperature dashes are updated.
            // progress keeps its value from an earlier draw.
            if (distanceUnit.equalsIgnoreCase("Kilometers")) {
                mlastTripheader.setText("KILOMETER RANGE");
            }
            if (country.equalsIgnoreCase("United States")) {
                if (modelName.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                    mInteriortemp.setText("-- - --°F");
                } else if (modelName.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                    mInteriortemp.setText("-- - --°C");
                }
            } else if (country.equalsIgnoreCase("Canada") || modelName.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                mInteriortemp.setText("-- - --°C");
            } else {
                mInteriortemp.setText("-- - --°F");
            }
        }
        return progress;
    }

    /**
     * The Method that will populate the Car name in Title bar
     */

    private void populateCARName() {
        String name;

        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        // Without a VIN or username, a fixed default title is used instead of a database name.
        if (VIN != null && username != null) {
            name = mDatabaseHelper.queryCarName(VIN, username);
        } else {
            name = "My LEAF";
        }
        // Names of 20 or more characters are cut to their first 20 and followed by an ellipsis.
        // Example: a 24-character name shows 20 characters and ...; a name of exactly 20 also gets
        // the ellipsis.
        if (name != null && name.length() >= 20){
            name = name.substring(0, 20)+"...";
        }

        // Set The Car name in Title bar
        if(name == null || name.isEmpty()) {
            // An empty or null result falls back to the saved nickname.
            mHomeScreenActivity.setTitle(preferences.getString(Utils.CAR_NICK_NAME));
        } else {
            mHomeScreenActivity.setTitle(name);
        }
    }

    //get the widget image in widget object

    /**
     * Thie method will get image name from hash map and add it to widget object
     *
     * @param widgets  the widget list from json
     * @param imageMap the image map created to match the image to the widget id
     * @return the widget list
     */
    private ArrayList<Widget> populateImageInWidget(ArrayList<Widget> widgets, HashMap<Integer, String> imageMap) {

        for (Widget widget : widgets) {
            int id = widget.getWidgetId();
            String widgetname = widget.getWidgetName();

            // An id missing from the map sets a null image, and returnWidgetView then leaves the
            // tile image blank.
            String imagename = imageMap.get(id);
            widget.setWidgetImage(imagename);
        }

        return widgets;
    }

    /**
     * This method is responsible for populating expiry date in the widget by referencing the expiry days stored already to the nex widget
     * @param widget
     * @param subscriptionValueList the subscription list of the VIN is passed
     * @return the widget object
     */
    private Widget populateWidgetExpiry(Widget widget, HashMap<String, Integer> subscriptionValueList) {

        String[] widget_all_text_array = null;

        // The model year chooses the name array, and names are looked up at widget id minus one,
        // so id 4 is the fourth entry. parseInt throws when no numeric year is saved.
        if(Integer.parseInt(SecurePreferences.getInstance(mBaseActivity).getString(Utils.MODEL_YEAR)) < 2018)
            widget_all_text_array = TorneVioApplication.getContext().getResources().getStringArray(R.array.widgets_below_2018);
        else
            widget_all_text_array = TorneVioApplication.getContext().getResources().getStringArray(R.array.widgets_2018);

        int i = widget.getWidgetId();
        String widgetname = widget_all_text_array[i - 1];

        String imagename = imageMap.get(i);
        widget.setWidgetImage(imagename);

        // Subscriptions are keyed by widget name. Valet on, valet off and car controls take the
        // valet alert entry, and lights on takes the horn-and-lights entry. Any other name must
        // itself be a key, or the widget comes back with only its image set.
        if (subscriptionValueList != null && !subscriptionValueList.isEmpty()) {
            String valetalert = TorneVioApplication.getContext().getString(R.string.valet_alert_widget);
            String valeton = TorneVioApplication.getContext().getString(R.string.valet_on_widget);
            String valetoff = TorneVioApplication.getContext().getString(R.string.valet_off_widget);
            String car_controls = TorneVioApplication.getContext().getString(R.string.car_controls_title);
            String hornlightsalert = TorneVioApplication.getContext().getString(R.string.hornlights_on_widget);
            String lightson = TorneVioApplication.getContext().getString(R.string.lights_on_widget);
            if (subscriptionValueList.containsKey(TorneVioApplication.getContext().getString(R.string.valet_alert_widget)) && (widgetname.equalsIgnoreCase(valeton) || widgetname.equalsIgnoreCase(valetoff) || widgetname.equalsIgnoreCase(car_controls))) {
                widgetname = valetalert;
            } else if (subscriptionValueList.containsKey(TorneVioApplication.getContext().getString(R.string.hornlights_on_widget)) && (widgetname.equalsIgnoreCase(lightson))) {
                widgetname = hornlightsalert;
            } else if (!subscriptionValueList.containsKey(widgetname))
                return widget;


            // days becomes the widget's expiry days and, through calculateExpiry, its subscription
            // text. A value of 0 later leads to widget_expiry alerts in handleWidgetExecution.
            int days = subscriptionValueList.get(widgetname);

            widget.setSubscription(mHomeScreenActivity.calculateExpiry(days));
            widget.setExpiryDays(days);

        }

        return widget;
    }

    /**
     * Opens the app's page in the Play Store app, or in the browser when no store app can handle it
     */
    private void redirectToPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
        }
    }

    /**
     * Draws stored data for the current VIN. The title comes from the stored nickname, battery
     * records are read only when none are held, and the temperature comes from held records or the
     * database. upDateField draws and broadcasts, and then the populate and ring steps run again.
     */
    private void reloadDataFromDB(){
        SQLiteDatabase.loadLibs(mBaseActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mBaseActivity);
        String name = mDatabaseHelper.queryVehicleNickName(VIN, username);
        mHomeScreenActivity.setTitle(name);

        if (batteryRecords == null)
            batteryRecords = fetchBatteryRecords(VIN, username);
        if(interiorTempRecords==null)
            interiorTemp = fetchInteriorTemp(VIN, username);
        else {
            interiorTemp = interiorTempRecords.getInc_temp();
        }
        upDateField(batteryRecords, interiorTemp);

        float percentage = populateBatteryRecords(batteryRecords, interiorTemp);
        if(percentage!=0){
            animateCircularProgressBar(percentage);
        }else{
            initCircularProgressBar();
        }
    }

    /**
     * THis method will populate the widget in the HomeScreen
     *
     * @param VIN      the vin of the vehicle
     * @param username the username in which the car is associated
     */

    private void populateWidgetInHomeScreen(String VIN, String username, boolean fromDB) {
        ArrayList<Widget> widgetList = null;

        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        // Selected widgets come from the child widget table that refreshWidgetTable writes.
        widgetList = queryUserSelectedWidgets(VIN, username, true);
        //Parse Subscription and set to each widgets

        Vehicles vehicles = ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).getmDefaultVehicle();
        // Subscriptions are parsed from the application's default vehicle, so that vehicle must be
        // set before the grid is built.
        HashMap<String, Integer> subscriptionValueList = mHomeScreenActivity.parseSubscriptionList(vehicles);

        ArrayList<Widget> widgetalllist = new ArrayList<>();
        for (Widget widget : widgetList) {
            // With no subscriptions, the query result is used as it is, and no expiry is applied.
            if (subscriptionValueList != null && !subscriptionValueList.isEmpty()) {
                widget = populateWidgetExpiry(widget, subscriptionValueList);
                widgetalllist.add(widget);
            } else {
                widgetalllist = widgetList;
            }

        }
        // The grid needs six entries. Five or fewer are padded to five with Add tiles, then one
        // more Add tile is appended. Example: 3 widgets get 2 and then 1, giving 6, and exactly 5
        // get 1. Six or more are left alone, and only the first six are drawn.
        if (widgetalllist.size() <= 5) {
            int i = widgetalllist.size();
            int itemstoadd = 5 - widgetalllist.size();
            if (itemstoadd != 0) {
                for (int j = 0; j < itemstoadd; j++) {
                    Widget widget = new Widget();
                    widget.setWidgetName(getString(R.string.add));
                    widget.setWidgetId(101);
                    widget.setWidgetImage("ic_hw_add");
                    widgetalllist.add(widget);
                }
            }
            Widget widget = new Widget();
            widget.setWidgetName(TorneVioApplication.getContext().getResources().getString(R.string.add));
            widget.setWidgetId(101);
            widget.setWidgetImage("ic_hw_add");
            widgetalllist.add(widget);
        }

        widgetalllist = populateImageInWidget(widgetalllist, imageMap);

        populateWidgets(widgetalllist);

    }

    /**
     * This method will repopulate the widgets in the widget table.
     *
     * @param modelYear the model year of the vehicle
     * @param vin       the vin of the vehicle
     */

    private void refreshWidgetTable(String modelYear, String vin) {
        // AppConstants.VIN is set before any lookup, so code elsewhere that reads it sees this
        // vehicle.
        AppConstants.VIN = vin;
        LeafModels leafModels = fetchWidgetData(modelYear);
        // The stored subscription is read before updateVehicleDetails writes the current one, so
        // the two can be compared.
        boolean isPrevSubscribed = isVehicleSubscribed(vin, username);
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);

        Vehicles vehicles = ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).getmDefaultVehicle();
        HashMap<String, Integer> subscriptionValueList = mHomeScreenActivity.parseSubscriptionList(vehicles);

        mDatabaseHelper.updateVehicleDetails(vehicles, username, mHomeScreenActivity.isUserSubscribed());
        // A change in subscription rewrites the stored flag and clears the child table, so the
        // default set is built again below.
        if(isPrevSubscribed != mHomeScreenActivity.isUserSubscribed()) {
            updateSubscription(vin, username,String.valueOf(mHomeScreenActivity.isUserSubscribed()));
            SQLiteDatabase.loadLibs(mHomeScreenActivity);
            DatabaseHelper.getDBInstance(mHomeScreenActivity).clearChildWidgetTable(AppConstants.VIN, username);
        }

        ArrayList<Widget> userWidgetList = null;
        List<String> widgetIds = null;
        List<String> notSelectedwidgets = null;
        List<Widget> child_master_widgets = null;
        // The child table is rebuilt when it has no rows and the model has a subscribed list, or
        // when the subscription has changed.
        if ((!isWidgetPresentInChild(vin, username) && leafModels.getSubscribedwidgets() != null) || ( isPrevSubscribed != mHomeScreenActivity.isUserSubscribed())) {
            int my = Integer.parseInt(modelYear);
            // Demo and normal modes choose lists the same way. Subscribed users, and all models
            // before 2018, get the subscribed list; unsubscribed users with 2018 and later models
            // get the unsubscribed list. Ids are comma-separated, so "3,5,9" gives three ids.
            if(!AppConstants.isDemoMode) {
                boolean subscribed = mHomeScreenActivity.isUserSubscribed();
                if (subscribed && my >= 2018)
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                else if (!subscribed && my >= 2018)
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getUnsubscribedwidgets().split(",")));
                else
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
            } else {
                boolean subscribed = mHomeScreenActivity.isUserSubscribed();
                if (subscribed && my >= 2018)
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                else if (!subscribed && my >=2018)
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getUnsubscribedwidgets().split(",")));
                else
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
            }
            notSelectedwidgets = new ArrayList<String>(Arrays.asList(leafModels.getNotselectedwidgets().split(",")));
            child_master_widgets = new ArrayList<>();
            for (String id : widgetIds) {
                Widget widget = mDatabaseHelper.queryWidgetFromMaster(id,true);
                child_master_widgets.add(widget);
            }

            // Not-selected ids that also appear in the chosen list are dropped, for example 1,2,5
            // minus 5,9 leaves 1,2. Selected ids are read from the master table with true, the
            // rest with false.
            notSelectedwidgets.removeAll(widgetIds);

            for (String id : notSelectedwidgets) {
                Widget widget = mDatabaseHelper.queryWidgetFromMaster(id,false);
                child_master_widgets.add(widget);
            }

            for (Widget widget : child_master_widgets) {

               if (subscriptionValueList != null && !subscriptionValueList.isEmpty()) {
                    widget = populateWidgetExpiry(widget, subscriptionValueList);
                }
                // Each widget is written to the child table with its expiry already applied.
                mDatabaseHelper.updateChildWidgetTable(vin, username, widget);

            }
        }else {
            // Otherwise the existing rows stay, and expiry is applied only to the Widget objects
            // read here.
            userWidgetList = queryUserWidgets(vin, username);
            for (Widget widget : userWidgetList) {
                if (subscriptionValueList != null && !subscriptionValueList.isEmpty()) {
                    widget = populateWidgetExpiry(widget, subscriptionValueList);
                }
            }
        }
        populateWidgetInHomeScreen(vin, username, true);
    }

    /**
     * Lays out the first six widgets as two rows of three, each a third of the screen width, for
     * example 1080 pixels gives 360. A 2-pixel divider follows the first two tiles of each row.
     * Fewer than six entries throw IndexOutOfBoundsException, which the padding in
     * populateWidgetInHomeScreen prevents.
     */
    private void populateWidgets(ArrayList<Widget> widgetList) {

        mUpperLayout.removeAllViews();
        mLowerLayout.removeAllViews();
        Widget widget;

        int maxScreenWidth = mBaseActivity.getScreenResolutions().get("width");
        int widgetwidth = (int) (maxScreenWidth / 3);
        for (int i = 0; i < 6; i++) {
            widget = widgetList.get(i);

            if (i < 2) {
                mUpperLayout.addView(returnWidgetView(widget, widgetwidth));
                View vertical = new View(mHomeScreenActivity);
                vertical.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
                vertical.setBackgroundColor(ContextCompat.getColor(mHomeScreenActivity, R.color.home_chargevalue));
                mUpperLayout.addView(vertical);

            } else if (i == 2) {
                mUpperLayout.addView(returnWidgetView(widget, widgetwidth));
            } else if (i > 2 && i < 5) {
                mLowerLayout.addView(returnWidgetView(widget, widgetwidth));
                View vertical = new View(mHomeScreenActivity);
                vertical.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
                vertical.setBackgroundColor(ContextCompat.getColor(mHomeScreenActivity, R.color.home_chargevalue));
                mLowerLayout.addView(vertical);
            } else {
                mLowerLayout.addView(returnWidgetView(widget, widgetwidth));
            }

        }
    }

    /**
     * Selected widgets for the VIN and user. The database query is always asked for selected ones.
     */
    private ArrayList<Widget> queryUserSelectedWidgets(String VIN, String username, boolean isSelected) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        ArrayList<Widget> widgetArrayList = mDatabaseHelper.queryUserSelectedWidgets(VIN, username, true);
        return widgetArrayList;
    }

    private ArrayList<Widget> queryUserWidgets(String VIN, String username) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        ArrayList<Widget> widgetArrayList = mDatabaseHelper.queryUserWidgets(VIN, username);
        return widgetArrayList;
    }

    /**
     * Inflates one tile. The image comes from its drawable name, the tile gets equal weight and
     * this fragment as click listener, and its name comes from the string array by id, replacing
     * the widget's stored name. Id 101 is the Add tile.
     */
    private View returnWidgetView(Widget widget, int widgetwidth) {


        LayoutInflater inflater = LayoutInflater.from(mHomeScreenActivity);
        View view = inflater.inflate(R.layout.grid_single, null);
        String imagename = widget.getWidgetImage();
        if (imagename != null && !imagename.isEmpty()) {
            // getIdentifier returns 0 for an unknown drawable name.
            int res = mHomeScreenActivity.getResources().getIdentifier(imagename, "drawable", mHomeScreenActivity.getPackageName());
            ((ImageView) view.findViewById(R.id.grid_image)).setImageDrawable(ContextCompat.getDrawable(mBaseActivity, res));
        }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widgetwidth, LinearLayout.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        view.setLayoutParams(param);
        view.setOnClickListener(this);

        String[] widget_all_text_array = null;
        int i = widget.getWidgetId();

        if(Integer.valueOf(SecurePreferences.getInstance(mHomeScreenActivity).getString(Utils.MODEL_YEAR)) < 2018)
            widget_all_text_array = getResources().getStringArray(R.array.widgets_below_2018);
        else
            widget_all_text_array = getResources().getStringArray(R.array.widgets_2018);

        String widgetname = "";
        if(i == 101)
            widgetname = getString(R.string.add);
        else {
            widgetname = widget_all_text_array[i - 1];
        }
        widget.setWidgetName(widgetname);

        widgetname = widget.getWidgetName();
        // The first space becomes a line break, so a two-word name shows on two lines, in upper
        // case.
        widgetname = widgetname.replaceFirst(" ", "\n");
        ((TextView) view.findViewById(R.id.grid_text)).setText(widgetname.toUpperCase());

        Typeface font = Typeface.createFromAsset(mHomeScreenActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        ((TextView) view.findViewById(R.id.grid_text)).setTypeface(font);
        // onClick and handleWidgetExecution read this Widget tag. handleWidgetCall searches for
        // the content description set next.
        view.setTag(widget);

            view.setContentDescription(widget.getWidgetName());


        // The door-lock tile, matched by either of two fixed labels, is also stored in
        // AppConstants.doorLockView.
        if (widget.getWidgetName().equalsIgnoreCase("DOOR LOCK") || widget.getWidgetName().equalsIgnoreCase("VERR. PORTIÈRES")){
            AppConstants.doorLockView = view;
            Widget tag = (Widget)AppConstants.doorLockView.getTag();
            AppConstants.doorLockView.setContentDescription(tag.getWidgetName());
        }

        return view;
    }

    /**
     * This method will run in Demo mode
     * @return apiReponse who was the demo data
     */
    private APIResponse runInDemoMode() {
        APIResponse apiResponse;
        apiResponse = new APIResponse();
        apiResponse.setSuccess(true);
        // resetViewAfterResponse looks for messageDeliveryStatus Success on door tiles, so taps in
        // demo mode complete as successes.
        apiResponse.setResponseValue("{ \"messageDeliveryStatus\": \"Success\" }");
        return apiResponse;
    }

    public static TextView getLastTripHeader(HomeScreenFragmentNew scrn)
    {
        return scrn.mlastTripheader;
    }

    public static TextView getPluginStatusHeader(HomeScreenFragmentNew scrn)
    {
        return scrn.mPluginStatusheader;
    }

    public static LinearLayout getLastTrip(HomeScreenFragmentNew scrn)
    {
        return scrn.mlastTrip;
    }

    public static String setServiceRequestId(HomeScreenFragmentNew scrn,String servicerequestId){scrn.servicerequestId=servicerequestId;return servicerequestId;}

    public static void dispatchWidgetCall(HomeScreenFragmentNew scrn,Object object) throws JSONException {
        scrn.handleWidgetCall(object);
    }

    public static APIResponse getDemoApiResponse(HomeScreenFragmentNew scrn) throws JSONException {
        return scrn.runInDemoMode();
    }

    public static String getServiceRequestId(HomeScreenFragmentNew scrn)
    {
        return scrn.servicerequestId;
    }

    /*******************************************************************************
     *  Saves the battery records of a refresh response in the local database and updates the UI
     * @param response the server response as JSON
     */
    private void saveResponseRefresh(String response) {

        if (response != null && !response.isEmpty()) {

            try {
                // This is the json in string to Vehicles model object converter
                Gson mDateGson = new GsonBuilder().create();

                JSONObject jsonObject = new JSONObject(response);

                // Only responses whose battery records are present and not marked
                // ELECTRIC_WAVE_ABNORMAL are compared with the database. Otherwise stored data is
                // shown.
                if (jsonObject.has("batteryRecords") && jsonObject.optJSONObject("batteryRecords") != null && !jsonObject.optJSONObject("batteryRecords").optString("operationResult").equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {

                    JSONObject batteryRecordsJson = jsonObject.optJSONObject("batteryRecords");

                    Vehicles vehicle = mDateGson.fromJson(response, Vehicles.class);

                    DatabaseHelper mDbInstance = DatabaseHelper.getDBInstance(mHomeScreenActivity);

                    String lastUpdatedData = mDbInstance.queryLastUpdatedDate(VIN, username);

                    Date lastUpdatedDBDateTime = DateUtils.getUTCDate(lastUpdatedData);

                    Date lastUpdatedServerDateTime = DateUtils.getUTCDate(vehicle.getBatteryRecords().getLastUpdatedDateAndTime());

                    // Cruising ranges are saved only when both are present and non-zero. Otherwise
                    // both are saved as 0.
                    if (batteryRecordsJson.has("cruisingRangeAcOn") && batteryRecordsJson.has("cruisingRangeAcOff") && batteryRecordsJson.optInt("cruisingRangeAcOn") != 0 && batteryRecordsJson.optInt("cruisingRangeAcOff") != 0) {

                        Double cBatteryRemaining = batteryRecordsJson.optDouble("cruisingRangeAcOn");
                        Double cPercentageBatteryRemaining = batteryRecordsJson.optDouble("cruisingRangeAcOff");


                        preferences.put(Utils.CRUISE_ACON, String.valueOf(cBatteryRemaining));
                        preferences.put(Utils.CRUISE_ACFF, String.valueOf(cPercentageBatteryRemaining));
                    } else {
                        preferences.put(Utils.CRUISE_ACON, "0");
                        preferences.put(Utils.CRUISE_ACFF, "0");
                    }

                    // Server data wins when nothing is stored or the stored time is earlier, for
                    // example stored 08:00 and server 08:15 UTC. An equal or later stored time
                    // keeps and draws the database data.
                    if (((lastUpdatedData.isEmpty())) || (lastUpdatedDBDateTime.before(lastUpdatedServerDateTime))) {


                        // Without temperature records, interiorTemp keeps its previous value, and
                        // only a null falls back to the database.
                        if (jsonObject.optJSONObject("temperatureRecords") != null) {
                            interiorTemp = jsonObject.optJSONObject("temperatureRecords").optString("inc_temp");

                        }

                        batteryRecords = vehicle.getBatteryRecords();



                        batteryRecords = vehicle.getBatteryRecords() == null ? fetchBatteryRecords(VIN, username) : vehicle.getBatteryRecords();

                        interiorTemp = interiorTemp == null ? fetchInteriorTemp(VIN, username) : interiorTemp;



                        // The database is written before drawing, so later reloads show the same
                        // values.
                        mDbInstance.updateBatteryTable(batteryRecords, VIN, username, interiorTemp);
                        upDateField(batteryRecords, interiorTemp);
                    } else {

                        if (isAdded()) {
                            fetchBRTempFromDB();


                            upDateField(batteryRecords, interiorTemp);
                        }
                    }
                    // App widgets receive the server vehicle even when the database data was the
                    // one shown.
                    updateAppWidgetUI(vehicle);
                } else {
                    if(isAdded()) {
                        fetchBRTempFromDB();

                        upDateField(batteryRecords, interiorTemp);
                    }

                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fetchBRTempFromDB();

            upDateField(batteryRecords, interiorTemp);

        }

        // Ends the refresh on every path that does not throw: the flag is cleared and the spinner
        // stopped.
        preferences.put(Utils.REFRESH_RUNNING,false);
        mRefreshIcon.clearAnimation();
    }

    /*******************************************************************************
     *  Saves the battery records of a widget refresh response in the local database and updates the UI and the widget
     * @param response the server response as JSON
     */
    private void saveResponseWidgetRefresh(String response) {

        if (response != null && !response.isEmpty()) {

            try {
                // This is the json in string to Vehicles model object converter
                Gson mDateGson = new GsonBuilder().create();

                JSONObject jsonObject = new JSONObject(response);
                // Same freshness rule as saveResponseRefresh, without saving the cruising ranges.
                if (jsonObject.has("batteryRecords") && jsonObject.optJSONObject("batteryRecords") != null && !jsonObject.optJSONObject("batteryRecords").optString("operationResult").equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                    JSONObject batteryRecordsJson = jsonObject.optJSONObject("batteryRecords");
                    Vehicles vehicle = mDateGson.fromJson(response, Vehicles.class);

                    DatabaseHelper mDbInstance = DatabaseHelper.getDBInstance(mHomeScreenActivity);

                    String lastUpdatedData = mDbInstance.queryLastUpdatedDate(VIN, username);
                    Date lastUpdatedDBDateTime = DateUtils.getUTCDate(lastUpdatedData);
                    Date lastUpdatedServerDateTime = DateUtils.getUTCDate(vehicle.getBatteryRecords().getLastUpdatedDateAndTime());
                    if (((lastUpdatedData.isEmpty())) || (lastUpdatedDBDateTime.before(lastUpdatedServerDateTime))) {

                        if (jsonObject.optJSONObject("temperatureRecords") != null) {
                            interiorTemp = jsonObject.optJSONObject("temperatureRecords").optString("inc_temp");
                        }
                        batteryRecords = vehicle.getBatteryRecords();


                        batteryRecords = vehicle.getBatteryRecords() == null ? fetchBatteryRecords(VIN, username) : vehicle.getBatteryRecords();

                        interiorTemp = interiorTemp == null ? fetchInteriorTemp(VIN, username) : interiorTemp;



                        mDbInstance.updateBatteryTable(batteryRecords, VIN, username, interiorTemp);
                        upDateField(batteryRecords, interiorTemp);
                    } else {

                        if (isAdded()) {
                            fetchBRTempFromDB();

                            upDateField(batteryRecords, interiorTemp);
                        }
                    }
                    updateAppWidgetUI(vehicle);
                } else {
                    // Without usable battery records, the app widgets receive zeroed values.
                    Vehicles vehicle = mDateGson.fromJson(response, Vehicles.class);
                    updateAppWidgetUINobattery(vehicle);
                    if(isAdded()) {
                        fetchBRTempFromDB();

                        upDateField(batteryRecords, interiorTemp);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fetchBRTempFromDB();

            upDateField(batteryRecords, interiorTemp);

        }

        preferences.put(Utils.REFRESH_RUNNING,false);
        mRefreshIcon.clearAnimation();
    }

    /*******************************************************************************
     *  Sends the latest battery records as a local broadcast
     * @param batteryRecords the battery records to send
     */

    private void sendBroadcast(BatteryRecords batteryRecords) {
        Intent lastUpdatedDate = new Intent("LastUpdatedDateBattery");
        lastUpdatedDate.putExtra("lastUpdate",batteryRecords);
        // Other screens listening for LastUpdatedDateBattery receive the records as the lastUpdate
        // extra.
        lastUpdatedDate.putExtra("from", "Homescreen");
        LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(lastUpdatedDate);
    }

    /*******************************************************************************
     *  this is used for setting the Vehicle dialog below the drop-down arrow
     * @param dialog the dialog to set up
     */


    private void setDialog(Dialog dialog) {
        // Android requires the title feature to be requested before setContentView. Callers look
        // up the list view only after this has run.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vehicle_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Places the dialog 20 pixels below the dropdown's bottom edge, for example bottom 120
        // gives y 140, centred horizontally from the top, with background dimming turned off.
        wlp.y = mDropDown.getBottom() + 20;
        window.setAttributes(wlp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /*******************************************************************************
     *  used to set the font
     */
    private void setFont(){
        // Labels and headers use the regular face, while the numbers and values use the bold face.
        Typeface typefaceRegular = Typeface.createFromAsset(mHomeScreenActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mRefreshDate.setTypeface(typefaceRegular);
        mlastTripheader.setTypeface(typefaceRegular);
        mOff.setTypeface(typefaceRegular);
        mOn.setTypeface(typefaceRegular);
        mClimateText.setTypeface(typefaceRegular);
        mPluginStatusheader.setTypeface(typefaceRegular);
        mInteriortempheader.setTypeface(typefaceRegular);
        mQuickTitle.setTypeface(typefaceRegular);
        mStandardTitle.setTypeface(typefaceRegular);
        mTrickleTitle.setTypeface(typefaceRegular);

        Typeface typefaceBold = Typeface.createFromAsset(mHomeScreenActivity.getAssets(), "fonts/nissanprobold-webfont.ttf");
        mMinMilesTextView.setTypeface(typefaceBold);
        mMaxMilesTextView.setTypeface(typefaceBold);

        mPluginStatus.setTypeface(typefaceBold);
        mPluginPercentage.setTypeface(typefaceBold);
        mInteriortemp.setTypeface(typefaceBold);
        mQuickValue.setTypeface(typefaceBold);
        mStandardValue.setTypeface(typefaceBold);
        mTrickleValue.setTypeface(typefaceBold);
    }

    /*******************************************************************************
     * Increments the rate pop-up count; once it passes 2 the count is reset to 0
     * and the rate app dialog from AppUtils.java is shown
     */

    private void showRatePOpUP() {
        int ratePopCount = preferences.getInt(Utils.RATEPOP_COUNT, 0);

        ratePopCount = ratePopCount + 1;
        preferences.putInt(Utils.RATEPOP_COUNT, ratePopCount);
        int ratePopupCount = preferences.getInt(Utils.RATEPOP_COUNT, 0);

        // Example: counts 0, 1 and 2 become 1, 2 and 3, so the third call goes past 2, resets the
        // count and shows the dialog. RATING_NOT_DONE, which okClicked and cancelClicked set,
        // stops the dialog from then on.
        if (ratePopupCount > 2) {
            preferences.putInt(Utils.RATEPOP_COUNT, 0);
            if(!preferences.getBoolean(Utils.RATING_NOT_DONE)){
                if (mHomeScreenActivity != null)
                    AppUtils.showDialogRateApp(mHomeScreenActivity, "", getString(R.string.rate_app), HomeScreenFragmentNew.this);
            }

        }


    }

    /*******************************************************************************
     * Shows the battery records and the last updated date
     * @param batteryRecords the battery records to show
     * @param interiorTemp the interior temperature to show
     * @return the battery percentage
     */
    private float upDateField(BatteryRecords batteryRecords, String interiorTemp) {



        float percentage= 0;

        percentage = populateBatteryRecords(batteryRecords, interiorTemp);

        if(percentage != 0){
            animateCircularProgressBar(percentage);
        }else{
            initCircularProgressBar();
        }


        // The time zone is read again here, so later date formatting uses the saved zone or
        // "default".
        timezone = (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) ? preferences.getString(Utils.TIME_ZONE) : "default";



        // Demo mode always shows the current time as the update time.
        if(AppConstants.isDemoMode){
            String latestData =DateUtils.getDate(AppUtils.getCurrentUTC(),timezone);
            mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date)
            +" "+latestData);
        }else{

            if (batteryRecords != null && batteryRecords.getLastUpdatedDateAndTime() != null && !batteryRecords.getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                String latestData = DateUtils.getDate(batteryRecords.getLastUpdatedDateAndTime(), timezone);

                mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date)
                        + " " + latestData);
            } else {
                mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.not_available));
            }

            // The broadcast is sent only outside demo mode, even when the records are null.
            sendBroadcast(batteryRecords);
        }

        return percentage;




    }

        /**
         * Spins the refresh icon around its centre, 0 to 359 degrees each second, until
         * clearAnimation is called. Meanwhile the date line reads please wait.
         */
        private void startRefreshAnimation(){

            Animation rotateAnimation = new RotateAnimation(0.0f,359.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setDuration(1000);

        mRefreshIcon.startAnimation(rotateAnimation);
        if (ConnectionManager.mContext != null) {
            mRefreshDate.setText( ConnectionManager.mContext.getString(R.string.please_wait));
        } else {
            mRefreshDate.setText("Please wait...");
        }

    }

    /**
     * Keeps each receiver in the list so unregisterWidgetReceivers can remove it.
     * RECEIVER_NOT_EXPORTED stops other apps from delivering to it.
     */
    private void registerWidgetReceiver(BroadcastReceiver receiver, String action) {
        mBaseActivity.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        mWidgetReceivers.add(receiver);
    }

    /**
     * Only receivers that were registered through the list are unregistered, so unregisterReceiver
     * does not meet an unknown one.
     */
    private void unregisterWidgetReceivers() {
        for (BroadcastReceiver receiver : mWidgetReceivers) {
            mBaseActivity.unregisterReceiver(receiver);
        }
        mWidgetReceivers.clear();
    }

    /**
     * Writes the battery summary that the home-screen app widgets read from preferences, then
     * sends a broadcast to each active widget type. With a null vehicle it falls back to the saved
     * nickname and model year and to the held batteryRecords.
     */
    private void updateAppWidgetUI(Vehicles vehicles) {
        unregisterWidgetReceivers();
        BatteryRecords battery;
        if (vehicles != null) {
            preferences.put("nick", vehicles.getNickname());
            preferences.put("modelYear", vehicles.getModelyear());
            battery = vehicles.getBatteryRecords();
        } else {
            preferences.put("nick", preferences.getString(Utils.CAR_NICK_NAME));
            preferences.put("modelYear", preferences.getString(Utils.MODEL_YEAR));
            battery = batteryRecords;
        }
        if (battery != null) {
            int batteryRemainingHour = 0;
            int batteryCapacity = 0;
            if (battery.getBatteryStatus() != null) {
                batteryCapacity = battery.getBatteryStatus().getBatteryCapacity();
                batteryRemainingHour = battery.getBatteryStatus().getBatteryRemainingAmount();
            }
            int percentage;
            // The percentage is rounded up, for example 71 of 96 gives 74. A zero amount or
            // capacity gives 0.
            if (batteryRemainingHour != 0 && batteryCapacity != 0) {
                percentage = (int) Math.ceil((batteryRemainingHour / (float) batteryCapacity) * 100);
                preferences.put("battery", String.valueOf(percentage));
            } else {
                preferences.put("battery", String.valueOf(0));

            }

            int maxRangeAcOn = battery.getCruisingRangeAcOn();
            int maxRangeAcOff = battery.getCruisingRangeAcOff();

            // Ranges are always converted to miles here, whatever the display unit. Example: 80
            // and 90 give 80-90mi, and a 0 on either side becomes --.
            int minRange = AppUtils.converttomiles(maxRangeAcOn);
            int maxRange = AppUtils.converttomiles(maxRangeAcOff);

            String minRangestring = String.valueOf(minRange) + "-";
            String maxRanagestring = String.valueOf(maxRange) + "mi";
            if (minRange == 0)
                minRangestring = "--";
            if (maxRange == 0)
                maxRanagestring = "--";

            preferences.put("distance", minRangestring + maxRanagestring);
            preferences.put("cruisingRangeAcOn", String.valueOf(maxRangeAcOn));
            preferences.put("cruisingRangeAcOff", String.valueOf(maxRangeAcOff));
            preferences.put("pluginState", battery.getPluginState());
            preferences.put("batteryChargingStatus", battery.getBatteryStatus() != null
                    ? battery.getBatteryStatus().getBatteryChargingStatus() : "");

        } else {
            // Without records the distance text is left as it was.
            preferences.put("cruisingRangeAcOn", String.valueOf(0));
            preferences.put("cruisingRangeAcOff", String.valueOf(0));
            preferences.put("pluginState", "");
            preferences.put("batteryChargingStatus", "");
            preferences.put("battery", String.valueOf(0));
        }

        // For each active widget type, a receiver is registered for its action and then a
        // broadcast is sent on that same action.
        if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new BatteryPercentage(), Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_COMPLETED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }

        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            // The climate-off broadcast reuses the charge bundle, with IS_SUCCESS and IS_COMPLETED
            // false.
            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP3WIDGET_LISTENER);
            intent = new Intent(Utils.APP3WIDGET_LISTENER);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new ClimateON(), Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);

            registerWidgetReceiver(new ClimateON(), Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);

            intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new DoorLock(), Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);

        }
        if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new MycarFinder(), Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);
        }

        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
            registerWidgetReceiver(new FourButtonWidget(), Utils.APP4WIDGET_LISTENER);
            Intent intent = new Intent(Utils.APP4WIDGET_LISTENER);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }

    }

    /**
     * Same broadcasts as updateAppWidgetUI, but every battery value is zeroed and the distance
     * shows dashes. A null vehicle leaves the battery preferences untouched.
     */
    private void updateAppWidgetUINobattery(Vehicles vehicles) {
        unregisterWidgetReceivers();
        if (vehicles != null) {
            if (vehicles.getNickname() != null)
                preferences.put("nick", vehicles.getNickname());
            if (vehicles.getModelyear() != null)
                preferences.put("modelYear", vehicles.getModelyear());
            preferences.put("battery", String.valueOf(0));
            preferences.put("cruisingRangeAcOn", String.valueOf(0));
            preferences.put("cruisingRangeAcOff", String.valueOf(0));
            preferences.put("pluginState", "");
            preferences.put("batteryChargingStatus", "");
            preferences.put("battery", String.valueOf(0));
            preferences.put("distance", "--" + "--");
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new BatteryPercentage(), Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_COMPLETED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }


        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            registerWidgetReceiver(new ThreeButtonWidget(), Utils.APP3WIDGET_LISTENER);
            intent = new Intent(Utils.APP3WIDGET_LISTENER);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new ClimateON(), Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);

            registerWidgetReceiver(new ClimateON(), Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);

            intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new DoorLock(), Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);

        }
        if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            registerWidgetReceiver(new MycarFinder(), Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);
        }

        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
            registerWidgetReceiver(new FourButtonWidget(), Utils.APP4WIDGET_LISTENER);
            Intent intent = new Intent(Utils.APP4WIDGET_LISTENER);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }
    }

    /**
     * Stores the subscription text for the VIN. The key parameter receives the username, and a
     * null VIN writes nothing.
     */
    private void updateSubscription(String vin, String key, String currentStauts) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        if (vin != null) {
            databaseHelper.updateVehicleSubscription(vin, key, currentStauts);
        }
    }

    /**
     * Canada forces kilometres and kilograms, and sets Celsius only when no temperature unit is
     * saved. Any other value, including none, is rewritten to United States, with Fahrenheit,
     * miles and pounds filled in only where no unit is saved.
     */
    private void updateUnitAccordingToCountry() {
        String country = preferences.getString(Utils.COUNTRY);
        if (country != null && country.equalsIgnoreCase("Canada")) {

            if (preferences.getString(Utils.TEMPRATURE_UNITS) == null)
                preferences.put(Utils.TEMPRATURE_UNITS, "Celsius");

            preferences.put(Utils.DISTANCE_UNIT, "Kilometers");
            preferences.put(Utils.WEIGHT_UNITS, Utils.KILOGRAM_UNIT);
        } else {
            preferences.put(Utils.COUNTRY, "United States");

            if (preferences.getString(Utils.TEMPRATURE_UNITS) == null)
                preferences.put(Utils.TEMPRATURE_UNITS, "Fahrenheit");

            if (preferences.getString(Utils.DISTANCE_UNIT) == null)
                preferences.put(Utils.DISTANCE_UNIT, "Miles");

            if (preferences.getString(Utils.WEIGHT_UNITS) == null)
                preferences.put(Utils.WEIGHT_UNITS, Utils.LBS_UNIT);
        }
    }

    // Shows any pending remote-command result alert and resets its flag
	private void validateStatus() {

        // Each key works as a pending flag. A value of SUCCESS, in any case, shows its alert and
        // is reset to failure so it shows once. RemoteStatusApi leaves success in these keys when
        // the fragment was not visible to show the alert itself.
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
        if (preferences.getString("CHARGING_STATUS")!=null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS","failure");
        }
        if (preferences.getString("CHARGING_STATUS_FAILED")!=null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED","failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS")!=null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Curfew, speed and boundary alerts take their alert names from the matching _NAME
            // keys.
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
     * Runs when the slide-down animation ends. It reveals the charge columns, slides in the
     * history and add-widget buttons, which keep their end positions because of setFillAfter, and
     * only then makes those two holders clickable.
     */
    private void visibleViews() {
        Animation slideleft = AnimationUtils.loadAnimation(mBaseActivity,
                R.anim.slide_left_to_right);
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
        historyRefreshHolder.setOnClickListener(this);
        refreshWidgetHolder.setOnClickListener(this);
    }

    // Tunes font scale and density per screen xdpi range
    public void adjustFontScale(Configuration configuration) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        WindowManager wm = (WindowManager) mHomeScreenActivity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
            // Ranges are checked in order against the integer xdpi. Exactly 300, 350, 400, 500 or
            // 550 matches none of them and takes the final branch. Example: xdpi 420 on a 1080 by
            // 2340 screen gives font scale 1 and density 400, and on a 1440-wide screen 1.1 and
            // 470.
            if (((int)getResources().getDisplayMetrics().xdpi > 500) && ((int)getResources().getDisplayMetrics().xdpi < 550)) {
             configuration.fontScale = (float) 1.02;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi+33;
         }

         else if((int)getResources().getDisplayMetrics().xdpi > 550){

            configuration.fontScale = (float) 1.04;
            configuration.densityDpi = (int)getResources().getDisplayMetrics().xdpi+36;
        }

        else if(((int)getResources().getDisplayMetrics().xdpi > 400) && ((int)getResources().getDisplayMetrics().xdpi < 500)){
            // Screens 1440 pixels wide or at least 2976 tall also give the ring a 10-pixel left
            // margin. Other screens in this range get no margin.
            if (metrics.widthPixels == 1440 || metrics.heightPixels >= 2976) {
                configuration.fontScale = (float) 1.1;
                configuration.densityDpi = (int) getResources().getDisplayMetrics().xdpi + 50;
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
        // Applies the changed configuration and metrics to this fragment's resources.
        getResources().updateConfiguration(configuration, metrics);


    }

    /**
     * Sends the widget passed in. It first marks the grid not to refresh and sets mPinentered to a
     * fixed five-digit value, which WidgetURLFactory then reads when it builds the request.
     */
    public void callapi(String arg,Serializable object) {
        mPinentered  = "00000";
        if (object != null) {
            try {
                shouldNotRefreshWidgets = true;
                handleWidgetCall(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void runStartRefreshAnimation(HomeScreenFragmentNew homeScreenFragmentNew) {
        homeScreenFragmentNew.startRefreshAnimation();
    }

    public static void runReloadDataFromDB(HomeScreenFragmentNew homeScreenFragmentNew) {
        homeScreenFragmentNew.reloadDataFromDB();
    }

    public static float readUpdatedField(HomeScreenFragmentNew homeScreenFragmentNew, BatteryRecords batteryRecords, String cruisingRangeAcOff) {
        return homeScreenFragmentNew.upDateField(batteryRecords,cruisingRangeAcOff);
    }

    public static ImageView getRefreshIcon(HomeScreenFragmentNew homeScreenFragmentNew) {
        return homeScreenFragmentNew.mRefreshIcon;
    }

    public static String getPluginState(HomeScreenFragmentNew homeScreenFragmentNew) {
        return homeScreenFragmentNew.pluginState;
    }

    /**
     * Yes answer to the rating prompt. It records the app version and RATING_NOT_DONE, which stops
     * later prompts in showRatePOpUP, then starts the in-app review.
     */
    @Override
    public void okClicked() {
        analytics.actionTrackFeedbackPopup(getString(R.string.enjoy_app_msg),
                getString(R.string.button_enjoy_app) + "yes"
                , getString(R.string.customer_feedback), getString(R.string.enjoy_app_msg_selectanswer), getString(R.string.modal_closed), getString(R.string.button_tapped));

        String appversion = null;
        try {
            pInfo = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
            appversion = pInfo.versionName;
            preferences.put(Utils.VERSION_NAME, appversion);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        preferences.put(Utils.RATING_NOT_DONE, true);
        showRateApp();
    }

    /**
     * No answer to the rating prompt. It does the same bookkeeping, then opens ReviewActivity
     * instead of the store review.
     */
    @Override
    public void cancelClicked() {

        analytics.actionTrackFeedbackPopup(getString(R.string.enjoy_app_msg),
                getString(R.string.button_enjoy_app) + "no"
                , getString(R.string.customer_feedback), getString(R.string.enjoy_app_msg_selectanswer), getString(R.string.modal_closed), getString(R.string.button_tapped));

        String appversion = null;
        try {
            pInfo = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
            appversion = pInfo.versionName;
            preferences.put(Utils.VERSION_NAME, appversion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        preferences.put(Utils.RATING_NOT_DONE, true);
        Intent intent = new Intent(mBaseActivity, ReviewActivity.class);
        startActivity(intent);
    }

    /**
     * Acts only while an alert exists. It either opens system settings or falls back to PIN entry
     * with request 120, and onActivityResult treats that result like a widget PIN result.
     */
    @Override
    public void enrollFingerprintDialog(boolean goToSettings) {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            if (goToSettings) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            } else {
                Intent intent = new Intent(mBaseActivity, PinEntryActivity.class);
                intent.setAction("HomeScreen");
                intent.putExtra("extras", "HomeScreenFragmentNew");
                startActivityForResult(intent, 120);
            }
        }
    }

    /**
     * Authentication starts only if the feature is available, the lock screen is secure and the
     * cipher initialises. The dialog, when there is one, is dismissed in every case.
     */
    @Override
    public void handleFingerprintValidationDialog() {

        if (isFingerPrintFeatureAvailable) {
            if (keyguardManager.isKeyguardSecure()) {
                // A key is created before each attempt, and cipherInit then loads it under the
                // same alias.
                createKeyStoreKey();
                boolean cipherInit = cipherInit();
                if (cipherInit) {
                    keyguardManager = (KeyguardManager) mHomeScreenActivity.getSystemService(Context.KEYGUARD_SERVICE);
                    fingerprintManager = (FingerprintManager) mHomeScreenActivity.getSystemService(Context.FINGERPRINT_SERVICE);

                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

                    FingerprintHandler fingerPrintHandler = new FingerprintHandler(mBaseActivity, this);
                    fingerPrintHandler.startAuth(fingerprintManager, cryptoObject);

                }
            }
        }

        if (mAlertDialog != null)
            mAlertDialog.dismiss();
    }

    /**
     * Loads the TorneVio key and sets up an AES/CBC/PKCS7 cipher for encryption, matching the
     * key's parameters. It returns false when the key has been permanently invalidated, as Android
     * does after lock-screen or fingerprint changes. Other failures throw RuntimeException, and
     * keyStore must already come from createKeyStoreKey.
     */
    @TargetApi(23)
    public boolean cipherInit() {

        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES +
                    "/" + KeyProperties.BLOCK_MODE_CBC +
                    "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("TorneVio",
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            //return true if cipher initialization is successful
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            //return false if cipher initialization failed
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Falls back to PIN entry with request 120, whose result onActivityResult handles.
     */
    @Override
    public void handleOkNoFingerPrintAvailable() {
        if (mAlertDialog != null)
            mAlertDialog.dismiss();
        Intent intent = new Intent(mHomeScreenActivity, PinEntryActivity.class);
        startActivityForResult(intent, 120);
    }

    /*
   * Fingerprint functionality ends here
   *
   * */

    public void launchPlayStoreWithAppPackage(Context context, String AppPackageName) {
        // Opens the store listing for the given package as a web link. startActivity throws
        // ActivityNotFoundException when nothing can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppPackageName));
        context.startActivity(intent);
    }

    /**
     * Failure of a manual refresh. Stored data is drawn with isDataFromDB set, so the plug header
     * keeps its last state. The error is then handled by its code and message, and the refresh
     * flag and spinner are cleared last.
     */
    @Override
    public void onAsyncTaskFailure(final APIResponse apiResponse, String screen) {
        AppUtils.dismissProgressDialog();
        validateStatus();
        if (!apiResponse.isSuccess()) {
            isDataFromDB = true;
            fetchBRTempFromDB();
            upDateField(batteryRecords, interiorTemp);
            isDataFromDB = false;
            int status = apiResponse.getErrorCode();
            String failureResponse = apiResponse.getErrorMessage();

            String message;

            // A network message shows a network alert. 401 either forces an update or ends the
            // session with a toast and the login screen. 2001 opens the SVL home screen, 1000 and
            // 1002 log out, 1008 shows a congratulations alert, and anything else shows an error.
            if (isAdded() && (failureResponse.equalsIgnoreCase(TorneVioApplication.getContext().getResources().getString(R.string.network_alert_message)))) {
                if (ConnectionManager.mContext != null) {
                    AppUtils.showNetworkAlert(ConnectionManager.mContext, failureResponse);
                }

            } else if (status == 401) {
                if (failureResponse.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                } else {

                    AppConstants.isFirstTimeLogin = true;
                    // Show Session Expired Toast Message
                    if (ConnectionManager.mContext != null) {
                        Toast.makeText(ConnectionManager.mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                    }
                    mBaseActivity.navigateToLoginScreen();

                }
            } else if (status == 2001) {
                Utils.setShouldHideDrawerLayout(true);
                ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                mBaseActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
            } else if ((status == 1000) || (status == 1002)) {
                mBaseActivity.new LogoutTask().execute();
            } else if (status == 500) {
                message = failureResponse;
                AppUtils.showAPIError(mBaseActivity, message);
            } else if (status == 1008) {
                message = failureResponse;
                AppUtils.showCommonAlertCongrats(mBaseActivity, message, "home");
            } else {
                message = failureResponse;
                AppUtils.showAPIError(mHomeScreenActivity, message);
            }
        }

        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            preferences.put(Utils.REFRESH_RUNNING, false);
            mRefreshIcon.clearAnimation();
        }
        // Whatever the outcome, a missing or pre-2018 model year, or telematics or enrollment set
        // to something other than Y, shows the widget_expiry alert.
        if ((preferences.getString(Utils.MODEL_YEAR) == null) || (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) < 2018) || ((preferences.getString("telematicsenabled") != null) && (!preferences.getString("telematicsenabled").equalsIgnoreCase("Y"))) || ((preferences.getString(Utils.CUSTOMER_ENROLLED) != null) && (!preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")))) {
            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
        }
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse apiResponse, String screen) {

    }

    /**
     * Failure of the automatic refresh. It works like onAsyncTaskFailure, but it accepts a null
     * response, stays silent for codes it does not list, and skips logout while the activity is
     * finishing.
     */
    @Override
    public void onAsyncAutoRefreshTaskFailure(APIResponse apiResponse, String screen) {
        AppUtils.dismissProgressDialog();
        validateStatus();
        preferences = SecurePreferences.getInstance(getActivity());
        if (apiResponse != null && !apiResponse.isSuccess()) {
            isDataFromDB = true;
            fetchBRTempFromDB();
            upDateField(batteryRecords, interiorTemp);
            isDataFromDB = false;
            int status = apiResponse.getErrorCode();
            String failureResponse = apiResponse.getErrorMessage();
            String message;
            if (isAdded() && (failureResponse.equalsIgnoreCase(TorneVioApplication.getContext().getResources().getString(R.string.network_alert_message)))) {
                if (ConnectionManager.mContext != null) {
                    AppUtils.showNetworkAlert(ConnectionManager.mContext, failureResponse);
                }
            } else if (status == 401) {
                if (failureResponse.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                } else {
                    AppConstants.isFirstTimeLogin = true;
                    // Show Session Expired Toast Message
                    if (ConnectionManager.mContext != null) {
                        Toast.makeText(ConnectionManager.mContext, "Session Expired", Toast.LENGTH_SHORT).show();
                    }
                    mBaseActivity.navigateToLoginScreen();

                }
            } else if (status == 2001) {
                Utils.setShouldHideDrawerLayout(true);
                ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                mBaseActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
            } else if ((status == 1000) || (status == 1002)) {
                if (!mHomeScreenActivity.isFinishing())
                    mBaseActivity.new LogoutTask().execute();
            } else if (status == 1008) {
                message = failureResponse;

                AppUtils.showCommonAlertCongrats(mBaseActivity, message, "home");
            }
        }
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            preferences.put(Utils.REFRESH_RUNNING, false);
            mRefreshIcon.clearAnimation();
        }
        if ((preferences.getString(Utils.MODEL_YEAR) == null) || (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) < 2018) || ((preferences.getString("telematicsenabled") != null) && (!preferences.getString("telematicsenabled").equalsIgnoreCase("Y"))) || ((preferences.getString(Utils.CUSTOMER_ENROLLED) != null) && (!preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")))) {
            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
        }
    }

    @Override
    public void onAsyncAutoRefreshTaskFailureOff(APIResponse apiResponse, String screen) {

    }

    /**
     * Success of the automatic refresh, ignored while a vehicle switch is pending. An empty body
     * draws stored data again. Otherwise the wearable is asked to refresh and saveResponseRefresh
     * saves and shows the body.
     */
    @Override
    public void onAsyncAutoRefreshTaskSuccess(APIResponse apiResponse, String screen) {
        String pinEnteredBy = preferences.getString(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED");
        if (isAdded() && mBaseActivity != null)
            validateStatus();
        if (apiResponse != null && apiResponse.isSuccess() && !AppUtils.isChangeVehicleEnabled) {
            // Evaluated as (not usePin and stored value "null") or stored value empty. In either
            // case the entered PIN is saved under the user's _PIN_ENTERED key.
            if ((!usePIN.equalsIgnoreCase("usePin")) && (preferences != null) && ("null".equalsIgnoreCase(pinEnteredBy)) || ("".equalsIgnoreCase(pinEnteredBy)))
                preferences.put(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED", mPinentered);

            if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                preferences.put(Utils.REFRESH_RUNNING, false);
                mRefreshIcon.clearAnimation();
            }
            if (apiResponse.getResponseValue().isEmpty()) {
                isDataFromDB = true;
                batteryRecords = fetchBatteryRecords(VIN, username);
                interiorTemp = fetchInteriorTemp(VIN, username);
                upDateField(batteryRecords, interiorTemp);
                isDataFromDB = false;
            } else {
                ((TorneVioApplication) mBaseActivity.getApplicationContext()).sendMessageToWear(WearableServiceUtils.REQUEST_BATTERY_REFRESH, WearableServiceUtils.EMPTY_STRING);
                saveResponseRefresh(apiResponse.getResponseValue());
            }


        }
        if ((preferences.getString(Utils.MODEL_YEAR) == null) || (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) < 2018) || ((preferences.getString("telematicsenabled") != null) && (!preferences.getString("telematicsenabled").equalsIgnoreCase("Y"))) || ((preferences.getString(Utils.CUSTOMER_ENROLLED) != null) && (!preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")))) {
            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
        }
    }

    @Override
    public void onAsyncAutoRefreshTaskSuccessOff(APIResponse apiResponse, String screen) {

    }

    /**
     * Handles results of screens started here by request code: 131 is the settings page, 100 is
     * SendToCar, 120 is PIN entry, 500 is PIN entry after a PIN error, and pinAndPassword is
     * onboarding.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        preferences = SecurePreferences.getInstance(mHomeScreenActivity);
        preferences = SecurePreferences.getInstance(getActivity());
        // onClick stops the spinner before it dispatches a tile, so a refresh still marked as
        // running gets its spinner back here.
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            startRefreshAnimation();
        }
        // The settings page can change the selected widgets, so the table and grid are rebuilt and
        // the car slides in again.
        if (requestCode == 131) {
            refreshWidgetTable(modelYear, VIN);
            animateCar();
        }
        // An OK result carries the PIN in result and, optionally, the screen name. A Widget in
        // viewdetail is then sent through handleWidgetCall with the grid kept from refreshing.
        if ((requestCode == 100 || requestCode == 123 || requestCode == 120 || requestCode == 121)
                && intent != null && resultCode == Activity.RESULT_OK) {
            mPinentered = intent.getStringExtra("result");
            if (intent.getStringExtra("screen") != null && intent.getStringExtra("screen") != null) {
                usePIN = intent.getStringExtra("screen");
            } else {
                usePIN = "";
            }
            try {
                if (intent.getExtras().get("viewdetail") != null) {
                    shouldNotRefreshWidgets = true;
                    handleWidgetCall(intent.getExtras().get("viewdetail"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 500 && intent != null && resultCode == Activity.RESULT_OK) {
            // After PIN entry for a PIN error, SendToCar opens again with the PIN and the widget.
            // batteryLevel and batteryRange are passed as its position extras.
            mPinentered = intent.getStringExtra("result");
            if (intent.getStringExtra("screen") != null && intent.getStringExtra("screen") != null) {
                usePIN = intent.getStringExtra("screen");
            } else {
                usePIN = "";
            }
            shouldNotRefreshWidgets = true;
            Intent intentReturn = new Intent(getActivity(), SendToCar.class);
            intentReturn.putExtra("btnOnPositionX", batteryLevel);
            intentReturn.putExtra("btnOnPositionY", batteryRange);
            intentReturn.putExtra("ScreenName", "HomeScreenNewPIN");
            intentReturn.putExtra("pin", mPinentered);
            intentReturn.putExtra("viewdetail", (Serializable) intent.getExtras().get("viewdetail"));
            startActivityForResult(intentReturn, 100);

        } else if (requestCode == newPINSetupCode && requestCode != pinAndPassword && resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                return;
            }
            shouldNotRefreshWidgets = true;
            mPinentered = intent.getStringExtra("result");
            Intent intentReturn = new Intent(getActivity(), SendToCar.class);
            intentReturn.putExtra("btnOnPositionX", batteryLevel);
            intentReturn.putExtra("btnOnPositionY", batteryRange);
            intentReturn.putExtra("ScreenName", "HomeScreenNewPIN");
            intentReturn.putExtra("result", mPinentered);
            intentReturn.putExtra("viewdetail", (Serializable) intent.getExtras().get("viewdetail"));
            startActivityForResult(intentReturn, 100);

        } else if (requestCode == pinAndPassword && resultCode == Activity.RESULT_OK) {
            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(true);
            // Onboarding finished with its PIN and password step. The congratulations screen
            // receives the login, PIN and password.
            CongratulationsScreen fragment = new CongratulationsScreen();
            Bundle args = new Bundle();
            args.putString("from", "HomeScreen");
            args.putString("Login", response);
            args.putString("pin", pin);
            args.putString("password", password);

            fragment.setArguments(args);
            mHomeScreenActivity.setFragment(fragment, "CongratulationsScreen");
        }
    }

    /**
     * Success of a manual refresh, ignored while a vehicle switch is pending. A non-empty body
     * goes to the wearable and to saveResponseRefresh. An empty body draws stored data and shows
     * the vehicle-unreachable alert, and a failed response shows the same alert.
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse response, String tag) {

        String storedPin = preferences.getString(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED");
        if (isAdded() && mBaseActivity != null) {
            validateStatus();
        }

        if (response != null && response.isSuccess()) {
            if (!AppUtils.isChangeVehicleEnabled) {
                // Same PIN-saving rule as in onAsyncAutoRefreshTaskSuccess: a stored "null"
                // outside the usePin flow, or an empty stored value, is replaced by mPinentered.
                if (!usePIN.equalsIgnoreCase("usePin") && preferences != null && "null".equalsIgnoreCase(storedPin) || "".equalsIgnoreCase(storedPin)) {
                    preferences.put(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED", mPinentered);
                }

                if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                    preferences.put(Utils.REFRESH_RUNNING, false);
                    mRefreshIcon.clearAnimation();
                }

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
                    AppUtils.showAPIError(mBaseActivity, "Unable to reach your vehicle. Make sure the vehicle is located in a good cellular reception area and try again. Call 1-800-555-0100, if the problem persists.");
                }
            }
        } else {
            AppUtils.showAPIError(mBaseActivity, "Unable to reach your vehicle. Make sure the vehicle is located in a good cellular reception area and try again. Call 1-800-555-0100, if the problem persists.");
        }

        if ((preferences.getString(Utils.MODEL_YEAR) == null || Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) < 2018)
                || ((preferences.getString("telematicsenabled") != null && !preferences.getString(("telematicsenabled")).equalsIgnoreCase("Y"))
                || ((preferences.getString(Utils.CUSTOMER_ENROLLED) != null && !preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))))) {
            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
        }
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String tag) {
    }

    /**
     * The host must be a HomeScreenActivity, or the cast throws ClassCastException. Its font scale
     * is adjusted before the display metrics used for the layout choice are captured.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHomeScreenActivity = (HomeScreenActivity) context;
        mHomeScreenActivity.adjustFontScale(context.getResources().getConfiguration());
        displayMetrics = getResources().getDisplayMetrics();
    }

    /**
     * Handles clicks by view id for the refresh icon, the title and dropdown, the widget tiles,
     * and the two bottom holders.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_icon:
                // REFRESH_RUNNING blocks a second refresh while one is running, including one that
                // onStart started.
                if (!preferences.getBoolean(Utils.REFRESH_RUNNING)) {


                    startRefreshAnimation();
                    preferences.put(Utils.REFRESH_RUNNING, true);
                    // Demo mode draws a fixed vehicle response after 5 seconds instead of calling
                    // the server, then clears the flag and the spinner.
                    if (AppConstants.isDemoMode) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject json = new JSONObject("{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}");

                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    final Gson gson = gsonBuilder.create();
                                    Vehicles vehicles = gson.fromJson("{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}", Vehicles.class);
                                    readUpdatedField(HomeScreenFragmentNew.this, vehicles.getBatteryRecords(), (json.optJSONObject("temperatureRecords")).optString("inc_temp"));

                                    preferences.put(Utils.REFRESH_RUNNING, false);
                                    getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 5 * 1000);
                    } else {
                        String activity = WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH;
                        if (ConnectionManager.mContext != null) {
                            // The task receives this fragment as its handler and the
                            // vehicle-details path. Without a ConnectionManager context, no
                            // request is started.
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
                // The picker opens only while the side menu is not enabled, and only when the
                // device is online or in demo mode.
                if (!mBaseActivity.isHambergerMenuEnabled()) {

                    if (((ConnectionManager.mContext != null && tornevio.cts.com.nissanlibrary.Connectivity.Utility.AppUtils.isOnline(ConnectionManager.mContext))) || AppConstants.isDemoMode) {
                        loadMyVehicleList();
                    } else AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                }
                break;

            case R.id.grid_item:
                // The spinner is stopped but REFRESH_RUNNING stays set, so later callbacks can
                // start the spinner again.
                if (preferences.getBoolean(Utils.REFRESH_RUNNING)){
                    mRefreshIcon.clearAnimation();
                }
                selectedView = v;
                // The description is set again to the widget's name, so handleWidgetCall can find
                // this view.
                v.setContentDescription(((Widget) v.getTag()).getWidgetName());
                handleWidgetExecution(v);
                break;
            case R.id.refresh_holder:
                preferences.put(Utils.IS_NAVIGATION_OPEN, true);
                analytics.actionTrackeventsmall(getActivity().getResources().getString(R.string.homescreen), getActivity().getResources().getString(R.string.button_hs_add), getActivity().getResources().getString(R.string.add_small), getActivity().getResources().getString(R.string.button_tapped));
                // Uses the same request 131 as the Add tile, so the grid is rebuilt on return.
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

    /**
     * For English, the new configuration is reset to defaults and not passed on. For French it is
     * passed to super. Any other language is ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       String language= preferences.getString(Utils.LANGUAGE);
        if(language.equalsIgnoreCase("English")){
            newConfig.setToDefaults();

        } else if(language.equalsIgnoreCase("French")){
            super.onConfigurationChanged(newConfig);
        }

    }

    /**
     * Builds the screen. It picks a layout, reads the arguments and saved state, binds views, and
     * schedules the delayed data load, onboarding and the wearable service start.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The larger layout is for displays 1440 pixels wide or at least 2976 tall. Example: 1080
        // by 2340 gets activity_home, while 1440 by 3200 and 1080 by 3000 get activity_home_new.
        if (displayMetrics.widthPixels != 1440 && displayMetrics.heightPixels < 2976) {
            view = inflater.inflate(R.layout.activity_home, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_home_new, container, false);
        }

        analytics = new AnalyticsData(getActivity());
        connectionManager = ConnectionManager.getInstance(mHomeScreenActivity);
        preferences = SecurePreferences.getInstance(getActivity());
        // Arguments carry the login JSON, the SVL flag, the PIN and the password. The JSON is also
        // stored on the application and, in demo mode, kept as demoModeResponse.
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
        // Saves the current time under LAST_UPDATED_TIME in display format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String formattedDate = sdf.format(new Date());
        preferences.put(Utils.LAST_UPDATED_TIME, Utils.getDisplayDateFormat(formattedDate));
        // In demo mode the VIN is the first vehicle of the demo login. A JSON error leaves the VIN
        // unchanged.
        if (AppConstants.isDemoMode) {
            username = AppConstants.username;
            try {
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
                // An appLink argument replaces the VIN and starts ChangeDefaultVehicleTask two
                // seconds later.
                if(getArguments().getString("appLink") != null)
                {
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
        // DEMO_MODE_VIN is set to the current VIN in both modes.
        AppConstants.DEMO_MODE_VIN = VIN;
        imageMap = AppUtils.populateImageViewInHome(mHomeScreenActivity);
        // The title and dropdown belong to the activity's app bar, so they are looked up on the
        // activity, not in this layout.
        mTitle = (TextView) mBaseActivity.findViewById(R.id.title);
        mDropDown = (ImageView) mBaseActivity.findViewById(R.id.dropdown);
        // Units must be settled before the first draw reads them.
        updateUnitAccordingToCountry();
        Calendar now = Calendar.getInstance();
        System.out.println("Current time => " + now.getTime());

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String formatted = format.format(now.getTime());

        initViews();
        populateCARName();
        checkVehicleImage(modelYear);
        initCircularProgressBar();

        // A one-element array lets the anonymous listener write the height, since Java captures
        // only effectively final locals.
        final int[] totalHeight = {0};
        mGridLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // called after layout, once the grid's height is known
                    @Override
                    public void onGlobalLayout() {

                        totalHeight[0] = mGridLayout.getHeight();
                        int height = mBaseActivity.getScreenResolutions().get("height");
                        setOvalHeight(HomeScreenFragmentNew.this, height - totalHeight[0]);
                    }
                });

        // Hide/show Vehicle control and History by model year
        if (modelYear != null && !modelYear.equalsIgnoreCase("null")) {

            // Below 2016, history, map and vehicle control are hidden. 2016 and 2017 hide history
            // and vehicle control. 2018 and later show both.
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
        leftSlide.setFillAfter(true);
        slider.startAnimation(leftSlide);
        // When the slide ends, visibleViews reveals the columns and enables the bottom buttons.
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

        // The delayed load runs after 1710 ms and is skipped while a widget navigation is pending,
        // which handleAppWidgetAction in onResume handles. Any exception inside is caught and
        // logged.
        if (!preferences.getBoolean(Utils.ALLOW_WIDGET_NAVIGATION, false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        checkvehiclemodel(modelYear);



                        runReloadDataFromDB(HomeScreenFragmentNew.this);

                        callInitOnCreate(HomeScreenFragmentNew.this);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 57 * 30);
        }

        // This local preferences hides the field. First login opens onboarding once, with the PIN
        // and password step when both came in the arguments.
        SecurePreferences preferences = SecurePreferences.getInstance(mBaseActivity);
        if (preferences.getString(Utils.USER_FIRST_LOGIN) != null && preferences.getString(Utils.USER_FIRST_LOGIN).equalsIgnoreCase("true") && !preferences.getBoolean(preferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING)) {
            Bundle extras = new Bundle();
            Intent intent = new Intent(getActivity(), OnBoardingActivity.class);
            if (pin != null && !pin.isEmpty() && password != null && !password.isEmpty()) {
                extras.putString("showPinAndPasswordScreen", "Yes");
                intent.putExtras(extras);
                startActivityForResult(intent, pinAndPassword);
            } else {
                startActivity(intent);
            }
            this.preferences.put(Utils.USER_FIRST_LOGIN, "false");
        }
        setFont();
        vehicleList = getVehicleList(username);
        // Outside demo mode, the wearable service starts with IsFromEmptyVin set to wearLogin.
        if (!AppConstants.isDemoMode) {
            Intent intent = new Intent(mBaseActivity, WearableServicePhone.class);
            intent.putExtra("IsFromEmptyVin", "wearLogin");
            mBaseActivity.startService(intent);
        }

        try {
            pInfo = mBaseActivity.getPackageManager().getPackageInfo(mBaseActivity.getPackageName(), 0);
        } catch (Exception e) {


        }
        return view;

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

    }

    /**
     * Removes the app widget receivers, restores the app bar background, hides the dropdown and
     * ends any refresh still marked as running.
     */
    @Override
    public void onDestroy() {
        unregisterWidgetReceivers();
        super.onDestroy();
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.provideAppBarBackground();
        if (mDropDown != null)
            mDropDown.setVisibility(View.GONE);
        preferences = SecurePreferences.getInstance(getActivity());
        if (preferences != null) {
            if (Utils.REFRESH_RUNNING != null && preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                preferences.put(Utils.REFRESH_RUNNING, false);
                if (null != mRefreshIcon)
                    mRefreshIcon.clearAnimation();
            }
        }
    }

    @Override
    public void onFingerprintError() {

    }

    /**
     * Records the failed outcome for later checks.
     */
    @Override
    public void onFingerprintFailure() {
        isFingerprintSuccess = false;
    }

    /**
     * Records success and reads the saved PIN into userPin.
     */
    @Override
    public void onFingerprintSuccess() {
        isFingerprintSuccess = true;
        userPin = preferences.getString(Utils.PIN_ENTERED);
    }

    /**
     * Stops listening for battery updates from other screens, and onResume registers the listener
     * again. An IllegalArgumentException from unregistering the four-button receiver is caught and
     * logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mBaseActivity).unregisterReceiver(messageHome);
        try {
            mBaseActivity.unregisterReceiver(new FourButtonWidget());

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles any app widget request first, then updates the date line, reloads stored records,
     * registers the battery listener again and rebuilds the grid unless a command is in flight.
     */
    @Override
    public void onResume() {
        handleAppWidgetAction();
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            startRefreshAnimation();
        } else {
            mRefreshIcon.clearAnimation();
            if (!AppConstants.isDemoMode) {
                if (VIN != null && username != null) {
                    String lastUpdatedDate = (DatabaseHelper.getDBInstance(mBaseActivity)).queryLastUpdatedDate(VIN, username);

                    // Empty text and the text 0 count as no date.
                    if (!lastUpdatedDate.isEmpty() && !lastUpdatedDate.equalsIgnoreCase("0")) {
                        String date = DateUtils.getDate(lastUpdatedDate, timezone);
                        mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);
                    } else {
                        mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.not_available));

                    }
                } else {
                    mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.not_available));
                }
            } else {
                String date = DateUtils.getDate(AppUtils.getCurrentUTC(), timezone);
                mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);
            }
        }


        try {
            if (VIN != null && username != null) {
                batteryRecords = fetchBatteryRecords(VIN, username);
                interiorTemp = fetchInteriorTemp(VIN, username);
            } else {
                batteryRecords = fetchBatteryRecords(preferences.getString(Utils.USER_VIN), preferences.getString(Utils.USER_NAME));
                interiorTemp = fetchInteriorTemp(preferences.getString(Utils.USER_VIN), preferences.getString(Utils.USER_NAME));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored records are drawn again after 1.5 seconds, and only when a non-zero percentage
        // was shown before.
        if (batteryRecords != null && interiorTemp != null && progress != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    float updatedPercentage = populateBatteryRecords(batteryRecords, interiorTemp);

                    animateCircularProgressBar(updatedPercentage);

                }
            }, 1500);
        }


        preferences = SecurePreferences.getInstance(getActivity());

        mHomeScreenActivity.setTransparentAppbar();
        super.onResume();


        mBaseActivity = (BaseActivity) getActivity();
        LocalBroadcastManager.getInstance(mBaseActivity).registerReceiver(messageHome, new IntentFilter("LastUpdatedDateBattery"));
        SQLiteDatabase.loadLibs(mHomeScreenActivity);

        if (DatabaseHelper.getDBInstance(mHomeScreenActivity).getVehicleCount(username) > 1) {

            mDropDown.setVisibility(View.VISIBLE);
            mDropDown.setOnClickListener(this);
        } else {
            mDropDown.setVisibility(View.GONE);
        }


        // After a settings change the records are drawn again so new units appear.
        if (Utils.isSettingsChanged) {


            populateBatteryRecords(batteryRecords, interiorTemp);

        }
        if (((TorneVioApplication) mBaseActivity.getApplicationContext()).isDefaultVehicleChanged()) {
            VIN = preferences.getString(Utils.USER_VIN);
        }
        // shouldNotRefreshWidgets is true while a command sent through SendToCar is in flight.
        // ActionableWidgetTask clears it when the command returns.
        if (!shouldNotRefreshWidgets)
            refreshWidgetTable(modelYear, VIN);


        // The date is re-rendered only when the saved time zone differs from the one last shown.
        // Storing it in timezone afterwards means this runs once per change. It is skipped while
        // no battery records are held.
        if (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) {
            if (timezone != null && batteryRecords != null)
                if (!timezone.equalsIgnoreCase(preferences.getString(Utils.TIME_ZONE))) {
                    String updatedDate = DateUtils.getDate(batteryRecords.getLastUpdatedDateAndTime(), preferences.getString(Utils.TIME_ZONE));
                    mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + updatedDate);
                    timezone = preferences.getString(Utils.TIME_ZONE);
                }
        }
        if (Utils.isShouldHideDrawerLayout()) {
            mBaseActivity.hideDrawerLayoutIfVisible();
        }

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Starts an automatic refresh two seconds after start, unless the fragment is coming back from
     * a screen it opened. Paths that open screens mark this by setting IS_NAVIGATION_OPEN before
     * leaving. The flag is cleared right after the check, also when an exception is caught.
     */
    @Override
    public void onStart() {
        super.onStart();

        try {
            if (!preferences.getBoolean(Utils.IS_NAVIGATION_OPEN)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again after the delay, so a manual refresh started in the
                        // meantime is not doubled.
                        if (!preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                            runStartRefreshAnimation(HomeScreenFragmentNew.this);

                            preferences.put(Utils.REFRESH_RUNNING, true);


                            if (AppConstants.isDemoMode) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String dummyResponse = "{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}";
                                            JSONObject response = new JSONObject(dummyResponse);


                                            String vehicleResponse = "{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}";


                                            Vehicles veh = new GsonBuilder().create().fromJson(vehicleResponse, Vehicles.class);

                                            JSONObject temperatureResponse = response.optJSONObject("temperatureRecords");
                                            String temperature = temperatureResponse.optString("inc_temp");

                                            readUpdatedField(HomeScreenFragmentNew.this, veh.getBatteryRecords(), temperature);
                                            preferences.put(Utils.REFRESH_RUNNING, false);
                                            getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }, 5000);
                            } else {
                                // ALLOW_WIDGET_NAVIGATION is cleared before the network refresh
                                // starts.
                                preferences.put(Utils.ALLOW_WIDGET_NAVIGATION, false);
                                String uri = WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH;
                                if (ConnectionManager.mContext != null) {


                                    autoRefreshTask = new HomeScreenAutorefreshTask(HomeScreenFragmentNew.this,
                                            ConnectionManager.mContext, uri);
                                    autoRefreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



                                }
                            }
                            // Track event when user taps Update (top header)
                            if (ConnectionManager.mContext != null) {
                                analytics.actionTrackeventstatus(ConnectionManager.mContext.getString(R.string.homescreen),
                                        ConnectionManager.mContext.getString(R.string.button_hs_update_top),
                                        ConnectionManager.mContext.getString(R.string.update_home),
                                        ConnectionManager.mContext.getString(R.string.plugged_in_update_) + getPluginState(HomeScreenFragmentNew.this),
                                        ConnectionManager.mContext.getString(R.string.button_tapped));


                            }

                        }
                    }
                }, 2000);
            }
            preferences.put(Utils.IS_NAVIGATION_OPEN, false);
        } catch (Exception e) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, false);
            e.printStackTrace();
        }
    }

    /**
     * Hides the dropdown. onResume shows it again when more than one vehicle is stored.
     */
    @Override
    public void onStop() {
        super.onStop();
        mDropDown.setVisibility(View.GONE);
    }

    /**
     * Requests review info from the Play review API. Success also clears the show-rate-dialog
     * preference, and both outcomes go to onReviewInfoReceived, which falls back to the store page
     * on failure.
     */
    public void showRateApp() {
        reviewManager = ReviewManagerFactory.create(getContext());
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                preferences.put(TorneVioApplication.getContext().getString(R.string.key_show_dialog_rate_app),false);
            }
            onReviewInfoReceived(task);
        });
        request.addOnFailureListener(e -> onReviewRequestFailed(e));
    }

    /**
     * Async task that applies the customer's changed default vehicle to the home screen
     * This task runs the change-default-vehicle request on a background thread. It can only be
     * created from inside this fragment.
     */
    public class ChangeDefaultVehicleTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private ChangeDefaultVehicleTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows a progress dialog, which onPostExecute dismisses once a result arrives.
            AppUtils.displayProgressDialog(getHomeScreenActivity(HomeScreenFragmentNew.this));
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Sends the switch request for the current VIN on the background thread.
            return mBatteryStatusManager.changeDeafaultVehicleRequest(VIN);

        }

        @Override
        public void onPostExecute(APIResponse result) {
            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setDefaultVehicleChanged(false);
            // The switch flags are cleared first, so refresh callbacks stop being ignored, and any
            // running refresh spinner is stopped.
            AppUtils.isChangeVehicleEnabled = false;
            if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                preferences.put(Utils.REFRESH_RUNNING, false);
                mRefreshIcon.clearAnimation();
            }

            Gson gson = new GsonBuilder().create();
            if (result != null) {
                if (result.isSuccess()) {
                    // An empty success body logs out when the switch came from an appLink.
                    // Otherwise stored data is drawn.
                    if (result.getResponseValue().isEmpty()) {
                        if (arguments != null && arguments.getString("appLink") != null) {
                            mBaseActivity.new LogoutTask().execute();
                        } else {
                            checkvehiclemodel(modelYear);
                            setLastUpdatedDate();
                            float batteryPercent = populateBatteryRecords(getBatteryRecords(HomeScreenFragmentNew.this), interiorTemp);
                            if (batteryPercent != 0) {
                                animateCircularProgressBar(batteryPercent);
                            }
                        }


                    } else {
                        // A body is parsed as a login response. Its first vehicle becomes the
                        // default and is sent to the app widgets.
                        LoginResponse loginResponse = gson.fromJson(result.getResponseValue(), LoginResponse.class);
                        mVehicle = loginResponse.getVehicles().get(0);
                        updateAppWidgetUI(mVehicle);
                        ((TorneVioApplication) mBaseActivity.getApplicationContext()).setmDefaultVehicle(mVehicle);

                        // Vehicles with these SVL statuses open SVLFragment with the response
                        // instead of the home data.
                        if (mVehicle.getSvlStatus() != null && (mVehicle.getSvlStatus().equalsIgnoreCase("SVL_IN_PROGRESS") || mVehicle.getSvlStatus().equalsIgnoreCase("STOLEN_NONRECOVERED"))) {
                            preferences.put("svlEnabled", mVehicle.getUvi());
                            ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(true);
                            Bundle bundle = new Bundle();

                            bundle.putString("Login", result.getResponseValue());
                            Fragment fragment = new SVLFragment();
                            fragment.setArguments(bundle);
                            getHomeScreenActivity(HomeScreenFragmentNew.this).setFragment(fragment, "");
                        } else if (mVehicle != null && mVehicle.getModelyear() != null && Integer.parseInt(mVehicle.getModelyear()) < 2018
                                && !mVehicle.getEnrollmentCompleted() && mVehicle.getPinAndPassword() != null) {

                            ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(false);
                            // Before 2018, with enrollment not completed, a vehicle that carries
                            // both a PIN and a password opens the congratulations screen with
                            // them.
                            if (mVehicle.getPinAndPassword().getPin() != null && !mVehicle.getPinAndPassword().getPin().isEmpty()
                                    && mVehicle.getPinAndPassword().getPassword() != null && !mVehicle.getPinAndPassword().getPassword().isEmpty()) {
                                ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(true);
                                preferences.put(Utils.USER_VIN, VIN);
                                preferences.put("enrollmentNotCompleted", mVehicle.getUvi());

                                Bundle bundle = new Bundle();
                                bundle.putString("from", "HomeScreen");
                                bundle.putString("Login", result.getResponseValue().toString());
                                bundle.putString("pin", mVehicle.getPinAndPassword().getPin());
                                bundle.putString("password", mVehicle.getPinAndPassword().getPassword());
                                Fragment f1 = new CongratulationsScreen();
                                f1.setArguments(bundle);
                                getHomeScreenActivity(HomeScreenFragmentNew.this).setFragment(f1, "CongratulationsScreen");
                            }

                        } else {
                            // Normal case: the pending enrollment mark is cleared and the
                            // vehicle's records are drawn, falling back to stored ones.
                            preferences.put("enrollmentNotCompleted", "");

                            ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(false);
                            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(false);

                            batteryRecords = mVehicle.getBatteryRecords();

                            interiorTempRecords = mVehicle.getInteriorTempRecords();

                            // fall back on the stored battery records when the vehicle sent none or an abnormal reading
                            if (getBatteryRecords(HomeScreenFragmentNew.this) == null || (getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult() != null && getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL"))) {

                                batteryRecords = fetchBatteryRecords(VIN, username);

                            }

                            if (interiorTempRecords == null) {

                                String inctemp = fetchInteriorTemp(VIN, username);
                                interiorTemp = inctemp;

                            } else {

                                interiorTemp = interiorTempRecords.getInc_temp();

                            }

                            float batteryPercent = populateBatteryRecords(getBatteryRecords(HomeScreenFragmentNew.this), interiorTemp);
                            if (batteryPercent != 0) {
                                animateCircularProgressBar(batteryPercent);
                            }
                            checkvehiclemodel(modelYear);

                            SQLiteDatabase.loadLibs(getHomeScreenActivity(HomeScreenFragmentNew.this));
                            DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(getHomeScreenActivity(HomeScreenFragmentNew.this));

                            // Records are written only when valid. 2018 and later models are
                            // written with the temperature when there is one, older models without
                            // it, and invalid records are not written.
                            if (Integer.parseInt(modelYear) >= 2018 || getBatteryRecords(HomeScreenFragmentNew.this) == null || getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult() == null || getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                                if (getBatteryRecords(HomeScreenFragmentNew.this) != null && getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult() != null && !getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                                    if (interiorTempRecords != null) {
                                        databaseHelper.updateBatteryTable(getBatteryRecords(HomeScreenFragmentNew.this), VIN, username, interiorTempRecords.getInc_temp());
                                    } else {
                                        databaseHelper.updateBatteryTable(getBatteryRecords(HomeScreenFragmentNew.this), VIN, username, null);
                                    }
                                }
                            } else {
                                databaseHelper.updateBatteryTable(getBatteryRecords(HomeScreenFragmentNew.this), VIN, username, null);
                            }

                            checkvehiclemodel(modelYear);
                            if (batteryPercent != 0) {
                                animateCircularProgressBar(batteryPercent);
                            }

                            // Date line: not available when nothing has a date, otherwise the
                            // record's date in the current time zone. The text 0 also reads not
                            // available.
                            if (lastUpdatedDateTime == null && (getBatteryRecords(HomeScreenFragmentNew.this) == null || getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime() == null)) {

                                if (HomeScreenFragmentNew.this.isAdded()) {
                                    mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.not_available));
                                }
                            } else if (getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime() != null && !getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                                String lastupdateDate = DateUtils.getDate(getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime(), getTimezone(HomeScreenFragmentNew.this));

                                if (HomeScreenFragmentNew.this.isAdded()) {
                                    mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + lastupdateDate);
                                }
                            } else {
                                mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.not_available));

                            }
                        }
                    }

                    getLogTag();

                    // After success, with or without a body, the grid is rebuilt for the new
                    // vehicle, the car slides in and the wearable is told about the change.
                    refreshWidgetTable(modelYear, VIN);

                    animateCar();

                    // notify the wearable of the vehicle change
                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).sendMessageToWear(WearableServiceUtils.REQUEST_VEHICLE_CHANGE_PATH, WearableServiceUtils.EMPTY_STRING);

                    AppUtils.dismissProgressDialog();

                } else if (!result.isSuccess()) {
                    AppUtils.dismissProgressDialog();

                    checkvehiclemodel(modelYear);

                    // Failures are handled like refresh failures. The network alert and toast
                    // appear only when the host is a HomeScreenActivity, and 928 also logs out.
                    int errorCode = result.getErrorCode();
                    String message = result.getErrorMessage();

                    if (HomeScreenFragmentNew.this.isAdded()) if (message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        if (mBaseActivity instanceof HomeScreenActivity)
                            AppUtils.showNetworkAlert(getHomeScreenActivity(HomeScreenFragmentNew.this), message);
                    } else {
                        if (errorCode == 401) {
                            if (message.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");

                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                if (mBaseActivity instanceof HomeScreenActivity)
                                    Toast.makeText(getHomeScreenActivity(HomeScreenFragmentNew.this), "Session Expired", Toast.LENGTH_SHORT).show();
                                mBaseActivity.navigateToLoginScreen();
                            }
                        } else if (errorCode == 928) {
                            mBaseActivity.new LogoutTask().execute();
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(true);
                            getHomeScreenActivity(HomeScreenFragmentNew.this).navigateToHomeScreen(result.getResponseValue().toString());
                        } else if (mBaseActivity instanceof HomeScreenActivity) {
                            AppUtils.showAPIError(getHomeScreenActivity(HomeScreenFragmentNew.this), message);
                        }
                    }

                    /****
                     * Setting last updated date and battery progress value
                     */
                    setLastUpdatedDate();
                    populateBatteryRecords(getBatteryRecords(HomeScreenFragmentNew.this), interiorTemp);
                    updateAppWidgetUI(null);

                }

            }


            // A door-lock request from an app widget runs here after the switch when door lock is
            // among the subscribed widgets. SendToCar opens with a door-lock Widget of id 20 at a
            // fixed position.
            if (preferences.getBoolean(Utils.SHOW_DOOR_LOCK)) {
                ArrayList<String> subscribedList = new ArrayList<>();


                if (((TorneVioApplication) mBaseActivity.getApplicationContext()).getSubscribedList() != null)
                    subscribedList = ((TorneVioApplication) mBaseActivity.getApplicationContext()).getSubscribedList();
                if (subscribedList.contains(TorneVioApplication.getContext().getString(R.string.door_lock_widget))) {
                    preferences.put(Utils.SHOW_DOOR_LOCK, false);
                    Intent intent = new Intent(mBaseActivity, SendToCar.class);
                    intent.putExtra("btnOnPositionX", 597.0f);
                    intent.putExtra("btnOnPositionY", 1019.0f);

                    intent.putExtra("ScreenName", "HomeScreenFragmentNew");
                    Widget viewDetail = new Widget();
                    viewDetail.setWidgetName(getString(R.string.door_lock_widget));
                    viewDetail.setWidgetId(20);
                    viewDetail.setWidgetImage("lock_grey");
                    intent.putExtra("viewdetail", viewDetail);
                    startActivityForResult(intent, 100);

                } else if (HomeScreenFragmentNew.this.isAdded())
                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            }

            // A car-finder request opens the vehicle locator with autoRefreshVehicle set, and the
            // request flag is cleared first.
            if (preferences.getBoolean(Utils.SHOW_MY_CAR_FINDER)) {
                preferences.put(Utils.SHOW_MY_CAR_FINDER, false);
                Intent intent = new Intent(getActivity(), MapsAndNavigationActivity.class);
                intent.putExtra("navigate", "Vehicle Locator");
                intent.putExtra("autoRefreshVehicle", true);
                startActivity(intent);
            }

            // Same eligibility notice as in the refresh callbacks, shown after every switch
            // result.
            if (preferences.getString(Utils.MODEL_YEAR) == null || (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) < 2018 || (preferences.getString("telematicsenabled") != null && !preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) || (preferences.getString(Utils.CUSTOMER_ENROLLED) != null && !preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))))
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));

        }
    }

    // Creates an AES key in the Android keystore that can only be used after user authentication.
    public void createKeyStoreKey() {
        try {
            // A failure to get the keystore is only logged, which leaves keyStore as it was.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }


        try {
            keyStore.load(null);
            // Any cipher used with the "TorneVio" key must be set up for CBC with PKCS7 padding.
            // Because user authentication is required, the key can be used only after the user has
            // authenticated.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("TorneVio",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();

        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }


    }

    /* Result of an actionable widget request, kept together with the task tag and the tapped view */
    public class WidgetDetailsObj {
        private APIResponse apiResponse;
        private int tasktag;
        private View viewObj;

        public static APIResponse readApiResponse(WidgetDetailsObj detailsObj) {
            return detailsObj.apiResponse;
        }

        public APIResponse getApiResponse() {
            return apiResponse;
        }

        public int getTasktag() {
            return tasktag;
        }

        public View getViewObj() {
            return viewObj;
        }

        public void setApiResponse(APIResponse apiResponse) {
            this.apiResponse = apiResponse;
        }

        public void setTasktag(int tasktag) {
            this.tasktag = tasktag;
        }

        public void setViewObj(View viewObj) {
            this.viewObj = viewObj;
        }
    }

    /**
     * Sends one widget's request in the background, shows its progress animation while the request
     * runs, and resets the tile once the response arrives.
     * One task per tapped actionable widget. resetViewAfterResponse turns the result into UI
     * updates, analytics events and follow-up status requests.
     */
    public class ActionableWidgetTask extends AsyncTask<Void, WidgetDetailsObj, WidgetDetailsObj> {

        public int widgetTag;
        public WidgetDetails widgetDetails;
        public View view;
        public Widget widget;

        /**
         * The view must carry a Widget tag, which the constructor casts.
         */
        public ActionableWidgetTask(int widgetTag, WidgetDetails widgetDetails, View view) {
            this.widgetTag = widgetTag;
            this.widgetDetails = widgetDetails;
            this.view = view;
            widget = (Widget) view.getTag();
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            // The Handler is created on the UI thread in onPreExecute, so the helper thread only
            // posts the start of the tile's progress drawable back to that thread.
            final Handler handler1 = new Handler();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    handler1.post(new Runnable() {
                        @Override
                        public void run() {
                            if (widgetDetails.getAnimDrawable() != null)
                                widgetDetails.getAnimDrawable().start();
                        }
                    });

                }
            });
            thread.start();
        }

        /**
         * Plays the check-mark frame animation on the tile's last ImageView child. The tile view
         * must be a ViewGroup that has one.
         */
        private void tickAnimation(View view) {
            ImageView imageView = null;
            int k = 0;
            while (k < ((ViewGroup) view).getChildCount()) {
                View v = ((ViewGroup) view).getChildAt(k);
                if (v instanceof ImageView) {
                    imageView = (ImageView) v;
                }
                k++;
            }
            final ImageView d = imageView;
            d.setBackgroundResource(R.drawable.check_frameanimation_new);
            final AnimationDrawable animation = (AnimationDrawable) d.getBackground();
            animation.start();
            handler = new Handler();
            // Ten seconds after the check animation starts, if it is still running, it is replaced
            // by the widget's own image. That image is looked up by widgetTag in the image map and
            // resolved as a drawable name in the activity's package.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animation.isRunning()) {
                        d.setBackgroundResource(android.R.color.transparent);
                        int drawable = TorneVioApplication.getContext().getResources()
                                .getIdentifier((String) HomeScreenFragmentNew.getImageMap(HomeScreenFragmentNew.this).get(widgetTag), "drawable",
                                        mBaseActivity.getPackageName());
                        d.setImageDrawable(ContextCompat.getDrawable(HomeScreenFragmentNew.getHomeScreenActivity(HomeScreenFragmentNew.this), drawable));

                    }
                }
            }, 10000);
        }

        @Override
        public WidgetDetailsObj doInBackground(Void... params) {
            APIResponse response = null;

            if (! AppConstants.isDemoMode) {
                connectionManager = ConnectionManager.getInstance(mBaseActivity);
                response = connectionManager.makeRequest(widgetDetails.getJsonObj(), widgetDetails.getRequestType(), widgetDetails.getUrl(), false);

                // Both branches wrap the response with this task's view and widgetTag so that
                // onPostExecute can tell which tile the result belongs to.
                WidgetDetailsObj widgetDetailsObj = new WidgetDetailsObj();
                widgetDetailsObj.setApiResponse(response);
                widgetDetailsObj.setViewObj(this.view);
                widgetDetailsObj.setTasktag(this.widgetTag);

                return widgetDetailsObj;
            } else {
                try {
                    // Demo mode receives the fixed success response instead of sending a request.
                    response = HomeScreenFragmentNew.getDemoApiResponse(HomeScreenFragmentNew.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WidgetDetailsObj widgetDetailsObj = new WidgetDetailsObj();
                widgetDetailsObj.setApiResponse(response);
                widgetDetailsObj.setViewObj(this.view);
                widgetDetailsObj.setTasktag(this.widgetTag);
                return widgetDetailsObj;
            }
        }

        @Override
        public void onPostExecute(HomeScreenFragmentNew.WidgetDetailsObj response1) {
            super.onPostExecute(response1);
            mBaseActivity = (BaseActivity) getActivity();
            // Clearing the flag lets the next onResume rebuild the grid again.
            shouldNotRefreshWidgets = false;
            new GsonBuilder().create();
            carIcon = (ImageView) view.findViewById(R.id.grid_image);

            // Outside demo mode the progress drawable stops at once. Demo mode waits 5 seconds
            // before stopping it and handling the result.
            if (! AppConstants.isDemoMode) {

                if (widgetDetails.getAnimDrawable() != null) {
                    widgetDetails.getAnimDrawable().stop();
                    carIcon.setBackgroundResource(android.R.color.transparent);
                }

                resetViewAfterResponse(response1);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (widgetDetails.getAnimDrawable() != null) {
                            widgetDetails.getAnimDrawable().stop();
                            carIcon.setBackgroundResource(android.R.color.transparent);
                        }
                        ActionableWidgetTask.callResetViewAfterResponse(ActionableWidgetTask.this, response1);
                    }
                }, 5000);

            }


        }

        public static void callResetViewAfterResponse(ActionableWidgetTask task, WidgetDetailsObj apiResponse) {
            task.resetViewAfterResponse(apiResponse);
        }

        /**
         * Turns a command result into UI changes. Successes tick the tile, record analytics, may
         * prompt for a rating and start RemoteStatusApi for the tag. Failures open PIN entry for
         * one specific error message or are handled by error code like the other callbacks.
         */
        private void resetViewAfterResponse(WidgetDetailsObj apiResponse) {

            APIResponse response = WidgetDetailsObj.readApiResponse(apiResponse);

            validateStatus();

            int widgetTag = apiResponse.getTasktag();
            View view = apiResponse.getViewObj();
            if ((response != null) && response.isSuccess()) {

                // A success with an empty body shows a failure toast but still plays the check
                // animation.
                if (response.getResponseValue().isEmpty() && mBaseActivity != null) {
                    Toast.makeText(getActivity(), "Failure!!", Toast.LENGTH_SHORT).show();
                    tickAnimation(view);

                } else {

                    if (mBaseActivity != null) {
                        // Tags 20 and 21 are polled as doors in RemoteStatusApi. The tick plays
                        // only when messageDeliveryStatus is Success, but the rating prompt and
                        // the poll run either way.
                        if (widgetTag == 20 || widgetTag == 21) {

                            String responseValue = response.getResponseValue();

                            try {
                                JSONObject jsonObject = new JSONObject(responseValue);
                                String messageDeliveryStatus = jsonObject.optString("messageDeliveryStatus");
                                if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                                    if (mBaseActivity != null) {
                                        // The PIN is saved when fingerprint login is on, usePin
                                        // was not used and no PIN is stored, or when the stored
                                        // value is empty.
                                        if ((preferences.getBoolean(Utils.TOUCH_ID_FINGERPRINT)
                                                && !usePIN.equalsIgnoreCase("usePin")
                                                && preferences != null
                                                && preferences.getString(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED") == null)
                                                || (preferences.getString(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED") != null
                                                && preferences.getString(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED").equalsIgnoreCase(""))) {
                                            preferences.put(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED", getPinEntered(HomeScreenFragmentNew.this));
                                        }

                                        getLogTag();
                                        tickAnimation(view);
                                    }

                                } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            showRatePopup(HomeScreenFragmentNew.this);

                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            return;
                        } else if (widgetTag == 25) {
                            // Tags 25 and 26 are both polled as hornlights and tracked under their
                            // own analytics names.
                            tickAnimation(view);
                            if (isAdded())
                                analytics.actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_light_on), getString(R.string.lights_small), getString(R.string.button_hs_light_on) + "_check", getString(R.string.button_tapped));
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        } else if (widgetTag == 26) {
                            tickAnimation(view);
                            if (isAdded())
                                analytics.actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_horn_lights), getString(R.string.horn_lights_small), getString(R.string.button_hs_horn_lights) + "_check", getString(R.string.button_tapped));
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;

                        } else if (widgetTag == 19) {
                            // Tag 19 is polled as charging. Tag 27 below only ticks, may prompt
                            // for a rating and tracks, with no status poll.
                            tickAnimation(view);
                            showRatePopup(HomeScreenFragmentNew.this);
                            if (isAdded())
                                analytics.actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_charging_strat), getString(R.string.chargesmall), getString(R.string.button_hs_charging_strat) + "_check", getString(R.string.button_tapped));
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            return;
                        } else if (widgetTag == 27) {
                            tickAnimation(view);
                            showRatePopup(HomeScreenFragmentNew.this);
                            if (isAdded())
                                analytics.actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_charging_stop), getString(R.string.chargesmall), getString(R.string.button_hs_charging_stop) + "_check", getString(R.string.button_tapped));
                            return;
                        } else if (widgetTag == 22) {
                            // Tags 22 and 23, polled as ActiveValet and InactiveValet, clear the
                            // tile image and keep the serviceRequestId in dateText.
                            carIcon.setImageDrawable(null);
                            tickAnimation(view);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response.getResponseValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dateText = jsonObject.optString("serviceRequestId");
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        } else if (widgetTag == 23) {
                            carIcon.setImageDrawable(null);
                            tickAnimation(view);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response.getResponseValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dateText = jsonObject.optString("serviceRequestId");
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        } else if (widgetTag == 17) {
                            // Tags 17 and 18 are polled as hvac after the tick, the rating prompt
                            // and analytics.
                            tickAnimation(view);
                            showRatePopup(HomeScreenFragmentNew.this);
                            if (isAdded())
                                analytics.actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_climate_on), getString(R.string.climate_control), getString(R.string.button_hs_climate_on) + "_check", getString(R.string.button_tapped));
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        } else if (widgetTag == 18) {
                            tickAnimation(view);
                            showRatePopup(HomeScreenFragmentNew.this);
                            if (isAdded())
                                analytics.actionTrackeventstatus(getString(R.string.homescreen), getString(R.string.button_hs_climate_off), getString(R.string.climate_control), getString(R.string.button_hs_climate_off) + "_check", getString(R.string.button_tapped));
                            if (!AppConstants.isDemoMode)
                                new RemoteStatusApi(widgetTag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        }


                    }
                }
            } else {


                if (response != null) {
                    final int errorCode = response.getErrorCode();
                    final String errorMsg = response.getErrorMessage();

                    // This error message leads to PIN entry, and the grid is kept from refreshing
                    // until that flow returns.
                    if (isAdded() && errorMsg.equalsIgnoreCase(getString(R.string.nissan_error_701))) {
                        shouldNotRefreshWidgets = true;
                        showPinEntryScreen(view);

                    } else {

                        if (getHomeScreenActivity(HomeScreenFragmentNew.this) != null) {

                            if (isAdded()) {
                                if (errorMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                                    AppUtils.showNetworkAlert(mBaseActivity, errorMsg);
                                } else if (errorCode == 401) {
                                    if (errorMsg.equalsIgnoreCase("ForceUpdate")) {
                                        AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                                    } else {
                                        AppConstants.isFirstTimeLogin = true;
                                        Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                                        mBaseActivity.new LogoutTask().execute();
                                    }

                                } else if (errorCode == 928) {
                                    mBaseActivity.new LogoutTask().execute();
                                } else if (errorCode == 2001) {
                                    Utils.setShouldHideDrawerLayout(true);
                                    ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
                                    mBaseActivity.navigateToHomeScreen(response.getResponseValue().toString());
                                } else if (errorCode == 1000 || errorCode == 1002) {
                                    mBaseActivity.new LogoutTask().execute();
                                } else {
                                    // Any other error restores the tile's own image from the map
                                    // and shows the message.
                                    if (isAdded()) {
                                        int yourResourceId = TorneVioApplication.getContext().getResources().getIdentifier((String) getImageMap(HomeScreenFragmentNew.this).get(this.widgetTag), "drawable", mBaseActivity.getPackageName());
                                        carIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), yourResourceId));
                                        AppUtils.showAPIError(mBaseActivity, errorMsg);
                                    }

                                }
                            }

                        }
                    }
                }
            }
        }

        /**
         * Opens PIN entry with request 500 after restoring the tile image. CLEAR_TOP is added when
         * SendToCar is the top activity of the running task. The tile must have an ImageView
         * child.
         */
        private void showPinEntryScreen(View view) {
            Intent mIntent = new Intent(getContext(), PinEntryActivity.class);
            mIntent.putExtra("showPinSuggestionview2", true);
            mIntent.putExtra("extras", "LockAndUnlockPinEntryNotSaved");
            ActivityManager am = (ActivityManager) mBaseActivity.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningTaskInfo taskInfo : am.getRunningTasks(1)) {
                if (taskInfo.topActivity.getClassName().equals("com.ralrovex.android.nissan.SendToCar")) {
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }

            mIntent.setAction("Invalid pin");
            mIntent.putExtra("viewdetail", (Serializable) view.getTag());
            ImageView imageView = null;

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View text = ((ViewGroup) view).getChildAt(i);
                if (text instanceof ImageView) {
                    imageView = (ImageView) text;
                }
            }

            int yourResourceId = mBaseActivity.getResources().getIdentifier((String) getImageMap(HomeScreenFragmentNew.this).get(widgetTag), "drawable", mBaseActivity.getPackageName());
            imageView.setImageDrawable(ContextCompat.getDrawable(getHomeScreenActivity(HomeScreenFragmentNew.this), yourResourceId));

            startActivityForResult(mIntent, 500);
        }
    }

    /* Fetches the valet alert service request id, then dispatches the pending widget call */
    public class valetAlertGetNotification extends AsyncTask<Void, APIResponse, APIResponse> {

        public Object payload;

        public valetAlertGetNotification(Object payload) {
            this.payload = payload;
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            // Runs with the saved account id and VIN, and settingsManager must already exist.
            return settingsManager.getValetAlertNotify(preferences.getString(Utils.ACCOUNT_ID),
                    preferences.getString(Utils.USER_VIN));
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(APIResponse response) {
            // Only a successful, non-empty reply stores the id and sends the widget call. Any
            // other reply ends without feedback.
            if (response != null) {
                if (response.isSuccess()) {
                    String responseValue = response.getResponseValue();
                    Gson gson = new GsonBuilder().create();
                    if (responseValue.length() > 0) {
                        ValetAlertResponse valetAlertResponse = gson.fromJson(responseValue, ValetAlertResponse.class);
                        if (valetAlertResponse.getServiceRequestId() != null) {
                            setServiceRequestId(HomeScreenFragmentNew.this, valetAlertResponse.getServiceRequestId());
                            preferences.put("servicerequestId", getServiceRequestId(HomeScreenFragmentNew.this));
                        }
                        try {
                            dispatchWidgetCall(HomeScreenFragmentNew.this, payload);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * Asks the server for the status of a remote command by widget tag. It turns the answer into a
     * success or failure alert, or into a pending flag for validateStatus when the fragment is not
     * visible.
     */
    public class RemoteStatusApi extends AsyncTask<Void, APIResponse, APIResponse> {

        public int requestId;

        public RemoteStatusApi(int requestId) {
            this.requestId = requestId;

        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse response = null;
            //obtain the status of the remote request
            int minYearFor37HourData = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
            // Only 2018 and later models are polled. Other years, and tags not listed, return
            // null, and onPostExecute then does nothing. Mapping: 19 charging, 22 ActiveValet, 23
            // InactiveValet, 17 and 18 hvac, 25 and 26 hornlights, 20 and 21 doors.
            if (minYearFor37HourData >= 2018) {

                if (requestId == 19) {
                    response = mVehicleControlManager.getRemoteRequestStatus(VIN, "charging");
                }
                else if (requestId == 22) {
                    response = mVehicleControlManager.getRemoteRequestStatus(VIN,
                            "ActiveValet");
                }
                else if (requestId == 23) {
                    response = mVehicleControlManager.getRemoteRequestStatus(VIN,
                            "InactiveValet");
                }
                else if (requestId == 17
                        || requestId == 18) {
                    response = mVehicleControlManager.getRemoteRequestStatus(VIN, "hvac");
                }
                else if (requestId == 25
                        || requestId == 26) {
                    response = mVehicleControlManager.getRemoteRequestStatus(VIN,
                            "hornlights");
                }
                else if (requestId == 20
                        || requestId == 21) {
                    response = mVehicleControlManager.getRemoteRequestStatus(VIN,
                            "doors");
                }
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            //update the view according to the response obtained
            if (response != null && response.isSuccess()) {


                    String result;
                    JSONObject response1 = null;

                    try {
                        result =response.getResponseValue();
                        response1 = new JSONObject(result);

                        String executedStatus = response1.optString("executedStatus");
                        String requestedState = response1.optString("requestedState");

                        // Success requires the text SUCCESS inside executedStatus, matched with
                        // case. Anything else, including a missing field, is treated as a failure,
                        // and requestedState then chooses the feature key.
                        if (executedStatus != null && executedStatus.contains("SUCCESS")) {
                            //Climate ON
                            if(requestedState.equalsIgnoreCase("ON"))
                            {
                                // The key is stored as success first. When visible, the alert
                                // shows and the key resets to failure; otherwise validateStatus
                                // shows it on a later callback.
                                preferences.put("CLIMATEON_STATUS","success");
                                if(isVisible()) {

                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));

                                    // The AC status is updated only while the fragment is visible.
                                    AppConstants.acStatus.setStatus(true);
                                    preferences.put("CLIMATEON_STATUS","failure");
                                }
                            }

                            //Climate OFF
                            if(requestedState.equalsIgnoreCase("OFF"))
                            {
                                preferences.put("CLIMATEOFF_STATUS","success");
                                if(isVisible()) {
                                    AppConstants.acStatus.setStatus(false);
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
                                    preferences.put("CLIMATEOFF_STATUS","failure");
                                }
                            }

                            //Charging ON
                            if(requestedState.equalsIgnoreCase("CHARGEON"))
                            {
                                preferences.put("CHARGING_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
                                    preferences.put("CHARGING_STATUS","failure");
                                }
                            }

                            //Door LOCK
                            if(requestedState.equalsIgnoreCase("LOCK"))
                            {
                                preferences.put("DOORLOCK_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
                                    preferences.put("DOORLOCK_STATUS","failure");
                                }
                            }

                            //Door UNLOCK
                            if(requestedState.equalsIgnoreCase("UNLOCK"))
                            {
                                preferences.put("DOORUNLOCK_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
                                    preferences.put("DOORUNLOCK_STATUS","failure");
                                }
                            }

                            //Valet Enable
                            if(requestedState.equalsIgnoreCase("ACTIVEValet"))
                            {
                                preferences.put("VALET_ENABLE_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, "The Valet Alert was successfully activated on your vehicle.");
                                    preferences.put("VALET_ENABLE_STATUS", "failure");
                                }
                            }

                            //Valet Disable
                            if(requestedState.equalsIgnoreCase("INACTIVEValet"))
                            {
                                preferences.put("VALET_DISABLE_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, "The Valet Alert was successfully deactivated on your vehicle.");
                                    preferences.put("VALET_DISABLE_STATUS","failure");
                                }
                            }

                            //Lights Flash
                            if(requestedState.equalsIgnoreCase("FLASHING"))
                            {
                                preferences.put("LIGHTS_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
                                    preferences.put("LIGHTS_STATUS","failure");
                                }
                            }

                            //Honk Flash
                            if(requestedState.equalsIgnoreCase("FLASHING_HONKING"))
                            {
                                preferences.put("HORNLIGHTS_STATUS","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
                                    preferences.put("HORNLIGHTS_STATUS","failure");
                                }
                            }
                        }
                        else {
                            //Climate ON
                            if(requestedState.equalsIgnoreCase("ON"))
                            {
                                preferences.put("CLIMATEON_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
                                    preferences.put("CLIMATEON_STATUS_FAILED","failure");
                                }
                            }

                            //Climate OFF
                            if(requestedState.equalsIgnoreCase("OFF"))
                            {
                                preferences.put("CLIMATEOFF_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
                                    preferences.put("CLIMATEOFF_STATUS_FAILED","failure");
                                }
                            }

                            //Charging ON
                            if(requestedState.equalsIgnoreCase("CHARGEON"))
                            {
                                preferences.put("CHARGING_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
                                    preferences.put("CHARGING_STATUS_FAILED","failure");
                                }
                            }

                            //Door LOCK
                            if(requestedState.equalsIgnoreCase("LOCK"))
                            {
                                preferences.put("DOORLOCK_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
                                    preferences.put("DOORLOCK_STATUS_FAILED","failure");
                                }
                            }

                            //Door UNLOCK
                            if(requestedState.equalsIgnoreCase("UNLOCK"))
                            {
                                preferences.put("DOORUNLOCK_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
                                    preferences.put("DOORUNLOCK_STATUS_FAILED","failure");
                                }
                            }

                            //Valet Enable
                            if(requestedState.equalsIgnoreCase("ACTIVEValet"))
                            {
                                preferences.put("VALET_ENABLE_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, "The Valet Alert failed to get activated on your vehicle.");
                                    preferences.put("VALET_ENABLE_STATUS_FAILED","failure");
                                }
                            }

                            //Valet Disable
                            if(requestedState.equalsIgnoreCase("INACTIVEValet"))
                            {
                                preferences.put("VALET_DISABLE_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, "The Valet Alert failed to get deactivated on your vehicle.");
                                    preferences.put("VALET_DISABLE_STATUS_FAILED","failure");
                                }
                            }

                            //Lights Flash
                            if(requestedState.equalsIgnoreCase("FLASHING"))
                            {
                                preferences.put("LIGHTS_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
                                    preferences.put("LIGHTS_STATUS_FAILED","failure");
                                }
                            }

                            //Honk Flash
                            if(requestedState.equalsIgnoreCase("FLASHING_HONKING"))
                            {
                                preferences.put("HORNLIGHTS_STATUS_FAILED","success");
                                if(isVisible()) {
                                    AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
                                    preferences.put("HORNLIGHTS_STATUS_FAILED","failure");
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
