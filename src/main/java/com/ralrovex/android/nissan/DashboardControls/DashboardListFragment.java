/*
 * Lists vehicle controls with icons and, on a tap, asks the hosting DashboardControlActivity to
 * open the screen for that control. It gates each tap on the subscription list held by the
 * application. If that list is empty, every row opens. If it is non-empty, a row opens only when
 * the list has one of that row's entries; otherwise an expiry error is shown. onAttach must run
 * before onCreateView because the host is cast and stored there. onCreateView must run before taps
 * because it loads the subscription list.
 */
package com.ralrovex.android.nissan.DashboardControls;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.UserSegmentation.NavigationDrawerAdapter;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;
import java.util.Set;

/**
 * Lists the vehicle controls and opens the screen of the selected control.
 */


public class DashboardListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView mDashboardControlList;
    private DashboardControlActivity mDashboardControlActivity;
    private TextView mTitle;
    private BaseActivity mBaseActivity;
    /**
     * Key set of the application's expiry map, taken when the view is created.
     */
    public Set expiryKeys;
    public String[] controlNames;
    /**
     * Refers to the shared Utils array rather than holding its own.
     */
    public String[] carControlSubscriptions;
    public AnalyticsData analytics = new AnalyticsData(getActivity());

    /**
     * Starts empty so the size checks in onItemClick work even when the application has no list.
     * Empty means every control opens without a subscription check.
     */
    private ArrayList<String> subscribedList = new ArrayList<>();

    // This interface connects with dashboard control activity to communicate

    public interface OnFragmentInteractionListener {
        /**
         * Receives the title string of the control the user picked.
         */
        void onFragmentInteraction(String title);
    }
    //Icons of the list items, in list order
    public int[] controlIcons = {R.drawable.doors, R.drawable.lights, R.drawable.horn_lights, R.drawable.valet_alert, R.drawable.speed_alert, R.drawable.curfew_alert_grey, R.drawable.boundary_alert};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        mDashboardControlActivity = (DashboardControlActivity) context;
        // Runs on attach, so the font scale is set before onCreateView inflates the list.
        mDashboardControlActivity.adjustFontScale(context.getResources().getConfiguration());

    }

    //Initializing  and inflating fragment view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dashboard_list_fragment, container, false);
        ((DashboardControlActivity) getActivity()).initAppBar(true, false, false, false, false, false, true);
        ((DashboardControlActivity) getActivity()).setTitle(getString(R.string.vehicle_control_title));

        mDashboardControlList = (ListView) v.findViewById(R.id.dashboardlist);

        // Row positions follow this array's order, and onItemClick's switch depends on that order.
        controlNames = getResources().getStringArray(R.array.car_controls_array);
        NavigationDrawerAdapter customAdapter =
                new NavigationDrawerAdapter(getActivity(), controlNames, controlIcons);
        mDashboardControlList.setAdapter(customAdapter);
        mDashboardControlList.setOnItemClickListener(this);
        // Also stores the host activity in mBaseActivity inside the same expression, which the
        // next lines use to reach the application.
        expiryKeys = ((TorneVioApplication) (mBaseActivity = (DashboardControlActivity) getActivity()).getApplicationContext()).getExpiryMap().keySet();
        carControlSubscriptions = Utils.carControlsubscriptionList;
        // The default empty list is kept when the application returns null, so taps then open
        // every control.
        if (((TorneVioApplication) (mBaseActivity).getApplicationContext()).getSubscribedList() != null) {
            subscribedList = ((TorneVioApplication) (mBaseActivity).getApplicationContext()).getSubscribedList();
        }
        return v;
    }

    //List item click action
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 6 match no case and do nothing.
        switch (position) {
            case 0:
                // Example: with the list holding only "SPEED ALERTS", tapping this row shows the
                // widget_expiry error, while tapping row 4 opens the speed alert screen.
                if (subscribedList.size() > 0) {
                    if (subscribedList.contains("DOOR UNLOCK") || subscribedList.contains("DOOR LOCK")) {
                        mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_lock));
                    } else {
                        AppUtils.showAPIError(mDashboardControlActivity, mDashboardControlActivity.getString(R.string.widget_expiry));
                    }

                    // In this row the tap is tracked whenever the list is non-empty, even when the
                    // error is shown. Rows 1 and 2 track only when the screen opens.
                    analytics.actionTrack(getString(R.string.vehicle_control), getString(R.string.button_vc_doorlocks) + getString(R.string.doorlocks_bracket), getString(R.string.doorlocks_bracket), getString(R.string.vehicle_control_doorlocks_doorlocks_main) + getString(R.string.doorlocks) + getString(R.string.dot) + getString(R.string.doorlocks) + getString(R.string.main), getString(R.string.button_tapped));
                } else {
                    // With no subscription data, the door locks screen opens and the tap is
                    // tracked.
                    mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_lock));
                    analytics.actionTrack(getString(R.string.vehicle_control), getString(R.string.button_vc_doorlocks) + getString(R.string.doorlocks_bracket), getString(R.string.doorlocks_bracket), getString(R.string.vehicle_control_doorlocks_doorlocks_main) + getString(R.string.doorlocks) + getString(R.string.dot) + getString(R.string.doorlocks) + getString(R.string.main), getString(R.string.button_tapped));
                }
                break;
            case 1:
                //Lights
                if (subscribedList.size() > 0) {
                    // Rows 1 and 2 accept the same two entries, so a user with either one can open
                    // both screens.
                    if (subscribedList.contains("FLASH LIGHTS ON") || subscribedList.contains("HORN & LIGHTS ON")) {
                        mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_Lights));
                        // Reuses the door-lock button and page strings with the lights label in
                        // place of the door locks label.
                        analytics.actionTrack(getString(R.string.vehicle_control), getString(R.string.button_vc_doorlocks) + getString(R.string.lights_small), getString(R.string.lights_small), getString(R.string.vehicle_control_doorlocks_doorlocks_main) + getString(R.string.lights_small) + getString(R.string.dot) + getString(R.string.lights_small) + getString(R.string.main), getString(R.string.button_tapped));
                    } else {
                        AppUtils.showAPIError(mDashboardControlActivity, mDashboardControlActivity.getString(R.string.widget_expiry));
                    }

                } else {
                    mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_Lights));
                    analytics.actionTrack(getString(R.string.vehicle_control), getString(R.string.button_vc_doorlocks) + getString(R.string.lights_small), getString(R.string.lights_small), getString(R.string.vehicle_control_doorlocks_doorlocks_main) + getString(R.string.lights_small) + getString(R.string.dot) + getString(R.string.lights_small) + getString(R.string.main), getString(R.string.button_tapped));
                }
                break;
            case 2:
                //Lights&horns
                if (subscribedList.size() > 0) {
                    if (subscribedList.contains("FLASH LIGHTS ON") || subscribedList.contains("HORN & LIGHTS ON")) {
                        mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_hornsandlights));
                        // Builds the same tracking strings as row 1, but with the lights_horn
                        // label.
                        analytics.actionTrack(getString(R.string.vehicle_control), getString(R.string.button_vc_doorlocks) + getString(R.string.lights_horn), getString(R.string.lights_horn), getString(R.string.vehicle_control_doorlocks_doorlocks_main) + getString(R.string.lights_horn) + getString(R.string.dot) + getString(R.string.lights_horn) + getString(R.string.main), getString(R.string.button_tapped));
                    } else {
                        AppUtils.showAPIError(mDashboardControlActivity, mDashboardControlActivity.getString(R.string.widget_expiry));
                    }

                } else {
                    mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_hornsandlights));
                    analytics.actionTrack(getString(R.string.vehicle_control), getString(R.string.button_vc_doorlocks) + getString(R.string.lights_horn), getString(R.string.lights_horn), getString(R.string.vehicle_control_doorlocks_doorlocks_main) + getString(R.string.lights_horn) + getString(R.string.dot) + getString(R.string.lights_horn) + getString(R.string.main), getString(R.string.button_tapped));
                }
                break;
            case 3:
                //valetAlert
                if (subscribedList.size() > 0) {
                    // Any of three valet entries unlocks this row. Rows 3 to 6 send no analytics
                    // either way.
                    if (subscribedList.contains("VALET ALERT") || subscribedList.contains("VALET ALERT ON") || subscribedList.contains("VALET ALERT OFF")) {
                        mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_ValetAlert));
                    } else {
                        AppUtils.showAPIError(mDashboardControlActivity, mDashboardControlActivity.getString(R.string.widget_expiry));
                    }

                } else {
                    mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_ValetAlert));
                }
                break;
            case 4:
                //speedalert
                if (subscribedList.size() > 0) {
                    // Needs the exact string "SPEED ALERTS"; matching is case-sensitive via
                    // ArrayList.contains.
                    if (subscribedList.contains("SPEED ALERTS")) {
                        mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_SpeedAlert));
                    } else {
                        AppUtils.showAPIError(mDashboardControlActivity, mDashboardControlActivity.getString(R.string.widget_expiry));
                    }
                } else {
                    mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_SpeedAlert));
                }
                break;
            case 5:
                //curfew alert
                if (subscribedList.size() > 0) {
                    // Same rule as speed alerts, keyed on "CURFEW ALERTS".
                    if (subscribedList.contains("CURFEW ALERTS")) {
                        mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_CurfewAlert));
                    } else {
                        AppUtils.showAPIError(mDashboardControlActivity, mDashboardControlActivity.getString(R.string.widget_expiry));
                    }
                } else {
                    mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_CurfewAlert));
                }
                break;
            case 6:
                //boundary alert
                if (subscribedList.size() > 0) {
                    // Same rule again, keyed on "BOUNDARY ALERTS", the last row.
                    if (subscribedList.contains("BOUNDARY ALERTS")) {
                        mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_BoundaryAlert));
                    } else {
                        AppUtils.showAPIError(mDashboardControlActivity, mDashboardControlActivity.getString(R.string.widget_expiry));
                    }
                } else {
                    mDashboardControlActivity.onFragmentInteraction(mDashboardControlActivity.getString(R.string.vehiclecontrol_BoundaryAlert));
                }
                break;
        }
    }
}
