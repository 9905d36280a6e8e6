/*
 * Runs the door lock and unlock flow started from a wearable. onCreate starts and binds
 * WearableService and adds the home fragment, and onServiceConnected stores the service and
 * registers this activity for door replies. The public show methods swap in the next screen and
 * record in sendRequestToLockDoor whether the pending request is a lock or an unlock.
 * sendStartDoorRequest or sendStartDoorRequestNew then sends that path, with the typed PIN or with
 * "00000". The two response callbacks run only while Door is the current UI, and they show a
 * status screen, reopen the PIN pad or show a failure message.
 */
package com.ralrovex.android.nissan.activities;

import android.app.FragmentManager;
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
import com.ralrovex.android.nissan.fragments.DoorLockHomeFragment;
import com.ralrovex.android.nissan.fragments.DoorLockNextFragment;
import com.ralrovex.android.nissan.fragments.DoorLockStatusFragment;
import com.ralrovex.android.nissan.fragments.PinEntryFragment;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.WearableService;

/**
 * 
 *DoorlockActivity.java
 *Activity for handling Door lock and UnLock from wearable
 *
 */
public class DoorlockActivity extends BaseActivity implements ServiceConnection, WearableService.IDoorWearableServiceClient {

    private static final String TAG = "DoorlockActivity";
    /**
     * Null until onServiceConnected runs, so the send methods can only work after the binding
     * completes.
     */
    private WearableService mService;
    /**
     * True for lock and false for unlock; the show methods set it, and it is read when sending and
     * when the PIN pad is reopened after a refused "00000" request.
     */
    private boolean sendRequestToLockDoor = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        //call wearable service
        Intent wearService = new Intent(this, WearableService.class);
        // Starting the service as well as binding it keeps it running after this activity unbinds
        // in onDestroy; BIND_AUTO_CREATE creates it if it is not already running.
        startService(wearService);
        bindService(wearService, this, BIND_AUTO_CREATE);
        if (savedInstanceState == null) {
            DoorLockHomeFragment fragment = DoorLockHomeFragment.newInstance(TAG,TAG);
            // The launching intent's extras become the home fragment's arguments. It is added
            // rather than replaced because the content container is empty on a fresh start; a
            // recreated activity keeps its restored fragments.
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The response callbacks compare against this value, so replies that arrive while another
        // screen is current are dropped.
        TorneVioApplication.setCurrentUI(TorneVioApplication.CurrentUI.Door);
        TorneVioApplication.setCurrentActivity(this);
        //track state
        TorneVioController controller = TorneVioApplication.getTorneVioController();
        // Builds one analytics event on every resume, with the vehicle's model year as the last
        // filled field.
        String trackState = Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR;
        String action = getResources().getString(R.string.doorlocks_wearable);
        String errorInfo = getResources().getString(R.string.menu);
        String screenName = getResources().getString(R.string.menu);
        String otherInfo1 =  getResources().getString(R.string.none);
        String otherInfo2 = getResources().getString(R.string.en);
        String otherInfo3 = getResources().getString(R.string.mobile);
        controller = TorneVioApplication.getTorneVioController();
        controller.createDataAndSendToAnalytics(trackState, action, errorInfo, screenName, otherInfo1,otherInfo2,otherInfo3,controller.getVehicleDetails().getModelYear(),null);

    }

    /**
     * Showpin entry fragment.
     *
     * @param fragmentManager the fragment manager
     * @param pinEnteredByUser the pin entered by user
     * @param fragmentType the fragment type
     * @param lockRequest the lock request
     */
    public void showPinEntryFragment(FragmentManager fragmentManager, String pinEnteredByUser,
                                         Util.FragmentOfType fragmentType, boolean lockRequest) {

        // Stored before the PIN pad is shown, so the later send uses the same lock or unlock path.
        sendRequestToLockDoor = lockRequest;

        PinEntryFragment fragment = PinEntryFragment.newInstance(fragmentType, pinEnteredByUser);

        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();

        // Replaces whatever is in the content container without adding to the back stack.
        fragTransaction.replace(android.R.id.content, fragment);

        fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        fragTransaction.commit();

    //track state
    TorneVioController controller = TorneVioApplication.getTorneVioController();
    String trackState = Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR;
    // Logs the same event shape as onResume, but with the evpin action string.
    String action = getResources().getString(R.string.doorlocks_wearable_evpin);
    String errorInfo = getResources().getString(R.string.menu);
    String screenName = getResources().getString(R.string.menu);
    String otherInfo1 =  getResources().getString(R.string.none);
    String otherInfo2 = getResources().getString(R.string.en);
    String otherInfo3 = getResources().getString(R.string.mobile);
    controller = TorneVioApplication.getTorneVioController();
    controller.createDataAndSendToAnalytics(trackState, action, errorInfo, screenName, otherInfo1,otherInfo2,otherInfo3,controller.getVehicleDetails().getModelYear(),null);
	
    }

    /**
     * Showdoorlock next fragment.
     *
     * @param fragmentManager the fragment manager
     * @param pinEnteredByUser the pin entered by user
     * @param fragmentType the fragment type
     * @param lockRequest the lock request
     */
    public void showDoorLockNextFragment(FragmentManager fragmentManager, String pinEnteredByUser,
                                    Util.FragmentOfType fragmentType, boolean lockRequest) {



        sendRequestToLockDoor = lockRequest;

        // Unlike the PIN pad, this fragment is also told whether the request is a lock.
        DoorLockNextFragment fragment = DoorLockNextFragment.newInstance(fragmentType, pinEnteredByUser, lockRequest);

        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();

        fragTransaction.replace(android.R.id.content, fragment);

        fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        fragTransaction.commit();

        //track state
        TorneVioController controller = TorneVioApplication.getTorneVioController();
        String trackState = Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR;
        String action = getResources().getString(R.string.doorlocks_wearable_evpin);
        String errorInfo = getResources().getString(R.string.menu);
        String screenName = getResources().getString(R.string.menu);
        String otherInfo1 =  getResources().getString(R.string.none);
        String otherInfo2 = getResources().getString(R.string.en);
        String otherInfo3 = getResources().getString(R.string.mobile);
        controller = TorneVioApplication.getTorneVioController();
        controller.createDataAndSendToAnalytics(trackState, action, errorInfo, screenName, otherInfo1,otherInfo2,otherInfo3,controller.getVehicleDetails().getModelYear(),null);
    }


    /**
     * Send start door request.
     */
    public void sendStartDoorRequest() {
        // The in-progress view goes up before the request, and it stays until a response callback
        // replaces it.
        showInProgressView(getFragmentManager(), Util.FragmentOfType.Doors);

        // Picks the lock or unlock path from the flag set by the last show method; the PIN comes
        // from the base activity's stored value.
        if(sendRequestToLockDoor) {
            mService.sendVehicleRequest(Util.REQUEST_VEHICLE_DOOR_LOCK_PATH, getPinEnteredByUser());
        }
        else
        {
            mService.sendVehicleRequest(Util.REQUEST_VEHICLE_DOOR_UNLOCK_PATH, getPinEnteredByUser());
        }
    }

    /**
     * send start door request new.
     */
    public void sendStartDoorRequestNew() {
        // Same as sendStartDoorRequest, but it sends the fixed value "00000" in place of
        // getPinEnteredByUser(). No PIN is typed for it, so a refusal opens the PIN pad.
        setPinEnteredByUser(null);
        showInProgressView(getFragmentManager(), Util.FragmentOfType.Doors);

        // The path is chosen exactly as in sendStartDoorRequest.
        if(sendRequestToLockDoor) {
            mService.sendVehicleRequest(Util.REQUEST_VEHICLE_DOOR_LOCK_PATH,"00000");
        }
        else
        {
            mService.sendVehicleRequest(Util.REQUEST_VEHICLE_DOOR_UNLOCK_PATH,"00000");
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast works only because the service returns its LocalBinder, so the service must run
        // in this process.
        mService = ((WearableService.LocalBinder)iBinder).getServiceInstance();
        // The type key makes the service deliver door replies to this activity's two response
        // callbacks.
        mService.registerClient(this,WearableService.TYPE_DOOR_ACTIVITY);
        Log.d(TAG, "WearableService connected");

    }

    //This method will show door status pop up view
    private void showDoorStatusView(String msg){

        // Replaces the current screen with a status view showing the given text.
        DoorLockStatusFragment fragment = DoorLockStatusFragment.newInstance(msg, TAG);

        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
        fragTransaction.replace(android.R.id.content, fragment);
        fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragTransaction.commit();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.d(TAG, "WearableService disconnected");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clean up connections
        if (mService != null) {
            // Guarded by mService so an activity that never connected does not unbind; it unbinds
            // first and then unregisters from the service.
            unbindService(this);
            mService.unRegisterClient(this,WearableService.TYPE_DOOR_ACTIVITY);
        }
    }

    @Override
    public void onDoorLockResponseReceived(int status, String message) {
        Log.d(TAG, "onDoorLockResponseReceived:"+status + " activity:"+this);
        //check for current tab and activity
       if(TorneVioApplication.getCurrentUI() != TorneVioApplication.CurrentUI.Door){
            return;
        }
        switch (status){
            case 1:
                showDoorStatusView(getResources().getString(R.string.doors_locked));
                break;
            case 0:
            case 3:
                // A refused "00000" request opens the PIN pad instead of a failure message, so
                // nothing else runs.
                if (showPinPadForRefusedProbe(message)) {
                    break;
                }
                // A typed PIN refused with error 701 gets the incorrect-PIN text. Other failures
                // show the service's message, or door_lock_request_failed when that message is
                // empty.
                if (message.equalsIgnoreCase(getResources().getString(R.string.nissan_error_701))){
                    //show message;
                    handleFailureMessage(Util.getStringFromId(DoorlockActivity.this,R.string.incorrect_pin), null);
                }
                else {
                    handleFailureMessage(message,Util.getStringFromId(DoorlockActivity.this,R.string.door_lock_request_failed));
                }
                break;
        }

    }

    @Override
    public void onDoorUnlockResponseReceived(int status, String message) {
        Log.d(TAG, "onDoorUnlockResponseReceived:"+status + " activity:"+this);

         //check for current tab and activity
        if(TorneVioApplication.getCurrentUI() != TorneVioApplication.CurrentUI.Door){
            return;
        }

        switch (status){
            case 1:
                showDoorStatusView(getResources().getString(R.string.doors_unlocked));
                break;
            case 0:
            case 3:
                if (showPinPadForRefusedProbe(message)) {
                    break;
                }
                if (message.equalsIgnoreCase(getResources().getString(R.string.nissan_error_701))){
                    //show message;
                    handleFailureMessage(Util.getStringFromId(DoorlockActivity.this,R.string.incorrect_pin), null);
                }
                else {
                    handleFailureMessage(message,Util.getStringFromId(DoorlockActivity.this,R.string.door_unlock_request_failed));
                }
                break;
        }
    }

    /**
     * The "00000" probe refused as a wrong PIN (nissan_error_701) opens the PIN pad for the same
     * lock or unlock, as the phone asks for the PIN; a typed PIN refused the same way is reported
     * as incorrect by the callers.
     */
    private boolean showPinPadForRefusedProbe(String message) {
        if (getPinEnteredByUser() != null || !message.equalsIgnoreCase(getResources().getString(R.string.nissan_error_701))) {
            return false;
        }
        showPinEntryFragment(getFragmentManager(), "", Util.FragmentOfType.Doors, sendRequestToLockDoor);
        return true;
    }

    private void handleFailureMessage(String messageReceived, String defaultMessage)
    {
        // A new home fragment is passed along with each failure message.
        DoorLockHomeFragment fragmentToLoadOnBack = DoorLockHomeFragment.newInstance(TAG,TAG);
        //handle failure message;
        if (messageReceived != null && !messageReceived.isEmpty()) {
            //show message;
            showFailureMessage(messageReceived,getFragmentManager(),fragmentToLoadOnBack);
        } else {
            // A null or empty message from the service falls back to the caller's default text.
            showFailureMessage(defaultMessage,getFragmentManager(),fragmentToLoadOnBack);
        }
    }
}
