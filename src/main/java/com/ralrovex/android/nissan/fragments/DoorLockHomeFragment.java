/*
 * Offers lock and unlock buttons for the doors. Either button asks the hosting DoorlockActivity to
 * show the next door step, passing the Doors type and a flag that is true for lock and false for
 * unlock. It then logs the tap to analytics. The fragment keeps no view state; its arguments only
 * fill mParam1 and mParam2.
 */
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
import com.ralrovex.android.nissan.activities.DoorlockActivity;
import com.ralrovex.android.nissan.utilities.Util;

public class DoorLockHomeFragment extends Fragment {
    private static final String TAG = "DoorLockHomeFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * This field is static, so newInstance and each onCreate overwrite one value shared by all
     * instances.
     */
    private static String mParam1 = TAG;
    private String mParam2 = TAG;

    public DoorLockHomeFragment() {
    }

    public static DoorLockHomeFragment newInstance(String param1, String param2) {
        DoorLockHomeFragment fragment = new DoorLockHomeFragment();
        Bundle args = new Bundle();
        // The static field is set at creation time, and onCreate later overwrites it with the same
        // argument.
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
        final View view = inflater.inflate(R.layout.fragment_door_lock_home, container, false);

        // The lock button, held in previous, passes true as the lock flag. It also passes this
        // fragment's TAG along with the fragment manager.
        Button previous = (Button) view.findViewById(R.id.lock);
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((DoorlockActivity) getActivity()).showDoorLockNextFragment(getFragmentManager(), TAG, Util.FragmentOfType.Doors, true);

                // The analytics event is sent after the navigation request, using the
                // lock-specific action string.
                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                        getResources().getString(R.string.button_tapped), getResources().getString(R.string.doorlocks_wearable),
                        getResources().getString(R.string.button_wearable_lock), getResources().getString(R.string.doorlocks_analytics),
                        getResources().getString(R.string.doorlocks_wearable_lock_doorlocks_wearable_evpin), null, null, null);
            }
        });

        // The unlock button passes false as the flag and logs the unlock-specific action string.
        Button unlock = (Button) view.findViewById(R.id.unlock);
        unlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((DoorlockActivity) getActivity()).showDoorLockNextFragment(getFragmentManager(), TAG, Util.FragmentOfType.Doors, false);

                TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR,
                        getResources().getString(R.string.button_tapped), getResources().getString(R.string.doorlocks_wearable),
                        getResources().getString(R.string.button_wearable_unlock), getResources().getString(R.string.doorlocks_analytics),
                        getResources().getString(R.string.doorlocks_wearable_unlock_doorlocks_wearable_evpin), null, null, null);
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
