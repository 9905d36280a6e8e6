/*
 * Wraps the enrollment calls: VIN eligibility, vehicle query, image upload, account creation and
 * terms retrieval. Each method builds a path, optionally with a JSON body, and hands it to one of
 * the ConnectionManager request variants, returning its APIResponse.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class CreateAccountManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public CreateAccountManager(Context context) {
        this.ctx = context;
        connectionManager = ConnectionManager.getInstance(this.ctx);

    }

    public APIResponse vinValidationRequest(String vin) {
        // Uses makeRequestReg rather than makeRequest and fixes the country segment to US, so only
        // the VIN varies.
        return (connectionManager.makeRequestReg(null, "GET", "/enrollment/eligibilityDetails/US/" + vin, false));
    }

    public APIResponse queryVehicleRequest(String airbag) {
        return (connectionManager.makeRequest(null, "GET", "/enrollment/queryVehicle/" + airbag, false));
    }

    public APIResponse uploadPOORequest(Uri uri, String vin, String filePath, boolean deliveryImage) {
        APIResponse response = null;
        // An IOException from uploadImage is printed and swallowed, so a failed upload returns
        // null and callers must check for it.
        try {
            response = connectionManager.uploadImage("/enrollment/upload/v2/language/en", uri, vin, filePath, deliveryImage);
        } catch (IOException exc) {
            exc.printStackTrace();
        }
        return response;

    }

    public APIResponse createAccountRequest(JSONObject registerData, String remoteRegSeq) {
        // Sent with makeRequestLogin; remoteRegSeq becomes the last path segment, after the fixed
        // en language segment.
        return (connectionManager.makeRequestLogin(registerData, "POST", "/enrollment/customerEnrollment/language/en/"+remoteRegSeq, false));
    }

    public APIResponse getTermsAndConditionsCARequest(JSONObject getTermsAndCondition) {
        return (connectionManager.makeRequest(getTermsAndCondition, "POST", "/enrollment/termsandconditions", false));
    }

}
