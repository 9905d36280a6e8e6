/*
 * Runs as a timer task that reports success and completion to climate and charge widgets so their
 * pending animations stop. The three-button widget gets at most one broadcast, picked by priority
 * from the three stop flags. The single climate widget is handled separately, gated by
 * climateActive. Each receiver is registered on the application context just before its broadcast.
 * After a five-second wait on the timer thread, run unregisters each one and cancels the task.
 */
package com.ralrovex.android.nissan.widgetUtils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.Utils;

import java.util.TimerTask;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class StopClimateChargeAnimation extends TimerTask {

    /**
     * Assigned only in run when a branch fires; non-null values mark receivers to unregister
     * afterwards.
     */
    public ClimateON climateOn;
    public ThreeButtonWidget threeButtonWidget;
    /**
     * Public and mutable, so callers can still change it before the timer fires; run reads it at
     * that moment.
     */
    public boolean climateActive;
    private final Context context;
    private final SecurePreferences securePreferences;
    private final boolean stopChargeAnimation;
    private final boolean stopClimateAnimation;
    private final boolean stopClimateOffAnimation;

    /**
     * The argument order is preferences, context, climateActive, then the charge, climate and
     * climate-off stop flags.
     */
    public StopClimateChargeAnimation(SecurePreferences securePreferences, Context context, boolean climateActive, boolean stopChargeAnimation, boolean stopClimateAnimation, boolean stopClimateOffAnimation) {
        this.securePreferences = securePreferences;
        this.climateActive = climateActive;
        this.stopChargeAnimation = stopChargeAnimation;
        this.stopClimateAnimation = stopClimateAnimation;
        this.context = context;
        this.stopClimateOffAnimation = stopClimateOffAnimation;
    }

    /**
     * Every stop method follows the same order: register the receiver for its action, then
     * broadcast IS_SUCCESS and IS_COMPLETED as true.
     */
    private void stopSingleButtonClimateAnimation(@NonNull ClimateON climateON) {
        context.getApplicationContext().registerReceiver(climateON, new IntentFilter(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION), Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Utils.IS_SUCCESS, true);
        bundle.putBoolean(Utils.IS_COMPLETED, true);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the charge action, so the receiver must be registered for
     * APP3WIDGET_CLICK_LISTENER_CHARGE to match the intent.
     */
    private void stopThreeButtonChargeAnimation(@NonNull ThreeButtonWidget threeButtonWidget) {
        context.getApplicationContext().registerReceiver(threeButtonWidget, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE), Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Utils.IS_SUCCESS, true);
        bundle.putBoolean(Utils.IS_COMPLETED, true);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    private void stopThreeButtonClimateAnimation(@NonNull ThreeButtonWidget threeButtonWidget) {
        context.getApplicationContext().registerReceiver(threeButtonWidget, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE), Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Utils.IS_SUCCESS, true);
        bundle.putBoolean(Utils.IS_COMPLETED, true);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    private void stopThreeButtonClimateOffAnimation(@NonNull ThreeButtonWidget threeButtonWidget) {
        context.getApplicationContext().registerReceiver(threeButtonWidget, new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF), Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Utils.IS_SUCCESS, true);
        bundle.putBoolean(Utils.IS_COMPLETED, true);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    @Override
    public void run() {
        // Priority is climate, then charge, then climate-off. With both stopClimateAnimation and
        // stopChargeAnimation true, only the climate broadcast is sent. With IS_3WIDGET_ACTIVE
        // false, none is sent.
        if (securePreferences.getBoolean(Utils.IS_3WIDGET_ACTIVE) && stopClimateAnimation) {
            threeButtonWidget = new ThreeButtonWidget();
            stopThreeButtonClimateAnimation(threeButtonWidget);
        } else if (securePreferences.getBoolean(Utils.IS_3WIDGET_ACTIVE) && stopChargeAnimation) {
            threeButtonWidget = new ThreeButtonWidget();
            stopThreeButtonChargeAnimation(threeButtonWidget);
        } else if (securePreferences.getBoolean(Utils.IS_3WIDGET_ACTIVE) && stopClimateOffAnimation) {
            threeButtonWidget = new ThreeButtonWidget();
            stopThreeButtonClimateOffAnimation(threeButtonWidget);
        }

        // Independent of the three-button chain, so both widget types can be notified in one run.
        if (securePreferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE) && climateActive) {
            climateOn = new ClimateON();
            stopSingleButtonClimateAnimation(climateOn);
        }
        // Gives the broadcasts time to be delivered before the receivers are unregistered; this
        // blocks the Timer's thread.
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Only receivers actually registered above are unregistered.
        if (climateOn != null) {
            context.getApplicationContext().unregisterReceiver(climateOn);
        }
        if (threeButtonWidget != null) {
            context.getApplicationContext().unregisterReceiver(threeButtonWidget);
        }
        cancel();
    }
}
