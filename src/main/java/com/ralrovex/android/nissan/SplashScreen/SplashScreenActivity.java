/*
 * Decides where the app goes after launch and prepares local data on the way. onCreate resets a
 * few preference flags, closes launches that are not the task root unless a widget started them,
 * and sends widget launches without remember-me to login. Otherwise DBTask seeds the encrypted
 * widget tables from an asset JSON on a background thread, then on the main thread stores locale
 * defaults and routes to the home screen when remember-me and keep-me-logged-in are both set, or
 * to login after two seconds. Login task results come back through the AsyncTaskHandler callbacks.
 * On success, after five seconds, the handler stores account, token and battery data, wakes active
 * widgets by broadcast, schedules a background job and opens home; on failure it goes to login.
 * The SecurePreferences instance carries the state between these steps and the screens they open.
 */
package com.ralrovex.android.nissan.SplashScreen;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.SoftLoginTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.service.PeriodicBackgroundService;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.LeafModels;
import com.ralrovex.android.nissan.Objects.LoginResponse;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.LogUtils;
import com.ralrovex.android.nissan.Utilities.NissanLogger;
import com.ralrovex.android.nissan.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;
import com.ralrovex.android.nissan.widgetUtils.AppStateDetector;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SplashScreenManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncTaskHandler so that a SoftLoginTask created here, with this activity as its
 * handler, reports its result to onAsyncTaskSuccess or onAsyncTaskFailure.
 */
public class SplashScreenActivity extends BaseActivity implements AsyncTaskHandler, TextToSpeech.OnInitListener {
    private static final String ACTION_VOICE_SEARCH = "com.google.android.gms.actions.SEARCH_ACTION";
    private static final String TAG = "GoogleAssistantGateWay";
    /**
     * Set by checkTermsVersion from the first two entries of Utils.getLocale.
     */
    public String languageCode, countryCode;
    /**
     * Each widget receiver field is set only in the success path, right where the receiver is
     * registered. onDestroy unregisters the non-null ones, so a field must not be set unless
     * registerReceiver was called on it.
     */
    public ThreeButtonWidget threeButtonWidget;
    public BatteryPercentage batteryPercentageWidget;
    public FourButtonWidget fourButtonWidget;
    public ClimateON climateWidget;
    public MycarFinder mycarFinderWidget;
    public DoorLock doorLockWidget;
    /**
     * Set first in onCreate and fetched again by several methods, so later callbacks can rely on
     * it not being null.
     */
    public SecurePreferences preferences;
    public String appName;
    /**
     * Rebuilt and returned by each buildAuthJson call.
     */
    private JSONObject jsonObject;
    private SplashScreenManager mSplashManager;
    private APIResponse mTermsResponseString;
    private ImageView mLogo, mBack, mHambergerMenu;
    private TextView mTitle;
    private DatabaseHelper sqlDBHelper;
    /**
     * Read only for versionName in onCreate.
     */
    private PackageInfo pInfo;
    private TextToSpeech textToSpeech;
    private String query;

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.US);
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                speakOut();
            }
        }
    }

    /**
     * These static forwards let the inner DBTask and the posted runnables call the private
     * instance methods on the activity passed in; each one only delegates.
     */
    public static boolean checkKeepMeLoggedIn(SplashScreenActivity mainActivity) {
        return mainActivity.isKeepMeLoggedIn();
    }

    public static void applyBatteryRefreshData(SplashScreenActivity mainActivity, LoginResponse loginRes) {
        mainActivity.UpdateBatteryRefreshData(loginRes);
    }

    public static void createDatabase(SplashScreenActivity mainActivity) throws JSONException {
        mainActivity.createDB();
    }

    public static void checkTerms(SplashScreenActivity mainActivity) {
        mainActivity.checkTermsVersion();
    }

    public static boolean checkRememberMe(SplashScreenActivity mainActivity) {
        return mainActivity.isRememberMeOn();
    }

    public static void launchLogin(SplashScreenActivity mainActivity) {
        mainActivity.startLogin();
    }

    /**
     * The caller runs this only when the vehicle list is not empty, and only the first vehicle is
     * read. It writes the nickname, model year, battery percent, range text, raw ranges and charge
     * state that other screens read back from preferences.
     */
    private void UpdateBatteryRefreshData(LoginResponse body) {
        int pluginState = 0;
        if (body.getVehicles() != null) {
            // Nickname and model year come from the first vehicle when the list exists; otherwise
            // the values stored earlier under CAR_NICK_NAME and MODEL_YEAR are copied into "nick"
            // and "modelYear".
            preferences.put("nick", body.getVehicles().get(0).getNickname());
            preferences.put("modelYear", body.getVehicles().get(0).getModelyear());
        } else {
            preferences.put("nick", preferences.getString(Utils.CAR_NICK_NAME));
            preferences.put("modelYear", preferences.getString(Utils.MODEL_YEAR));
        }

        BatteryRecords batteryRecords = body.getVehicles().get(0).getBatteryRecords();
        int batterylevel, batteryPercent, batteryCapacity;
        // Without battery records, the else branch below writes zeros and empty strings, so
        // readers see reset values rather than those left from an earlier login.
        if (batteryRecords != null) {
            if (batteryRecords.getBatteryStatus() != null) {
                batteryCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                batterylevel = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
            } else {
                batterylevel = 0;
                batteryCapacity = 0;
            }
            // The percent is rounded up: remaining 9 of capacity 12 gives 75, and remaining 10 of
            // 12 gives 83.33, which becomes 84. If either number is 0, the percent stays 0, so a
            // missing status never divides by zero.
            if (batterylevel != 0 && batteryCapacity != 0) {
                pluginState = (int) Math.ceil(((float) batterylevel / batteryCapacity) * 100);
            }
            batteryPercent = pluginState;
            preferences.put("battery", String.valueOf(batteryPercent));

            int cruisingRangeAcOn = batteryRecords.getCruisingRangeAcOn();
            int cruisingRangeAcOff = batteryRecords.getCruisingRangeAcOff();

            //Convert the ranges to miles for display
            int cruisingRangeAcOnMiles = AppUtils.converttomiles(cruisingRangeAcOn);
            int cruisingRangeAcOffMiles = AppUtils.converttomiles(cruisingRangeAcOff);

            // The display text is "on-offmi". For example, ranges of 80 and 95 miles give
            // "80-95mi". A zero side becomes "--", so 0 and 95 give "--95mi", and both zero give
            // "----".
            String cruisingRangeAcOn_str = String.valueOf(cruisingRangeAcOnMiles) + "-";
            String cruisingRangeAcOff_str = String.valueOf(cruisingRangeAcOffMiles) + "mi";
            if (cruisingRangeAcOnMiles == 0) {
                cruisingRangeAcOn_str = "--";
            }
            if (cruisingRangeAcOffMiles == 0) {
                cruisingRangeAcOff_str = "--";
            }
            preferences.put("distance", cruisingRangeAcOn_str + cruisingRangeAcOff_str);
            // The unconverted ranges are stored as well, next to the mile text built above.
            preferences.put("cruisingRangeAcOn", String.valueOf(cruisingRangeAcOn));
            preferences.put("cruisingRangeAcOff", String.valueOf(cruisingRangeAcOff));
            preferences.put("pluginState", batteryRecords.getPluginState());
            preferences.put("batteryChargingStatus", batteryRecords.getBatteryStatus() != null
                    ? batteryRecords.getBatteryStatus().getBatteryChargingStatus() : "");
        } else {
            preferences.put("cruisingRangeAcOn", String.valueOf(0));
            preferences.put("cruisingRangeAcOff", String.valueOf(0));
            preferences.put("pluginState", "");
            preferences.put("batteryChargingStatus", "");
            preferences.put("battery", String.valueOf(0));
        }


        // Set on both branches, so any call marks the login as applied.
        preferences.put("Login", true);
    }


    /**
     * Stores default country and language preferences based on the device locale
     */
    private void checkTermsVersion() {

        //get locale
        String[] parts = Utils.getLocale(this.getApplicationContext());
        // Index 0 holds the language code and index 1 the country code, as the checks below use
        // them.
        languageCode = parts[0];
        countryCode = parts[1];
        preferences = SecurePreferences.getInstance(SplashScreenActivity.this);


        // Defaults are written only when no value is stored, so a country or language chosen
        // earlier is kept.
        if (preferences.getString(Utils.COUNTRY) == null) {
            preferences.put(Utils.COUNTRY, "United States");
        }

        if (preferences.getString(Utils.LANGUAGE) == null) {
            // An English locale is stored as "English" and a French one as "French", the names the
            // screens look for; any other language code is stored as is.
            if (languageCode.equalsIgnoreCase("EN")) {
                preferences.put(Utils.LANGUAGE, "English");
            } else if (languageCode.equalsIgnoreCase("FR")) {
                preferences.put(Utils.LANGUAGE, "French");
            } else {
                preferences.put(Utils.LANGUAGE, languageCode);
            }
        }

    }

    /**
     * Runs on DBTask's background thread. It seeds master_widget, and leaf_models when that table
     * is empty too, from the Widgets.json asset. Seeding happens only while master_widget has no
     * rows, so later launches skip the asset entirely.
     */
    private void createDB() throws JSONException {
        // The SQLCipher native libraries must be loaded before the encrypted database is opened on
        // the next lines.
        SQLiteDatabase.loadLibs(this);
        DatabaseHelper sqlDBHelper = DatabaseHelper.getDBInstance(SplashScreenActivity.this);
        SQLiteDatabase sqlDB = DatabaseHelper.getSqliteDB();
        Cursor c = sqlDB.rawQuery("select * from master_widget;", null);

        NissanLogger.add("SplashScreenActivity", "createDB", "TABLE_MASTER_WIDGET Count :: " + c.getCount());

        // An empty table means a first run or a wiped database. Any existing row skips both
        // seeding steps.
        if (c.getCount() == 0) {

            String widgets = AppUtils.readWidgetLIstFromAssetFolder("Widgets.json", this);
            NissanLogger.add("SplashScreenActivity", "createDB", widgets);
            JSONObject rootObj = new JSONObject(widgets);
            // The asset holds two arrays: "widgetmanager" for the widget rows and "modelyear" for
            // the per-model widget lists.
            JSONArray widgetArray = rootObj.optJSONArray("widgetmanager");
            JSONArray modelYearArray = rootObj.optJSONArray("modelyear");

            List<Widget> widgetList = new ArrayList<Widget>();
            for (int a = 0; a < widgetArray.length(); a++) {
                JSONObject obj = widgetArray.getJSONObject(a);
                int widget_id = obj.optInt("widgetid");
                String widgetname_str = obj.optString("widgetname");
                String widget_image = obj.optString("widgetImage");
                String subscription = obj.optString("subscription");
                // widgettype is kept as text in the asset and parsed here, so it must hold digits;
                // otherwise parseInt throws NumberFormatException.
                int widget_type = Integer.parseInt(obj.optString("widgettype"));

                Widget widget = new Widget(widget_id, widgetname_str, widget_image, widget_type, subscription);
                widgetList.add(widget);
            }

            NissanLogger.add("SplashScreenActivity", "createDB", "Widget List size after population " + widgetList.size());
            // All parsed widgets are inserted in one call after the loop, so the table is filled
            // only if the whole array parsed.
            sqlDBHelper.insertInToMasterWidget(widgetList);

            // This second count is only logged, to confirm the insert.
            Cursor countCursor = sqlDB.rawQuery("select * from master_widget", null);
            NissanLogger.add("SplashScreenActivity", "createDB", "Master widget table records count " + countCursor.getCount());
            countCursor.close();

            // Leaf models are seeded only inside the widget-seeding branch, and only when their
            // own table is empty.
            Cursor leafModelCursor = sqlDB.rawQuery("select * from leaf_models", null);
            if (leafModelCursor.getCount() == 0) {
                List<LeafModels> modelList = new ArrayList<LeafModels>();

                for (int i = 0; i < modelYearArray.length(); i++) {
                    JSONObject obj = modelYearArray.getJSONObject(i);
                    String leafModel = obj.optString("model");
                    String unSubscribedWidgets = obj.optString("unsubscribedwidgets");
                    String sbscribedWidgets = obj.optString("subscribedwidgets");
                    String notSelectedWidgets = obj.optString("notselectedwidgets");

                    // The three widget lists are stored as the raw strings from the asset, one row
                    // per model entry.
                    LeafModels leafModel_db = new LeafModels(leafModel, unSubscribedWidgets, sbscribedWidgets, notSelectedWidgets);
                    sqlDBHelper.insertInToMasterLeafModel(leafModel_db);
                }

            }
            leafModelCursor.close();

        }
        c.close();

    }

    private void handleIntent(Intent intent) {
    }


    private void handleVoiceAction(Intent intent) {
        query = intent.getStringExtra("query");
        if (query.contains("battery")) {
            AppConstants.voiceActionEnabledFor = "battery";
        } else if (query.contains("interior")) {
            AppConstants.voiceActionEnabledFor = "interior";
        } else if (query.contains("location")) {
            AppConstants.voiceActionEnabledFor = "location";
        }
    }

    private void speakOut() {
        String text = "Kindly enable keep me and Remember me enabled to use voice assistant. ";
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Both branches return the stored KEEP_ME_LOGGED value; the preferences field is fetched again
     * first so this works from static callers.
     */
    private boolean isKeepMeLoggedIn() {
        preferences = SecurePreferences.getInstance(SplashScreenActivity.this);
        if (preferences.getBoolean(Utils.KEEP_ME_LOGGED)) {
            return preferences.getBoolean(Utils.KEEP_ME_LOGGED);
        } else {
            return false;
        }

    }

    /**
     * Returns the stored REMEMBER_ME value in the same way as isKeepMeLoggedIn.
     */
    private boolean isRememberMeOn(){
        preferences = SecurePreferences.getInstance(SplashScreenActivity.this);
        if (preferences.getBoolean(Utils.REMEMBER_ME)) {
            return preferences.getBoolean(Utils.REMEMBER_ME);
        } else {
            return false;
        }
    }

    /**
     * Opens login after a two-second delay so the splash layout stays visible. The Handler posts
     * to the looper of the calling thread, which is the main thread from onCreate and from
     * onPostExecute.
     */
    private void startLogin() {

        // TimerTask is used here only as a Runnable for the Handler; it is never scheduled on a
        // Timer.
        new Handler().postDelayed(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                // Incoming extras, such as the widget flag, are passed on to login unchanged.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                // The first-time entry is saved before finish, and finish removes the splash so
                // Back from login does not return here.
                saveFirstTimeEntryInPrefs();
                finish();
            }
        }, 2000);

    }

    /**
     * Builds the soft-login body {"authenticate": {userid, password, country, brand-s,
     * language-s}} from the stored credentials. Country is fixed to "US" whatever the device
     * locale, while the language comes from the device.
     */
    public JSONObject buildAuthJson() {
        JSONObject jsonOTPRequest = new JSONObject();
        String[] parts = Utils.getLocale(this.getApplicationContext());
        String language = parts[0], country = "US";
        try {
            jsonOTPRequest.put("userid", preferences.getString(Utils.USER_NAME));
            jsonOTPRequest.put("password", preferences.getString(Utils.USER_PWD));
            jsonOTPRequest.put("country", country);
            jsonOTPRequest.put("brand-s", "N");
            jsonOTPRequest.put("language-s", language);
            jsonObject = new JSONObject();
            jsonObject.put("authenticate", jsonOTPRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void onAsyncTaskFailure(APIResponse apiResponse, String message) {
        // Error code 928 is handled as an account with no usable vehicle. If the app was opened
        // from a link whose URI has a last path segment, home is opened with that segment as
        // "appLink". Otherwise the empty-vehicle flag is set and login is opened.
        if (apiResponse.getErrorCode() == 928) {
            Uri appLinkData = getIntent().getData();
            if (appLinkData != null) {
                String phoneNumber = appLinkData.getLastPathSegment();
                if (phoneNumber != null) {
                    Intent intent = new Intent(SplashScreenActivity.this, HomeScreenActivity.class);
                    intent.putExtra("appLink", phoneNumber);
                    startActivity(intent);
                } else {
                    // The empty-vehicle route sets ISEMPTY_VEHICLE true, logs out the widgets, and
                    // sends the "emptyVin" marker to both the wearable service and the login
                    // screen.
                    preferences.put(Utils.ISEMPTY_VEHICLE, true);
                    logoutFromWidgets();
                    Intent wearIntent = new Intent(this, WearableServicePhone.class);
                    wearIntent.putExtra("IsFromEmptyVin", "emptyVin");
                    startService(wearIntent);
                    Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    intent.putExtra("IsFromEmptyVin", "emptyVin");
                    startActivity(intent);
                }
            } else {
                // The same empty-vehicle route as above, taken when the launch intent carries no
                // URI.
                preferences.put(Utils.ISEMPTY_VEHICLE, true);
                logoutFromWidgets();
                Intent wearIntent = new Intent(this, WearableServicePhone.class);
                wearIntent.putExtra("IsFromEmptyVin", "emptyVin");
                startService(wearIntent);
                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                intent.putExtra("IsFromEmptyVin", "emptyVin");
                startActivity(intent);
            }
        } else {
            //Logout
            ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
            // Any other error sends a logout to the wearable, clears the empty-vehicle flag and
            // opens login without extras.
            preferences.put(Utils.ISEMPTY_VEHICLE, false);
            logoutFromWidgets();
            Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        // Every failure branch ends here, so the splash always finishes after routing.
        saveFirstTimeEntryInPrefs();
        finish();
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse apiResponse, String message) {
    }


    /**
     * The wearable service is started at once, but the response is handled five seconds later on
     * the main thread. The runnable does nothing unless keep-me-logged-in is set and the response
     * reports success.
     */
    @Override
    public void onAsyncTaskSuccess(final APIResponse apiResponse, String message) {
        ((TorneVioApplication) TorneVioApplication.mContext).startWearableService();
        new Handler().postDelayed(new TimerTask() {
            @Override
            public void run() {
                String response;
                if (checkKeepMeLoggedIn(SplashScreenActivity.this)) {
                    if (apiResponse != null && apiResponse.isSuccess()) {
                        response = apiResponse.getResponseValue();
                        // A non-null empty body only shows a toast; the activity stays open.
                        if (response != null && response.isEmpty()) {
                            Toast.makeText(SplashScreenActivity.this, "Failure!!", Toast.LENGTH_SHORT).show();
                        } else {

                            Gson gsonInfo = new GsonBuilder().create();
                            LoginResponse mdl_LoginResponse = gsonInfo.fromJson(response, LoginResponse.class);

                            //IF THE FIRST VEHICLE HAS NO UVI, LOG IN AGAIN WITH THE SECOND VEHICLE'S UVI
                            if (mdl_LoginResponse != null && mdl_LoginResponse.getVehicles() != null && mdl_LoginResponse.getVehicles().size() > 1 && mdl_LoginResponse.getVehicles().get(0).getUvi() == null) {
                                // With several vehicles and no UVI on the first, the second
                                // vehicle's UVI becomes USER_VIN and a new SoftLoginTask is
                                // started. Its result comes back into these callbacks, so this
                                // method runs again. For example, vehicles [none, X] store X and
                                // log in again. If the second also lacks a UVI, nothing more
                                // happens.
                                if (mdl_LoginResponse.getVehicles().get(1).getUvi() != null) {
                                    preferences.put(Utils.USER_VIN, mdl_LoginResponse.getVehicles().get(1).getUvi());
                                    new SoftLoginTask(SplashScreenActivity.this, SplashScreenActivity.this, buildAuthJson()).execute();
                                }
                            } else if (mdl_LoginResponse.getVehicles() != null && !(mdl_LoginResponse.getVehicles().size() == 0) && mdl_LoginResponse.getVehicles().get(0).getUvi() == null) {
                                //RENAVIGATE USER TO LOGIN SCREEN
                                Intent i = new Intent(SplashScreenActivity.this, LoginActivity.class);
                                // The extra asks login to show its login form. The flags clear the
                                // whole task, which removes this activity even though finish is
                                // not called on this branch.
                                i.putExtra("Navigate_to_loginFragment", true);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {
                                // Reached when the vehicle list is null, empty, or its first
                                // vehicle has a UVI.
                                JSONObject respObj = null;
                                try {
                                    respObj = new JSONObject(response);
                                    // getString throws when accountID or authToken is missing,
                                    // which skips the rest of this try; execution continues after
                                    // the catch.
                                    preferences.put(Utils.ACCOUNT_ID, respObj.getString("accountID"));
                                    preferences.put(Utils.TOKEN, respObj.getString("authToken"));

                                    JSONObject authenticationInfoJSON = respObj.optJSONObject("authenticationInfo");
                                    if (authenticationInfoJSON != null) {
                                        // The PIN flag goes into a static Utils field. Only the
                                        // first security question's id is kept, under a key made
                                        // of the user name plus QUESTION_ID.
                                        Utils.PIN_CONFIGURED = respObj.getJSONObject("authenticationInfo").getBoolean("pinConfigured");
                                        JSONArray securityQuestionArray = authenticationInfoJSON.optJSONArray("securityQuestions");
                                        if (securityQuestionArray != null) {
                                            String qId = respObj.getJSONObject("authenticationInfo").getJSONArray("securityQuestions").getJSONObject(0).getString("questionId");
                                            preferences.put(preferences.getString(Utils.USER_NAME) + Utils.QUESTION_ID, qId);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JSONArray arrayVehicle = respObj.optJSONArray("vehicles");

                                // Without a "vehicles" array an error dialog is shown instead of
                                // home, and the finish call further down still runs.
                                if (arrayVehicle == null) {
                                    AppUtils.showAPIError(SplashScreenActivity.this, getResources().getString(R.string.no_vehicle_error_message));
                                } else {
                                    Uri appLinkData = getIntent().getData();

                                    Intent intent = new Intent(SplashScreenActivity.this, HomeScreenActivity.class);
                                    Bundle bundle = getIntent().getExtras();
                                    // Both branches give home the raw response as "Login" and the
                                    // link's last path segment as "appLink" when present. With
                                    // incoming extras, the response is added to that bundle so the
                                    // extras travel along.
                                    if (bundle == null) {
                                        if (appLinkData != null) {
                                            String phoneNumber = appLinkData.getLastPathSegment();
                                            if (phoneNumber != null) {

                                                intent.putExtra("appLink", phoneNumber);
                                            }
                                        }
                                        intent.putExtra("Login", response);
                                    } else {
                                        if (appLinkData != null) {
                                            String phoneNumber = appLinkData.getLastPathSegment();
                                            if (phoneNumber != null) {
                                                Toast.makeText(getApplicationContext(), phoneNumber, Toast.LENGTH_SHORT).show();
                                                intent.putExtra("appLink", phoneNumber);


                                            }
                                        }
                                        bundle.putString("Login", response);
                                        intent.putExtras(bundle);
                                    }

                                    // These flags mark the app as logged in and reset the password
                                    // and SXM registration states for the new session.
                                    preferences.put(Utils.USER_FIRST_LOGIN, "true");
                                    preferences.put(Utils.IS_APP_LOGGED, true);
                                    preferences.put(Utils.PW_REGISTER_USER_STATUS, false);
                                    preferences.put(Utils.SXM_REGISTER_USER, false);
                                    // Battery data is applied only when there is at least one
                                    // vehicle, since UpdateBatteryRefreshData reads index 0.
                                    if (!mdl_LoginResponse.getVehicles().isEmpty()) SplashScreenActivity.applyBatteryRefreshData(SplashScreenActivity.this, mdl_LoginResponse);
                                    // Each active widget gets the same steps: create its receiver,
                                    // register it for its own action as not exported, then
                                    // broadcast IS_APP_LOGGED true on that action. Registering
                                    // first lets this instance receive the broadcast. The field
                                    // keeps the instance so onDestroy can unregister it.
                                    if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
                                        threeButtonWidget = new ThreeButtonWidget();

                                        registerReceiver((threeButtonWidget), new IntentFilter(Utils.APP3WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);

                                        Intent intentSendWidget = new Intent(Utils.APP3WIDGET_LISTENER);
                                        Bundle bundleWidget = new Bundle();
                                        bundleWidget.putBoolean(Utils.IS_APP_LOGGED, true);
                                        intentSendWidget.putExtras(bundleWidget);
                                        sendBroadcast(intentSendWidget);
                                    }
                                    // The single-button widget flags use the one-argument
                                    // getBoolean, unlike the three- and four-button checks, which
                                    // pass false as the default.
                                    if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
                                        batteryPercentageWidget = new BatteryPercentage();
                                        registerReceiver((batteryPercentageWidget), new IntentFilter(Utils.SINGLE_BATTERY_WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);
                                        Intent intentSendBatteryWidget = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
                                        Bundle bundleWidget1 = new Bundle();
                                        bundleWidget1.putBoolean(Utils.IS_APP_LOGGED, true);
                                        intentSendBatteryWidget.putExtras(bundleWidget1);
                                        sendBroadcast(intentSendBatteryWidget);
                                    }
                                    if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
                                        climateWidget = new ClimateON();
                                        registerReceiver((climateWidget), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE), RECEIVER_NOT_EXPORTED);
                                        Intent intentSendClimateWidget = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
                                        Bundle bundleWidget2 = new Bundle();
                                        bundleWidget2.putBoolean(Utils.IS_APP_LOGGED, true);
                                        intentSendClimateWidget.putExtras(bundleWidget2);
                                        sendBroadcast(intentSendClimateWidget);
                                    }
                                    if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
                                        doorLockWidget = new DoorLock();
                                        registerReceiver((doorLockWidget), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK), RECEIVER_NOT_EXPORTED);
                                        Intent intentSendDoorlockWidget = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
                                        Bundle bundleWidget3 = new Bundle();
                                        bundleWidget3.putBoolean(Utils.IS_APP_LOGGED, true);
                                        intentSendDoorlockWidget.putExtras(bundleWidget3);
                                        sendBroadcast(intentSendDoorlockWidget);
                                    }
                                    if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
                                        mycarFinderWidget = new MycarFinder();
                                        registerReceiver((mycarFinderWidget), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER), RECEIVER_NOT_EXPORTED);
                                        Intent intentSendMyCarFinderWidget = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
                                        Bundle bundleWidget4 = new Bundle();
                                        bundleWidget4.putBoolean(Utils.IS_APP_LOGGED, true);
                                        intentSendMyCarFinderWidget.putExtras(bundleWidget4);
                                        sendBroadcast(intentSendMyCarFinderWidget);
                                    }
                                    if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
                                        fourButtonWidget = new FourButtonWidget();
                                        registerReceiver((fourButtonWidget), new IntentFilter(Utils.APP4WIDGET_LISTENER), RECEIVER_NOT_EXPORTED);
                                        Intent intentSendFourWidget = new Intent(Utils.APP4WIDGET_LISTENER);
                                        Bundle bundleWidget = new Bundle();
                                        bundleWidget.putBoolean(Utils.IS_APP_LOGGED, true);
                                        intentSendFourWidget.putExtras(bundleWidget);
                                        sendBroadcast(intentSendFourWidget);
                                    }

                                    // The job uses id 0 and has a minimum delay of one second.
                                    // Scheduling a job with the same id replaces a pending one, so
                                    // repeated logins do not stack jobs.
                                    ComponentName componentName = new ComponentName(getApplicationContext(), PeriodicBackgroundService.class);
                                    JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
                                    builder.setMinimumLatency(1000); // wait at least 1 sec
                                    JobScheduler jobScheduler = getSystemService(JobScheduler.class);
                                    jobScheduler.schedule(builder.build());


                                    // Home is started before the 2018-model VIN list is stored on
                                    // the application object.
                                    startActivity(intent);
                                    prepareVINArray(arrayVehicle);

                                }
                                // Finishes on both the vehicle and no-vehicle paths of this
                                // branch.
                                finish();
                            }

                        }
                    }
                }


            }
        }, 5000);

    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse apiResponse, String message) {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font scale is adjusted before the layout is inflated on the next line.
        adjustFontScale(getResources().getConfiguration());
        setContentView(R.layout.splashscreen_activity);

        preferences = SecurePreferences.getInstance(this);
        // Resets the navigation state on every launch.
        preferences.put(Utils.IS_NAVIGATION_OPEN, false);
        appName = getIntent().getStringExtra("appName");
        if (appName != null) {
            appName = getIntent().getStringExtra("appName");
            Toast.makeText(SplashScreenActivity.this, appName + " oncreate", Toast.LENGTH_SHORT).show();
        }

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {

        }
        // The rating prompt counter and its done flag are reset only when a stored version exists
        // and differs from the installed one. When no version is stored, this block writes
        // nothing.
        String version = pInfo.versionName;
        if (preferences.getString(Utils.VERSION_NAME) != null) {
            if (!version.equals(preferences.getString(Utils.VERSION_NAME))) {
                preferences.put(Utils.VERSION_NAME, version);
                preferences.putInt(Utils.RATEPOP_COUNT, 0);
                preferences.put(Utils.RATING_NOT_DONE, false);
            }
        }

        // A launch that is not the task root, meaning the app is already running beneath, closes
        // at once. Only a launch whose extras carry IS_WIDGET true gets through.
        if (!isTaskRoot()) {
            if (getIntent().getExtras() == null || !(getIntent().getExtras().getBoolean(Utils.IS_WIDGET, false))) {
                finish();
                return;
            }
        }

        // For widget launches, both branches log out and open login when remember-me is off,
        // whatever the stored sign-in message says. A null message makes equalsIgnoreCase throw;
        // the catch then starts LogoutTask and returns.
        if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean(Utils.IS_WIDGET, false)) {
            try {
                if (preferences.getString(Utils.APP_SIGNIN_MSG).equalsIgnoreCase("Please Sign In to access your Nissan LEAF features")) {
                    if(!isRememberMeOn()) {
                        ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                        preferences.put(Utils.ISEMPTY_VEHICLE, false);
                        logoutFromWidgets();
                        startLogin();
                        return;
                    }
                } else{
                    if(!isRememberMeOn()) {
                        ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                        preferences.put(Utils.ISEMPTY_VEHICLE, false);
                        logoutFromWidgets();
                        startLogin();
                        return;
                    }
                }
                isKeepMeLoggedIn();
            }
            catch(Exception e)
            {
                new LogoutTask().execute();

                return;
            }
        }

        // The app-state service is started only below Android 12 (API 31).
        Intent intent = new Intent(getBaseContext(), AppStateDetector.class);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) { //below Android 12
            this.startService(intent);
        }
        // SINGLE_TIME defaults to true, so only the first launch clears it and stores false for
        // the device password registration status.
        if (preferences.getBoolean(Utils.SINGLE_TIME, true)) {
            preferences.edit().putBoolean(Utils.SINGLE_TIME, false).apply();
            boolean passwordRegisterDevice = false;
            preferences.put(Utils.PW_REGISTER_DEVICE_STATUS, passwordRegisterDevice);

        }

        // Installs a process-wide in-memory cookie store that accepts all cookies, so java.net
        // HTTP requests made after this share cookies.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));


        hideAppBar();
        // Demo mode always logs out and goes to login, and skips the database seeding.
        if (preferences.getBoolean(AppConstants.IS_DEMO, false)) {
            ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
            preferences.put(Utils.ISEMPTY_VEHICLE, false);
            logoutFromWidgets();
            startLogin();
        } else {
            handleIntent(getIntent());
            DBTask dbTask = new DBTask();
            dbTask.execute();
        }

    }

    /**
     * Collects, in order, the UVI of each vehicle whose modelyear is exactly 2018 into a new array
     * and stores it on the application object. For example, [2018 A, 2017 B, 2018 C] gives
     * ["A","C"]. Entries with an empty or "null" modelyear are skipped. A missing uvi throws
     * before the put, so j is not advanced and only that entry is dropped.
     */
    @Override
    public void prepareVINArray(JSONArray vinNameArray) {
        JSONArray vinJSONNameArray = new JSONArray();
        List<String> vinArrayList = new ArrayList<String>();
        int j = 0;

        for (int i = 0; i < vinNameArray.length(); i++) {
            try {
                JSONObject vObj = vinNameArray.optJSONObject(i);
                String modelString = vObj.optString("modelyear");
                if (modelString != null && !modelString.isEmpty() && !modelString.equalsIgnoreCase("null")) {
                    int modelYear = Integer.parseInt(modelString);
                    if (modelYear == 2018) {
                        vinJSONNameArray.put(j, vObj.getString("uvi").toString());
                        j = j + 1;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TorneVioApplication) getApplicationContext()).setVINArray(vinJSONNameArray);

    }


    @Override
    public void onDestroy() {
        // Receivers are unregistered only where the success path registered them, matching the
        // non-null fields.
        showAppBar();
        if (sqlDBHelper != null) {
            sqlDBHelper.close();
        }

        if (fourButtonWidget != null) {
            unregisterReceiver((fourButtonWidget));
        }

        if (threeButtonWidget != null) {
            unregisterReceiver((threeButtonWidget));
        }
        if (batteryPercentageWidget != null) {
            unregisterReceiver((batteryPercentageWidget));
        }
        if (doorLockWidget != null) {
            unregisterReceiver((doorLockWidget));
        }
        if (mycarFinderWidget != null) {
            unregisterReceiver((mycarFinderWidget));
        }
        if (climateWidget != null) {
            unregisterReceiver((climateWidget));
        }


        // The speech engine is stopped before shutdown so any queued speech ends with the
        // activity.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getIntent().getStringExtra("appName") != null) {
            appName = getIntent().getStringExtra("appName");
            Toast.makeText(SplashScreenActivity.this, appName + " onnewintent", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onOk() {
        LogUtils.d("SplashScreenActivity", "onOk");
        finish();
    }

    @Override
    public void onPause() {
        // Lifecycle data collection from the Config library is paused and resumed in step with the
        // activity.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        adjustFontScale(getResources().getConfiguration());
    }

    @Override
    public void onResume() {
        Config.collectLifecycleData(this);
        super.onResume();
    }


    /**
     * DBTask seeds the database off the main thread and then routes on the main thread. A
     * JSONException from seeding is only printed, so routing still happens.
     */
    public class DBTask extends AsyncTask {
        private DBTask() {
        }

        @Override
        public Object doInBackground(Object[] objects) {
            try {
                createDatabase(SplashScreenActivity.this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Locale defaults are stored before routing so the next screen finds a country and
            // language.
            checkTerms(SplashScreenActivity.this);
            preferences.put(Utils.REFRESH_RUNNING, false);
            // Home is opened only when remember-me and keep-me-logged-in are both set; otherwise
            // the user is logged out and sent to login.
            if (checkRememberMe(SplashScreenActivity.this) && checkKeepMeLoggedIn(SplashScreenActivity.this)) {

                Intent intent = new Intent(SplashScreenActivity.this, HomeScreenActivity.class);
                intent.putExtra("scr", "Splash");
                // Widget and link extras go on to home, as they go to login on the other path.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            } else {
                //Disconnect wearable if any
                preferences.put(Utils.ISEMPTY_VEHICLE, false);
                ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                // Widgets are logged out before launchLogin opens login after its two-second
                // delay.
                logoutFromWidgets();
                launchLogin(SplashScreenActivity.this);
            }

            // The splash analytics state is tracked on both routes.
            new AnalyticsData(SplashScreenActivity.this).startTrackStateYear(getString(R.string.splash_page), "splash");

        }
    }


}
