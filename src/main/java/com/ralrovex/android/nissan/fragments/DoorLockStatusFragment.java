/*
 * Shows a door-lock status message passed in at creation, with a cancel button that records an
 * analytics event and closes the host activity. newInstance packs the text into the arguments
 * bundle, onCreate unpacks it, and onCreateView puts it into the status label and finds the
 * date-time label inside the notification title. onResume sends a screen-state analytics event and
 * hides that date-time label, so it relies on onCreateView having run first. onPause stops the
 * controller's refresh timer.
 */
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

public class DoorLockStatusFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_MESSAGE = "message";

    /**
     * Per instance. newInstance keeps the text in the arguments bundle, and onCreate reads it
     * back, so onCreateView shows this instance's text.
     */
    private String message = "";
    private String mParam1;
    private String mParam2;
    /**
     * Set in onCreateView and null until then, so onResume would throw if it ran before a view
     * existed.
     */
    private TextView lastUpdatedTime = null;

    public DoorLockStatusFragment() {
    }

    /**
     * txt becomes the displayed message, while param2 is stored under both parameter keys, so
     * mParam1 and mParam2 end up equal.
     */
    public static DoorLockStatusFragment newInstance(String txt, String param2) {
        DoorLockStatusFragment fragment = new DoorLockStatusFragment();

        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, txt);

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
            // The empty-string default keeps message non-null when the key is missing or maps to
            // null, so setText never receives null from the bundle.
            message = getArguments().getString(ARG_MESSAGE, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_door_lock_status, container, false);

        TextView tvMain = (TextView) view.findViewById(R.id.lbl_door_status);

        tvMain.setText(message);

        ImageButton cancel = (ImageButton) view.findViewById(R.id.cancel);
        // Tapping cancel records a button-tap event for the wearable door-lock notification, then
        // finishes the whole host activity rather than only removing this fragment.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_NOTIFICATION_WEAR,
                        getResources().getString(R.string.button_tapped),
                        getResources().getString(R.string.doorlocks_wearable_notification),
                        getResources().getString(R.string.button_charge_close),
                        getResources().getString(R.string.notification),
                        getResources().getString(R.string.notification_wearable),
                        null, null, null);

                getActivity().finish();
            }
        });

        View title = view.findViewById(R.id.notification_title);
        // The lookup goes through the title view, so the layout must nest lbl_datetime inside
        // notification_title; otherwise title or the label is null and the code throws.
        lastUpdatedTime = (TextView)title.findViewById(R.id.lbl_datetime);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, not only on first display; the model year is read from the
        // controller's current vehicle details each time.
        TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR,
                getResources().getString(R.string.doorlocks_wearable_notification),
                getResources().getString(R.string.menu),
                getResources().getString(R.string.menu),
                getResources().getString(R.string.none),
                getResources().getString(R.string.en),
                getResources().getString(R.string.wearable),
            TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(), null);
        lastUpdatedTime.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared controller's refresh timer whenever this screen leaves the foreground;
        // nothing in this class starts it again.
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
