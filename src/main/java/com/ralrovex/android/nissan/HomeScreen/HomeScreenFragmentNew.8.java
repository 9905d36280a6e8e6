package com.ralrovex.android.nissan.HomeScreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;

import net.sqlcipher.database.SQLiteDatabase;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    private BaseActivity mBaseActivity;
    private HomeScreenActivity mHomeScreenActivity;
    private SecurePreferences preferences;

    /**
     * Copies vehicle and battery state into the string preferences the home-screen widgets read,
     * then pokes each active widget with a broadcast. With a null vehicle, the nickname and model
     * year come from the stored CAR_NICK_NAME and MODEL_YEAR values, and the battery comes from
     * the batteryRecords field.
     */
    private void updateAppWidgetUI(Vehicles vehicles) {
        BatteryRecords battery;
        if (vehicles != null) {
            preferences.put("nick", vehicles.getNickname());
            preferences.put("modelYear", vehicles.getModelyear());
            battery = vehicles.getBatteryRecords();
        } else {
            preferences.put("nick", preferences.getString(Utils.CAR_NICK_NAME));
            preferences.put("modelYear", preferences.getString(Utils.MODEL_YEAR));
            battery = batteryRecords;
        }
        if (battery != null) {
            int batteryRemainingHour = 0;
            int batteryCapacity = 0;
            if (battery.getBatteryStatus() != null) {
                batteryCapacity = battery.getBatteryStatus().getBatteryCapacity();
                batteryRemainingHour = battery.getBatteryStatus().getBatteryRemainingAmount();
            }
            int percentage;
            // A missing battery status leaves both values at 0, so this branch also covers that
            // case. Otherwise the value is rounded up: 7 remaining of 12 capacity gives 58.33,
            // stored as "59". Any zero value stores "0".
            if (batteryRemainingHour != 0 && batteryCapacity != 0) {
                percentage = (int) Math.ceil((batteryRemainingHour / (float) batteryCapacity) * 100);
                preferences.put("battery", String.valueOf(percentage));
            } else {
                preferences.put("battery", String.valueOf(0));

            }

            // The cruising ranges are stored raw further down, and only the display string uses
            // the converted values.
            int maxRangeAcOn = battery.getCruisingRangeAcOn();
            int maxRangeAcOff = battery.getCruisingRangeAcOff();

            int minRange = AppUtils.converttomiles(maxRangeAcOn);
            int maxRange = AppUtils.converttomiles(maxRangeAcOff);

            // The display string has the form "45-60mi" for a converted range of 45 to 60. A zero
            // end shows as "--", so a zero minimum gives "--60mi" and both zero give "----".
            String minRangestring = String.valueOf(minRange) + "-";
            String maxRanagestring = String.valueOf(maxRange) + "mi";
            if (minRange == 0)
                minRangestring = "--";
            if (maxRange == 0)
                maxRanagestring = "--";

            preferences.put("distance", minRangestring + maxRanagestring);
            preferences.put("cruisingRangeAcOn", String.valueOf(maxRangeAcOn));
            preferences.put("cruisingRangeAcOff", String.valueOf(maxRangeAcOff));
            preferences.put("pluginState", battery.getPluginState());
            // With no battery status, the charging status is an empty string rather than null.
            preferences.put("batteryChargingStatus", battery.getBatteryStatus() != null
                    ? battery.getBatteryStatus().getBatteryChargingStatus() : "");

        } else {
            // This branch leaves "distance" untouched, so it keeps whatever value was stored
            // before.
            preferences.put("cruisingRangeAcOn", String.valueOf(0));
            preferences.put("cruisingRangeAcOff", String.valueOf(0));
            preferences.put("pluginState", "");
            preferences.put("batteryChargingStatus", "");
            preferences.put("battery", String.valueOf(0));
        }

        // For each widget flagged active, a receiver of that widget's class is registered on the
        // activity before its broadcast is sent. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from within the app.
        if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            mBaseActivity.registerReceiver(new BatteryPercentage(), new IntentFilter(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH), Context.RECEIVER_NOT_EXPORTED);
            Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_COMPLETED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }

        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
            mBaseActivity.registerReceiver(new ThreeButtonWidget(), new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE), Context.RECEIVER_NOT_EXPORTED);
            Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            // This sends the same bundle as the charge intent, so it also carries success=false
            // and completed=false.
            mBaseActivity.registerReceiver(new ThreeButtonWidget(), new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF), Context.RECEIVER_NOT_EXPORTED);
            intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            mBaseActivity.registerReceiver(new ThreeButtonWidget(), new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE), Context.RECEIVER_NOT_EXPORTED);
            intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            mBaseActivity.registerReceiver(new ThreeButtonWidget(), new IntentFilter(Utils.APP3WIDGET_LISTENER), Context.RECEIVER_NOT_EXPORTED);
            intent = new Intent(Utils.APP3WIDGET_LISTENER);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            mBaseActivity.registerReceiver(new ClimateON(), new IntentFilter(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION), Context.RECEIVER_NOT_EXPORTED);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);

            mBaseActivity.registerReceiver(new ClimateON(), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE), Context.RECEIVER_NOT_EXPORTED);

            intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            mBaseActivity.registerReceiver(new DoorLock(), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK), Context.RECEIVER_NOT_EXPORTED);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);

        }
        if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            mBaseActivity.registerReceiver(new MycarFinder(), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER), Context.RECEIVER_NOT_EXPORTED);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);
        }

        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
            mBaseActivity.registerReceiver(new FourButtonWidget(), new IntentFilter(Utils.APP4WIDGET_LISTENER), Context.RECEIVER_NOT_EXPORTED);
            Intent intent = new Intent(Utils.APP4WIDGET_LISTENER);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }

    }

    /**
     * Used when there is no battery data. With a non-null vehicle, all battery fields are reset to
     * zero or empty and "distance" is set to "----", the same text updateAppWidgetUI shows when
     * both ranges are zero. The widget broadcasts below are sent even when the vehicle is null and
     * no preference changed.
     */
    private void updateAppWidgetUINobattery(Vehicles vehicles) {
        if (vehicles != null) {
            // A null nickname or model year leaves the previously stored value in place.
            if (vehicles.getNickname() != null)
                preferences.put("nick", vehicles.getNickname());
            if (vehicles.getModelyear() != null)
                preferences.put("modelYear", vehicles.getModelyear());
            preferences.put("battery", String.valueOf(0));
            preferences.put("cruisingRangeAcOn", String.valueOf(0));
            preferences.put("cruisingRangeAcOff", String.valueOf(0));
            preferences.put("pluginState", "");
            preferences.put("batteryChargingStatus", "");
            preferences.put("battery", String.valueOf(0));
            preferences.put("distance", "--" + "--");
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            mBaseActivity.registerReceiver(new BatteryPercentage(), new IntentFilter(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH), Context.RECEIVER_NOT_EXPORTED);
            Intent intent = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_COMPLETED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }


        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
            mBaseActivity.registerReceiver(new ThreeButtonWidget(), new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE), Context.RECEIVER_NOT_EXPORTED);
            Intent intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            // This sends the charge bundle again: success=false, completed=false.
            mBaseActivity.registerReceiver(new ThreeButtonWidget(), new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF), Context.RECEIVER_NOT_EXPORTED);
            intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            mBaseActivity.registerReceiver(new ThreeButtonWidget(), new IntentFilter(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE), Context.RECEIVER_NOT_EXPORTED);
            intent = new Intent(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);

            mBaseActivity.registerReceiver(new ThreeButtonWidget(), new IntentFilter(Utils.APP3WIDGET_LISTENER), Context.RECEIVER_NOT_EXPORTED);
            intent = new Intent(Utils.APP3WIDGET_LISTENER);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            mBaseActivity.registerReceiver(new ClimateON(), new IntentFilter(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION), Context.RECEIVER_NOT_EXPORTED);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_SUCCESS, false);
            bundle.putBoolean(Utils.IS_COMPLETED, false);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);

            mBaseActivity.registerReceiver(new ClimateON(), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE), Context.RECEIVER_NOT_EXPORTED);

            intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);
        }
        if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            mBaseActivity.registerReceiver(new DoorLock(), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK), Context.RECEIVER_NOT_EXPORTED);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);

        }
        if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            mBaseActivity.registerReceiver(new MycarFinder(), new IntentFilter(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER), Context.RECEIVER_NOT_EXPORTED);

            Intent intent1 = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent1.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent1);
        }

        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
            mBaseActivity.registerReceiver(new FourButtonWidget(), new IntentFilter(Utils.APP4WIDGET_LISTENER), Context.RECEIVER_NOT_EXPORTED);
            Intent intent = new Intent(Utils.APP4WIDGET_LISTENER);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Utils.IS_APP_LOGGED, true);
            intent.putExtras(bundle);
            mBaseActivity.sendBroadcast(intent);
        }
    }

    private com.ralrovex.android.nissan.Objects.BatteryRecords batteryRecords;

    /**
     * A null vin writes nothing, but the native libraries are still loaded and the helper instance
     * is still fetched.
     */
    private void updateSubscription(String vin, String key, String currentStauts) {
        // SQLCipher's native libraries must be loaded before any encrypted database is opened
        // through the helper.
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        if (vin != null) {
            databaseHelper.updateVehicleSubscription(vin, key, currentStauts);
        }
    }

    /**
     * Only a country equal to "Canada", ignoring case, selects metric units. Every other value,
     * including null, is rewritten to "United States".
     */
    private void updateUnitAccordingToCountry() {
        String country = preferences.getString(Utils.COUNTRY);
        if (country != null && country.equalsIgnoreCase("Canada")) {

            // The temperature unit is filled in only when unset, so a stored choice is kept.
            // Distance and weight, in contrast, are always forced to metric for Canada.
            if (preferences.getString(Utils.TEMPRATURE_UNITS) == null)
                preferences.put(Utils.TEMPRATURE_UNITS, "Celsius");

            preferences.put(Utils.DISTANCE_UNIT, "Kilometers");
            preferences.put(Utils.WEIGHT_UNITS, Utils.KILOGRAM_UNIT);
        } else {
            // Overwrites the stored country, so any unrecognised value is normalised here.
            preferences.put(Utils.COUNTRY, "United States");

            // The imperial defaults fill only unset units, so a metric setting left over from an
            // earlier Canada selection stays as it was.
            if (preferences.getString(Utils.TEMPRATURE_UNITS) == null)
                preferences.put(Utils.TEMPRATURE_UNITS, "Fahrenheit");

            if (preferences.getString(Utils.DISTANCE_UNIT) == null)
                preferences.put(Utils.DISTANCE_UNIT, "Miles");

            if (preferences.getString(Utils.WEIGHT_UNITS) == null)
                preferences.put(Utils.WEIGHT_UNITS, Utils.LBS_UNIT);
        }
    }

    public Bundle arguments;
    public String dateText;

}
