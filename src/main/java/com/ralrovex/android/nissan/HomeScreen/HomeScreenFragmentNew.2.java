package com.ralrovex.android.nissan.HomeScreen;

import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Charge.ChargingActivity;
import com.ralrovex.android.nissan.Climate.ClimateActivity;
import com.ralrovex.android.nissan.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.HelpAndSupport.HelpandSupportActivity2;
import com.ralrovex.android.nissan.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.ReportsAndActivity.ReportsAndActivity;
import com.ralrovex.android.nissan.SendToCar;
import com.ralrovex.android.nissan.Settings.SettingsActivity;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;
import java.io.Serializable;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;

/**
 * Home screen fragment. In this method it turns a widget tap into a new screen, a confirmation
 * dialog, a SendToCar request, or a widget call, depending on the widget's name, the model year,
 * the subscription and the network state.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure,
        ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    private Intent intent = null;
    private BaseActivity mBaseActivity;
    private HomeScreenActivity mHomeScreenActivity;
    private Widget wid;

    public String errorMessage;
    /**
     * Set to true on every path that opens SendToCar. This method never sets it back to false.
     */
    private boolean shouldNotRefreshWidgets;
    public String dateText;
    private String modelYear;
    private AnalyticsData analytics;
    private SecurePreferences preferences;
    public SettingsManager settingsManager;
    public String distanceUnit;

    // Handles a tap on a home screen widget; only the screen-opening widgets are tracked in analytics.
    private void handleWidgetExecution(View view) {
        // An unknown model year becomes 0, and every year gate below fails for 0. A non-numeric
        // modelYear makes parseInt throw NumberFormatException before any widget is handled.
        int year = 0;
        if (modelYear != null && !modelYear.isEmpty())
            year = Integer.parseInt(modelYear);

        // The view's tag must be a Widget. All dispatch below compares its name case-insensitively
        // against string resources, so changing a resource text changes which branch matches.
        wid = (Widget) view.getTag();

        // These labels are used only by the tracking call at the end. Branches that return leave
        // them unused, and those taps are never tracked.
        String strButtonName = "";
        String strwidgetType = "";
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.add))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            // Request code 131 sends the SettingsPage result back through this fragment. The tap
            // is logged with the fingerprint button and widget labels.
            startActivityForResult(new Intent(mHomeScreenActivity, SettingsPage.class), 131);
            strButtonName = getString(R.string.button_hs_fingerprint);
            strwidgetType = getString(R.string.fingerprint_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.maps_navigation_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class));
            strButtonName = getString(R.string.button_hs_map_navigation);
            strwidgetType = getString(R.string.maps_navigation_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.charge_station_widget))) {
            Intent mapIntent;
            // The country match is case-insensitive. Any stored value other than Canada opens the
            // default address.
            if (preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada"))
                mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ca.owners-portal.example"));
            else
                mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://owners-portal.example"));
            // Launched from the host activity as an ACTION_VIEW intent, not as a screen inside the
            // app.
            mHomeScreenActivity.startActivity(mapIntent);
            // Returns before the tracking call, so charge station taps are never tracked.
            return;
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.route_planner_widget))) {
            // The navigation flag is written before the demo and network checks. It is set even
            // when the planner does not open, and the tap is still tracked.
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (!AppConstants.isDemoMode) {
                if (AppUtils.isOnline(getActivity())) {
                    Intent intent = new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class);
                    intent.putExtra("navigate", "Route Planner");
                    startActivity(intent);
                } else {
                    AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                }
            } else {
                AppUtils.showCommonAlert(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.my_profile_demo_mode));
            }
            strButtonName = getString(R.string.button_hs_route_planner);
            strwidgetType = getString(R.string.route_planner_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.eco_ranking_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            Intent intent = new Intent(mHomeScreenActivity, ReportsAndActivity.class);
            intent.putExtra("navigate", "EvEcoRankingFragment");
            startActivity(intent);
            strButtonName = getString(R.string.button_hs_eco_ranking);
            strwidgetType =   getString(R.string.eco_ranking);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.eco_tree_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            Intent evEcoTreeFragment = new Intent(mHomeScreenActivity, ReportsAndActivity.class);
            evEcoTreeFragment.putExtra("navigate", "EvEcoTreeFragment");
            startActivity(evEcoTreeFragment);
            strButtonName = getString(R.string.button_hs_eco_tree);
            strwidgetType = getString(R.string.eco_tree);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.reports_activity_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, ReportsAndActivity.class));
            strButtonName = getString(R.string.button_hs_report_activity);
            strwidgetType = getString(R.string.reports_activity);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.help_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, HelpandSupportActivity2.class));
            strButtonName = getString(R.string.button_hs_help_support);
            strwidgetType = getString(R.string.help_support);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.setting_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, SettingsActivity.class));
            strButtonName = getString(R.string.button_hs_settings);
            strwidgetType = getString(R.string.settings_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.timer_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, ChargingActivity.class));
            strButtonName = getString(R.string.button_hs_charging);
            strwidgetType = getString(R.string.charging_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.car_finder_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            // Unlike route planner, car finder returns on demo mode or when offline. Only taps
            // that actually open the locator are tracked.
            if (AppConstants.isDemoMode) {
                AppUtils.showCommonAlert(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.my_profile_demo_mode));
                return;
            } else if (!AppUtils.isOnline(mHomeScreenActivity)) {
                AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                return;
            } else {
                Intent intent = new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class);
                intent.putExtra("navigate", "Vehicle Locator");
                startActivity(intent);
                strButtonName = getString(R.string.button_hs_vehicle_locator);
                strwidgetType = getString(R.string.vehicle_locator_small);
            }
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.vehicle_control_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            // An expiry count of exactly 0 blocks the feature with the widget-expiry message. Any
            // other value passes. The model year check comes after it, so an expired widget never
            // shows the year message.
            if (wid.getExpiryDays() != 0) {
                // The year must be 2018 or later. An unknown year (0) gets the model-year message.
                if (year != 0 && year >= 2018) {
                    startActivity(new Intent(mHomeScreenActivity, DashboardControlActivity.class));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                }
            } else {
                AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
            }
            strButtonName = getString(R.string.button_hs_vehicle_control);
            strwidgetType = getString(R.string.vehicle_control);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_timer_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            startActivity(new Intent(mHomeScreenActivity, ClimateActivity.class));

            strButtonName = getString(R.string.button_hs_climate_control);
            strwidgetType = getString(R.string.climate_control);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.speed_alert_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (wid.getExpiryDays() != 0) {
                if (year != 0 && year >= 2018) {
                    // A missing telematicsenabled or CUSTOMER_ENROLLED value counts as enabled.
                    // Only a stored value other than "Y" blocks. Both failures show the same
                    // widget-expiry message as an expired widget.
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                            // The navigate extra names the fragment that SettingsActivity is asked
                            // to show.
                            intent.putExtra("navigate", "SpeedAlertFragment");
                            startActivity(intent);
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                }
            } else {
                AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
            }
            // Tracked whether or not the alert screen opened.
            strButtonName = getString(R.string.button_hs_speed_alert);
            strwidgetType = getString(R.string.speed_alert_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.curfew_alert_widget))) {
            // Curfew, boundary and valet alerts repeat the speed alert gates in the same order:
            // expiry, model year, telematics, enrollment. Only the fragment name differs.
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (wid.getExpiryDays() != 0) {
                if (year != 0 && year >= 2018) {
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                            intent.putExtra("navigate", "CurfewAlertFragment");
                            startActivity(intent);
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                }
            } else {
                AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
            }
            strButtonName = getString(R.string.button_hs_curfew_alert);
            strwidgetType = getString(R.string.curfew_alert_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.boundary_alert_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (wid.getExpiryDays() != 0) {
                if (year != 0 && year >= 2018) {
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                            intent.putExtra("navigate", "BoundaryAlertFragment");
                            startActivity(intent);
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                }
            } else {
                AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
            }
            strButtonName = getString(R.string.button_hs_boundary_alert);
            strwidgetType = getString(R.string.boundary_alert_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.valet_alert_widget))) {
            preferences.put(Utils.IS_NAVIGATION_OPEN, true);
            if (wid.getExpiryDays() != 0) {
                if (year != 0 && year >= 2018) {
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                            intent.putExtra("navigate", "ValetAlertFragment");
                            startActivity(intent);
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                }
            } else {
                AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
            }
            strButtonName = getString(R.string.button_hs_valet_alert);
            strwidgetType = getString(R.string.valet_alert_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.roadside_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.ev_roadside_widget))) {
            // Roadside assistance does not write the navigation flag, unlike the screen-opening
            // widgets.
            if (AppConstants.isDemoMode) {
                AppUtils.showCommonAlert(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.my_profile_demo_mode));
                return;
            } else {
                // The expiry block applies only when the year is 2018 or later. With an unknown or
                // older year (e.g. 0 or 2016), the call dialog is shown even when expiry is 0.
                if (wid.getExpiryDays() == 0 && year >= 2018) {
                    AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
                } else {
                    AppUtils.callEVDialog(mHomeScreenActivity,
                            getString(R.string.roadside_assistance),
                            getString(R.string.myDetails_phoneno));

                    // If a refresh is already running when the dialog is shown, the refresh
                    // animation is started again.
                    if (preferences.getBoolean(Utils.REFRESH_RUNNING)) {
                        startRefreshAnimation();
                    }
                }
            }
            strButtonName = getString(R.string.button_hs_roadside_assistance);
            strwidgetType = getString(R.string.roadside_assistance_small);
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.map_update_widget))) {
            // Map update taps do nothing and are not tracked.
            return;
        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.lights_on_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.hornlights_on_widget))) {
            // Demo mode skips the network check. These widgets check network, expiry, telematics
            // and enrollment, but not the model year.
            if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                if (wid.getExpiryDays() != 0) {
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            final String name = wid.getWidgetName();
                            // Set before SendToCar is launched. It stays true even if that
                            // activity never returns.
                            shouldNotRefreshWidgets = true;
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            // Integer division truncates the half pixel before the widening to
                            // float. For example, x 40 with width 101 gives 40 + 50 = 90, not
                            // 90.5.
                            float btnCenterX = location[0] + view.getWidth() / 2;
                            float btnCenterY = location[1] + view.getHeight() / 2;
                            Intent intentSendToCar = new Intent(view.getContext(), SendToCar.class);
                            intentSendToCar.putExtra("btnOnPositionX", btnCenterX);
                            intentSendToCar.putExtra("btnOnPositionY", btnCenterY);
                            if (name.equalsIgnoreCase(getString(R.string.lights_on_widget)))
                                intentSendToCar.putExtra("ScreenName", "LightsScreen");
                            else if (name.equalsIgnoreCase(getString(R.string.hornlights_on_widget)))
                                intentSendToCar.putExtra("ScreenName", "LightsAndHornScreen");
                            // Passes the tapped Widget itself as a Serializable extra.
                            intentSendToCar.putExtra("viewdetail", (Serializable) view.getTag());
                            // Request code 100 is shared by the lights, charge and climate
                            // requests. Valet uses 300, so results can be told apart.
                            startActivityForResult(intentSendToCar, 100);

                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else {
                    AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
                }
            } else {
                AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
            }
            // Always returns, so lights and horn taps are never tracked, even when SendToCar
            // opens.
            return;
        } else if (wid.getWidgetId() == 100) {
            return;
        } else {
            // Everything from here on returns before the tracking call.
            if (year != 0 && year >= 2018) {
                String name = wid.getWidgetName();
                // Door lock and unlock are handled only inside this year-2018-or-later branch. For
                // older or unknown years they fall through to the generic widget call.
                if (name.equalsIgnoreCase(getString(R.string.door_lock_widget)) ||
                        name.equalsIgnoreCase(getString(R.string.door_unlock_widget))) {
                    preferences.put(Utils.IS_NAVIGATION_OPEN, true);
                    if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                        if (wid.getExpiryDays() != 0) {
                            if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                                if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                                    if (name.equalsIgnoreCase(getString(R.string.door_lock_widget))) {
                                        // No request is sent here. This only shows a confirmation
                                        // dialog, passing this fragment and the tapped Widget.
                                        // "Lock" and "UnLock" are the action strings handed to it.
                                        AppUtils.showAPILockUnlockHomeScreen(mBaseActivity, this,
                                                "Lock", "This action will remotely lock your vehicle.", (Serializable) view.getTag());
                                    } else if (name.equalsIgnoreCase(getString(R.string.door_unlock_widget))) {
                                        AppUtils.showAPILockUnlockHomeScreen(mBaseActivity, this,
                                                "UnLock", "This action will remotely unlock your vehicle.", (Serializable) view.getTag());
                                    }
                                } else
                                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                            } else
                                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                        } else {
                            AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
                        }
                    } else {
                        AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                    }
                } else if (name.equalsIgnoreCase(getString(R.string.start_charge_widget)) ||
                        name.equalsIgnoreCase(getString(R.string.climate_start_widget)) || name.equalsIgnoreCase(getString(R.string.climate_stop_widget))) {
                    // The year is read again from the stored MODEL_YEAR preference, not from the
                    // modelYear field. A missing value blocks. A non-numeric value throws
                    // NumberFormatException. The network is checked last on this path.
                    if (preferences.getString(Utils.MODEL_YEAR) != null && (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018)) {
                        if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                            if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                                if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                                    shouldNotRefreshWidgets = true;
                                    int[] location = new int[2];
                                    view.getLocationOnScreen(location);
                                    float btnCenterX = location[0] + view.getWidth() / 2;
                                    float btnCenterY = location[1] + view.getHeight() / 2;
                                    Intent intentSendToCar = new Intent(view.getContext(), SendToCar.class);
                                    intentSendToCar.putExtra("btnOnPositionX", btnCenterX);
                                    intentSendToCar.putExtra("btnOnPositionY", btnCenterY);
                                    if (name.equalsIgnoreCase(getString(R.string.start_charge_widget)))
                                        intentSendToCar.putExtra("ScreenName", "ChargingScreen");
                                    else if (name.equalsIgnoreCase(getString(R.string.climate_start_widget)))
                                        intentSendToCar.putExtra("ScreenName", "ClimateOn");
                                    else if (name.equalsIgnoreCase(getString(R.string.climate_stop_widget)))
                                        intentSendToCar.putExtra("ScreenName", "ClimateOff");
                                    intentSendToCar.putExtra("viewdetail", (Serializable) view.getTag());
                                    startActivityForResult(intentSendToCar, 100);
                                } else
                                    AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                            } else
                                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else if (name.equalsIgnoreCase(getString(R.string.valet_on_widget)) || name.equalsIgnoreCase(getString(R.string.valet_off_widget))) {
                    if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                        if (wid.getExpiryDays() != 0) {
                            if (year == 0 || year < 2018) {
                                AppUtils.showAPIError(mHomeScreenActivity, getString(R.string.model_year_validation), "Info");
                                return;
                            } else {
                                if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                                    if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                                        shouldNotRefreshWidgets = true;
                                        int[] location = new int[2];
                                        view.getLocationOnScreen(location);
                                        float btnCenterX = location[0] + view.getWidth() / 2;
                                        float btnCenterY = location[1] + view.getHeight() / 2;
                                        Intent intentSendToCar = new Intent(view.getContext(), SendToCar.class);
                                        intentSendToCar.putExtra("btnOnPositionX", btnCenterX);
                                        intentSendToCar.putExtra("btnOnPositionY", btnCenterY);
                                        intentSendToCar.putExtra("ScreenName", "valetalertscreen");
                                        intentSendToCar.putExtra("viewdetail", (Serializable) view.getTag());
                                        // Request code 300 marks valet requests apart from the
                                        // other SendToCar launches.
                                        startActivityForResult(intentSendToCar, 300);
                                    } else {
                                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                                        return;
                                    }
                                } else {
                                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                                    return;
                                }
                            }
                        } else {
                            AppUtils.showAPIError(mHomeScreenActivity, mHomeScreenActivity.getString(R.string.widget_expiry));
                            return;
                        }

                    } else {
                        AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                        return;
                    }


                    // Reached only after SendToCar has been started for valet, because every
                    // failure path above returns. Valet off also starts a notification task; valet
                    // on also makes the widget call.
                    try {
                        if (name.equalsIgnoreCase(getString(R.string.valet_off_widget))) {
                            // A new SettingsManager replaces any earlier one on each valet off
                            // tap.
                            settingsManager = new SettingsManager(getActivity());
                            // Runs on the thread pool executor, so it does not queue behind other
                            // AsyncTasks on the default serial executor.
                            new valetAlertGetNotification(view.getTag()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else
                            handleWidgetCall(view.getTag());
                    } catch (JSONException e) {
                        // A JSONException is only printed. The user sees no message, and the tap
                        // is not tracked.
                        e.printStackTrace();
                    }


                } else {
                    try {
                        // Any other widget in the 2018-or-later branch goes straight to the
                        // generic widget call.
                        handleWidgetCall(view.getTag());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget)) ||
                    wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget))) {
                // When the modelYear field is below 2018 or unknown, charge and climate are still
                // allowed if the stored MODEL_YEAR preference is 2018 or later. The two sources
                // can disagree.
                if (preferences.getString(Utils.MODEL_YEAR) != null && (Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018)) {
                    if (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) {
                        if (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y")) {
                            if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                                shouldNotRefreshWidgets = true;
                                int[] location = new int[2];
                                view.getLocationOnScreen(location);
                                float btnCenterX = location[0] + view.getWidth() / 2;
                                float btnCenterY = location[1] + view.getHeight() / 2;
                                Intent intentSendToCar = new Intent(view.getContext(), SendToCar.class);
                                intentSendToCar.putExtra("btnOnPositionX", btnCenterX);
                                intentSendToCar.putExtra("btnOnPositionY", btnCenterY);
                                if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget)))
                                    intentSendToCar.putExtra("ScreenName", "ChargingScreen");
                                else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget)))
                                    intentSendToCar.putExtra("ScreenName", "ClimateOn");
                                else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget)))
                                    intentSendToCar.putExtra("ScreenName", "ClimateOff");
                                intentSendToCar.putExtra("viewdetail", (Serializable) view.getTag());
                                startActivityForResult(intentSendToCar, 100);
                            } else
                                AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                        } else
                            AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                    } else
                        AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                } else
                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
            } else {
                // Every remaining widget gets the generic call, whatever its model year, expiry or
                // network state.
                try {
                    handleWidgetCall(view.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // Reached only by branches that do not return. This includes alert and vehicle control
        // taps that showed an error instead of opening a screen.
        analytics.actionTrackeventsmall(getString(R.string.homescreen), strButtonName, strwidgetType, getString(R.string.button_tapped));
    }

}
