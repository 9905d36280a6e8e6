/*
 * Signs a user in from an email and password form, then fills stored preferences, home-screen
 * widgets and a background job from the server's reply before opening the home screen. A sign-in
 * tap saves the typed credentials and calls login(), which checks the inputs locally and starts
 * ForceUpdateTask. That task asks the server for the minimum app version and either shows an
 * update dialog or starts LoginTasks. LoginTasks posts the request built by buildAuthRequest off
 * the main thread; in onPostExecute it applies a successful reply or maps the error text or code
 * to an alert or another screen. The remember-me and keep-logged-in switches feed rememberMeState
 * and keepMeLoggedState, which are stored only once a sign-in succeeds, and a demo button skips
 * the network and opens the home screen with a built-in JSON payload.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.Customviews.CustomEditTextView;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.service.PeriodicBackgroundService;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.LoginResponse;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan.UserProfile.AddNewVehicleFragment;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.LoginManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is both the click listener and the switch listener for its own views, so onClick
 * and onCheckedChanged dispatch on the view id, and an id that neither switch lists is ignored.
 */
public class LoginFragment extends Fragment implements View.OnClickListener , CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "LoginActivity";
    /**
     * Shared preference store, fetched again from the host in several methods. onCreateView must
     * run first, because the demo-mode branch of onClick and the error branch of LoginTasks use
     * this instance without fetching it again.
     */
    public SecurePreferences securePreferences;
    /**
     * login() and validate() refresh userId and password from the text fields. login() sets
     * country and brand before LoginTasks reads them in doInBackground, and onCreateView sets
     * language. errorCodeText holds the last code handled among 1004, 1005 and 1006, so that
     * callwebview can choose how to open a link.
     */
    public String userId, password, country, language, brand, errorCodeText;
    public LoginManager loginManager;
    /**
     * Request body from the most recent buildAuthRequest call; each call replaces it.
     */
    public JSONObject authRequest;
    public boolean active = true;
    private Pattern pattern;
    private Matcher matcher;

    /**
     * Lookaheads require at least one digit, one lowercase and one uppercase letter, and .{6,20}
     * bounds the length when matched as a whole. For example, "Abc123" matches, while "abc123" has
     * no uppercase letter and fails.
     */
    private static final String PASSWORD_PATTERN =
            "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,20})";
    private static final int PERMISSION_READ_STATE = 121;
    public SwitchCompat mRememberMe, mKeepMeLogged;
    private TextView mForgotPassword, mKeepLoggedText,mRememberMeText;
    private Button mSignIn, mCreateAccount, mDemoMode;

    /**
     * Three states for the remember-me switch: 0 means untouched since the view was built, 1 means
     * switched on, 2 means switched off. LoginTasks.onPostExecute writes it to the stored
     * REMEMBER_ME flag only after a successful sign-in, so toggling without signing in stores
     * nothing.
     */
    public int rememberMeState = 0;
    /**
     * The same three states as rememberMeState, for the keep-logged-in switch and the stored
     * KEEP_ME_LOGGED flag.
     */
    public int keepMeLoggedState = 0;
    private CustomEditTextView mUserName, mPassword;
    private String valid_email, valid_pwd;
    private ImageView mPasswordEye;
    private ProgressDialog progressDialog;
    /**
     * Host activity, captured in onAttach. The static getLoginActivity accessor returns it to the
     * inner task classes, which use it for dialogs, preferences and navigation.
     */
    private LoginActivity mLoginActivity;
    /**
     * Last login reply. LoginTasks.doInBackground writes it on a worker thread, and it is kept
     * across attempts, because a request that throws leaves it unchanged.
     */
    private APIResponse mLoginResponseString;
    /**
     * Set on the worker thread when the login call fails with a missing-WebView message.
     * onPostExecute shows a dedicated alert and resets it to false, so the next failure is handled
     * by the normal error path.
     */
    public boolean webViewMissing=false;
    private TextView mCountryName;
    private EditText userEdit;
    /**
     * Created in onCreateView. onClick, onCheckedChanged and the task callbacks all log through
     * it, so none of them may run before the view is created.
     */
    private AnalyticsData analyticsData;




    /**
     * Builds a new array holding the "uvi" of each vehicle whose "modelyear" parses to 2018, in
     * input order, and stores it on the application object in place of any earlier array. For
     * example, model years "2018", "2017" and "2018" give a two-element array holding the first
     * and third uvi. An empty modelyear, or the text "null", skips that entry.
     */
    private void prepareVINArray(JSONArray vehicleArray) {
        JSONObject vehicleObject=null;
        String modelYear=null;
        JSONArray vinArray=new JSONArray();
        ArrayList<String> modelNames = new ArrayList<>();
        // j counts only accepted vehicles, so the VIN array stays dense even when earlier entries
        // are skipped.
        int i= 0,j=0;
        for(i=0; i<vehicleArray.length(); i++){
            try {
                vehicleObject = vehicleArray.optJSONObject(i);
                modelYear = vehicleObject.optString("modelyear");
                // The empty and "null" checks run before Integer.parseInt, so those values never
                // reach the parse.
                if (modelYear !=null && !modelYear.isEmpty()&&!modelYear.equalsIgnoreCase("null") && Integer.parseInt(modelYear) == 2018) {
                    // getString throws JSONException for a 2018 vehicle without a uvi. The catch
                    // prints the exception and moves on, and j does not advance, so no gap is
                    // left.
                    String uvi = vehicleObject.getString("uvi").toString();
                    vinArray.put(j,uvi);
                    j++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ((TorneVioApplication)mLoginActivity.getApplicationContext()).setVINArray(vinArray);
    }



    /**
     * Runs one login attempt. onPreExecute shows the progress dialog on the main thread,
     * doInBackground posts the credentials, and onPostExecute, back on the main thread, applies
     * the reply. The constructor is private, so instances are created only inside this fragment:
     * by ForceUpdateTask and by the retry in onPostExecute.
     */
    public class LoginTasks extends AsyncTask<Void, APIResponse, APIResponse> {
        private LoginTasks() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {


            try {
                // Reads the country, brand and language fields, so login() must have set country
                // and brand before this runs. buildAuthRequest also reads both text fields here,
                // from the worker thread.
                mLoginResponseString = loginManager.loginPostRequest(buildAuthRequest(country, brand, language));

            } catch (Exception e) {
                    // Every exception is swallowed. Only a message naming the missing WebView
                    // package is remembered; any other failure reaches onPostExecute as a null or
                    // earlier reply.
                    if(e.getMessage() != null && e.getMessage().contains("MissingWebViewPackageException")){
                        webViewMissing=true;
                    }
            }

            // If the request threw, the field was not reassigned, so this returns whatever it held
            // before: null on the first attempt, or the previous attempt's reply.
            return mLoginResponseString;
        }

        @Override
        public void onPostExecute(APIResponse loginResponse) {
            // The progress dialog is dismissed before any branching, and the wearable service is
            // started on every outcome, success or failure, before the reply is examined. The
            // retry path shows the dialog again through its own onPreExecute.
            AppUtils.dismissProgressDialog();
            String errorMessage = null;
            ((TorneVioApplication) TorneVioApplication.mContext).startWearableService();

            if (loginResponse != null && loginResponse.isSuccess()) {


                // The switch choices are written to preferences only inside this success branch,
                // so a failed attempt never records them.
                securePreferences = SecurePreferences.getInstance(getLoginActivity(LoginFragment.this));

                // State 1 stores true and state 2 stores false. State 0 leaves a stored true alone
                // and rewrites false only when the stored value is already false, so an untouched
                // switch never changes the stored value.
                if (rememberMeState == 1) {
                    securePreferences.put(Utils.REMEMBER_ME, true);
                }
                else if (rememberMeState == 2) {
                    securePreferences.put(Utils.REMEMBER_ME, false);
                }
                else if (rememberMeState == 0 && !securePreferences.getBoolean(Utils.REMEMBER_ME)) {
                    securePreferences.put(Utils.REMEMBER_ME, false);
                }
                // The same mapping as above, applied to the keep-logged-in flag.
                if (keepMeLoggedState == 1) {
                    securePreferences.put(Utils.KEEP_ME_LOGGED, true);
                }
                else if (keepMeLoggedState == 2) {
                    securePreferences.put(Utils.KEEP_ME_LOGGED, false);

                }
                else if (keepMeLoggedState == 0 && !securePreferences.getBoolean(Utils.KEEP_ME_LOGGED)) {
                    securePreferences.put(Utils.KEEP_ME_LOGGED, false);
                }
                // Both empty-vehicle flags are cleared on every successful reply. The 928 error
                // branch below is the one that sets them.
                securePreferences.put(Utils.ISEMPTY_VEHICLE, false);
                securePreferences.put(Utils.KEEP_ME_LOGGED_EMPTY_VEH, false);

                String loginData = loginResponse.getResponseValue();
                // A body that is non-null but empty counts as a failure and only shows a short
                // custom toast. A null body goes to the else branch, where Gson returns null for
                // it and the null-response error path runs.
                if (loginData != null && loginData.isEmpty()) {
                    LayoutInflater inflater = getLayoutInflater();
                    // Inflating into the toast container found through getView() requires the
                    // fragment's view to still exist when the reply arrives.
                    View layout = inflater.inflate(R.layout.custom_toast,
                            (ViewGroup) getView().findViewById(R.id.custom_toast_layout));

                    TextView text = (TextView) layout.findViewById(R.id.textToShow);
                    text.setText("Failure!!");
                    Typeface medium = Typeface.createFromAsset(getActivity().getAssets(),
                            "fonts/nissanproreg-webfont.ttf");
                    text.setTypeface(medium);
                    Toast toast = new Toast(getActivity());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }

                else {
                    securePreferences = SecurePreferences.getInstance(getLoginActivity(LoginFragment.this));
                    // USER_FIRST_LOGIN is stored as the string "true" rather than a boolean, both
                    // here and in the demo path.
                    securePreferences.put(Utils.USER_FIRST_LOGIN, "true");

                    securePreferences.put(Utils.PW_REGISTER_USER_STATUS, false);
                    securePreferences.put(Utils.SXM_REGISTER_USER, false);
                    // The same body is parsed twice. The Gson copy decides which branch runs and
                    // supplies the cached first-vehicle fields. The org.json copy supplies the
                    // account fields, the raw vehicles array and the authentication info.
                    LoginResponse loginresponse = new GsonBuilder().create().fromJson(loginData, LoginResponse.class);
                    JSONObject jsonObject = null;
                    // The full success path needs a non-empty vehicle list whose first entry has
                    // both a uvi and a model year. The else-if chain below sorts every other shape
                    // of the reply.
                    if (loginresponse != null && loginresponse.getVehicles() != null && !loginresponse.getVehicles().isEmpty() && loginresponse.getVehicles().get(0) != null && loginresponse.getVehicles().get(0).getUvi() != null && loginresponse.getVehicles().get(0).getModelyear() != null) {
                        try {
                            jsonObject = new JSONObject(loginData);
                            // getString throws JSONException when accountID, authToken or
                            // customerEnrolled is absent, which skips the remaining puts in this
                            // block. deleteAccount uses optString, so its absence does not stop
                            // anything.
                            securePreferences.put(Utils.ACCOUNT_ID, jsonObject.getString("accountID"));
                            securePreferences.put(Utils.TOKEN, jsonObject.getString("authToken"));
                            securePreferences.put(Utils.CUSTOMER_ENROLLED, jsonObject.getString("customerEnrolled"));
                            securePreferences.put(Utils.DELETEACCOUNT, jsonObject.optString("deleteAccount"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The vehicles list is read again as a raw JSONArray, because
                        // prepareVINArray works on org.json objects rather than the Gson list.
                        JSONArray jsonArray = jsonObject.optJSONArray("vehicles");
                        try {
                            if (jsonArray != null && jsonArray.length() != 0 && jsonArray.get(0) != null) {
                                String svlStatus = null;
                                if (((JSONObject) jsonArray.get(0)).optString("svlStatus") != null) {
                                    svlStatus = ((JSONObject) jsonArray.get(0)).optString("svlStatus");
                                }
                                String nickNameVeh = null;
                                if (((JSONObject) jsonArray.get(0)).optString("nickname") != null) {
                                    nickNameVeh = ((JSONObject) jsonArray.get(0)).optString("nickname");
                                }
                            }
                            //Login success
                            if (jsonArray == null) {
                                // Without a vehicles array only the no-vehicle alert is shown, and
                                // the widgets, background job, cached fields and home screen are
                                // all skipped. The authentication info further down is still
                                // processed.
                                AppUtils.showCommonAlert(getLoginActivity(LoginFragment.this), getResources().getString(R.string.no_vehicle_error_message));
                            } else {
                                //start widgets
                                securePreferences.put(Utils.IS_APP_LOGGED, true);
                                //widget config
                                if (securePreferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
                                    // Each widget whose flag is set gets a fresh receiver
                                    // registered on the application context for its action,
                                    // followed by an immediate broadcast with IS_APP_LOGGED set to
                                    // true. This happens on every successful login.
                                    // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out
                                    // of these receivers.
                                    IntentFilter updateListenerIntentFilter = new IntentFilter();
                                    updateListenerIntentFilter.addAction(Utils.APP3WIDGET_LISTENER);
                                    TorneVioApplication.getContext().registerReceiver(new ThreeButtonWidget(), updateListenerIntentFilter, Context.RECEIVER_NOT_EXPORTED);
                                    Intent i = new Intent(Utils.APP3WIDGET_LISTENER);
                                    Bundle b = new Bundle();
                                    // The three- and four-button widgets also receive the
                                    // Gson-parsed reply as a Serializable extra. The single-button
                                    // widgets receive only the logged-in flag.
                                    b.putSerializable(Utils.LOGIN_DATA, loginresponse);

                                    b.putBoolean(Utils.IS_APP_LOGGED, true);
                                    i.putExtras(b);
                                    TorneVioApplication.getContext().sendBroadcast(i);

                                }
                                if (securePreferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
                                    IntentFilter intentFilter = new IntentFilter();
                                    intentFilter.addAction(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
                                    TorneVioApplication.getContext().registerReceiver(new BatteryPercentage(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
                                    Intent intent1 = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                    intent1.putExtras(bundle);
                                    TorneVioApplication.getContext().sendBroadcast(intent1);
                                }
                                if (securePreferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
                                    IntentFilter intentFilter = new IntentFilter();
                                    intentFilter.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
                                    TorneVioApplication.getContext().registerReceiver(new ClimateON(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
                                    Intent intent2 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                    intent2.putExtras(bundle);
                                    TorneVioApplication.getContext().sendBroadcast(intent2);
                                }
                                if (securePreferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
                                    IntentFilter intentFilter = new IntentFilter();
                                    intentFilter.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
                                    TorneVioApplication.getContext().registerReceiver(new DoorLock(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
                                    Intent intent2 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                    intent2.putExtras(bundle);
                                    TorneVioApplication.getContext().sendBroadcast(intent2);
                                }
                                if (securePreferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
                                    IntentFilter intentFilter = new IntentFilter();
                                    intentFilter.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
                                    TorneVioApplication.getContext().registerReceiver(new MycarFinder(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
                                    Intent intent3 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                    intent3.putExtras(bundle);
                                    TorneVioApplication.getContext().sendBroadcast(intent3);
                                }
                                if (securePreferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
                                    IntentFilter fourIntentFilter = new IntentFilter();
                                    fourIntentFilter.addAction(Utils.APP4WIDGET_LISTENER);
                                    TorneVioApplication.getContext().registerReceiver(new FourButtonWidget(), fourIntentFilter, Context.RECEIVER_NOT_EXPORTED);
                                    Intent intent4 = new Intent(Utils.APP4WIDGET_LISTENER);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(Utils.LOGIN_DATA, loginresponse);
                                    bundle.putBoolean(Utils.IS_APP_LOGGED, true);
                                    intent4.putExtras(bundle);
                                    TorneVioApplication.getContext().sendBroadcast(intent4);
                                }
                                // Schedules PeriodicBackgroundService as job id 0, to run no
                                // sooner than 1000 ms from now. Scheduling the same id again
                                // replaces a pending job with that id, so repeated logins leave
                                // one pending job.
                                ComponentName jobService = new ComponentName(TorneVioApplication.getContext(), PeriodicBackgroundService.class);
                                JobInfo.Builder jobInfo = new JobInfo.Builder(0, jobService);
                                jobInfo.setMinimumLatency(1 * 1000);
                                JobScheduler jobScheduler = TorneVioApplication.getContext().getSystemService(JobScheduler.class);
                                jobScheduler.schedule(jobInfo.build());


                                // Only the first vehicle's nickname, model year and telematics
                                // flag are cached, under these plain string keys.
                                securePreferences.put("nick", loginresponse.getVehicles().get(0).getNickname());
                                securePreferences.put("modelYear", loginresponse.getVehicles().get(0).getModelyear());
                                securePreferences.put("telematicsenabled", loginresponse.getVehicles().get(0).getTelematicsenabled());
                                // Battery values are cached only when the first vehicle has
                                // battery records. Otherwise the earlier values under these keys
                                // stay as they were.
                                BatteryRecords batteryRecord = loginresponse.getVehicles().get(0).getBatteryRecords();
                                if (batteryRecord != null) {
                                    int batteryRemaining = 0;
                                    int batteryCapacity = 0;
                                    if (batteryRecord.getBatteryStatus() != null) {
                                        batteryCapacity = batteryRecord.getBatteryStatus().getBatteryCapacity();
                                        batteryRemaining = batteryRecord.getBatteryStatus().getBatteryRemainingAmount();
                                    }
                                    float charge = 0;
                                    // The charge is a percentage rounded up. For example, 4
                                    // remaining out of a capacity of 12 gives 33.33, stored as
                                    // "34". A zero remaining amount, a zero capacity or a missing
                                    // battery status stores "0", which also keeps the division
                                    // from running with a zero divisor.
                                    if (batteryRemaining != 0 && batteryCapacity != 0) {
                                        charge = ((float) batteryRemaining / batteryCapacity) * 100;
                                        int percentage = (int) Math.ceil(charge);
                                        securePreferences.put("battery", String.valueOf(percentage));
                                    } else {
                                        securePreferences.put("battery", String.valueOf(0));
                                    }
                                    int batteryRec1 = batteryRecord.getCruisingRangeAcOn();
                                    int batteryRec2 = batteryRecord.getCruisingRangeAcOff();
                                    // Both cruising ranges go through converttomiles for the
                                    // distance text. The unconverted values are stored separately
                                    // below.
                                    int milesBatteryRec1 = AppUtils.converttomiles(batteryRec1);
                                    int milesBatteryRec2 = AppUtils.converttomiles(batteryRec2);

                                    // The distance text joins the two converted ranges. For
                                    // example, 49 and 54 give "49-54mi". A zero range is replaced
                                    // by "--", so 0 and 54 give "--54mi", and 49 and 0 give
                                    // "49---".
                                    String d1 = String.valueOf(milesBatteryRec1) + "-";
                                    String d2 = String.valueOf(milesBatteryRec2) + "mi";

                                    if (milesBatteryRec1 == 0) {
                                        d1 = "--";
                                    }
                                    if (milesBatteryRec2 == 0) {
                                        d2 = "--";
                                    }
                                    securePreferences.put("distance", d1 + d2);
                                    securePreferences.put("cruisingRangeAcOn", String.valueOf(batteryRec1));
                                    securePreferences.put("cruisingRangeAcOff", String.valueOf(batteryRec2));
                                    // pluginState is stored as returned. The charging status falls
                                    // back to an empty string when the battery status is absent.
                                    securePreferences.put("pluginState", batteryRecord.getPluginState());
                                    if (batteryRecord.getBatteryStatus() != null) {
                                        securePreferences.put("batteryChargingStatus", batteryRecord.getBatteryStatus().getBatteryChargingStatus());
                                    } else {
                                        securePreferences.put("batteryChargingStatus","");
                                    }
                                }

                                // The VIN array is built before the home screen is requested, so
                                // it is already on the application object when that activity
                                // starts.
                                securePreferences.put("Login", true);
                                prepareVINArray(jsonArray);
                                // The home screen starts only while the fragment is attached,
                                // because the intent's context comes from the host. The raw reply
                                // body goes in the "Login" extra, the same extra the demo path
                                // fills.
                                if (LoginFragment.this.isAdded()) {
                                    Intent login = new Intent(getLoginActivity(LoginFragment.this), HomeScreenActivity.class);

                                    login.putExtra("Login", loginData);
                                    startActivity(login);
                                }
                            }
                            // Authentication info is handled after the home screen is requested.
                            // pinConfigured goes into a static field on Utils. The first security
                            // question's id is stored under a per-user key made of the stored user
                            // name followed by QUESTION_ID. A missing pinConfigured or questionId
                            // throws, and the catch below handles it.
                            JSONObject sq = jsonObject.optJSONObject("authenticationInfo");
                            if (sq != null) {
                                boolean pinConfigured = jsonObject.getJSONObject("authenticationInfo")
                                        .getBoolean("pinConfigured");
                                Utils.PIN_CONFIGURED = pinConfigured;
                                JSONArray securityQuestions = sq.optJSONArray("securityQuestions");
                                if (securityQuestions != null) {
                                    String questionId = jsonObject.getJSONObject("authenticationInfo")
                                            .getJSONArray("securityQuestions").
                                                    getJSONObject(0).getString("questionId");
                                    LoginFragment.this.securePreferences.put(LoginFragment.this.securePreferences.getString(Utils.USER_NAME) + Utils.QUESTION_ID, questionId);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (loginresponse != null && loginresponse.getVehicles() != null && loginresponse.getVehicles().size() > 1 && loginresponse.getVehicles().get(0).getUvi() == null) {
                        // When the first vehicle lacks a uvi and a second vehicle exists, the
                        // second vehicle's uvi is stored as USER_VIN and a new LoginTasks attempt
                        // starts. The method returns either way, so if the second uvi is also
                        // null, nothing is shown.
                        if (loginresponse.getVehicles().get(1).getUvi() != null) {
                            securePreferences.put(Utils.USER_VIN, loginresponse.getVehicles().get(1).getUvi());
                            new LoginTasks().execute();
                        }
                        return;
                    } else if (loginresponse == null || loginresponse.getVehicles() == null || loginresponse.getVehicles().size() == 0 || loginresponse.getVehicles().get(0).getUvi() != null) {
                        // Reached when the reply did not parse, has no vehicles, or has a first
                        // vehicle with a uvi but no model year. It shows the generic server error
                        // string, or a null message when the fragment is detached.
                        if (isAdded()) {
                            errorMessage = getString(R.string.nissan_error_500);
                        }
                        AppUtils.showAPIError(getLoginActivity(LoginFragment.this), errorMessage);
                    } else {
                        // The only case left is exactly one vehicle whose uvi is null.
                        AppUtils.showCommonAlert(getLoginActivity(LoginFragment.this), getResources().getString(R.string.no_vehicle_error_message));
                    }
                }
            } else {
                // The missing-WebView alert takes precedence over any reply content or error code.
                if(webViewMissing){
                    webViewMissing = false;
                    AppUtils.showCommonAlert(getLoginActivity(LoginFragment.this),"Please Enable Android System WebView from Phone Settings.\nSetting -> Apps -> Android System WebView ->Enable, if already Disable. ");
                }else{
                    // A null reply means the request threw or returned nothing. The generic server
                    // error is shown only while the fragment is attached.
                    if (loginResponse == null) {
                        if (isAdded()) {
                            AppUtils.showAPIError(getLoginActivity(LoginFragment.this), getString(R.string.nissan_error_500));
                        }
                        return;
                    }
                    if (loginResponse.isSuccess()) {
                        return;
                    }
                    // Any error reply clears both stored switch flags, so the next time the form
                    // is built both switches start off.
                    securePreferences.put(Utils.REMEMBER_ME, false);
                    securePreferences.put(Utils.KEEP_ME_LOGGED, false);
                    errorMessage = loginResponse.getErrorMessage();
                    // Stops when detached, because every alert below needs the fragment's
                    // resources or host activity.
                    if (!isAdded())
                        return;
                    // The message text is checked first, against the network message and then the
                    // 910 message, and only after that is the numeric code checked. A reply whose
                    // text matches is therefore handled by its text, even if its code has a branch
                    // of its own.
                    if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getLoginActivity(LoginFragment.this), errorMessage);
                    } else if (errorMessage.equalsIgnoreCase(getResources().getString(R.string.nissan_error_910))) {
                        // The 910 text shows the same email-and-password message that login() uses
                        // when validation fails.
                        AppUtils.showCommonAlert(getLoginActivity(LoginFragment.this), getLoginActivity(LoginFragment.this).getResources().getString(R.string.valid_email_pwd_msg));
                    } else if (loginResponse.getErrorCode() == 500) {
                        AppUtils.showCommonAlert(getLoginActivity(LoginFragment.this), getLoginActivity(LoginFragment.this).getResources().getString(R.string.no_network_connection));
                    } else if (loginResponse.getErrorCode() == 1001) {
                        AppUtils.showCommonAlert(getLoginActivity(LoginFragment.this), getLoginActivity(LoginFragment.this).getResources().getString(R.string.error_1001));
                    }
                    else if (loginResponse.getErrorCode() == 1000) {
                        AppUtils.showAlertLinkWithListner(getLoginActivity(LoginFragment.this), getString(R.string.app_name), getString(R.string.add_vin_error));
                    }
                    else if (loginResponse.getErrorCode() == 1004) {
                        // errorCodeText is recorded before the dialog opens, so a later
                        // callwebview call can tell which code led to it. The dialog helper also
                        // receives this fragment.
                        errorCodeText = String.valueOf(loginResponse.getErrorCode());
                        AppUtils.showalertNIssanId(getLoginActivity(LoginFragment.this), LoginFragment.this, null, getLoginActivity(LoginFragment.this).getResources().getString(R.string.nissanid_error_1004), loginResponse.getErrorMessage());
                    } else if (loginResponse.getErrorCode() == 1005) {
                        errorCodeText = String.valueOf(loginResponse.getErrorCode());
                        AppUtils.showalertNIssanId(getLoginActivity(LoginFragment.this), LoginFragment.this, null, getLoginActivity(LoginFragment.this).getResources().getString(R.string.nissanid_error_1005), loginResponse.getErrorMessage());
                    } else if (loginResponse.getErrorCode() == 1006) {
                        errorCodeText = String.valueOf(loginResponse.getErrorCode());
                        AppUtils.showalertNIssanId(getLoginActivity(LoginFragment.this), LoginFragment.this, null, getLoginActivity(LoginFragment.this).getResources().getString(R.string.nissanid_error_1006), loginResponse.getErrorMessage());
                    } else if (loginResponse.getErrorCode() == 928) {
                        // Treated as an account with no vehicle. The empty-vehicle flags are set,
                        // the widgets are logged out, and the wearable service is started with the
                        // "IsFromEmptyVin" extra. AddNewVehicleFragment then opens under the tag
                        // "NewVIN", with the current text of the user name and password fields as
                        // arguments.
                        securePreferences = SecurePreferences.getInstance(getLoginActivity(LoginFragment.this));
                        if (securePreferences.getBoolean(Utils.REMEMBER_ME, false) && securePreferences.getBoolean(Utils.KEEP_ME_LOGGED, false)) {
                            securePreferences.put(Utils.KEEP_ME_LOGGED_EMPTY_VEH, true);
                        } else {
                            securePreferences.put(Utils.KEEP_ME_LOGGED_EMPTY_VEH, false);
                        }

                        securePreferences.put(Utils.ISEMPTY_VEHICLE, true);
                        getLoginActivity(LoginFragment.this).logoutFromWidgets();
                        Intent addvehicle = new Intent(getLoginActivity(LoginFragment.this), WearableServicePhone.class);
                        addvehicle.putExtra("IsFromEmptyVin", "emptyVin");
                        getLoginActivity(LoginFragment.this).startService(addvehicle);
                        Bundle args = new Bundle();
                        args.putString(Utils.USER_NAME, getUserName(LoginFragment.this).getText().toString());
                        args.putString(Utils.USER_PWD, getPassword(LoginFragment.this).getText().toString());
                        Fragment fragment = new AddNewVehicleFragment();
                        fragment.setArguments(args);
                        getLoginActivity(LoginFragment.this).setFragment(fragment, "NewVIN");
                        // Logs the add-vehicle event. Its category, action and path names are
                        // built from string resources joined with underscore and dot separators.
                        analyticsData.actionTrack(getActivity().getResources().getString(R.string.vehicles_small), getActivity().getResources().getString(R.string.button_vehicles) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.add_full_small), getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.add_full_small) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.vehicles_small) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.add_full_small), getActivity().getResources().getString(R.string.button_tapped));
                    } else if (loginResponse.getErrorCode() == 1008) {
                        // Code 1008 shows the server's own message. The final else shows
                        // errorMessage, which holds that same server message, through the same
                        // helper.
                        AppUtils.showAPIError(getLoginActivity(LoginFragment.this), loginResponse.getErrorMessage());
                    } else {
                        AppUtils.showAPIError(getLoginActivity(LoginFragment.this), errorMessage);
                    }
                }
            }
        }

        /**
         * Runs on the main thread before the request starts, so the progress dialog stays up for
         * the whole background call.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getLoginActivity(LoginFragment.this));
        }
    }



    public LoginFragment() {
    }

    /**
     * These static accessors take the fragment as a parameter and return its private fields to the
     * inner task classes and to other callers. They return the live objects, so changes made
     * through them affect this fragment.
     */
    public static CustomEditTextView getPassword(LoginFragment activity) {
        return activity.mPassword;
    }

    public static ImageView getPasswordEye(LoginFragment activity) {
        return activity.mPasswordEye;
    }

    public static LoginActivity getLoginActivity(LoginFragment s) {
        return s.mLoginActivity;
    }

    public static APIResponse getLoginResponse(LoginFragment s) {
        return s.mLoginResponseString;
    }

    /**
     * Replaces the stored reply and returns the same value, so a caller can assign it and use it
     * in one expression.
     */
    public static APIResponse setLoginResponse(LoginFragment s, APIResponse loginResponseString) {
        s.mLoginResponseString = loginResponseString;
        return loginResponseString;
    }

    /**
     * Lets other classes run prepareVINArray for a given fragment, which stores the result on that
     * fragment's application object.
     */
    public static void prepareVins(LoginFragment s, JSONArray vins) {
        s.prepareVINArray(vins);
    }

    public static CustomEditTextView getUserName(LoginFragment s) {
        return s.mUserName;
    }

    public static AnalyticsData getAnalyticsData(LoginFragment s){
        return s.analyticsData;
    }

    /**
     * Hands the given URL to the system with ACTION_VIEW in a new task, so whichever app handles
     * it opens.
     */
    private void redirectStore(String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Captures the host, which must be a LoginActivity, or the cast throws ClassCastException.
     * onCreateView, the font setup and both tasks depend on this reference being set before they
     * run.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mLoginActivity = ((LoginActivity) context);
        mLoginActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only the two switches are handled. Each change logs an analytics event whose label uses
        // the on or off resource chosen by isChecked.
        switch (button.getId()) {
            case R.id.rememberme_switchlogin:
                // Values 1 and 2 separate an explicit choice from the untouched state 0;
                // LoginTasks relies on that difference when it writes REMEMBER_ME.
                if (isChecked) {
                    rememberMeState = 1;
                } else {
                    rememberMeState = 2;

                }
                analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.log_in_small), getActivity().getResources().getString(R.string.slidebutton_login) + (isChecked ? getActivity().getResources().getString(R.string.remember_me_on) : getActivity().getResources().getString(R.string.remember_me_off)), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.button_slide));

                break;
            case R.id.keepme_switchlogin:
                if (isChecked) {
                    keepMeLoggedState = 1;
                    analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.log_in_small), getActivity().getResources().getString(R.string.slidebutton_login) + (isChecked ? getActivity().getResources().getString(R.string.keep_logged_in_on) : getActivity().getResources().getString(R.string.keep_logged_in_off)), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.button_slide));
                } else {
                    keepMeLoggedState = 2;
                    analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.log_in_small), getActivity().getResources().getString(R.string.slidebutton_login) + (isChecked ? getActivity().getResources().getString(R.string.keep_logged_in_on) : getActivity().getResources().getString(R.string.keep_logged_in_off)), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.button_slide));

                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Sign-in and demo return directly after their work;
        // the other cases break out of the switch.
        switch (v.getId()) {
            case R.id.signin:
                // The trimmed user name and the untrimmed password are written to preferences
                // before login() runs its checks, so they are saved even when the checks reject
                // them.
                securePreferences = SecurePreferences.getInstance(mLoginActivity);
                securePreferences.put(Utils.USER_NAME, mUserName.getText().toString().trim());
                securePreferences.put(Utils.USER_PWD, mPassword.getText().toString());
                    login();
                return;
            // Forgot-password switches fragments through the host with an empty tag and logs no
            // analytics event.
            case R.id.forgot_password:
                mLoginActivity.setFragment(new ForgotPasswordFragment(), "");
                break;
            case R.id.create_account:
                // Create-account logs an analytics event before switching to
                // CreateAccountFragmentPart2.
                analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.log_in_small), getActivity().getResources().getString(R.string.button_login) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.create_account_small), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.button_tapped));

                mLoginActivity.setFragment(new CreateAccountFragmentPart2(), "");
                break;

            case R.id.back:
                mLoginActivity.onBackPressed();
                break;

            // Demo mode sets the static flag and the stored IS_DEMO flag, marks first login, and
            // opens the home screen with a fixed payload instead of a server reply. No request is
            // sent and no credentials are checked. It uses the preferences instance fetched in
            // onCreateView.
            case R.id.demomode:
                analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.log_in_small), getActivity().getResources().getString(R.string.button_login) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.demo_mode_small), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.button_tapped));

                AppConstants.isDemoMode = true;
                securePreferences.put(AppConstants.IS_DEMO, true);
                securePreferences.put(Utils.USER_FIRST_LOGIN, "true");
                Intent i = new Intent(mLoginActivity, HomeScreenActivity.class);
                // The payload is a JSON object with two vehicle entries, each with battery records
                // and a subscription list. It is passed under the same "Login" extra a real login
                // uses, so the home screen receives it the same way as a server reply.
                i.putExtra("Login", "{\n" +
                        "    \"vehicles\": [{\n" +
                        "                 \"uvi\": \"0N8AT2MV7JW300005\",\n" +
                        "                 \"brands\": \"N\",\n" +
                        "                 \"modelcode\": \"22518\",\n" +
                        "                 \"modelname\": \"ROGUE\",\n" +
                        "                 \"modelyear\": \"2018\",\n" +
                        "                 \"extcolor\": \"WHITE\",\n" +
                        "                 \"nickname\": \"My 2018 LEAF\",\n" +
                        "                 \"batteryRecords\": {\n" +
                        "                 \"operationResult\": \"START\",\n" +
                        "                 \"lastUpdatedDateAndTime\": \"2017-10-12T18:42:48\",\n" +
                        "                 \"batteryStatus\": {\n" +
                        "                 \"batteryChargingStatus\": \"Quick_CHARGING\",\n" +
                        "                 \"batteryCapacity\": 12,\n" +
                        "                 \"batteryRemainingAmount\": 4,\n" +
                        "                 \"soc\": {\n" +
                        "                 \"value\": 45\n" +
                        "                 }\n" +
                        "                 },\n" +
                        "                 \"pluginState\": \"CONNECTED\",\n" +
                        "                 \"cruisingRangeAcOn\": 78858,\n" +
                        "                 \"cruisingRangeAcOff\": 86905,\n" +
                        "                 \"timeRequired\": null,\n" +
                        "                 \"timeRequired200\": null,\n" +
                        "                 \"timeRequired200_6kW\": {\n" +
                        "                 \"hourRequiredToFull\": 4,\n" +
                        "                 \"minutesRequiredToFull\": 0\n" +
                        "                 },\n" +
                        "                 \"notificationDateAndTime\": \"2017-05-05T18:07:58Z\"\n" +
                        "                 },\n" +
                        "                 \"interiorTempRecords\": {\n" +
                        "                 \"operationResult\": \"START\",\n" +
                        "                 \"operationDateAndTime\": \"2017-08-19T21:46:06\",\n" +
                        "                 \"notificationDateAndTime\": \"2017-08-19T21:46:34\",\n" +
                        "                 \"inc_temp\": \"18.33\"\n" +
                        "                 },\n" +
                        "                 \"subcriptionList\": [\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-19V7UTL\",\n" +
                        "                                     \"renewalDate\": \"2018-01-10-06:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-07-10T13:57:41-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C4B1C540-F429-11E6-8300-0050569C36EA\",\n" +
                        "                                     \"productName\": \"NissanConnect Services Premium - Trial\",\n" +
                        "                                     \"productCode\": \"NSNPREMTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Premium\",\n" +
                        "                                     \"productLine\": \"NSNPREM\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"Journey Planner\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     },\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-19V7UTY\",\n" +
                        "                                     \"renewalDate\": \"2018-01-10-06:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-07-10T13:57:41-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C4AFA260-F429-11E6-82FF-0050569C36EA\",\n" +
                        "                                     \"productName\": \"NissanConnect Services Premium Plus - Trial\",\n" +
                        "                                     \"productCode\": \"NSNPREMPLUSTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Premium Plus\",\n" +
                        "                                     \"productLine\": \"NSNPREMPLUS\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"Automatic Collision Notification\",\n" +
                        "                                                  \"Emergency Call\",\n" +
                        "                                                  \"Roadside Assistance\",\n" +
                        "                                                  \"Stolen Vehicle Locator\",\n" +
                        "                                                  \"Parked Car Finder\",\n" +
                        "                                                  \"Alarm Notification\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"Maintenance Alert\",\n" +
                        "                                                  \"Vehicle Health Report\",\n" +
                        "                                                  \"Remote Door Lock\",\n" +
                        "                                                  \"Remote Door Unlock\",\n" +
                        "                                                  \"Remote Engine Start / Stop\",\n" +
                        "                                                  \"Remote Horn & Lights\",\n" +
                        "                                                  \"Boundary Alert\",\n" +
                        "                                                  \"Valet Alert\",\n" +
                        "                                                  \"Curfew Alert\",\n" +
                        "                                                  \"Speed Alert\",\n" +
                        "                                                  \"Arrival Alert\",\n" +
                        "                                                  \"Connected Search\",\n" +
                        "                                                  \"Destination Download\",\n" +
                        "                                                  \"Destination Assistance\",\n" +
                        "                                                  \"Journey Planner\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     },\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-19V7UUB\",\n" +
                        "                                     \"renewalDate\": \"2020-07-10-05:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-07-10T13:57:41-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C4A5DE60-F429-11E6-82FE-0050569C36EA\",\n" +
                        "                                     \"productName\": \"NissanConnect Services Select - Trial\",\n" +
                        "                                     \"productCode\": \"NSNSELECTTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Select\",\n" +
                        "                                     \"productLine\": \"NSNSELECT\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"Maintenance Alert\",\n" +
                        "                                                  \"Vehicle Health Report\",\n" +
                        "                                                  \"Remote Door Lock\",\n" +
                        "                                                  \"Remote Door Unlock\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     }\n" +
                        "                                     ],\n" +
                        "                 \"genType\": null,\n" +
                        "                 \"deviceId\": null,\n" +
                        "                 \"svlStatus\": null,\n" +
                        "                 \"accountId\": null,\n" +
                        "                 \"contactId\": null,\n" +
                        "                 \"subscriberType\": null,\n" +
                        "                 \"subscriptionId\": null,\n" +
                        "                 \"firstName\": null,\n" +
                        "                 \"lastName\": null,\n" +
                        "                 \"rdlRequestId\": null,\n" +
                        "                 \"rdulRequestId\": null,\n" +
                        "                 \"accountStatus\": null,\n" +
                        "                 \"productSpecificationCode\": null,\n" +
                        "                 \"remoteStartReqId\": null,\n" +
                        "                 \"remoteStopReqId\": null\n" +
                        "                 },{\n" +
                        "                 \"uvi\": \"0N4CZ0CP9JC053667\",\n" +
                        "                 \"brands\": \"N\",\n" +
                        "                 \"modelcode\": \"17118\",\n" +
                        "                 \"modelname\": \"LEAF\",\n" +
                        "                 \"modelyear\": \"2017\",\n" +
                        "                 \"extcolor\": \"RED\",\n" +
                        "                 \"nickname\": \"My 2017 LEAF\",\n" +
                        "                 \"batteryRecords\": {\n" +
                        "                 \"operationResult\": \"START\",\n" +
                        "                 \"lastUpdatedDateAndTime\": \"2017-10-12T18:42:48\",\n" +
                        "                 \"batteryStatus\": {\n" +
                        "                 \"batteryChargingStatus\": \"NOT_CHARGING\",\n" +
                        "                 \"batteryCapacity\": 240,\n" +
                        "                 \"batteryRemainingAmount\": 129\n" +
                        "                 },\n" +
                        "                 \"pluginState\": \"NOT_CONNECTED\",\n" +
                        "                 \"cruisingRangeAcOn\": 85296,\n" +
                        "                 \"cruisingRangeAcOff\": 94951,\n" +
                        "                 \"timeRequired\": {\n" +
                        "                 \"hourRequiredToFull\": 20,\n" +
                        "                 \"minutesRequiredToFull\": 30\n" +
                        "                 },\n" +
                        "                 \"timeRequired200\":{\n" +
                        "                 \"hourRequiredToFull\": 7,\n" +
                        "                 \"minutesRequiredToFull\": 0\n" +
                        "                 },\n" +
                        "                 \"timeRequired200_6kW\": {\n" +
                        "                 \"hourRequiredToFull\": 3,\n" +
                        "                 \"minutesRequiredToFull\": 0\n" +
                        "                 },\n" +
                        "                 \"notificationDateAndTime\": \"2017-08-22T19:22:39\"\n" +
                        "                 },\n" +
                        "                 \"interiorTempRecords\": null,\n" +
                        "                 \"subcriptionList\": [\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-1A05DXI\",\n" +
                        "                                     \"renewalDate\": \"2018-02-03-06:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-08-03T15:10:29-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C81F3500-61B6-11E7-822D-0050569C2F81\",\n" +
                        "                                     \"productName\": \"NissanConnect Services LEAF Premium - Trial\",\n" +
                        "                                     \"productCode\": \"NSNLFPREMTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Premium\",\n" +
                        "                                     \"productLine\": \"NSNPREM\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"Automatic Collision Notification\",\n" +
                        "                                                  \"Emergency Call\",\n" +
                        "                                                  \"Roadside Assistance\",\n" +
                        "                                                  \"Stolen Vehicle Locator\",\n" +
                        "                                                  \"Parked Car Finder\",\n" +
                        "                                                  \"Alarm Notification\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"Maintenance Alert\",\n" +
                        "                                                  \"Vehicle Health Report\",\n" +
                        "                                                  \"Remote Door Lock\",\n" +
                        "                                                  \"Remote Door Unlock\",\n" +
                        "                                                  \"Remote Horn & Lights\",\n" +
                        "                                                  \"Boundary Alert\",\n" +
                        "                                                  \"Valet Alert\",\n" +
                        "                                                  \"Curfew Alert\",\n" +
                        "                                                  \"Speed Alert\",\n" +
                        "                                                  \"Arrival Alert\",\n" +
                        "                                                  \"Google Send to Car\",\n" +
                        "                                                  \"Scheduled Maintenance Notification\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     },\n" +
                        "                                     {\n" +
                        "                                     \"id\": \"1-1A05DXV\",\n" +
                        "                                     \"renewalDate\": \"2020-08-03-05:00\",\n" +
                        "                                     \"purchaseDate\": \"2017-08-03T15:10:29-05:00\",\n" +
                        "                                     \"subscriptionStartDate\":\"2017-07-10-05:00\",\n" +
                        "                                     \"subscriptionEndDate\":\"2021-01-22-06:00\",\n" +
                        "                                     \"subscriptionRemainingDays\":\"1074\",\n" +
                        "                                     \"product\": {\n" +
                        "                                     \"productID\": \"C85C6510-61B6-11E7-823A-0050569C2F81\",\n" +
                        "                                     \"productName\": \"NissanConnect Services LEAF Select - Trial\",\n" +
                        "                                     \"productCode\": \"NSNLFSELECTTRIAL\",\n" +
                        "                                     \"marketingName\": \"NissanConnect Services Select\",\n" +
                        "                                     \"productLine\": \"NSNSELECT\",\n" +
                        "                                     \"services\": [\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"In-Vehicle Messaging\",\n" +
                        "                                                  \"Maintenance Alert\",\n" +
                        "                                                  \"Vehicle Health Report\",\n" +
                        "                                                  \"Remote Door Lock\",\n" +
                        "                                                  \"Remote Door Unlock\",\n" +
                        "                                                  \"Scheduled Maintenance Notification\"\n" +
                        "                                                  ]\n" +
                        "                                     }\n" +
                        "                                     }\n" +
                        "                                     ],\n" +
                        "                 \"genType\": null,\n" +
                        "                 \"deviceId\": null,\n" +
                        "                 \"svlStatus\": null,\n" +
                        "                 \"accountId\": null,\n" +
                        "                 \"contactId\": null,\n" +
                        "                 \"subscriberType\": null,\n" +
                        "                 \"subscriptionId\": null,\n" +
                        "                 \"firstName\": null,\n" +
                        "                 \"lastName\": null,\n" +
                        "                 \"rdlRequestId\": null,\n" +
                        "                 \"rdulRequestId\": null,\n" +
                        "                 \"accountStatus\": null,\n" +
                        "                 \"productSpecificationCode\": null,\n" +
                        "                 \"remoteStartReqId\": null,\n" +
                        "                 \"remoteStopReqId\": null\n" +
                        "                 }\n" +
                        "                 ],\n" +
                        "    \"displayMessage\": null,\n" +
                        "    \"displayNoTemperatureMessage\": \"InteriorTemperature Records are  not available for the VIN\"\n" +
                        "}\n");
                // Returns right after starting the home screen without calling login(), so IS_DEMO
                // stays true until the next real login clears it.
                startActivity(i);
                return;


        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.login_fragment, container, false);
        // Created before any listener below is attached, because onCheckedChanged uses it and can
        // fire during the setChecked calls further down.
        analyticsData = new AnalyticsData(getActivity());

        mLoginActivity.initAppBar(true, false, false, false, false, false);
        mLoginActivity.setTitle(getString(R.string.login_title));
        securePreferences = SecurePreferences.getInstance(getContext());
        // Clears the refresh-running flag each time the form is built; login() clears it again
        // before signing in.
        securePreferences.put(Utils.REFRESH_RUNNING, false);

        mForgotPassword = (TextView) v.findViewById(R.id.forgot_password);
        mSignIn = (Button) v.findViewById(R.id.signin);
        mCreateAccount = (Button) v.findViewById(R.id.create_account);
        mUserName = (CustomEditTextView) v.findViewById(R.id.username);
        mPassword = (CustomEditTextView) v.findViewById(R.id.passwordEdit);
        mPasswordEye = (ImageView) v.findViewById(R.id.password_visibility);
        // Needs mPasswordEye bound just above, and mLoginActivity from onAttach, because it sets
        // the eye's click listener and loads a font from the host's assets.
        setPasswordVisibility();
        mRememberMe = (SwitchCompat) v.findViewById(R.id.rememberme_switchlogin);
        mKeepMeLogged = (SwitchCompat) v.findViewById(R.id.keepme_switchlogin);
        mRememberMe.setOnCheckedChangeListener(this);
        mKeepMeLogged.setOnCheckedChangeListener(this);
        mKeepLoggedText = (TextView) v.findViewById(R.id.rememberme_text);
        mRememberMeText = (TextView) v.findViewById(R.id.keep_logged_text);
        mDemoMode = (Button) v.findViewById(R.id.demomode);
        mDemoMode.setOnClickListener(this);
        // A LoginManager is created for each new view from the host activity. LoginTasks uses it
        // from the worker thread.
        loginManager = new LoginManager(mLoginActivity);

        // Restoring the stored flags through setChecked fires onCheckedChanged whenever the
        // switch's state actually changes. A stored true therefore sets keepMeLoggedState or
        // rememberMeState to 1 and logs an analytics event, while a switch that already shows the
        // stored value keeps its state at 0.
        boolean keepMeLogged = securePreferences.getBoolean(Utils.KEEP_ME_LOGGED);
        mKeepMeLogged.setChecked(keepMeLogged);
        boolean rememberMe = securePreferences.getBoolean(Utils.REMEMBER_ME);
        mRememberMe.setChecked(rememberMe);
        setFont();
        // Saved credentials fill the form only when remember-me is stored as true, both saved
        // values exist, and the saved user name does not contain AppConstants.username. When
        // remember-me is stored as false, both fields are cleared.
        if (securePreferences.getBoolean(Utils.REMEMBER_ME)) {
            String savedUserName = securePreferences.getString("userName");
            String savedPassword = securePreferences.getString("userPwd");
            if (savedUserName != null && savedPassword != null) {
                if (!savedUserName.contains(AppConstants.username)) {
                    mUserName.setText(savedUserName);
                    mPassword.setText(savedPassword);
                }
            }
        } else {
            mUserName.setText("");

            mPassword.setText("");
        }
        // Only the first element returned by Utils.getLocale is kept; it becomes the request
        // language.
        language = Utils.getLocale(mLoginActivity.getApplicationContext())[0];
        mSignIn.setOnClickListener(this);
        mCreateAccount.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
        // Starts tracking the login screen state each time the view is created.
        analyticsData.startTrackState(getActivity().getResources().getString(R.string.log_in_small), getActivity().getResources().getString(R.string.launch_section));
        return v;
    }


    /**
     * The toolbar home item behaves like the back button and returns true to consume the event.
     * Any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView and again on every return to this screen. It reads the switch
        // rather than the stored flag, so an unsaved toggle to off also clears the typed text.
        if (!mRememberMe.isChecked()) {
            mUserName.setText("");
            mPassword.setText("");
        }
    }

    /**
     * Refreshes userId and password from the fields. Returns true only when the trimmed user id is
     * non-empty and matches Android's Patterns.EMAIL_ADDRESS; the password does not affect the
     * result. Surrounding spaces are trimmed before the match, and an id with no at sign is
     * rejected.
     */
    public boolean validate() {

        pattern = Pattern.compile(PASSWORD_PATTERN);
        userId = mUserName.getText().toString().trim();
        password = mPassword.getText().toString();

        if (!userId.isEmpty()) {
             if (Patterns.EMAIL_ADDRESS.matcher(userId).matches()) {
                return true;
            }
            else
                return false;
        }
        return false;
    }


    /**
     * Wires the eye icon to switch the password field between two input types: 129, which equals
     * 128 | 1 and is what the else branch sets, and 128 + 16. The icon image follows the type.
     * After each switch the custom font is reapplied, because setInputType can change the
     * typeface, and the cursor is placed after the last character.
     */
    private void setPasswordVisibility() {
        final Typeface font = Typeface.createFromAsset(mLoginActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any type other than 129 takes the else branch, so the first tap on a field with
                // some other type sets it to 129.
                if (LoginFragment.getPassword(LoginFragment.this).getInputType() == 129) {
                    LoginFragment.getPasswordEye(LoginFragment.this).setImageResource(R.drawable.blue_eye);
                    LoginFragment.getPassword(LoginFragment.this).setInputType(128 + 16);
                } else {
                    LoginFragment.getPasswordEye(LoginFragment.this).setImageResource(R.drawable.grey_eye);
                    LoginFragment.getPassword(LoginFragment.this).setInputType(128 | 1);
                }
                LoginFragment.getPassword(LoginFragment.this).setTypeface(font);
                LoginFragment.getPassword(LoginFragment.this).setSelection(LoginFragment.
                        getPassword(LoginFragment.this).length());

            }
        });

    }


    /**
     * Applies the regular font to the text fields and labels and the bold font to the three
     * buttons, both loaded from the host's assets. It must run after the views are bound and after
     * onAttach.
     */
    private void setFont() {
        final Typeface font = Typeface.createFromAsset(mLoginActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mForgotPassword.setTypeface(font);
        mKeepLoggedText.setTypeface(font);
        mRememberMeText.setTypeface(font);
        mUserName.setTypeface(font);
        mPassword.setTypeface(font);
        final Typeface font3 = Typeface.createFromAsset(mLoginActivity.getAssets(), "fonts/nissanprobold-webfont.ttf");
        mDemoMode.setTypeface(font3);
        mCreateAccount.setTypeface(font3);
        mSignIn.setTypeface(font3);
    }

    /**
     * Acts only while the fragment is attached. For code 1005 the URL opens in WebViewActivity
     * through the "url" extra; for any other recorded code it goes to the system with ACTION_VIEW.
     * errorCodeText must be non-null here, and only the 1004, 1005 and 1006 error branches set it.
     */
    public void callwebview(String uRL) {
        if (isAdded()) {
            Intent in;
            if(errorCodeText.equalsIgnoreCase("1005")){
                in = new Intent(mLoginActivity, WebViewActivity.class);
                in.putExtra("url", uRL);
            }else {
                in = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uRL));

            }

            startActivity(in);
        }
    }

    /**
     * Returns false as soon as any run of three consecutive characters of password appears in
     * invalidSequenses, and true otherwise. For example, "ab123" checked against "0123456789"
     * tests "ab1", "b12" and "123", finds "123" and returns false. A password shorter than three
     * characters never enters the loop and returns true.
     */
    public boolean containsSequences(String password, String invalidSequenses) {
        // The condition i + 2 < length keeps the last three-character window inside the string.
        for (int i = 0; i + 2 < password.length(); i++) {
            if (invalidSequenses.indexOf(password.substring(i, i + 3)) != -1)
                return false;
        }
        return true;
    }

    /**
     * Builds {"authenticate": {"userid", "password", "country", "brand-s", "language-s"}} from the
     * current fields and the given values. With the values login() sets, country is "US" and brand
     * is "N". The user id is trimmed and the password is sent exactly as typed.
     */
    public JSONObject buildAuthRequest(String country, String brand, String lang) {
        JSONObject authObj = new JSONObject();
        try {
            authObj.put("userid", mUserName.getText().toString().trim());
            authObj.put("password", mPassword.getText().toString());
            authObj.put("country", country);
            authObj.put("brand-s", brand);
            authObj.put("language-s", lang);

            // If a put throws, the exception is printed and whatever authRequest holds at that
            // point is returned.
            authRequest = new JSONObject();
            authRequest.put("authenticate", authObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return authRequest;
    }

    /**
     * Runs the local checks and, when they pass, starts the version check that leads to the real
     * sign-in. It resets demo state first so that a session started in demo mode signs in
     * normally.
     */
    public void login() {
        // Demo mode is cleared in both the static flag and preferences before anything else,
        // because the demo button sets both.
        securePreferences.put(AppConstants.IS_DEMO, false);
        AppConstants.isDemoMode = false;
        brand = "N";
        country = "US";
        securePreferences.put(Utils.REFRESH_RUNNING,false);
        userId = mUserName.getText().toString().trim();
        password = mPassword.getText().toString();
        // Checks run in order and stop at the first failure: empty user id, then empty password,
        // then email format, each with its own alert. The password is not trimmed, so one made
        // only of spaces passes the empty check.
        if (userId.isEmpty()) {
            AppUtils.showCommonAlert(mLoginActivity, getString(R.string.invalid_email_message));
        } else if (password.isEmpty()) {
            AppUtils.showCommonAlert(mLoginActivity, getString(R.string.invaid_password_message));
        } else {
            if (!validate()) {
                AppUtils.showCommonAlert(mLoginActivity, getLoginActivity(LoginFragment.this).getResources().getString(R.string.valid_email_pwd_msg));
            } else {
                // The progress dialog goes up before the version check, so it covers both network
                // calls. ForceUpdateTask dismisses it only when it blocks the login; otherwise
                // LoginTasks dismisses it when its reply arrives.
                AppUtils.displayProgressDialog(mLoginActivity);

                // added for analytics
                analyticsData.actionTrackeventsmall(getActivity().getResources().getString(R.string.log_in_small), getActivity().getResources().getString(R.string.button_login) + getActivity().getResources().getString(R.string.underscore) + getActivity().getResources().getString(R.string.sign_in_small), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.button_tapped));
                // Login continues only through ForceUpdateTask, which starts LoginTasks unless an
                // update is required.
                new ForceUpdateTask(getLoginActivity(LoginFragment.this)).execute();
            }
        }
    }

    /**
     * Asks the server for the minimum app version before the login request. Only a successful
     * reply whose forced flag is "true" and whose minimum is above the installed version blocks
     * login, by showing the update dialog. An unsuccessful, unparsable or incomplete reply lets
     * login go ahead.
     */
    public class ForceUpdateTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private ConnectionManager cm;
        public Context context;

        public ForceUpdateTask(Context context) {
            // Uses the shared ConnectionManager for the given context, which login() passes as the
            // host activity.
            cm = ConnectionManager.getInstance(context);
            this.context = context;
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return cm.makeRequest(null, "GET",
                    "/auth/getForceUpdateVersion", false);
        }

        @Override
        public void onPostExecute(APIResponse apiResponse) {
            if (apiResponse != null && apiResponse.isSuccess()) {
                String loginAPISuccessResponse = apiResponse.getResponseValue();
                try {
                    // The body is parsed as a JSON object. A body that is not JSON throws, and the
                    // catch starts the login.
                    JSONObject testObject = new JSONObject(loginAPISuccessResponse);
                    // getString throws when a key is missing, which skips straight to the catch
                    // and starts the login.
                    String forceUpdateAndroid = testObject.getString("forceUpdateAndroid") != null ? testObject.getString("forceUpdateAndroid") : "";

                    String androidMinVersion = testObject.getString("androidMinVersion") != null ? testObject.getString("androidMinVersion") : "";
                    PackageManager manager = context.getPackageManager();
                        PackageInfo pInfo = null;
                        try {
                            // If the package lookup fails, pInfo stays null and reading
                            // versionName throws, which the outer catch turns into a normal login.
                            pInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                        } catch (PackageManager.NameNotFoundException e) {

                            e.printStackTrace();
                        }

                    int lowerCaseVersion = 0;
                        // Versions are compared as integers after the dots are removed. For
                        // example, installed "3.1.0" becomes 310 and a minimum of "3.2.0" becomes
                        // 320; 310 < 320, so with forceUpdateAndroid "true" the update dialog
                        // shows. A part that is not a number throws NumberFormatException, which
                        // the catch below handles.
                        lowerCaseVersion = Integer.parseInt(pInfo.versionName.replace(".", ""));
                    int latestAndroidMinVersion = Integer.parseInt(androidMinVersion.replace(".", ""));
                    // Both conditions must hold to block login. A lower version with the flag off,
                    // or the flag on with an equal or higher version, still signs in.
                    if (lowerCaseVersion < latestAndroidMinVersion && forceUpdateAndroid.equalsIgnoreCase("true")) {
                        // The dialog login() showed is dismissed here, because LoginTasks will not
                        // run to dismiss it.
                        AppUtils.dismissProgressDialog();
                        AppUtils.ForceUpdateDialog(getLoginActivity(LoginFragment.this), "Login");
                    } else {
                        new LoginTasks().execute();
                    }
                }
                catch (Exception e){
                    // Any exception while parsing or comparing starts the login instead of
                    // blocking it.
                    new LoginTasks().execute();
                }
            }
            else {
                // A failed or unsuccessful version request also proceeds to the login.
                new LoginTasks().execute();
            }


        }
    }


}
