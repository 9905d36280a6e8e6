/*
 * Issues a body-less DELETE to /auth/logout through the instance from
 * ConnectionManager.getInstance and returns its APIResponse unchanged.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

public class LogoutManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    /**
     * Keeps the context only to look up ConnectionManager; later calls reuse that reference.
     */
    public LogoutManager(Context context) {
        this.ctx = context;
        connectionManager = ConnectionManager.getInstance(this.ctx);

    }

    /**
     * logout request method logs the user out
     *
     * @return : Response for logout message.
     */
    public APIResponse logoutRequest() {

        return (connectionManager.makeRequest(null, "DELETE", "/auth/logout", false));
    }

}
