/*
 * Shows a selected vehicle's nickname and VIN on an edit screen. It reads a Vehicles object from
 * the fragment arguments under SELECTED_VEHICLE, fills the nickname field and the VIN label, and
 * sets the activity's app bar and title. The fragment itself is the click listener for the
 * activity's Cancel and Save buttons, and Cancel navigates back. An info icon in the activity
 * opens a tooltip popup with the add-vehicle message, anchored to that icon.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Customviews.ToolTipView;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;

public class EditVehicleFragment extends Fragment implements View.OnClickListener{

	private View view;
	private ProfileActivity mProfileActivity;
	private TextView mVehicleVIN;
	private EditText mVehicleNickName;
	private Toolbar mToolbar;
	private TextView mCancelButton;
	private TextView mSaveButton;
	private ImageView vinInformation;

	public AnalyticsData analyticsTracker = new AnalyticsData(getActivity());
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast means this fragment can only be attached to a ProfileActivity.
		mProfileActivity = (ProfileActivity) ((ProfileActivity)context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.editmyvehicle, container, false);

		Bundle bundle = getArguments();
		// The caller must supply arguments that hold a Vehicles under this key; otherwise bundle
		// or vehicles is null and the lines that use them throw.
		Vehicles vehicles = (Vehicles) bundle.getSerializable("SELECTED_VEHICLE");

		mProfileActivity = (ProfileActivity) getActivity();
		mProfileActivity.initAppBar(false, false, false, false, true, true);

		mProfileActivity.setTitle(getString(R.string.editvehicle_header));
		
		mVehicleNickName = (EditText) view.findViewById(R.id.car_name);
		mVehicleVIN = (TextView) view.findViewById(R.id.tv_vinCode);
		mVehicleNickName.setText(vehicles.getNickname());
		mVehicleVIN.setText(vehicles.getUvi());

		// These buttons belong to the activity's layout, so they are looked up through the
		// activity rather than through view.
		mCancelButton = (TextView) mProfileActivity.findViewById(R.id.btn_cancel);
		mSaveButton = (TextView) mProfileActivity.findViewById(R.id.btn_save);

		mCancelButton.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);

		vinInformation = (ImageView)mProfileActivity.findViewById(R.id.info);
		vinInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The popup is parented to the first child of the activity's content frame, which
				// is the root of the activity's own layout.
				ViewGroup viewGroup = (ViewGroup)((ViewGroup) EditVehicleFragment.this.getActivity().findViewById(android.R.id.content)).getChildAt(0);

				SpannableStringBuilder message = new SpannableStringBuilder(getResources().getString(R.string.add_vehicle_tooltip_message));


				ToolTipView.showAlertPopUpWindow(EditVehicleFragment.this.getActivity(),viewGroup, message, EditVehicleFragment.this.getVinInformation(),"mark");
			}

		});


		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onClick(View v) {

		// One listener serves both buttons, so the clicked view's id picks the action.
		switch(v.getId()){

			case R.id.btn_cancel:
				EditVehicleFragment.this.getActivity().onBackPressed();
				break;
			case R.id.btn_save:
				break;
		}

	}

	/**
	 * Returns the info icon, which serves as the tooltip's anchor.
	 */
	public ImageView getVinInformation(){

		return this.vinInformation;
	}
}
