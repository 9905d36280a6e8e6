package com.ralrovex.android.nissan.HomeScreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SendToCar;
import com.ralrovex.android.nissan.UserSegmentation.CongratulationsScreen;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;
import com.ralrovex.android.nissan.review.ReviewActivity;
import com.google.android.gms.wearable.DataApi;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure,
        ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    private BatteryRecords batteryRecords;
    private String username, response;
    private String VIN, modelYear;


    public float batteryRange, batteryLevel;
    public String distanceUnit;


    private AlertDialog mAlertDialog;
    private ImageView mRefreshIcon;

    private BaseActivity mBaseActivity;
    private HomeScreenActivity mHomeScreenActivity;

    private AnalyticsData analytics;
    private String interiorTemp;
    private PackageInfo pInfo;
    private String password;
    private String pin;
    private SecurePreferences preferences;
    private Intent intent = null;
    private boolean shouldNotRefreshWidgets;
    private boolean isDataFromDB;
    private String usePIN;
    private int newPINSetupCode;
    private int pinAndPassword;

    /**
     * Both answers to the enjoy-the-app prompt store the installed versionName and set
     * RATING_NOT_DONE to true. Only the follow-up differs: here the rate dialog is shown, while
     * cancelClicked opens ReviewActivity.
     */
    @Override
    public void okClicked() {
        analytics.actionTrackFeedbackPopup(getString(R.string.enjoy_app_msg),
                getString(R.string.button_enjoy_app) + "yes"
                , getString(R.string.customer_feedback), getString(R.string.enjoy_app_msg_selectanswer), getString(R.string.modal_closed), getString(R.string.button_tapped));

        String appversion = null;
        // If the package lookup fails, VERSION_NAME keeps its old value, but the rating flag below
        // is still set.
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

    /*
    * Fingerprint functionality starts here
    *
    * */
    private KeyStore keyStore;
    private Cipher cipher;

    private KeyguardManager keyguardManager;
    private FingerprintManager fingerprintManager;
    private boolean isFingerPrintFeatureAvailable;

    private String mPinentered;

    /**
     * Does nothing when no dialog is held. Otherwise it opens device settings or falls back to PIN
     * entry with request code 120, which onActivityResult handles with 100, 121 and 123.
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
     * cipher initialises. The dialog is dismissed in every case, so mAlertDialog must be non-null
     * when this is called.
     */
    @Override
    public void handleFingerprintValidationDialog() {

        if (isFingerPrintFeatureAvailable) {
            if (keyguardManager.isKeyguardSecure()) {
                // The key must exist before cipherInit loads it.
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

        mAlertDialog.dismiss();
    }


    /**
     * Builds an AES/CBC/PKCS7 cipher in encrypt mode from the keystore key under the alias passed
     * to getKey. It returns false only for KeyPermanentlyInvalidatedException. Every other
     * keystore or crypto failure is rethrown as RuntimeException, which the caller does not catch.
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
            // keyStore must already be assigned. load(null) opens the Android keystore without a
            // stream or password.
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
     * Falls back to PIN entry with request code 120 when no fingerprint is available.
     */
    @Override
    public void handleOkNoFingerPrintAvailable() {
        mAlertDialog.dismiss();
        Intent intent = new Intent(mHomeScreenActivity, PinEntryActivity.class);
        startActivityForResult(intent, 120);
    }

    /*
   * Fingerprint functionality ends here
   *
   * */

    public void launchPlayStoreWithAppPackage(Context context, String AppPackageName) {
        // Opens the store listing through its web URL with ACTION_VIEW, so the system picks the
        // handling app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppPackageName));
        context.startActivity(intent);
    }


    /**
     * Handles one-shot task failures. The screen is first redrawn from stored records, and
     * isDataFromDB is true only while that redraw runs. Callers must pass a non-null response.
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

            // The network-alert test compares message text and runs before any status check, so it
            // takes priority over every error code.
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

        // Clears the refresh flag and stops the icon animation whichever branch ran above.
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            preferences.put(Utils.REFRESH_RUNNING, false);
            mRefreshIcon.clearAnimation();
        }
        // The widget-expiry alert shows when MODEL_YEAR is missing or below 2018, or when
        // telematicsenabled or CUSTOMER_ENROLLED is stored with a value other than "Y". A flag
        // that is absent does not trigger it. For example, year "2017" shows the alert, while
        // "2019" with no telematics flag and enrolment "Y" does not. MODEL_YEAR must parse as an
        // integer or this throws NumberFormatException.
        if ((preferences.getString(Utils.MODEL_YEAR) == null) || (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) < 2018) || ((preferences.getString("telematicsenabled") != null) && (!preferences.getString("telematicsenabled").equalsIgnoreCase("Y"))) || ((preferences.getString(Utils.CUSTOMER_ENROLLED) != null) && (!preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")))) {
            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
        }
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse apiResponse, String screen) {

    }

    /**
     * Same routing as onAsyncTaskFailure, except that a null response is tolerated and logout is
     * skipped while the activity is finishing. Status 500 and unlisted codes show nothing, so
     * background refresh errors stay silent.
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
     * Ignored while a vehicle change is in progress. The widget-expiry check below still runs
     * whatever the response.
     */
    @Override
    public void onAsyncAutoRefreshTaskSuccess(APIResponse apiResponse, String screen) {
        String pinEnteredBy = preferences.getString(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED");
        if (isAdded() && mBaseActivity != null)
            validateStatus();
        if (apiResponse != null && apiResponse.isSuccess() && !AppUtils.isChangeVehicleEnabled) {
            // usePIN must already be set by onActivityResult, or this throws. The entered PIN is
            // stored per user under the username followed by "_PIN_ENTERED".
            if ((!usePIN.equalsIgnoreCase("usePin")) && (preferences != null) && ("null".equalsIgnoreCase(pinEnteredBy)) || ("".equalsIgnoreCase(pinEnteredBy)))
                preferences.put(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED", mPinentered);

            if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                preferences.put(Utils.REFRESH_RUNNING, false);
                mRefreshIcon.clearAnimation();
            }
            // An empty response means nothing new arrived, so the screen is redrawn from stored
            // records. Otherwise the wearable is asked to refresh and the response is saved.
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
     * Results for 100, 120, 121 and 123 share one branch, and 500 forwards to SendToCar with
     * request code 100 so its result comes back through that branch. newPINSetupCode and
     * pinAndPassword are tested after the literal codes, so if either held one of those values its
     * own branch would never run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        preferences = SecurePreferences.getInstance(mHomeScreenActivity);
        preferences = SecurePreferences.getInstance(getActivity());
        // Restarts the spinner if a refresh was still running while the other activity was in
        // front.
        if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
            startRefreshAnimation();
        }
        // Reloads the widget table for the current model year and VIN, then animates the car.
        if (requestCode == 131) {
            refreshWidgetTable(modelYear, VIN);
            animateCar();
        }
        if ((requestCode == 100 || requestCode == 123 || requestCode == 120 || requestCode == 121)
                && intent != null && resultCode == Activity.RESULT_OK) {
            mPinentered = intent.getStringExtra("result");
            // A missing "screen" extra leaves usePIN empty rather than null, which the
            // auto-refresh success handler depends on.
            if (intent.getStringExtra("screen") != null && intent.getStringExtra("screen") != null) {
                usePIN = intent.getStringExtra("screen");
            } else {
                usePIN = "";
            }
            try {
                // A "viewdetail" extra means a widget action was waiting on PIN entry, so it is
                // handled here instead of refreshing widgets.
                if (intent.getExtras().get("viewdetail") != null) {
                    shouldNotRefreshWidgets = true;
                    handleWidgetCall(intent.getExtras().get("viewdetail"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 500 && intent != null && resultCode == Activity.RESULT_OK) {
            mPinentered = intent.getStringExtra("result");
            if (intent.getStringExtra("screen") != null && intent.getStringExtra("screen") != null) {
                usePIN = intent.getStringExtra("screen");
            } else {
                usePIN = "";
            }
            shouldNotRefreshWidgets = true;
            Intent intentReturn = new Intent(getActivity(), SendToCar.class);
            // SendToCar receives battery level and range under the btnOnPosition keys.
            intentReturn.putExtra("btnOnPositionX", batteryLevel);
            intentReturn.putExtra("btnOnPositionY", batteryRange);
            intentReturn.putExtra("ScreenName", "HomeScreenNewPIN");
            intentReturn.putExtra("pin", mPinentered);
            intentReturn.putExtra("viewdetail", (Serializable) intent.getExtras().get("viewdetail"));
            startActivityForResult(intentReturn, 100);

        } else if (requestCode == newPINSetupCode && resultCode == Activity.RESULT_OK) {
            // A successful PIN setup that returns no data is ignored.
            if (intent == null) {
                return;
            }
            shouldNotRefreshWidgets = true;
            mPinentered = intent.getStringExtra("result");
            Intent intentReturn = new Intent(getActivity(), SendToCar.class);
            intentReturn.putExtra("btnOnPositionX", batteryLevel);
            intentReturn.putExtra("btnOnPositionY", batteryRange);
            intentReturn.putExtra("ScreenName", "HomeScreenNewPIN");
            // Unlike the request-500 path, the PIN is sent under "result" rather than "pin".
            intentReturn.putExtra("result", mPinentered);
            intentReturn.putExtra("viewdetail", (Serializable) intent.getExtras().get("viewdetail"));
            startActivityForResult(intentReturn, 100);

        } else if (requestCode == pinAndPassword && resultCode == Activity.RESULT_OK) {
            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setShowPinPassword(true);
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

}
