/*
 * Runs a fingerprint scan through FingerprintManager and routes its results. Errors and failed
 * matches go to the FingerprintSuccessFailure listener, and help messages become a toast. A match
 * opens PinEntryActivity for a result when the context is a SettingsActivity; otherwise it reports
 * success to the listener. startAuth creates a new CancellationSignal for each scan, and stopAuth
 * cancels the latest one. The class needs API level M.
 */
package com.ralrovex.android.nissan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ralrovex.android.nissan.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan.Settings.SettingsActivity;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    /**
     * Starts at 0 and is not updated anywhere in this class.
     */
    public int fingerprintFailureCounter = 0;
    private Context context;
    private FingerprintSuccessFailure fingerprintSuccessFailure;
    private CancellationSignal cancellationSignal;

    /**
     * The starting activity's onActivityResult receives 125, which identifies the PIN screen's
     * result.
     */
    private final int pinEntryPageRequestCode = 125;


    // Constructor
    public FingerprintHandler(Context mContext, FingerprintSuccessFailure fingerprintSuccessFailure) {
        context = mContext;
        this.fingerprintSuccessFailure = fingerprintSuccessFailure;
    }

    /**
     * The signal is created before the permission check, so stopAuth has a signal to cancel even
     * when no scan began; without USE_FINGERPRINT the method returns and this object receives no
     * callbacks from that call.
     */
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Flags 0 and a null Handler make the platform deliver the callbacks on the main looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    // Stops a running scan, for when the screen closes.
    public void stopAuth() {
        // Nulling the signal after cancelling makes repeated calls do nothing.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Error code and text are dropped; every error, including the one the platform reports
        // after stopAuth cancels a scan, reaches the listener as onFingerprintError.
        fingerprintSuccessFailure.onFingerprintError();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Shows the platform's help text as a short toast while the scan keeps running.
        update("Fingerprint Authentication help\n" + helpString, false);
    }

    @Override
    public void onAuthenticationFailed() {
        // A non-matching finger does not end the scan, so this can fire several times for one
        // startAuth.
        fingerprintSuccessFailure.onFingerprintFailure();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // OK Fingerprint
        if (context instanceof SettingsActivity) {
            // On a SettingsActivity, a match opens the PIN screen instead, so onFingerprintSuccess
            // is not called there; the context is cast to AppCompatActivity.
            Intent pinIntent = new Intent(context, PinEntryActivity.class);
            ((AppCompatActivity) context).startActivityForResult(pinIntent, pinEntryPageRequestCode);
        } else {
            fingerprintSuccessFailure.onFingerprintSuccess();
        }

    }

    public void update(String e, Boolean success) {
        // Prefixes the message and shows it as a short toast.
        Toast.makeText(context, "Message :: " + e, Toast.LENGTH_SHORT).show();
    }

}
