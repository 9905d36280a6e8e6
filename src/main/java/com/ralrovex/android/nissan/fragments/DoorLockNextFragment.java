/*
 * Confirmation screen shared by several remote commands. The title reads lock or unlock according
 * to shouldLockDoor, "no" finishes the activity, and "yes" dispatches on fragmentOfType to the
 * matching request method of the hosting activity. newInstance sets the static fields and also
 * copies them into the arguments, and onCreate reloads them from there when present. Each case
 * casts getActivity to a specific activity, so the host must match the type; for example, Doors
 * requires a DoorlockActivity or a ClassCastException follows.
 */
package com.ralrovex.android.nissan.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.activities.ChargingActivity;
import com.ralrovex.android.nissan.activities.DoorlockActivity;
import com.ralrovex.android.nissan.activities.HornlightsActivity;
import com.ralrovex.android.nissan.activities.LightsActivity;
import com.ralrovex.android.nissan.utilities.Util;

public class DoorLockNextFragment extends Fragment {
    private static final String TAG = "PinEntryFragment";

    /**
     * These are static and set by newInstance, which also keeps them in the arguments so that
     * onCreate can restore them when the system recreates the fragment.
     */
    private static Util.FragmentOfType fragmentOfType = Util.FragmentOfType.Unknown;
    /**
     * Static, so the last newInstance or onCreate across all instances decides it. The default
     * true selects the lock title.
     */
    private static boolean shouldLockDoor = true;

    private Context mContext;

    private static final String ARG_PARAM = "param";
    private static final String ARG_TYPE = "fragmentOfType";
    private static final String ARG_SHOULD_LOCK = "shouldLockDoor";

    /**
     * Replaced in onCreate by the ARG_PARAM argument, which is null if that key is missing.
     */
    private String mParam = "DoorLockNextFragment";

    public DoorLockNextFragment() {
        mContext = null;
    }

    public static DoorLockNextFragment newInstance(Util.FragmentOfType typeOfFragment, String param, boolean shouldLock) {
        fragmentOfType = typeOfFragment;
        shouldLockDoor = shouldLock;
        DoorLockNextFragment fragment = new DoorLockNextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        args.putSerializable(ARG_TYPE, typeOfFragment);
        args.putBoolean(ARG_SHOULD_LOCK, shouldLock);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getString(ARG_PARAM);
            // The type and lock flag are reloaded only when ARG_TYPE is present. A missing lock
            // flag then falls back to true.
            if (getArguments().containsKey(ARG_TYPE)) {
                fragmentOfType = (Util.FragmentOfType) getArguments().getSerializable(ARG_TYPE);
                shouldLockDoor = getArguments().getBoolean(ARG_SHOULD_LOCK, true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        final View view = inflater.inflate(R.layout.fragment_door_lock_next, container, false);

        TextView yes = (TextView) view.findViewById(R.id.yes);
        TextView no = (TextView) view.findViewById(R.id.no);
        TextView title = (TextView) view.findViewById(R.id.doortitlenext);

        // The title is chosen once, when the view is built, from the flag in force at that moment.
        if (shouldLockDoor) {
            title.setText(getResources().getString(R.string.doors_title_lock));
        } else {
            title.setText(getResources().getString(R.string.doors_title_unlock));
        }

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the command for the current type. The screen stays open afterwards,
                // because this handler does not finish the activity.
                handlePinEntered();

            }
        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining closes the hosting activity without sending any request.
                getActivity().finish();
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

    private void handlePinEntered() {
        // Switches on the static type. Unknown, and any type without a case, reaches default and
        // sends nothing.
        switch (fragmentOfType) {
            case Charge:
                ((ChargingActivity) getActivity()).sendStartChargeRequest();
                break;
            case Doors:
                ((DoorlockActivity) getActivity()).sendStartDoorRequestNew();
                break;
            case Lights:
                ((LightsActivity) getActivity()).sendStartLightRequest();
                break;
            case Horn:
                ((HornlightsActivity) getActivity()).sendStartHornRequest();
                break;
            default:
                break;
        }
    }
}
