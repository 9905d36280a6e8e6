/*
 * Shows a settings screen where the user picks distance, temperature and weight units from three
 * spinners and saves them with the host activity's Done button. onCreateView finds the views,
 * picks default positions from the stored country, lets stored unit labels override those
 * defaults, and then applies the selections. Each spinner listener stores the chosen label and
 * marks the screen as changed. On Done the labels are written to secure preferences and passed as
 * one comma-joined string to the application object. Each active home-screen widget then gets a
 * refresh broadcast before the screen closes. validateStatus runs on create and after saving,
 * shows each pending command-result alert once, and then clears its flag.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Must be hosted by SettingsActivity, because onAttach and onCreateView both cast the host to it.
 * The Done view is looked up in the host's layout, not in this fragment's inflated view.
 */
public class UnitsOfMeasurementFragment extends Fragment implements View.OnClickListener {
    /**
     * Returned by getLogTag and never reassigned here.
     */
    private static String logTag = "UnitsOfMeasurementFragment";

    /**
     * Option order is the index contract: spinner positions, the country defaults (0 for United
     * States, 1 for Canada) and the listeners' lookups all index these arrays, so reordering
     * changes what a position means. The labels themselves are the values saved to preferences and
     * matched case-insensitively on the next visit.
     */
    public String[] distanceOptions = new String[]{"Miles", "Kilometers"};
    public String[] temperatureOptions = new String[]{"Fahrenheit", "Celsius"};
    public String[] weightOptions = new String[]{"Pounds", "Kilograms"};

    public TextView distanceTitle, temperatureTitle, weightTitle;

    private Spinner mDistanceSpinner, mTemperatureSpinner, weightSpinner;
    /**
     * Each starts at 0, the first option. onCreateView may move them to 1 from the country, and
     * populateSpinner may override them from stored units, before setSelection applies them.
     */
    private int distanceSpinnerPosition = 0, tempratureSpinnerPosition = 0, weightSpinnerPosition = 0;
    private TextView mDoneText;

    public LinearLayout distanceLayout, weightLayout, temperatureLayout;

    private SecurePreferences preferences;
    /**
     * Set by any spinner selection; Done only saves, notifies and broadcasts when it is true.
     */
    public boolean unitsChanged = false;
    /**
     * Hold the selected option labels, not indexes, for temperature, distance and weight in that
     * order; each stays null until its spinner reports a selection.
     */
    private String pos, posDist, weightSelectedPosition;
    private SettingsActivity mSettingsActivity;
    private int countlang = 0;
    /**
     * Static, so it lives for the whole process and is shared by every instance of this fragment.
     * It maps each widget action to the receiver first registered for it, which lets
     * registerWidgetReceiver skip actions already registered.
     */
    private static final Map<String, BroadcastReceiver> widgetReceivers = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host is any other activity; the reference is kept for
        // fonts, toasts, alerts and receiver registration.
        mSettingsActivity = (SettingsActivity) context;

        // Font scale is adjusted from the current configuration before any view is created.
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout from XML and return the root View
        View rootView = inflater.inflate(R.layout.units_of_measurement_fragment, container, false);

        distanceTitle = (TextView) rootView.findViewById(R.id.distance_title);
        temperatureTitle = (TextView) rootView.findViewById(R.id.temprature_title);
        weightTitle = (TextView) rootView.findViewById(R.id.weight_title);

        mDistanceSpinner = (Spinner) rootView.findViewById(R.id.distance_spinner);
        mTemperatureSpinner = (Spinner) rootView.findViewById(R.id.temperature_spinner);
        weightSpinner = (Spinner) rootView.findViewById(R.id.weight_spinner);

        // Must be fetched before the country read below and before populateSpinner and
        // validateStatus, which all read it.
        preferences = SecurePreferences.getInstance(getActivity());

        // Registering this fragment as Done's click listener replaces any listener set on that
        // view earlier, so each new instance takes over the button.
        mDoneText = (TextView) ((BaseActivity) getActivity()).findViewById(R.id.done);
        mDoneText.setOnClickListener(this);

        distanceLayout = (LinearLayout) rootView.findViewById(R.id.lin_distance);
        weightLayout = (LinearLayout) rootView.findViewById(R.id.lin_weight);
        temperatureLayout = (LinearLayout) rootView.findViewById(R.id.lin_temperature);

        // Needs the titles, spinners and row layouts found above.
        setScale();
        String country = preferences.getString(Utils.COUNTRY);

        // United States gives index 0 everywhere (Miles, Fahrenheit, Pounds), and Canada gives
        // index 1 (Kilometers, Celsius, Kilograms). Any other country keeps the 0 defaults.
        // populateSpinner then replaces any of these with a stored unit that matches an option.
        if (country.equalsIgnoreCase("United States")) {
            distanceSpinnerPosition = 0;
            tempratureSpinnerPosition = 0;
            weightSpinnerPosition=0;
        } else if (country.equalsIgnoreCase("Canada")) {
            distanceSpinnerPosition = 1;
            tempratureSpinnerPosition = 1;
            weightSpinnerPosition=1;
        }
        // Listeners are attached before setSelection so that the initial selection is reported
        // too. A Spinner calls onItemSelected once after layout, which fills pos and sets
        // unitsChanged even if the user touches nothing.
        mTemperatureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                unitsChanged = true;
                // The position indexes temperatureOptions, so the stored value is a label; for
                // example, position 1 stores Celsius.
                setPos(UnitsOfMeasurementFragment.this, temperatureOptions[pos]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        mDistanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                unitsChanged = true;
                // For example, position 0 stores Miles and position 1 stores Kilometers.
                setPosDist(UnitsOfMeasurementFragment.this, distanceOptions[pos]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        weightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                unitsChanged = true;
                // The weight label is picked the same way, e.g. position 1 stores Kilograms.
                setWeightSelectedPosition(UnitsOfMeasurementFragment.this, weightOptions[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ((SettingsActivity) getActivity()).initAppBar(true, false, false, true, false, false);
        ((SettingsActivity) getActivity()).setTitle(getString(R.string.units_of_measurement_title));

        setFont();
        // Must run before the setSelection calls, since it can change all three positions and
        // installs the adapters those selections refer to.
        populateSpinner();

        // Example: with country Canada and a stored distance unit of miles, the country sets
        // position 1, populateSpinner matches miles to index 0, and Miles is shown.
        mDistanceSpinner.setSelection(distanceSpinnerPosition);
        mTemperatureSpinner.setSelection(tempratureSpinnerPosition);
        weightSpinner.setSelection(weightSpinnerPosition);

        // Shows any command-result alerts that are pending when the screen opens.
        validateStatus();
        return rootView;
    }

    /**
     * Builds one custom adapter per spinner from its option array. When a unit is stored, it scans
     * that array case-insensitively and moves the spinner's position to the first match. A stored
     * value that matches no option leaves the earlier country-based position unchanged.
     */
    private void populateSpinner() {
        String[] mDistanceUnits = distanceOptions;
        CustomAdapter customAdapter = new CustomAdapter(getContext(), mDistanceUnits);
        // Width and vertical offset are in pixels and are the same for all three dropdowns.
        mDistanceSpinner.setDropDownWidth(1200);
        mDistanceSpinner.setDropDownVerticalOffset(160);

        // Null means no unit has been saved yet, so the country default stands.
        if (preferences.getString(Utils.DISTANCE_UNIT) != null) {
            for (int i = 0; i < distanceOptions.length; i++) {
                if (distanceOptions[i].equalsIgnoreCase(preferences.getString(Utils.DISTANCE_UNIT))) {
                    distanceSpinnerPosition = i;
                    break;
                }
            }
        }

        // The adapter is set after the position is found; the selection itself is applied later in
        // onCreateView.
        mDistanceSpinner.setAdapter(customAdapter);


        String[] mTempratureUnits = temperatureOptions;
        CustomAdapter customAdapter1 = new CustomAdapter(getContext(), mTempratureUnits);
        mTemperatureSpinner.setDropDownWidth(1200);
        mTemperatureSpinner.setDropDownVerticalOffset(160);
        // Same lookup as distance, against the temperature labels.
        if (preferences.getString(Utils.TEMPRATURE_UNITS) != null) {
            for (int i = 0; i < temperatureOptions.length; i++) {
                if (temperatureOptions[i].equalsIgnoreCase(preferences.getString(Utils.TEMPRATURE_UNITS))) {
                    tempratureSpinnerPosition = i;
                    break;
                }
            }
        }
        mTemperatureSpinner.setAdapter(customAdapter1);

        String[] mWeightUnits = weightOptions;
        CustomAdapter customAdapter2 = new CustomAdapter(getContext(), mWeightUnits);
        weightSpinner.setDropDownWidth(1200);
        weightSpinner.setDropDownVerticalOffset(160);
        // Same lookup again, against the weight labels.
        if (preferences.getString(Utils.WEIGHT_UNITS) != null){
            for (int i=0;i<weightOptions.length;i++){
                if (weightOptions[i].equalsIgnoreCase(preferences.getString(Utils.WEIGHT_UNITS))){
                    weightSpinnerPosition=i;
                    break;
                }
            }
        }
        weightSpinner.setAdapter(customAdapter2);

    }

    /**
     * The titles get the regular face loaded from the app's assets and Done gets the bold face.
     * Both faces are loaded again on every call.
     */
    private void setFont() {
        Typeface robotoLight = Typeface.createFromAsset(mSettingsActivity.getAssets(),
                "fonts/nissanproreg-webfont.ttf");

        Typeface doneTextBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nissanprobold-webfont.ttf");

        distanceTitle.setTypeface(robotoLight);
        temperatureTitle.setTypeface(robotoLight);
        weightTitle.setTypeface(robotoLight);
        mDoneText.setTypeface(doneTextBold);
    }

    private void setScale() {

        // xdpi is truncated to int before the inclusive check, so any value from 250.0 up to
        // 300.99 passes. For example, 268.4 becomes 268 and the block runs, while 249.9 becomes
        // 249 and it does not. Outside the range the XML padding and margins stay as they are.
        int dens = (int) getResources().getDisplayMetrics().xdpi;
        if (dens >= 250 && dens <= 300) {
            // setPadding takes pixels, so these values do not scale with density; titles and
            // spinners get the same top padding.
            distanceTitle.setPadding(0, 73, 10, 0);
            mDistanceSpinner.setPadding(80, 73, 10, 0);

            // The cast requires the row's parent to be a LinearLayout. A negative top margin pulls
            // the row upward: -50 for distance and -20 for temperature and weight.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) distanceLayout.getLayoutParams();
            layoutParams.setMargins(0, -50, 0, 0);
            distanceLayout.setLayoutParams(layoutParams);

            temperatureTitle.setPadding(0, 73, 10, 0);
            mTemperatureSpinner.setPadding(80, 73, 10, 0);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) temperatureLayout.getLayoutParams();
            layoutParams1.setMargins(0, -20, 0, 0);
            temperatureLayout.setLayoutParams(layoutParams1);

            weightTitle.setPadding(0, 73, 10, 0);
            weightSpinner.setPadding(80, 73, 10, 0);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) weightLayout.getLayoutParams();
            layoutParams2.setMargins(0, -20, 0, 0);
            weightLayout.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Only the Done view is handled. With changes it saves, notifies, refreshes widgets, shows
     * pending alerts and closes through onBackPressed. Without changes it just clears the global
     * flag and makes Done unclickable.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.done:

                if(unitsChanged) {
                    Utils.isSettingsChanged = true;
                    // Stored values are labels such as Celsius, which populateSpinner matches on
                    // the next visit to restore the selection.
                    preferences.put(Utils.TEMPRATURE_UNITS, pos);
                    preferences.put(Utils.DISTANCE_UNIT, posDist);
                    preferences.put(Utils.WEIGHT_UNITS,weightSelectedPosition);

                    mDoneText.setClickable(true);
                    Toast.makeText(mSettingsActivity, "Data Saved", Toast.LENGTH_SHORT).show();


                    // Built from the stored country followed by the temperature, distance and
                    // weight labels in that order, comma-joined, e.g.
                    // Canada,Celsius,Kilometers,Kilograms.
                    StringBuilder stringBuilder = new StringBuilder(preferences.getString(Utils.COUNTRY)).append(",").append(pos).append(",")
                            .append(posDist).append(",").append(weightSelectedPosition);
                    ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWearOnCountryChanged(WearableServiceUtils.REQUEST_COUNTRY_CHANGE_PATH,
                            stringBuilder.toString());
                    // Widgets are refreshed only after the new units are in preferences.
                    UpdateAppWidgets();

                    // Shows alerts for any commands that finished while the screen was open,
                    // before it closes.
                    validateStatus();


                    ((SettingsActivity) getActivity()).onBackPressed();
                } else {
                    // The Done view stays in the host layout, so it remains unclickable there
                    // until a later save sets it clickable again.
                    Utils.isSettingsChanged = false;
                    mDoneText.setClickable(false);
                }
                break;
        }
    }


    private void UpdateAppWidgets() {

        // Each active widget gets a receiver registered once for its own action, not exported,
        // on the application context, so it outlives this screen and the broadcast still finds it
        // after Done closes the screen. A broadcast carrying IS_APP_LOGGED = true is then sent so
        // the widget redraws.
        // Only the three-button and four-button checks pass an explicit false default.
        if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE, false)) {
            // A new receiver instance is made on every save, but only the first one registered for
            // an action is kept. Later instances are dropped, and the first receiver handles this
            // broadcast.
            ThreeButtonWidget appthreeButtonWidget = new ThreeButtonWidget();
            registerWidgetReceiver(Utils.APP3WIDGET_LISTENER, appthreeButtonWidget);
            Intent widgetupdate = new Intent(Utils.APP3WIDGET_LISTENER);
            Bundle widgetBundle = new Bundle();
            widgetBundle.putBoolean(Utils.IS_APP_LOGGED, true);
            widgetupdate.putExtras(widgetBundle);
            mSettingsActivity.sendBroadcast(widgetupdate);
        }

        // The single-button widgets follow the same register-then-broadcast steps, each with its
        // own action constant.
        if (preferences.getBoolean(Utils.IS_SINGLE_BATTERY_WIDGET_ACTIVE)) {
            BatteryPercentage appsinglewidget = new BatteryPercentage();
            registerWidgetReceiver(Utils.SINGLE_BATTERY_WIDGET_LISTENER, appsinglewidget);
            Intent widgetupdate = new Intent(Utils.SINGLE_BATTERY_WIDGET_LISTENER);
            Bundle widgetBundle = new Bundle();
            widgetBundle.putBoolean(Utils.IS_APP_LOGGED, true);
            widgetupdate.putExtras(widgetBundle);
            mSettingsActivity.sendBroadcast(widgetupdate);
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
            ClimateON appsinglewidgetClimate = new ClimateON();
            registerWidgetReceiver(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE, appsinglewidgetClimate);
            Intent widgetupdate = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
            Bundle widgetBundle = new Bundle();
            widgetBundle.putBoolean(Utils.IS_APP_LOGGED, true);
            widgetupdate.putExtras(widgetBundle);
            mSettingsActivity.sendBroadcast(widgetupdate);
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_DOORLOCK_WIDGET_ACTIVE)) {
            DoorLock appsinglewidgetDoor = new DoorLock();
            registerWidgetReceiver(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK, appsinglewidgetDoor);
            Intent widgetupdate = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
            Bundle widgetBundle = new Bundle();
            widgetBundle.putBoolean(Utils.IS_APP_LOGGED, true);
            widgetupdate.putExtras(widgetBundle);
            mSettingsActivity.sendBroadcast(widgetupdate);
        }

        if (preferences.getBoolean(Utils.IS_SINGLE_MYCARFINDER_WIDGET_ACTIVE)) {
            MycarFinder appsinglewidgetFinder = new MycarFinder();
            registerWidgetReceiver(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER, appsinglewidgetFinder);
            Intent widgetupdate = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
            Bundle widgetBundle = new Bundle();
            widgetBundle.putBoolean(Utils.IS_APP_LOGGED, true);
            widgetupdate.putExtras(widgetBundle);
            mSettingsActivity.sendBroadcast(widgetupdate);
        }


        // The four-button check is last, and this branch sends its broadcast through getActivity()
        // instead of mSettingsActivity.
        if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE, false)) {
            FourButtonWidget appFourButtonWidget = new FourButtonWidget();
            registerWidgetReceiver(Utils.APP4WIDGET_LISTENER, appFourButtonWidget);
            Intent widgetupdate = new Intent(Utils.APP4WIDGET_LISTENER);
            Bundle widgetBundle = new Bundle();
            widgetBundle.putBoolean(Utils.IS_APP_LOGGED, true);
            widgetupdate.putExtras(widgetBundle);
            getActivity().sendBroadcast(widgetupdate);
        }
    }

    /**
     * Registers a receiver for an action at most once per process. A repeat call with the same
     * action does nothing, even when it passes a new receiver. Nothing in this class unregisters
     * receivers or removes entries from the map.
     */
    private void registerWidgetReceiver(String action, BroadcastReceiver receiver) {
        if (!widgetReceivers.containsKey(action)) {
            mSettingsActivity.getApplicationContext().registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            // Put only after registerReceiver returns, so if registration throws, the action stays
            // absent and a later call tries again.
            widgetReceivers.put(action, receiver);
        }
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * These static accessors take the fragment explicitly; the spinner listeners call the setters
     * with the enclosing instance.
     */
    public static String getPos(UnitsOfMeasurementFragment fragment) {
        return fragment.pos;
    }

    /**
     * Returns the value just stored; the other two setters do the same.
     */
    public static String setPos(UnitsOfMeasurementFragment fragment, String pos) {
        fragment.pos = pos;
        return fragment.pos;
    }

    public static String getPosDist(UnitsOfMeasurementFragment fragment) {
        return fragment.posDist;
    }

    public static String setPosDist(UnitsOfMeasurementFragment fragment, String posDist) {
        fragment.posDist = posDist;
        return fragment.posDist;
    }

    public static String getWeightSelectedPosition(UnitsOfMeasurementFragment fragment) {
        return fragment.weightSelectedPosition;
    }

    public static String setWeightSelectedPosition(UnitsOfMeasurementFragment fragment, String weightSelectedPosition) {
        fragment.weightSelectedPosition = weightSelectedPosition;
        return fragment.weightSelectedPosition;
    }

    /**
     * Each block checks one status key. A case-insensitive SUCCESS means that event is pending, so
     * its alert is shown and the key is overwritten with failure, which keeps the alert from
     * showing again. For keys ending in _FAILED, SUCCESS marks a pending failure alert. Several
     * pending keys show several alerts, in the order written here.
     */
    private void validateStatus() {
        // The null check keeps equalsIgnoreCase from being called on a key that was never set.
        if (preferences.getString("DOORLOCK_STATUS") != null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS") != null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }
        //Lights
        if (preferences.getString("LIGHTS_STATUS") != null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }
        //Lights Failure
        if (preferences.getString("LIGHTS_STATUS_FAILED") != null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }
        //Horn and Light
        if (preferences.getString("HORNLIGHTS_STATUS") != null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }
        //Horn and Light Failure
        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS") != null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        //CLIMATEOFF
        if (preferences.getString("CLIMATEOFF_STATUS") != null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }
        //Charging
        if (preferences.getString("CHARGING_STATUS") != null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }
        if (preferences.getString("CHARGING_STATUS_FAILED") != null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }

        /*-----------------------Curfew alert status---------------*/


        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // The alert name comes from a companion key. If that key is absent, string
            // concatenation inserts the text null, e.g. The Curfew Alert null was successfully
            // activated on your vehicle.
            String message = "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            String message = "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            // Failure messages read their names from separate _NAME_FAILED keys, not from the
            // success name keys.
            String message = "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            String message = "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }
        /*-----------------------speed alert status---------------*/


        if (preferences.getString("SPEED_ENABLE_STATUS") != null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Speed alerts follow the curfew pattern: a name from a companion key, with the status
            // reset to failure after display.
            String message = "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS") != null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            String message = "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            String message = "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            String message = "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

        /*-----------------------Boundary alert status---------------*/


        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Boundary alerts use the same four keys and the same message shapes as curfew and
            // speed.
            String message = "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            String message = "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            String message = "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            String message = "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your " + "vehicle" + ".";
            AppUtils.showCommonAlertStatus(mSettingsActivity, message);
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        /*------------------------------Valet-----------------------*/

        if (preferences.getString("VALET_ENABLE_STATUS") != null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Valet alerts use fixed string resources instead of a stored name.
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS") != null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mSettingsActivity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }
}
