/*
 * Lets the user name a circular drive zone, set its radius with a stepped seek bar, choose entry
 * or exit alerting and the in-vehicle warning, then save it. onCreateView reads the point, the
 * address and, for an edit, the zone's stored settings from the arguments and fills the views. On
 * Save, onClick checks the name and builds the body with prepareDriveZoneJson. It then hands the
 * body to a task owned by the BoundaryAlertFragment found by tag and pops back at once; that list
 * fragment runs the request and handles its result. The radius field is kept in step with the seek
 * bar through onProgressChanged.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DemoProgressDilalog;
import com.ralrovex.android.nissan.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names a circular drive zone around the point in its arguments and sets its radius, entry or
 * exit alert and in-vehicle warning. With "geoUpdate" false it creates the zone (the point comes
 * from BoundaryAlertMapFragment); with true it updates the zone "geoServiceReqId". The request is
 * run by the BoundaryAlertFragment in the back stack, which this screen then returns to.
 */
public class BoundaryAlertGeofenceFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The radius moves in quarter steps of the distance unit, from 0.25 up to 10.
     */
    private static final double RADIUS_STEP = 0.25;
    /**
     * Seek bar positions 0 to 39 map to a radius of (progress + 1) * RADIUS_STEP, that is 0.25 to
     * 10.00.
     */
    private static final int RADIUS_STEPS = 40;

    private BaseActivity mSettingsActivity;
    private SecurePreferences preferences;
    private EditText mNameEditText;
    private TextView mAddressTextView, mRadiusTextView, mDoneButton;
    private SeekBar mRadiusSeekBar;
    private RadioButton mEntryRadio, mExitRadio;
    private SwitchCompat mInVehicleSwitch;
    /**
     * True when editing an existing zone; it selects the update task and decides how many
     * back-stack entries returnToBoundaryAlerts pops.
     */
    private boolean isUpdate;
    /**
     * Written into the schedule's "enable" field. Only an edit changes it, from the "enable"
     * argument; nothing on this screen toggles it.
     */
    private boolean isEnabled = true;
    /**
     * The radius is in the current distance unit and starts at one step for a new zone.
     */
    private double latitude, longitude, radius = RADIUS_STEP;
    private String street, city, state, addressLine2, country, postalCode, subRegion;
    private String serviceRequestId;
    private String distanceUnit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSettingsActivity = (BaseActivity) getActivity();
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.boundary_alert_geofence_fragment, container, false);
        mSettingsActivity = (BaseActivity) getActivity();
        mSettingsActivity.initAppBar(true, false, false, true, false, false);
        mSettingsActivity.setTitle(getString(R.string.boundary_alert_title));
        preferences = SecurePreferences.getInstance(getContext());
        distanceUnit = preferences.getString(Utils.DISTANCE_UNIT);
        if (distanceUnit == null) {
            distanceUnit = Utils.MILES_UNIT;
            // Same default as the speed alert screen: miles, or kilometres for a Canadian account
            // while Utils.isSettingsChanged is false.
            if (preferences.getString(Utils.COUNTRY) != null && preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada") && !Utils.isSettingsChanged) {
                distanceUnit = Utils.KILOMETER_UNIT;
            }
        }

        mDoneButton = (TextView) mSettingsActivity.findViewById(R.id.done);
        mDoneButton.setText(getString(R.string.save));
        mDoneButton.setOnClickListener(this);

        mNameEditText = (EditText) rootView.findViewById(R.id.geofence_name);
        mAddressTextView = (TextView) rootView.findViewById(R.id.geofence_address);
        mRadiusTextView = (TextView) rootView.findViewById(R.id.geofence_radius_value);
        mRadiusSeekBar = (SeekBar) rootView.findViewById(R.id.geofence_radius);
        mEntryRadio = (RadioButton) rootView.findViewById(R.id.geofence_entry);
        mExitRadio = (RadioButton) rootView.findViewById(R.id.geofence_exit);
        mInVehicleSwitch = (SwitchCompat) rootView.findViewById(R.id.geofence_in_vehicle_switch);

        Bundle args = getArguments();
        // The arguments must be present, since every location and address field is read from them;
        // missing strings default to "".
        isUpdate = args.getBoolean("geoUpdate", false);
        latitude = args.getDouble("geoLat");
        longitude = args.getDouble("geoLan");
        street = args.getString("geoStreet", "");
        city = args.getString("geoCity", "");
        state = args.getString("geoState", "");
        addressLine2 = args.getString("geoAddressLine2", "");
        country = args.getString("geoCountry", "");
        postalCode = args.getString("geoPostalCode", "");
        subRegion = args.getString("geoSubRegion", "");

        if (isUpdate) {
            mNameEditText.setText(args.getString("geoName", ""));
            // A missing radius falls back to one step; a stored value is snapped to the seek bar
            // below.
            radius = args.getDouble("geoRadius", RADIUS_STEP);
            isEnabled = args.getBoolean("enable", true);
            mInVehicleSwitch.setChecked(args.getBoolean("geoInVehicle", false));
            serviceRequestId = args.getString("geoServiceReqId");
            // The comparison is called on the constant, so a missing alert type selects entry.
            if ("ON_EXIT".equalsIgnoreCase(args.getString("geoAlertType"))) {
                mExitRadio.setChecked(true);
            } else {
                mEntryRadio.setChecked(true);
            }
        } else {
            // A new zone's name is filled in from the "placeName" argument.
            mNameEditText.setText(args.getString("placeName", ""));
            mEntryRadio.setChecked(true);
        }

        StringBuilder address = new StringBuilder();
        // Null or empty parts are skipped so no stray separators appear; for example street "A",
        // city "", state "B" and postal code "C" give "A, B, C".
        for (String part : new String[]{street, city, state, postalCode}) {
            if (part != null && !part.isEmpty()) {
                if (address.length() > 0) {
                    address.append(", ");
                }
                address.append(part);
            }
        }
        mAddressTextView.setText(address.toString());

        mRadiusSeekBar.setMax(RADIUS_STEPS - 1);
        // The listener is set before setProgress so that moving the bar to the stored step also
        // rewrites the radius.
        mRadiusSeekBar.setOnSeekBarChangeListener(this);
        // Example: a stored radius of 1.6 gives round(6.4) - 1 = 5, so the bar moves to 5 and the
        // radius becomes (5 + 1) * 0.25 = 1.5. A radius of 15 gives 59, clamped to 39, which is
        // 10.00. If the bar already sits at the computed position, no change callback fires and
        // the radius keeps the value that was passed in.
        int step = (int) Math.round(radius / RADIUS_STEP) - 1;
        mRadiusSeekBar.setProgress(Math.max(0, Math.min(RADIUS_STEPS - 1, step)));
        showRadius();
        return rootView;
    }

    private void showRadius() {
        // Locale.US keeps a dot as the decimal separator; for example 1.5 shows as "1.50" followed
        // by the stored unit text.
        mRadiusTextView.setText(String.format(Locale.US, "%.2f", radius) + " " + distanceUnit);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Called both for user drags and for setProgress in onCreateView; fromUser is ignored, so
        // every change updates the radius.
        radius = (progress + 1) * RADIUS_STEP;
        showRadius();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                String name = mNameEditText.getText().toString().trim();
                if (name.isEmpty()) {
                    AppUtils.showCommonAlert(mSettingsActivity, "Please enter a name for the boundary");
                } else if (AppConstants.isDemoMode) {
                    DemoProgressDilalog.showProgressForDemo(mSettingsActivity, "Saving Changes...");
                    // In demo mode nothing is sent, but the screen still closes as it does after a
                    // real save.
                    returnToBoundaryAlerts();
                } else if (!AppUtils.isOnline(mSettingsActivity)) {
                    AppUtils.showAPIError(mSettingsActivity, getString(R.string.no_network_connection));
                } else {
                    try {
                        JSONObject json = prepareDriveZoneJson(name);
                        // The list fragment is found by the tag SettingsActivity gives it. The
                        // task is an inner class of that fragment, so it keeps running after this
                        // screen is popped.
                        BoundaryAlertFragment boundaryAlertFragment = (BoundaryAlertFragment) getFragmentManager().findFragmentByTag("BoundaryAlertFragment");
                        if (isUpdate) {
                            boundaryAlertFragment.new UpdateDriveZoneTask(mSettingsActivity, json, serviceRequestId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            boundaryAlertFragment.new CreateDriveZoneTask(mSettingsActivity, json).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        // The screen pops right after the task starts, without waiting for the
                        // server.
                        returnToBoundaryAlerts();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new zone sits on top of the map screen, so two entries are popped; an edited one sits
     * directly on the list.
     */
    private void returnToBoundaryAlerts() {
        FragmentManager fragmentManager = getFragmentManager();
        // The first pop removes this screen; for a new zone the second pop also removes the map
        // screen beneath it.
        fragmentManager.popBackStack();
        if (!isUpdate) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * The body has the shape of one listed drive zone: a circle with its center and radius, the
     * alert type, the in-vehicle warning and one schedule carrying the name.
     */
    private JSONObject prepareDriveZoneJson(String name) throws JSONException {
        JSONObject coordinate = new JSONObject();
        coordinate.put("latitude", latitude);
        coordinate.put("longitude", longitude);

        JSONObject address = new JSONObject();
        address.put("street", street);
        address.put("addressLine2", addressLine2);
        address.put("city", city);
        address.put("subRegion", subRegion);
        address.put("state", state);
        address.put("postalCode", postalCode);
        address.put("country", country);

        JSONObject center = new JSONObject();
        center.put("coordinate", coordinate);
        center.put("address", address);

        JSONObject radiusJson = new JSONObject();
        // The value is the snapped radius in the screen's unit; the unit field is "KM" for
        // kilometres and "MILE" otherwise.
        radiusJson.put("value", radius);
        radiusJson.put("unit", distanceUnit.equalsIgnoreCase(Utils.KILOMETER_UNIT) ? "KM" : "MILE");

        JSONObject circle = new JSONObject();
        circle.put("center", center);
        circle.put("radius", radiusJson);

        // Every save, including an edit, stamps the current GMT time as the schedule start.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        JSONObject schedule = new JSONObject();
        schedule.put("name", name);
        schedule.put("enable", isEnabled);
        schedule.put("startDateTime", format.format(new Date()));
        JSONArray schedules = new JSONArray();
        schedules.put(schedule);

        JSONObject json = new JSONObject();
        json.put("pin", "1234");
        json.put("type", "CIRCULAR");
        json.put("serviceType", "GEOFENCE");
        // The exit radio decides the alert type; in every other case the zone is sent as entry.
        json.put("alertType", mExitRadio.isChecked() ? "ON_EXIT" : "ON_ENTRY");
        json.put("inVehicleWarning", mInVehicleSwitch.isChecked());
        json.put("circle", circle);
        json.put("schedules", schedules);
        return json;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared when the view is destroyed; the save tasks were already given the activity when
        // they were built.
        mSettingsActivity = null;
    }
}
