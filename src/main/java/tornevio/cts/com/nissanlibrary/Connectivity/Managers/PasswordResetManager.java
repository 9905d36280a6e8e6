/*
 * Posts the caller's JSON to /auth/password/forgot through the ConnectionManager instance and
 * returns the APIResponse as is, adding nothing to the body and checking nothing itself.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class PasswordResetManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public PasswordResetManager(Context context) {
        this.ctx = context;
        connectionManager = ConnectionManager.getInstance(this.ctx);

    }

    public APIResponse passwordResetRequest(JSONObject passwordReset) {

        return (connectionManager.makeRequest(passwordReset, "POST", "/auth/password/forgot", false));
    }

}
