/*
 * Posts vehicle locator history and refresh requests for the VIN stored under userVin in
 * SecurePreferences, so callers pass only the JSON body. Each call overwrites the public
 * lastResponse field before returning the same object, so that field reflects only the most recent
 * request.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

/**
 * Provide manager class for vehicle locator requests
 */

public class MapsManager {
    public ConnectionManager connectionManager;
    public APIResponse lastResponse;
    public SecurePreferences preferences;
    private Context ctx;

    public MapsManager(Context context) {
        this.ctx = context;
        preferences = SecurePreferences.getInstance(this.ctx);

        connectionManager = ConnectionManager.getInstance(this.ctx);

    }

    public APIResponse vehicleLocatorRequest(JSONObject requestParams) {
        // The VIN is read again on every call; if getString returns null, string concatenation
        // puts the text null into the path.
        String VIN = preferences.getString("userVin");
        String url = "/vehicleLocator/vehicles/" + VIN + "/getNotificationHistory";
        lastResponse = connectionManager.makeRequest(requestParams, "POST", url, false);

        return lastResponse;
    }

    public APIResponse vehicleLocatorRefreshRequest(JSONObject requestParams) {
        String VIN = preferences.getString("userVin");
        String url = "/vehicleLocator/vehicles/" + VIN + "/refreshVehicleLocator";
        // Like getNotificationHistory, the refreshVehicleLocator path gets 180000 ms from
        // TimeoutProvider.
        lastResponse = connectionManager.makeRequest(requestParams, "POST", url, false);
        return lastResponse;
    }
}
