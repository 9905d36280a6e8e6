/*
 * Base for the watch feature activities. onCreate takes a dim-screen wake lock and onDestroy
 * releases it, so the screen stays on while the activity exists. Helpers swap the content area for
 * a PIN-entry fragment, an in-progress fragment or a given fragment. The activity also keeps the
 * PIN that a subclass later sends with its vehicle request.
 */
package com.ralrovex.android.nissan.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.fragments.InProgressFragment;
import com.ralrovex.android.nissan.fragments.PinEntryFragment;
import com.ralrovex.android.nissan.utilities.Util;

public class BaseActivity extends WearableActivity {

    /**
     * Stays null until the first fragment is attached, after which it points to this activity.
     */
    public Activity activityInstance = null;

    private static final String TAG = "BaseActivity";
	private Intent intentProgressIndicator = null;
    /**
     * Starts empty. ChargingActivity sends this value with its charge request, so a request sent
     * before setPinEnteredByUser carries an empty string.
     */
    private String pinEnteredByUser = "";
    protected PowerManager.WakeLock mWakeLock;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Log.d(TAG, "mWakeLock.acquire");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on but dimmed. The lock is acquired with no timeout and held until the
        // matching release in onDestroy.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My App");
        mWakeLock.acquire();
    }

        @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        activityInstance = this;
    }

	protected void startProgressActivity(Activity activity) {
		TorneVioApplication.setShouldShowProgressIndicator(true);
		intentProgressIndicator = new Intent(activity, ProgressIndicatorActivity.class);
		startActivity(intentProgressIndicator);
	}

	public void showPinEntryFragment(FragmentManager fragmentManager, String temp, Util.FragmentOfType fragmentType) {
		Fragment fragment = PinEntryFragment.newInstance(fragmentType, temp);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Replacing android.R.id.content removes whatever fragment is showing, including the home
		// fragment that subclasses add at startup.
		fragmentTransaction.replace(android.R.id.content, fragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

	public void showInProgressView(FragmentManager fragmentManager, Util.FragmentOfType fragmentType) {
		Fragment fragment = InProgressFragment.newInstance(fragmentType, TAG);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content, fragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
	}

    public String getPinEnteredByUser() {
        return pinEnteredByUser;
    }

    public void setPinEnteredByUser(String pinEnteredByUser) {
        Log.d(TAG, "setPinEnteredByUser");
        this.pinEnteredByUser = pinEnteredByUser;
    }

    /**
     * Shows the message as a centered short toast, then puts the given fragment back, usually a
     * fresh home fragment.
     */
    public void showFailureMessage(String failureMsg, FragmentManager fragmentManager, Fragment fragment) {
        Toast toast = Toast.makeText(this, failureMsg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        showPreviousHomeView(fragmentManager, fragment);
    }

    private void showPreviousHomeView(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(android.R.id.content, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "mWakeLock.release");
        // One release balances the single acquire made in onCreate, and it runs before the
        // superclass teardown.
        mWakeLock.release();
        super.onDestroy();
    }
}
