/*
 * Shows a fingerprint prompt and turns its outcome into an activity result for the screen that
 * launched it. onCreate reads from the intent extras which flow launched it, then
 * validateFingerprint generates an authentication-bound AES key in the Android keystore,
 * initialises a cipher with it and hands the cipher to FingerprintHandler, which reports back
 * through the FingerprintSuccessFailure callbacks. On success in the two PIN-not-saved flows, a
 * saved four-character PIN is returned at once; otherwise PinEntryActivity is started and its
 * answer is relayed through onActivityResult. Cancel and Back finish without setting a result.
 */
package com.ralrovex.android.nissan.Settings;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan.FingerprintHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class FingerPrintActivity extends BaseActivity implements FingerprintSuccessFailure {
    /**
     * Alias of the keystore entry: createKey writes the key under it and cipherInit reads it back,
     * so both calls depend on the same name.
     */
    private static final String KEY_NAME = "TorneVio";
    private Cipher cipher;
    private ImageView fingerpringbg;
    private FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    private KeyguardManager keyguardManager;
    private Button mCancel;
    private DashboardControlActivity mDashboardControlActivity;
    private TextView mFingerPrintInst;
    private TextView mFingerprintsteps;
    private Button mSetUp;
    private Button mUsePin;
    private Switch mfingerprintswitch;
    private SecurePreferences preferences;
    private Widget widget;
    private String userPin = "";
    private int counter = 0;
    private final int pinEntryRequestCode = 120;
    /**
     * Flow name taken from the launching intent's "extras" extra. It stays empty when the intent
     * has no action, and then neither onClick nor onFingerprintSuccess starts PIN entry.
     */
    private String checkActivity = "";
    private final int pinEntrySettingsCode = 102;
    private final int pinEntryContinueCode = 110;
    private final int pinEntryNotSaved = 500;
    /**
     * Set to this activity in onCreate. The dialog code casts it to Activity only to check
     * isFinishing before showing.
     */
    private Context context = null;
    private FingerprintHandler fingerprintHandler;

    /**
     * Builds a two-button dialog from the fingerprint dialog layout and shows it only when context
     * is still null or the activity is not finishing. Ok opens the system Settings screen and
     * Cancel only closes the dialog; both buttons then finish this activity.
     */
    private void noValidFingerPrintDialog(String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_fingerprint_layout, null);
        TextView textViewtitle = (TextView) dialogView.findViewById(R.id.title_dialog);
        TextView textViewskip = (TextView) dialogView.findViewById(R.id.skip_sure);
        final TextView textViewYes = (TextView) dialogView.findViewById(R.id.noti_dlg_yes);
        TextView textViewNo = (TextView) dialogView.findViewById(R.id.noti_dlg_no);
        textViewtitle.setText(title);
        textViewskip.setText(message);
        textViewYes.setText("Ok");
        textViewNo.setText("Cancel");
        textViewYes.setVisibility(View.VISIBLE);
        textViewNo.setVisibility(View.VISIBLE);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        if (this.context == null || !((Activity) this.context).isFinishing()) {
            dialog.show();
        }
        textViewYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FingerPrintActivity.this.startActivity(new Intent("android.settings.SETTINGS"));
                dialog.dismiss();
                FingerPrintActivity.this.finish();
            }
        });
        textViewNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                FingerPrintActivity.this.finish();
            }
        });
    }

    /**
     * Does nothing unless the device has a secure lock screen, because the keystore refuses to
     * generate a key that requires user authentication without one. If cipherInit returns false,
     * no handler is created and the screen keeps showing its instructions.
     */
    private void validateFingerprint() {
        if (this.keyguardManager.isKeyguardSecure()) {
            createKey();
            if (cipherInit()) {
                fingerprintHandler = new FingerprintHandler(this, this);
                fingerprintHandler.startAuth(this.fingerprintManager, new FingerprintManager.CryptoObject(this.cipher));
            }
        }
    }

    /**
     * Generates a fresh AES key under KEY_NAME on every call, which replaces any earlier key with
     * that alias. Purpose value 3 combines encrypt and decrypt, and the CBC block mode and PKCS7
     * padding must match the transformation in cipherInit, or cipher.init rejects the key. Failure
     * to get the generator, or to generate the key, is rethrown unchecked.
     */
    public void createKey() {
        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e2) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e2);
        }
        try {
            // An AndroidKeyStore instance has to be loaded, with a null parameter, before it can
            // be used.
            this.keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, 3).setBlockModes(new String[]{"CBC"}).setUserAuthenticationRequired(true).setEncryptionPaddings(new String[]{"PKCS7Padding"}).build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Returns true once the cipher is initialised with the stored key and ready to wrap in a
     * CryptoObject. It returns false only when the keystore reports the key as permanently
     * invalidated, and rethrows every other failure unchecked.
     */
    public boolean cipherInit() {
        try {
            this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            this.keyStore.load(null);
            // Mode 1 is Cipher.ENCRYPT_MODE. Because the key requires user authentication, the
            // cipher becomes usable for encryption only after the fingerprint authenticates it.
            this.cipher.init(1, (SecretKey) this.keyStore.getKey(KEY_NAME, null));
            return true;
        } catch (KeyPermanentlyInvalidatedException e2) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e3) {
            throw new RuntimeException("Failed to init Cipher", e3);
        }
    }

    /**
     * Request codes match the fields pinEntryRequestCode, pinEntrySettingsCode,
     * pinEntryContinueCode and pinEntryNotSaved.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        Intent intent;
        super.onActivityResult(requestCode, resultCode, resultIntent);
        String result;
        // Only the pinEntryNotSaved branch checks resultIntent for null; the other branches read it
        // directly.
        if (requestCode == pinEntryRequestCode && resultCode == RESULT_OK) {
            // Request 120 with OK forwards the PIN entry's result, tagged as coming from an
            // invalid fingerprint. This branch does not return, so control reaches the finish call
            // at the end.
            String setPinResult = resultIntent.getStringExtra("result");
            intent = new Intent();
            intent.putExtra("result", setPinResult);
            intent.putExtra("from", "invalid_fingerPrint");
            setResult(RESULT_OK, intent);
        } else if (requestCode == pinEntrySettingsCode && resultCode == RESULT_OK) {
            // Request 102 with OK reads the result, then returns without setting a result or
            // finishing, so this screen stays open.
            result = resultIntent.getStringExtra("result");
            result.equalsIgnoreCase(this.preferences.getString(Utils.PIN_ENTERED));
            return;
        } else if (requestCode != pinEntryContinueCode || resultCode != RESULT_OK) {
            // Reached for any request other than an OK answer to 110. Only an OK answer to
            // pinEntryNotSaved with a non-null intent is relayed, carrying its screen and the
            // widget, before finishing; every other case returns and leaves the activity open.
            if (resultIntent != null && requestCode == pinEntryNotSaved && resultCode == RESULT_OK) {
                result = resultIntent.getStringExtra("result");
                String screen = resultIntent.getStringExtra("screen");
                Intent intent2 = new Intent();
                intent2.putExtra("result", result);
                intent2.putExtra("screen", screen);
                intent2.putExtra("viewdetail", this.widget);
                setResult(RESULT_OK, intent2);
                finish();
                return;
            }
            return;
        } else {
            // Request 110 with OK relays only the result string and finishes.
            result = resultIntent.getStringExtra("result");
            intent = new Intent();
            intent.putExtra("result", result);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // Reached only from the pinEntryRequestCode branch, since every other branch returns
        // first.
        finish();
    }

    public void onBackPressed() {
        finish();
    }

    /**
     * Cancel breaks out to the shared finish call. In either PIN-not-saved flow, Use PIN opens
     * PinEntryActivity without the suggestion view and waits for its answer; in any other flow,
     * Use PIN also just finishes. Clicks on other views are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_fp:
                break;
            case R.id.use_pin_fp:
                if (this.checkActivity.equalsIgnoreCase("LockAndUnlockPinEntryNotSaved") || this.checkActivity.equalsIgnoreCase("HomeScreenPinEntryNotSaved")) {
                    Intent pinEntryFromHS = new Intent(this, PinEntryActivity.class);
                    pinEntryFromHS.putExtra("showPinSuggestionview", false);
                    // The action and extras always carry the home-screen value, even when the flow
                    // was LockAndUnlockPinEntryNotSaved.
                    pinEntryFromHS.setAction("HomeScreenPinEntryNotSaved");
                    pinEntryFromHS.putExtra("extras", "HomeScreenPinEntryNotSaved");
                    pinEntryFromHS.putExtra("screen", "usePin");
                    startActivityForResult(pinEntryFromHS, pinEntryNotSaved);
                    return;
                }
                break;
            default:
                return;
        }
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fingertouch_fragment);
        this.preferences = SecurePreferences.getInstance(this);
        this.mUsePin = (Button) findViewById(R.id.use_pin_fp);
        this.mCancel = (Button) findViewById(R.id.cancel_fp);
        this.fingerpringbg = (ImageView) findViewById(R.id.circ_progress);
        this.mFingerPrintInst = (TextView) findViewById(R.id.fingerprintInstruction);
        this.mFingerprintsteps = (TextView) findViewById(R.id.finprint_steps);
        this.mFingerprintsteps.setText(getString(R.string.finprint_steps));
        this.mFingerprintsteps.setVisibility(View.VISIBLE);
        this.mUsePin.setOnClickListener(this);
        this.mCancel.setOnClickListener(this);
        Intent intentExtras = getIntent();
        // The flow name and the widget are read only when the intent carries an action. A screen
        // started without an action keeps the empty checkActivity and a null widget.
        if (!(intentExtras == null || intentExtras.getAction() == null)) {
            this.checkActivity = getIntent().getExtras().getString("extras");
            this.widget = (Widget) intentExtras.getExtras().get("viewdetail");
        }
        this.preferences = SecurePreferences.getInstance(this);
        // These service names are the values of Context.KEYGUARD_SERVICE and
        // Context.FINGERPRINT_SERVICE.
        this.keyguardManager = (KeyguardManager) getSystemService("keyguard");
        this.fingerprintManager = (FingerprintManager) getSystemService("fingerprint");
        this.context = this;
        // Runs last, after both managers and context are set, because validateFingerprint uses the
        // managers.
        validateFingerprint();
    }

    /**
     * Asks the handler to stop authenticating. The handler is null when validateFingerprint never
     * started one, for example on a device without a secure lock screen.
     */
    public void onDestroy() {
        super.onDestroy();
        if (fingerprintHandler != null) {
            fingerprintHandler.stopAuth();
        }
    }

    /**
     * Shows the error message in red. onFingerprintFailure changes only the text, so after an
     * error any later failure message also appears in red.
     */
    public void onFingerprintError() {
        this.mFingerprintsteps.setText(getString(R.string.fp_auth_error_msg));
        this.mFingerprintsteps.setVisibility(View.VISIBLE);
        this.mFingerprintsteps.setTextColor(Color.RED);
    }

    /**
     * Clears the static Utils.isFingerprintSuccess flag, which onFingerprintSuccess sets.
     */
    public void onFingerprintFailure() {
        Utils.isFingerprintSuccess = false;
        this.mFingerprintsteps.setText(getString(R.string.fp_auth_fail_msg));
        this.mFingerprintsteps.setVisibility(View.VISIBLE);
    }

    /**
     * Sets Utils.isFingerprintSuccess and, in the two PIN-not-saved flows, supplies a PIN to the
     * caller. The stored PIN is looked up under the user name followed by "_PIN_ENTERED", so for
     * user name "u1" the key is "u1_PIN_ENTERED". Only a stored value of exactly four characters
     * is returned, together with isPinSaved true and the widget; a missing value or one of any
     * other length sends the user to PinEntryActivity instead. In every other flow only the
     * message changes.
     */
    public void onFingerprintSuccess() {
        Utils.isFingerprintSuccess = true;
        this.mFingerprintsteps.setText("Fingerprint Authentication succeeded.");
        this.mFingerprintsteps.setVisibility(View.VISIBLE);
        if (this.checkActivity.equalsIgnoreCase("HomeScreenPinEntryNotSaved") || this.checkActivity.equalsIgnoreCase("LockAndUnlockPinEntryNotSaved")) {
            Intent newIntent;
            if (!(this.preferences == null || this.preferences.getString(new StringBuilder().append(this.preferences.getString(Utils.USER_NAME)).append("_PIN_ENTERED").toString()) == null || this.preferences.getString(new StringBuilder().append(this.preferences.getString(Utils.USER_NAME)).append("_PIN_ENTERED").toString()).length() != 4)) {
                String userPin = this.preferences.getString(new StringBuilder().append(this.preferences.getString(Utils.USER_NAME)).append("_PIN_ENTERED").toString());
                newIntent = new Intent();
                newIntent.putExtra("result", userPin);
                newIntent.putExtra("isPinSaved", true);
                newIntent.putExtra("viewdetail", this.widget);
                setResult(RESULT_OK, newIntent);
                finish();
                return;
            }
            Intent pinEntry = new Intent(this, PinEntryActivity.class);
            pinEntry.putExtra("result", "result");
            pinEntry.putExtra("showPinSuggestionview", true);
            pinEntry.setAction("HomeScreenPinEntryNotSaved");
            pinEntry.putExtra("extras", "HomeScreenPinEntryNotSaved");
            pinEntry.putExtra("viewdetail", this.widget);
            // The answer arrives in onActivityResult under request code pinEntryNotSaved.
            startActivityForResult(pinEntry, pinEntryNotSaved);
        }
        // Runs after PIN entry has been started, or when no PIN flow applies. The saved-PIN path
        // returns before reaching it.
        this.counter = 0;
    }

    /**
     * Each time the activity comes back from being stopped, passes the current configuration to
     * the base class's adjustFontScale.
     */
    public void onRestart() {
        super.onRestart();
        adjustFontScale(getResources().getConfiguration());
    }
}
