/*
 * Hosts the add-vehicle fragment with the hamburger menu disabled, and keeps the account data that
 * the fragments pass in through iDataCommunication. Back needs two presses within three seconds to
 * leave. The second press either returns to login in demo mode or runs the logout task.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Objects.CreateAccountData;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.UserProfile.AddNewVehicleFragmentGaraged;
import com.ralrovex.android.nissan.Utilities.AppUtils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class AddNewVehicleGaragedActivity extends BaseActivity implements iDataCommunication {


    private static final int REQUEST_FINGERPRINT_ACCESS = 0;
    /**
     * Stays true for 3000 ms after a back press. A second press inside that window leaves the
     * flow.
     */
    public boolean doubleBackToExitPressedOnce = false;
    private SecurePreferences prefs;
    private FingerprintManager fingerprintManager;
    private CreateAccountData data;

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {

            // Demo mode marks the next login as a first login and returns to LoginActivity with
            // CLEAR_TOP. Outside demo mode, LogoutTask ends the session instead.
            if (AppConstants.isDemoMode) {
                AppConstants.isFirstTimeLogin = true;
                Intent login = new Intent(AddNewVehicleGaragedActivity.this,
                        LoginActivity.class);
                login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
            } else {
                new LogoutTask().execute();
            }
        }
        // The hint toast is skipped while either drawer is open, but the flag below is still set
        // for that press.
        if (!doubleBackToExitPressedOnce &&
                !drawerLayout.isDrawerOpen(Gravity.START) && !drawerLayout.isDrawerOpen(Gravity.END)) {
            Toast.makeText(AddNewVehicleGaragedActivity.this, AppUtils.formatString(getString(R.string.press_back_key), AddNewVehicleGaragedActivity.this), Toast.LENGTH_SHORT).show();
        }
        doubleBackToExitPressedOnce = true;

        // Every press schedules its own reset. For example, presses at 0 s and 2 s exit on the
        // second press, and the reset scheduled at 0 s then clears the flag at 3 s.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 3000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableHambergerMenu();
        prefs = SecurePreferences.getInstance(this);
        setFragment(new AddNewVehicleFragmentGaraged(), "");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that a task may have left open when the activity goes away.
        AppUtils.dismissProgressDialog();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        adjustFontScale(getResources().getConfiguration());

    }

    @Override
    public void setCreateAccountData(CreateAccountData data) {
        this.data = data;
    }

    public CreateAccountData getCreateAccountData() {
        return data;
    }
}
