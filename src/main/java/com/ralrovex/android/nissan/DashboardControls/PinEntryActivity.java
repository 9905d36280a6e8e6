/*
 * Shows a four-box numeric keypad that collects a PIN and hands it back to the calling screen as
 * an activity result. Each digit press appends to enteredPin and fills the next box. After the
 * fourth digit, the caller tag read from the launching intent and whether fingerprint hardware is
 * present and enrolled decide the outcome: either the update row is shown and the screen stays
 * open, or the PIN is returned under "result" with RESULT_OK and the activity finishes. Intent
 * extras also pick the header text. The "forgot PIN" link hands control to the reset screen unless
 * the app is in demo mode.
 */
package com.ralrovex.android.nissan.DashboardControls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Settings.PinResetActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PinEntryActivity extends BaseActivity {

    /**
     * Sizes pinBoxes and marks when entry is complete; the keypad handler accepts digits only
     * while enteredPin is shorter than this.
     */
    public final int pinLength = 4;

    public TextView pinBox0;
    public TextView pinBox1;
    public TextView pinBox2;
    public TextView pinBox3;
    public TextView[] pinBoxes;

    public Button digitButton0;
    public Button digitButton1;
    public Button digitButton2;
    public Button digitButton3;
    public Button digitButton4;
    public Button digitButton5;
    public Button digitButton6;
    public Button digitButton7;
    public Button digitButton8;
    public Button digitButton9;
    public Button deleteButton;
    public Button exitButton;
    public ImageView backButton;

    /**
     * Holds the real digits typed so far; the boxes only ever show a fixed character, so this
     * string is the single source of the PIN.
     */
    public String enteredPin;
    /**
     * While true, digit presses are ignored; LockKeyPadOperation resets it to false after clearing
     * the boxes.
     */
    public boolean inputLocked = false;
    public TextView forgotPinTextView;
    private TextView headerTextView, invalidPinTitle;
    /**
     * Caller tag taken from the "extras" string of an intent that has an action; it can be null
     * when that extra is absent, which is why every branch in the keypad handler tests for null
     * first.
     */
    private String checkActivity = "";
    private SecurePreferences preferences;
    private String oldPin = "1234";
    private String newPin = "";
    private JSONObject PINRequestJson;
    private boolean isFPHwAvailAndEnrolled = false;
    private LinearLayout updateLinearLayout;
    /**
     * Value of the optional "screen" extra, echoed back in the result for some callers.
     */
    private String usePin = "";
    private TextView pinSuggestionTV;
    private Toolbar mToolbar;
    private SettingsManager mSettingsManager;
    /**
     * Raw "viewdetail" extra from the launching intent, passed on to the reset screen and into
     * each result intent so the caller gets back the value it supplied.
     */
    private Object viewId;
    private AnalyticsData analytics;


    /**
     * Builds the request body with the stored old PIN and the current enteredPin as the new one; a
     * JSONException is only logged, so the returned object may be missing keys.
     */
    private JSONObject prepareJSONObject() {

        JSONObject oldObj = new JSONObject();
        try {
            oldObj.put("oldPin", oldPin);
            oldObj.put("newPin", enteredPin);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oldObj;

    }

    /**
     * Loads one typeface from assets and applies it to the keypad; it has to run after all digit
     * and delete buttons are looked up, or these calls would hit null fields.
     */
    private void setFontStyle() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "nissanproreg-webfont.ttf");
        digitButton0.setTypeface(typeface);
        digitButton1.setTypeface(typeface);
        digitButton2.setTypeface(typeface);
        digitButton3.setTypeface(typeface);
        digitButton4.setTypeface(typeface);
        digitButton5.setTypeface(typeface);
        digitButton6.setTypeface(typeface);
        digitButton7.setTypeface(typeface);
        digitButton8.setTypeface(typeface);
        digitButton9.setTypeface(typeface);
        deleteButton.setTypeface(typeface);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_entry);
        enteredPin = "";
        hideAppBar();

        if (getIntent().getExtras() != null) {

            viewId = getIntent().getExtras().get("viewdetail");
        }

        analytics = new AnalyticsData(PinEntryActivity.this);

        forgotPinTextView = findViewById(R.id.forgot_pin);
        exitButton = findViewById(R.id.buttonExit);
        pinBox0 = findViewById(R.id.pinBox0);
        pinBox1 = findViewById(R.id.pinBox1);
        pinBox2 = findViewById(R.id.pinBox2);
        pinBox3 = findViewById(R.id.pinBox3);
        headerTextView = findViewById(R.id.header1);
        invalidPinTitle = findViewById(R.id.invalid_pin);
        mToolbar = findViewById(R.id.toolbar);
        updateLinearLayout = findViewById(R.id.ll_update);
        backButton = findViewById(R.id.backbutn);

        pinBoxes = new TextView[pinLength];
        pinBoxes[0] = pinBox0;
        pinBoxes[1] = pinBox1;
        pinBoxes[2] = pinBox2;
        pinBoxes[3] = pinBox3;
        pinSuggestionTV = findViewById(R.id.enter_pin_suggestion);


        // With FLAG_ACTIVITY_FORWARD_RESULT the reset screen's result goes to this activity's
        // caller, so this screen finishes right after starting it; in demo mode only an alert is
        // shown.
        forgotPinTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppConstants.isDemoMode) {
                    analytics.actionTrackeventsmall(PinEntryActivity.this.getResources().getString(R.string.forgot_pin_tag),
                            PinEntryActivity.this.getResources().getString(R.string.button_reset_pin_id),
                            PinEntryActivity.this.getResources().getString(R.string.remote_request),
                            PinEntryActivity.this.getResources().getString(R.string.button_tapped));


                    Intent navigateIntent = new Intent(PinEntryActivity.this, PinResetActivity.class);
                    navigateIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    navigateIntent.putExtra("viewdetail", (Serializable) viewId);
                    startActivity(navigateIntent);
                    finish();
                }else {
                    AppUtils.showCommonAlert(PinEntryActivity.this,
                            PinEntryActivity.this.getString(R.string.my_profile_demo_mode));
                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        deleteButton = findViewById(R.id.buttonDeleteBack);
        // Removes the last digit: with three digits entered, len is 3, pinBoxes[2] is cleared and
        // enteredPin keeps its first two characters; on an empty PIN nothing happens.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enteredPin.length() > 0) {
                    int len = enteredPin.length();
                    pinBoxes[len - 1].setText("");
                    enteredPin = enteredPin.substring(0, enteredPin.length() - 1);

                }
            }
        });
        View.OnClickListener pinButtonHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (inputLocked) {
                    return;
                }

                // Capture the pressed button
                Button pressedButton = (Button) v;

                // Digits pressed after the fourth are dropped, so a screen left open with the
                // update row visible keeps its four-digit PIN.
                if (enteredPin.length() < pinLength) {
                    enteredPin = enteredPin + pressedButton.getText();

                    // The box shows "8" rather than the pressed digit; the digit itself is kept
                    // only in enteredPin.
                    pinBoxes[enteredPin.length() - 1].setText("8");
                    // First two branches: a settings caller with fingerprint enrolled gets the
                    // update row shown and the activity stays open. Example: tag
                    // "SettingsActivity", fingerprint enrolled, fourth digit pressed, the row
                    // becomes visible and no result is set. Without fingerprint the same tag falls
                    // through to the last branch and returns the PIN.
                    if (enteredPin.length() == pinLength && checkActivity != null && !checkActivity.equalsIgnoreCase("") && checkActivity.equalsIgnoreCase("SettingsActivity") && isFPHwAvailAndEnrolled) {
                        updateLinearLayout.setVisibility(View.VISIBLE);

                    } else if (enteredPin.length() == pinLength && checkActivity != null && !checkActivity.equalsIgnoreCase("") && checkActivity.equalsIgnoreCase("SettingsOnFingerprintSuccess") && isFPHwAvailAndEnrolled) {
                        updateLinearLayout.setVisibility(View.VISIBLE);

                    } else if (enteredPin.length() == pinLength && checkActivity != null && !checkActivity.equalsIgnoreCase("") && isFPHwAvailAndEnrolled && (checkActivity.equalsIgnoreCase("LockAndUnlockFragment_Callback") ||
                            checkActivity.equalsIgnoreCase("HornsandLightsFragment") ||
                            checkActivity.equalsIgnoreCase("LightsFragment") ||
                            checkActivity.equalsIgnoreCase("HomeScreenFragmentNew") ||
                            checkActivity.equalsIgnoreCase("HomeScreenPinEntryNotSaved") ||
                            checkActivity.equalsIgnoreCase("LockAndUnlockPinEntryNotSaved"))) {

                        updateLinearLayout.setVisibility(View.GONE);
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("result", enteredPin);
                        setResult(Activity.RESULT_OK, returnIntent);
                        if (usePin != null && !usePin.equalsIgnoreCase("")) {
                            returnIntent.putExtra("screen", usePin);

                        }
                        returnIntent.putExtra("viewdetail", (Serializable) viewId);
                        finish();

                    } else if (enteredPin.length() == pinLength && isFPHwAvailAndEnrolled) {
                        updateLinearLayout.setVisibility(View.GONE);

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("result", enteredPin);
                        returnIntent.putExtra("viewdetail", (Serializable) viewId);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();

                    } else if (enteredPin.length() == pinLength) {
                        updateLinearLayout.setVisibility(View.GONE);

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("result", enteredPin);
                        setResult(Activity.RESULT_OK, returnIntent);
                        returnIntent.putExtra("viewdetail", (Serializable) viewId);
                        finish();

                    }


                }
            }
        };
        digitButton0 = findViewById(R.id.button0);
        digitButton0.setOnClickListener(pinButtonHandler);
        digitButton1 = findViewById(R.id.button1);
        digitButton1.setOnClickListener(pinButtonHandler);
        digitButton2 = findViewById(R.id.button2);
        digitButton2.setOnClickListener(pinButtonHandler);
        digitButton3 = findViewById(R.id.button3);
        digitButton3.setOnClickListener(pinButtonHandler);
        digitButton4 = findViewById(R.id.button4);
        digitButton4.setOnClickListener(pinButtonHandler);
        digitButton5 = findViewById(R.id.button5);
        digitButton5.setOnClickListener(pinButtonHandler);
        digitButton6 = findViewById(R.id.button6);
        digitButton6.setOnClickListener(pinButtonHandler);
        digitButton7 = findViewById(R.id.button7);
        digitButton7.setOnClickListener(pinButtonHandler);
        digitButton8 = findViewById(R.id.button8);
        digitButton8.setOnClickListener(pinButtonHandler);
        digitButton9 = findViewById(R.id.button9);
        digitButton9.setOnClickListener(pinButtonHandler);
        deleteButton = findViewById(R.id.buttonDeleteBack);

        setFontStyle();

        preferences = SecurePreferences.getInstance(PinEntryActivity.this);


        // Both checks must pass; otherwise the update row is hidden at once, so only the branches
        // that return a result can be reached.
        if (AppUtils.isFingerPrintHardwareAvailable(PinEntryActivity.this) && AppUtils.isFingerPrintHasEnrolled(this)) {

            isFPHwAvailAndEnrolled = true;

        } else {

            isFPHwAvailAndEnrolled = false;
            updateLinearLayout.setVisibility(View.GONE);

        }


        Intent intent = getIntent();

        // Header setup runs only when the launching intent carries an action, and it then reads
        // extras without a null check. "showPinSuggestionview" gives the plain four-digit prompt.
        // "showPinSuggestionview2" adds the invalid-PIN title and the wrong-PIN prompt. Otherwise
        // the default lock header is used.
        if (intent != null && intent.getAction() != null) {

            Bundle bundle = getIntent().getExtras();
            checkActivity = bundle.getString("extras");


            if (bundle.getBoolean("showPinSuggestionview")) {
                invalidPinTitle.setVisibility(View.GONE);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                headerTextView.setText(getString(R.string.enter_4_digit_pin));

            } else if (bundle.getBoolean("showPinSuggestionview2")) {

                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                invalidPinTitle.setVisibility(View.VISIBLE);
                headerTextView.setText(getString(R.string.enter_4_digit_pin_wrong));

            } else {
                invalidPinTitle.setVisibility(View.GONE);
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                headerTextView.setText(getString(R.string.pinlock_header));
            }

        }


        // Checked after the block above, so a "screen" extra overrides it: even when
        // "showPinSuggestionview2" set the invalid title, it is hidden again and the default
        // header comes back.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getString("screen") != null) {
            invalidPinTitle.setVisibility(View.GONE);
            headerTextView.setText(getString(R.string.pinlock_header));
            headerTextView.setVisibility(View.VISIBLE);
            usePin = intent.getExtras().getString("screen");
        }
        mSettingsManager = new SettingsManager(PinEntryActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onPause() {
        // Pauses Adobe Mobile lifecycle collection; onResume starts it again, so the two calls
        // stay paired around the visible period.
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        adjustFontScale(this.getResources().getConfiguration());
    }

    @Override
    public void onResume() {

        String key = "TorneVio.PinEntryActivity";
        String value = "PinEntryActivity";
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        Config.collectLifecycleData(PinEntryActivity.this);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Shows the app bar again, undoing the hideAppBar call made in onCreate.
        showAppBar();
    }

    /**
     * Keeps the keypad blocked for about two seconds and then resets it: doInBackground sleeps two
     * one-second intervals off the UI thread, and onPostExecute, on the UI thread, clears all four
     * boxes, empties enteredPin and unlocks input.
     */
    public class LockKeyPadOperation extends AsyncTask<String, Void, String> {

        private LockKeyPadOperation() {
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {

            for (int i = 0; i < 2; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            pinBoxes[0].setText("");
            pinBoxes[1].setText("");
            pinBoxes[2].setText("");
            pinBoxes[3].setText("");


            enteredPin = "";
            inputLocked = false;
        }

        @Override
        public void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Sends a PIN change through SettingsManager using PINRequestJson, with a progress dialog
     * shown while the call runs, then always ends this screen with the entered PIN as a RESULT_OK
     * result.
     */
    public class UpdatePINTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private UpdatePINTask() {
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(PinEntryActivity.this);


        }

        @Override
        public APIResponse doInBackground(Void... arg0) {

            // VIN and account id are read from secure preferences on the background thread and
            // passed with the request body to the settings manager.
            String vin = preferences.getString(Utils.USER_VIN);
            String AccId = preferences.getString(Utils.ACCOUNT_ID);

            return mSettingsManager.updatePinEnteredRequest(PINRequestJson, AccId, vin);

        }

        @Override
        public void onPostExecute(APIResponse result) {


            // On success only the dialog is dismissed; the result and finish below run for both
            // outcomes.
            if (result != null && result.isSuccess()) {


                AppUtils.dismissProgressDialog();

            } else if (!result.isSuccess()) {
                AppUtils.dismissProgressDialog();

                int errorCode = result.getErrorCode();
                String errorMessage = result.getErrorMessage();

                // The network-message check comes before the error codes, so a network alert wins
                // even if the code is 401, 928 or 2001.
                if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {

                    AppUtils.showNetworkAlert(PinEntryActivity.this, errorMessage);
                } else if (errorCode == 401) {

                    // Within 401, the message "ForceUpdate" opens the force-update dialog; any
                    // other message is treated as an expired session, which sets the first-login
                    // flag and goes to the login screen.
                    if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(PinEntryActivity.this, "Homescreen");

                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(PinEntryActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
                        navigateToLoginScreen();
                    }
                } else if (errorCode == 928) {

                    new LogoutTask().execute();

                } else if (errorCode == 2001) {
                    // Code 2001 hides the drawer, records the status on the application object and
                    // opens the home screen with the response value as text.
                    Utils.setShouldHideDrawerLayout(true);
                    TorneVioApplication app = (TorneVioApplication) getApplicationContext();
                    app.setSvlStatus(true);
                    navigateToHomeScreen(result.getResponseValue().toString());

                } else {
                    AppUtils.showAPIError(PinEntryActivity.this, errorMessage);
                }

            }
            // Runs after every outcome, including error dialogs and navigation started above, so
            // the caller always receives RESULT_OK with the entered PIN.
            updateLinearLayout.setVisibility(View.GONE);

            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", enteredPin);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();

        }
    }
}
