package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.activities.ChargingActivity;

/**
 * Entry screen for charging. Its button asks the vehicle to start charging through ChargingActivity.
 */
public class ChargeHomeFragment extends Fragment {
    private static final String TAG = "ChargeHomeFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1 = TAG;
    private String mParam2 = TAG;

    public ChargeHomeFragment() {
    }

    public static ChargeHomeFragment newInstance(String param1, String param2) {
        ChargeHomeFragment fragment = new ChargeHomeFragment();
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
        final View view = inflater.inflate(R.layout.watch_fragment_charge_home, container, false);

        // The host must be a ChargingActivity or the cast throws.
        Button send = (Button) view.findViewById(R.id.start_charge);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ChargingActivity) getActivity()).sendStartChargeRequest();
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
