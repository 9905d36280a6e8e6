/*
 * POSTs the given JSON to the license-agreement auth path and returns the response; this is the
 * only call in these managers passing true to makeRequest.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class SplashScreenManager {
	
	public ConnectionManager connectionManager;
	private Context ctx;

	public SplashScreenManager(Context context) 
	{
		super();
		this.ctx = context;
		this.connectionManager = ConnectionManager.getInstance(context);
		
	}
	
	public APIResponse makeVersionCheckRequest(JSONObject uuid) {
		

		// The response is captured before any later use of the argument, so it is returned as
		// makeRequest produced it.
		APIResponse ret = connectionManager.makeRequest(uuid, "POST", "/auth/licenseAgreement", true);
		uuid.toString();

		return ret;
	}


}
