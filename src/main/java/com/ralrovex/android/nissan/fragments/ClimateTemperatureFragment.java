/*
 * Lets the user choose a target cabin temperature and send it to the vehicle through the hosting
 * ClimateActivity. onCreateView calls updateUnits, which reads the controller's temperature unit
 * and sets the allowed range, the starting value and the unit suffix. The minus and plus listeners
 * then step temperatureValue within that range and redraw the label. The confirm area passes the
 * current value to sendStartClimateRequest. Every button tap, and the view creation itself, is
 * reported to analytics through the shared controller.
 */
package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.activities.ClimateActivity;
import com.ralrovex.android.nissan.utilities.Util;

public class ClimateTemperatureFragment extends Fragment {
    private static final String TAG = "ClimateTemperatureFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * This field is static, so newInstance and every instance's onCreate overwrite one value
     * shared by all instances.
     */
    private static String mParam1 = TAG;
    /**
     * The starting value 72 and the range 60 to 90 are the Fahrenheit settings. They stay in force
     * when the controller's unit is null or is neither Fahrenheit nor Celsius.
     */
    private int temperatureValue = 72;
    private String mParam2 = TAG;
    private String distanceUnits = "Kilometers";
    private String tempUnits = "Fahrenheit";
    private int minTemp = 60;
    private int maxTemp = 90;
    /**
     * Stays null until updateUnits runs, which happens before any label is drawn.
     */
    private String temperatureUnit = null;

    public ClimateTemperatureFragment() {
    }

    public static ClimateTemperatureFragment newInstance(String param1, String param2) {
        ClimateTemperatureFragment fragment = new ClimateTemperatureFragment();
        Bundle args = new Bundle();
        // Besides the arguments, param1 is written straight into the static field at creation
        // time.
        mParam1 = param1;
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_climate_temperature, container, false);

        final TextView temperatureView = (TextView) view.findViewById(R.id.temperature);
        // Must run before the listeners and the initial setText, because it sets the range, the
        // suffix and the start value. For a recognised unit it resets temperatureValue, so a
        // recreated view starts again from the unit default.
        updateUnits();
        Button minus = (Button) view.findViewById(R.id.minus);
        minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clamps at the lower bound but still redraws and logs. For example, in Fahrenheit
                // 61 goes to 60, and another tap leaves 60 while still sending an analytics event.
                if (temperatureValue > minTemp) {
                    temperatureValue--;
                }
                temperatureView.setText(String.valueOf(temperatureValue) + temperatureUnit);

                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_WEAR, getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.climate_control_adjust), getResources().getString(R.string.button_wearable_temperature_minus),
                        getResources().getString(R.string.climate_control_analytics), null, null, null, null);
            }
        });

        Button plus = (Button) view.findViewById(R.id.plus);
        plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clamps at the upper bound the same way. In Celsius a tap at 32 leaves 32.
                if (temperatureValue < maxTemp) {
                    temperatureValue++;
                }

                temperatureView.setText(String.valueOf(temperatureValue) + temperatureUnit);

                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_WEAR, getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.climate_control_adjust), getResources().getString(R.string.button_wearable_temperature_add),
                        getResources().getString(R.string.climate_control_analytics), null, null, null, null);
            }
        });

        // The initial label. In Fahrenheit it reads "72" followed by the degree and Fahrenheit
        // strings.
        temperatureView.setText(Integer.toString(temperatureValue) + temperatureUnit);

        RelativeLayout confirm = (RelativeLayout) view.findViewById(R.id.send_to_vehicle);
        confirm.setOnClickListener(new View.OnClickListener() {

            // The value sent always lies within minTemp and maxTemp, because the starting values
            // and both button clamps keep it there. It is in the unit chosen by updateUnits, for
            // example 22 rather than 72 when the controller reports Celsius.
            @Override
            public void onClick(View arg0) {
                ((ClimateActivity) getActivity()).sendStartClimateRequest(temperatureValue);

                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                        getResources().getString(R.string.button_tapped), getResources().getString(R.string.climate_control_wearable_adjust),
                        getResources().getString(R.string.button_wearable__temperature_send),
                        getResources().getString(R.string.climate_control_analytics),
                        getResources().getString(R.string.climate_control_wearable_adjust_on_climate_control_wearable_sending), null, null, null);

            }
        });

        // A screen-view event is sent on each view creation and includes the vehicle's model year.
        TorneVioApplication
                .getTorneVioController()
                .createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR, getResources().getString(R.string.climate_control_wearable_adjust),
                        getResources().getString(R.string.menu), getResources().getString(R.string.menu), getResources().getString(R.string.none),
                        getResources().getString(R.string.en), getResources().getString(R.string.mobile),
                        TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(), null);

        return view;
    }

    /**
     * Sets four fields from the controller's temperature unit: the range, the start value, the
     * suffix, and the stored unit names.
     */
    private void updateUnits() {
        // The Fahrenheit suffix is set first, so a null or unrecognised unit still gives the label
        // a suffix.
        temperatureUnit = getResources().getString(R.string.degree) + getResources().getString(R.string.farenheit);
        // Matching ignores case, so "fahrenheit" or "CELSIUS" select the same branches.
        if ((TorneVioApplication.getTorneVioController().getTemperatureUnit() != null)
                && TorneVioApplication.getTorneVioController().getTemperatureUnit().equalsIgnoreCase("Fahrenheit")) {
            tempUnits = TorneVioApplication.getTorneVioController().getTemperatureUnit();
            distanceUnits = TorneVioApplication.getTorneVioController().getDistanceUnit();
            minTemp = 60;
            maxTemp = 90;
            temperatureValue = 72;
            temperatureUnit = getResources().getString(R.string.degree) + getResources().getString(R.string.farenheit);

        } else if ((TorneVioApplication.getTorneVioController().getTemperatureUnit() != null)
                && TorneVioApplication.getTorneVioController().getTemperatureUnit().equalsIgnoreCase("Celsius")) {
            tempUnits = TorneVioApplication.getTorneVioController().getTemperatureUnit();
            distanceUnits = TorneVioApplication.getTorneVioController().getDistanceUnit();
            // The Celsius range is 16 to 32 with a start of 22.
            minTemp = 16;
            maxTemp = 32;
            temperatureValue = 22;
            temperatureUnit = getResources().getString(R.string.degree) + getResources().getString(R.string.celsius);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
