package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.activities.ClimateActivity;

/**
 * Entry screen for climate control. On opens the temperature picker for model year 2018 and later,
 * which can take a set temperature, and starts climate directly for older years. Off stops it.
 */
public class ClimateHomeFragment extends Fragment {
    private static final String TAG = "ClimateHomeFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1 = TAG;
    private String mParam2 = TAG;

    public ClimateHomeFragment() {
    }

    public static ClimateHomeFragment newInstance(String param1, String param2) {
        ClimateHomeFragment fragment = new ClimateHomeFragment();
        Bundle args = new Bundle();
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
        final View view = inflater.inflate(R.layout.watch_fragment_climate_home, container, false);

        // The host must be a ClimateActivity or the casts throw.
        Button on = (Button) view.findViewById(R.id.climate_on);
        on.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Integer.valueOf(TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear()) >= 2018) {
                    ((ClimateActivity) getActivity()).showClimateTemperatureFragment();
                } else {
                    ((ClimateActivity) getActivity()).sendStartClimateRequest();
                }
            }
        });

        Button off = (Button) view.findViewById(R.id.climate_off);
        off.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ClimateActivity) getActivity()).sendStopClimateRequest();
            }
        });

        return view;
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
