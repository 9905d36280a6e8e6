/*
 * Shows the climate status screen. The message given to newInstance becomes the status text, the
 * set temperature comes from the hosting ClimateActivity, and the current temperature and model
 * year come from the shared controller's vehicle details. onCreate restores the message from the
 * arguments and onCreateView inflates the layout and caches the views. onResume then fills those
 * views and decides whether the temperature rows are shown. The cancel button logs an analytics
 * action and finishes the activity, and pausing stops the controller's refresh timer.
 */
package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.activities.ClimateActivity;
import com.ralrovex.android.nissan.utilities.Util;

public class ClimateStatusFragment extends Fragment {
    private static String TAG = "ClimateStatusFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_MESSAGE = "message";
    /**
     * Defaults to an empty string so that onResume can call setText and equalsIgnoreCase on it
     * even when the fragment was created without arguments.
     */
    private String message = "";

    private String mParam1;
    private String mParam2;

    private TextView messageView = null;
    private TextView setTemperature = null;
    private TextView lastUpdatedTime = null;
    private TextView currentTemperature = null;
    private TextView setTemp = null;
    private TextView currentTemp = null;
    private ImageView setTempSpace = null;
    private ImageView currentTempSpace = null;

    public ClimateStatusFragment() {
    }

    /**
     * The values travel in the arguments bundle rather than in fields. The system recreates
     * fragments through the empty constructor and then restores only the arguments. msg is stored
     * under ARG_MESSAGE, and param2 is stored under both param keys.
     */
    public static ClimateStatusFragment newInstance(String msg, String param2) {
        ClimateStatusFragment fragment = new ClimateStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, msg);
        args.putString(ARG_PARAM1, param2);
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
            // The two-argument getString returns "" both when the key is absent and when a null
            // msg was stored, so message stays non-null.
            message = getArguments().getString(ARG_MESSAGE, "");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_climate_status, container, false);

        // The cancel button has two steps: record the tap, then close the screen.
        ImageButton button = (ImageButton) view.findViewById(R.id.cancel);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_NOTIFICATION_WEAR, getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.climate_control_wearable_notification), getResources().getString(R.string.button_charge_close),
                        getResources().getString(R.string.notification), getResources().getString(R.string.notification_wearable), null, null,
                        null);
                // finish closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }

        });

        // The timestamp label is found inside the notification_title sub-view rather than in the
        // root. onResume always hides it.
        lastUpdatedTime = (TextView) view.findViewById(R.id.notification_title).findViewById(R.id.lbl_datetime);
        messageView = (TextView) view.findViewById(R.id.lbl_climate_staus);
        setTemperature = (TextView) view.findViewById(R.id.lbl_set_temp);
        currentTemperature = (TextView) view.findViewById(R.id.lbl_current_temp);
        setTemp = (TextView) view.findViewById(R.id.set_temp);
        setTempSpace = (ImageView) view.findViewById(R.id.set_temp_space);
        currentTemp = (TextView) view.findViewById(R.id.current_temp);
        currentTempSpace = (ImageView) view.findViewById(R.id.current_temp_space);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        TorneVioApplication
                .getTorneVioController()
                .createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR, getResources().getString(R.string.climate_control_wearable_notification),
                        getResources().getString(R.string.menu), getResources().getString(R.string.menu), getResources().getString(R.string.none),
                        getResources().getString(R.string.en), getResources().getString(R.string.wearable),
                        TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(), null);
        // The views are filled here rather than in onCreateView, so every return to the foreground
        // shows current values from the activity and controller.
        messageView.setText(message);

        // The set temperature is written only when the activity holds a non-empty value. For
        // example, "22" becomes "22" plus Util.temperatureUnit before superscripting. A null or
        // empty value leaves the layout's own text in place.
        if ((((ClimateActivity) getActivity()).getTemperatureValue() != null)
                && !((ClimateActivity) getActivity()).getTemperatureValue().isEmpty()) {
            setTemperature.setText(Util.applySuperscript(((ClimateActivity) getActivity()).getTemperatureValue() + Util.temperatureUnit));
        }

        currentTemperature.setText(Util.applySuperscript(TorneVioApplication.getTorneVioController().getVehicleDetails().getTemperature()));

        // The model year string is parsed with Integer.valueOf, so a non-numeric year throws
        // NumberFormatException here. Example: year "2019" with a message other than
        // climate_status_off shows all six temperature views. Year "2017", or any year with a
        // message matching the off string ignoring case, hides them.
        if (Integer.valueOf(TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear()) >= 2018
                && !message.equalsIgnoreCase(getResources().getString(R.string.climate_status_off))) {
            Log.d(TAG, "model >= 2018 so showing view");
            setTemp.setVisibility(View.VISIBLE);
            currentTemp.setVisibility(View.VISIBLE);
            setTempSpace.setVisibility(View.VISIBLE);
            currentTempSpace.setVisibility(View.VISIBLE);
            setTemperature.setVisibility(View.VISIBLE);
            currentTemperature.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "model < 2018 so hiding view or Off");
            setTemp.setVisibility(View.GONE);
            currentTemp.setVisibility(View.GONE);
            setTempSpace.setVisibility(View.GONE);
            currentTempSpace.setVisibility(View.GONE);
            setTemperature.setVisibility(View.GONE);
            currentTemperature.setVisibility(View.GONE);

        }

        lastUpdatedTime.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground stops the controller's periodic refresh. Nothing in this fragment
        // restarts it.
        TorneVioApplication.getTorneVioController().stopRefreshTimer();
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
