package com.ralrovex.android.nissan.fragments;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.activities.ChargingActivity;

/**
 * Entry screen for charging. Its button asks the vehicle to start charging through ChargingActivity.
 */
public class ChargeHomeFragment extends CommandHomeFragment {

    public ChargeHomeFragment() {
        super(R.layout.watch_fragment_charge_home, R.id.start_charge);
    }

    public static ChargeHomeFragment newInstance(String param1, String param2) {
        return new ChargeHomeFragment();
    }

    @Override
    void send() {
        ((ChargingActivity) getActivity()).sendStartChargeRequest();
    }
}
