package com.ralrovex.android.nissan.fragments;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.activities.LightsActivity;

/**
 * Entry screen for the lights. Its button asks the vehicle to flash its lights through LightsActivity.
 */
public class LightHomeFragment extends CommandHomeFragment {

    public LightHomeFragment() {
        super(R.layout.watch_fragment_light_home, R.id.lights_on);
    }

    public static LightHomeFragment newInstance(String param1, String param2) {
        return new LightHomeFragment();
    }

    @Override
    void send() {
        ((LightsActivity) getActivity()).sendStartLightRequest();
    }
}
