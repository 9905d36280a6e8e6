/*
 * Hosts the profile screens, choosing the first fragment from the "navigate" intent extra and
 * showing or hiding map and vehicle-control features by the stored model year. The base context is
 * wrapped in a French or English locale before anything else runs, and the same language is
 * reapplied on configuration changes. Fragments hand the user's information and subscription back
 * through iFragmentCommunicator, and the getters return those cached objects. Back presses close
 * the activity at the root fragment, ask for confirmation on the VIN error fragment, and otherwise
 * pop the back stack.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Customviews.ToolTipView;
import com.ralrovex.android.nissan.Helper.LocaleHelper;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.Objects.MyInformation;
import com.ralrovex.android.nissan.Objects.Subscription;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan.UserSegmentation.VINErrorFragment;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;

import java.util.HashMap;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class ProfileActivity extends BaseActivity implements iFragmentCommunicator, DialogHandlerInterface {
    private Toolbar mToolbar;
    private SecurePreferences preferences;
    private MyInformation myInfo;
    private Subscription mySub;
    private BaseActivity mBaseActivity;

    @Override
    public void attachBaseContext(Context newBase) {

        preferences = SecurePreferences.getInstance(newBase);
        String lang = preferences.getString(Utils.LANGUAGE);

        // Only a stored value of "French", ignoring case, yields "fr"; "English" and every other
        // value fall back to "en". The wrap has to happen here, before super, so resources load in
        // that language from the start.
        if (!lang.equalsIgnoreCase("English") && lang.equalsIgnoreCase("French")) {
            lang = "fr";
        } else {
            lang = "en";
        }
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang));

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment mFragment = null;
        // A "navigate" value of "My Vehicle" (any case) opens MyVehicleFragment, and a missing or
        // empty extra opens MyProfileFragment. Any other non-empty value sets no fragment at all.
        String data = getIntent().getStringExtra("navigate");
        if (data != null && !data.isEmpty()) {
            if (data.equalsIgnoreCase("My Vehicle")) {
                mFragment = new MyVehicleFragment();
                setFragment(mFragment, "");
            }
        } else {
            mFragment = new MyProfileFragment();
            setFragment(mFragment, "");

        }


        mBaseActivity = this;
        preferences = SecurePreferences.getInstance(getApplicationContext());
        // Available features depend on the vehicle's model year
        int year = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
        // The stored year must be a numeric string, because parseInt throws on anything else. For
        // example, 2015 hides both map and vehicle control, 2017 hides only vehicle control, and
        // 2018 or later shows vehicle control.
        if(year<2016){
            mBaseActivity.hideMapAndVehicleControl();
        }
        else
        {
            if(year<2018){
                mBaseActivity.hideVehicleControl();

            }else {
                mBaseActivity.showVehicleControl();

            }
        }



    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Adobe lifecycle collection is paused here and started again by collectLifecycleData in
        // onResume, so the two calls stay paired across the activity's visible periods.
        Config.pauseCollectingLifecycleData();

        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        adjustFontScale(getResources().getConfiguration());

    }

    @Override
    public void onResume() {
        HashMap contextData = new HashMap();
        contextData.put("TorneVio.ProfileActivity", "ProfileActivity");
        Config.collectLifecycleData(this);
        super.onResume();
    }


    @Override
    public void onInformationReceived(MyInformation myInformation) {
        // Fragments push data in through iFragmentCommunicator. Until this and
        // onSubscriptionReceived have been called, the getters below return null.
        myInfo = myInformation;
    }

    @Override
    public void onSubscriptionReceived(Subscription mySubscription) {
        mySub = mySubscription;
    }

    public Subscription getMysubscribe() {
        return mySub;
    }

    public MyInformation getMyInformation() {
        return myInfo;
    }

    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // One entry or none means the first fragment is on screen, so the activity finishes
        // instead of popping into an empty container.
        if (count <= 1) {
            finish();
        } else if (count > 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("vinFrg");
            // When the fragment tagged "vinFrg" is a VINErrorFragment, back asks for confirmation.
            // This activity is passed as the dialog handler, so the answer arrives in okClicked or
            // cancelClicked.
            if(fragment instanceof VINErrorFragment)
            {
                AppUtils.showDialogVINError(ProfileActivity.this,getString(R.string.add_vin_confirm),getString(R.string.add_vin_backpress_msg),ProfileActivity.this);
            }else {
                getSupportFragmentManager().popBackStack();
            }

        }
        // Runs after every branch, so an open tooltip never stays on screen after its fragment or
        // activity is gone.
        ToolTipView.closeDialog();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // preferences was already set in attachBaseContext, so it is available when configuration
        // changes arrive. It applies the same French-or-English mapping used at startup.
        String lang = preferences.getString(Utils.LANGUAGE);

        if (!lang.equalsIgnoreCase("English") && lang.equalsIgnoreCase("French")) {
            lang = "fr";
        } else {
            lang = "en";
        }

        LocaleHelper.setLocale(mBaseActivity, lang);

    }

    @Override
    public void okClicked() {

        Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task and makes
        // LoginActivity the new root.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Cancelling the VIN confirmation does nothing, so the VIN error fragment stays shown.
     */
    @Override
    public void cancelClicked() {

    }
}
