/*
 * Runs a dashboard screen that sends a horn-and-lights command to the vehicle and animates the on
 * button while it runs. A tap on the button layout starts HornandLightsTask (outside demo mode),
 * starts a frame animation and opens SendToCar for a confirmation result. The task's outcome comes
 * back through the AsyncTaskHandler callbacks. For a delivered request on a 2018-or-later model,
 * HornLights then polls the remote request status and writes the outcome to preference flags.
 * validateStatus reads those flags, and the flags of other remote commands, shows an alert for
 * each one set to "success" and then sets it to "failure".
 */
package com.ralrovex.android.nissan.DashboardControls;

import android.app.Activity;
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
import com.ralrovex.android.nissan.AsyncTasks.HornandLightsTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SendToCar;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the on button and as the callback target for
 * HornandLightsTask, which is built with this fragment as its handler.
 */
public class HornsandLightsFragment extends DashboardParentFragment implements View.OnClickListener, AsyncTaskHandler {
    private BaseActivity mBaseActivity;
    private TextView mStatus, mStart;
    private ImageView mOn, mCarImage;
    private RelativeLayout mOn_layout;
    private View view;
    /**
     * Shared preference store. It is read for the account, the model year and the status flags,
     * and written with the flags that validateStatus and HornLights consume.
     */
    public SecurePreferences preferences;
    /**
     * serviceRequestId is overwritten on each non-status success callback from the response's
     * serviceRequestId field. It becomes an empty string when that field is absent.
     */
    public String accountId, serviceRequestId;
    private String vin;
    private AnalyticsData analytics;
    /**
     * Holds whichever AnimationDrawable was last set on mOn: either the tap animation or the check
     * animation. stopAnimation's posted stop, the static accessors and onDestroy all act on this
     * single reference, so setting a new animation resource must also reassign it.
     */
    private AnimationDrawable frameAnimation;
    private VehicleControlManager mVehicleControlManager;
    private float x, y;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local shadows the view field. The field is only set in onClick, to the view that
        // was tapped.
        View view = inflater.inflate(R.layout.horn_light_layout, container, false);
        analytics = new AnalyticsData(getActivity());

        // Retrieve Account Id
        preferences = SecurePreferences.getInstance(getContext());
        // Must run before checkVehicleImage and validateStatus further down, because both read
        // through preferences.
        accountId = preferences.getString(Utils.ACCOUNT_ID);

        mCarImage = view.findViewById(R.id.car);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        // mBaseActivity must be set before validateStatus runs, because every alert is shown
        // through it.
        mBaseActivity = (BaseActivity) getActivity();
        mOn = view.findViewById(R.id.on);
        mStatus = view.findViewById(R.id.status);


        // Initialize the Baseactivity and set the Component
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(getString(R.string.horn_light_title));

        mStart = view.findViewById(R.id.ontext);
        mOn_layout = view.findViewById(R.id.on_layout);
        mOn_layout.setOnClickListener(this);


        // The manager is created once per view creation. HornLights reaches it through
        // getVehicleControlManager.
        mVehicleControlManager = new VehicleControlManager(getActivity());

        // Retrieve VIN from preferences
        vin = AppUtils.fetchVINFromPrefs(getContext());

        checkVehicleImage();
        // Shows any remote-command outcome that finished while this screen was not visible. Each
        // shown flag is reset to "failure", so it appears only once.
        validateStatus();

        return view;


    }

    /*
     * Check the vehicle model year stored in the preferences
     * and show the matching vehicle image
     * */

    private void checkVehicleImage() {
        // The model year is stored as text. It may be missing or the literal "null", and in either
        // case no image is set.
        String modelYear = preferences.getString(Utils.MODEL_YEAR);
        if (modelYear != null && !modelYear.equalsIgnoreCase("null")) {
            Drawable drawable = null;
            // A year below 2018 picks the older car drawable: "2017" gives car, while "2018" or
            // "2021" gives car_fp_2018. Text that is not numeric makes parseInt throw
            // NumberFormatException.
            if (Integer.parseInt(modelYear) < 2018) {
                drawable = getActivity().getResources().getDrawable(R.drawable.car);
            } else {
                drawable = getActivity().getResources().getDrawable(R.drawable.car_fp_2018);
            }
            showImage(drawable, mCarImage);
        }
    }

    @Override
    public void onClick(View v) {
        this.view = v;


        // Only the on layout is wired to this listener in onCreateView, so other ids fall through
        // with no action.
        if (v.getId() == R.id.on_layout) {

            // Check for the Demo mode or not
            if (AppConstants.isDemoMode || AppUtils.isOnline(mBaseActivity)) {

                mStart.setVisibility(View.GONE);
                // In demo mode no command is sent. The animation instead starts in
                // onActivityResult once SendToCar returns RESULT_OK.
                if (!AppConstants.isDemoMode) new HornandLightsTask(HornsandLightsFragment.this, ConnectionManager.mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                if (!AppConstants.isDemoMode) {
                    // Setting the animation resource replaces mOn's drawable, so frameAnimation is
                    // re-read from it. The start is posted to the view's queue so it runs after
                    // the new drawable is in place.
                    mOn.setImageResource(R.drawable.lightandhorn_frameanimation);
                    frameAnimation = (AnimationDrawable) mOn.getDrawable();
                    mOn.post(new Runnable() {
                        @Override
                        public void run() {
                            frameAnimation.start();
                        }
                    });
                }

                mOn.setBackgroundResource(R.drawable.on);
                mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColor));

                // The button's screen position is passed so SendToCar can start from where the
                // button sits. For example, a button at x=120, y=860 sends btnOnPositionX 120.0
                // and btnOnPositionY 860.0 as floats.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                //Initial position of Button
                float btnOnPositionX = location[0];
                float btnOnPositionY = location[1];
                Intent intent = new Intent(v.getContext(), SendToCar.class);
                intent.putExtra("btnOnPositionX", btnOnPositionX);
                intent.putExtra("btnOnPositionY", btnOnPositionY);
                intent.putExtra("ScreenName", "LightsAndHornScreen");
                // Request code 101 is the value onActivityResult checks before playing the demo
                // animation.
                startActivityForResult(intent, 101);
                // Records the tap under the lights-and-horn screen and button labels, with the
                // confirming suffix appended to the screen name.
                analytics.actionTrack(getActivity().getResources().getString(R.string.lights_horn_main), getActivity().getResources().getString(R.string.button_lights_horn_on), getActivity().getResources().getString(R.string.lights_horn_),
                        getActivity().getResources().getString(R.string.lights_horn_main) + getActivity().getResources().getString(R.string._on_lights_confirming), getActivity().getResources().getString(R.string.button_tapped));
            }

            //No network connection
            else {
                AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
            }


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the demo path acts on a confirmed result here. Outside demo mode the request was
        // already sent in onClick, and the task callbacks drive the animation.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (AppConstants.isDemoMode) {
                    mOn.setImageResource(R.drawable.lightandhorn_frameanimation);
                    frameAnimation = (AnimationDrawable) mOn.getDrawable();
                    mOn.post(new Runnable() {
                        @Override
                        public void run() {
                            frameAnimation.start();
                        }
                    });
                    mOn.setBackgroundResource(R.drawable.on);
                    // The second posted run starts the animation again and schedules the switch.
                    // After 6000 ms the tap animation stops and the check animation starts, and
                    // the check animation stops itself 10000 ms later, so the whole demo sequence
                    // runs about 16 seconds.
                    mOn.post(new Runnable() {
                        @Override
                        public void run() {
                            frameAnimation.start();

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    stopHornAnimation(HornsandLightsFragment.this);
                                    startHornAnimation(HornsandLightsFragment.this);

                                }
                            }, 6000);

                        }
                    });
                }
            }
        }
        // This check sits outside the request-code test, so a cancel from any request resets the
        // button to its off background and grey text.
        if (resultCode == Activity.RESULT_CANCELED) {
            mOn.setBackgroundResource(R.drawable.right_off_copy);
            mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_lock));
        }
    }

    @Override
    public void onResume() {
        // Each resume restores the off look of the button before the superclass runs, whatever
        // state the last visit left it in.
        mOn.setBackgroundResource(R.drawable.right_off_copy);
        mStart.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_lock));
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists, which getString and the parent's font helper both need.
        showFontText(getString(R.string.horns_status), mStatus);
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse APIResponse, String task) {

        // The "requestStatus" task reports the executed state of an earlier command, while any
        // other task name is treated as the delivery result of the horn-and-lights request.
        if (task.equalsIgnoreCase("requestStatus")) {
            try {
                JSONObject jobj = new JSONObject(APIResponse.getResponseValue());

                if (jobj.optString("executedStatus").equalsIgnoreCase("SUCCESS")) {

                    // Stores the flag as "success" while showing an in-progress alert. A later
                    // validateStatus run will show horn_success for this flag and then reset it.
                    preferences.put("HORNLIGHTS_STATUS", "success");
                    AppUtils.showCommonAlertStatus(mBaseActivity, "Horn & Lights is in progress");


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // The tap animation is replaced by the check animation, which stops itself after 10
            // seconds. validateStatus runs before the response is parsed, so it reflects only
            // outcomes stored earlier.
            stopAnimation();
            startCheckAnimationOn();
            validateStatus();
            try {
                JSONObject jObject = new JSONObject(APIResponse.getResponseValue());
                String messageDeliveryStatus = jObject.optString("messageDeliveryStatus");

                serviceRequestId = jObject.optString("serviceRequestId");

                // optString yields an empty string for a missing key, and that matches neither
                // "Success" nor "Failure", so nothing further happens.
                if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                    if (getActivity() instanceof DashboardControlActivity) {
                        // The status poll runs only outside demo mode and for model year 2018 or
                        // later. A missing model year, or the literal text "null", skips the poll.
                        String modelYear = preferences.getString(Utils.MODEL_YEAR);
                        if (!AppConstants.isDemoMode && modelYear != null && !modelYear.equalsIgnoreCase("null") && Integer.parseInt(modelYear) >= 2018) {
                            // Polls on the thread pool so it does not queue behind other
                            // AsyncTasks on the default serial executor. The poll writes its
                            // result to HORNLIGHTS_STATUS or HORNLIGHTS_STATUS_FAILED.
                            new HornLights().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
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

    @Override
    public void onAsyncTaskFailure(APIResponse APIResponse, String task) {
        // The animation stop runs even when the fragment is detached, because it only touches
        // views this fragment already holds.
        stopAnimation();
        if (isAdded()) validateStatus();
        int errorCode = APIResponse.getErrorCode();
        String errorMessage = APIResponse.getErrorMessage();
        // Alerts, dialogs and navigation run only while the fragment is attached. The animation
        // stop above runs either way.
        if (isAdded()) {

            // Check for the network error and for the dashboard control screen or not
            if (errorMessage.equalsIgnoreCase(mBaseActivity.getString(R.string.network_alert_message)) && getActivity() instanceof DashboardControlActivity) {
                AppUtils.showNetworkAlert(mBaseActivity, errorMessage);

            }
            //Handling the Session Expired error
            else if (errorCode == 401 && getActivity() instanceof DashboardControlActivity) {
                if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                } else {
                    AppConstants.isFirstTimeLogin = true;
                    Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                    mBaseActivity.navigateToLoginScreen();
                }
            }

            // Handling other API error
            else if (errorCode == 928)
                mBaseActivity.new LogoutTask().execute();
            else if (errorCode == 1000 || errorCode == 1002) {
                mBaseActivity.new LogoutTask().execute();
            } else if (getActivity() instanceof DashboardControlActivity) {
                // Any other error shows its message only when hosted in DashboardControlActivity.
                // Under another host it is dropped silently.
                AppUtils.showAPIError(mBaseActivity, errorMessage);
            }

        }
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse APIResponse, String task) {

    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse APIResponse, String task) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frame bitmaps are shared through the resource cache, so they are left to it. Clearing
        // the callbacks drops the drawables' link back to the view.
        if (frameAnimation != null) {
            System.out.println("destroy from Hornlight");
            int numberOfImage = frameAnimation.getNumberOfFrames();
            // The animation is stopped before the callbacks are detached, so no further frame
            // change is scheduled against the view.
            frameAnimation.stop();

            for (int index = 0; index < numberOfImage; index++) {
                Drawable frame = frameAnimation.getFrame(index);
                frame.setCallback(null);
            }
            frameAnimation.setCallback(null);
        }
        System.out.println("destroy from Hornlight outside");
    }


    /*
     * This class is used to calling the API to check the whether holns and Lights is Successfull or not
     * */

    public class HornLights extends AsyncTask<Void, APIResponse, APIResponse> {
        /**
         * The private constructor still lets the enclosing fragment create instances, as
         * onAsyncTaskSuccess does, but keeps other classes from doing so.
         */
        private HornLights() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Runs on a worker thread and asks for the status of the "hornlights" request for the
            // stored VIN, using the fragment's manager.
            return getVehicleControlManager(HornsandLightsFragment.this).getRemoteRequestStatus(vin, "hornlights");
        }

        @Override
        public void onPostExecute(APIResponse response) {
            super.onPostExecute(response);
            // A null or unsuccessful response is ignored, and no flag is written.
            if (response != null) {

                if (response.isSuccess()) {
                    try {
                        JSONObject jobj = new JSONObject(response.getResponseValue());

                        // The outcome is first recorded as a flag. If the fragment is visible, the
                        // alert is shown now and the flag reset to "failure". If it is not
                        // visible, the flag stays at "success" and validateStatus shows it on the
                        // next view creation or success callback.
                        if (jobj.optString("executedStatus").equalsIgnoreCase("SUCCESS")) {

                            preferences.put("HORNLIGHTS_STATUS", "success");

                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(getBaseActivity(HornsandLightsFragment.this), getString(R.string.horn_success));
                                preferences.put("HORNLIGHTS_STATUS", "failure");
                            }


                        } else {


                            // A result other than SUCCESS uses the separate failed flag. Its value
                            // is set to "success" so that validateStatus treats the failure as
                            // pending and shows horn_failure.
                            preferences.put("HORNLIGHTS_STATUS_FAILED", "success");

                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(getBaseActivity(HornsandLightsFragment.this), getString(R.string.horn_failure));
                                preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Static accessors give the inner task and the posted runnables a way to reach this fragment's
     * private state through an explicit fragment reference.
     */
    public static VehicleControlManager getVehicleControlManager(HornsandLightsFragment hornsandLightsFragment) {
        return hornsandLightsFragment.mVehicleControlManager;
    }

    public static BaseActivity getBaseActivity(HornsandLightsFragment hornsandLightsFragment) {
        return hornsandLightsFragment.mBaseActivity;
    }

    /*
     * This below method is used to do the animation on turning on the lights
     * */
    private void startCheckAnimationOn() {

        // Hides the start text while the check animation plays. stopAnimation shows it again.
        mStart.setVisibility(View.GONE);
        mOn.setImageResource(R.drawable.check_frameanimation_horn);
        frameAnimation = (AnimationDrawable) mOn.getDrawable();
        mOn.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });


        // A Handler built without arguments binds to the calling thread's Looper. Here that is the
        // main thread, since this runs from task callbacks and UI runnables. After 10000 ms it
        // stops whatever animation frameAnimation then holds.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                stopHornAnimation(HornsandLightsFragment.this);

            }
        }, 10000);

    }

    public static AnimationDrawable getFrameAnimation(HornsandLightsFragment hornsandLightsFragment) {
        return hornsandLightsFragment.frameAnimation;
    }

    public static void startHornAnimation(HornsandLightsFragment hornsandLightsFragment) {
        hornsandLightsFragment.startCheckAnimationOn();
    }

    public static void stopHornAnimation(HornsandLightsFragment hornsandLightsFragment) {
        hornsandLightsFragment.stopAnimation();
    }

    /*
     * This below method is used to Stop the animation on turning off the lights
     * */
    private void stopAnimation() {
        // The stop is posted, but the image is cleared at once. The posted run still stops the
        // drawable held in frameAnimation, which keeps its reference after the view lets go of it.
        mOn.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.stop();
            }
        });
        mOn.setImageDrawable(null);
        // Brings back the start text hidden by onClick or by startCheckAnimationOn.
        mStart.setVisibility(View.VISIBLE);
    }


    /*
     * Show the stored status alerts of earlier remote requests
     * and reset each shown status to "failure"
     * */

    private void validateStatus() {

        // Each key is checked for null before equalsIgnoreCase so a missing key is skipped. The
        // comparison ignores case, so the lowercase "success" written by this file matches. Every
        // shown key is set to "failure", so a flag appears once per time something sets it.
        if (preferences.getString("DOORLOCK_STATUS") != null)
            if (preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
                preferences.put("DOORLOCK_STATUS", "failure");
            }
        if (preferences.getString("DOORUNLOCK_STATUS") != null)
            if (preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
                preferences.put("DOORUNLOCK_STATUS", "failure");
            }
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null)
            if (preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
                preferences.put("DOORLOCK_STATUS_FAILED", "failure");
            }

        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null)
            if (preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
                preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
            }

        if (preferences.getString("LIGHTS_STATUS") != null)
            if (preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
                preferences.put("LIGHTS_STATUS", "failure");

            }

        if (preferences.getString("LIGHTS_STATUS_FAILED") != null)
            if (preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
                preferences.put("LIGHTS_STATUS_FAILED", "failure");
            }

        // HornLights writes this key and its failed counterpart. The door, lights, climate,
        // charging and alert keys that follow are read and reset the same way.
        if (preferences.getString("HORNLIGHTS_STATUS") != null)
            if (preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
                preferences.put("HORNLIGHTS_STATUS", "failure");
            }


        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null)
            if (preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
                preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
            }

        if (preferences.getString("CLIMATEON_STATUS") != null)
            if (preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
                preferences.put("CLIMATEON_STATUS", "failure");
            }

        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null)
            if (preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
                preferences.put("CLIMATEON_STATUS_FAILED", "failure");
            }

        if (preferences.getString("CLIMATEOFF_STATUS") != null)
            if (preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
                preferences.put("CLIMATEOFF_STATUS", "failure");
            }


        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null)
            if (preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
                preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
            }

        if (preferences.getString("CHARGING_STATUS") != null)
            if (preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
                preferences.put("CHARGING_STATUS", "failure");
            }

        if (preferences.getString("CHARGING_STATUS_FAILED") != null)
            if (preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
                preferences.put("CHARGING_STATUS_FAILED", "failure");
            }

        // The curfew, speed and boundary alerts build their text from a companion name key stored
        // next to the status key. Each status key has its own name key, and the failed variants
        // have their own failed name keys.
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null)
            if (preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");

                preferences.put("CURFEW_ENABLE_STATUS", "failure");
            }

        if (preferences.getString("CURFEW_DISABLE_STATUS") != null)
            if (preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");

                preferences.put("CURFEW_DISABLE_STATUS", "failure");
            }

        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null)
            if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");

                preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
            }

        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null)
            if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");

                preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");

            }

        if (preferences.getString("SPEED_ENABLE_STATUS") != null)
            if (preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
                preferences.put("SPEED_ENABLE_STATUS", "failure");
            }

        if (preferences.getString("SPEED_DISABLE_STATUS") != null)
            if (preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
                preferences.put("SPEED_DISABLE_STATUS", "failure");
            }

        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null)
            if (preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
                preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
            }

        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null)
            if (preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");

                preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");

            }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null)
            if (preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
                preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
            }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null)
            if (preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
                preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
            }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null)
            if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
                preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
            }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null)
            if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {

                AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");

                preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");

            }

        // The valet flags use fixed string resources, like the door and climate flags, rather than
        // a stored name.
        if (preferences.getString("VALET_ENABLE_STATUS") != null)
            if (preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
                preferences.put("VALET_ENABLE_STATUS", "failure");
            }


        if (preferences.getString("VALET_DISABLE_STATUS") != null)
            if (preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
                preferences.put("VALET_DISABLE_STATUS", "failure");
            }

        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null)
            if (preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
                preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
            }

        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null)
            if (preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
                AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
                preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
            }
    }
}
