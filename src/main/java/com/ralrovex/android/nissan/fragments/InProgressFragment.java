/*
 * Shows an animated waiting screen while a remote operation of one of several kinds is in
 * progress. newInstance records the operation kind in a static field shared by every instance.
 * onCreateView uses that kind to pick a layout, send a screen-state analytics event and set a
 * frame-animation background on the icon. onResume starts the animation and onPause stops it, both
 * reading the icon found in onCreateView. The kind is not put in the arguments bundle, so a
 * recreated fragment uses whatever value the static field last held.
 */
package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.utilities.Util;

public class InProgressFragment extends Fragment {
    private static final String ARG_PARAM = "param";
    private static final String TAG = "InProgressFragment";

    private String mParam;

    /**
     * Static, so calling newInstance for a new kind also changes the kind seen by any earlier
     * instance that builds its view afterwards.
     */
    private static Util.FragmentOfType fragmentOfType = Util.FragmentOfType.Unknown;

    private ImageView icon;

    /**
     * operationToDisplay goes only into the static field; param is the only value that travels in
     * the arguments bundle.
     */
    public static InProgressFragment newInstance(Util.FragmentOfType operationToDisplay, String param) {
        InProgressFragment fragment = null;
        fragmentOfType = operationToDisplay;
        fragment = new InProgressFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);


        fragment.setArguments(args);
        return fragment;
    }

    public InProgressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getString(ARG_PARAM);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // History gets its own loading layout, whose image has the id progress_indicator. Every
        // other kind, Unknown included, uses the charge-in-progress layout and its icon view. The
        // icon must be found either way, because the switch and the lifecycle methods dereference
        // it.
        if (fragmentOfType == Util.FragmentOfType.History) {
            view = inflater.inflate(R.layout.fragment_history_loading, container, false);
            icon = (ImageView) view.findViewById(R.id.progress_indicator);
        } else {
            view = inflater.inflate(R.layout.fragment_charge_in_progress, container, false);
            icon = (ImageView) view.findViewById(R.id.icon);
        }

        Log.d(TAG, "Updating image icon:" + fragmentOfType);

        // Each listed kind sends one state event naming its own wearable sending screen, with the
        // mobile platform string and the model year, then sets its own frame animation. Unknown
        // matches no case, so it sends no event and keeps the layout's background.
        switch(fragmentOfType) {
            case Charge:
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR,
                        getResources().getString(R.string.charge_wearable_sending),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.mobile),
                    TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(), null);
                // setBackgroundResource installs the animation without starting it; onResume
                // fetches it back through getBackground and starts it.
                icon.setBackgroundResource(R.drawable.charging_frameanimation);
                break;

            case Climate:
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR,
                        getResources().getString(R.string.climate_control_wearable_sending),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.mobile),
                    TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(), null);
                icon.setBackgroundResource(R.drawable.fan_frameanimation);
                break;

            case Doors:
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR,
                        getResources().getString(R.string.doorlocks_wearable_sending),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.mobile),
                    TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(), null);

                icon.setBackgroundResource(R.drawable.lock_frameanimation);
                break;

            case Lights:
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR,
                        getResources().getString(R.string.lights_wearable_sending),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.mobile),
                    TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(), null);
                icon.setBackgroundResource(R.drawable.light_frameanimation);
                break;

            case Horn:
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR,
                        getResources().getString(R.string.lights_horn_wearable_sending),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.mobile),
                    TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(), null);
                icon.setBackgroundResource(R.drawable.lightandhorn_frameanimation);
                break;

            case History:
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR,
                        getResources().getString(R.string.history_wearable_sending),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.menu),
                        getResources().getString(R.string.none),
                        getResources().getString(R.string.en),
                        getResources().getString(R.string.mobile),
                    TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(), null);
                // History puts the refresh animation on the progress_indicator image chosen above,
                // not on the charge layout's icon.
                icon.setBackgroundResource(R.drawable.refresh_frameanimation);
                break;
        }


        return view;
    }

    @Override
    public void onResume() {
        // The animation runs only while the fragment is resumed. It starts only if the background
        // set in onCreateView is an AnimationDrawable, so any new type needs a case that sets
        // one.
        super.onResume();
        if (icon.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) icon.getBackground()).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the start in onResume, so the animation stops whenever the screen is paused
        // and starts again on the next resume.
        if (icon.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) icon.getBackground()).stop();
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
