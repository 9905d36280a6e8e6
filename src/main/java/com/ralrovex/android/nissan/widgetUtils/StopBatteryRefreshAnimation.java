/*
 * Runs as a timer task that tells battery widgets a refresh has finished so they can stop their
 * refresh animation. run checks stored preferences to decide which widgets to notify. For each of
 * them it registers a fresh receiver on the application context and broadcasts a completed flag.
 * It then blocks five seconds, unregisters whatever it registered and cancels itself.
 */
package com.ralrovex.android.nissan.widgetUtils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.Utils;

import java.util.TimerTask;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class StopBatteryRefreshAnimation extends TimerTask {

    private final Context context;
    private final SecurePreferences securePreferences;
    /**
     * Set only inside run when the matching widget is active; a non-null value marks a receiver
     * that run must unregister.
     */
    public FourButtonWidget fourButtonWidget;
    public BatteryPercentage batteryPercentage;
    private final String vin;

    /**
     * vin names the vehicle whose refresh finished; context and preferences are only read when run
     * fires.
     */
    public StopBatteryRefreshAnimation(String vin, Context context, SecurePreferences securePreferences) {
        this.vin = vin;
        this.context = context;
        this.securePreferences = securePreferences;
    }

    /**
     * The VIN goes into the bundle so the four-button widget can tell which vehicle finished.
     * Registration uses the application context because unregistration in run uses the same
     * context.
     */
    private void stopFourButtonAnimation(@NonNull FourButtonWidget fourButtonWidget) {
        context.getApplicationContext().registerReceiver(fourButtonWidget, new IntentFilter(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH), Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(Utils.APP4WIDGET_LISTENER_BATTERY_REFRESH);
        Bundle bundle = new Bundle();
        bundle.putString(Utils.VIN, vin);
        bundle.putBoolean(Utils.IS_COMPLETED, true);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * No VIN is sent here; run filters by comparing the stored USER_VIN instead.
     */
    private void stopSingleButtonAnimation(@NonNull BatteryPercentage batteryPercentage) {
        context.getApplicationContext().registerReceiver(batteryPercentage, new IntentFilter(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH), Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Utils.IS_COMPLETED, true);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    @Override
    public void run() {
        if (securePreferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
            fourButtonWidget = new FourButtonWidget();
            stopFourButtonAnimation(fourButtonWidget);
        }
        // The null check guards equalsIgnoreCase. A stored "abc1" matches a task vin of "ABC1",
        // while a null stored VIN sends nothing.
        if (securePreferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE) && securePreferences.getString(Utils.USER_VIN) != null && securePreferences.getString(Utils.USER_VIN).equalsIgnoreCase(vin)) {
            batteryPercentage = new BatteryPercentage();
            stopSingleButtonAnimation(batteryPercentage);
        }

        // Blocks the Timer's thread for five seconds, so the broadcasts are dispatched before
        // unregistering. Other tasks on the same Timer wait meanwhile.
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (batteryPercentage != null) {
            context.getApplicationContext().unregisterReceiver(batteryPercentage);
        }
        if (fourButtonWidget != null) {
            context.getApplicationContext().unregisterReceiver(fourButtonWidget);
        }
        // Cancelling keeps the task from firing again if it was scheduled with a period.
        cancel();
    }
}
