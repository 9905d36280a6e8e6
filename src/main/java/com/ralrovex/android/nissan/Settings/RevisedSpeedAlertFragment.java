/*
 * Shows the speed-alert screen inside a BaseActivity host. On attach it applies the host's
 * font-scale adjustment. On view creation it inflates the layout, sets up the app bar and sets the
 * title.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;

public class RevisedSpeedAlertFragment extends Fragment {

    private BaseActivity mSettingsActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException if the host activity is not a BaseActivity.
        mSettingsActivity = (BaseActivity) getActivity();
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.speed_alert_layout, container, false);
        mSettingsActivity = (BaseActivity) getActivity();
        mSettingsActivity.initAppBar(true, false, false, true, false, false);
        mSettingsActivity.setTitle(getString(R.string.speed_alerts));
        return v;
    }
}
