/*
 * Loads the vehicle history through the wearable service and shows it. onCreate starts and binds
 * WearableService and puts up the in-progress view. onServiceConnected registers this activity as
 * the history client and sends the request straight away. The response is saved into the
 * controller's VehicleDetails whatever the status. While History is the current UI, success then
 * shows HistoryFragment and failure shows a toast and finishes the activity.
 */
package com.ralrovex.android.nissan.activities;

import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.controller.TorneVioController;
import com.ralrovex.android.nissan.fragments.HistoryFragment;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.WearableService;

/**
 * The Class HistoryActivity.
 */
public class HistoryActivity extends BaseActivity implements ServiceConnection,WearableService.IHistoryWearableServiceClient {


    private static final String TAG = "HistoryActivity";
    /**
     * Set in onServiceConnected; sendHistoryRequest depends on it.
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

        // The progress view is the only screen until a history response arrives, since onCreate
        // adds no other fragment.
        showInProgressView(getFragmentManager(), Util.FragmentOfType.History);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //set current ui
        TorneVioApplication.setCurrentUI(TorneVioApplication.CurrentUI.History);
        TorneVioApplication.setCurrentActivity(this);

        //track state
        TorneVioController controller = TorneVioApplication.getTorneVioController();
        String trackState = Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR;
        // Same analytics event shape as the other wearable screens, with the history action.
        String action = getResources().getString(R.string.history_wearable);
        String errorInfo = getResources().getString(R.string.menu);
        String screenName = getResources().getString(R.string.menu);
        String otherInfo1 =  getResources().getString(R.string.none);
        String otherInfo2 = getResources().getString(R.string.en);
        String otherInfo3 = getResources().getString(R.string.mobile);
        controller = TorneVioApplication.getTorneVioController();
        controller.createDataAndSendToAnalytics(trackState, action, errorInfo, screenName, otherInfo1,otherInfo2,otherInfo3,controller.getVehicleDetails().getModelYear(),null);

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Each new connection registers this activity and sends a fresh history request, so the
        // request depends on the binding finishing first.
        mService = ((WearableService.LocalBinder)iBinder).getServiceInstance();
        mService.registerClient(this,WearableService.TYPE_HISTORY_ACTIVITY);
        Log.d(TAG, "WearableService connected");
        //send request to device
        sendHistoryRequest();
    }

    private void sendHistoryRequest(){
        // Sends Util.EmptyString as the payload, while the door and horn requests send a PIN.
        mService.sendVehicleRequest(Util.REQUEST_VEHICLE_HISTORY_PATH,Util.EmptyString);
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
            unbindService(this);
            mService.unRegisterClient(this,WearableService.TYPE_HISTORY_ACTIVITY);
        }
    }

    @Override
    public void onHistoryResponseReceived(int status, String[] historyItems, int itemcount, String message) {
        Log.d(TAG, "onHistoryResponseReceived:"+status + " data length:"+itemcount + " activity:"+this + " data:"+historyItems);
        //persist in vehicle details
        TorneVioController controller = TorneVioApplication.getTorneVioController();
        // Saved before the screen check and for every status, so the stored items are replaced
        // even by a failed reply or one that comes in while another screen is current.
        controller.getVehicleDetails().setHistoryDataItems(historyItems);

        //check for activity
      if(TorneVioApplication.getCurrentUI() != TorneVioApplication.CurrentUI.History){
            return;
        }

        // Status 1 shows the history, 0 or 3 reports a failure, and any other value leaves the
        // progress view up.
        switch (status){
            case 1:
                showHistoryDataView();
                break;
            case 0:
            case 3:
                //handle failure message
                if (message != null && !message.isEmpty()) {
                    //show message;
                    Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
                } else {
                   // An empty or null message falls back to history_request_failed; in both cases
                   // the activity then finishes instead of staying on the progress view.
                   Toast.makeText(this, Util.getStringFromId(HistoryActivity.this,R.string.history_request_failed),Toast.LENGTH_SHORT).show();
                }
                //close the activity;
                finish();
                break;
        }
    }

    //This method will show history data view
    private void showHistoryDataView(){
        Log.d(TAG,"showHistoryDataView");
        // HistoryFragment is handed only the tag.
        HistoryFragment fragment = HistoryFragment.newInstance(TAG, TAG);

        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
        fragTransaction.replace(android.R.id.content, fragment);
        fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragTransaction.commit();
    }
   
}
