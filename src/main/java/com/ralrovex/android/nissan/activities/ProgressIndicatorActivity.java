/*
 * Shows a spinning indicator while an update is being sent, as long as the application flag says
 * one should be shown. When resumed with the flag set, it registers itself with the application so
 * it can be closed from elsewhere, records an analytics state, starts the spin and arms an
 * 80-second timeout that finishes it. With the flag clear, it finishes at once. onPause cancels
 * the timeout and stops the animation, and the next resume restarts both.
 */
package com.ralrovex.android.nissan.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.controller.TorneVioController;
import com.ralrovex.android.nissan.utilities.Util;

public class ProgressIndicatorActivity extends BaseActivity {

	private static final String TAG = "ProgressIndicatorActivity";
	private Handler timeoutHandler = new Handler();
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "timeoutRunnable");
			finish();
		}
	};

	private RotateAnimation rotateAnimation;
	private ImageView progressIndicator;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress_indicator);
		// One full turn about the image centre (pivots at 0.5 of its own width and height) every
		// 1000 ms, restarting forever.
		rotateAnimation = new RotateAnimation(0, 359,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setDuration(1000);
		progressIndicator = (ImageView) findViewById(R.id.progress_indicator);
		progressIndicator.setAnimation(rotateAnimation);
	}

	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume isShouldShowProgressIndicator:"+ TorneVioApplication.isShouldShowProgressIndicator());
		if (TorneVioApplication.isShouldShowProgressIndicator()) {
			TorneVioApplication.setProgressIndicatorActivity(this);
			TorneVioApplication.getTorneVioController();

			String screenName = getResources().getString(R.string.hs_wearable_update_sending);
			String level_string=getResources().getString(R.string.homescreen);
			String level2_string=getResources().getString(R.string.homescreen);
			String level3_string=getResources().getString(R.string.none);
			String language=getResources().getString(R.string.en);
			String deviceType=getResources().getString(R.string.wearable);
			TorneVioApplication.getTorneVioController();
			TorneVioController.createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION, screenName, level_string, level2_string, level3_string, language, deviceType, TorneVioController.getVehicleDetails().getModelYear(), getResources().getString(R.string.unplugged));

			progressIndicator.startAnimation(rotateAnimation);
			// 80000 ms is 80 seconds; the countdown starts over on each resume because onPause
			// removes the pending callback.
			timeoutHandler.postDelayed(timeoutRunnable, 80000L);
		} else {
			finish();
		}
	}

	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		// Removing the callback keeps a paused screen from being finished by a timer armed during
		// an earlier resume.
		timeoutHandler.removeCallbacks(timeoutRunnable);
		progressIndicator.clearAnimation();
		progressIndicator.setAnimation(null);
	}
}
