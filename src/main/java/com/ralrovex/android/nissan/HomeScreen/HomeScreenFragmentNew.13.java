package com.ralrovex.android.nissan.HomeScreen;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.LoginResponse;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SendToCarNew;
import com.ralrovex.android.nissan.UserSegmentation.CongratulationsScreen;
import com.ralrovex.android.nissan.UserSegmentation.SVLFragment;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DateUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

    public String modelName;
    public ImageView imageView;
    public Bundle arguments;
    public ConnectionManager connectionManager;
    public Handler handler;
    public float batteryLevel;
    public String dateText;
    private View view;
    private Intent intent = null;
    private Date date;

    /**
     * Async task that applies the customer's changed default vehicle to the home screen
     */

    public class ChangeDefaultVehicleTask extends AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * Runs on the UI thread after the request ends. The vehicle-changed flags are cleared and
         * any running refresh animation is stopped first, whatever the result, so a null or failed
         * response never leaves them set.
         */
        @Override
        public void onPostExecute(APIResponse result) {
            ((TorneVioApplication) getBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setDefaultVehicleChanged(false);
            AppUtils.isChangeVehicleEnabled = false;
            if (getPrefs(HomeScreenFragmentNew.this).getBoolean(Utils.REFRESH_RUNNING)) {
                getPrefs(HomeScreenFragmentNew.this).put(Utils.REFRESH_RUNNING, false);
                getRefreshImage(HomeScreenFragmentNew.this).clearAnimation();
            }

            Gson gson = new GsonBuilder().create();
            if (result != null) {
                if (result.isSuccess()) {
                    // A successful call with an empty body carries no vehicle list. The screen is
                    // redrawn from the state it already holds, unless it was opened through an app
                    // link, in which case the user is logged out.
                    if (result.getResponseValue().isEmpty()) {
                        if (arguments != null && arguments.getString("appLink") != null) {
                            getBaseActivity(HomeScreenFragmentNew.this).new LogoutTask().execute();
                        } else {
                            updateViewsForModelYear(HomeScreenFragmentNew.this, getModelYear(HomeScreenFragmentNew.this));
                            setLastUpdatedDate(HomeScreenFragmentNew.this);
                            float batteryPercent = calculateBatteryPercent(HomeScreenFragmentNew.this, getBatteryRecords(HomeScreenFragmentNew.this), getInteriorTemp(HomeScreenFragmentNew.this));
                            // A percent of exactly 0 leaves the progress bar at its previous
                            // value.
                            if (batteryPercent != 0) {
                                setBatteryProgress(HomeScreenFragmentNew.this, batteryPercent);
                            }
                        }


                    } else {
                        // Only the first vehicle in the response becomes the default. An empty or
                        // missing vehicle list fails here.
                        LoginResponse loginResponse = gson.fromJson(result.getResponseValue(), LoginResponse.class);
                        setDefaultVehicle(HomeScreenFragmentNew.this, (Vehicles) loginResponse.getVehicles().get(0));
                        updateCarIcon(HomeScreenFragmentNew.this, getDefaultVehicle(HomeScreenFragmentNew.this));
                        ((TorneVioApplication) getBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setmDefaultVehicle(getDefaultVehicle(HomeScreenFragmentNew.this));

                        // A vehicle in either of these two SVL states is routed to SVLFragment and
                        // its uvi is stored under "svlEnabled". Battery, temperature and date are
                        // not refreshed on this path.
                        if (getDefaultVehicle(HomeScreenFragmentNew.this).getSvlStatus() != null && (getDefaultVehicle(HomeScreenFragmentNew.this).getSvlStatus().equalsIgnoreCase("SVL_IN_PROGRESS") || getDefaultVehicle(HomeScreenFragmentNew.this).getSvlStatus().equalsIgnoreCase("STOLEN_NONRECOVERED"))) {
                            getPrefs(HomeScreenFragmentNew.this).put("svlEnabled", getDefaultVehicle(HomeScreenFragmentNew.this).getUvi());
                            ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(true);
                            Bundle bundle = new Bundle();

                            bundle.putString("Login", result.getResponseValue());
                            Fragment fragment = new SVLFragment();
                            fragment.setArguments(bundle);
                            getHomeScreenActivity(HomeScreenFragmentNew.this).setFragment(fragment, "");
                        } else if (getDefaultVehicle(HomeScreenFragmentNew.this) != null && getDefaultVehicle(HomeScreenFragmentNew.this).getModelyear() != null && Integer.parseInt(getDefaultVehicle(HomeScreenFragmentNew.this).getModelyear()) < 2018
                                && !getDefaultVehicle(HomeScreenFragmentNew.this).getEnrollmentCompleted() && getDefaultVehicle(HomeScreenFragmentNew.this).getPinAndPassword() != null) {

                            ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(false);
                            // CongratulationsScreen opens only when both pin and password are
                            // non-empty. Otherwise this branch changes nothing but the SVL flag.
                            if (getDefaultVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPin() != null && !getDefaultVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPin().isEmpty()
                                    && getDefaultVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPassword() != null && !getDefaultVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPassword().isEmpty()) {
                                ((TorneVioApplication) getBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setShowPinPassword(true);
                                getPrefs(HomeScreenFragmentNew.this).put(Utils.USER_VIN, getUserVin(HomeScreenFragmentNew.this));
                                getPrefs(HomeScreenFragmentNew.this).put("enrollmentNotCompleted", getDefaultVehicle(HomeScreenFragmentNew.this).getUvi());

                                Bundle bundle = new Bundle();
                                bundle.putString("from", "HomeScreen");
                                bundle.putString("Login", result.getResponseValue().toString());
                                bundle.putString("pin", getDefaultVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPin());
                                bundle.putString("password", getDefaultVehicle(HomeScreenFragmentNew.this).getPinAndPassword().getPassword());
                                Fragment f1 = new CongratulationsScreen();
                                f1.setArguments(bundle);
                                getHomeScreenActivity(HomeScreenFragmentNew.this).setFragment(f1, "CongratulationsScreen");
                            }

                        } else {
                            // Storing an empty string marks enrollment as no longer pending for
                            // any vehicle.
                            getPrefs(HomeScreenFragmentNew.this).put("enrollmentNotCompleted", "");

                            ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(false);
                            ((TorneVioApplication) getBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setShowPinPassword(false);

                            setBatteryRecords(HomeScreenFragmentNew.this, getDefaultVehicle(HomeScreenFragmentNew.this).getBatteryRecords());

                            interiorTemp(HomeScreenFragmentNew.this, getDefaultVehicle(HomeScreenFragmentNew.this).getInteriorTempRecords());

                            // fall back on the stored battery records when the vehicle sent none or an abnormal reading
                            if (getBatteryRecords(HomeScreenFragmentNew.this) == null || (getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult() != null && getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL"))) {

                                // Records from the database replace a missing or abnormal reading,
                                // so the later checks may be looking at cached data.
                                setBatteryRecords(HomeScreenFragmentNew.this, getBatteryRecordsFromDB(HomeScreenFragmentNew.this, getUserVin(HomeScreenFragmentNew.this), getVehicleModelYear(HomeScreenFragmentNew.this)));

                            }

                            // Without a fresh interior temperature bar, the last stored
                            // temperature for this VIN and model year is used instead.
                            if (getInteriorTemperatureBar(HomeScreenFragmentNew.this) == null) {

                                String inctemp = getInteriorTempFromDB(HomeScreenFragmentNew.this, getUserVin(HomeScreenFragmentNew.this), getVehicleModelYear(HomeScreenFragmentNew.this));
                                setInteriorTemp(HomeScreenFragmentNew.this, inctemp);

                            } else {

                                setInteriorTemp(HomeScreenFragmentNew.this, getInteriorTemperatureBar(HomeScreenFragmentNew.this).getInc_temp());

                            }

                            // This value is computed once and reused for the second progress
                            // update after the database write.
                            float batteryPercent = computeBatteryPercent(HomeScreenFragmentNew.this, getBatteryRecords(HomeScreenFragmentNew.this), getInteriorTemp(HomeScreenFragmentNew.this));
                            if (batteryPercent != 0) {
                                setBatteryProgress(HomeScreenFragmentNew.this, batteryPercent);
                            }
                            updateViewsForModelYear(HomeScreenFragmentNew.this, getModelYear(HomeScreenFragmentNew.this));

                            SQLiteDatabase.loadLibs(getHomeScreenActivity(HomeScreenFragmentNew.this));
                            DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(getHomeScreenActivity(HomeScreenFragmentNew.this));

                            // When the model year is 2018 or later, or the reading is missing or
                            // abnormal, a row is written only if the records have a non-abnormal
                            // result. A temperature is included only when a bar is present.
                            // Pre-2018 vehicles with a normal result are always written without a
                            // temperature.
                            if (Integer.parseInt(getModelYear(HomeScreenFragmentNew.this)) >= 2018 || getBatteryRecords(HomeScreenFragmentNew.this) == null || getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult() == null || getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                                if (getBatteryRecords(HomeScreenFragmentNew.this) != null && getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult() != null && !getBatteryRecords(HomeScreenFragmentNew.this).getOperationResult().equalsIgnoreCase("ELECTRIC_WAVE_ABNORMAL")) {
                                    if (getInteriorTemperatureBar(HomeScreenFragmentNew.this) != null) {
                                        databaseHelper.updateBatteryTable(getBatteryRecords(HomeScreenFragmentNew.this), getUserVin(HomeScreenFragmentNew.this), getVehicleModelYear(HomeScreenFragmentNew.this), getInteriorTemperatureBar(HomeScreenFragmentNew.this).getInc_temp());
                                    } else {
                                        databaseHelper.updateBatteryTable(getBatteryRecords(HomeScreenFragmentNew.this), getUserVin(HomeScreenFragmentNew.this), getVehicleModelYear(HomeScreenFragmentNew.this), null);
                                    }
                                }
                            } else {
                                databaseHelper.updateBatteryTable(getBatteryRecords(HomeScreenFragmentNew.this), getUserVin(HomeScreenFragmentNew.this), getVehicleModelYear(HomeScreenFragmentNew.this), null);
                            }

                            // Views and progress are applied again after the database write, using
                            // the percent computed above.
                            updateViewsForModelYear(HomeScreenFragmentNew.this, getModelYear(HomeScreenFragmentNew.this));
                            if (batteryPercent != 0) {
                                setBatteryProgress(HomeScreenFragmentNew.this, batteryPercent);
                            }

                            // "Not available" is shown only when neither the stored date nor the
                            // record's own date exists. A record date of "0" also counts as having
                            // no date.
                            if (getLastUpdatedDateAndTime(HomeScreenFragmentNew.this) == null && (getBatteryRecords(HomeScreenFragmentNew.this) == null || getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime() == null)) {

                                if (HomeScreenFragmentNew.this.isAdded()) {
                                    getDateTextView(HomeScreenFragmentNew.this).setText(TorneVioApplication.getContext().getResources().getString(R.string.not_available));
                                }
                            } else if (getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime() != null && !getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime().equalsIgnoreCase("0")) {
                                // The record's timestamp is converted with the vehicle's timezone
                                // before display.
                                String lastupdateDate = DateUtils.getDate(getBatteryRecords(HomeScreenFragmentNew.this).getLastUpdatedDateAndTime(), getTimezone(HomeScreenFragmentNew.this));

                                if (HomeScreenFragmentNew.this.isAdded()) {
                                    getDateTextView(HomeScreenFragmentNew.this).setText(TorneVioApplication.getContext().getResources().getString(R.string.updated_date) + " " + lastupdateDate);
                                }
                            } else {
                                getDateTextView(HomeScreenFragmentNew.this).setText(TorneVioApplication.getContext().getResources().getString(R.string.not_available));

                            }
                        }
                    }

                    getLogTag();

                    // Widgets, the refresh success animation, the wearable notice and dialog
                    // dismissal run for every successful result. This includes the empty-body, SVL
                    // and enrollment paths above.
                    setWidgets(HomeScreenFragmentNew.this, getModelYear(HomeScreenFragmentNew.this), getUserVin(HomeScreenFragmentNew.this));

                    setRefreshIconSuccessAnim(HomeScreenFragmentNew.this);

                    // notify the wearable of the vehicle change
                    ((TorneVioApplication) getBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).sendMessageToWear(WearableServiceUtils.REQUEST_VEHICLE_CHANGE_PATH, WearableServiceUtils.EMPTY_STRING);

                    AppUtils.dismissProgressDialog();

                } else if (!result.isSuccess()) {
                    // The progress dialog is dismissed before any error dialog or navigation
                    // below.
                    AppUtils.dismissProgressDialog();

                    updateViewsForModelYear(HomeScreenFragmentNew.this, getModelYear(HomeScreenFragmentNew.this));

                    int errorCode = result.getErrorCode();
                    String message = result.getErrorMessage();

                    // Error handling is skipped entirely when the fragment is detached. Network
                    // failures are recognised by comparing the message with the network alert
                    // string resource.
                    if (HomeScreenFragmentNew.this.isAdded()) if (message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        if (getBaseActivity(HomeScreenFragmentNew.this) instanceof HomeScreenActivity)
                            AppUtils.showNetworkAlert(getHomeScreenActivity(HomeScreenFragmentNew.this), message);
                    } else {
                        // 401 with the message "ForceUpdate" opens the force-update dialog. Any
                        // other 401 is treated as an expired session: the first-login flag is set
                        // and the user is sent to the login screen.
                        if (errorCode == 401) {
                            if (message.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(getBaseActivity(HomeScreenFragmentNew.this), "Homescreen");

                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                if (getBaseActivity(HomeScreenFragmentNew.this) instanceof HomeScreenActivity)
                                    Toast.makeText(getHomeScreenActivity(HomeScreenFragmentNew.this), "Session Expired", Toast.LENGTH_SHORT).show();
                                getBaseActivity(HomeScreenFragmentNew.this).navigateToLoginScreen();
                            }
                        } else if (errorCode == 928) {
                            getBaseActivity(HomeScreenFragmentNew.this).new LogoutTask().execute();
                        } else if (errorCode == 2001) {
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) getHomeScreenActivity(HomeScreenFragmentNew.this).getApplicationContext()).setSvlStatus(true);
                            getHomeScreenActivity(HomeScreenFragmentNew.this).navigateToHomeScreen(result.getResponseValue().toString());
                        } else if (getBaseActivity(HomeScreenFragmentNew.this) instanceof HomeScreenActivity) {
                            AppUtils.showAPIError(getHomeScreenActivity(HomeScreenFragmentNew.this), message);
                        }
                    }

                    /****
                     * Setting last updated date and battery progress value
                     */
                    setLastUpdatedDate(HomeScreenFragmentNew.this);
                    calculateBatteryPercent(HomeScreenFragmentNew.this, getBatteryRecords(HomeScreenFragmentNew.this), getInteriorTemp(HomeScreenFragmentNew.this));
                    updateCarIcon(HomeScreenFragmentNew.this, null);

                }

            }


            // The pending door-lock and car-finder actions below run after every completion,
            // including a null result.
            if (getPrefs(HomeScreenFragmentNew.this).getBoolean(Utils.SHOW_DOOR_LOCK)) {
                ArrayList<String> subscribedList = new ArrayList<>();


                // A null subscription list is treated as empty.
                if (((TorneVioApplication) getBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).getSubscribedList() != null)
                    subscribedList = ((TorneVioApplication) getBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).getSubscribedList();
                if (subscribedList.contains(TorneVioApplication.getContext().getString(R.string.door_lock_widget))) {
                    // The door-lock flag is cleared only when the widget is subscribed. Otherwise
                    // it stays set, and the expiry message appears again on each completion.
                    getPrefs(HomeScreenFragmentNew.this).put(Utils.SHOW_DOOR_LOCK, false);
                    Intent intent = new Intent(getBaseActivity(HomeScreenFragmentNew.this), SendToCarNew.class);
                    intent.putExtra("btnOnPositionX", 597.0);
                    intent.putExtra("btnOnPositionY", 1019.0);

                    intent.putExtra("ScreenName", "HomeScreenFragmentNew");
                    Widget viewDetail = new Widget();
                    viewDetail.setWidgetName(getString(R.string.door_lock_widget));
                    viewDetail.setWidgetId(20);
                    viewDetail.setWidgetImage("lock_grey");
                    intent.putExtra("viewdetail", viewDetail);
                    // The result for request code 100 comes back to this fragment.
                    startActivityForResult(intent, 100);

                } else if (HomeScreenFragmentNew.this.isAdded())
                    AppUtils.showAPIError(getBaseActivity(HomeScreenFragmentNew.this), getResources().getString(R.string.widget_expiry));
            }

            if (getPrefs(HomeScreenFragmentNew.this).getBoolean(Utils.SHOW_MY_CAR_FINDER)) {
                // The flag is cleared before the launch so the vehicle locator opens only once per
                // request.
                getPrefs(HomeScreenFragmentNew.this).put(Utils.SHOW_MY_CAR_FINDER, false);
                Intent intent = new Intent(getActivity(), MapsAndNavigationActivity.class);
                intent.putExtra("navigate", "Vehicle Locator");
                intent.putExtra("autoRefreshVehicle", true);
                startActivity(intent);
            }

            // The widget-expiry message is shown when the stored model year is missing or below
            // 2018. It is also shown when the telematics or enrollment flag is stored with a value
            // other than "Y". A missing flag does not trigger it, and a non-numeric model year
            // throws.
            if (getPrefs(HomeScreenFragmentNew.this).getString(Utils.MODEL_YEAR) == null || (Integer.parseInt(getPrefs(HomeScreenFragmentNew.this).getString(Utils.MODEL_YEAR)) < 2018 || (getPrefs(HomeScreenFragmentNew.this).getString("telematicsenabled") != null && !getPrefs(HomeScreenFragmentNew.this).getString("telematicsenabled").equalsIgnoreCase("Y")) || (getPrefs(HomeScreenFragmentNew.this).getString(Utils.CUSTOMER_ENROLLED) != null && !getPrefs(HomeScreenFragmentNew.this).getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))))
                AppUtils.showAPIError(getBaseActivity(HomeScreenFragmentNew.this), getResources().getString(R.string.widget_expiry));

        }
    }

}
