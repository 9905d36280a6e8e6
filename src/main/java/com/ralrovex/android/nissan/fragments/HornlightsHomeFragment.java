package com.ralrovex.android.nissan.fragments;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.activities.HornlightsActivity;

/**
 * Entry screen for horn and lights. Its button asks the vehicle to sound the horn and flash the lights through HornlightsActivity.
 */
public class HornlightsHomeFragment extends CommandHomeFragment {

    public HornlightsHomeFragment() {
        super(R.layout.watch_fragment_hornlights_home, R.id.horn_lights_on);
    }

    public static HornlightsHomeFragment newInstance(String param1, String param2) {
        return new HornlightsHomeFragment();
    }

    @Override
    void send() {
        ((HornlightsActivity) getActivity()).sendStartHornRequest();
    }
}
