/*
 * Shows the dealer's reception and service phone numbers and dials the matching one when its row
 * is tapped. Each tap reads the TextView's current text and passes it to AppUtils.dialAnumber, so
 * the number dialed is whatever the view shows at that moment. Each time the view is created, a
 * page-state analytics event is sent.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;

public class DealerInformationFragment extends Fragment

{
    private ProfileActivity mProfileActivity;
    private View view;
    private RelativeLayout servicenumLayout, receptionnumLayout;
    private TextView hyperLink,mReceptionPhoneNum,mServicesPhoneno;
    public AnalyticsData analytics = new AnalyticsData(getActivity());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means only a ProfileActivity can host this fragment; other hosts throw
        // ClassCastException on attach.
        mProfileActivity = (ProfileActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.delearinfo, container, false);
        ((ProfileActivity)getActivity()).initAppBar(true, false, false, false, false, false, true);
        ((ProfileActivity)getActivity()).setTitle(getString(R.string.editemergencycontact_Header));
        mReceptionPhoneNum = (TextView) view.findViewById(R.id.receptionnum);
        mServicesPhoneno= (TextView) view.findViewById(R.id.servicenum);
        receptionnumLayout = (RelativeLayout) view.findViewById(R.id.call_receptionLayout);
        servicenumLayout = (RelativeLayout) view.findViewById(R.id.call_serviceLayout);
        receptionnumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number through the static accessor at tap time rather than capturing
                // it when the listener is built.
                String phone = getReceptionPhoneNum(DealerInformationFragment.this).getText().toString();
                AppUtils.dialAnumber(getContext(),phone);
            }
        });

        servicenumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getServicesPhoneNo(DealerInformationFragment.this).getText().toString();
                AppUtils.dialAnumber(getContext(),phone);
            }
        });

        // Fires on every onCreateView, so returning to this screen from the back stack records the
        // page state again.
        analytics.startTrackStateSubYear(getString(R.string.dealer_inf),getString(R.string.profile_small),getString(R.string.global_nav));

        return view;
    }
    /**
     * Static accessors for the two number views; they return null before onCreateView has run.
     */
    public static TextView getReceptionPhoneNum(DealerInformationFragment dealerInformationFragment)
    {
        return dealerInformationFragment.mReceptionPhoneNum;
    }
    public static TextView getServicesPhoneNo(DealerInformationFragment dealerInformationFragment)
    {
        return dealerInformationFragment.mServicesPhoneno;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
