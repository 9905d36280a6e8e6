package com.ralrovex.android.nissan.UserProfile;

/**
 * The add-vehicle form as hosted by AddNewVehicleGaragedActivity; it behaves as
 * AddNewVehicleFragment does.
 */
public class AddNewVehicleFragmentGaraged extends AddNewVehicleFragment {
}
