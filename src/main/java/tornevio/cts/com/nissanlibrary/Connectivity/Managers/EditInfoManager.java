/*
 * Posts the caller's user-details JSON to /auth/updateUserDetails, the same method and endpoint
 * ProfileManager.editUserInfoRequest uses.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class EditInfoManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    /**
     * Only stores the context and looks up ConnectionManager; no request is made until
     * editInfoRequest is called.
     */
    public EditInfoManager(Context context) {
        this.ctx = context;
        connectionManager = ConnectionManager.getInstance(this.ctx);

    }

    /**
     * editInfoRequest
     *
     * @param : user's details.
     * @return : Response for user's details.
     */
    public APIResponse editInfoRequest(JSONObject editUserInfo) {

        return (connectionManager.makeRequest(editUserInfo, "POST", "/auth/updateUserDetails", false));
    }

}
