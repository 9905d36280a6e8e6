package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.utilities.Util;

/**
 * Shows that a command reached the vehicle. Its cancel button closes the whole host activity.
 * Each command names its layout, its status label, the text shown there and its analytics name.
 */
public class CommandStatusFragment extends Fragment {

    private final int layout;
    private final int statusLabel;
    private final int statusText;
    private final int notificationName;
    private TextView lastUpdatedTime = null;

    CommandStatusFragment(int layout, int statusLabel, int statusText, int notificationName) {
        this.layout = layout;
        this.statusLabel = statusLabel;
        this.statusText = statusText;
        this.notificationName = notificationName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);

        TextView status = (TextView) view.findViewById(statusLabel);
        status.setText(getResources().getString(statusText));

        ImageButton cancel = (ImageButton) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_NOTIFICATION_WEAR,
                        getResources().getString(R.string.button_tapped),
                        getResources().getString(notificationName),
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
}
