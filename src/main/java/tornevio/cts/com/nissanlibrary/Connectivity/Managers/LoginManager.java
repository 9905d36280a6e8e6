/*
 * Sends the login POST through makeRequestLogin, choosing between two URLs by comparing the
 * entered user id with the user name and VIN stored in SecurePreferences.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    public ConnectionManager connectionManager;
    private Context ctx;


    public LoginManager(Context context) {
        this.ctx = context;
        connectionManager = ConnectionManager.getInstance(this.ctx);

    }

    public APIResponse loginPostRequest(JSONObject loginData) {
        SecurePreferences preferences = SecurePreferences.getInstance(ctx);
        String vin= preferences.getString("userVin");
        String userName= preferences.getString("userName");
        String userEnteredUseName= null;
        try {
            JSONObject jsonObject = loginData.optJSONObject("authenticate");
            // If authenticate lacks userid, getString throws JSONException, which is printed,
            // leaving userEnteredUseName null; equalsIgnoreCase(null) is then false, so the plain
            // URL is used.
            userEnteredUseName =jsonObject.getString("userid").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // the stored VIN is only sent when the same user logs in again
        if(null!=vin&& !vin.equalsIgnoreCase("null")
                && null!=userName&& userName.equalsIgnoreCase(userEnteredUseName)){
            return  (connectionManager.makeRequestLogin(loginData, "POST", "/auth/authenticationForAAS?vin="+vin, false));
        }
        else {
        return  (connectionManager.makeRequestLogin(loginData, "POST", "/auth/authenticationForAAS", false));}

    }

}
