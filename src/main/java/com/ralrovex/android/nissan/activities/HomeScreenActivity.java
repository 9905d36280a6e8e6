/*
 * Drives the home screen of a wearable app that shows one vehicle's charge, range, plug state and
 * cabin temperature, and offers a drawer of remote operations. onCreate starts and binds
 * WearableService. Once onServiceConnected stores the service in mService, the refresh icon can
 * ask it for vehicle info, and the service's MainWearableServiceClient callbacks move to the UI
 * thread and hand a VehicleDetails to updateUI. Vehicle data, units, language, subscriptions and
 * the refresh timer are kept in the shared controller from TorneVioApplication, which onResume
 * reads to redraw the screen and rebuild the drawer. Drawer taps reach onClick, which checks
 * subscription, model year and enrollment before opening an operation's activity. onDestroy stops
 * the timer and unbinds and unregisters from the service.
 */
package com.ralrovex.android.nissan.activities;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.wearable.view.drawer.WearableDrawerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Helper.LocaleHelper;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.VehicleDetails;
import com.ralrovex.android.nissan.utilities.WearableService;

import java.util.ArrayList;

/**
 * This one instance serves as the ServiceConnection, the service client and the click listener for
 * every drawer row. It is passed to bindService, registerClient and each row's setOnClickListener,
 * and unbindService and unRegisterClient in onDestroy are given the same instance.
 */
public class HomeScreenActivity extends BaseActivity implements ServiceConnection, WearableService.MainWearableServiceClient, View.OnClickListener {
   private static final String TAG = "HomeScreenActivity";
    /**
     * Ring that shows the charge percentage. It is assigned in onCreate before
     * initCircularProgressBar and onResume use it.
     */
    private CircProgBar circularProgressBar;
    private TextView carName;
    /**
     * Handed to the controller on every startRefreshTimer call, so the timer's text goes into this
     * view.
     */
    private TextView lastUpdatedTime;
    /**
     * pinPasswordTextView is written only by updatePinPasswordView, and only when a PIN message is
     * pending.
     */
    private TextView milesValue, pinPasswordTextView;
    private TextView chargeValue;
    private TextView interiorCarTemperature;
    /**
     * Unit label next to milesValue. Both updateUI and onCountryChanged write it.
     */
    private TextView mile;
    private TextView pluginStatus;
    private TextView pluginValue;

    /**
     * Car name on the overlay. Both overlay methods write it in white.
     */
    private TextView svlCarName;
    private NestedScrollView nestedScrollView;
    /**
     * Overlay view shared by updateSvlView and updatePinPasswordView. On each updateUI call both
     * toggle it, in that order.
     */
    private View svlView = null;
    /**
     * Stays null until onServiceConnected runs. Every later use checks it first, so refresh taps
     * and vehicle events that arrive before binding completes skip the service work.
     */
    private WearableService mService;
    /**
     * Put back into its peek state after a vehicle change.
     */
    private WearableDrawerView mWearableDrawerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById below, because the lookups search this layout.
        setContentView(R.layout.main_activity);

        mWearableDrawerView = (WearableDrawerView) findViewById(R.id.drawerview);
        // Shows the drawer's peek strip at launch, so the operations row can be reached.
        mWearableDrawerView.peekDrawer();
        Intent serviceIntent = new Intent(this, WearableService.class);
        // Starting the service as well as binding it keeps it running after onDestroy unbinds.
        // BIND_AUTO_CREATE creates the service if needed. The connection is asynchronous, so
        // mService stays null until onServiceConnected fires.
        startService(serviceIntent);
        bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);

        ImageView refreshicon = (ImageView) findViewById(R.id.refresh_icon);
        refreshicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the service is bound does nothing: no analytics event, no progress
                // screen, no request.
                if (mService != null) {
                    Log.d(TAG, "Refresh Clicked");

                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_STATUS_WEAR,
                            getResources().getString(R.string.button_tapped),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.button_hs_update_wearable),
                            getResources().getString(R.string.update),
                            getResources().getString(R.string.plugged_in_update_sending),
                            null, null, null);

                    // The progress screen opens before the request is sent. The data, failure and
                    // vehicle-change callbacks dismiss it through killProgressIndicatorActivity.
                    startProgressActivity(activityInstance);
                    mService.sendRequestToGetVehicleInfo();
                }
            }
        });

        circularProgressBar = (CircProgBar) findViewById(R.id.circularProgressbar);
        carName = (TextView) findViewById(R.id.car_name);
        lastUpdatedTime = (TextView) findViewById(R.id.last_updated);
        pluginValue = (TextView) findViewById(R.id.plugin_value);
        pluginStatus = (TextView) findViewById(R.id.plugin_status);
        milesValue = (TextView) findViewById(R.id.miles_value);
        chargeValue = (TextView) findViewById(R.id.charge_value);
        interiorCarTemperature = (TextView) findViewById(R.id.interior_car_temp);
        mile = (TextView) findViewById(R.id.mile);

        svlView = findViewById(R.id.svl_view);
        svlCarName = (TextView) findViewById(R.id.lbl_datetime);
        pinPasswordTextView = (TextView) findViewById(R.id.lbl_hornlight_status);
        // Resets the ring to zero with its colors and stroke widths. onResume then animates it
        // when a non-zero charge is known.
        initCircularProgressBar();

        // Starts the last-updated timer on this view. onResume and the data callbacks call
        // startRefreshTimer again.
        TorneVioApplication.getTorneVioController().startRefreshTimer(lastUpdatedTime, HomeScreenActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs, before and after the super call. No view is rebuilt when the configuration
        // changes.
        Log.d(TAG, "Temp onConfigurationChanged1:" + newConfig);
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "Temp onConfigurationChanged2:" + newConfig);

    }

    /**
     * This method is used to show drawer icons.
     */
    private void initDrawerView() throws NumberFormatException {
        // Clearing the row first matters because onResume calls this method each time, and without
        // it the items would pile up as duplicates.
        LinearLayout mDrawerRowLayout = (LinearLayout) findViewById(R.id.drawer_row);
        mDrawerRowLayout.removeAllViews();
        int numItems;
        LayoutInflater inflater = getLayoutInflater();
        // The model year is stored as text. Text that is not a number throws
        // NumberFormatException, which this method declares and onResume does not catch.
        int modelYear = Integer.valueOf(TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear());
        Log.d(TAG, "Model Year:" + modelYear);
        String[] listItemsArray = null;
        // Picks the item list by year band. A year of 2015 or earlier uses the 2015 array, 2016
        // and 2017 use the 2017 array, and 2018 or later uses the 2018 array.
        if (modelYear < 2016) {
            listItemsArray = getResources().getStringArray(R.array.drawer_list_data_2015);
        } else if (modelYear < 2018) {
            listItemsArray = getResources().getStringArray(R.array.drawer_list_data_2017);
        } else {
            listItemsArray = getResources().getStringArray(R.array.drawer_list_data_2018);
        }
        numItems = listItemsArray.length;
        for (int i = 0; i < numItems; i++) {
            // Each row is inflated without a parent, then added. Its clicks go to this activity's
            // onClick, which reads the row's lblOperation text to choose the operation.
            View view = inflater.inflate(R.layout.drawer_list_item, null, false);
            view.setOnClickListener(this);
            // Spacing depends on position. The last row shows margin_view and the trailing space
            // and hides margin_view1. The row at index 2 shows margin_view1 unless it is also the
            // last. With five items, index 2 gets margin_view1 and index 4 gets the end spacing.
            if (i == numItems - 1) {
                view.findViewById(R.id.margin_view).setVisibility(View.VISIBLE);
                Log.d(TAG, "initDrawerView position:" + i);
                view.findViewById(R.id.margin_view1).setVisibility(View.GONE);
                view.findViewById(R.id.space).setVisibility(View.VISIBLE);
            } else if (i == 2) {
                view.findViewById(R.id.margin_view1).setVisibility(View.VISIBLE);
            }
            mDrawerRowLayout.addView(view);
            String listItemName = listItemsArray[i].toString();
            TextView mTextView = (TextView) view.findViewById(R.id.lblOperation);
            mTextView.setText(listItemName);

            ImageView mImageView = (ImageView) view.findViewById(R.id.imgOperation);
            ImageView mImageLineBGView = (ImageView) view.findViewById(R.id.imgOperationBackground);
            View mView = (View) view.findViewById(R.id.space);
            // Set Image icons

            if (!listItemName.isEmpty()) {
                // Icons are chosen by exact, case-sensitive comparison with the seven localized
                // operation names. A name that matches none of them keeps whatever image the
                // inflated row already has.
                if (listItemName.equals(Util.getStringFromId(this, R.string.charge))) {
                    mImageView.setImageResource(R.mipmap.charge_menu_icon);
                } else if (listItemName.equals(Util.getStringFromId(this, R.string.climate))) {
                    mImageView.setImageResource(R.mipmap.climate_ctrl_menu_icon);
                } else if (listItemName.equals(Util.getStringFromId(this, R.string.doors))) {
                    mImageView.setImageResource(R.mipmap.lock_menu_icon);
                } else if (listItemName.equals(Util.getStringFromId(this, R.string.lights))) {
                    mImageView.setImageResource(R.mipmap.lights_menu_icon);
                } else if (listItemName.equals(Util.getStringFromId(this, R.string.lights_horn))) {
                    mImageView.setImageResource(R.mipmap.horn_lights_menu_icon);
                } else if (listItemName.equals(Util.getStringFromId(this, R.string.my_car_finder))) {
                    mImageView.setImageResource(R.mipmap.find_my_car_menu_icon);
                } else if (listItemName.equals(Util.getStringFromId(this, R.string.history))) {
                    mImageView.setImageResource(R.mipmap.history_menu_icon);
                }
            } else {
                // An empty entry still gets a row with an empty label, but its icon, background
                // line and space are made invisible, which keeps their layout room.
                Log.d(TAG, "Data is NULL");
                mImageView.setVisibility(View.INVISIBLE);
                mImageLineBGView.setVisibility(View.INVISIBLE);
                mView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps activityInstance pointing at this activity. onResume assigns it again.
        activityInstance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "shouldUpdate time:" + TorneVioApplication.getTorneVioController().isShouldUpdate());
        activityInstance = this;
        // The timer is restarted here only when the controller reports isShouldUpdate as false.
        // Otherwise the running timer is left alone.
        if (TorneVioApplication.getTorneVioController().isShouldUpdate() == false) {
            TorneVioApplication.getTorneVioController().startRefreshTimer(lastUpdatedTime, activityInstance);
        }

        // Records this as the current screen. onVehicleChanged and onVehicleRefreshed compare
        // against it to decide whether another screen on top must be finished.
        TorneVioApplication.setCurrentUI(TorneVioApplication.CurrentUI.Home);
        TorneVioApplication.setCurrentActivity(this);

        // Rebuilt on every resume, so a changed model year or locale gets the matching list and
        // labels.
        initDrawerView();

        Handler handler = new Handler();
        // Two seconds (2000 ms) after each resume, the splash screen is finished if the
        // application still holds one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TorneVioApplication.getSplashScreenActivity() != null) {
                    TorneVioApplication.getSplashScreenActivity().finish();
                }
            }
        }, 2000);

        VehicleDetails vehicleDetail = TorneVioApplication.getTorneVioController().getVehicleDetails();
        // The charge percentage is stored as text and parsed here, and text that is not a number
        // throws NumberFormatException. A value of "0" resets the ring to zero, while "42"
        // animates it to 42.
        float esetimatedTime = Float.parseFloat(vehicleDetail.getChargePercentage());
        if (esetimatedTime != 0f) {
            animateCircularProgressBar(esetimatedTime);
        } else {
            initCircularProgressBar();
        }
        // Pushes the same details into the text fields and the overlay.
        updateUI(vehicleDetail);
    }

    /**
     * This method is used to update the value of Nissan Leaf Vehicle.
     */
    private void updateUI(VehicleDetails vehicleDetails) {
        Log.d(TAG, "Update UI");
        // Both overlay updates run whatever the SVL status is. The text fields below are written
        // only when the SVL status is not set, so while the overlay is shown they keep their
        // earlier values.
        updateSvlView(vehicleDetails);
        updatePinPasswordView(vehicleDetails);

        if (!vehicleDetails.isSvlStatus()) {
            // A unit of "Kilometers", compared case-insensitively, is shown with the km string
            // resource. Any other unit text is shown as stored.
            if (Util.distanceUnit.equalsIgnoreCase("Kilometers")) {
                mile.setText(getResources().getString(R.string.km));
            } else {
                mile.setText(Util.distanceUnit);
            }
            String vehicleName = vehicleDetails.getVehicleName();
            // Names of ten or more characters are cut to their first ten plus an ellipsis, so
            // "Family Wagon Blue" becomes "Family Wag...". A name of exactly ten characters still
            // gains "...".
            if (vehicleName.length() >= 10) {
                vehicleName = vehicleName.substring(0, 10) + "...";
            }
            carName.setText(vehicleName);
            // A stored "0" is shown as "--%" rather than "0%", and "85" shows as "85%".
            if (vehicleDetails.getChargePercentage().equalsIgnoreCase("0")) {
                pluginValue.setText("--%");
            } else {
                pluginValue.setText(vehicleDetails.getChargePercentage() + "%");
            }
            // The status is matched case-insensitively against localized strings and mapped to the
            // home-screen wording. A status that matches none of the four cases leaves the
            // previous label unchanged.
            if (vehicleDetails.getChargeStatus().equalsIgnoreCase(getResources().getString(R.string.charging))) {
                pluginStatus.setText(getResources().getString(R.string.charging));
            } else if (vehicleDetails.getChargeStatus().equalsIgnoreCase(getResources().getString(R.string.plugged_dot))) {
                pluginStatus.setText(getResources().getString(R.string.plugged_homescreen));
            } else if (vehicleDetails.getChargeStatus().equalsIgnoreCase(getResources().getString(R.string.unplugged_dot))) {
                pluginStatus.setText(getResources().getString(R.string.unplugged_homescreen));
            } else if (vehicleDetails.getChargeStatus().equalsIgnoreCase("")) {
                pluginStatus.setText("");
            }
            // A minimum distance of "0" is shown as "--".
            if (vehicleDetails.getMinDistanceTravelled().equalsIgnoreCase("0")) {
                milesValue.setText("--");
            } else {
                milesValue.setText(vehicleDetails.getMinDistanceTravelled());
            }
            // Every colon is removed before the check, so "2:30" becomes "230". The DO_NOT_DISPLAY
            // marker contains no colon, so it survives the removal and blanks the field.
            String timetravelled = vehicleDetails.getTimeTravelled().replaceAll(":", "");
            if ("DO_NOT_DISPLAY".equals(timetravelled)) {
                chargeValue.setText(Util.EmptyString);
            } else {
                chargeValue.setText(timetravelled);
            }
            // Cabin temperature is shown only for model year 2018 or later. Earlier years hide it
            // with INVISIBLE, which keeps its layout space. For a shown field, an empty value
            // displays "---".
            int modelYear = Integer.valueOf(vehicleDetails.getModelYear());
            if (modelYear < 2018) {
                interiorCarTemperature.setVisibility(View.INVISIBLE);
            } else {
                interiorCarTemperature.setVisibility(View.VISIBLE);
                if (vehicleDetails.getTemperature().equalsIgnoreCase("")) {
                    interiorCarTemperature.setText("---");
                } else {
                    interiorCarTemperature.setText(vehicleDetails.getTemperature());
                }
            }
        }
    }

    /**
     * This method is used to show the PIN Password.
     *
     * @param vehicleDetails
     */
    private void updatePinPasswordView(VehicleDetails vehicleDetails) {
        // Runs after updateSvlView and shares svlView with it, so the visibility chosen here is
        // the one that sticks. When no PIN message is pending, the overlay is hidden only if the
        // SVL status is not set, so the SVL overlay shown by updateSvlView stays visible.
        if (vehicleDetails.isShowPinPasswordMessage()) {
            svlView.setVisibility(View.VISIBLE);
            // Unlike updateSvlView, this branch also writes the PIN message text.
            svlCarName.setText(vehicleDetails.getVehicleName());
            svlCarName.setTextColor(getResources().getColor(android.R.color.white));
            pinPasswordTextView.setText(R.string.pin_password);
            // Consume taps on the overlay
            svlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else if (!vehicleDetails.isSvlStatus()) {
            svlView.setVisibility(View.GONE);
        }
    }


    /**
     * This interface method is used to bind WearableService.
     * @param name
     * @param iBinder
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // The binder is cast to WearableService.LocalBinder to reach the service object directly.
        // Any other binder type would throw ClassCastException.
        WearableService.LocalBinder binder = (WearableService.LocalBinder) iBinder;
        mService = binder.getServiceInstance();
        // Registers this instance under TYPE_MAIN_ACTIVITY, and onDestroy unregisters it with the
        // same type. The service is also stored on the controller.
        mService.registerClient(this, WearableService.TYPE_MAIN_ACTIVITY);
        Log.d(TAG, "WearableService connected");
        TorneVioApplication.getTorneVioController().setHomeWearableService(mService);

        // Sends a home-screen state event each time a connection is made, using the model year
        // from the controller's current details.
        TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                getResources().getString(R.string.homescreen_wearable),
                getResources().getString(R.string.homescreen),
                getResources().getString(R.string.homescreen),
                getResources().getString(R.string.none),
                getResources().getString(R.string.en),
                getResources().getString(R.string.wearable),
                TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                getResources().getString(R.string.unplugged));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logs the event.
        Log.d(TAG, "WearableService disconnected");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * This interface method is used to handle the default Logout Message when user Logout from phone.
     */
    @Override
    public void handleLogoutMessage() {
        Log.d(TAG, "handleLogoutMessage");
        // Shows the logout toast, then finishes the current screen, the progress screen, the
        // notification screen and finally this activity, in that order.
        Toast.makeText(this, Util.getStringFromId(HomeScreenActivity.this, R.string.logout_message), Toast.LENGTH_SHORT).show();
        TorneVioApplication.getCurrentActivity().finish();
        TorneVioApplication.killProgressIndicatorActivity();
        TorneVioApplication.killHomeNotificationActivity();
        this.finish();
    }

    @Override
    public void handleAppKilledEvent() {
        // Only logs; no screen changes.
        Log.d(TAG, "handleAppKilledEvent");
    }

    @Override
    public void watchIsNotPaired() {
        Log.d(TAG, "watchIsNotPaired");
    }

    @Override
    public void responseTimeoutOccured(String request) {
        // Only logs; the request name is not used.
        Log.d(TAG, "responseTimeoutOccured");
    }

    /**
     * This interface method is used to fetch the data of VehicleDetails variable.
     *
     * @param vehicleDetails
     */
    @Override
    public void vehicleDataReceived(final VehicleDetails vehicleDetails) {
        // The service callback's work is posted to the UI thread, because Android views may only
        // be changed on the thread that created them. runOnUiThread runs the work at once if
        // already on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUI(vehicleDetails);
                //set timer here
                TorneVioApplication.getTorneVioController().startRefreshTimer(lastUpdatedTime, activityInstance);
                // After each successful update the notification screen is opened, then the
                // progress screen is dismissed.
                startNotificationActivity();
                TorneVioApplication.killProgressIndicatorActivity();
            }
        });
    }

    /**
     * This method is used to show the SVL view when the SVL status is set.
     */
    private void updateSvlView(VehicleDetails vehicleDetails) {
        if (vehicleDetails.isSvlStatus()) {
            svlView.setVisibility(View.VISIBLE);
            svlCarName.setText(vehicleDetails.getVehicleName());
            svlCarName.setTextColor(getResources().getColor(android.R.color.white));
            // The empty listener makes the overlay clickable, so taps stop at it and do not reach
            // the views beneath.
            svlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // Hidden with GONE, which removes its layout space. updatePinPasswordView may show it
            // again straight after.
            svlView.setVisibility(View.GONE);
        }
    }

    /**
     * This interface method is used to show the error message when the vehicle data request fails.
     *
     * @param error
     */
    @Override
    public void vehicleDataReceivedFailed(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "vehicleDataReceivedFailed");
                // The toast is first built from the error text, then rebuilt with the generic
                // refresh-failed message when the error is null or empty, so the user never sees a
                // blank toast.
                Toast toast = Toast.makeText(activityInstance, error, Toast.LENGTH_SHORT);
                if (null == error || error.isEmpty()) {
                    toast = Toast.makeText(activityInstance, Util.getStringFromId(activityInstance, R.string.refresh_data_request_failed), Toast.LENGTH_SHORT);
                }
                // Centered on screen with no offset. The progress screen is then dismissed.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                TorneVioApplication.killProgressIndicatorActivity();
            }
        });
    }

    /**
     * This interface method is used to update the UI with the details of the changed vehicle.
     *
     * @param vehicleDetails
     */
    @Override
    public void onVehicleChangeDataReceived(final VehicleDetails vehicleDetails) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onVehicleChangeDataReceived");
                // Redraws the screen with the new vehicle's details and restarts the timer.
                updateUI(vehicleDetails);
                TorneVioApplication.getTorneVioController().startRefreshTimer(lastUpdatedTime, HomeScreenActivity.this.activityInstance);
                // Closing and then peeking returns the drawer to its peek strip, even if it was
                // fully open. The drawer rows are not rebuilt here; initDrawerView runs only from
                // onResume.
                mWearableDrawerView.closeDrawer();
                mWearableDrawerView.peekDrawer();
                TorneVioApplication.killProgressIndicatorActivity();
            }
        });
    }

    /**
     * This interface method is used to apply a language change.
     *
     * @param language
     */
    @Override
    public void onLanguageChanged(String language) {
        Log.d(TAG, "onLanguageChanged:" + language + " Existing:" + TorneVioApplication.getTorneVioController().getLanguageSelected());
        // Work is done only when the language differs from the stored one, so repeated messages
        // with the same language are ignored.
        if (!TorneVioApplication.getTorneVioController().getLanguageSelected().equals(language)) {
            Log.d(TAG, "onLanguageChanged CHANGED");
            // Applies the locale, stores the choice, then calls onResume directly so the drawer
            // labels, timer and views are redrawn from the new resources.
            LocaleHelper.setLocale(activityInstance, language);
            TorneVioApplication.getTorneVioController().setLanguageSelected(language);
            onResume();
        }
    }

    /**
     * This interface method is used to apply a country change.
     *
     * @param country
     */
    @Override
    public void onCountryChanged(String country) {
        Log.d(TAG, "onCountryChanged:" + country + " Existing:" + TorneVioApplication.getTorneVioController().getCountrySelected());
        // Expects a comma-separated string, and field 0 is always taken as the country. Only with
        // exactly seven fields are field 1 (temperature unit), field 2 (distance unit), field 4
        // (temperature) and fields 5 and 6 (minimum and maximum distance) applied; field 3 is not
        // read. So "X,F,Miles,Q,70,120,140" sets the temperature to 70 and the minimum distance to
        // 120, while "X" alone changes only the country.
        String countryArray[] = country.split(",");
        final VehicleDetails vehicleDetails =
                TorneVioApplication.getTorneVioController().getVehicleDetails();
        String countrySelected = countryArray[0];
        if ((countryArray.length) == 7) {
            Log.d(TAG, "onCountryChanged: data updated");
            vehicleDetails.setTemperature(countryArray[4]);
            vehicleDetails.setMinDistanceTravelled(countryArray[5]);
            vehicleDetails.setMaxDistanceTravelled(countryArray[6]);
            TorneVioApplication.getTorneVioController().setTemperatureUnit(countryArray[1]);
            TorneVioApplication.getTorneVioController().setDistanceUnit(countryArray[2]);
        }
        // The country is stored only when it differs from the current one.
        if (!TorneVioApplication.getTorneVioController().getCountrySelected().equals(countrySelected)) {
            TorneVioApplication.getTorneVioController().setCountrySelected(countrySelected);
        }
        // Util.updateUnits runs for every message, whatever the field count.
        Util.updateUnits(HomeScreenActivity.this);
        if ((countryArray.length) == 7) {
            // Only seven-field messages refresh the unit label, minimum distance and temperature,
            // on the UI thread. Here the unit text is written as stored, without the km mapping
            // that updateUI applies.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mile.setText(Util.distanceUnit);
                    milesValue.setText(vehicleDetails.getMinDistanceTravelled());
                    interiorCarTemperature.setText(vehicleDetails.getTemperature());
                }
            });
        }
    }

    /**
     * This interface method is used to handle a vehicle change.
     *
     * @param vin
     */
    @Override
    public void onVehicleChanged(String vin) {
        Log.d(TAG, "onVehicleChanged");
        Toast.makeText(this, Util.getStringFromId(this, R.string.vehicle_change), Toast.LENGTH_SHORT).show();
        // If setCurrentUI recorded another screen, that screen is finished so the home screen is
        // shown.
        if (TorneVioApplication.CurrentUI.Home != TorneVioApplication.getCurrentUI()) {
            Log.d(TAG, "onVehicleChanged other screen so finish called");
            TorneVioApplication.getCurrentActivity().finish();
        }
        // With the service bound, this sends an update event and opens the progress screen. The
        // callbacks that call killProgressIndicatorActivity close it.
        if (mService != null) {
            Log.d(TAG, "onVehicleChanged showing refersh indicator");

            TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_STATUS_WEAR,
                    getResources().getString(R.string.button_tapped),
                    getResources().getString(R.string.homescreen),
                    getResources().getString(R.string.button_hs_update_wearable),
                    getResources().getString(R.string.update),
                    getResources().getString(R.string.plugged_in_update_sending),
                    null, null, null);
            startProgressActivity(activityInstance);
        }
    }

    /**
     * This interface method is used to handle a vehicle refresh.
     *
     * @param vin
     */
    @Override
    public void onVehicleRefreshed(String vin) {
        // Follows the same steps as onVehicleChanged, with a refresh toast and no log line before
        // the screen check.
        Toast.makeText(this, Util.getStringFromId(this, R.string.Vehicle_refreshed), Toast.LENGTH_SHORT).show();
        if (TorneVioApplication.CurrentUI.Home != TorneVioApplication.getCurrentUI()) {
            Log.d(TAG, "onVehicleChanged other screen so finish called");
            TorneVioApplication.getCurrentActivity().finish();
        }
        if (mService != null) {
            TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_STATUS_WEAR,
                    getResources().getString(R.string.button_tapped),
                    getResources().getString(R.string.homescreen),
                    getResources().getString(R.string.button_hs_update_wearable),
                    getResources().getString(R.string.update),
                    getResources().getString(R.string.plugged_in_update_sending),
                    null, null, null);
            startProgressActivity(activityInstance);
        }
    }

    /**
     * This method is used to start the Notification Activity.
     */
    private void startNotificationActivity() {
        // Opens HomeNotificationActivity with a plain intent. handleLogoutMessage closes it
        // through killHomeNotificationActivity.
        Intent intent = new Intent(this, HomeNotificationActivity.class);
        startActivity(intent);
    }

    /**
     * This method is used to unbind the WearableService.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the refresh timer that onCreate, onResume and the data callbacks start.
        TorneVioApplication.getTorneVioController().stopRefreshTimer();
        // Service teardown happens only if binding completed. unbindService gets the same
        // connection object that was passed to bindService.
        if (mService != null) {
            unbindService(this);
            mService.unRegisterMainActivity();
            mService.unRegisterClient(this, WearableService.TYPE_MAIN_ACTIVITY);
        }
    }

    /**
     * This method is used to open the drawer operation that was clicked.
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Every drawer row's tap arrives here. The operation is chosen from the row's label text,
        // compared case-insensitively with the localized operation names.
        TextView operationTextView = (TextView) v.findViewById(R.id.lblOperation);
        String operationSelected = operationTextView.getText().toString();
        Log.d(TAG, "onClick:" + operationSelected);
        if (operationSelected.equalsIgnoreCase(Util.getStringFromId(this, R.string.charge))) {
            // Every operation passes the same two checks. First comes isFeatureSubscribed, which
            // shows its own toast on failure. Then the model year must be 2018 or later and the
            // enrollment flag must be non-null and "Y" in any case. Passing both opens the
            // operation's activity and sends a state event and a page-tracking event. Failing the
            // second check shows the not-subscribed toast, so a subscribed 2017 vehicle only gets
            // that toast.
            if(isFeatureSubscribed(Util.getStringFromId(this, R.string.charge))) {
                // The model year is parsed again on every tap, and text that is not a number
                // throws NumberFormatException.
                int modelYear = Integer.valueOf(TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear());
                if (modelYear >= 2018 && TorneVioApplication.getTorneVioController().getCustomer_enrolled() != null &&
                        TorneVioApplication.getTorneVioController().getCustomer_enrolled().equalsIgnoreCase("Y")) {
                    Intent intent = new Intent(this, ChargingActivity.class);
                    startActivity(intent);

                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                            getResources().getString(R.string.charge_wearable),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.none),
                            getResources().getString(R.string.en),
                            getResources().getString(R.string.wearable),
                            TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                            getResources().getString(R.string.unplugged));
                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                            getResources().getString(R.string.button_tapped),
                            getResources().getString(R.string.homescreen_wearable),
                            getResources().getString(R.string.button_wearable_charge),
                            getResources().getString(R.string.charge_analytics),
                            getResources().getString(R.string.homescreen_wearable_charge_charge_wearable),
                            null, null, null);
                } else {
                    Toast.makeText(this, Util.getStringFromId(this, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (operationSelected.equalsIgnoreCase(Util.getStringFromId(this, R.string.climate))) {
            // Same checks as charge; opens ClimateActivity.
            if(isFeatureSubscribed(Util.getStringFromId(this, R.string.climate))) {
                int modelYear = Integer.valueOf(TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear());
                if (modelYear >= 2018 && TorneVioApplication.getTorneVioController().getCustomer_enrolled() != null &&
                        TorneVioApplication.getTorneVioController().getCustomer_enrolled().equalsIgnoreCase("Y")) {
                    Intent intent = new Intent(this, ClimateActivity.class);
                    startActivity(intent);

                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                            getResources().getString(R.string.climate_control_wearable),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.none),
                            getResources().getString(R.string.en),
                            getResources().getString(R.string.wearable),
                            TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                            getResources().getString(R.string.unplugged));

                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                            getResources().getString(R.string.button_tapped),
                            getResources().getString(R.string.homescreen_wearable),
                            getResources().getString(R.string.button_wearable_climate_control),
                            getResources().getString(R.string.climate_control_analytics),
                            getResources().getString(R.string.homescreen_wearable_climate_control_climate_control_wearable),
                            null, null, null);
                } else {
                    Toast.makeText(this, Util.getStringFromId(this, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (operationSelected.equalsIgnoreCase(Util.getStringFromId(this, R.string.doors))) {
            // Same checks; opens DoorlockActivity.
            if(isFeatureSubscribed(Util.getStringFromId(this, R.string.doors))) {
                int modelYear = Integer.valueOf(TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear());
                if (modelYear >= 2018 && TorneVioApplication.getTorneVioController().getCustomer_enrolled() != null &&
                        TorneVioApplication.getTorneVioController().getCustomer_enrolled().equalsIgnoreCase("Y")) {
                    Intent intent = new Intent(this, DoorlockActivity.class);
                    startActivity(intent);

                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                            getResources().getString(R.string.doorlocks_wearable),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.none),
                            getResources().getString(R.string.en),
                            getResources().getString(R.string.wearable),
                            TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                            getResources().getString(R.string.unplugged));

                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                            getResources().getString(R.string.button_tapped),
                            getResources().getString(R.string.homescreen_wearable),
                            getResources().getString(R.string.button_wearable_doorlocks),
                            getResources().getString(R.string.doorlocks_analytics),
                            getResources().getString(R.string.homescreen_wearable_doorlocks_doorlocks_wearable),
                            null, null, null);
                } else {
                    Toast.makeText(this, Util.getStringFromId(this, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (operationSelected.equalsIgnoreCase(Util.getStringFromId(this, R.string.lights))) {
            // Same checks; opens LightsActivity.
            if(isFeatureSubscribed(Util.getStringFromId(this, R.string.lights))) {


            int modelYear = Integer.valueOf(TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear());
            if (modelYear >= 2018 && TorneVioApplication.getTorneVioController().getCustomer_enrolled() != null &&
                    TorneVioApplication.getTorneVioController().getCustomer_enrolled().equalsIgnoreCase("Y")) {
                Intent intent = new Intent(this, LightsActivity.class);
                startActivity(intent);

                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                        getResources().getString(R.string.lights_wearable),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.homescreen),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.wearable),
                        TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                        getResources().getString(R.string.unplugged));

                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                        getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.homescreen_wearable),
                        getResources().getString(R.string.button_wearable_lights),
                        getResources().getString(R.string.lights_analytics),
                        getResources().getString(R.string.homescreen_wearable_lights_lights_wearable),
                        null, null, null);
            } else {
                Toast.makeText(this, Util.getStringFromId(this, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
            }
            }
        } else if (operationSelected.equalsIgnoreCase(Util.getStringFromId(this, R.string.lights_horn))) {
            // Same checks; opens HornlightsActivity.
            if(isFeatureSubscribed(Util.getStringFromId(this, R.string.lights_horn))) {
                int modelYear = Integer.valueOf(TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear());
                if (modelYear >= 2018 && TorneVioApplication.getTorneVioController().getCustomer_enrolled() != null &&
                        TorneVioApplication.getTorneVioController().getCustomer_enrolled().equalsIgnoreCase("Y")) {
                    Intent intent = new Intent(this, HornlightsActivity.class);
                    startActivity(intent);

                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                            getResources().getString(R.string.lights_horn_wearable),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.none),
                            getResources().getString(R.string.en),
                            getResources().getString(R.string.wearable),
                            TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                            getResources().getString(R.string.unplugged));

                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                            getResources().getString(R.string.button_tapped),
                            getResources().getString(R.string.homescreen_wearable),
                            getResources().getString(R.string.button_wearable_lights_horn),
                            getResources().getString(R.string.lights_horn_analytics),
                            getResources().getString(R.string.homescreen_wearable_lights_horn_lights_horn_wearable),
                            null, null, null);
                } else {
                    Toast.makeText(this, Util.getStringFromId(this, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (operationSelected.equalsIgnoreCase(Util.getStringFromId(this, R.string.my_car_finder))) {
            // Same checks; opens VehicleLocatorActivity.
            if(isFeatureSubscribed(Util.getStringFromId(this, R.string.my_car_finder))) {
                int modelYear = Integer.valueOf(TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear());
                if (modelYear >= 2018 && TorneVioApplication.getTorneVioController().getCustomer_enrolled() != null &&
                        TorneVioApplication.getTorneVioController().getCustomer_enrolled().equalsIgnoreCase("Y")) {
                    Intent intent = new Intent(HomeScreenActivity.this, VehicleLocatorActivity.class);
                    startActivity(intent);

                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                            getResources().getString(R.string.vehicle_locator_wearable),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.none),
                            getResources().getString(R.string.en),
                            getResources().getString(R.string.wearable),
                            TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                            getResources().getString(R.string.unplugged));

                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                            getResources().getString(R.string.button_tapped),
                            getResources().getString(R.string.homescreen_wearable),
                            getResources().getString(R.string.button_wearable_vehicle_locator),
                            getResources().getString(R.string.vehicle_locator_analytics),
                            getResources().getString(R.string.homescreen_wearable_vehicle_locator_vehicle_locator_wearable),
                            null, null, null);
                } else {
                    Toast.makeText(this, Util.getStringFromId(this, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (operationSelected.equalsIgnoreCase(Util.getStringFromId(this, R.string.history))) {
            // Same checks; opens HistoryActivity.
            if(isFeatureSubscribed(Util.getStringFromId(this, R.string.history))) {
                int modelYear = Integer.valueOf(TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear());
                if (modelYear >= 2018 && TorneVioApplication.getTorneVioController().getCustomer_enrolled() != null &&
                        TorneVioApplication.getTorneVioController().getCustomer_enrolled().equalsIgnoreCase("Y")) {
                    Intent intent = new Intent(this, HistoryActivity.class);
                    startActivity(intent);

                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION,
                            getResources().getString(R.string.history_wearable),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.homescreen),
                            getResources().getString(R.string.none),
                            getResources().getString(R.string.en),
                            getResources().getString(R.string.wearable),
                            TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                            getResources().getString(R.string.unplugged));
                    TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                            getResources().getString(R.string.button_tapped),
                            getResources().getString(R.string.homescreen_wearable),
                            getResources().getString(R.string.button_wearable_history),
                            getResources().getString(R.string.history_analytics),
                            getResources().getString(R.string.homescreen_wearable_history_history_wearable),
                            null, null, null);
                } else {
                    Toast.makeText(this, Util.getStringFromId(this, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //Check for Subscribed Feature
    private boolean isFeatureSubscribed(String featureName) {
        boolean isSubscribed = false;
        // Membership uses an exact, case-sensitive match between the localized name passed in and
        // the controller's list of subscribed watch features.
        ArrayList<String> customerServiceList = TorneVioApplication.getTorneVioController().getSubscribedWatchFeatures();
        if (customerServiceList.contains(featureName)) {
            isSubscribed = true;
            return isSubscribed;
        } else {
            // A miss shows the not-subscribed toast here before returning false, so callers show
            // no toast of their own for that case.
            Toast.makeText(this, Util.getStringFromId(this, R.string.feature_not_subscribed), Toast.LENGTH_SHORT).show();
        }

        return isSubscribed;
    }

     /**
     * This method is used to update the bar associated with the Estimated Charge.
     * @param value
     */


    private void animateCircularProgressBar(float value) {
        // Animates from the current progress to the given value, with 1000 as the animation
        // argument. onResume passes the parsed charge percentage.
        circularProgressBar.setProgressWithAnimation(value, 1000);
    }

    /**
     * This method initializes the circular progress bar.
     */
    private void initCircularProgressBar() {
        // Sets progress to zero and uses circular_bar_bg for both the ring and its background
        // track, so a zero reading shows only that one color.
        circularProgressBar.setProgress(0f);
        circularProgressBar.setColor(ContextCompat.getColor(this, R.color.circular_bar_bg));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(this, R.color.circular_bar_bg));
        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.default_stroke_width));
        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.default_background_stroke_width));
    }

}
