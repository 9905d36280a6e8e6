/*
 * Builds the rows of a scrollable home-screen widget, one for each vehicle stored for the
 * signed-in user. onCreate and onDataSetChanged rebuild vehicleDataList from the encrypted
 * database and SecurePreferences, with the primary vehicle first. The host then calls getCount and
 * getViewAt, which turn each WidgetVehicleData into a RemoteViews row with click intents. Battery
 * percentage, range text and charging status are derived from BatteryRecords when the list is
 * built. Animation and success flags come from a JSON list saved under each vehicle's Uvi. The
 * securePreferences field is set while building the list and read later by populateWidgetData, so
 * the list must be built before rows are rendered.
 */
package com.ralrovex.android.nissan.FourButtonWidgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.Objects.AppWidgetsAnimation;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.ralrovex.android.nissan.WidgetObjects.WidgetVehicleData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Each instance serves one widget collection. vehicleDataList is its only row source and is
 * refilled whole on each rebuild, so the positions the host passes index straight into it.
 */
class FourButtonWidgetItemFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    public String tag = FourButtonWidgetItemFactory.class.getName();
    /**
     * Read from the launching intent's EXTRA_APPWIDGET_ID extra, or 0 when the extra is absent.
     */
    private int appWidgetId;
    /**
     * Set in populateVehicleListItem, getDistanceRecords and onDataSetChanged. populateWidgetData
     * reads it without setting it, so one of those must have run first.
     */
    public SecurePreferences securePreferences;
    /**
     * Row data in display order: cleared and refilled by populateVehicleListItem, read by getCount
     * and getViewAt.
     */
    private ArrayList<WidgetVehicleData> vehicleDataList = new ArrayList<>();
    /**
     * Maximum for both arc progress bars, so a battery percentage is passed as the progress
     * unchanged.
     */
    private static final int MAX_PROGRESS = 100;

    public FourButtonWidgetItemFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    /**
     * Copies one vehicle's derived values and the given flags into a new WidgetVehicleData and
     * appends it, so the order of calls sets the row order.
     */
    private void addtoList(BatteryRecords batteryRecords, Vehicles vehiclesData, boolean isClimateAnimation, boolean isClimateOffAnimation, boolean isChargeAnimation, boolean isClimateSuccess, boolean isChargeSuccess, boolean isBatteryRefreshAnimation, boolean isClimateOffSuccess) {
        WidgetVehicleData vehicleData = new WidgetVehicleData();
        vehicleData.nickname = vehiclesData.getNickname();
        vehicleData.batteryPercentage = getBatteryPercentage(batteryRecords);
        vehicleData.distance = getDistanceRecords(batteryRecords);
        // A missing model year becomes 0, which populateWidgetData treats as older than both its
        // 2016 and 2018 cutoffs. A non-numeric year throws NumberFormatException here.
        vehicleData.modelYear = vehiclesData.getModelyear() != null ? Integer.valueOf(vehiclesData.getModelyear()) : 0;
        vehicleData.vin = vehiclesData.getUvi();
        vehicleData.isChargeAnimation = isChargeAnimation;
        vehicleData.isClimateAnimation = isClimateAnimation;
        vehicleData.isClimateOffAnimation = isClimateOffAnimation;
        vehicleData.isChargeSuccess = isChargeSuccess;
        vehicleData.chargingStatus = getChargingStatus(batteryRecords);
        vehicleData.isClimateSuccess = isClimateSuccess;
        vehicleData.isClimateOffSuccess = isClimateOffSuccess;
        vehicleData.isBatteryRefreshAnimation = isBatteryRefreshAnimation;
        vehicleDataList.add(vehicleData);
    }

    /**
     * Maps the plug state and charging status strings, compared case-insensitively, to one of
     * three localized labels or an empty string. With no records or no plug state it returns
     * empty. For example, CONNECTED with NORMAL_CHARGING gives the charging label, while CONNECTED
     * with any unlisted status gives the plugged label.
     */
    private String getChargingStatus(BatteryRecords batteryRecords) {
        String chargingStatus = "";
        if (batteryRecords != null && batteryRecords.getPluginState() != null) {
            String plugInState = batteryRecords.getPluginState() != null ? batteryRecords.getPluginState() : "";
            String batteryChargeStatus = batteryRecords.getBatteryStatus() != null && batteryRecords.getBatteryStatus().getBatteryChargingStatus() != null ? batteryRecords.getBatteryStatus().getBatteryChargingStatus() : "";

            // Display "Plugged In" if
            // plugInState == "CONNECTED" and batterChargeStatus != "CHARGING"
            if (plugInState.equalsIgnoreCase("NOT_CONNECTED") || batteryChargeStatus.equalsIgnoreCase("NOT_CONNECTED")) {
                // Either field reporting NOT_CONNECTED wins over every other combination, because
                // it is tested first.
                chargingStatus = context.getResources().getString(R.string.unplugged_small);
            } else if ((plugInState.equalsIgnoreCase("CONNECTED") || plugInState.equalsIgnoreCase("QC_CONNECTED")) && (batteryChargeStatus.equalsIgnoreCase("NORMAL_CHARGING") || batteryChargeStatus.equalsIgnoreCase("Quick_CHARGING") || batteryChargeStatus.equalsIgnoreCase("RAPIDLY_CHARGING") || batteryChargeStatus.equalsIgnoreCase("YES")|| batteryChargeStatus.equalsIgnoreCase("Trickle_CHARGING ")|| batteryChargeStatus.equalsIgnoreCase("CT"))) {
                chargingStatus = context.getResources().getString(R.string.charging_small);
            } else if ((plugInState.equalsIgnoreCase("CONNECTED") || plugInState.equalsIgnoreCase("QC_CONNECTED")))
                chargingStatus = context.getResources().getString(R.string.plugged_small);
            else {
                // Reached when the plug state is neither a connected value nor NOT_CONNECTED. Only
                // an empty charging status maps to unplugged; any other leaves the result empty,
                // so populateWidgetData hides the status icon.
                if (batteryChargeStatus.isEmpty()) {
                    chargingStatus = context.getResources().getString(R.string.unplugged_small);
                }
            }
        }
        return chargingStatus;
    }

    /**
     * Rebuilds vehicleDataList from scratch. With no stored user name the list stays empty and the
     * widget has no rows. The first pass adds any vehicle whose Uvi matches the stored primary
     * value, ignoring case. The second pass adds every other vehicle, in database order. Vehicles
     * with a null Uvi are skipped in both passes. If the primary value is null or matches nothing,
     * every vehicle comes from the second pass.
     */
    private void populateVehicleListItem() {
        vehicleDataList.clear();

        BatteryRecords batteryRecords = null;
        // SQLCipher needs its native libraries loaded before the helper opens the encrypted
        // database.
        SQLiteDatabase.loadLibs(context);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(context);

        securePreferences = SecurePreferences.getInstance(context);
        String username = securePreferences.getString(Utils.USER_NAME);
        String primaryUvi = securePreferences.getString(Utils.USER_VIN);

        if (username != null && username.length() > 0) {
            ArrayList<Vehicles> mVehicles = databaseHelper.queryVehiclesList(username);
            boolean isClimateAnimation = false;
            boolean isClimateOffAnimation = false;
            boolean isChargeAnimation = false;
            boolean isBatteryRefreshAnimation = false;
            boolean isClimateSuccess = false;
            boolean isChargeSuccess = false;
            boolean isClimateOffSuccess = false;

            if (mVehicles.size() > 0) {
                vehicleDataList.clear();
                // Primary vehicle first, then the others
                for (Vehicles vehiclesData : mVehicles) {
                    String vehicle = vehiclesData.getNickname() + "::" + vehiclesData.getUvi();
                    if (vehiclesData.getUvi() != null) {
                        if (vehiclesData.getUvi().equalsIgnoreCase(primaryUvi)) {
                            batteryRecords = databaseHelper.queryBatteryRecords(vehiclesData.getUvi(), username);
                            // Flags are stored as a JSON array under the vehicle's Uvi, and only
                            // the first element is read. An empty array throws
                            // IndexOutOfBoundsException, and malformed JSON makes Gson throw.
                            String jsonString = securePreferences.getString(vehiclesData.getUvi());

                            if (jsonString != null) {
                                Type listType = new TypeToken<List<AppWidgetsAnimation>>() {
                                }.getType();
                                List<AppWidgetsAnimation> animationsList = new Gson().fromJson(jsonString, listType);
                                isClimateAnimation = animationsList.get(0).isAnimateClimate();
                                isClimateOffAnimation = animationsList.get(0).isAnimateClimateOff();
                                isChargeAnimation = animationsList.get(0).isAnimateCharge();
                                isBatteryRefreshAnimation = animationsList.get(0).isAnimateBatteryRefresh();
                                isClimateSuccess = animationsList.get(0).isClimateSuccess();
                                isClimateOffSuccess = animationsList.get(0).isClimateOffSuccess();
                                isChargeSuccess = animationsList.get(0).isChargeSuccess() ? true : false;
                            } else {
                                // Resetting every flag stops a vehicle with no stored state from
                                // inheriting the flags of the vehicle handled before it.
                                isClimateAnimation = false;
                                isClimateOffAnimation = false;
                                isChargeAnimation = false;
                                isBatteryRefreshAnimation = false;
                                isClimateSuccess = false;
                                isClimateOffSuccess = false;
                                isChargeSuccess = false;
                            }
                            addtoList(batteryRecords, vehiclesData, isClimateAnimation, isClimateOffAnimation, isChargeAnimation, isClimateSuccess, isChargeSuccess, isBatteryRefreshAnimation, isClimateOffSuccess);
                        }

                    }
                }
                for (Vehicles vehiclesData : mVehicles) {
                    String vehicle = vehiclesData.getNickname() + "::" + vehiclesData.getUvi();
                    if (vehiclesData.getUvi() != null) {
                        if (!vehiclesData.getUvi().equalsIgnoreCase(primaryUvi)) {
                            // batteryRecords is reassigned for each vehicle. When the query
                            // returns null, the row gets 0%, "----" range text and an empty
                            // charging status.
                            batteryRecords = databaseHelper.queryBatteryRecords(vehiclesData.getUvi(), username);
                            String jsonString = securePreferences.getString(vehiclesData.getUvi());

                            if (jsonString != null) {
                                Type listType = new TypeToken<List<AppWidgetsAnimation>>() {
                                }.getType();
                                List<AppWidgetsAnimation> animationsList = new Gson().fromJson(jsonString, listType);
                                isClimateAnimation = animationsList.get(0).isAnimateClimate();
                                isClimateOffAnimation = animationsList.get(0).isAnimateClimateOff();
                                isChargeAnimation = animationsList.get(0).isAnimateCharge();
                                isBatteryRefreshAnimation = animationsList.get(0).isAnimateBatteryRefresh();
                                isClimateSuccess = animationsList.get(0).isClimateSuccess();
                                isClimateOffSuccess = animationsList.get(0).isClimateOffSuccess();
                                isChargeSuccess = animationsList.get(0).isChargeSuccess();
                            } else {
                                isClimateAnimation = false;
                                isClimateOffAnimation = false;
                                isChargeAnimation = false;
                                isBatteryRefreshAnimation = false;
                                isClimateSuccess = false;
                                isClimateOffSuccess = false;
                                isChargeSuccess = false;
                            }
                            addtoList(batteryRecords, vehiclesData, isClimateAnimation, isClimateOffAnimation, isChargeAnimation, isClimateSuccess, isChargeSuccess, isBatteryRefreshAnimation, isClimateOffSuccess);

                        }

                    }
                }
            }
        }
    }

    /**
     * Applies one row's data to its RemoteViews: the battery arc, labels, the buttons chosen by
     * model year, success and animation icons, an optional alert panel that replaces the buttons,
     * and the charging icon.
     */
    private void populateWidgetData(RemoteViews remoteView, WidgetVehicleData widgetVehicleData) {
        //Progress bar values
        if (widgetVehicleData.batteryPercentage <= 20 && widgetVehicleData.batteryPercentage >= 0) {
            if (widgetVehicleData.batteryPercentage <= 20) {
                remoteView.setViewVisibility(R.id.arc_progress_red, View.VISIBLE);
                remoteView.setViewVisibility(R.id.arc_progress_blue, View.INVISIBLE);
                remoteView.setProgressBar(R.id.arc_progress_red, MAX_PROGRESS, widgetVehicleData.batteryPercentage, false);
            }
        } else if (widgetVehicleData.batteryPercentage <= 100 && widgetVehicleData.batteryPercentage > 20) {
            remoteView.setViewVisibility(R.id.arc_progress_red, View.INVISIBLE);
            remoteView.setViewVisibility(R.id.arc_progress_blue, View.VISIBLE);
            remoteView.setProgressBar(R.id.arc_progress_blue, MAX_PROGRESS, widgetVehicleData.batteryPercentage, false);
        }

        remoteView.setTextViewText(R.id.vehicle_name, widgetVehicleData.nickname);
        // Zero, which also stands for missing battery data, prints "--%" rather than "0%", though
        // the red arc is still set to 0.
        remoteView.setTextViewText(R.id.battery_percentage_value, widgetVehicleData.batteryPercentage > 0 ? String.valueOf(widgetVehicleData.batteryPercentage) + "%" : "--%");

        remoteView.setTextViewText(R.id.distance, String.valueOf(widgetVehicleData.distance));

        //Changes for Gen 1 LEAf
        if (widgetVehicleData.modelYear < 2018) {
            remoteView.setViewVisibility(R.id.doors_layout, View.INVISIBLE);
            remoteView.setViewVisibility(R.id.charge_layout, View.VISIBLE);
        } else {
            remoteView.setViewVisibility(R.id.doors_layout, View.VISIBLE);
            remoteView.setViewVisibility(R.id.charge_layout, View.INVISIBLE);
        }
        if (widgetVehicleData.modelYear < 2016) {
            remoteView.setViewVisibility(R.id.Climate_off_layout, View.VISIBLE);
            remoteView.setViewVisibility(R.id.my_car_finder_layout, View.INVISIBLE);
        }
        else {
            remoteView.setViewVisibility(R.id.Climate_off_layout, View.INVISIBLE);
            remoteView.setViewVisibility(R.id.my_car_finder_layout, View.VISIBLE);
        }

        //Show animation images
        remoteView.setViewVisibility(R.id.climateAnimation, widgetVehicleData.isClimateAnimation ? View.VISIBLE : View.INVISIBLE);
        remoteView.setViewVisibility(R.id.climateOffAnimation, widgetVehicleData.isClimateOffAnimation ? View.VISIBLE : View.INVISIBLE);
        remoteView.setViewVisibility(R.id.batteryRefresh, widgetVehicleData.isBatteryRefreshAnimation ? View.VISIBLE : View.INVISIBLE);
        // Each success flag swaps a normal icon for its success icon, so one icon of each pair is
        // visible.
        remoteView.setViewVisibility(R.id.climate_on, widgetVehicleData.isClimateSuccess ? View.INVISIBLE : View.VISIBLE);
        remoteView.setViewVisibility(R.id.climate_on_success, widgetVehicleData.isClimateSuccess ? View.VISIBLE : View.INVISIBLE);
        remoteView.setViewVisibility(R.id.climate_off, widgetVehicleData.isClimateOffSuccess ? View.INVISIBLE : View.VISIBLE);
        remoteView.setViewVisibility(R.id.climate_off_success, widgetVehicleData.isClimateOffSuccess ? View.VISIBLE : View.INVISIBLE);

        //Show charge images as per charging status
        remoteView.setViewVisibility(R.id.chargeAnimation, widgetVehicleData.isChargeAnimation ? View.VISIBLE : View.INVISIBLE);

        remoteView.setViewVisibility(R.id.charge_image, widgetVehicleData.isChargeSuccess ? View.INVISIBLE : View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden success icon takes no layout space.
        remoteView.setViewVisibility(R.id.charge_on_success, widgetVehicleData.isChargeSuccess ? View.VISIBLE : View.GONE);


        // Both alerts compare a value saved in preferences with this row's vin. The enrollment
        // alert also needs a model year before 2018 and is tested first, so it wins when both
        // apply. Either alert hides the four buttons and shows the alert panel.
        if (securePreferences.getString("enrollmentNotCompleted") != null && (widgetVehicleData.modelYear < 2018) && securePreferences.getString("enrollmentNotCompleted").equalsIgnoreCase(widgetVehicleData.vin)) {

            remoteView.setViewVisibility(R.id.four_button, View.GONE);
            remoteView.setViewVisibility(R.id.stolen_vehicle_layout, View.VISIBLE);
            remoteView.setTextViewText(R.id.stolen_vehicle, "Retrieve PIN/Password from your mobile app and enter into your LEAF's navigation system. See mobile app for more details");

        } else if (securePreferences.getString("svlEnabled") != null && (securePreferences.getString("svlEnabled").equalsIgnoreCase(widgetVehicleData.vin))) {

            remoteView.setViewVisibility(R.id.four_button, View.GONE);
            remoteView.setViewVisibility(R.id.stolen_vehicle_layout, View.VISIBLE);
            Bundle stolenVehicleIntent = new Bundle();
            SpannableString ss = new SpannableString(context.getResources().getString(R.string.stolen_alert_text_widget));
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // Underlines characters 105 to 118. The localized string must be at least 119
            // characters long, or setSpan throws.
            ss.setSpan(underlineSpan, 105, 119, 0);
            remoteView.setTextViewText(R.id.stolen_vehicle, ss);
            Intent mBatteryWidgetIntent = new Intent();
            // Tapping the alert text fills in a navigation code and a phone number string from
            // resources, unlike the button intents, which carry the vin.
            stolenVehicleIntent.putInt(Utils.WIDGET_NAVIGATION, 306);
            stolenVehicleIntent.putString(Utils.STOLEN_VEHICLE_CALL, context.getResources().getString(R.string.myDetails_phoneno_1));
            mBatteryWidgetIntent.putExtras(stolenVehicleIntent);
            remoteView.setOnClickFillInIntent(R.id.stolen_vehicle, mBatteryWidgetIntent);

        } else {
            remoteView.setViewVisibility(R.id.four_button, View.VISIBLE);
            remoteView.setViewVisibility(R.id.stolen_vehicle_layout, View.GONE);
        }

        // Compares against the same string resources that getChargingStatus returns, so the two
        // must stay in step. Charging shows the charging icon, unplugged or empty hides the icon,
        // and plugged shows the not-charging icon.
        if(widgetVehicleData.chargingStatus!=null && widgetVehicleData.chargingStatus.equalsIgnoreCase(context.getResources().getString(R.string.charging_small))){
            remoteView.setViewVisibility(R.id.battery_charge_status, View.VISIBLE);
            remoteView.setImageViewResource(R.id.battery_charge_status, R.drawable.widget_charging_battery);
        }
        else if (widgetVehicleData.chargingStatus!=null && widgetVehicleData.chargingStatus.equalsIgnoreCase(context.getResources().getString(R.string.unplugged_small))){
            remoteView.setViewVisibility(R.id.battery_charge_status,View.INVISIBLE);
        }
        else if(widgetVehicleData.chargingStatus!=null && !widgetVehicleData.chargingStatus.isEmpty()){
            remoteView.setViewVisibility(R.id.battery_charge_status,View.VISIBLE);
            remoteView.setImageViewResource(R.id.battery_charge_status,R.drawable.not_charging);
        }
        else {
            remoteView.setViewVisibility(R.id.battery_charge_status,View.INVISIBLE);
        }
    }

    /**
     * Rounds remaining over capacity up to a whole percent: remaining 7 and capacity 12 give
     * 58.33, which becomes 59. Missing records or status, or a zero remaining amount or capacity,
     * gives 0, which also avoids dividing by zero.
     */
    public Integer getBatteryPercentage(BatteryRecords batteryRecords) {
        int batteryCapacity = 0, batteryRemainingAmount = 0, batteryPercentage = 0;
        if (batteryRecords != null) {
            if (batteryRecords.getBatteryStatus() != null) {
                batteryCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                batteryRemainingAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
            }
            if (batteryRemainingAmount != 0 && batteryCapacity != 0) {
                batteryPercentage = (int) Math.ceil(((float) batteryRemainingAmount / batteryCapacity) * 100);
            }
        }
        return batteryPercentage;
    }

    @Override
    public int getCount() {
        return vehicleDataList.size();
    }

    /**
     * Converts both cruising ranges with AppUtils to the unit stored in preferences: kilometers
     * when it says so, miles otherwise. Only the AC-off part carries a unit suffix. For example,
     * converted values 120 and 150 in kilometers give "120 - 150km", an AC-on value of 0 gives
     * "--150km", and no records give "----".
     */
    public String getDistanceRecords(BatteryRecords batteryRecords) {
        securePreferences = SecurePreferences.getInstance(context);
        String rangeOn = "--", rangeOff = "--", distanceAcOn = "--", distanceAcOff = "--";
        int cruisingRangeAcOnKm = 0, cruisingRangeAcOffKm = 0;
        if (batteryRecords != null) {
            int cruisingRangeAcOn = batteryRecords.getCruisingRangeAcOn();
            int cruisingRangeAcOff = batteryRecords.getCruisingRangeAcOff();

            String distanceUnit = securePreferences.getString(Utils.DISTANCE_UNIT);
            if (distanceUnit != null && distanceUnit.equalsIgnoreCase("Kilometers")) {
                cruisingRangeAcOnKm = AppUtils.converttoKm(cruisingRangeAcOn);
                cruisingRangeAcOffKm = AppUtils.converttoKm(cruisingRangeAcOff);
            } else {
                cruisingRangeAcOnKm = AppUtils.converttomiles(cruisingRangeAcOn);
                cruisingRangeAcOffKm = AppUtils.converttomiles(cruisingRangeAcOff);
            }

            distanceAcOn = String.valueOf(cruisingRangeAcOnKm) + " - ";
            distanceAcOff = distanceUnit != null && distanceUnit.equalsIgnoreCase("Kilometers") ? (String.valueOf(cruisingRangeAcOffKm)) + "km" : String.valueOf(cruisingRangeAcOffKm) + "mi";

            rangeOn = (cruisingRangeAcOnKm == 0) ? "--" : distanceAcOn;
            rangeOff = (cruisingRangeAcOffKm == 0) ? "--" : distanceAcOff;
        }
        return rangeOn + rangeOff;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        final RemoteViews rview = new RemoteViews(context.getPackageName(), R.layout.four_button_widget_list_item);

        // Starts with the blue arc visible; populateWidgetData overrides this for 0 to 20 percent.
        rview.setViewVisibility(R.id.arc_progress_blue, View.VISIBLE);

        String index = String.valueOf(position);
        final WidgetVehicleData widgetVehicleData = vehicleDataList.get(position);

        //Button state data
        Bundle startClimateExtras = new Bundle();
        startClimateExtras.putInt(Utils.WIDGET_NAVIGATION, 303);
        startClimateExtras.putString(Utils.VIN, widgetVehicleData.vin);
        Intent startClimateIntent = new Intent();
        startClimateIntent.putExtras(startClimateExtras);

        Bundle climateOffExtras = new Bundle();
        climateOffExtras.putInt(Utils.WIDGET_NAVIGATION, 310);
        climateOffExtras.putString(Utils.VIN, widgetVehicleData.vin);
        Intent ClimateOffIntent = new Intent();
        ClimateOffIntent.putExtras(climateOffExtras);

        Bundle myCarFinderExtras = new Bundle();
        myCarFinderExtras.putInt(Utils.WIDGET_NAVIGATION, 304);
        myCarFinderExtras.putString(Utils.VIN, widgetVehicleData.vin);
        Intent myCarFinderIntent = new Intent();
        myCarFinderIntent.putExtras(myCarFinderExtras);

        Bundle doorsExtras = new Bundle();
        doorsExtras.putInt(Utils.WIDGET_NAVIGATION, 302);
        doorsExtras.putString(Utils.VIN, widgetVehicleData.vin);
        Intent doorsIntent = new Intent();
        doorsIntent.putExtras(doorsExtras);

        Bundle chargeExtras = new Bundle();
        chargeExtras.putInt(Utils.WIDGET_NAVIGATION, 305);
        chargeExtras.putString(Utils.VIN, widgetVehicleData.vin);
        Intent chargeIntent = new Intent();
        chargeIntent.putExtras(chargeExtras);

        Bundle batteryBundle = new Bundle();
        batteryBundle.putInt(Utils.WIDGET_NAVIGATION, 301);
        batteryBundle.putString(Utils.VIN, widgetVehicleData.vin);
        Intent batteryIntent = new Intent();
        batteryIntent.putExtras(batteryBundle);

        //Set button intent
        rview.setOnClickFillInIntent(R.id.climate_on_layout, startClimateIntent);
        rview.setOnClickFillInIntent(R.id.charge_layout, chargeIntent);
        rview.setOnClickFillInIntent(R.id.doors_layout, doorsIntent);
        rview.setOnClickFillInIntent(R.id.my_car_finder_layout, myCarFinderIntent);
        rview.setOnClickFillInIntent(R.id.battery_percentage, batteryIntent);
        rview.setOnClickFillInIntent(R.id.Climate_off_layout, ClimateOffIntent);

        populateWidgetData(rview, widgetVehicleData);

        return rview;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        populateVehicleListItem();
    }

    @Override
    public void onDataSetChanged() {
        populateVehicleListItem();
        securePreferences = SecurePreferences.getInstance(context);
    }

    @Override
    public void onDestroy() {

    }
}
