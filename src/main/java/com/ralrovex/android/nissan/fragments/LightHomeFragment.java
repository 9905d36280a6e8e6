package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.activities.LightsActivity;

/**
 * Entry screen for the lights. Its button asks the vehicle to flash its lights through LightsActivity.
 */
public class LightHomeFragment extends Fragment {
    private static final String TAG = "LightHomeFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1 = TAG;
    private String mParam2 = TAG;

    public LightHomeFragment() {
    }

    public static LightHomeFragment newInstance(String param1, String param2) {
        LightHomeFragment fragment = new LightHomeFragment();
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
        final View view = inflater.inflate(R.layout.watch_fragment_light_home, container, false);

        // The host must be a LightsActivity or the cast throws.
        Button send = (Button) view.findViewById(R.id.lights_on);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((LightsActivity) getActivity()).sendStartLightRequest();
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
