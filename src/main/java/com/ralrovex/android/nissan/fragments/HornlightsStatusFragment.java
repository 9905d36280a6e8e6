package com.ralrovex.android.nissan.fragments;

import com.ralrovex.android.nissan.R;

/**
 * Shows that the horn and lights request reached the vehicle.
 */
public class HornlightsStatusFragment extends CommandStatusFragment {

    public HornlightsStatusFragment() {
        super(R.layout.watch_fragment_hornlights_status, R.id.lbl_hornlight_status, R.string.horn_success,
                R.string.lights_horn_wearable_notification);
    }

    public static HornlightsStatusFragment newInstance(String param1, String param2) {
        return new HornlightsStatusFragment();
    }
}
