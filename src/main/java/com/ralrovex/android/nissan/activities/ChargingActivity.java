/*
 * Runs the charge flow on the watch. A fragment calls sendStartChargeRequest, which shows the
 * in-progress view and sends the charge path with the PIN kept by BaseActivity. WearableService
 * answers through onChargeResponseReceived, which shows the status fragment on success or returns
 * to a fresh home fragment with a toast on failure. onResume also marks Charge as the current
 * screen and reports a page view to analytics.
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
import com.ralrovex.android.nissan.fragments.ChargeHomeFragment;
import com.ralrovex.android.nissan.fragments.ChargeStatusFragment;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.WearableService;

/**
 * Charge screen. It binds to WearableService as client TYPE_CHARGE_ACTIVITY and switches between the home,
 * in-progress and status fragments as responses arrive.
 */
public class ChargingActivity extends BaseActivity implements ServiceConnection, WearableService.IChargeWearableServiceClient {

    private static final String TAG = "ChargingActivity";
    private WearableService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        // start Wearable Service
        Intent intent = new Intent(ChargingActivity.this, WearableService.class);
        // Starting the service as well as binding it keeps the service alive after this activity
        // unbinds, because a service that is only bound stops when its last client leaves.
        startService(intent);
        bindService(intent, this, Context.BIND_AUTO_CREATE);

        Fragment fragment = ChargeHomeFragment.newInstance(TAG, TAG);
        // setArguments replaces any arguments that newInstance set, so the fragment sees the
        // launch intent's extras.
        fragment.setArguments(getIntent().getExtras());
        // Only on first creation. After a recreate, the FragmentManager restores the shown
        // fragment, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is set on every resume, so the response guard accepts replies only while this
        // screen is in front.
        TorneVioApplication.setCurrentUI(TorneVioApplication.CurrentUI.Charge);
        TorneVioApplication.setCurrentActivity(this);
        String eventPage = Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR;
        String pageName = getResources().getString(R.string.charge_wearable);
        String menu = getResources().getString(R.string.menu);
        String submenu = getResources().getString(R.string.menu);
        String success = getResources().getString(R.string.none);
        String language = getResources().getString(R.string.en);
        String orientation = getResources().getString(R.string.mobile);
        String vehicleModelName = TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear();
        TorneVioController.createDataAndSendToAnalytics(eventPage, pageName, menu, submenu, success, language, orientation, vehicleModelName, null);

    }

    @Override
    public void onChargeResponseReceived(int responseCode, String errorMessage) {
        Log.d(TAG, "onChargeResponseReceived:" + responseCode + " error msg:" + errorMessage + " activity:" + this);
        // A reply that arrives while another screen is current is dropped, and this activity's
        // fragments are not touched.
        if (TorneVioApplication.getCurrentUI() != TorneVioApplication.CurrentUI.Charge)
            return;

        // 1 = success, 0 / 3 = failure
        if (responseCode == 1) {
            showChargeStatusView();
        } else if (responseCode == 0 || responseCode == 3) {
            Fragment fragment = ChargeHomeFragment.newInstance(TAG, TAG);
            if (errorMessage != null && !errorMessage.isEmpty()) {
                showFailureMessage(errorMessage, getFragmentManager(), fragment);
            } else {
                String failureMsg = Util.getStringFromId(this, R.string.charge_request_failed);
                showFailureMessage(failureMsg, getFragmentManager(), fragment);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        WearableService.LocalBinder binder = (WearableService.LocalBinder) service;
        // mService stays null until this callback runs. onDestroy checks it so that it unbinds and
        // unregisters only after a connection.
        mService = binder.getServiceInstance();   //Get instance of your service!
        mService.registerClient(ChargingActivity.this, WearableService.TYPE_CHARGE_ACTIVITY);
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
            unbindService(ChargingActivity.this);
            mService.unRegisterClient(ChargingActivity.this, WearableService.TYPE_CHARGE_ACTIVITY);
        }
    }

    public void sendStartChargeRequest() {
        showInProgressView(getFragmentManager(), Util.FragmentOfType.Charge);
        // Sends the charge path with the stored PIN. The in-progress fragment was swapped in first
        // so that the reply's fragment replaces it.
        mService.sendVehicleRequest(Util.REQUEST_VEHICLE_CHARGE_PATH, getPinEnteredByUser());
    }

    private void showChargeStatusView() {
        Fragment fragment = ChargeStatusFragment.newInstance(TAG, TAG);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }
}
