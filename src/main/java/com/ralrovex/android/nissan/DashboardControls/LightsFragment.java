/*
 * Drives the lights-on control of the vehicle dashboard: a tap on on_layout, when online or in
 * demo mode, opens SendToCar with the tap position and, outside demo mode, also starts
 * LightsOnTask and plays a frame animation on mOn. LightsOnTask reports back through the
 * AsyncTaskHandler callbacks. When the command is delivered and the model year is 2018 or later,
 * the success path runs one status poll in the inner Lights task. Outcomes are kept as string
 * flags in SecurePreferences, and validateStatus shows an alert for each pending flag across many
 * vehicle features and then resets it. onCreateView must run first, because it assigns the
 * preferences, views and vin that every other method reads; frameAnimation is shared by all the
 * animation helpers.
 */
package com.ralrovex.android.nissan.DashboardControls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.LightsOnTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SendToCar;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both UI clicks and task callbacks. Successful task results are told apart only by the
 * apiName string: "requestStatus" takes one route, and any other name is treated as the lights-on
 * command result.
 */
public class LightsFragment extends DashboardParentFragment implements View.OnClickListener, AsyncTaskHandler {


    /**
     * mOn carries both the animation frames (its image) and the on/off look (its background); mOff
     * is hidden as soon as the view is created.
     */
    private ImageView mCarImage, mOn, mOff;
    private RelativeLayout mOn_layout;
    private KeyguardManager keyguardManager;
    /**
     * Created in onCreateView and used by the Lights task on a background thread to fetch the
     * request status.
     */
    private VehicleControlManager mVehicleControl;
    private TextView mStatus, mStart, mStop;
    private BaseActivity mBaseActivity;
    public AnalyticsData analyticsData;
    /**
     * Read from preferences in onCreateView; the Lights poll sends it with the status request, so
     * it must be set before any poll starts.
     */
    private String vin;

    /**
     * serviceRequestId is overwritten from each lights-on response, even when that field is
     * missing and optString yields an empty string.
     */
    public String accountId, serviceRequestId;
    private static final String KEY_NAME = "TorneVio";
    private AlertDialog mAlertDialog;

    private View view;
    private float x;
    private float y;

    /**
     * Holds the status flags that validateStatus reads; it must be assigned before
     * checkVehicleImage or validateStatus run.
     */
    public SecurePreferences securePreferences;

    /**
     * Reassigned each time a new animation resource is put on mOn, so stopAnimation and onDestroy
     * always act on the animation assigned last.
     */
    private AnimationDrawable frameAnimation;


    public LightsFragment() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so mStatus is already bound when the status
        // text is set here.
        showFontText(getString(R.string.lights_status), mStatus);

    }

    /**
     * Picks the car picture from the stored model year. For example, "2017" gives car and "2018"
     * gives car_fp_2018. A missing or "null" year leaves the layout's own image. Any other value
     * must be numeric, because Integer.parseInt throws NumberFormatException on other text.
     */
    private void checkVehicleImage() {

        String modelYear = securePreferences.getString(Utils.MODEL_YEAR);
        if (modelYear != null && !modelYear.equalsIgnoreCase("null")) {
            int mYear = Integer.parseInt(modelYear);

            if (mYear < 2018) {
                showImage(getActivity().getResources().getDrawable(R.drawable.car), mCarImage);
            } else {
                showImage(getActivity().getResources().getDrawable(R.drawable.car_fp_2018), mCarImage);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboardcommon_fragment, container, false);
        analyticsData = new AnalyticsData(getActivity());
        // The preferences and the account id are loaded before checkVehicleImage and
        // validateStatus below, which both read securePreferences.
        securePreferences = SecurePreferences.getInstance(getContext());
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        mBaseActivity = (BaseActivity) getActivity();
        keyguardManager = (KeyguardManager) mBaseActivity.getSystemService(Context.KEYGUARD_SERVICE);
        mStatus = (TextView) view.findViewById(R.id.status);

        mCarImage = (ImageView) view.findViewById(R.id.car);
        mOn = (ImageView) view.findViewById(R.id.on);
        mOff = (ImageView) view.findViewById(R.id.off);
        mOn_layout = (RelativeLayout) view.findViewById(R.id.on_layout);
        mOff.setVisibility(View.GONE);
        mStart = (TextView) view.findViewById(R.id.ontext);
        mVehicleControl = new VehicleControlManager(getActivity());
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.lights_title));
        // Runs only after mCarImage is bound and securePreferences is set, because it writes into
        // the one and reads from the other.
        checkVehicleImage();
        //Onclick below
        mOn_layout.setOnClickListener(this);
        // vin is fetched before any lights request can be made, because the Lights poll reads it
        // later on a background thread.
        vin = AppUtils.fetchVINFromPrefs(getContext());
        // Each new view flushes alerts for outcomes that were stored while this screen was not
        // showing them, such as a Lights poll that finished while the fragment was hidden.
        validateStatus();
        return view;
    }

    /**
     * Hides the label and swaps mOn to the check animation. Starting it is posted to mOn's queue
     * so that it runs after the new drawable is in place on the view. A stop is scheduled 10
     * seconds later.
     */
    private void startCheckAnimationOn() {
        mStart.setVisibility(View.GONE);
        mOn.setImageResource(R.drawable.check_frameanimation_light);
        frameAnimation = (AnimationDrawable) mOn.getDrawable();

        mOn.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });

        // new Handler() binds to the calling thread's looper, which is the main thread here.
        // Whatever animation frameAnimation holds after 10000 ms is the one stopped, and the label
        // then reappears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
            }
        }, 10000);
    }


    /**
     * Only the stop call is posted. Clearing the image and showing the label happen at once, so
     * the label is visible before the posted stop runs.
     */
    private void stopAnimation() {
        mOn.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.stop();
            }
        });
        mOn.setImageDrawable(null);
        mStart.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse result, String apiName) {
        if (apiName.equalsIgnoreCase("requestStatus")) {
            try {
                JSONObject response = new JSONObject(result.getResponseValue());
                if (response.optString("executedStatus").equalsIgnoreCase("SUCCESS")) {
                    // The lowercase "success" still matches, because validateStatus compares with
                    // equalsIgnoreCase. The flag is not reset here, so the next validateStatus
                    // call also shows the light_success alert and then resets it.
                    securePreferences.put("LIGHTS_STATUS", "success");
                    AppUtils.showCommonAlertStatus(mBaseActivity, "Lights is in progress");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The light animation is stopped before startCheckAnimationOn replaces the drawable
            // and frameAnimation. The two posted runnables then run in the order they were queued.
            stopAnimation();
            startCheckAnimationOn();
            validateStatus();
            try {
                // A body that is not valid JSON lands in the catch below, so neither
                // serviceRequestId nor the poll is touched. The animation changes above have
                // already been made by then.
                JSONObject responseObject = new JSONObject(result.getResponseValue());
                String messageDeliveryStatus = responseObject.optString("messageDeliveryStatus");
                serviceRequestId = responseObject.optString("serviceRequestId");
                if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                    if (getActivity() instanceof DashboardControlActivity) {
                        // As in checkVehicleImage, a missing or "null" MODEL_YEAR sends no poll;
                        // any other non-numeric value would throw a NumberFormatException out of
                        // this method because only JSONException is caught. The status poll runs only
                        // outside demo mode and for model years 2018 and later. For example,
                        // "2017" sends no poll.
                        String modelYear = securePreferences.getString(Utils.MODEL_YEAR);
                        if (!AppConstants.isDemoMode && modelYear != null && !modelYear.equalsIgnoreCase("null") && (Integer.parseInt(modelYear) >= 2018))
                            new Lights().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else if (messageDeliveryStatus.equalsIgnoreCase("Failure")) {
                    if (getActivity() instanceof DashboardControlActivity) {

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls the status of the vehicle's latest horn-and-lights request once. The private
     * constructor keeps creation inside this fragment.
     */
    public class Lights extends AsyncTask<Void, APIResponse, APIResponse> {

        private Lights() {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Runs off the main thread with the stored vin and the fixed request type
            // "hornlights". The returned response is handed to onPostExecute on the main thread.
            APIResponse result = mVehicleControl.getRemoteRequestStatus(vin, "hornlights");
            return result;

        }


        @Override
        public void onPostExecute(APIResponse result) {
            // A null or unsuccessful result is dropped with no flag and no alert. Otherwise
            // executedStatus decides the outcome: "SUCCESS" in any case counts as success, and any
            // other value counts as failure. For example, {"executedStatus":"PENDING"}, or a body
            // without that field, where optString gives "", takes the failure route.
            if (result != null && result.isSuccess()) {
                JSONObject response;
                try {
                    response = new JSONObject(result.getResponseValue());
                    if (response.optString("executedStatus").equalsIgnoreCase("SUCCESS")) {
                        // The flag is set first. If the fragment is visible, the alert is shown at
                        // once and the flag is reset to "failure", so validateStatus will not
                        // repeat it. If the fragment is not visible, the flag stays "success" and
                        // the next validateStatus call shows the alert.
                        securePreferences.put("LIGHTS_STATUS", "success");
                        if (isVisible()) {
                            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
                            securePreferences.put("LIGHTS_STATUS", "failure");
                        }
                    } else {
                        // Mirrors the success branch with the separate LIGHTS_STATUS_FAILED key,
                        // so a success flag and a failure flag can both be pending at once.
                        securePreferences.put("LIGHTS_STATUS_FAILED", "success");
                        if (isVisible()) {
                            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
                            securePreferences.put("LIGHTS_STATUS_FAILED", "failure");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Every block follows one rule. A null value is skipped. A value equal to "SUCCESS", ignoring
     * case, shows its alert and is overwritten with "failure" as a consumed marker. Any other
     * value, including "failure", does nothing. The blocks do not depend on each other, so one
     * call can raise several alerts in the order listed. Of these keys, this fragment itself
     * writes only LIGHTS_STATUS and LIGHTS_STATUS_FAILED.
     */
    private void validateStatus() {
        //START DOOR LOCK STATUS SUCCESS
        if ((securePreferences.getString("DOORLOCK_STATUS") == null)) {
        } else if ((securePreferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            // Writing "failure" afterwards is what makes each stored outcome show only once. If
            // this step were removed, the alert would come back on every later call.
            securePreferences.put("DOORLOCK_STATUS", "failure");
        }
        //END DOORLOCK STATUS SUCCESS

        //START DOOR UNLOCK STATUS SUCCESS
        if ((securePreferences.getString("DOORUNLOCK_STATUS") == null)) {
        } else if ((securePreferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            securePreferences.put("DOORUNLOCK_STATUS", "failure");
        }

        //START DOOR LOCK STATUS FAILED
        if ((securePreferences.getString("DOORLOCK_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            securePreferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        //END DOORLOCK STATUS FAILED

        //START DOOR UNLOCK STATUS FAILED
        if ((securePreferences.getString("DOORUNLOCK_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            securePreferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }

        //START LIGHTS STATUS SUCCESS
        if ((securePreferences.getString("LIGHTS_STATUS") == null)) {
        } else if ((securePreferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS"))) {

            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            securePreferences.put("LIGHTS_STATUS", "failure");
        }
        //END Lights STATUS SUCCESS

        //START Lights STATUS FAILED
        if ((securePreferences.getString("LIGHTS_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            securePreferences.put("LIGHTS_STATUS_FAILED", "failure");
        }
        //END Lights STATUS FAILED

        //START Horn STATUS SUCCESS
        if ((securePreferences.getString("HORNLIGHTS_STATUS") == null)) {
        } else if ((securePreferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            securePreferences.put("HORNLIGHTS_STATUS", "failure");
        }
        //END Horn STATUS SUCCESS

        //START Horn STATUS FAILED
        if ((securePreferences.getString("HORNLIGHTS_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            securePreferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }
        //END Horn STATUS FAILED

        //START Climate On STATUS SUCCESS
        if ((securePreferences.getString("CLIMATEON_STATUS") == null)) {
        } else if ((securePreferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            securePreferences.put("CLIMATEON_STATUS", "failure");
        }
        //END Climate On STATUS SUCCESS

        //START Climate ON STATUS FAILED
        if ((securePreferences.getString("CLIMATEON_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            securePreferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        //END Climate ON STATUS FAILED

        //START Climate OFF STATUS SUCCESS
        if ((securePreferences.getString("CLIMATEOFF_STATUS") == null)) {
        } else if ((securePreferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            securePreferences.put("CLIMATEOFF_STATUS", "failure");
        }
        //END Climate OFF STATUS SUCCESS

        //START Climate OFF STATUS FAILED
        if ((securePreferences.getString("CLIMATEOFF_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            securePreferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }
        //END Climate OFF STATUS FAILED

        //START Charging STATUS SUCCESS
        if ((securePreferences.getString("CHARGING_STATUS") == null)) {
        } else if ((securePreferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            securePreferences.put("CHARGING_STATUS", "failure");
        }
        //END Charging STATUS SUCCESS

        //START Charging STATUS FAILED
        if ((securePreferences.getString("CHARGING_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            securePreferences.put("CHARGING_STATUS_FAILED", "failure");
        }
        //END Charging STATUS FAILED

        //START curfew enable STATUS SUCCESS
        if ((securePreferences.getString("CURFEW_ENABLE_STATUS") == null)) {
        } else if ((securePreferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS"))) {
            // The curfew, speed and boundary messages are built from a separate name key that is
            // read only when the status is pending. Success messages and failure messages use
            // different name keys; for example, failures read CURFEW_ENABLE_NAME_FAILED.
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + securePreferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            securePreferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        //END curfew enable STATUS SUCCESS

        //START curfew disable STATUS SUCCESS
        if ((securePreferences.getString("CURFEW_DISABLE_STATUS") == null)) {
        } else if ((securePreferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + securePreferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            securePreferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        //END curfew disable STATUS SUCCESS

        //START curfew enable STATUS Failed
        if ((securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + securePreferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            securePreferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        //END curfew enable STATUS Failed

        //START curfew disable STATUS FAILED
        if ((securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + securePreferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            securePreferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }
        //END curfew disable STATUS FAILED


        //START Speed enable STATUS SUCCESS
        if ((securePreferences.getString("SPEED_ENABLE_STATUS") == null)) {
        } else if ((securePreferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS"))) {
            // Same pattern as the curfew blocks, using the SPEED_* status keys and name keys.
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePreferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            securePreferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        //END Speed enable STATUS SUCCESS

        //START Speed disable STATUS SUCCESS
        if ((securePreferences.getString("SPEED_DISABLE_STATUS") == null)) {
        } else if ((securePreferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePreferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            securePreferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        //END Speed disable STATUS SUCCESS

        //START Speed enable STATUS Failed
        if ((securePreferences.getString("SPEED_ENABLE_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePreferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            securePreferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        //END Speed enable STATUS Failed

        //START Speed disable STATUS FAILED
        if ((securePreferences.getString("SPEED_DISABLE_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePreferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            securePreferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }
        //END Speed disable STATUS FAILED


        //START Boundary enable STATUS SUCCESS
        if ((securePreferences.getString("BOUNDARY_ENABLE_STATUS") == null)) {
        } else if ((securePreferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS"))) {
            // Same pattern as the curfew blocks, using the BOUNDARY_* status keys and name keys.
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePreferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            securePreferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        //END Boundary enable STATUS SUCCESS

        //START Boundary disable STATUS SUCCESS
        if ((securePreferences.getString("BOUNDARY_DISABLE_STATUS") == null)) {
        } else if ((securePreferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePreferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            securePreferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        //END Boundary disable STATUS SUCCESS

        //START Boundary enable STATUS Failed
        if ((securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePreferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            securePreferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        //END Boundary enable STATUS Failed

        //START Boundary disable STATUS FAILED
        if ((securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePreferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            securePreferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }
        //END Boundary disable STATUS FAILED

        //START valet enable STATUS SUCCESS
        if ((securePreferences.getString("VALET_ENABLE_STATUS") == null)) {
        } else if ((securePreferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS"))) {
            // The valet outcomes use fixed string resources instead of a stored name.
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            securePreferences.put("VALET_ENABLE_STATUS", "failure");
        }
        //END valet enable STATUS SUCCESS

        //START valet disable STATUS SUCCESS
        if ((securePreferences.getString("VALET_DISABLE_STATUS") == null)) {
        } else if ((securePreferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            securePreferences.put("VALET_DISABLE_STATUS", "failure");
        }
        //END valet disable STATUS SUCCESS

        //START valet enable STATUS FAILED
        if ((securePreferences.getString("VALET_ENABLE_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            securePreferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        //END valet enable STATUS FAILED

        //START valet disable STATUS FAILED
        if ((securePreferences.getString("VALET_DISABLE_STATUS_FAILED") == null)) {
        } else if ((securePreferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            securePreferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
        //END valet disable STATUS FAILED

    }

    @Override
    public void onAsyncTaskFailure(APIResponse apiResponse, String apiName) {
        // Failure always stops the light animation and, while attached, flushes any pending status
        // alerts before the error is handled.
        stopAnimation();
        if (isAdded()) validateStatus();
        // Both values come from the failed response. The message is compared case-insensitively
        // below, both to the network alert text and to "ForceUpdate".
        int errorCode = apiResponse.getErrorCode();
        String errorMessage = apiResponse.getErrorMessage();

        // isAdded() is tested first so getString is never called while detached, when it has no
        // context. The network alert is shown only when the host is DashboardControlActivity.
        if (isAdded() && errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))
                && getActivity() instanceof DashboardControlActivity) {
            AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
        } else {
            // Error code 401 with the message "ForceUpdate" shows the update dialog. Any other 401
            // sets isFirstTimeLogin, shows a toast and returns to login. Codes 928, 1000 and 1002
            // run the logout task whatever the host activity is. Any other code shows the API
            // error, but only inside DashboardControlActivity.
            if (errorCode == 401) {
                if (getActivity() instanceof DashboardControlActivity) {
                    if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                        mBaseActivity.navigateToLoginScreen();
                    }
                }
            } else if (errorCode == 928) {
                mBaseActivity.new LogoutTask().execute();
            } else if (errorCode == 1000 || errorCode == 1002) {
                mBaseActivity.new LogoutTask().execute();
            } else {
                if (getActivity() instanceof DashboardControlActivity) {
                    AppUtils.showAPIError(mBaseActivity, errorMessage);
                }
            }
        }
    }

    /**
     * Left empty: the only request started from this screen is the lights-on one, which reports
     * through the non-Off callbacks.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse result, String apiName) {

    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse apiResponse, String apiName) {

    }

    /**
     * Only on_layout is handled. Outside demo mode, LightsOnTask starts and the light animation
     * plays at once. In demo mode no task is sent, and the animation waits until SendToCar returns
     * RESULT_OK in onActivityResult. Both modes open SendToCar with request code 100.
     */
    @Override
    public void onClick(View view) {
        this.view = view;
        if (view.getId() == R.id.on_layout) {
            if (AppUtils.isOnline(mBaseActivity) || AppConstants.isDemoMode == true) {
                mStart.setVisibility(View.GONE);
                if (!AppConstants.isDemoMode) {
                    // Passing this fragment as the handler routes the task's result to
                    // onAsyncTaskSuccess or onAsyncTaskFailure. The start of the animation is
                    // posted so that it runs once the new drawable is attached to mOn.
                    new LightsOnTask(LightsFragment.this, TorneVioApplication.mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    mOn.setImageResource(R.drawable.light_frameanimation);
                    frameAnimation = (AnimationDrawable) mOn.getDrawable();
                    mOn.post(new Runnable() {
                        @Override
                        public void run() {
                            frameAnimation.start();
                        }
                    });

                }
                // Gives the button its "on" look. onActivityResult on a cancel, and onResume, set
                // it back to the off background and grey text.
                mOn.setBackgroundResource(R.drawable.on);
                mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColor));
                int[] location = new int[2];

                // Fills location with the tapped view's top-left corner in screen coordinates, for
                // example {120, 860}. Those values are sent to SendToCar as the floats
                // btnOnPositionX and btnOnPositionY.
                view.getLocationOnScreen(location);

                float btnOnPositionX = location[0];
                float btnOnPositionY = location[1];

                Intent intent = new Intent(view.getContext(), SendToCar.class);
                intent.putExtra("btnOnPositionX", btnOnPositionX);
                intent.putExtra("btnOnPositionY", btnOnPositionY);
                intent.putExtra("ScreenName", "LightsScreen");
                startActivityForResult(intent, 100);

                //Track onclick
                analyticsData.actionTrack(getActivity().getResources().getString(R.string.lights_main), getActivity().getResources().getString(R.string.button_lights_on), getActivity().getResources().getString(R.string.lights_small), getActivity().getResources().getString(R.string.lights_main) + getActivity().getResources().getString(R.string._on_lights_confirming), getActivity().getResources().getString(R.string.button_tapped));

            } else {
                // When offline and not in demo mode, neither the task nor SendToCar is started,
                // and only the error is shown.
                AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This demo-only path plays the light animation after SendToCar confirms, and the
        // animation is started from two posted runnables. The second runnable schedules the
        // switch, so in demo mode the lights play for about 6 seconds and then the check animation
        // plays for 10 seconds.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && AppConstants.isDemoMode == true) {  //100 refers to the requestCode from sendtocar
            mOn.setImageResource(R.drawable.light_frameanimation); //changing to Lights Animation
            frameAnimation = (AnimationDrawable) mOn.getDrawable();

            mOn.post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.start();
                }
            });
            mOn.setBackgroundResource(R.drawable.on);
            mOn.post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.start();
                    // The handler is created inside the posted runnable on the main thread, so the
                    // 6000 ms delay is counted from when that runnable runs, not from when
                    // onActivityResult was called.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopAnimation();
                            startCheckAnimationOn();
                        }
                    }, 6000); //after 6 secs switch to the check animation
                }
            });
        }

        // This test does not check the request code or demo mode: any cancelled result turns the
        // button back to the off background and grey text.
        if (resultCode == Activity.RESULT_CANCELED) {
            mOn.setBackgroundResource(R.drawable.right_off_copy);
            mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_lock));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops only the animation last assigned to frameAnimation. Its frame bitmaps are shared through
     * the resource cache, so they are not recycled here. Clearing the callbacks keeps the frames
     * and the animation from holding a reference to mOn.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // frameAnimation is null if no animation was ever started, and in that case there is
        // nothing to release.
        if (frameAnimation != null) {
            System.out.println("destroy from light");
            frameAnimation.stop();
            // Each frame's callback is cleared in turn, and then the container's own callback is
            // cleared.
            for (int i = 0; i < frameAnimation.getNumberOfFrames(); i++) {
                final Drawable drawable = frameAnimation.getFrame(i);
                drawable.setCallback(null);
            }
            frameAnimation.setCallback(null);
        }
        System.out.println("destroy from light outside");
    }

    @Override
    public void onResume() {
        // Each resume sets the button back to the off look. onActivityResult is delivered just
        // before onResume, so this reset also runs after the background that onActivityResult set
        // on return from SendToCar.
        mOn.setBackgroundResource(R.drawable.right_off_copy);
        mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_lock));
        super.onResume();
    }

}
