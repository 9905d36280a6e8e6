/*
 * Shows the privacy policy layout inside either LoginActivity or SettingsActivity. The host is
 * looked up again at attach time and again at view creation, first to adjust the font scale and
 * then to clear every app bar option and set the title. Both steps need one of those two hosts,
 * because the field is set for no other activity.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Settings.SettingsActivity;

/**
 * PrivacyPloicyFragment  used to display details about Privacy Policy
 */
public class PrivacyPloicyFragment extends Fragment {

    private BaseActivity mLaunchActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only these two host types assign the field, and the font-scale call below relies on it.
        if (getActivity() instanceof LoginActivity) {
            mLaunchActivity = (LoginActivity) getActivity();
        } else if (getActivity() instanceof SettingsActivity) {
            mLaunchActivity = (SettingsActivity) getActivity();
        }
        Configuration configuration = context.getResources().getConfiguration();
        mLaunchActivity.adjustFontScale(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy_ploicy_fragment, container, false);

        //get the parent activity
        if (getActivity() instanceof LoginActivity) {
            mLaunchActivity = (LoginActivity) getActivity();
        } else if (getActivity() instanceof SettingsActivity) {
            mLaunchActivity = (SettingsActivity) getActivity();
        }
        // All six flags are false, turning off each app bar option the host exposes while this
        // fragment is shown.
        mLaunchActivity.initAppBar(false, false, false, false, false, false);
        mLaunchActivity.setTitle("NISSAN");

        return view;
    }
}
