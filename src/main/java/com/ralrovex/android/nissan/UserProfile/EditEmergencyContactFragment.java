/*
 * Shows the form for editing the emergency contact inside the profile activity. Save and Cancel
 * are looked up in the activity's own layout rather than in the inflated fragment view, after
 * initAppBar has set up the bar. Save only sends an analytics interaction event, while Cancel
 * restores the app bar and goes back. A form-start analytics event is sent each time the view is
 * created.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;

public class EditEmergencyContactFragment extends Fragment {

    private BaseActivity mProfileActivity;
    private TextView mSaveButton, mCancelButton, mTitle;
    public AnalyticsData analytics = new AnalyticsData(getActivity());

    public static BaseActivity getProfileActivity(EditEmergencyContactFragment editEmergencyContactFragment) {
        return editEmergencyContactFragment.mProfileActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The field is typed as BaseActivity, but the cast requires a ProfileActivity host; font
        // scaling is applied on attach, before the view is built.
        mProfileActivity = (ProfileActivity) context;
        mProfileActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_emergencycontact, container, false);
        mProfileActivity.initAppBar(true, false, false, false, false, true);
        mProfileActivity.setTitle(getString(R.string.edit_contact_title));
        // Looked up on the activity, not on rootView, so these ids must exist in the activity's
        // layout; a missing id gives null and the listener call below throws.
        mSaveButton = (TextView) mProfileActivity.findViewById(R.id.btn_save);
        mCancelButton= (TextView) mProfileActivity.findViewById(R.id.btn_cancel);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.actionTrackPageInteractionSmall(getString(R.string.emergency_contact_edit),getString(R.string.profile_small),getString(R.string.button_emergency_info_save),getString(R.string.emergency_contact_edit) + getString(R.string.dot)+ getString(R.string.save_emergency_contact),getString(R.string.button_tapped));
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showAppBar runs before onBackPressed so the bar is restored before leaving the
                // screen.
                getProfileActivity(EditEmergencyContactFragment.this).showAppBar();
                getProfileActivity(EditEmergencyContactFragment.this).onBackPressed();
            }
        });
        analytics.startTrackForm(getString(R.string.global_nav),getString(R.string.profile_small),getString(R.string.form_small),getString(R.string.emergency_contact_form),getString(R.string.emergency_contact_edit));

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
