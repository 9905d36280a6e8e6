/*
 * Registers or unregisters this device for SXM push messages on a background worker thread,
 * steered by a flag stored in SecurePreferences. Each intent reads the account id and VIN from
 * that store. If the flag is false, it sends a registration payload. If the flag is true and a
 * logout was triggered, it sends an unregistration. After a successful response, the flag is
 * rewritten from the response's status field.
 */
package com.ralrovex.android.nissan;

import android.app.IntentService;
import android.content.Intent;

import com.ralrovex.android.nissan.Utilities.AppUtils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.PushwooshManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService handles queued intents one at a time, so two runs never interleave their reads and
 * writes of the registration flag.
 */
public class PWSXMRegisterUserService extends IntentService {
    private PushwooshManager mPushWooshManager;
    private APIResponse sxmUserRegistration;
    private APIResponse sxmUserUnRegistration;

    public PWSXMRegisterUserService() {
        // The class name becomes the name of the service's worker thread.
        super(PWSXMRegisterUserService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {

        SecurePreferences securePreferences = SecurePreferences.getInstance(this);

        mPushWooshManager = new PushwooshManager(this);

        String userId = securePreferences.getString(Utils.ACCOUNT_ID);
        String vin = securePreferences.getString(Utils.USER_VIN);
        String deviceToken = "";
        mPushWooshManager = new PushwooshManager(this);
        // The mobileDeviceId sent with a registration comes from the intent's "deviceId" extra;
        // without extras it stays the empty string.
        if ((intent != null) && (intent.getExtras() != null)) {
            deviceToken = (String) intent.getExtras().get("deviceId");

        }


        if (!securePreferences.getBoolean(Utils.SXM_REGISTER_USER)) {

            JSONObject jsonObject = new JSONObject();
            // A JSONException here is only printed, so the request still goes out with whichever
            // fields were added before the failure.
            try {
                jsonObject.put("deviceToken", securePreferences.getString(Utils.FCM_DEVICE_TOKEN));
                String locale = Utils.getLocale(getApplicationContext())[1];
                jsonObject.put("applicationId", "TorneVio_US_Android");
                jsonObject.put("applicationVersion", "1");
                jsonObject.put("deviceType", "3");
                jsonObject.put("deviceOSName", "ANDROID");
                jsonObject.put("deviceOSVersion", AppUtils.getDeviceOSVersion());
                jsonObject.put("aliasName", "alias");
                jsonObject.put("mobileDeviceId", deviceToken);
                // Requires the application object to be a TorneVioApplication.
                jsonObject.put("vins", ((TorneVioApplication) getApplicationContext()).getVINArray());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sxmUserRegistration = mPushWooshManager.sxmUserRegistration(jsonObject, vin, userId);

            // A null or failed response leaves the flag unchanged, so a later intent tries
            // registering again.
            if (null != sxmUserRegistration && sxmUserRegistration.isSuccess()) {
                String registration = sxmUserRegistration.getResponseValue();
                String str;
                try {
                    JSONObject object = new JSONObject(sxmUserRegistration.getResponseValue());

                    str = object.optString("registerSXMStatus");
                    // Any other status, including the empty string optString returns when the key
                    // is absent, stores false.
                    if (str.equalsIgnoreCase("Success")) {
                        securePreferences.put(Utils.SXM_REGISTER_USER, true);
                    } else {
                        securePreferences.put(Utils.SXM_REGISTER_USER, false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Unregistration needs a logout as well; with the flag set but no logout, the intent
            // does nothing.
            if (securePreferences.getBoolean(Utils.SXM_REGISTER_USER) && securePreferences.getBoolean(Utils.LOGOUT_TRIGGERED, false)) {
                String deviceId = securePreferences.getString(Utils.FCM_DEVICE_TOKEN);
                // This uses the stored FCM token, not the intent extra, as the device id.
                sxmUserUnRegistration = mPushWooshManager.sxmUserUnRegistration(deviceId, vin, userId);

                if (null != sxmUserUnRegistration && sxmUserUnRegistration.isSuccess()) {
                    String string;
                    try {
                        JSONObject object = new JSONObject(sxmUserUnRegistration.getResponseValue());

                        string = object.optString("unregisterSXMStatus");
                        // Success clears the flag so a later intent registers again; any other
                        // status keeps it true.
                        if (string.equalsIgnoreCase("Success")) {
                            securePreferences.put(Utils.SXM_REGISTER_USER, false);
                        } else {
                            securePreferences.put(Utils.SXM_REGISTER_USER, true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

}
