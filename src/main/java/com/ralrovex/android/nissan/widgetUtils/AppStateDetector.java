/*
 * Keeps a sticky background service alive and reacts when the user removes the app's task.
 * onCreate builds one receiver instance per home-screen widget, and onTaskRemoved later reuses
 * those instances. onTaskRemoved rewrites the stored login flags and decides whether the login
 * survives. When it does not, it registers each widget receiver for its own listener action and
 * broadcasts a logged-out state to it. createServiceNotification separately builds the ongoing
 * notification such a service can be shown with.
 */
package com.ralrovex.android.nissan.widgetUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class AppStateDetector extends Service {

    /**
     * One receiver per widget type, created in onCreate and registered dynamically in
     * onTaskRemoved so the service's own broadcasts reach them.
     */
    public FourButtonWidget fourButtonWidget;
    public ThreeButtonWidget threeButtonWidget;
    public BatteryPercentage batteryPercentage;
    public ClimateON climateOn;
    public DoorLock doorLock;
    public MycarFinder mycarFinder;
    private BaseActivity baseActivity;
    private SecurePreferences prefs;

    private static int getNotificationID() {
        return 2018;
    }

    /**
     * Registers a high-importance channel whose sound is a URI built from the package name with
     * alarm usage. It then builds an ongoing, secret-visibility notification that opens the app's
     * launch activity when tapped.
     */
    public Notification createServiceNotification() {

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String packagename = getApplicationContext().getPackageName();
        Uri uri = Uri.parse("android.resource://" + packagename);

        NotificationCompat.Builder builder;
        String CHANNEL_ID = "ID";
        CharSequence name = "Name";
        String Description = "Forever running service";
        // Creating a channel whose ID already exists does not change its importance or sound, so
        // edits to these settings only reach devices that never created the channel.
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name,
                NotificationManager.IMPORTANCE_HIGH);

        mChannel.setSound(uri, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build());
        mNotificationManager.createNotificationChannel(mChannel);
        builder = new NotificationCompat.Builder(this, mChannel.getId());

        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setSound(uri);
        builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setPriority(-2)
                .setSound(uri)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setColor(Color.parseColor("#0f9595"))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(Description);

        // getLaunchIntentForPackage returns null when the package declares no launcher activity;
        // the next line assumes one exists.
        Intent mainIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is mandatory for PendingIntents on recent Android versions; without a
        // mutability flag the call throws there.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pIntent);
        Notification notification = builder.build();
        // Plain assignment replaces every flag the builder set, such as the auto-cancel flag,
        // leaving only FLAG_ONGOING_EVENT.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;

    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fourButtonWidget = new FourButtonWidget();
        threeButtonWidget = new ThreeButtonWidget();
        batteryPercentage = new BatteryPercentage();
        climateOn = new ClimateON();
        doorLock = new DoorLock();
        mycarFinder = new MycarFinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * START_STICKY makes the system recreate the service after killing it, with a null intent that
     * this method ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Runs when the user swipes the app's task away. Both registration flags are cleared first,
     * whichever branch follows. The login survives only when REMEMBER_ME and KEEP_ME_LOGGED are
     * both true and neither IS_DEMO nor KEEP_ME_LOGGED_EMPTY_VEH is set. For example, remember-me
     * true, keep-logged true, demo true gives IS_APP_LOGGED false.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        baseActivity = new BaseActivity();
        prefs = SecurePreferences.getInstance(baseActivity);
        prefs.put(Utils.PW_REGISTER_USER_STATUS, false);
        prefs.put(Utils.SXM_REGISTER_USER, false);


        if (prefs.getBoolean(Utils.REMEMBER_ME, false) && prefs.getBoolean(Utils.KEEP_ME_LOGGED, false)) {
            // This branch also stores a logged-out state but, unlike the else branch, sends no
            // widget broadcasts.
            if (prefs.getBoolean(AppConstants.IS_DEMO, false) || prefs.getBoolean(Utils.KEEP_ME_LOGGED_EMPTY_VEH, false)) {
                prefs.put(Utils.IS_APP_LOGGED, false);
            } else {
                prefs.put(Utils.IS_APP_LOGGED, true);
            }
        } else {
            prefs.put(Utils.IS_APP_LOGGED, false);

            // Each receiver is registered before its broadcast is sent so it exists to receive it.
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            registerReceiver(fourButtonWidget, new IntentFilter(Utils.APP4WIDGET_LISTENER), Context.RECEIVER_NOT_EXPORTED);
            Intent intent = new Intent(Utils.APP4WIDGET_LISTENER);
            // One bundle serves all six intents; putExtras copies its values into each intent's
            // own extras.
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, false);
            intent.putExtras(bundle);
            sendBroadcast(intent);

            registerReceiver(threeButtonWidget, new IntentFilter(Utils.APP3WIDGET_LISTENER), Context.RECEIVER_NOT_EXPORTED);
            Intent intent_ = new Intent(Utils.APP3WIDGET_LISTENER);
            intent_.putExtras(bundle);
            sendBroadcast(intent_);

            registerReceiver(batteryPercentage, new IntentFilter(Utils.SINGLE_BATTERY_WIDGET_LISTENER), Context.RECEIVER_NOT_EXPORTED);
            Intent intentBatteryPercent = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
            intentBatteryPercent.putExtras(bundle);
            sendBroadcast(intentBatteryPercent);

            registerReceiver(climateOn, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE), Context.RECEIVER_NOT_EXPORTED);
            Intent intentPreconditionCharge = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            intentPreconditionCharge.putExtras(bundle);
            sendBroadcast(intentPreconditionCharge);

            registerReceiver(doorLock, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK), Context.RECEIVER_NOT_EXPORTED);
            Intent intentDoorLock = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            intentDoorLock.putExtras(bundle);
            sendBroadcast(intentDoorLock);

            registerReceiver(mycarFinder, new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER), Context.RECEIVER_NOT_EXPORTED);
            Intent intent_MycarFinder = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            intent_MycarFinder.putExtras(bundle);
            sendBroadcast(intent_MycarFinder);
        }
    }
}
