/*
 * Registers this device with the push service on IntentService's worker thread, without reading
 * the intent's contents. While the stored device-registration flag reads false, it builds a JSON
 * request from the stored device ID and FCM token and sends it through PushwooshManager. It stores
 * true only when the response parses and its statusCode is "S". A failed call or missing response
 * leaves the flag unchanged, so the next intent tries again.
 */
package com.ralrovex.android.nissan;

import android.app.IntentService;
import android.content.Intent;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.PushwooshManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PWRegisterDeviceService extends IntentService {

    private final static String TAG = PWRegisterDeviceService.class.getSimpleName();

    private APIResponse pushWooshRegUserRes;
    private APIResponse pushwooshRegDevRes;
    private String userId, userType;

    private PushwooshManager mPushWooshManager;


    public PWRegisterDeviceService() {
        super(PWRegisterDeviceService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        SecurePreferences securePreferences = SecurePreferences.getInstance(this);
        mPushWooshManager = new PushwooshManager(this);

        // This flag is the only guard: once it reads true, later intents do nothing until
        // something clears it.
        if (!securePreferences.getBoolean(Utils.PW_REGISTER_DEVICE_STATUS)) {

            JSONObject jsonObjectReq = new JSONObject();
            try {

                jsonObjectReq.put("requestId", "Springer_RegisterUser");
                jsonObjectReq.put("application", "YOUR_PUSH_APPLICATION_NAME");
                jsonObjectReq.put("hardwareId", securePreferences.getString(Utils.DEVICE_ID_NEW));
                jsonObjectReq.put("token", securePreferences.getString(Utils.FCM_DEVICE_TOKEN));
                // Sent as the string "3", not as a number.
                jsonObjectReq.put("deviceType", "3");

            } catch (JSONException e) {
                // A JSON failure here is only logged, and the request is still sent with whatever
                // fields were added.
                e.printStackTrace();
            }

            // onHandleIntent runs intents one at a time on IntentService's worker thread, so this
            // call does not block the UI thread.
            pushwooshRegDevRes = mPushWooshManager.pushWooshRegisterDevice(jsonObjectReq);

            if (pushwooshRegDevRes != null && pushwooshRegDevRes.isSuccess()) {
                String response = pushwooshRegDevRes.getResponseValue();
                try {
                    JSONObject json = new JSONObject(pushwooshRegDevRes.getResponseValue());
                    // optString returns "" for a missing statusCode, so that case counts as
                    // failure; the comparison ignores case, so "s" also succeeds.
                    if (json.optString("statusCode").equalsIgnoreCase("S")) {
                        securePreferences.put(Utils.PW_REGISTER_DEVICE_STATUS, true);
                    } else {
                        securePreferences.put(Utils.PW_REGISTER_DEVICE_STATUS, false);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON leaves the flag unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

}
