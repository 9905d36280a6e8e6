/*
 * Sends two body-less vehicle GET requests through the instance from
 * ConnectionManager.getInstance, building each path around the caller's VIN and returning the
 * APIResponse unchanged.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

public class BatteryStatusManager {
    public ConnectionManager connectionManager;
    private Context ctx;


    public BatteryStatusManager(Context context) {
        this.ctx = context;
        connectionManager = ConnectionManager.getInstance(this.ctx);

    }

    public APIResponse changeDeafaultVehicleRequest(String Vin) {

        return (connectionManager.makeRequest(null, "GET", "/auth/vehicles/" + Vin + "/ChangeDefaultVehicle", false));
    }

    public APIResponse checkBatteryStatus(String Vin) {

        // The path contains getChargingStatusRequest, which TimeoutProvider maps to 180000 ms
        // rather than the 60000 ms default.
        return (connectionManager.makeRequest(null, "GET", "/battery/vehicles/" + Vin + "/getChargingStatusRequest", false));
    }

}
