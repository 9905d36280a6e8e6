/*
 * Drives the lights request on the wearable: the home fragment is shown first,
 * sendStartLightRequest shows progress and sends the light request through WearableService, and
 * the service reports back through onLightResponseReceived. A response of 1 swaps in the status
 * fragment with a fade, while 0 or 3 shows a failure message over a fresh home fragment. The
 * service reference is set only in onServiceConnected, so sending a request needs the binding to
 * be complete. Responses are acted on only while the application's current UI is Light, which
 * onResume sets.
 */
package com.ralrovex.android.nissan.activities;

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
import com.ralrovex.android.nissan.fragments.LightHomeFragment;
import com.ralrovex.android.nissan.fragments.LightStatusFragment;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.WearableService;

/**
 * Lights screen on the wearable. It starts with the light home fragment, binds WearableService as
 * client TYPE_LIGHT_ACTIVITY, and swaps to the status fragment when a success response arrives.
 */
public class LightsActivity extends BaseActivity implements ServiceConnection
,WearableService.ILightWearableServiceClient
{
	/**
	 * Log tag, also passed as both arguments to every newInstance call on the fragments here.
	 */
	private static final String TAG = "LightsActivity";
	private WearableService mService;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);

		Intent intent = new Intent(this, WearableService.class);
		// Starting the service before binding keeps it running after this activity unbinds in
		// onDestroy.
		startService(intent);
		bindService(intent, this, Context.BIND_AUTO_CREATE);

		LightHomeFragment lightsFragment = LightHomeFragment.newInstance(TAG, TAG);
		lightsFragment.setArguments(getIntent().getExtras());
		// On recreation the fragment manager restores the existing fragment, so a new one is added
		// only on a first start; adding again would put a second home fragment in the content
		// view.
		if (savedInstanceState == null) {
			getFragmentManager()
					.beginTransaction()
					.add(android.R.id.content, lightsFragment)
					.commit();
		}
	}

	protected void onResume() {
		super.onResume();
		TorneVioApplication.setCurrentUI(TorneVioApplication.CurrentUI.Light);
		TorneVioApplication.setCurrentActivity(this);
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		mService = ((WearableService.LocalBinder) iBinder).getServiceInstance();
		// The client id must match the id passed to unRegisterClient in onDestroy.
		mService.registerClient(this, WearableService.TYPE_LIGHT_ACTIVITY);
		Log.d(TAG, "WearableService connected");

		TorneVioApplication.getTorneVioController();

		String screenName = getResources().getString(R.string.lights_wearable);
		String level_string=getResources().getString(R.string.menu);
		String level2_string=getResources().getString(R.string.menu);
		String level3_string=getResources().getString(R.string.none);
		String language=getResources().getString(R.string.en);
		String deviceType=getResources().getString(R.string.mobile);
		TorneVioApplication.getTorneVioController();
		// Records an analytics screen state for the lights screen once per service connection,
		// tagged with the vehicle's model year.
		TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR, screenName, level_string, level2_string, level3_string, language, deviceType, TorneVioController.getVehicleDetails().getModelYear(), null);

	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		Log.d(TAG, "WearableService disconnected");
	}

	@Override
	public void onLightResponseReceived(int response, String errorMessage) {
		Log.d(TAG, "onLightResponseReceived:"+response+" errorMessage:"+errorMessage+" activity:"+this);
		// Responses that arrive while another screen is current are dropped, and codes other than
		// 0, 1 and 3 are ignored as well.
		if(TorneVioApplication.getCurrentUI() == TorneVioApplication.CurrentUI.Light) {
			if (response == 1) {
				showLightStatusView();
			} else if (response == 0 || response == 3) {
				handleFailureMessage(errorMessage);
			}
		}
	}

	private void handleFailureMessage(String errorMessage) {
		LightHomeFragment lightsFragment = LightHomeFragment.newInstance(TAG, TAG);
		// A null or empty message from the service falls back to the light_request_failed string.
		if (errorMessage != null && !errorMessage.isEmpty()) {
			showFailureMessage(errorMessage, getFragmentManager(), lightsFragment);
		} else {
			showFailureMessage(Util.getStringFromId(this, R.string.light_request_failed), getFragmentManager(), lightsFragment);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mService is null if the service never connected, in which case there is nothing to
		// unbind or unregister.
		if (mService != null) {
			unbindService(this);
			mService.unRegisterClient(this, WearableService.TYPE_LIGHT_ACTIVITY);
		}
	}

	public void sendStartLightRequest() {
		// The progress view goes up before the request is sent; mService must already be set by
		// onServiceConnected, or the call below throws a NullPointerException.
		showInProgressView(getFragmentManager(), Util.FragmentOfType.Lights);

		mService.sendVehicleRequest(Util.REQUEST_VEHICLE_LIGHT_PATH, getPinEnteredByUser());
	}

	private void showLightStatusView() {

		TorneVioApplication.getTorneVioController();

		String screenName = getResources().getString(R.string.lights_wearable_notification);
		String level_string=getResources().getString(R.string.menu);
		String level2_string=getResources().getString(R.string.menu);
		String level3_string=getResources().getString(R.string.none);
		String language=getResources().getString(R.string.en);
		String deviceType=getResources().getString(R.string.wearable);
		TorneVioApplication.getTorneVioController();
		TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR, screenName, level_string, level2_string, level3_string, language, deviceType, TorneVioController.getVehicleDetails().getModelYear(), null);

		LightStatusFragment lightStatusFragment = LightStatusFragment.newInstance(TAG, TAG);
		// Replacing, rather than adding, removes whichever fragment currently fills the content
		// view, such as the home or progress fragment.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(android.R.id.content, lightStatusFragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}
}
