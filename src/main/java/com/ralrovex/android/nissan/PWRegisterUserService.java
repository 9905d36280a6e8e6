/*
 * Keeps this user's push registration in step with login state on IntentService's worker thread.
 * While the stored user-registration flag reads false, it registers the stored user name with the
 * intent's "deviceId" extra and the FCM token. It sets the flag true when statusCode is "S". When
 * the flag reads true and LOGOUT_TRIGGERED is set, it sends an unregister request with the stored
 * device ID instead and clears the flag on "S". Any other outcome leaves the flag as it was.
 */
package com.ralrovex.android.nissan;

import android.app.IntentService;
import android.content.Intent;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.PushwooshManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PWRegisterUserService extends IntentService {

    private final static String TAG = PWRegisterUserService.class.getSimpleName();

    private APIResponse sxmUserRegistration;
    private APIResponse pushWooshRegUserRes;
    private APIResponse pushWooshUnRegUserRes;
    private APIResponse sxmUserUnRegistration;
    private String userId, userType;

    private PushwooshManager mPushWooshManager;


    public PWRegisterUserService() {
        super(PWRegisterUserService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        SecurePreferences securePreferences = SecurePreferences.getInstance(this);
        String accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        mPushWooshManager = new PushwooshManager(this);
        String deviceIdNew = "";

        // A null intent or one without extras gives ""; a missing "deviceId" key gives null, and
        // JSONObject.put with a null value leaves hardwareId out of the request.
        deviceIdNew = intent != null && intent.getExtras() != null ? (String) intent.getExtras().get("deviceId") : "";

        // Each intent does at most one of registration or unregistration, chosen by the stored
        // flag.
        if (!securePreferences.getBoolean(Utils.PW_REGISTER_USER_STATUS)) {
            JSONObject jsonObjectReq = new JSONObject();
            try {
                jsonObjectReq.put("requestId", "Springer_RegisterUser");
                jsonObjectReq.put("userId", securePreferences.getString("userName"));
                jsonObjectReq.put("userType", "Nissan Owner");
                jsonObjectReq.put("application", "YOUR_PUSH_APPLICATION_NAME");
                // Registration sends the intent's device ID, while the unregistration below sends
                // the stored DEVICE_ID_NEW.
                jsonObjectReq.put("hardwareId", deviceIdNew);
                jsonObjectReq.put("token", securePreferences.getString(Utils.FCM_DEVICE_TOKEN));
                jsonObjectReq.put("deviceType", "3");

            } catch (JSONException e) {
                // A JSON failure is only logged; the request is still sent with the fields added
                // so far.
                e.printStackTrace();
            }

            // Runs on the worker thread, one intent at a time.
            pushWooshRegUserRes = mPushWooshManager.pushWooshRegisterUser(jsonObjectReq);

            if (pushWooshRegUserRes != null && pushWooshRegUserRes.isSuccess()) {
                String response = pushWooshRegUserRes.getResponseValue();
                try {
                    JSONObject json = new JSONObject(pushWooshRegUserRes.getResponseValue());
                    // A missing statusCode reads as "" and counts as failure; the comparison
                    // ignores case.
                    if (json.optString("statusCode").equalsIgnoreCase("S")) {
                        securePreferences.put(Utils.PW_REGISTER_USER_STATUS, true);
                    } else {
                        // Any status other than "S" writes false, the value the flag already had
                        // on this branch.
                        securePreferences.put(Utils.PW_REGISTER_USER_STATUS, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //*********** PW USER UNREGISTRATION TRIGGERED FOR ALREADY REGISTERED ****************************
            if (securePreferences.getBoolean(Utils.PW_REGISTER_USER_STATUS)) {
                if (securePreferences.getBoolean(Utils.LOGOUT_TRIGGERED, false)) {

                    // The unregister request carries no token or deviceType, unlike the
                    // registration request.
                    JSONObject jsonObjectReq = new JSONObject();
                    try {
                        jsonObjectReq.put("requestId", "Springer_RegisterUser");
                        jsonObjectReq.put("userId", securePreferences.getString("userName"));
                        jsonObjectReq.put("userType", "Nissan Owner");
                        jsonObjectReq.put("application", "YOUR_PUSH_APPLICATION_NAME");
                        jsonObjectReq.put("hardwareId", securePreferences.getString(Utils.DEVICE_ID_NEW));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    pushWooshUnRegUserRes = mPushWooshManager.pushWooshUnRegisterUser(jsonObjectReq);

                    if (pushWooshUnRegUserRes != null && pushWooshUnRegUserRes.isSuccess()) {
                        try {
                            JSONObject json = new JSONObject(pushWooshUnRegUserRes.getResponseValue());

                            // Clearing the flag on "S" lets the next intent register again; any
                            // other status rewrites true, so a later intent with logout still set
                            // retries the unregister.
                            if (json.optString("statusCode").equalsIgnoreCase("S")) {
                                securePreferences.put(Utils.PW_REGISTER_USER_STATUS, false);
                            } else {
                                securePreferences.put(Utils.PW_REGISTER_USER_STATUS, true);
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON leaves the flag true.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
