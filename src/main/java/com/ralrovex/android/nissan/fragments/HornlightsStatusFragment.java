package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.utilities.Util;

/**
 * Shows that the horn and lights request reached the vehicle. Its cancel button closes the whole host activity.
 */
public class HornlightsStatusFragment extends Fragment {
    private static final String TAG = "HornlightsStatusFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private TextView lastUpdatedTime = null;

    public HornlightsStatusFragment() {
    }

    public static HornlightsStatusFragment newInstance(String param1, String param2) {
        HornlightsStatusFragment fragment = new HornlightsStatusFragment();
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
        View view = inflater.inflate(R.layout.watch_fragment_hornlights_status, container, false);

        TextView status = (TextView) view.findViewById(R.id.lbl_hornlight_status);
        status.setText(getResources().getString(R.string.horn_success));

        ImageButton cancel = (ImageButton) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_NOTIFICATION_WEAR,
                        getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.lights_horn_wearable_notification),
                        getResources().getString(R.string.button_charge_close),
                        getResources().getString(R.string.notification),
                        getResources().getString(R.string.notification_wearable),
                        null, null, null);

                getActivity().finish();
            }
        });

        lastUpdatedTime = (TextView) view.findViewById(R.id.notification_title).findViewById(R.id.lbl_datetime);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        lastUpdatedTime.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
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
