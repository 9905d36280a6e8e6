/*
 * Builds the profile menu screen hosted by ProfileActivity. It inflates the layout, shows the
 * current vehicle's nickname, and shows or hides rows based on the stored model year and a
 * delete-account flag. In demo mode the nickname comes from the application's default vehicle;
 * otherwise it comes from the encrypted local vehicle table, matched on the stored VIN. Taps go
 * through one onClick switch that swaps in another profile fragment through
 * ProfileActivity.setFragment, opens an external page, or shows a demo-mode alert, usually with an
 * analytics event. The delete-and-unsubscribe path runs a background task that calls
 * ProfileManager with the VIN and then starts the base activity's logout task.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.DashboardControls.ResetPinFragment;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.MapsAndNavigation.WebViewFragment;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class MyProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from the context in onAttach, which runs before onCreateView, so view setup and the
     * nickname lookup can rely on it being present.
     */
    private ProfileActivity mProfileActivity;
    private View view, view3, view4, view6;
    /**
     * Created once per fragment instance in the constructor and used for every tap event and for
     * the screen-state event sent in onCreateView.
     */
    public AnalyticsData analytics;
    private ProfileManager mProfileManager;
    private String mGetUserInfoResponse;
    private WebViewFragment mWebFragment;
    private TextView mVehicleName, tvMyInformation, tvEmergencyContact, tvPinandPassword, tvdelete, tvdelete2, tvSubscriptionDetails, tvDealerInformation, mTitle, mDone;
    private BaseActivity mBaseActivity;
    private RelativeLayout deleteLayout2,emegencyLayout, tvMyVehicleslay, mSubscriptionLayout, mPinPasswordLayout, mpinsecurityLayout, mdeleteLayout;
    private ImageButton imgHamburgerMenu;
    private ImageView mBack, mLogoImage;
    /**
     * Assigned in onCreateView before initialiseTextViews runs, because the delete-account check
     * and the VIN lookup read from it.
     */
    private SecurePreferences preferences;
    /**
     * Read from preferences in onCreateView and passed to the database query, so only vehicles
     * stored for this user are searched for a nickname.
     */
    private String userName;

    /**
     * Static accessors let the inner deletenSubscribe task reach the fragment's activity,
     * preferences and manager through the enclosing instance it receives.
     */
    public static BaseActivity getBaseActivity(MyProfileFragment myProfileFragment) {
        return myProfileFragment.mBaseActivity;
    }

    public static SecurePreferences getSecurePreferences(MyProfileFragment myProfileFragment) {
        return myProfileFragment.preferences;
    }

    public static ProfileManager getProfileManager(MyProfileFragment myProfileFragment) {
        return myProfileFragment.mProfileManager;
    }

    /**
     * The analytics helper is built here, at construction time, before the framework attaches the
     * fragment to any activity.
     */
    public MyProfileFragment() {
        this.analytics = new AnalyticsData(getActivity());
    }

    /**
     * Writes a display nickname into the given view. Names of 15 or more characters are cut to
     * their first 15 and get "..." added. For example, "MyWeekendCruiser" (16 characters) becomes
     * "MyWeekendCruise...", and a name of exactly 15 characters is kept whole but still gets the
     * suffix. Nothing happens when no activity is attached.
     */
    private void addVehicleNickName(TextView vehicleName) {
        if (this.mProfileActivity != null) {
            TorneVioApplication torneVioApplication = (TorneVioApplication) this.mProfileActivity.getApplicationContext();
            String vehicleName2 = "";
            // In demo mode the database is skipped entirely. If there is no default vehicle or it
            // has no nickname, the view keeps whatever text the layout gave it, and the method
            // returns either way.
            if (AppConstants.isDemoMode) {
                if (!(torneVioApplication.getmDefaultVehicle() == null || torneVioApplication.getmDefaultVehicle().getNickname() == null)) {
                    if (torneVioApplication.getmDefaultVehicle().getNickname().length() >= 15) {
                        vehicleName2 = torneVioApplication.getmDefaultVehicle().getNickname().substring(0, 15) + "...";
                    } else {
                        vehicleName2 = torneVioApplication.getmDefaultVehicle().getNickname();
                    }
                    vehicleName.setText(vehicleName2);
                }
                return;
            }
            // SQLCipher's native libraries must be loaded before the encrypted helper opens the
            // database; skipping this step would make the query below fail.
            SQLiteDatabase.loadLibs(this.mProfileActivity);
            ArrayList<Vehicles> queryVehiclesList = DatabaseHelper.getDBInstance(this.mProfileActivity).queryVehiclesList(this.userName);
            String string = this.preferences.getString(Utils.USER_VIN);
            // Every vehicle is checked, and the VIN comparison ignores case. If several vehicles
            // match, the last one in list order wins. If none match, vehicleName2 stays empty, so
            // the view is cleared rather than left unchanged.
            for (Vehicles nickname : queryVehiclesList) {
                if (nickname.getUvi() != null && nickname.getUvi().equalsIgnoreCase(string)) {
                    if (nickname.getNickname().length() >= 15) {
                        vehicleName2 = nickname.getNickname().substring(0, 15) + "...";
                    } else {
                        vehicleName2 = nickname.getNickname();
                    }
                }
            }
            vehicleName.setText(vehicleName2);
        }
    }

    private void disableEditors() {
    }

    private void editContents() {
    }

    /**
     * Looks up every row, label and separator from the inflated view, so it must run after
     * this.view is set in onCreateView. The back arrow is taken from the activity's own layout
     * rather than the fragment's.
     */
    private void initialiseTextViews() {
        this.tvMyInformation = (TextView) this.view.findViewById(R.id.myInformation);
        this.deleteLayout2=(RelativeLayout)this.view.findViewById(R.id.deleteLayout2);
        this.tvMyVehicleslay = (RelativeLayout) this.view.findViewById(R.id.myVehicleslayout);
        this.emegencyLayout = (RelativeLayout) this.view.findViewById(R.id.emegencyLayout);
        this.tvSubscriptionDetails = (TextView) this.view.findViewById(R.id.subscription);
        this.tvDealerInformation = (TextView) this.view.findViewById(R.id.dealerinformation);
        this.tvEmergencyContact = (TextView) this.view.findViewById(R.id.emergengycontact);
        this.tvPinandPassword = (TextView) this.view.findViewById(R.id.loginandsecurity);
        this.mSubscriptionLayout = (RelativeLayout) this.view.findViewById(R.id.subscription_layout);
        this.mPinPasswordLayout = (RelativeLayout) this.view.findViewById(R.id.pinpwd_layout);
        this.mpinsecurityLayout = (RelativeLayout) this.view.findViewById(R.id.pinsecurityLayout);
        this.tvdelete = (TextView) this.view.findViewById(R.id.delete);
        this.tvdelete2 = (TextView) this.view.findViewById(R.id.delete2);
        this.mdeleteLayout = (RelativeLayout) this.view.findViewById(R.id.deleteLayout);
        this.view3 = this.view.findViewById(R.id.view3);
        this.view6 = this.view.findViewById(R.id.view6);
        this.view4 = this.view.findViewById(R.id.view4);
        this.mVehicleName = (TextView) this.view.findViewById(R.id.vehicleName);
        this.mBack = (ImageView) this.mProfileActivity.findViewById(R.id.back);
        View view=this.view.findViewById(R.id.viewDelete);
        // The second delete row and its divider are made visible only when the stored flag equals
        // "Y", ignoring case. For any other value, or an empty or missing one, they keep the
        // visibility set in the layout.
        if (preferences.getString(Utils.DELETEACCOUNT)!=null && !preferences.getString(Utils.DELETEACCOUNT).isEmpty()&& preferences.getString(Utils.DELETEACCOUNT).equalsIgnoreCase("Y")) {
            this.deleteLayout2.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);

        }
        // Runs last in this method, after preferences and userName are already set, because the
        // lookup reads both.
        addVehicleNickName(this.mVehicleName);
    }

    /**
     * Acts as a one-shot notice queue kept in secure preferences. Each status key set to "SUCCESS"
     * (any case) shows one alert and is then overwritten with "failure", so the same notice is not
     * shown twice. Every matching key is handled in a single call, so several alerts can appear
     * together.
     */
    private void validateStatus() {
        if (this.preferences.getString("DOORLOCK_STATUS") != null && this.preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.door_lock_success));
            this.preferences.put("DOORLOCK_STATUS", "failure");
        }
        if (this.preferences.getString("DOORUNLOCK_STATUS") != null && this.preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.door_unlock_success));
            this.preferences.put("DOORUNLOCK_STATUS", "failure");
        }
        if (this.preferences.getString("DOORLOCK_STATUS_FAILED") != null && this.preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.door_lock_failure));
            this.preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && this.preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.door_unlock_failure));
            this.preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("LIGHTS_STATUS") != null && this.preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.light_success));
            this.preferences.put("LIGHTS_STATUS", "failure");
        }
        if (this.preferences.getString("LIGHTS_STATUS_FAILED") != null && this.preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.light_failure));
            this.preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("HORNLIGHTS_STATUS") != null && this.preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.horn_success));
            this.preferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if (this.preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && this.preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.horn_failure));
            this.preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("CLIMATEON_STATUS") != null && this.preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.climate_on_success));
            this.preferences.put("CLIMATEON_STATUS", "failure");
        }
        if (this.preferences.getString("CLIMATEON_STATUS_FAILED") != null && this.preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.climate_on_failure));
            this.preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("CLIMATEOFF_STATUS") != null && this.preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.climate_off_success));
            this.preferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if (this.preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && this.preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.climate_off_failure));
            this.preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("CHARGING_STATUS") != null && this.preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.charging_success));
            this.preferences.put("CHARGING_STATUS", "failure");
        }
        if (this.preferences.getString("CHARGING_STATUS_FAILED") != null && this.preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.charging_failure));
            this.preferences.put("CHARGING_STATUS_FAILED", "failure");
        }
        // Curfew, speed and boundary alerts build their text from a matching name key written
        // alongside the status key. If that name key is missing, the string concatenation inserts
        // the word "null".
        if (this.preferences.getString("CURFEW_ENABLE_STATUS") != null && this.preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Curfew Alert " + this.preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            this.preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (this.preferences.getString("CURFEW_DISABLE_STATUS") != null && this.preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Curfew Alert " + this.preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            this.preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (this.preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && this.preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Curfew Alert " + this.preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            this.preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && this.preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Curfew Alert " + this.preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            this.preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("SPEED_ENABLE_STATUS") != null && this.preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Speed Alert " + this.preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            this.preferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (this.preferences.getString("SPEED_DISABLE_STATUS") != null && this.preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Speed Alert " + this.preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            this.preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (this.preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && this.preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Speed Alert " + this.preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            this.preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && this.preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Speed Alert " + this.preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            this.preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("BOUNDARY_ENABLE_STATUS") != null && this.preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Boundary Alert " + this.preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            this.preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (this.preferences.getString("BOUNDARY_DISABLE_STATUS") != null && this.preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Boundary Alert " + this.preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            this.preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (this.preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && this.preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Boundary Alert " + this.preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            this.preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && this.preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, "The Boundary Alert " + this.preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            this.preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }
        // Valet notices use fixed string resources and do not read any name key.
        if (this.preferences.getString("VALET_ENABLE_STATUS") != null && this.preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.valet_enable_success));
            this.preferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (this.preferences.getString("VALET_DISABLE_STATUS") != null && this.preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.valet_disable_success));
            this.preferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if (this.preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && this.preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.valet_enable_failure));
            this.preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (this.preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && this.preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(this.mBaseActivity, getString(R.string.valet_disable_failure));
            this.preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }

    /**
     * Runs the delete task on the shared thread-pool executor, so it does not wait behind other
     * AsyncTasks queued on the default serial executor.
     */
    public void calldeleteapi() {
        new deletenSubscribe().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be ProfileActivity; any other activity throws
        // ClassCastException at attach time. The font scale is adjusted here, before the view is
        // inflated.
        this.mProfileActivity = (ProfileActivity) context;
        this.mProfileActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public void onClick(View view) {
        AnalyticsData analyticsData;
        String string;
        String string2;
        String str;
        StringBuilder stringBuilder;
        // Passed to every setFragment call as its second argument, so each child screen is opened
        // with an empty string there.
        String str2 = "";
        switch (view.getId()) {
            // In demo mode both delete and PIN reset only show the demo notice. In normal mode,
            // delete opens a confirmation dialog that receives this fragment and the unsubscribe
            // message.
            case R.id.delete:
                if (AppConstants.isDemoMode) {
                    AppUtils.showNetworkAlert(this.mProfileActivity, getString(R.string.my_profile_demo_mode));
                    return;
                }
                AppUtils.showdeletensub(this.mProfileActivity, this, getActivity().getResources().getString(R.string.delete_unsubscribe_msg));
                return;
            // The second delete row skips the confirmation dialog and any analytics event; it
            // hands a fixed web address to whichever app handles ACTION_VIEW.
            case R.id.delete2:

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carmaker.example/myaccount/deleteaccount.html"));
                startActivity(intent);

                return;
            case R.id.dealerinformation:
                // The analytics event is sent before the demo-mode check, so dealer taps are
                // counted even when demo mode then blocks the page.
                this.analytics.actionTrack(getActivity().getResources().getString(R.string.my_profile), getActivity().getResources().getString(R.string.button_mp_) + getActivity().getResources().getString(R.string.dealer_inf), getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.my_profile) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.information) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.dealer_inf), getActivity().getResources().getString(R.string.button_tapped));
                if (AppConstants.isDemoMode) {
                    AppUtils.showNetworkAlert(this.mProfileActivity, getString(R.string.my_profile_demo_mode));
                    return;
                }
                // Picks the dealer-locator page. When the country is "Canada" (ignoring case), the
                // language preference chooses the English link for "English" and the French link
                // otherwise. Every other country gets the general link.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse((this.preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada") ? this.preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English") ? getResources().getString(R.string.dealer_locator_canada_eng_link) : getResources().getString(R.string.dealer_locator_canada_fr_link) : getResources().getString(R.string.dealer_locator_link)))));
                return;
            case R.id.emergengycontact:
                this.analytics.actionTrack(getActivity().getResources().getString(R.string.my_profile), getActivity().getResources().getString(R.string.button_mp_) + getActivity().getResources().getString(R.string.emergency_contact), getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.my_profile) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.information) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.emergency_contact), getActivity().getResources().getString(R.string.button_tapped));
                this.mProfileActivity.setFragment(new NewEmergencyContactFragment(), str2);
                return;
            case R.id.loginandsecurity:
                this.mProfileActivity.setFragment(new LoginandSecurityFragment(), str2);
                return;
            case R.id.myInformation:
                this.analytics.actionTrack(getActivity().getResources().getString(R.string.my_profile), getActivity().getResources().getString(R.string.button_mp_) + getActivity().getResources().getString(R.string.information), getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.my_profile) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.information) + getActivity().getResources().getString(R.string.dot) + getActivity().getResources().getString(R.string.information), getActivity().getResources().getString(R.string.button_tapped));
                this.mProfileActivity.setFragment(new MyInformationFragment(), str2);
                return;
            // The vehicles case reuses the locals declared at the top of the method to build its
            // event. Its context string joins my_profile, dot, information, dot and
            // vehicles_small.
            case R.id.myVehicleslayout:
                this.mProfileActivity.setFragment(new MyVehicleFragment(), str2);
                analyticsData = this.analytics;
                string = getActivity().getResources().getString(R.string.my_profile);
                string2 = getActivity().getResources().getString(R.string.button_mp_) + getActivity().getResources().getString(R.string.vehicles_small);
                str = getActivity().getResources().getString(R.string.profile_small);
                stringBuilder = new StringBuilder();
                stringBuilder.append(getActivity().getResources().getString(R.string.my_profile));
                stringBuilder.append(getActivity().getResources().getString(R.string.dot));
                stringBuilder.append(getActivity().getResources().getString(R.string.information));
                stringBuilder.append(getActivity().getResources().getString(R.string.dot));
                stringBuilder.append(getActivity().getResources().getString(R.string.vehicles_small));
                analyticsData.actionTrack(string, string2, str, stringBuilder.toString(), getActivity().getResources().getString(R.string.button_tapped));
                return;
            case R.id.pinsecurityLayout:
                if (AppConstants.isDemoMode) {
                    AppUtils.showNetworkAlert(this.mProfileActivity, getString(R.string.my_profile_demo_mode));
                    return;
                } else {
                    this.mProfileActivity.setFragment(new ResetPinFragment(), str2);
                    return;
                }
            // Only this case uses break instead of return, so it is the only path that reaches the
            // subscription analytics block after the switch.
            case R.id.subscription:
                this.mProfileActivity.setFragment(new MySubscriptionDetailsFragment(), str2);
                break;
            // Ids that are not listed here, including views that were never given this listener,
            // return without doing anything.
            default:
                return;
        }
        // Reached only from the subscription case. It sends the same five-part event as the other
        // rows, using subscriptionsmall as the final label.
        analyticsData = this.analytics;
        string = getActivity().getResources().getString(R.string.my_profile);
        string2 = getActivity().getResources().getString(R.string.button_mp_) + getActivity().getResources().getString(R.string.subscriptionsmall);
        str = getActivity().getResources().getString(R.string.profile_small);
        stringBuilder = new StringBuilder();
        stringBuilder.append(getActivity().getResources().getString(R.string.my_profile));
        stringBuilder.append(getActivity().getResources().getString(R.string.dot));
        stringBuilder.append(getActivity().getResources().getString(R.string.information));
        stringBuilder.append(getActivity().getResources().getString(R.string.dot));
        stringBuilder.append(getActivity().getResources().getString(R.string.subscriptionsmall));
        analyticsData.actionTrack(string, string2, str, stringBuilder.toString(), getActivity().getResources().getString(R.string.button_tapped));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Fields are filled in dependency order: view first, then the base activity, manager and
        // preferences, then the user name. initialiseTextViews needs all of them, so the setup
        // sequence must keep this order.
        this.view = layoutInflater.inflate(R.layout.myprofile, viewGroup, false);
        this.mWebFragment = new WebViewFragment();
        this.mBaseActivity = (BaseActivity) getActivity();
        // The manager is built with the activity stored in onAttach. The delete task later reaches
        // it through getProfileManager.
        this.mProfileManager = new ProfileManager(this.mProfileActivity);
        this.preferences = SecurePreferences.getInstance(getContext());
        this.userName = this.preferences.getString(Utils.USER_NAME);
        initialiseTextViews();
        ((ProfileActivity) getActivity()).initAppBar(true, false, false, false, false, false, true);
        ((ProfileActivity) getActivity()).setTitle(getString(R.string.myprofile));
        disableEditors();
        // The stored model year must be a numeric string; a missing or non-numeric value makes
        // parseInt throw. For years before 2018 (for example "2017"), subscription, two dividers
        // and emergency contact are hidden and the PIN/password row is shown. For 2018 and later,
        // subscription and its divider are shown, the PIN/password row and its divider are hidden,
        // and emergency contact and view4 keep their layout visibility.
        if (Integer.parseInt(this.preferences.getString(Utils.MODEL_YEAR)) < 2018) {
            this.mSubscriptionLayout.setVisibility(View.GONE);
            this.view3.setVisibility(View.GONE);
            this.mPinPasswordLayout.setVisibility(View.VISIBLE);
            this.view6.setVisibility(View.VISIBLE);
            this.view4.setVisibility(View.GONE);
            this.emegencyLayout.setVisibility(View.GONE);
        } else {
            this.mSubscriptionLayout.setVisibility(View.VISIBLE);
            this.view3.setVisibility(View.VISIBLE);
            this.mPinPasswordLayout.setVisibility(View.GONE);
            this.view6.setVisibility(View.GONE);
        }
        // A single listener, this fragment, serves every tappable row. onClick tells them apart by
        // view id, so any new row needs both a listener here and a case there.
        this.tvMyInformation.setOnClickListener(this);
        this.tvMyVehicleslay.setOnClickListener(this);
        this.tvSubscriptionDetails.setOnClickListener(this);
        this.tvDealerInformation.setOnClickListener(this);
        this.tvEmergencyContact.setOnClickListener(this);
        this.tvPinandPassword.setOnClickListener(this);
        this.tvdelete.setOnClickListener(this);
        this.tvdelete2.setOnClickListener(this);
        this.mpinsecurityLayout.setOnClickListener(this);
        // Records the screen view once per view creation, after all listeners are wired.
        this.analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.my_profile), getActivity().getResources().getString(R.string.profile_small), getActivity().getResources().getString(R.string.global_nav));
        return this.view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs the delete-and-unsubscribe request in the background and then logs the user out. It
     * reaches fragment state through the static accessors. Its private constructor means only the
     * enclosing fragment can start it, and calldeleteapi does so.
     */
    public class deletenSubscribe extends AsyncTask<Void, APIResponse, APIResponse> {
        private deletenSubscribe() {
        }

        @Override
        public APIResponse doInBackground(Void... voidArr) {
            // Runs off the UI thread and sends the VIN read from secure preferences to the profile
            // manager, returning the manager's response as-is.
            return MyProfileFragment.getProfileManager(MyProfileFragment.this).getDeletenUnsuscribeRequest(MyProfileFragment.getSecurePreferences(MyProfileFragment.this).getString(Utils.USER_VIN));
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the request, so a progress dialog covers the screen
            // while the call is in flight.
            AppUtils.displayProgressDialog(MyProfileFragment.getBaseActivity(MyProfileFragment.this));
        }

        @Override
        public void onPostExecute(APIResponse aPIResponse) {
            // The success flag does not change the path taken. Whether the response is null, a
            // success or a failure, the base activity's logout task is started next.
            if (aPIResponse != null) {
                aPIResponse.isSuccess();
            }
            MyProfileFragment.getBaseActivity(MyProfileFragment.this).new LogoutTaskdelete().execute(new Void[0]);
        }
    }
}
