/*
 * Groups profile and account calls: reading and updating user details, subscription, route
 * planner, PIN retrieval, VIN deletion and emergency contact lookup. Each method only builds a
 * path, inserting VIN or PIN values, and passes an optional JSON body to
 * ConnectionManager.makeRequest.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class ProfileManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public ProfileManager(Context context) {
        this.ctx = context;
        connectionManager = ConnectionManager.getInstance(this.ctx);

    }

    /**
     * getUserInfoRequest method retrieves user's details
     *
     * @return : Response for user's details.
     */
    public APIResponse getUserInfoRequest() {

        return (connectionManager.makeRequest(null, "GET", "/auth/getUserProfile", false));
    }

    /**
     * editUserInfoRequest
     *
     * @param : user's details.
     * @return : Response for user's details.
     */
    public APIResponse editUserInfoRequest(JSONObject editUserInfo) {

        // Same POST and path as EditInfoManager.editInfoRequest, so a change to that endpoint
        // affects both.
        return (connectionManager.makeRequest(editUserInfo, "POST", "/auth/updateUserDetails", false));
    }

    public APIResponse getSubscriptionRequest(String vin) {

        return (connectionManager.makeRequest(null, "GET", "/auth/subscription/" + vin + "/getSubscription", false));
    }

    public APIResponse getEtokenRoutePlanner(String vin) {

        return (connectionManager.makeRequest(null, "GET", "/drive/vehicles/" + vin + "/routeplanner", false));
    }

    public APIResponse getPINPassword(JSONObject eTOkenRequest) {

        return (connectionManager.makeRequest(eTOkenRequest, "POST", "/enrollment/getpinandpassword/language/en", false));
    }

    public APIResponse getDeletenUnsuscribeRequest(String Vin) {

        // Uses DELETE with no body; the VIN in the path selects the vehicle to remove.
        return (connectionManager.makeRequest(null, "DELETE", "/auth/vehicles/" + Vin + "/deleteVIN", false));
    }

    public APIResponse getEmergencyInfoRequest(String vin, String pin) {

        // Both vin and pin are inserted as path segments without encoding, so the caller must
        // supply values valid in a URL path.
        return (connectionManager.makeRequest(null, "GET", "/notification/vehicles/" + vin + "/account/" + pin + "/getEmergencyContact", false));
    }

}
