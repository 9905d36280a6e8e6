/*
 * Shows the vehicle's curfew alerts in a swipe-to-delete list, with three switches for the push,
 * email and SMS notification preferences of the curfew service. On creation it reads the account
 * id and VIN from secure preferences, then either parses a built-in sample JSON (demo mode) or
 * runs CurfewAlertNotify, whose response goes through saveDemoCurfewAlertGetresponse to fill
 * curfewAlerts, the adapter, the raw jsonArray and the switch states. Toggling a row's switch
 * sends that row's edited raw JSON through UpdateCurfewAlertTask, and a swipe delete runs
 * DeleteCurfewAlert and then reloads the list. The "Prev" flags hold the last loaded or saved
 * switch states and the other three flags hold the current ones; the Done button turns blue and a
 * save is sent only when they differ. validateStatus shows, once each, results of remote vehicle
 * commands that other screens left pending in secure preferences.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.CurfewAlertAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenu;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenuCreator;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenuItem;
import com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenuListView;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.CurfewAlertInfoResponse;
import com.ralrovex.android.nissan.Objects.CurfewAlertsResponse;
import com.ralrovex.android.nissan.Objects.NotificationTypes;
import com.ralrovex.android.nissan.Objects.Schedules;
import com.ralrovex.android.nissan.OnWidgetStateChangeListener;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DemoProgressDilalog;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for view clicks (add, back, Done and the dialog buttons), for the three
 * preference switches, for the adapter's row callbacks (row switch toggled, row selected) and for
 * widget state changes, so all of these paths share the fields below.
 */
public class CurfewAlertFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CurfewAlertAdapter.curfewAlertClickHandler, OnWidgetStateChangeListener {

    private boolean showDialog = false;
    /**
     * Source of the account id, VIN and model year, and the store of the pending remote-command
     * flags that validateStatus reads and clears.
     */
    public SecurePreferences securePrefs;
    public String accountId;
    public String vin;
    private ArrayList<CurfewAlertsResponse> alertList;
    private View viewForKey;
    private SettingsManager mSettingsManager;
    private VehicleControlManager mVehicleControlManager;
    private String[] alertStatus;
    private String[] alertNames;
    private ImageView backarrowActionbarImageview;
    private RelativeLayout addNewAlertRll;
    private View lineBelowAddNewalertView;
    private TextView yesTextView, noTextView, mDoneButton;
    private AlertDialog.Builder dialogBuilder;
    private View dialogView;
    private LayoutInflater inflater;
    private AlertDialog mAlertDialog;
    private DashboardControlActivity mDashboardControlActivity;

    private TextView mAddAlertTextView;
    private TextView mErrorText;
    private RelativeLayout mErrorLayout;
    private View mTopDivider;
    private CurfewAlertAdapter mCurfewAlertAdapter;
    private SettingsActivity mSettingsActivity;
    private BaseActivity mBaseActivity;
    private Context context;
    /**
     * Raw list of CurfewAlertsResponse parsed by Gson; row positions in the adapter, in this list
     * and in jsonArray are expected to line up. It stays null until a response has been parsed,
     * and swipe delete, checkForAddNewAlertVisibility and onItemSelected index or size it
     * directly.
     */
    public List curfewAlerts;
    private SwipeMenuListView mCurfewAlertList;
    private SwitchCompat mCurfewNotificationSwitch, mEmailSwitch, mSmsSwitch;
    /**
     * Current switch states, written by onCheckedChanged every time a switch changes, including
     * changes made in code.
     */
    private boolean isPushNtifChecked = false, isEmailChecked = false, isSMSTextChecked = false;
    /**
     * Baseline switch states from the last load or local save; comparing them with the current
     * flags decides the Done colour and whether a save is sent at all.
     */
    private boolean isPrevPushNtifChecked = false, isPrevEmailChecked = false, isPrevSMSTextChecked = false;
    /**
     * Request body for the pending delete, built just before DeleteCurfewAlert is started and read
     * on its background thread.
     */
    private JSONObject deleteParamsObj = new JSONObject();
    /**
     * Alerts as raw JSON objects in server order; onSwitchHandled edits one entry in place and
     * sends the whole object, so later toggles of the same row send the already-edited object.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * Row chosen for deletion; DeleteCurfewAlert reads its serviceRequestId in the background.
     */
    private CurfewAlertsResponse selectedCurfewAlertObj;
    /**
     * Set by onSwitchHandled from the toggled row and read by UpdateCurfewAlertTask when its
     * background work begins.
     */
    private String serviceRequestId = "";
    /**
     * Schedule names of the loaded alerts, passed to NewCurfewAlertFragment under "alertNameList";
     * saveDemoCurfewAlertGetresponse appends to it on each parse.
     */
    private ArrayList<String> mAlertNames;
    private ImageButton imgHamburgerMenu;

    private AnalyticsData analytics;

    /**
     * The host is cast to SettingsActivity here, so this fragment can only be attached to that
     * activity; the font scale is adjusted before any view is inflated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSettingsActivity = ((SettingsActivity) getActivity());
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    /**
     * Nothing is refreshed on resume; data is loaded once per view creation in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters: the preferences are read first because every task uses accountId and vin, and
     * the managers and views must exist before the demo parse or CurfewAlertNotify touches them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.curfew_alert_fragment, container, false);

        analytics=new AnalyticsData(getActivity());
        viewForKey = v;
        mTopDivider = v.findViewById(R.id.topview);
        securePrefs = SecurePreferences.getInstance(getContext());
        accountId = securePrefs.getString(Utils.ACCOUNT_ID);
        vin = securePrefs.getString(Utils.USER_VIN);
        mAlertNames = new ArrayList<>();

        mBaseActivity = ((BaseActivity) getActivity());
        mSettingsActivity = ((SettingsActivity) getActivity());

        mSettingsManager = new SettingsManager(getActivity());
        mVehicleControlManager = new VehicleControlManager(mSettingsActivity);

        mAddAlertTextView = (TextView) v.findViewById(R.id.add_new_alert1);
        mAddAlertTextView.setOnClickListener(this);

        mErrorText = (TextView) v.findViewById(R.id.errorText);

        // The title, app bar buttons and back arrow belong to the host activity, not to this
        // fragment's layout, so they are looked up through mBaseActivity; the hamburger menu is
        // hidden on this screen.
        mBaseActivity.initAppBar(true, true, false, false, false, false);
        mBaseActivity.setTitle(getString(R.string.curfew_alert_title));
        imgHamburgerMenu = (ImageButton) mBaseActivity.findViewById(R.id.menu);
        imgHamburgerMenu.setVisibility(View.GONE);

        // Done starts grey because nothing has changed yet; OnWidgetStateChange recolours it
        // later.
        mDoneButton = (TextView) mBaseActivity.findViewById(R.id.btn_save);
        mDoneButton.setVisibility(View.VISIBLE);
        mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
        mDoneButton.setOnClickListener(this);

        alertList = new ArrayList<>();
        alertNames = getActivity().getResources().getStringArray(R.array.alert_name);
        alertStatus = getActivity().getResources().getStringArray(R.array.alert_status);

        // Every row gets one swipe menu item, a red delete button 60 dp wide, so item index 0 is
        // always delete.
        mCurfewAlertList = (SwipeMenuListView) v.findViewById(R.id.curfew_alert_list);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Runs once per row menu; dp2px converts the width so it scales with screen density.
            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(60));
                // set a icon
                deleteItem.setIcon(R.drawable.delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        mCurfewAlertList.setMenuCreator(creator);
        // Index 0 is the delete item. In demo mode the row is removed from the local list and the
        // adapter rebuilt at once; otherwise the row is recorded in selectedCurfewAlertObj and
        // DeleteCurfewAlert gets the position, so the row leaves the list only after the server
        // confirms.
        mCurfewAlertList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.ralrovex.android.nissan.ListViewSwipeDelete.SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        if (AppConstants.isDemoMode) {
                            curfewAlerts.remove(position);
                            mCurfewAlertAdapter = new CurfewAlertAdapter(mBaseActivity, curfewAlerts, CurfewAlertFragment.this);
                            mCurfewAlertList.setAdapter(mCurfewAlertAdapter);
                            mCurfewAlertAdapter.notifyDataSetChanged();
                        } else {
                            // delete
                            selectedCurfewAlertObj = mCurfewAlertAdapter.getItem(position);
                            try {
                                deleteParamsObj = deleteCurfewAlertJSON();
                                // deleteCurfewAlertJSON returns an empty object if building the
                                // body fails, and an empty body starts no request.
                                if (deleteParamsObj.length() > 0)
                                    new DeleteCurfewAlert(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                return true;
            }
        });

        // set SwipeListener
        mCurfewAlertList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            // The swipe callbacks here and the menu open and close callbacks below do nothing;
            // they are set only as empty hooks.
            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // set MenuStateChangeListener
        mCurfewAlertList
                .setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
                    @Override
                    public void onMenuOpen(int position) {
                    }

                    @Override
                    public void onMenuClose(int position) {
                    }
                });

        // Listeners are attached before data is loaded, so the setChecked calls made while parsing
        // also pass through onCheckedChanged; saveDemoCurfewAlertGetresponse therefore re-reads
        // both flag sets from the switches afterwards, leaving Done grey.
        mCurfewNotificationSwitch = (SwitchCompat) v.findViewById(R.id.notifySwitch);
        mEmailSwitch = (SwitchCompat) v.findViewById(R.id.emailSwitch);
        mSmsSwitch = (SwitchCompat) v.findViewById(R.id.textsmsSwitch);

        mCurfewNotificationSwitch.setOnCheckedChangeListener(this);
        mEmailSwitch.setOnCheckedChangeListener(this);
        mSmsSwitch.setOnCheckedChangeListener(this);

        // The back arrow in the activity's app bar is routed to onClick so it goes through
        // mBaseActivity.onBackPressed.
        backarrowActionbarImageview = (ImageView) mBaseActivity.findViewById(R.id.back);
        backarrowActionbarImageview.setOnClickListener(this);

        // This row and its divider are hidden by checkForAddNewAlertVisibility once two alerts
        // exist.
        addNewAlertRll = (RelativeLayout) v.findViewById(R.id.add_new_alert_notify_rll);
        lineBelowAddNewalertView = v.findViewById(R.id.line_below_add_new);

        // Demo mode parses an embedded sample holding two alerts and three opted-in notification
        // types, then sets the Done colour; otherwise the alerts are fetched asynchronously and
        // the switches are set when the response arrives.
        if(AppConstants.isDemoMode){
            String saveCurfewAlertsDemoJSON = "{ \"preferences\" : { \"serviceName\" : \"CURFEW_ALERT\", \"notificationTypes\" : [ { \"type\" : \"EmailContact\", \"category\" : \"HTML\", \"optIn\" : true }, { \"type\" : \"TelephoneNumber\", \"category\" : \"SMS\", \"optIn\" : true }, { \"type\" : \"PushNotificationAddress\", \"category\" : \"DEFAULT\", \"optIn\" : true } ] }, \"curfewAlertsResponseList\" : [ { \"status\" : \"SUCCESS\", \"onDeviceStatus\" : true, \"statusChangeDateTime\" : \"2017-08-20T22:29:54-05:00\", \"inVehicleWarning\" : true, \"serviceType\" : \"CURFEW_ALERT\", \"schedules\" : [ { \"enable\" : true, \"rrules\" : [ { \"freq\" : \"DAILY\", \"byday\" : [ \"SU\", \"MO\", \"TU\", \"WE\", \"TH\", \"FR\", \"SA\" ] } ], \"name\" : \"Curfew 1\", \"startDateTime\" : \"2017-08-20T22:00:03-05:00\", \"duration\" : \"PT1H0M0.000S\" } ], \"serviceRequestId\" : \"057D5120-861A-11E7-8FB0-0050569C2F81\" }, { \"status\" : \"SUCCESS\", \"onDeviceStatus\" : false, \"statusChangeDateTime\" : \"2017-08-24T15:18:36-05:00\", \"inVehicleWarning\" : true, \"serviceType\" : \"CURFEW_ALERT\", \"schedules\" : [ { \"enable\" : true, \"rrules\" : [ { \"freq\" : \"DAILY\", \"byday\" : [ \"SU\", \"MO\", \"TU\", \"WE\", \"TH\", \"FR\", \"SA\" ] } ], \"name\" : \"Curfew 2\", \"startDateTime\" : \"2017-08-24T00:00:24-05:00\", \"duration\" : \"PT1H0M0.000S\" } ], \"serviceRequestId\" : \"68E8AEC0-8909-11E7-9F68-0050569C2F81\" }]}";
            saveDemoCurfewAlertGetresponse(saveCurfewAlertsDemoJSON);
            OnWidgetStateChange();
        } else {
            new CurfewAlertNotify().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

        // validateStatus runs here and again after every task finishes, so command results left
        // pending by other screens are shown as soon as this screen appears.
        validateStatus();
        return v;
    }

    /**
     * Sends one alert's edited JSON to the server; on success, for model year 2018 and later, it
     * goes on to poll the vehicle for the outcome of the change.
     */
    public class UpdateCurfewAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {
        public JSONObject requestJson;

        /**
         * The JSON object is kept by reference, so it is the same entry that onSwitchHandled
         * edited inside jsonArray.
         */
        public UpdateCurfewAlertTask(JSONObject jsonObject) {
            this.requestJson = jsonObject;
        }

        /**
         * Reads serviceRequestId from the fragment field when it starts; the manager's result may
         * be null, which onPostExecute reports as a failed update.
         */
        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse result = null;
            String serviceId = serviceRequestId;
            result = mSettingsManager.updateCurfewAlertRequest(requestJson, serviceId, accountId, vin);
            return result;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // mSettingsActivity is nulled in onDestroyView, so this check skips all UI work once
            // the view is gone or the fragment is detached.
            if (mSettingsActivity == null || !CurfewAlertFragment.this.isAdded()) {
                return;
            }
            AppUtils.dismissProgressDialog();
            validateStatus();
            if (response != null && response.isSuccess()) {
                // The stored model year must parse as an integer; for example "2019" passes the
                // check and starts the status poll, while "2017" ends here with no poll.
                int MY = Integer.parseInt(securePrefs.getString(Utils.MODEL_YEAR));
                if(MY >= 2018) {
                    new CurfewEnableDisableStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            } else if(response != null && !response.isSuccess()){
                int nEsapiResponse = response.getErrorCode();
                String errorText = response.getErrorMessage();

                // The error text is compared with the localized network message first, so a
                // network failure is shown as a network alert whatever the error code is.
                if (errorText.equalsIgnoreCase(mBaseActivity.getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mSettingsActivity, errorText);
                } else if (nEsapiResponse == 401) {
                    if (errorText
                            .equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mSettingsActivity, "Session Expired",
                                Toast.LENGTH_SHORT).show();
                        mSettingsActivity.navigateToLoginScreen();
                    }
                } else if (nEsapiResponse == 928){
                    mSettingsActivity.new LogoutTask().execute();
                } else if (nEsapiResponse == 2001){
                    Utils.setShouldHideDrawerLayout(true);
                    TorneVioApplication application = (TorneVioApplication)mSettingsActivity.getApplicationContext();
                    application.setSvlStatus(true);
                    mSettingsActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else {
                    AppUtils.showAPIError(mSettingsActivity, errorText);
                }
            } else {
                // A null response, for example when the manager returned nothing, falls through to
                // this generic alert.
                AppUtils.showCommonAlert(mSettingsActivity, "Curfew Alert Update Failed!!!");
            }
        }

        /**
         * A progress dialog covers the screen while the update runs; onPostExecute dismisses it.
         */
        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(mSettingsActivity);
        }
    }

    /**
     * Sums each row's height measured with unspecified size specs (measure(0, 0)) and adds one
     * divider between each pair of rows; for example three rows of 50 px with a 2 px divider give
     * 150 + 2 × 2 = 154 px.
     */
    public static void setListViewHeightBasedOnChildren(
            ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the layout is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Loads the curfew alerts and their notification preferences.
     */

    public class CurfewAlertNotify extends AsyncTask<Void, APIResponse, APIResponse> {
        /**
         * The constructor is private, but the enclosing fragment can still create instances
         * because it is an inner class.
         */
        private CurfewAlertNotify() {
        }

        /**
         * Fetches the curfew alerts together with their notification preferences for the stored
         * account and VIN.
         */
        @Override
        public APIResponse doInBackground(Void... voids) {
            APIResponse result = null;
            result = mSettingsManager.getCurfewAlertNoti(accountId, vin);
            return result;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            AppUtils.dismissProgressDialog();
            if (mSettingsActivity == null || !CurfewAlertFragment.this.isAdded()) {
                return;
            }
            validateStatus();
            mTopDivider.setVisibility(View.VISIBLE);
            // Server data goes through the same parser as the demo sample, which also sets the
            // three switches from the returned preferences.
            if (response != null && response.isSuccess()) {
                String alertResponse = response.getResponseValue();
                saveDemoCurfewAlertGetresponse(alertResponse);
            }
            else if(response != null && !response.isSuccess()){
                int nApiResponse = response.getErrorCode();
                // On an error the list gets an adapter with no data and shows the curfew error
                // text as its empty view before the error code is handled.
                mCurfewAlertAdapter = new CurfewAlertAdapter(mBaseActivity, null, CurfewAlertFragment.this);
                mCurfewAlertList.setAdapter(mCurfewAlertAdapter);
                mCurfewAlertList.setEmptyView(mErrorText);
                mErrorText.setText(getResources().getString(R.string.curfew_alert_error));

                // Same error dispatch as UpdateCurfewAlertTask: network text first, then 401
                // (force update or expired session), 928, 2001 and finally a generic API error.
                final String errorText = response.getErrorMessage();
                if (errorText
                        .equalsIgnoreCase(mBaseActivity
                                .getResources()
                                .getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mBaseActivity, errorText);
                } else if (nApiResponse == 401) {
                    if (errorText
                            .equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mSettingsActivity, "Session Expired",
                                Toast.LENGTH_SHORT).show();
                        mSettingsActivity.navigateToLoginScreen();
                    }
                } else if (nApiResponse == 928){
                    mSettingsActivity.new LogoutTask().execute();
                } else if (nApiResponse == 2001){
                    Utils.setShouldHideDrawerLayout(true);
                    TorneVioApplication application = (TorneVioApplication)mBaseActivity.getApplicationContext();
                    application.setSvlStatus(true);
                    mBaseActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else {
                    AppUtils.showAPIError(mBaseActivity, errorText);
                }
            }

            // Both flag sets are read from the switches after a success or a failure alike, so a
            // fresh load never counts as an unsaved change and Done goes grey.
            isPrevPushNtifChecked = mCurfewNotificationSwitch.isChecked();
            isPrevEmailChecked = mEmailSwitch.isChecked();
            isPrevSMSTextChecked = mSmsSwitch.isChecked();

            isPushNtifChecked = mCurfewNotificationSwitch.isChecked();
            isEmailChecked = mEmailSwitch.isChecked();
            isSMSTextChecked = mSmsSwitch.isChecked();

            OnWidgetStateChange();
        }

        @Override
        public void onPreExecute() {
            // Uses the auto-dismissing variant of the progress dialog, so the dialog does not
            // depend only on onPostExecute to close it.
            AppUtils.displayAutoDismissProgressDialog(mBaseActivity);
        }
    }

    /**
     * Clearing mSettingsActivity is the signal each task's onPostExecute checks before touching
     * views after the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSettingsActivity = null;
    }

    /**
     * Handles the add, back, save and dialog button clicks.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches clicks from the fragment's views, the host app bar and the confirmation
        // dialog built by createVCSAlertDialog.
        switch (view.getId()) {
            case R.id.add_new_alert1:
                // Adding is allowed when online or in demo mode; the current alert names go with
                // the new fragment as its arguments.
                if(AppUtils.isOnline(mBaseActivity) || AppConstants.isDemoMode) {
                    Bundle alertNamesList = new Bundle();
                    alertNamesList.putStringArrayList("alertNameList", mAlertNames);
                    NewCurfewAlertFragment newAlert = new NewCurfewAlertFragment();
                    newAlert.setArguments(alertNamesList);
                    mBaseActivity.setFragment(newAlert, "");

                } else {
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                }
                break;
            case R.id.back:
                mBaseActivity.onBackPressed();
                break;
            // Done does nothing when all three switches match their baseline. In demo mode it only
            // shows a progress message and adopts the current states as the new baseline; online
            // it hands the three current states to SettingsActivity.callSaveNotifPrefTask for the
            // "CURFEW_ALERT" service.
            case R.id.btn_save:

               if(AppConstants.isDemoMode){
                   if (isPrevPushNtifChecked == isPushNtifChecked && isPrevEmailChecked == isEmailChecked && isPrevSMSTextChecked == isSMSTextChecked) {
                       return;
                   } else {
                       DemoProgressDilalog.getInstance();
                       DemoProgressDilalog.showProgressForDemo(mBaseActivity, "Saving Changes...");

                       isPrevPushNtifChecked = mCurfewNotificationSwitch.isChecked();
                       isPrevEmailChecked = mEmailSwitch.isChecked();
                       isPrevSMSTextChecked = mSmsSwitch.isChecked();
                       OnWidgetStateChange();
                   }

               } else {
                   if (isPrevPushNtifChecked == isPushNtifChecked && isPrevEmailChecked == isEmailChecked && isPrevSMSTextChecked == isSMSTextChecked) {
                       return;
                   } else if (AppUtils.isOnline(mBaseActivity)) {
                       mSettingsActivity.callSaveNotifPrefTask(CurfewAlertFragment.this, "CURFEW_ALERT", isPushNtifChecked, isEmailChecked, isSMSTextChecked);
                   } else {
                       AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                   }
               }
                break;

            // The yes and no buttons exist only inside the dialog from createVCSAlertDialog, so
            // mAlertDialog is set whenever these cases run.
            case R.id.noti_dlg_yes:
                if (AppUtils.isOnline(mBaseActivity) || AppConstants.isDemoMode) {
                    // Yes saves the current switch states through the host activity, the same call
                    // the Done button makes.
                    showDialog = true;
                    mAlertDialog.dismiss();
                    mSettingsActivity.callSaveNotifPrefTask(CurfewAlertFragment.this, "CURFEW_ALERT", isPushNtifChecked, isEmailChecked, isSMSTextChecked);
                } else {
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
                }
                break;
            case R.id.noti_dlg_no:
                // No dismisses the dialog and leaves the screen without saving.
                showDialog = false;
                mAlertDialog.dismiss();
                mBaseActivity.onBackPressed();
                break;

            default:
                break;
        }

    }

    /**
     * Shows the curfew alert confirmation dialog
     */
    private void createVCSAlertDialog() {

        // Builds a new dialog from the shared layout on each call, titles it "Curfew Alert" and
        // routes its yes and no buttons to onClick; the dialog is kept in mAlertDialog so those
        // click cases can dismiss it.
        dialogBuilder = new AlertDialog.Builder(mBaseActivity);
        inflater = mBaseActivity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.alert_back_key_appear_dialog, null);
        yesTextView = (TextView) dialogView.findViewById(R.id.noti_dlg_yes);
        noTextView = (TextView) dialogView.findViewById(R.id.noti_dlg_no);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.title_dialog);
        titleTextView.setText("Curfew Alert");
        yesTextView.setOnClickListener(this);
        noTextView.setOnClickListener(this);
        dialogBuilder.setView(dialogView);
        mAlertDialog = dialogBuilder.create();
        mAlertDialog.show();
    }

    /**
     * This method provides the enabled or disabled functionality of updated current curfew alert
     *
     * @param isChecked
     * @param position
     */
    @Override
    public void onSwitchHandled(boolean isChecked, int position) {

        // In demo mode only a progress message is shown. Otherwise the raw JSON at the row's
        // position is updated in place: its serviceRequestId is copied to the field and "enable"
        // in its first schedule is set to the new state; for example, turning row 1 off sets
        // jsonArray[1].schedules[0].enable to false, and the whole object is then sent.
        if (AppConstants.isDemoMode) {
            DemoProgressDilalog.getInstance();
            DemoProgressDilalog.showProgressForDemo(mSettingsActivity, "Saving Changes...");
        } else {
            // optJSONObject returns null for a position outside jsonArray, and the null check
            // below then skips the edit.
            JSONObject jsonObject = jsonArray.optJSONObject(position);
            if (jsonObject != null) {
                serviceRequestId = jsonObject.optString("serviceRequestId");

                JSONArray jsonSchedules = jsonObject.optJSONArray("schedules");
                // Only the first schedule of the alert is changed; any other schedules are sent as
                // they are.
                JSONObject jsonSchedulesObject = jsonSchedules.optJSONObject(0);
                try {
                    jsonSchedulesObject.put("enable", isChecked);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The object is sent only when it has fields, and it is the same object held in
            // jsonArray, so the edit persists locally.
            if (jsonObject.length() > 0)
                new UpdateCurfewAlertTask(jsonObject).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

    }

    /**
     * Deletes the selected curfew alert
     */
    public class DeleteCurfewAlert extends AsyncTask<Void, APIResponse, APIResponse> {
        /**
         * Row index captured at swipe time; after the server confirms, the alert at this index is
         * removed from curfewAlerts.
         */
        public int position;

        public DeleteCurfewAlert(int position) {
            this.position = position;
        }

        /**
         * Runs on a pool thread and reads the shared deleteParamsObj and selectedCurfewAlertObj
         * fields set by the swipe handler just before this task was started.
         */
        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse result = null;
            JSONObject requestJson = deleteParamsObj;
            String serviceId = selectedCurfewAlertObj.getServiceRequestId();
            result = mSettingsManager.deleteCurfewAlert(requestJson, serviceId, accountId, vin);
            return result;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // As in the other tasks, nothing is done once the view is destroyed or the fragment is
            // detached.
            if (mSettingsActivity == null || !CurfewAlertFragment.this.isAdded()) {
                return;
            }
            AppUtils.dismissProgressDialog();
            validateStatus();
            // A successful response still removes the row only when its body carries a
            // messageDeliveryStatus of "Success" (any case); a body without that key gives an
            // empty string from optString and changes nothing.
            if (response != null && response.isSuccess()) {
                String deleteResponse = response.getResponseValue();
                if (deleteResponse != null && deleteResponse.length() > 0) {
                    JSONObject respStr;
                    try {
                        respStr = new JSONObject(deleteResponse);
                        String messageDeliveryStatus = respStr.optString("messageDeliveryStatus");
                        if (messageDeliveryStatus.equalsIgnoreCase("Success")) {
                            // After removal the add-new row may reappear, because the count can
                            // drop below two.
                            curfewAlerts.remove(position);
                            mCurfewAlertAdapter.notifyDataSetChanged();

                            checkForAddNewAlertVisibility();
                            android.app.Dialog mDialog = AppUtils.showAlertWithListner(mSettingsActivity,
                                    mSettingsActivity.getResources().getString(R.string.processing),
                                    mSettingsActivity.getResources().getString(R.string.alert_update_message));
                            // Closing the processing dialog starts a full reload, so the list and
                            // jsonArray are rebuilt from the server after the local removal.
                            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    new CurfewAlertNotify().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (response != null) {
                // Error dispatch matches the other tasks, with an extra 501 case that shows the
                // error text as an API error, the same as the default branch.
                int nEsapiResponse = response.getErrorCode();
                final String errorText = response.getErrorMessage();

                if (errorText
                        .equalsIgnoreCase(mBaseActivity
                                .getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mSettingsActivity, errorText);
                } else if(nEsapiResponse == 401) {

                    if (errorText.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mSettingsActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(mSettingsActivity, "Session Expired",
                                 Toast.LENGTH_SHORT).show();
                        mSettingsActivity.navigateToLoginScreen();
                    }
                } else if (nEsapiResponse == 928){
                     mSettingsActivity.new LogoutTask().execute();
                } else if (nEsapiResponse == 501) {
                    AppUtils.showAPIError(mSettingsActivity, errorText);
                } else if (nEsapiResponse == 2001){
                     Utils.setShouldHideDrawerLayout(true);
                     TorneVioApplication application = (TorneVioApplication)mSettingsActivity.getApplicationContext();
                     application.setSvlStatus(true);
                     mSettingsActivity.navigateToHomeScreen(response.getResponseValue().toString());
                } else {
                    AppUtils.showAPIError(mSettingsActivity, errorText);
                }
            }
        }

        @Override
        public void onPreExecute() {
            // A progress dialog covers the screen while the delete runs.
            AppUtils.displayProgressDialog(mSettingsActivity);
        }
    }

    /* Method used for Check for Add New Alert Notification Visibility */
    private void checkForAddNewAlertVisibility() {
        // At most two alerts can be added from this screen: two or more hide the add-new row and
        // its divider, while zero or one show them. curfewAlerts must be non-null when this is
        // called.
        if (curfewAlerts.size() >= 2) {
            addNewAlertRll.setVisibility(View.GONE);
            lineBelowAddNewalertView.setVisibility(View.GONE);
        } else {
            addNewAlertRll.setVisibility(View.VISIBLE);
            lineBelowAddNewalertView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnWidgetStateChange() {
        // Grey means nothing to save and blue means at least one switch differs from its baseline;
        // for example, with email on at load, turning it off gives blue and turning it back on
        // gives grey again.
        if ((isPrevPushNtifChecked == isPushNtifChecked) && (isPrevEmailChecked == isEmailChecked) && (isPrevSMSTextChecked == isSMSTextChecked)) {
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_grey));
        } else {
            mDoneButton.setTextColor(ContextCompat.getColor(mSettingsActivity, R.color.nissan_blue));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Changes that arrive after the view is destroyed or the fragment is detached are ignored,
        // including the baseline handling.
        if (mSettingsActivity != null && CurfewAlertFragment.this.isAdded()) {

            // Each case records the switch's new state in its current flag and logs an analytics
            // event whose labels are built from string resources; the on and off branches differ
            // only in the on/off resource used in the second argument.
            switch (compoundButton.getId()) {
                case R.id.notifySwitch:
                    if (b) {
                        isPushNtifChecked = true;
                        analytics.actionTrackalertPageTracking(mBaseActivity.getResources().getString(R.string.curfew_alert_small),
                                mBaseActivity.getResources().getString(R.string.slidebutton_speed) + mBaseActivity.getResources().getString(R.string.push_on),
                                mBaseActivity.getResources().getString(R.string.alert_small), mBaseActivity.getResources().getString(R.string.curfew_small),
                                mBaseActivity.getResources().getString(R.string.curfew_alert_small) + mBaseActivity.getResources().getString(R.string.underscore_alert) +
                                        mBaseActivity.getResources().getString(R.string.dot) + mBaseActivity.getResources().getString(R.string.slide_small) + mBaseActivity.getResources().getString(R.string.dot) +
                                        mBaseActivity.getResources().getString(R.string.curfew_alert_notification), mBaseActivity.getResources().getString(R.string.button_slide));
                    } else {
                        isPushNtifChecked = false;
                        analytics.actionTrackalertPageTracking(mBaseActivity.getResources().getString(R.string.curfew_alert_small),
                                mBaseActivity.getResources().getString(R.string.slidebutton_speed) + mBaseActivity.getResources().getString(R.string.push_off),
                                mBaseActivity.getResources().getString(R.string.alert_small), mBaseActivity.getResources().getString(R.string.curfew_small),
                                mBaseActivity.getResources().getString(R.string.curfew_alert_small) + mBaseActivity.getResources().getString(R.string.underscore_alert) +
                                        mBaseActivity.getResources().getString(R.string.dot) + mBaseActivity.getResources().getString(R.string.slide_small) + mBaseActivity.getResources().getString(R.string.dot) +
                                        mBaseActivity.getResources().getString(R.string.curfew_alert_notification), mBaseActivity.getResources().getString(R.string.button_slide));
                    }

                    break;
                // The email switch follows the same pattern, using the email on and off resources.
                case R.id.emailSwitch:
                    if (b) {
                        isEmailChecked = true;
                        analytics.actionTrackalertPageTracking(mBaseActivity.getResources().getString(R.string.curfew_alert_small),
                               mBaseActivity.getResources().getString(R.string.slidebutton_speed) + mBaseActivity.getResources().getString(R.string.email_on),
                                mBaseActivity.getResources().getString(R.string.alert_small), mBaseActivity.getResources().getString(R.string.curfew_small),
                               mBaseActivity.getResources().getString(R.string.curfew_alert_small) + mBaseActivity.getResources().getString(R.string.underscore_alert) +
                                        mBaseActivity.getResources().getString(R.string.dot) + mBaseActivity.getResources().getString(R.string.slide_small) + mBaseActivity.getResources().getString(R.string.dot) +
                                        mBaseActivity.getResources().getString(R.string.curfew_alert_notification), mBaseActivity.getResources().getString(R.string.button_slide));
                    } else {
                        isEmailChecked = false;
                        analytics.actionTrackalertPageTracking(mBaseActivity.getResources().getString(R.string.curfew_alert_small),
                               mBaseActivity.getResources().getString(R.string.slidebutton_speed) + mBaseActivity.getResources().getString(R.string.email_off),
                                mBaseActivity.getResources().getString(R.string.alert_small), mBaseActivity.getResources().getString(R.string.curfew_small),
                               mBaseActivity.getResources().getString(R.string.curfew_alert_small) + mBaseActivity.getResources().getString(R.string.underscore_alert) +
                                        mBaseActivity.getResources().getString(R.string.dot) + mBaseActivity.getResources().getString(R.string.slide_small) + mBaseActivity.getResources().getString(R.string.dot) +
                                        mBaseActivity.getResources().getString(R.string.curfew_alert_notification), mBaseActivity.getResources().getString(R.string.button_slide));
                    }

                    break;
                // The SMS switch follows the same pattern, using the text on and off resources.
                case R.id.textsmsSwitch:
                    if (b) {
                        isSMSTextChecked = true;
                        analytics.actionTrackalertPageTracking(mBaseActivity.getResources().getString(R.string.curfew_alert_small),
                               mBaseActivity.getResources().getString(R.string.slidebutton_speed) + mBaseActivity.getResources().getString(R.string.text_on),
                                mBaseActivity.getResources().getString(R.string.alert_small), mBaseActivity.getResources().getString(R.string.curfew_small),
                               mBaseActivity.getResources().getString(R.string.curfew_alert_small) + mBaseActivity.getResources().getString(R.string.underscore_alert) +
                                        mBaseActivity.getResources().getString(R.string.dot) + mBaseActivity.getResources().getString(R.string.slide_small) + mBaseActivity.getResources().getString(R.string.dot) +
                                        mBaseActivity.getResources().getString(R.string.curfew_alert_notification), mBaseActivity.getResources().getString(R.string.button_slide));
                    } else {
                        isSMSTextChecked = false;
                        analytics.actionTrackalertPageTracking(mBaseActivity.getResources().getString(R.string.curfew_alert_small),
                               mBaseActivity.getResources().getString(R.string.slidebutton_speed) + mBaseActivity.getResources().getString(R.string.text_off),
                                mBaseActivity.getResources().getString(R.string.alert_small), mBaseActivity.getResources().getString(R.string.curfew_small),
                               mBaseActivity.getResources().getString(R.string.curfew_alert_small) + mBaseActivity.getResources().getString(R.string.underscore_alert) +
                                        mBaseActivity.getResources().getString(R.string.dot) + mBaseActivity.getResources().getString(R.string.slide_small) + mBaseActivity.getResources().getString(R.string.dot) +
                                        mBaseActivity.getResources().getString(R.string.curfew_alert_notification), mBaseActivity.getResources().getString(R.string.button_slide));
                    }

                    break;
            }

            // Recolours Done after every switch change, so the button always reflects the current
            // flags against the baseline.
            OnWidgetStateChange();
        }
    }

    /**
     * Parses the curfew alert response and updates the alert list and notification switches
     *
     * @param data
     */
    public void saveDemoCurfewAlertGetresponse(String data) {
        // Used for both the demo sample and server responses. An empty string skips parsing, but
        // the two flag sets are still re-read from the switches at the end.
        Gson gson = new GsonBuilder().create();
        if(data.length() > 0) {
            // A bare array is wrapped so both shapes parse into CurfewAlertInfoResponse; for
            // example "[{…}]" becomes {"curfewAlertsResponseList":[{…}]}.
            if(data.substring(0, 1).equalsIgnoreCase("[")) {
                data = "{\"curfewAlertsResponseList\":" + data + "}";
            }

            CurfewAlertInfoResponse curfewAlertInfoResponse = gson.fromJson(data, CurfewAlertInfoResponse.class);
            curfewAlerts = curfewAlertInfoResponse.getCurfewAlertsResponseList();
            if (curfewAlerts != null) {
                // The add-new row's visibility follows the parsed count; the adapter is replaced
                // only when at least one alert is present.
                checkForAddNewAlertVisibility();
                if (curfewAlerts.size() > 0) {
                    mCurfewAlertAdapter = new CurfewAlertAdapter(mBaseActivity, curfewAlerts, this);
                    mCurfewAlertList.setAdapter(mCurfewAlertAdapter);
                }
            }

            // The same string is parsed again with org.json to keep the raw objects, in the same
            // order as the Gson list, for onSwitchHandled to edit and send.
            try {
                JSONObject jsonObject = new JSONObject(data);
                jsonArray = jsonObject.optJSONArray("curfewAlertsResponseList");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the first schedule's name is taken from each alert with schedules; names are
            // appended to whatever mAlertNames already holds.
            if (curfewAlerts != null && curfewAlerts.size() > 0) {
                for (CurfewAlertsResponse notititifications : (List<CurfewAlertsResponse>) curfewAlerts) {

                    if (notititifications.getSchedules() != null) {
                        Schedules schedules = notititifications.getSchedules().get(0);
                        mAlertNames.add(schedules.getName());
                    }
                }
            }

            // Maps each notification type to its switch: EmailContact to email,
            // PushNotificationAddress to push and TelephoneNumber to SMS. Other types are ignored,
            // and if a type appears twice the later entry sets the switch.
            if (curfewAlertInfoResponse.getPreferences() != null) {
                if (curfewAlertInfoResponse.getPreferences().getNotificationTypes() != null && curfewAlertInfoResponse.getPreferences().getNotificationTypes().size() > 0) {
                    List<NotificationTypes> preferenceList = new ArrayList<NotificationTypes>(curfewAlertInfoResponse.getPreferences().getNotificationTypes());
                    for (int i = 0; i < preferenceList.size(); i++) {
                        NotificationTypes preferenceSettings = preferenceList.get(i);
                        preferenceSettings.getCategory();
                        String type = preferenceSettings.getType();
                        Boolean optIn = preferenceSettings.isOptIn();

                        if (type.equalsIgnoreCase("EmailContact") && optIn.equals(Boolean.TRUE)) {
                            System.out.println("ccctypespeed1" + type);
                            System.out.println("cccoptinspeed1" + optIn);
                            mEmailSwitch.setChecked(true);
                        } else if (type.equalsIgnoreCase("EmailContact") && optIn.equals(Boolean.FALSE)) {
                            System.out.println("ccctypespeed1" + type);
                            System.out.println("cccoptinspeed1" + optIn);
                            mEmailSwitch.setChecked(false);
                        } else if (type.equalsIgnoreCase("PushNotificationAddress") && optIn.equals(Boolean.TRUE)) {
                            System.out.println("ccctypespeed2" + type);
                            System.out.println("cccoptinspeed2" + optIn);
                            mCurfewNotificationSwitch.setChecked(true);
                        } else if (type.equalsIgnoreCase("PushNotificationAddress") && optIn.equals(Boolean.FALSE)) {
                            System.out.println("ccctypespeed2" + type);
                            System.out.println("cccoptinspeed2" + optIn);
                            mCurfewNotificationSwitch.setChecked(false);
                        } else if (type.equalsIgnoreCase("TelephoneNumber") && optIn.equals(Boolean.TRUE)) {
                            System.out.println("ccctypespeed3" + type);
                            System.out.println("cccoptinspeed3" + optIn);
                            mSmsSwitch.setChecked(true);
                        } else if (type.equalsIgnoreCase("TelephoneNumber") && optIn.equals(Boolean.FALSE)) {
                            System.out.println("ccctypespeed3" + type);
                            System.out.println("cccoptinspee3d" + optIn);
                            mSmsSwitch.setChecked(false);
                        }
                    }
                }
            }
        }

        // setChecked above also ran onCheckedChanged, so both flag sets are read again here to
        // make the parsed states the new baseline and keep Done grey.
        isPrevPushNtifChecked = mCurfewNotificationSwitch.isChecked();
        isPrevEmailChecked = mEmailSwitch.isChecked();
        isPrevSMSTextChecked = mSmsSwitch.isChecked();

        isPushNtifChecked = mCurfewNotificationSwitch.isChecked();
        isEmailChecked = mEmailSwitch.isChecked();
        isSMSTextChecked = mSmsSwitch.isChecked();
    }

    /**
     * Shows the pending results of remote vehicle requests and resets their flags
     */
    private void validateStatus() {
        // Each status key holding "SUCCESS" (any case) marks a result waiting to be shown; the
        // message is shown once and the key overwritten with "failure". The "_FAILED" keys use the
        // same "SUCCESS" marker to mean a failure result is waiting.
        if (securePrefs.getString("DOORLOCK_STATUS") != null && securePrefs.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            securePrefs.put("DOORLOCK_STATUS", "failure");
        }
        if (securePrefs.getString("DOORUNLOCK_STATUS") != null && securePrefs.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            securePrefs.put("DOORUNLOCK_STATUS", "failure");
        }
        if (securePrefs.getString("DOORLOCK_STATUS_FAILED") != null && securePrefs.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            securePrefs.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (securePrefs.getString("DOORUNLOCK_STATUS_FAILED") != null && securePrefs.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            securePrefs.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }
        if (securePrefs.getString("LIGHTS_STATUS") != null && securePrefs.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            securePrefs.put("LIGHTS_STATUS", "failure");
        }
        if (securePrefs.getString("LIGHTS_STATUS_FAILED") != null && securePrefs.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            securePrefs.put("LIGHTS_STATUS_FAILED", "failure");
        }
        if (securePrefs.getString("HORNLIGHTS_STATUS") != null && securePrefs.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            securePrefs.put("HORNLIGHTS_STATUS", "failure");
        }
        if (securePrefs.getString("HORNLIGHTS_STATUS_FAILED") != null && securePrefs.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            securePrefs.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }
        if (securePrefs.getString("CLIMATEON_STATUS") != null && securePrefs.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            securePrefs.put("CLIMATEON_STATUS", "failure");
        }
        if (securePrefs.getString("CLIMATEON_STATUS_FAILED") != null && securePrefs.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            securePrefs.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if (securePrefs.getString("CLIMATEOFF_STATUS") != null && securePrefs.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            securePrefs.put("CLIMATEOFF_STATUS", "failure");
        }
        if (securePrefs.getString("CLIMATEOFF_STATUS_FAILED") != null && securePrefs.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            securePrefs.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }
        if (securePrefs.getString("CHARGING_STATUS") != null && securePrefs.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            securePrefs.put("CHARGING_STATUS", "failure");
        }
        if (securePrefs.getString("CHARGING_STATUS_FAILED") != null && securePrefs.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            securePrefs.put("CHARGING_STATUS_FAILED", "failure");
        }

        // Curfew, speed and boundary messages insert the alert name stored alongside the status;
        // for example CURFEW_ENABLE_NAME set to "Curfew 1" gives "The Curfew Alert Curfew 1 was
        // successfully activated on your vehicle."
        if (securePrefs.getString("CURFEW_ENABLE_STATUS") != null && securePrefs.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " +  securePrefs.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            securePrefs.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (securePrefs.getString("CURFEW_DISABLE_STATUS") != null && securePrefs.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + securePrefs.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            securePrefs.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (securePrefs.getString("CURFEW_ENABLE_STATUS_FAILED") != null && securePrefs.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert "+ securePrefs.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            securePrefs.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePrefs.getString("CURFEW_DISABLE_STATUS_FAILED") != null && securePrefs.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + securePrefs.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            securePrefs.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }

        // Speed alert results follow the same pattern, with names from the SPEED_*_NAME keys.
        if (securePrefs.getString("SPEED_ENABLE_STATUS") != null && securePrefs.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePrefs.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            securePrefs.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (securePrefs.getString("SPEED_DISABLE_STATUS") != null && securePrefs.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePrefs.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            securePrefs.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (securePrefs.getString("SPEED_ENABLE_STATUS_FAILED") != null && securePrefs.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePrefs.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            securePrefs.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePrefs.getString("SPEED_DISABLE_STATUS_FAILED") != null && securePrefs.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + securePrefs.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            securePrefs.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

        // Boundary alert results follow the same pattern, with names from the BOUNDARY_*_NAME
        // keys.
        if (securePrefs.getString("BOUNDARY_ENABLE_STATUS") != null && securePrefs.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePrefs.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            securePrefs.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (securePrefs.getString("BOUNDARY_DISABLE_STATUS") != null && securePrefs.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePrefs.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            securePrefs.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (securePrefs.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && securePrefs.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePrefs.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            securePrefs.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePrefs.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && securePrefs.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + securePrefs.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            securePrefs.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        // Valet results use fixed string resources instead of a stored name.
        if (securePrefs.getString("VALET_ENABLE_STATUS") != null && securePrefs.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            securePrefs.put("VALET_ENABLE_STATUS", "failure");
        }
        if (securePrefs.getString("VALET_DISABLE_STATUS") != null && securePrefs.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            securePrefs.put("VALET_DISABLE_STATUS", "failure");
        }
        if (securePrefs.getString("VALET_ENABLE_STATUS_FAILED") != null && securePrefs.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            securePrefs.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (securePrefs.getString("VALET_DISABLE_STATUS_FAILED") != null && securePrefs.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            securePrefs.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }

    /**
     * Builds the request parameters for deleting a curfew alert
     */
    private JSONObject deleteCurfewAlertJSON(){
        // Builds {"speedRequest":{"authorizationKey":…}}; accumulate on a fresh key acts like put.
        // If a JSONException occurs the object built so far is returned, possibly empty, and the
        // caller's length check then skips the request.
        JSONObject deleteRequestJSON = new JSONObject();
        try {

            JSONObject authkey = new JSONObject();
            authkey.accumulate("authorizationKey", "1234");

            deleteRequestJSON.accumulate("speedRequest", authkey);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deleteRequestJSON;
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels and truncates; for example 60 dp at
        // density 2.0 gives 120 px, and at 2.625 gives 157.5, truncated to 157.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onItemSelected(int position) {

        // A negative position means no row, so nothing opens.
        if (position < 0) {
            return;
        }

        // The selected alert is passed whole as a Serializable under the key
        // "curfewAlertSelelctedobj", and UpdateCurfewAlertFragment is shown in place of this
        // screen.
        CurfewAlertsResponse curfewObject = (CurfewAlertsResponse) curfewAlerts.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("curfewAlertSelelctedobj", curfewObject);
        UpdateCurfewAlertFragment updateCurfew = new UpdateCurfewAlertFragment();
        updateCurfew.setArguments(bundle);

        mBaseActivity.setFragment(updateCurfew, "");

    }


    /**
     * Asks the vehicle-control service for the outcome of the latest "curfew" remote request,
     * started after a successful update for model year 2018 and later. The result is stored as
     * pending flags in secure preferences; when this fragment is visible it is shown at once and
     * the flag reset, otherwise validateStatus shows it later.
     */
    public class CurfewEnableDisableStatus extends AsyncTask<Void, APIResponse, APIResponse> {

        private CurfewEnableDisableStatus() {
        }

        @Override
        public APIResponse doInBackground(Void... voids) {

            APIResponse result = null;
            result = mVehicleControlManager.getRemoteRequestStatus(vin, "curfew");
            return result;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(APIResponse response) {
            // A failed or null response writes nothing and shows nothing.
            if (response != null && response.isSuccess()) {
                try {
                    JSONObject globalJson = new JSONObject(response.getResponseValue());
                    String executedStatus = globalJson.optString("executedStatus");
                    String requestedState = globalJson.optString("requestedState");
                    String preferredName = globalJson.optString("name");

                    // contains() is case-sensitive, so only an executedStatus holding "SUCCESS" in
                    // upper case counts as a success; any other value is treated as a failure.
                    if (executedStatus.contains("SUCCESS")) {
                        // requestedState is matched without regard to case against "ACTIVECurfew"
                        // or "INACTIVECurfew"; any other state writes no flag.
                        if (requestedState.equalsIgnoreCase("ACTIVECurfew")) {
                            // The lowercase "success" still matches the case-insensitive check in
                            // validateStatus, and the name is stored so that message can include
                            // it.
                            securePrefs.put("CURFEW_ENABLE_STATUS", "success");
                            securePrefs.put("CURFEW_ENABLE_NAME", preferredName);
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferredName + " was successfully activated on your vehicle.");
                                securePrefs.put("CURFEW_ENABLE_STATUS", "failure");
                            }
                        }
                        if (requestedState.equalsIgnoreCase("INACTIVECurfew")) {
                            securePrefs.put("CURFEW_DISABLE_STATUS", "success");
                            securePrefs.put("CURFEW_DISABLE_NAME", preferredName);
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferredName + " was successfully deactivated on your vehicle.");
                                securePrefs.put("CURFEW_DISABLE_STATUS", "failure");
                            }
                        }
                    } else {
                        // Failures use the "_FAILED" keys with the same "success" marker, plus
                        // their own name keys.
                        if (requestedState.equalsIgnoreCase("ACTIVECurfew")) {
                            securePrefs.put("CURFEW_ENABLE_STATUS_FAILED", "success");
                            securePrefs.put("CURFEW_ENABLE_NAME_FAILED", preferredName);
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferredName + " failed to get activated on your vehicle.");
                                securePrefs.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
                            }
                        }
                        if (requestedState.equalsIgnoreCase("INACTIVECurfew")) {
                            securePrefs.put("CURFEW_DISABLE_STATUS_FAILED", "success");
                            securePrefs.put("CURFEW_DISABLE_NAME_FAILED", preferredName);
                            if (isVisible()) {
                                AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferredName + " failed to get deactivated on your vehicle.");
                                securePrefs.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
