/*
 * Turns a tapped home-screen widget view into a WidgetDetails describing the remote request to
 * send. getURL reads the Widget from the view's tag, then reads the account id, VIN and service
 * request id from secure preferences. It compares the widget name, ignoring case, against the
 * localized name of each command in turn, and the first match builds the path, body and request
 * method. Most branches also replace the widget image with a frame animation and return that
 * drawable; some record an analytics event. A name that matches nothing yields null.
 */
package com.ralrovex.android.nissan.HomeScreen;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

//Factory Class for providing widget resource details
public class WidgetURLFactory {
    private Context context;
    /**
     * Replaced on every getURL call with the instance for the caller's context.
     */
    public static SecurePreferences securePreferences=null;

    /**
     * The view's tag must be a Widget, and the view must contain R.id.grid_image. authorization
     * may be null. JSONException from building a body is passed on to the caller.
     */
    public static  WidgetDetails getURL(View view, Context ctx, String authorization) throws JSONException {

        // A tag that is not a Widget throws ClassCastException here.
        Widget selectedWidget = (Widget) view.getTag();
        ImageView imageView = (ImageView) view.findViewById(R.id.grid_image);
        AnalyticsData analytics = new AnalyticsData(ctx);
        WidgetDetails widgetDetails = new WidgetDetails();
        securePreferences = SecurePreferences.getInstance(ctx);
        String accountid = securePreferences.getString(Utils.ACCOUNT_ID);
        String vin = securePreferences.getString(Utils.USER_VIN);
        // Only the valet-off branch uses this id, as part of its path.
        String srid =securePreferences.getString("servicerequestId");

        if (selectedWidget.getWidgetName().equalsIgnoreCase(ctx.getString(R.string.door_lock_widget))) {

            // Clearing the foreground image lets the animated background below it show through.
            imageView.setImageResource(android.R.color.transparent);
            widgetDetails.setUrl("/remote/vehicles/" + vin + "/accounts/" + accountid + "/rdl/createRDL");
            JSONObject postParams = new JSONObject();
            // When authorization is null, the body is an empty object. With authorization K, it
            // becomes {"remoteRequest":{"authorizationKey":K}}.
            if(authorization!=null) {
                JSONObject jObjRemoteRequest = new JSONObject();
                jObjRemoteRequest.put("authorizationKey", authorization);
                postParams.put("remoteRequest", jObjRemoteRequest);
            }
            widgetDetails.setJsonObj(postParams);
            widgetDetails.setRequestType(ctx.getString(R.string.post));
            imageView.setBackgroundResource(R.drawable.lock_frameanimation);
            // The cast assumes the drawable resource is an animation list. The animation is not
            // started here; it is returned in the result.
            AnimationDrawable frameAnimation = (AnimationDrawable)imageView.getBackground();
            widgetDetails.setAnimDrawable(frameAnimation);
            analytics.actionTrackeventstatus(ctx.getString(R.string.homescreen), ctx.getString(R.string.button_hs_lock), ctx.getString(R.string.doorlocks), ctx.getString(R.string.plugged_in_doorlocks_pending), ctx.getString(R.string.button_tapped));
            return widgetDetails;
        } else if (selectedWidget.getWidgetName().equalsIgnoreCase(ctx.getString(R.string.door_unlock_widget))) {

            imageView.setImageResource(android.R.color.transparent);
            // Same body and animation as the lock branch, but on the unlock path and without an
            // analytics event.
            widgetDetails.setUrl("/remote/vehicles/" + vin + "/accounts/" + accountid + "/rdul/createRDUL");
            JSONObject postParams = new JSONObject();
            if(authorization!=null) {
                JSONObject jObjRemoteRequest = new JSONObject();
                jObjRemoteRequest.put("authorizationKey", authorization);
                postParams.put("remoteRequest", jObjRemoteRequest);
            }
            widgetDetails.setJsonObj(postParams);
            widgetDetails.setRequestType(ctx.getString(R.string.post));
            imageView.setBackgroundResource(R.drawable.lock_frameanimation);
            AnimationDrawable frameAnimation = (AnimationDrawable)imageView.getBackground();
            widgetDetails.setAnimDrawable(frameAnimation);
            return widgetDetails;
        } else if (selectedWidget.getWidgetName().equalsIgnoreCase(ctx.getString(R.string.lights_on_widget))) {
            imageView.setImageResource(android.R.color.transparent);
            widgetDetails.setUrl("/remote/vehicles/" + vin + "/accounts/" + accountid + "/rhl/createRHL");
            JSONObject childType = new JSONObject();
            JSONObject jObjRemoteRequest = new JSONObject();
            // The body is {"remoteRHLRequest":{"command":light-only
            // text,"authorizationKey":authorization}}. With org.json, putting a null authorization
            // leaves that key out.
            childType.put("command", ctx.getString(R.string.light_only));
            childType.put("authorizationKey", authorization);
            jObjRemoteRequest.put("remoteRHLRequest", childType);
            widgetDetails.setJsonObj(jObjRemoteRequest);
            widgetDetails.setRequestType(ctx.getString(R.string.post));
            imageView.setBackgroundResource(R.drawable.light_frameanimation);
            AnimationDrawable frameAnimation = (AnimationDrawable)imageView.getBackground();
            widgetDetails.setAnimDrawable(frameAnimation);
            analytics.actionTrackeventsmall(ctx.getString(R.string.homescreen), ctx.getString(R.string.button_hs_light_on), ctx.getString(R.string.lights_small), ctx.getString(R.string.button_tapped));
            return widgetDetails;
        }
        else if (selectedWidget.getWidgetName().equalsIgnoreCase(ctx.getString(R.string.hornlights_on_widget))) {
            imageView.setImageResource(android.R.color.transparent);
            // Uses the same path as lights-on; only the command text and the animation differ.
            widgetDetails.setUrl("/remote/vehicles/" + vin + "/accounts/" + accountid + "/rhl/createRHL");
            JSONObject childType = new JSONObject();
            JSONObject jObjRemoteRequest = new JSONObject();
            childType.put("command", ctx.getString(R.string.horn_light));
            childType.put("authorizationKey", authorization);
            jObjRemoteRequest.put("remoteRHLRequest", childType);
            widgetDetails.setJsonObj(jObjRemoteRequest);
            widgetDetails.setRequestType(ctx.getString(R.string.post));
            imageView.setBackgroundResource(R.drawable.lightandhorn_frameanimation);
            AnimationDrawable frameAnimation = (AnimationDrawable)imageView.getBackground();
            widgetDetails.setAnimDrawable(frameAnimation);
            return widgetDetails;
        } else if (selectedWidget.getWidgetName().equalsIgnoreCase(ctx.getString(R.string.start_charge_widget))) {
            imageView.setImageResource(android.R.color.transparent);
            // The charging paths use the VIN read again from preferences and no account id, and
            // they send no body.
            widgetDetails.setUrl("/battery/vehicles/" + securePreferences.getString(Utils.USER_VIN) + "/remoteChargingRequest");
            widgetDetails.setJsonObj(null);
            widgetDetails.setRequestType(ctx.getString(R.string.post));
            imageView.setBackgroundResource(R.drawable.charging_frameanimation);
            AnimationDrawable frameAnimation = (AnimationDrawable)imageView.getBackground();
            widgetDetails.setAnimDrawable(frameAnimation);
            analytics.actionTrackeventstatus(ctx.getString(R.string.home), ctx.getString(R.string.button_hs_charge_on), ctx.getString(R.string.charge_small), ctx.getString(R.string.plugged_in_charge), ctx.getString(R.string.button_tapped));
            return widgetDetails;
        } else if (selectedWidget.getWidgetName().equalsIgnoreCase(ctx.getString(R.string.charging_stop_widget))) {
            imageView.setImageResource(android.R.color.transparent);
            // Stopping the charge reuses the charging animation and records no analytics event.
            widgetDetails.setUrl("/battery/vehicles/" + securePreferences.getString(Utils.USER_VIN) + "/cancelRemoteChargingRequest");
            widgetDetails.setJsonObj(null);
            widgetDetails.setRequestType(ctx.getString(R.string.post));
            imageView.setBackgroundResource(R.drawable.charging_frameanimation);
            AnimationDrawable frameAnimation = (AnimationDrawable)imageView.getBackground();
            widgetDetails.setAnimDrawable(frameAnimation);
            return widgetDetails;
        } else if (selectedWidget.getWidgetName().equalsIgnoreCase(ctx.getString(R.string.valet_on_widget))) {
            // Valet branches leave the image alone and set no animation, so getAnimDrawable
            // returns null for them. The authorization argument is not used here.
            widgetDetails.setUrl("/valet/vehicles/" + vin + "/accounts/" + accountid + "/activateValetAlert");
            JSONObject postParams = new JSONObject();
            JSONObject radius = new JSONObject();

            JSONObject valetRequest = new JSONObject();
            // The radius is sent as a unit plus a value, both as strings, inside valetRequest.
            radius.put("unit", "MILE");
            radius.put("value", "0.25");
            valetRequest.put("authorizationKey", "1234");
            valetRequest.put("radius", radius);
            postParams.put("valetRequest", valetRequest);
            widgetDetails.setJsonObj(postParams);
            widgetDetails.setRequestType(ctx.getString(R.string.post));
            analytics.actionTrackalert(ctx.getString(R.string.homescreen), ctx.getString(R.string.button_hs_valet_alert), ctx.getString(R.string.alert_small), ctx.getString(R.string.valet_small), ctx.getString(R.string.button_tapped));
            return widgetDetails;
        } else if (selectedWidget.getWidgetName().equalsIgnoreCase(ctx.getString(R.string.valet_off_widget))) {
            // Deactivation needs the stored service request id in the path, and it uses the delete
            // request type instead of post.
            widgetDetails.setUrl("/valet/vehicles/" + vin + "/accounts/" + accountid + "/serviceReqId/" + srid + "/deactivateValetAlert");
            JSONObject postParams = new JSONObject();
            JSONObject valetRequest = new JSONObject();
            valetRequest.put("authorizationKey", "1234");
            postParams.put("valetRequest", valetRequest);
            widgetDetails.setJsonObj(postParams);
            widgetDetails.setRequestType(ctx.getString(R.string.delete));
            return widgetDetails;
        } else if (selectedWidget.getWidgetName().equalsIgnoreCase(ctx.getString(R.string.climate_start_widget))) {
            imageView.setImageResource(android.R.color.transparent);
            widgetDetails.setUrl("/hvac/vehicles/" + securePreferences.getString(Utils.USER_VIN) + "/activateHVAC");
            JSONObject postParams = new JSONObject();
            // The body carries the current UTC time from AppUtils as executionTime.
            String executionTime = AppUtils.getCurrentUTC();
            postParams.put("executionTime", executionTime);
            widgetDetails.setJsonObj(postParams);
            widgetDetails.setRequestType(ctx.getString(R.string.post));

            imageView.setBackgroundResource(R.drawable.fan_frameanimation);
            AnimationDrawable frameAnimation = (AnimationDrawable)imageView.getBackground();
            widgetDetails.setAnimDrawable(frameAnimation);

            analytics.actionTrackeventstatus(ctx.getString(R.string.homescreen), ctx.getString(R.string.button_hs_climate_on), ctx.getString(R.string.climate_control), ctx.getString(R.string.pluggd_in_climate), ctx.getString(R.string.button_tapped));
            return widgetDetails;
        } else if (selectedWidget.getWidgetName().equalsIgnoreCase(ctx.getString(R.string.climate_stop_widget))) {
            imageView.setImageResource(android.R.color.transparent);
            // Stopping the climate control sends no body and reuses the fan animation.
            widgetDetails.setUrl("/hvac/vehicles/" + securePreferences.getString(Utils.USER_VIN) + "/deactivateHVAC");
            widgetDetails.setJsonObj(null);
            widgetDetails.setRequestType(ctx.getString(R.string.post));

            imageView.setBackgroundResource(R.drawable.fan_frameanimation);
            AnimationDrawable frameAnimation = (AnimationDrawable)imageView.getBackground();
            widgetDetails.setAnimDrawable(frameAnimation);
            return widgetDetails;
        }
        // Reached when no command name matches, so callers must handle a null result.
        return null;

    }
}
