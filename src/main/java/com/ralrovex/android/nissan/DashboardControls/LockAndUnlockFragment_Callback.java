/*
 * Runs the remote door request in stages. onClick records the tapped button's screen position and
 * opens a confirmation; callapi starts SendToCar with that position; onActivityResult hands the
 * returned PIN and lockAction to LockUnlockTask; and the task calls back into the success or
 * failure handlers. Success goes on to pollStatus and DoorStatus, while failure goes to showError,
 * which handles session, update and logout errors. Each tap replaces x and y, and each
 * confirmation replaces lockAction.
 */
package com.ralrovex.android.nissan.DashboardControls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.LockUnlockTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SendToCar;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Door lock and unlock screen of the vehicle controls. A tap on lock or unlock asks for
 * confirmation; SendToCar then takes the fingerprint or PIN and plays the lock animation, and the
 * PIN it returns authorizes the request. On 2018+ vehicles the outcome is polled and shown as an
 * alert, or kept in SecurePreferences for the next screen when this one is hidden.
 */
public class LockAndUnlockFragment_Callback extends DashboardParentFragment implements View.OnClickListener, AsyncTaskHandler {

    private BaseActivity mBaseActivity;
    private SecurePreferences preferences;
    private VehicleControlManager mVehicleControlManager;
    private ImageView mCarImage;
    /**
     * "Lock" or "UnLock", the action confirmed last.
     */
    private String lockAction;
    /**
     * Screen coordinates of the tapped button's top-left corner, passed to SendToCar as
     * btnOnPositionX and btnOnPositionY.
     */
    private float x, y;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lockandunlock_fragment, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        preferences = SecurePreferences.getInstance(getContext());
        mVehicleControlManager = new VehicleControlManager(getActivity());
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);

        mCarImage = view.findViewById(R.id.car);
        view.findViewById(R.id.lock_layout).setOnClickListener(this);
        view.findViewById(R.id.unlock_layout).setOnClickListener(this);
        checkVehicleImage();
        return view;
    }

    /* Shows the car picture of the stored model year: the older car before 2018 */
    private void checkVehicleImage() {
        String modelYear = preferences.getString(Utils.MODEL_YEAR);
        // The model year may be missing or stored as the text "null", in which case the layout's
        // own image stays. Otherwise 2017 picks car and 2018 picks car_fp_2018.
        if (modelYear != null && !modelYear.equalsIgnoreCase("null")) {
            Drawable drawable;
            if (Integer.parseInt(modelYear) < 2018) {
                drawable = getActivity().getResources().getDrawable(R.drawable.car);
            } else {
                drawable = getActivity().getResources().getDrawable(R.drawable.car_fp_2018);
            }
            showImage(drawable, mCarImage);
        }
    }

    @Override
    public void onClick(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        x = location[0];
        y = location[1];
        if (view.getId() == R.id.lock_layout) {
            AppUtils.showAPILockUnlock(mBaseActivity, this, "Lock", "This action will remotely lock your vehicle.");
        } else if (view.getId() == R.id.unlock_layout) {
            AppUtils.showAPILockUnlock(mBaseActivity, this, "UnLock", "This action will remotely unlock your vehicle.");
        }
    }

    /**
     * Yes on the confirmation. SendToCar asks for the fingerprint or PIN and returns the PIN under
     * "result" with request code 100.
     */
    public void callapi(String request) {
        // Demo mode skips the connectivity check, since onActivityResult sends nothing in that
        // mode.
        if (AppConstants.isDemoMode || AppUtils.isOnline(mBaseActivity)) {
            // Kept here because SendToCar's result arrives later in onActivityResult, which needs
            // the action to build LockUnlockTask.
            lockAction = request;
            Intent intent = new Intent(mBaseActivity, SendToCar.class);
            intent.putExtra("btnOnPositionX", x);
            intent.putExtra("btnOnPositionY", y);
            intent.putExtra("ScreenName", "LockAndUnlockScreen");
            // Started from the fragment, so the result with code 100 is delivered to this
            // fragment's onActivityResult.
            startActivityForResult(intent, 100);
        } else {
            AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Demo mode sends nothing; the SendToCar animation is the whole flow.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && !AppConstants.isDemoMode) {
            // Runs on the thread pool so the task does not queue behind other AsyncTasks on the
            // default serial executor.
            new LockUnlockTask(this, mBaseActivity, data.getStringExtra("result"), lockAction)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /* Lock results */
    @Override
    public void onAsyncTaskSuccess(APIResponse apiResponse, String path) {
        pollStatus(apiResponse);
    }

    /* Unlock results */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse apiResponse, String path) {
        pollStatus(apiResponse);
    }

    @Override
    public void onAsyncTaskFailure(APIResponse apiResponse, String path) {
        showError(apiResponse);
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse apiResponse, String path) {
        showError(apiResponse);
    }

    /* Polls the door request once the vehicle has accepted it, on 2018+ vehicles */
    private void pollStatus(APIResponse apiResponse) {
        try {
            JSONObject responseObject = new JSONObject(apiResponse.getResponseValue());
            // Only a delivered request on a 2018 or later vehicle is polled. For example, a
            // "success" on a 2017 car ends here without an alert, and a missing field gives "",
            // which also ends here.
            if (responseObject.optString("messageDeliveryStatus").equalsIgnoreCase("Success")
                    && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018) {
                new DoorStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void showError(APIResponse apiResponse) {
        int errorCode = apiResponse.getErrorCode();
        String errorMessage = apiResponse.getErrorMessage();
        // Checked before getString and any dialog, since both need the fragment attached to its
        // activity.
        if (!isAdded()) {
            return;
        }
        if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
            AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
        } else if (errorCode == 401) {
            if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
            } else {
                AppConstants.isFirstTimeLogin = true;
                Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                mBaseActivity.navigateToLoginScreen();
            }
        } else if (errorCode == 928 || errorCode == 1000 || errorCode == 1002) {
            mBaseActivity.new LogoutTask().execute();
        } else {
            AppUtils.showAPIError(mBaseActivity, errorMessage);
        }
    }

    /**
     * Reads the outcome of the door request. The alert flag is set to "success" first and put back
     * to "failure" once the alert was shown, so a hidden screen leaves it for the next one.
     */
    public class DoorStatus extends AsyncTask<Void, APIResponse, APIResponse> {

        @Override
        public APIResponse doInBackground(Void... params) {
            // Runs off the main thread and fetches the status of the "doors" request for the VIN
            // stored in preferences.
            return mVehicleControlManager.getRemoteRequestStatus(AppUtils.fetchVINFromPrefs(mBaseActivity), "doors");
        }

        @Override
        public void onPostExecute(APIResponse result) {
            // A null or unsuccessful result shows nothing and leaves the preference keys
            // unchanged.
            if (result != null && result.isSuccess()) {
                try {
                    JSONObject response = new JSONObject(result.getResponseValue());
                    // Any action other than "Lock", compared ignoring case, is treated as unlock.
                    boolean lock = lockAction.equalsIgnoreCase("Lock");
                    String key;
                    int message;
                    // An executedStatus that contains SUCCESS anywhere counts as success. A
                    // missing field gives "" and so picks the failure key and message.
                    if (response.optString("executedStatus").contains("SUCCESS")) {
                        key = lock ? "DOORLOCK_STATUS" : "DOORUNLOCK_STATUS";
                        message = lock ? R.string.door_lock_success : R.string.door_unlock_success;
                    } else {
                        key = lock ? "DOORLOCK_STATUS_FAILED" : "DOORUNLOCK_STATUS_FAILED";
                        message = lock ? R.string.door_lock_failure : R.string.door_unlock_failure;
                    }
                    preferences.put(key, "success");
                    // isVisible also requires the fragment to be added and not hidden, so no
                    // dialog is raised from a screen the user has left.
                    if (isVisible()) {
                        AppUtils.showCommonAlertStatus(mBaseActivity, getString(message));
                        preferences.put(key, "failure");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
