/*
 * Runs the climate flow on the watch. onCreate starts and binds WearableService and shows
 * ClimateHomeFragment, and the activity registers as the TYPE_CLIMATE_ACTIVITY client once the
 * service connects. Fragments call one of the send methods, which switch to the in-progress view
 * and send an on or off request. The service answers through the start or stop callback: code 1
 * shows the status fragment with the on or off text, and codes 0 or 3 return to a fresh home
 * fragment with a toast. temperatureValue records the payload of the last request.
 */
package com.ralrovex.android.nissan.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.controller.TorneVioController;
import com.ralrovex.android.nissan.fragments.ClimateHomeFragment;
import com.ralrovex.android.nissan.fragments.ClimateStatusFragment;
import com.ralrovex.android.nissan.fragments.ClimateTemperatureFragment;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.WearableService;

public class ClimateActivity extends BaseActivity implements ServiceConnection, WearableService.IClimateWearableServiceClient {

    private static final String TAG = "ClimateActivity";
    private WearableService mService;
    /**
     * Starts empty. It holds the temperature only after the int variant of
     * sendStartClimateRequest, and the other two send methods reset it. For example, after
     * sendStartClimateRequest(22) it holds "22".
     */
    private String temperatureValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // start Wearable Service
        Intent intent = new Intent(ClimateActivity.this, WearableService.class);
        startService(intent);
        // Starting the service as well as binding it keeps the service running after this activity
        // unbinds in onDestroy.
        bindService(intent, this, Context.BIND_AUTO_CREATE);

        Fragment fragment = ClimateHomeFragment.newInstance(TAG, TAG);
        fragment.setArguments(getIntent().getExtras());
        if (savedInstanceState == null) {
            // Added only on first creation, because after a recreate the FragmentManager restores
            // the fragment that was showing.
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is set on every resume, and both response callbacks compare against it before
        // changing fragments.
        TorneVioApplication.setCurrentUI(TorneVioApplication.CurrentUI.Climate);
        TorneVioApplication.setCurrentActivity(this);
        String eventPage = Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR;
        String pageName = getResources().getString(R.string.climate_control_wearable);
        String menu = getResources().getString(R.string.menu);
        String submenu = getResources().getString(R.string.menu);
        String success = getResources().getString(R.string.none);
        String language = getResources().getString(R.string.en);
        String orientation = getResources().getString(R.string.mobile);
        String vehicleModelName = TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear();
        TorneVioController.createDataAndSendToAnalytics(eventPage, pageName, menu, submenu, success, language, orientation, vehicleModelName, null);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        WearableService.LocalBinder binder = (WearableService.LocalBinder) service;
        // mService is null until this callback runs. The send methods use it, and onDestroy
        // unbinds only when it is set.
        mService = binder.getServiceInstance();   //Get instance of your service!
        mService.registerClient(ClimateActivity.this, WearableService.TYPE_CLIMATE_ACTIVITY);
        Log.d(TAG, "WearableService connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(TAG, "WearableService disconnected");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mService != null) {
            unbindService(ClimateActivity.this);
            mService.unRegisterClient(ClimateActivity.this, WearableService.TYPE_CLIMATE_ACTIVITY);
        }
    }

    public String getTemperatureValue() {
        return temperatureValue;
    }

    public void sendStartClimateRequest() {
        showInProgressView(getFragmentManager(), Util.FragmentOfType.Climate);
        // The start without a temperature sends Util.EmptyString as the payload and records it, so
        // no earlier temperature stays in getTemperatureValue.
        temperatureValue = Util.EmptyString;
        mService.sendVehicleRequest(Util.REQUEST_VEHICLE_CLIMATE_ON_PATH, temperatureValue);
    }

    public void sendStartClimateRequest(int temperatureValue) {
        showInProgressView(getFragmentManager(), Util.FragmentOfType.Climate);
        // The same decimal string is stored and sent. For example, 22 becomes "22" in both places.
        this.temperatureValue = String.valueOf(temperatureValue);
        mService.sendVehicleRequest(Util.REQUEST_VEHICLE_CLIMATE_ON_PATH, String.valueOf(temperatureValue));
    }

    public void sendStopClimateRequest() {
        showInProgressView(getFragmentManager(), Util.FragmentOfType.Climate);
        temperatureValue = Util.EmptyString;
        // Stop uses the off path and clears the recorded temperature, like the start without a
        // temperature.
        mService.sendVehicleRequest(Util.REQUEST_VEHICLE_CLIMATE_OFF_PATH, temperatureValue);
    }

    private void showClimateStatusView(String status) {
        // The status text goes in as the fragment's first argument.
        Fragment fragment = ClimateStatusFragment.newInstance(status, TAG);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    /**
     * Public so that a fragment can open the temperature picker, which replaces whatever fragment
     * currently fills the content area.
     */
    public void showClimateTemperatureFragment() {
        Fragment fragment = ClimateTemperatureFragment.newInstance(TAG, TAG);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    @Override
    public void onClimateStartResponseReceived(int responseCode, String errorMessage) {
        Log.d(TAG, "onClimateStartResponseReceived:" + responseCode + " error msg:" + errorMessage + " activity:" + this);
        // A reply that arrives while another screen is current is dropped without any fragment
        // change.
        if (TorneVioApplication.getCurrentUI() != TorneVioApplication.CurrentUI.Climate)
            return;

        // 1 = success, 0 / 3 = failure
        if (responseCode == 1) {
            showClimateStatusView(getResources().getString(R.string.climate_status_on));
        } else if (responseCode == 0 || responseCode == 3) {
            handleFailureMessage(errorMessage);
        }
    }

    @Override
    public void onClimateStopResponseReceived(int responseCode, String errorMessage) {
        Log.d(TAG, "onClimateStopResponseReceived:" + responseCode + " error msg:" + errorMessage + " activity:" + this);
        if (TorneVioApplication.getCurrentUI() != TorneVioApplication.CurrentUI.Climate)
            return;

        // A successful stop shows the same status fragment with the off text instead of the on
        // text.
        if (responseCode == 1) {
            showClimateStatusView(getResources().getString(R.string.climate_status_off));
        } else if (responseCode == 0 || responseCode == 3) {
            handleFailureMessage(errorMessage);
        }
    }

    /**
     * Shared failure path for start and stop. It shows the service's message, or
     * climate_request_failed when that message is null or empty, and then puts back a new home
     * fragment.
     */
    private void handleFailureMessage(String errorMessage) {
        Fragment fragment = ClimateHomeFragment.newInstance(TAG, TAG);
        if (errorMessage != null && !errorMessage.isEmpty()) {
            showFailureMessage(errorMessage, getFragmentManager(), fragment);
        } else {
            String failureMsg = Util.getStringFromId(this, R.string.climate_request_failed);
            showFailureMessage(failureMsg, getFragmentManager(), fragment);
        }
    }
}
