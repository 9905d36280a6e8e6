/*
 * Sends the horn and lights request from a wearable and shows the result. onCreate starts and
 * binds WearableService and adds the home fragment on a fresh start. onServiceConnected stores the
 * service, registers this activity as the horn client and logs an analytics event, so the event is
 * sent per connection rather than per resume. sendStartHornRequest needs that connection and sends
 * the horn path with the stored PIN. Replies are used only while Horn is the current UI: success
 * logs an event and shows a status fragment, and failure shows a message along with a new home
 * fragment.
 */
package com.ralrovex.android.nissan.activities;

import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.controller.TorneVioController;
import com.ralrovex.android.nissan.fragments.HornlightsHomeFragment;
import com.ralrovex.android.nissan.fragments.HornlightsStatusFragment;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.WearableService;

/**
 *HornlightsActivity.java
 *activity to execute light and horn from wearable
 *
 */
public class HornlightsActivity extends BaseActivity implements ServiceConnection, WearableService.IHornWearableServiceClient {

    private static final String TAG = "HornlightsActivity";
    /**
     * Null until onServiceConnected; sendStartHornRequest needs it set.
     */
    private WearableService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        //call wearable service
        Intent wearService = new Intent(this, WearableService.class);
        startService(wearService);
        bindService(wearService, this, BIND_AUTO_CREATE);
        //load customize view

        HornlightsHomeFragment fragment = HornlightsHomeFragment.newInstance(TAG,TAG);
        // The fragment and its arguments are made on every create, but it is only used when there
        // is no saved state.
        fragment.setArguments(getIntent().getExtras());


        // The content container is empty on a fresh start, so the home fragment is added. Later
        // screens replace it, and a recreated activity keeps its restored fragments.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onHornResponseReceived compares against this, so horn replies are dropped while another
        // screen is current.
        TorneVioApplication.setCurrentUI(TorneVioApplication.CurrentUI.Horn);
        TorneVioApplication.setCurrentActivity(this);

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        mService = ((WearableService.LocalBinder)iBinder).getServiceInstance();
        // The type key makes the service deliver horn replies to onHornResponseReceived.
        mService.registerClient(this, WearableService.TYPE_HORN_ACTIVITY);
        Log.d(TAG, "WearableService connected");
      //track state
       TorneVioController controller = TorneVioApplication.getTorneVioController();
        // Unlike the door and history screens, this visit is logged when the service connects, not
        // in onResume.
        String trackState = Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR;
        String action = getResources().getString(R.string.lights_horn_wearable);
        String errorInfo = getResources().getString(R.string.menu);
        String screenName = getResources().getString(R.string.menu);
        String otherInfo1 =  getResources().getString(R.string.none);
        String otherInfo2 = getResources().getString(R.string.en);
        String otherInfo3 = getResources().getString(R.string.mobile);
        controller = TorneVioApplication.getTorneVioController();
        controller.createDataAndSendToAnalytics(trackState, action, errorInfo, screenName, otherInfo1,otherInfo2,otherInfo3,controller.getVehicleDetails().getModelYear(),null);
      
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.d(TAG, "WearableService disconnected");
    }

    @Override
    public void onHornResponseReceived(int status, String message) {
        Log.d(TAG, "onHornResponseReceived:" + status + " activity:" + this);
        //check for current tab and activity
        if(TorneVioApplication.getCurrentUI() != TorneVioApplication.CurrentUI.Horn){
            return;
        }
        // Status 1 shows the status view, 0 or 3 shows a failure, and any other value leaves the
        // in-progress view as it is.
        switch (status){
            case 1:
                showHornStatusView();
                break;
            case 0:
            case 3:
                handleFailureMessage(message);
                break;
        }
    }

    private void handleFailureMessage(String message)
    {
        HornlightsHomeFragment fragmentToLoad = HornlightsHomeFragment.newInstance(TAG,TAG);
        //handle failure message
        if (message != null && !message.isEmpty()) {
            //show message;
            showFailureMessage(message,getFragmentManager(),fragmentToLoad);
        } else {
            showFailureMessage(Util.getStringFromId(HornlightsActivity.this,R.string.light_horn_request_failed),getFragmentManager(),fragmentToLoad);
        }
    }

    /**
     * Send start horn request.
     */
    public void sendStartHornRequest() {

        // The progress view goes up first and stays until a reply replaces it; mService must
        // already be connected.
        showInProgressView(getFragmentManager(), Util.FragmentOfType.Horn);
        //send the horn request through the wearable service
        mService.sendVehicleRequest(Util.REQUEST_VEHICLE_HORN_PATH, getPinEnteredByUser());

    }

    //This method will show Horn status pop up view
    private void showHornStatusView(){
		
		//track state
        TorneVioController controller = TorneVioApplication.getTorneVioController();
        // The success event marks its third extra field as wearable, while the connect event marks
        // it as mobile.
        String trackState = Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR;
        String action = getResources().getString(R.string.lights_horn_wearable_notification);
        String errorInfo = getResources().getString(R.string.menu);
        String screenName = getResources().getString(R.string.menu);
        String otherInfo1 =  getResources().getString(R.string.none);
        String otherInfo2 = getResources().getString(R.string.en);
        String otherInfo3 = getResources().getString(R.string.wearable);
        controller = TorneVioApplication.getTorneVioController();
        controller.createDataAndSendToAnalytics(trackState, action, errorInfo, screenName, otherInfo1,otherInfo2,otherInfo3,controller.getVehicleDetails().getModelYear(),null);
		
        HornlightsStatusFragment fragment = HornlightsStatusFragment.newInstance(TAG, TAG);
        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
        // Replaces the progress view with the status fragment without adding to the back stack.
        fragTransaction.replace(android.R.id.content, fragment);
        fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragTransaction.commit();
     
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clean up connections
        if (mService != null) {
            // Unbinds and unregisters only when a connection was made.
            unbindService(this);
            mService.unRegisterClient(this, WearableService.TYPE_HORN_ACTIVITY);
        }
    }
}
