/*
 * Displays the reason the wearable cannot log in and reacts to later service events. The reason
 * string arrives as the "Response_Type" extra on a first start and survives recreation through
 * saved state under the same key. Each onResume shows the reason, schedules the splash screen to
 * be finished and binds WearableService. Each onPause unregisters and unbinds, so the
 * empty-vehicle, logout and wear-login callbacks are received only between those two calls, once
 * the binding has connected.
 */
package com.ralrovex.android.nissan.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.WearableService;

/**
 * Shows why the wearable cannot log in. The reason text comes from the "Response_Type" extra, or
 * from saved state when recreated, and the activity binds WearableService as client TYPE_NOLOGIN_ACTIVITY while
 * resumed.
 */
public class NoLoginActivity extends BaseActivity implements ServiceConnection, WearableService.NoLoginWearableServiceClient{

	private static final String TAG = "NoLoginActivity";
	private TextView noLoginMessage = null;
	/**
	 * Set in onResume and used as the context for the intents built in emtyVehicle and
	 * startHomeActivity.
	 */
	private Activity activityInstance = null;
	private String loginFailureReason ;
	private WearableService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_login);

		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if(extras == null) {
				loginFailureReason= null;
			} else {
				loginFailureReason= extras.getString("Response_Type");
			}
		} else {
			// Read back as the Serializable stored in onSaveInstanceState; a String is
			// Serializable, so the cast holds.
			loginFailureReason= (String) savedInstanceState.getSerializable("Response_Type");
		}
		Log.e(TAG, "onCreate savedInstanceState:"+savedInstanceState+" loginFailureReason:"+loginFailureReason);

		TextView lblDateTime = (TextView) findViewById(R.id.lbl_datetime);
		lblDateTime.setVisibility(View.GONE);

		noLoginMessage = (TextView) findViewById(R.id.no_login_message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TorneVioApplication.setCurrentUI(TorneVioApplication.CurrentUI.NoLogin);
		TorneVioApplication.setCurrentActivity(this);
		activityInstance = this;

		// Set again on every resume; a start without extras leaves the reason null.
		noLoginMessage.setText(loginFailureReason);

		Handler handler = new Handler();
        // Finishes the splash activity 2000 ms after each resume, whether or not this screen is
        // still in front.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TorneVioApplication.getSplashScreenActivity().finish();
            }
        }, 2000);

		Intent intent = new Intent(this, WearableService.class);
		startService(intent);
		bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs only once the service has connected, and undoes the registration and binding that
		// follow each onResume.
		if (mService != null) {
			mService.unRegisterClient(this, WearableService.TYPE_NOLOGIN_ACTIVITY);
			mService.unRegisterLoginActivity();
			unbindService(this);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("Response_Type", loginFailureReason);
	}

	@Override
	public void emtyVehicle(){
		// Relaunches this activity with the empty-vehicle reason; CLEAR_TOP clears any activities
		// stacked above an existing instance in the task.
		Intent homeIntent = new Intent(activityInstance, NoLoginActivity.class);
		homeIntent.putExtra("Response_Type", getString(R.string.empty_vehicle));
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
	}

	@Override
	public void handleLogoutMessage() {
		Log.d(TAG, "handleLogoutMessage");
		Toast.makeText(this, Util.getStringFromId(this, R.string.logout_message), Toast.LENGTH_SHORT).show();
		// Finishes whichever activity last set itself as current in its onResume, which may be
		// this one, then closes the progress and home notification screens.
		TorneVioApplication.getCurrentActivity().finish();
		TorneVioApplication.killProgressIndicatorActivity();
		TorneVioApplication.killHomeNotificationActivity();
	}

	@Override
	public void wearLogin() {
		startHomeActivity();
	}

	private void startHomeActivity() {
		Intent homeIntent;
		homeIntent = new Intent(activityInstance, HomeScreenActivity.class);
		startActivity(homeIntent);
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		Log.d(TAG, "WearableService onServiceConnected");
		mService = ((WearableService.LocalBinder) iBinder).getServiceInstance();
		mService.registerClient(this, WearableService.TYPE_NOLOGIN_ACTIVITY);
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		Log.d(TAG, "WearableService onServiceDisconnected");
	}
}
