package com.ralrovex.android.nissan.HomeScreen;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.AsyncTasks.HomeScreenAutorefreshTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DateUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.List;
import javax.crypto.KeyGenerator;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the home screen fragment. Several of the callback interfaces it implements are left as
 * empty methods.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    private ReviewManager reviewManager;
    private SecurePreferences preferences;


    private BatteryRecords batteryRecords;
    private String modelYear;
    private Date date;
    public String distanceUnit;
    public String dateText;
    private String interiorTemp;
    public ImageView carIcon;
    private HomeScreenActivity mHomeScreenActivity;
    private boolean isFingerprintSuccess;
    private String userPin;
    private ImageView mRefreshIcon;
    public ConnectionManager connectionManager;
    private ImageView mDropDown;
    private TextView mRefreshDate;
    public AsyncTask autoRefreshTask;


    private String VIN;
    private String timezone;
    public float batteryLevel;
    private String username;
    private List<Vehicles> vehicles;
    private KeyStore keyStore;

    private boolean shouldNotRefreshWidgets;
    private BaseActivity mBaseActivity;
    private float progress;
    private BroadcastReceiver messageHome;

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

    }

    /**
     * The persisted REFRESH_RUNNING flag is cleared here so that a refresh cut short by destroying
     * the fragment does not leave it true. If it stayed true, onStart would skip every later
     * refresh and onResume would restart the spinner.
     */
    @Override
    public void onDestroy() {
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

    @Override
    public void onFingerprintFailure() {
        isFingerprintSuccess = false;
    }

    @Override
    public void onFingerprintSuccess() {
        // The stored PIN is read only after a successful fingerprint check.
        isFingerprintSuccess = true;
        userPin = preferences.getString(Utils.PIN_ENTERED);
    }


    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume for the "LastUpdatedDateBattery" broadcast.
        LocalBroadcastManager.getInstance(mBaseActivity).unregisterReceiver(messageHome);
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is caught so that onPause still completes.
            mBaseActivity.unregisterReceiver(new FourButtonWidget());

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * preferences, mRefreshIcon and mRefreshDate must already be set when this runs. Line 202 only
     * refreshes the preferences reference later.
     */
    @Override
    public void onResume() {
        handleAppWidgetAction();
        // The spinner follows the persisted flag, because a running refresh survives a pause but
        // its view animation does not.
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            startRefreshAnimation();
        } else {
            mRefreshIcon.clearAnimation();
            if (!AppConstants.isDemoMode) {
                if (VIN != null && username != null) {
                    String lastUpdatedDate = (DatabaseHelper.getDBInstance(mBaseActivity)).queryLastUpdatedDate(VIN, username);

                    // An empty string or "0" from the database means no update has been stored, so
                    // "not available" is shown. A null result is not handled here.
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
                // Demo mode shows the current UTC time as the last update time.
                String date = DateUtils.getDate(AppUtils.getCurrentUTC(), timezone);
                mRefreshDate.setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + date);
            }
        }


        // Fetches fall back to the VIN and user name in preferences when the fields are not set.
        // On an exception the previous batteryRecords and interiorTemp are kept.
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
        // The gauge is re-animated only if a progress value was shown before. The 1.5 second delay
        // lets the view settle before it animates.
        if (batteryRecords != null && interiorTemp != null && progress != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    float updatedPercentage = computeBatteryProgress(HomeScreenFragmentNew.this, getBatteryRecords2(HomeScreenFragmentNew.this), getInteriorTemp(HomeScreenFragmentNew.this));

                    setProgress(HomeScreenFragmentNew.this, updatedPercentage);

                }
            }, 1500);
        }


        preferences = SecurePreferences.getInstance(getActivity());

        mHomeScreenActivity.setTransparentAppbar();
        super.onResume();


        mBaseActivity = (BaseActivity) getActivity();
        LocalBroadcastManager.getInstance(mBaseActivity).registerReceiver(messageHome, new IntentFilter("LastUpdatedDateBattery"));
        // SQLCipher's native libraries must be loaded before an encrypted database is opened.
        SQLiteDatabase.loadLibs(mHomeScreenActivity);

        // The vehicle drop-down is offered only when the user has more than one vehicle. onStop
        // hides it again.
        if (DatabaseHelper.getDBInstance(mHomeScreenActivity).getVehicleCount(username) > 1) {

            mDropDown.setVisibility(View.VISIBLE);
            mDropDown.setOnClickListener(this);
        } else {
            mDropDown.setVisibility(View.GONE);
        }


        if (Utils.isSettingsChanged) {


            populateBatteryRecords(batteryRecords, interiorTemp);

        }
        // The VIN is re-read before refreshWidgetTable so that the widgets follow a newly chosen
        // default vehicle.
        if (((TorneVioApplication) mBaseActivity.getApplicationContext()).isDefaultVehicleChanged()) {
            VIN = preferences.getString(Utils.USER_VIN);
        }
        if (!shouldNotRefreshWidgets)
            refreshWidgetTable(modelYear, VIN);


        // The date is re-rendered only when the saved time zone differs from the one last shown.
        // Storing it in timezone afterwards means this runs once per change. batteryRecords must
        // be non-null on this path.
        if (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) {
            if (timezone != null)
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

    @Override
    public void onStart() {
        super.onStart();

        try {
            // No refresh is scheduled when IS_NAVIGATION_OPEN is set. The flag is reset to false
            // on both the normal and the exception path, so only the next single onStart is
            // skipped.
            if (!preferences.getBoolean(Utils.IS_NAVIGATION_OPEN)) {
                // The two second delay postpones the automatic refresh until after the screen is
                // shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // REFRESH_RUNNING is the guard against overlapping refreshes. It is set to
                        // true before work starts, and it is cleared by the demo branch below once
                        // it has rendered, or by onDestroy.
                        if (!getSecurePreferences(HomeScreenFragmentNew.this).getBoolean(Utils.REFRESH_RUNNING)) {
                            runStartRefreshAnimation(HomeScreenFragmentNew.this);

                            getSecurePreferences(HomeScreenFragmentNew.this).put(Utils.REFRESH_RUNNING, true);


                            if (AppConstants.isDemoMode) {
                                // The five second delay stands in for network latency in demo
                                // mode.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Fixed demo response. Only its
                                            // "temperatureRecords.inc_temp" field is read from
                                            // this object.
                                            String dummyResponse = "{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}";
                                            JSONObject response = new JSONObject(dummyResponse);


                                            // The same demo payload is parsed with Gson to get
                                            // typed battery records.
                                            String vehicleResponse = "{\"batteryRecords\":{\"operationResult\":\"START\",\"lastUpdatedDateAndTime\":\"2017-08-29T03:19:19Z\",\"batteryStatus\":{\"batteryChargingStatus\":\"NOT_CHARGING\",\"batteryCapacity\":240,\"batteryRemainingAmount\":179},\"pluginState\":\"NOT_CONNECTED\",\"cruisingRangeAcOn\":202000.0,\"cruisingRangeAcOff\":208000.0,\"timeRequired\":{\"hourRequiredToFull\":12,\"minutesRequiredToFull\":30},\"timeRequired200\":{\"hourRequiredToFull\":4,\"minutesRequiredToFull\":30},\"timeRequired200_6kW\":{\"hourRequiredToFull\":3,\"minutesRequiredToFull\":0},\"notificationDateAndTime\":null},\"temperatureRecords\":{\"operationResult\":null,\"operationDateAndTime\":null,\"notificationDateAndTime\":null,\"inc_temp\":\"26\"},\"noBatteryRecords\":null,\"noTemperatureRecords\":null}";


                                            Vehicles veh = new GsonBuilder().create().fromJson(vehicleResponse, Vehicles.class);

                                            JSONObject temperatureResponse = response.optJSONObject("temperatureRecords");
                                            // optString returns an empty string, not null, when
                                            // "inc_temp" is absent.
                                            String temperature = temperatureResponse.optString("inc_temp");

                                            readUpdatedField(HomeScreenFragmentNew.this, veh.getBatteryRecords(), temperature);
                                            getSecurePreferences(HomeScreenFragmentNew.this).put(Utils.REFRESH_RUNNING, false);
                                            getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }, 5000);
                            } else {
                                // Widget navigation is disabled while a live refresh is in flight.
                                getSecurePreferences(HomeScreenFragmentNew.this).put(Utils.ALLOW_WIDGET_NAVIGATION, false);
                                String uri = WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH;
                                if (ConnectionManager.mContext != null) {


                                    autoRefreshTask = new HomeScreenAutorefreshTask(HomeScreenFragmentNew.this,
                                            ConnectionManager.mContext, uri);
                                    // THREAD_POOL_EXECUTOR runs the task in parallel instead of
                                    // queuing it behind other AsyncTasks on the default serial
                                    // executor.
                                    autoRefreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



                                }
                            }
                            // Track event when user taps Update (top header)
                            if (ConnectionManager.mContext != null) {
                                getAnalyticsData(HomeScreenFragmentNew.this).actionTrackeventstatus(ConnectionManager.mContext.getString(R.string.homescreen),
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

    @Override
    public void onStop() {
        super.onStop();
        mDropDown.setVisibility(View.GONE);
    }

    /**
     * Requests review info from the Play review API. The "show rate app" preference is turned off
     * only when the request succeeds, so after a failure it can be asked for again.
     */
    public void showRateApp() {
        reviewManager = ReviewManagerFactory.create(getContext());
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                preferences.put(TorneVioApplication.getContext().getString(R.string.key_show_dialog_rate_app),false);
            }
        });
        request.addOnFailureListener(e -> {
        });
    }

    /**
     * This task runs the change-default-vehicle request on a background thread. It can only be
     * created from inside this fragment.
     */
    public class ChangeDefaultVehicleTask extends AsyncTask<Void, APIResponse, APIResponse> {
        private ChangeDefaultVehicleTask() {
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            return getBatteryStatusManager(HomeScreenFragmentNew.this).changeDeafaultVehicleRequest(getVehicleId(HomeScreenFragmentNew.this));

        }


    }

    // Creates an AES key in the Android keystore that can only be used after user authentication.
    public void createKeyStoreKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            // A missing AES algorithm or keystore provider is treated as fatal, not just logged.
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }


        try {
            // The AndroidKeyStore instance must be loaded before it is used. With this provider,
            // load takes null as its stream.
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

}
