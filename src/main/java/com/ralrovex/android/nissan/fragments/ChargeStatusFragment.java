/*
 * Shows the vehicle's charge state on the watch. onCreateView inflates the layout and keeps its
 * views. onResume sends a screen-state analytics event and fills the views from the controller's
 * shared VehicleDetails, and onPause stops the controller's refresh timer. The close button sends
 * a tap event and finishes the host activity. newInstance stores two strings that onCreate reads
 * back into mParam1 and mParam2.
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
import com.ralrovex.android.nissan.controller.TorneVioController;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.VehicleDetails;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChargeStatusFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChargeStatusFragment extends Fragment {

    private static final String TAG  =  "ChargeStatusFragment";
    private TextView minMilesValue;
    private TextView maxMilesValue;
    private TextView chargeValue;
    private TextView pluginStatus;
    private TextView temperature;
    private TextView lastUpdatedTime;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private TextView interTemp;
    private ImageView interTempSpace;


    public ChargeStatusFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChargeStatusFragment.
     */
    public static ChargeStatusFragment newInstance(String param1, String param2) {
        ChargeStatusFragment fragment = new ChargeStatusFragment();
        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads, or the values come back null.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charge_status, container, false);

        ImageButton button = (ImageButton)view.findViewById(R.id.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the method type and action name come four attributes, then three nulls.
                // The controller skips the nulls, so six fields are sent.
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_NOTIFICATION_WEAR,getResources().getString(R.string.button_tapped),getResources().getString(R.string.charge_wearable_notification),
                        getResources().getString(R.string.button_charge_close),getResources().getString(R.string.notification),
                        getResources().getString(R.string.notification_wearable),null, null,null);
                // finish() closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        minMilesValue = (TextView) view.findViewById(R.id.min_miles_value);
        maxMilesValue = (TextView) view.findViewById(R.id.max_miles_value);
        chargeValue = (TextView) view.findViewById(R.id.charge_value);
        temperature = (TextView) view.findViewById(R.id.temperature);
        // lbl_datetime is searched only inside the notification_title view, so a view with that id
        // elsewhere in the layout is not picked up.
        lastUpdatedTime = (TextView) view.findViewById(R.id.notification_title).findViewById(R.id.lbl_datetime);
        interTemp = (TextView) view.findViewById(R.id.inter_temp);
        interTempSpace = (ImageView) view.findViewById(R.id.inter_temp_space);
        pluginStatus = (TextView) view.findViewById(R.id.lbl_operation_status);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the background. The model year is
        // attribute6 and attribute7 is null, so eight fields are sent.
        TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR,getResources().getString(R.string.charge_wearable_notification),getResources().getString(R.string.menu),
                getResources().getString(R.string.menu),getResources().getString(R.string.none),getResources().getString(R.string.en),
                getResources().getString(R.string.wearable),TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),null);
        // Fills the views from the current shared data each time the fragment resumes. It relies
        // on onCreateView having assigned the views, which happens before onResume.
        updateUI(TorneVioApplication.getTorneVioController().getVehicleDetails());
    }

    private void updateUI(VehicleDetails data) {
        Log.d(TAG,"Update UI");
        StringBuilder minMilesLabel = new StringBuilder();
        // Builds the value, Util.Space, the lowercased Util.distanceUnit and Util.Space again; for
        // example 42 with unit "MILES" gives 42, the space, "miles". The unit comes from Util, not
        // from the controller's distanceUnit.
        minMilesLabel.append(data.getMinDistanceTravelled()).append(Util.Space).append(Util.distanceUnit.toLowerCase()).append(Util.Space);
        minMilesValue.setText(minMilesLabel.toString());
        StringBuilder maxMilesLabel = new StringBuilder();
        maxMilesLabel.append(data.getMaxDistanceTravelled()).append(Util.Space).append(Util.distanceUnit.toLowerCase()).append(Util.Space).append(Util.getStringFromId(getActivity(), R.string.climate_off));
        maxMilesValue.setText(maxMilesLabel.toString());
        // The status is compared, ignoring case, with localized strings. If none of the three
        // matches, pluginStatus keeps whatever text it had, and a null status would throw here.
        if(data.getChargeStatus().equalsIgnoreCase(getResources().getString(R.string.charging))){
            pluginStatus.setText(getResources().getString(R.string.charge_status));
        }else if(data.getChargeStatus().equalsIgnoreCase(getResources().getString(R.string.plugged_dot))){
            pluginStatus.setText(getResources().getString(R.string.pluggedin_status));
        }else if(data.getChargeStatus().equalsIgnoreCase(getResources().getString(R.string.unplugged_dot))){
            pluginStatus.setText(getResources().getString(R.string.unplugged_status));
        }
        chargeValue.setText(data.getChargePercentage()+"%");
        data.getTimeTravelled();
        temperature.setText(data.getTemperature());

        // The updated-time label is hidden, so this screen never starts the controller's refresh
        // timer.
        lastUpdatedTime.setVisibility(View.GONE);

        // The model year must be a decimal integer string, or Integer.valueOf throws. "2017" hides
        // the interior temperature label, spacer and value, while "2018" shows them.
        if(Integer.valueOf(TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear()) < 2018){
            interTemp.setVisibility(View.GONE);
            interTempSpace.setVisibility(View.GONE);
            temperature.setVisibility(View.GONE);
        }else{
            interTemp.setVisibility(View.VISIBLE);
            interTempSpace.setVisibility(View.VISIBLE);
            temperature.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller and its timer are shared, so this stops the label refresh no matter which
        // screen started it.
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
