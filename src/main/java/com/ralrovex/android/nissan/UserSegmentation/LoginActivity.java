/*
 * Hosts the login and onboarding screens and serves as the holder for account-creation data that
 * fragments pass in through setCreateAccountData. Before any resources load, it reads the stored
 * language and wraps the base context in that locale. onCreate picks the first fragment from the
 * launch intent's extras. Back presses are routed by back-stack depth and fragment tags, and
 * leaving the add-vehicle screen runs a LogoutTask. The VIN error dialog reports back through
 * okClicked and cancelClicked.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.Objects.CreateAccountData;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.UserProfile.AddNewVehicleFragment;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;

import java.util.HashMap;
import java.util.Map;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class LoginActivity extends BaseActivity implements iDataCommunication, DialogHandlerInterface {
    private SecurePreferences prefs;
    /**
     * Stays null until a fragment calls setCreateAccountData, and getCreateAccountData returns it
     * unchanged.
     */
    private CreateAccountData data;
    private FingerprintManager fingerprintManager;
    /**
     * Request code that onRequestPermissionsResult matches against; results for any other code are
     * ignored.
     */
    private static final int REQUEST_FINGERPRINT_ACCESS = 0;


    @Override
    public void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so prefs must be set here to read the language
        // before the wrapped context is handed up; onCreate sets it again.
        prefs = SecurePreferences.getInstance(base);   //initializing Secured Preferences

        String lang = prefs.getString(Utils.LANGUAGE);
        // A null language or "English" gives "en" and "French" gives "fr", with case ignored, so
        // "FRENCH" also gives "fr"; any other stored value falls back to "en".
        String languageCode;
        if (lang == null || lang.equalsIgnoreCase("English"))
            languageCode = "en";
        else if (lang.equalsIgnoreCase("French"))
            languageCode = "fr";
        else
            languageCode = "en";

        Context context = MyContextWrapper.wrap(base, languageCode);
        super.attachBaseContext(context);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Configuration configuration = getResources().getConfiguration();
        // Applies the current configuration's font scale again each time the activity comes back
        // from being stopped.
        adjustFontScale(configuration);
    }

    @Override
    public void setCreateAccountData(CreateAccountData data) {
        this.data = data;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //hide hamberger menu
        disableHambergerMenu();

        prefs = SecurePreferences.getInstance(LoginActivity.this);
        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

        // Only the first matching branch runs: BackToLoginScreen shows LoginFragment; a widget
        // launch whose navigation extra equals 300 also shows LoginFragment; IsFromEmptyVin shows
        // AddNewVehicleFragment, given the stored user name and password; otherwise
        // UserSegmentationFragment is shown.
        if (getIntent().hasExtra("BackToLoginScreen")) {
            Fragment frag;
            frag = new LoginFragment();
            setFragment(frag, "");
        } else if (getIntent().hasExtra(Utils.IS_WIDGET) && getIntent().getBooleanExtra(Utils.IS_WIDGET, false)
                && getIntent().getIntExtra(Utils.WIDGET_NAVIGATION, 0) == 300) {
            Fragment frag;
            frag = new LoginFragment();
            setFragment(frag, "");

        } else if (getIntent().hasExtra("IsFromEmptyVin")) {
            Fragment frag;
            Bundle args = new Bundle();
            args.putString(Utils.USER_NAME, prefs.getString(Utils.USER_NAME));
            args.putString(Utils.USER_PWD, prefs.getString(Utils.USER_PWD));
            frag = new AddNewVehicleFragment();
            frag.setArguments(args);
            // onBackPressed looks up the "NewVIN" tag to decide whether backing out should log the
            // user out.
            setFragment(frag, "NewVIN");
        } else {
            Fragment frag;
            frag = new UserSegmentationFragment();
            setFragment(frag, "");
        }
        //show the Error msg if there is no Vehicle

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("Navigate_to_loginFragment")) {
            // This check runs whichever fragment was chosen above and shows the error only when
            // Navigate_to_loginFragment is true.
            AppUtils.showAPIError(LoginActivity.this, getResources().getString(R.string.no_vehicle_error_message));
        }
    }


    @Override
    public void onPause() {
        try {
            //unregister broadcast receiver when you leave the activity
            unregisterReceiver(new FourButtonWidget());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Lifecycle data collection is paused here and resumed in onResume through
        // Config.collectLifecycleData.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }


    @Override
    public void onResume() {
        Map<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("TorneVio.LoginActivity", "LoginActivity");
        //Track Lifecycle Data
        Config.collectLifecycleData(this);
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // Because a depth of 4 is tested before the general "more than one" case, at depth 4 the
        // top entry is popped with no VIN dialog and no logout check; a depth of 0 falls through
        // to the default behaviour.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 1) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("NewVIN");
            if (currentFragment instanceof AddNewVehicleFragment)
                new LogoutTask().execute();
            else
                finish();
        } else if (count == 4) {
            getSupportFragmentManager().popBackStack();
        } else if (count > 1) {

            Fragment successFragment = getSupportFragmentManager().findFragmentByTag("vinFrg");
            if (successFragment instanceof VINErrorFragment) {
                // Passing this as the handler makes the dialog's confirm run okClicked, which logs
                // out, while cancel does nothing.
                AppUtils.showDialogVINError(LoginActivity.this, getString(R.string.add_vin_confirm), getString(R.string.add_vin_backpress_msg), this);
            } else {

                Fragment currentFrag = getSupportFragmentManager().findFragmentByTag("NewVIN");
                if (currentFrag instanceof AddNewVehicleFragment)
                    new LogoutTask().execute();
                else
                    getSupportFragmentManager().popBackStack();
            }
        } else
            super.onBackPressed();
    }


    public CreateAccountData getCreateAccountData() {
        return data;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.dismissProgressDialog();
    }


    @Override
    public void okClicked() {
        new LogoutTask().execute();
    }

    @Override
    public void cancelClicked() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // check finger print permission
        if (requestCode != REQUEST_FINGERPRINT_ACCESS) {
            return;
        }
        // At least two results must come back and the first two must both be granted; the
        // fingerprint layout is then inflated only if USE_FINGERPRINT is held and no fingerprint
        // hardware is detected.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
            } else {
                if (!fingerprintManager.isHardwareDetected()) {
                    //if you don't support FingerprintManager
                    inflateIntoFragmentHolder(R.layout.finger_print);
                }
            }
        }
    }

}
