package com.ralrovex.android.nissan.fragments;

import com.ralrovex.android.nissan.R;

/**
 * Shows that the lights request reached the vehicle.
 */
public class LightStatusFragment extends CommandStatusFragment {

    public LightStatusFragment() {
        super(R.layout.watch_fragment_light_status, R.id.lbl_light_status, R.string.light_success,
                R.string.lights_wearable_notification);
    }

    public static LightStatusFragment newInstance(String param1, String param2) {
        return new LightStatusFragment();
    }
}
