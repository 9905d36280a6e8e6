/*
 * Registers and unregisters devices and users for push notifications. The first three methods post
 * a caller-built JSON body to fixed paths; the two sxm methods insert VIN, account number and, for
 * unregistering, a token into the path. All go through ConnectionManager.makeRequest and return
 * its APIResponse.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class PushwooshManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public PushwooshManager(Context context) {
        this.ctx = context;
        connectionManager = ConnectionManager.getInstance(this.ctx);

    }

    public APIResponse pushWooshRegisterDevice(JSONObject registerDevice) {

        return (connectionManager.makeRequest(registerDevice, "POST", "/maritzNotification/registerDeviceForNotification", false));
    }

    public APIResponse pushWooshRegisterUser(JSONObject registerUser) {
        return (connectionManager.makeRequest(registerUser, "POST", "/maritzNotification/registerUserForNotification", false));
    }

    public APIResponse pushWooshUnRegisterUser(JSONObject registerUser) {

        // Unregistering also uses POST with the same kind of user JSON as registration; only the
        // path differs.
        return (connectionManager.makeRequest(registerUser, "POST", "/maritzNotification/UnregisterUserForNotification", false));
    }

    public APIResponse sxmUserRegistration(JSONObject registerSXMUser, String VIN, String accountNumber) {
        // VIN and accountNumber become path segments, and the JSON body carries the registration
        // payload.
        APIResponse sxmRegisterResponse = connectionManager.makeRequest(registerSXMUser, "POST", "/SXMPushwooshNotification/vehicles/" + VIN + "/accounts/" + accountNumber + "/register", false);
        new StringBuilder().append(sxmRegisterResponse.getResponseValue()).append(" JSON:").append(registerSXMUser);
        return sxmRegisterResponse;
    }

    public APIResponse sxmUserUnRegistration(String sxmToken, String VIN, String accountNumber) {

        // Sends no body; sxmToken is the segment just before /unregister, so every value the
        // server needs travels in the URL.
        APIResponse sxmUnregisterResponse = connectionManager.makeRequest(null, "POST", "/SXMPushwooshNotification/vehicles/" + VIN + "/accounts/" + accountNumber + "/pushnotification/" + sxmToken + "/unregister", false);
        return sxmUnregisterResponse;
    }
}
