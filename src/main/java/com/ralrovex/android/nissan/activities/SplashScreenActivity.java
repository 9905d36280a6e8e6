/*
 * Launch screen that decides where the wearable goes first. Each onResume binds WearableService;
 * once it connects, the activity registers as the login client and asks the phone, through the
 * service, whether the app is logged in. The reply comes back in handleLoginResponse and is moved
 * onto the UI thread, which opens the home screen or NoLoginActivity with a reason. A screen-dim
 * wake lock is held from onCreate until onDestroy. The activity also registers itself with the
 * application so NoLoginActivity can finish it later.
 */
package com.ralrovex.android.nissan.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.wearable.view.drawer.WearableActionDrawer;
import android.util.Log;
import android.view.MenuItem;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.WearableService;

/**
 * Launch screen. Once WearableService connects as client TYPE_LOGIN_ACTIVITY, it asks the phone whether the app is
 * logged in. It then opens the home screen or NoLoginActivity with the reason.
 */
public class SplashScreenActivity extends Activity implements ServiceConnection,WearableActionDrawer.OnMenuItemClickListener, WearableService.LoginWearableServiceClient{

    private static final String TAG = "SplashScreenActivity";
    private WearableService mService;
    protected PowerManager.WakeLock mWakeLock;

    /**
     * Set in handleLoginResponse before any intent is built; both start methods pass it to the
     * Intent constructor as the context.
     */
    private Activity activityInstance =null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        Log.d(TAG, "onCreate");

        final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        Log.d(TAG, "mWakeLock.acquire");
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // Keeps the screen on, dimmed, until the lock is released in onDestroy.
        mWakeLock.acquire();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TorneVioApplication.setSplashScreenActivity(this);
        TorneVioApplication.setCurrentActivity(this);

        Intent intent = new Intent(this, WearableService.class);
        startService(intent);
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.d(TAG, "WearableService onServiceConnected");
        mService = ((WearableService.LocalBinder) iBinder).getServiceInstance();
        mService.registerClient(this, WearableService.TYPE_LOGIN_ACTIVITY);

        // Binding happens on each resume, so every reconnection sends a new login request.
        checkLoginOnMobile();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.d(TAG, "WearableService onServiceDisconnected");
    }


    @Override
    public void checkLoginOnMobile() {
        mService.sendRequestToLogin();
    }

    @Override
    public void handleLoginResponse(int isLoginDoneOnPhone, String errorMessage) {
        Log.d(TAG, "handleLoginResponse : isLoginDoneOnPhone = "+isLoginDoneOnPhone);
        activityInstance = this;
        // runOnUiThread runs the branch on the main thread, directly if already there and posted
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 1 opens the home screen, and 0, 3 and 2 each map to their own LoginType;
                // 100 and any other code fall back to Unknown.
                if (isLoginDoneOnPhone == 1) {
                    Log.e(TAG, "application logged successfully");
                    startHomeActivity();
                } else if(isLoginDoneOnPhone == 0){
                    Log.e(TAG, "app_not_logged_in");
                    startNoLoginActivity(Util.LoginType.App_Not_Logged_In);
                } else if(isLoginDoneOnPhone == 3) {
                    Log.e(TAG, "command_not_connected");
                    startNoLoginActivity(Util.LoginType.Not_Connected_To_Phone);
                } else if(isLoginDoneOnPhone == 2) {
                    Log.e(TAG, "app_not_active");
                    startNoLoginActivity(Util.LoginType.App_Not_Active);
                }else if(isLoginDoneOnPhone == 100) {
                    Log.e(TAG, "errorMessage");
                    startNoLoginActivity(Util.LoginType.Unknown);
                }else{
                    Log.e(TAG, "login_error_unknown");
                    startNoLoginActivity(Util.LoginType.Unknown);
                }
            }
        });
    }

    private void startNoLoginActivity(Util.LoginType type) {
        Intent homeIntent = new Intent(activityInstance, NoLoginActivity.class);
        Log.d(TAG, "startNoLoginActivity:"+type.toString());
        // The LoginType's toString result becomes the reason text NoLoginActivity displays, and
        // CLEAR_TOP clears activities stacked above an existing NoLoginActivity instance.
        homeIntent.putExtra("Response_Type", type.toString());
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        Log.d(TAG, "startNoLoginActivity:"+type.toString());
    }

    private void startHomeActivity() {
        Intent homeIntent;
        homeIntent = new Intent(activityInstance, HomeScreenActivity.class);
        startActivity(homeIntent);
    }
	private void killCurrentActivity(){
    }
    @Override
    public void onPause() {
        super.onPause();
        // mService is null until connected. The client is unregistered before the binding is
        // released.
        if (mService != null) {
            mService.unRegisterClient(this, WearableService.TYPE_LOGIN_ACTIVITY);
            mService.unRegisterLoginActivity();
            unbindService(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // The lock is released only while still held, because releasing a wake lock that is no
        // longer held throws.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Returning false reports the drawer item click as not handled.
        return false;
    }

}
