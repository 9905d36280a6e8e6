package com.ralrovex.android.nissan.HomeScreen;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.InteriorTempRecords;
import com.ralrovex.android.nissan.Objects.LeafModels;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;

/**
 * This class is the fragment used by HomeScreenactivity
 *  This is the Home screen page
 * All the widgets are displayed in this page
 * the nick name is set in the page
 *
 * @see TorneVioApplication
 * @see BaseActivity
 * @see Vehicles
 * @see Widget
 * @see DatabaseHelper
 * @see AppConstants
 */

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {


    private LinearLayout mUpperLayout, mLowerLayout,mlastTrip;
    private TextView mPluginStatusheader,mlastTripheader;
    private View view;
    public Bundle arguments;

    public SettingsManager settingsManager;
    private BaseActivity mBaseActivity;
    private HomeScreenActivity mHomeScreenActivity;
    private SecurePreferences preferences;
    private HashMap<Integer, String> imageMap;
    private String VIN, username;
    private BatteryRecords batteryRecords;
    private InteriorTempRecords interiorTempRecords;
    private String servicerequestId;

    public DisplayMetrics displayMetrics;
    public String dateText;
    private String interiorTemp;

    /**
     * The Method that will populate the Car name in Title bar
     */

    private void populateCARName() {
        String name;

        // SQLCipher's native libraries must be loaded before the database helper opens the
        // encrypted database. Every database access in this class repeats this call first.
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        if (VIN != null && username != null) {
            name = mDatabaseHelper.queryCarName(VIN, username);
        } else {
            name = "My LEAF";
        }
        // Names of 20 characters or more keep their first 20 and get "..." appended, so a
        // 25-character name becomes 23 characters. A name of exactly 20 also gets the suffix.
        if (name.length() >= 20){
            name = name.substring(0, 20)+"...";
        }

        // Set The Car name in Title bar
        if(name == null || name.isEmpty()) {
            mHomeScreenActivity.setTitle(preferences.getString(Utils.CAR_NICK_NAME));
        } else {
            mHomeScreenActivity.setTitle(name);
        }
    }

    //get the widget image in widget object

    /**
     * Thie method will get image name from hash map and add it to widget object
     *
     * @param widgets  the widget list from json
     * @param imageMap the image map created to match the image to the widget id
     * @return the widget list
     */
    private ArrayList<Widget> populateImageInWidget(ArrayList<Widget> widgets, HashMap<Integer, String> imageMap) {

        for (Widget widget : widgets) {
            int id = widget.getWidgetId();
            String widgetname = widget.getWidgetName();

            String imagename = imageMap.get(id);
            widget.setWidgetImage(imagename);
        }

        return widgets;
    }

    /**
     * This method is responsible for populating expiry date in the widget by referencing the expiry days stored already to the nex widget
     * @param widget
     * @param subscriptionValueList the subscription list of the VIN is passed
     * @return the widget object
     */
    private Widget populateWidgetExpiry(Widget widget, HashMap<String, Integer> subscriptionValueList) {

        String[] widget_all_text_array = null;

        // The stored model year must parse as an integer, or this throws NumberFormatException.
        if(Integer.parseInt(SecurePreferences.getInstance(mBaseActivity).getString(Utils.MODEL_YEAR)) < 2018)
            widget_all_text_array = TorneVioApplication.getContext().getResources().getStringArray(R.array.widgets_below_2018);
        else
            widget_all_text_array = TorneVioApplication.getContext().getResources().getStringArray(R.array.widgets_2018);

        int i = widget.getWidgetId();
        // Widget ids are 1-based positions in the name array, and that array depends on the model
        // year (before 2018 or 2018 and later). Id 1 is the array's first entry.
        String widgetname = widget_all_text_array[i - 1];

        String imagename = imageMap.get(i);
        widget.setWidgetImage(imagename);

        if (subscriptionValueList != null && !subscriptionValueList.isEmpty()) {
            String valetalert = TorneVioApplication.getContext().getString(R.string.valet_alert_widget);
            String valeton = TorneVioApplication.getContext().getString(R.string.valet_on_widget);
            String valetoff = TorneVioApplication.getContext().getString(R.string.valet_off_widget);
            String car_controls = TorneVioApplication.getContext().getString(R.string.car_controls_title);
            String hornlightsalert = TorneVioApplication.getContext().getString(R.string.hornlights_on_widget);
            String lightson = TorneVioApplication.getContext().getString(R.string.lights_on_widget);
            // Valet on, valet off and car controls widgets take their expiry from the valet alert
            // subscription entry. Lights on takes its expiry from the horn and lights entry.
            if (subscriptionValueList.containsKey(TorneVioApplication.getContext().getString(R.string.valet_alert_widget)) && (widgetname.equalsIgnoreCase(valeton) || widgetname.equalsIgnoreCase(valetoff) || widgetname.equalsIgnoreCase(car_controls))) {
                widgetname = valetalert;
            } else if (subscriptionValueList.containsKey(TorneVioApplication.getContext().getString(R.string.hornlights_on_widget)) && (widgetname.equalsIgnoreCase(lightson))) {
                widgetname = hornlightsalert;
            } else if (!subscriptionValueList.containsKey(widgetname))
                return widget;


            int days = subscriptionValueList.get(widgetname);

            widget.setSubscription(mHomeScreenActivity.calculateExpiry(days));
            widget.setExpiryDays(days);

        }

        return widget;
    }

    /**
     * Opens the app's page in the Play Store app, or in the browser when no store app can handle it
     */
    private void redirectToPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
        }
    }

    /**
     * Reloads the title, battery and interior temperature from the local database and redraws the
     * charge indicator.
     */
    private void reloadDataFromDB(){
        SQLiteDatabase.loadLibs(mBaseActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mBaseActivity);
        String name = mDatabaseHelper.queryVehicleNickName(VIN, username);
        mHomeScreenActivity.setTitle(name);

        // Battery records are fetched from the database only when none are held yet.
        if (batteryRecords == null)
            batteryRecords = fetchBatteryRecords(VIN, username);
        // The interior temperature comes from the held records when present, otherwise from the
        // database.
        if(interiorTempRecords==null)
            interiorTemp = fetchInteriorTemp(VIN, username);
        else {
            interiorTemp = interiorTempRecords.getInc_temp();
        }
        upDateField(batteryRecords, interiorTemp);

        float percentage = populateBatteryRecords(batteryRecords, interiorTemp);
        // A percentage of 0 resets the circular progress bar instead of animating it.
        if(percentage!=0){
            animateCircularProgressBar(percentage);
        }else{
            initCircularProgressBar();
        }
    }

    /**
     * THis method will populate the widget in the HomeScreen
     *
     * @param VIN      the vin of the vehicle
     * @param username the username in which the car is associated
     */

    private void populateWidgetInHomeScreen(String VIN, String username, boolean fromDB) {
        ArrayList<Widget> widgetList = null;

        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        widgetList = queryUserSelectedWidgets(VIN, username, true);
        //Parse Subscription and set to each widgets

        Vehicles vehicles = ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).getmDefaultVehicle();
        HashMap<String, Integer> subscriptionValueList = mHomeScreenActivity.parseSubscriptionList(vehicles);

        ArrayList<Widget> widgetalllist = new ArrayList<>();
        for (Widget widget : widgetList) {
            if (subscriptionValueList != null && !subscriptionValueList.isEmpty()) {
                widget = populateWidgetExpiry(widget, subscriptionValueList);
                widgetalllist.add(widget);
            } else {
                // With no subscription data, the queried list is used as is, without expiry
                // details.
                widgetalllist = widgetList;
            }

        }
        // The grid needs at least six entries because populateWidgets reads indexes 0 to 5. Lists
        // of five or fewer are padded to five with "add" placeholders, then one more is appended.
        // Three selected widgets get 2 + 1 = 6, and five get 0 + 1 = 6. Lists longer than five are
        // left unchanged.
        if (widgetalllist.size() <= 5) {
            int i = widgetalllist.size();
            int itemstoadd = 5 - widgetalllist.size();
            if (itemstoadd != 0) {
                for (int j = 0; j < itemstoadd; j++) {
                    Widget widget = new Widget();
                    widget.setWidgetName(getString(R.string.add));
                    // Id 101 marks a placeholder. returnWidgetView maps it to the "add" label
                    // instead of indexing the widget name array.
                    widget.setWidgetId(101);
                    widget.setWidgetImage("ic_hw_add");
                    widgetalllist.add(widget);
                }
            }
            Widget widget = new Widget();
            widget.setWidgetName(TorneVioApplication.getContext().getResources().getString(R.string.add));
            widget.setWidgetId(101);
            widget.setWidgetImage("ic_hw_add");
            widgetalllist.add(widget);
        }

        widgetalllist = populateImageInWidget(widgetalllist, imageMap);

        populateWidgets(widgetalllist);

    }

    /**
     * This method will repopulate the widgets in the widget table.
     *
     * @param modelYear the model year of the vehicle
     * @param vin       the vin of the vehicle
     */

    private void refreshWidgetTable(String modelYear, String vin) {
        // Set before clearChildWidgetTable below, which reads AppConstants.VIN.
        AppConstants.VIN = vin;
        LeafModels leafModels = fetchWidgetData(modelYear);
        // The previous subscription state is read before updateVehicleDetails writes the new one.
        // This lets the two be compared below.
        boolean isPrevSubscribed = isVehicleSubscribed(vin, username);
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);

        Vehicles vehicles = ((TorneVioApplication) mHomeScreenActivity.getApplicationContext()).getmDefaultVehicle();
        HashMap<String, Integer> subscriptionValueList = mHomeScreenActivity.parseSubscriptionList(vehicles);

        mDatabaseHelper.updateVehicleDetails(vehicles, username, mHomeScreenActivity.isUserSubscribed());
        // A change in subscription state clears the child widget table, so it is rebuilt from the
        // model's widget lists below.
        if(isPrevSubscribed != mHomeScreenActivity.isUserSubscribed()) {
            updateSubscription(vin, username,String.valueOf(mHomeScreenActivity.isUserSubscribed()));
            SQLiteDatabase.loadLibs(mHomeScreenActivity);
            DatabaseHelper.getDBInstance(mHomeScreenActivity).clearChildWidgetTable(AppConstants.VIN, username);
        }

        ArrayList<Widget> userWidgetList = null;
        List<String> widgetIds = null;
        List<String> notSelectedwidgets = null;
        List<Widget> child_master_widgets = null;
        // The table is rebuilt when it has no widgets for this VIN and user and the model lists
        // subscribed widgets, or when the subscription state changed. Otherwise the stored widgets
        // are kept.
        if ((!isWidgetPresentInChild(vin, username) && leafModels.getSubscribedwidgets() != null) || ( isPrevSubscribed != mHomeScreenActivity.isUserSubscribed())) {
            int my = Integer.parseInt(modelYear);
            if(!AppConstants.isDemoMode) {
                boolean subscribed = mHomeScreenActivity.isUserSubscribed();
                // Model years from 2018 pick the subscribed or unsubscribed list. Earlier years
                // always use the subscribed list.
                if (subscribed && my >= 2018)
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                else if (!subscribed && my >= 2018)
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getUnsubscribedwidgets().split(",")));
                else
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
            } else {
                boolean subscribed = mHomeScreenActivity.isUserSubscribed();
                if (subscribed && my >= 2018)
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
                else if (!subscribed && my >=2018)
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getUnsubscribedwidgets().split(",")));
                else
                    widgetIds = new ArrayList<String>(Arrays.asList(leafModels.getSubscribedwidgets().split(",")));
            }
            notSelectedwidgets = new ArrayList<String>(Arrays.asList(leafModels.getNotselectedwidgets().split(",")));
            child_master_widgets = new ArrayList<>();
            for (String id : widgetIds) {
                // Selected widgets are looked up with true, and the remaining ids with false.
                Widget widget = mDatabaseHelper.queryWidgetFromMaster(id,true);
                child_master_widgets.add(widget);
            }

            // Drops ids that are already in the selected list, so no widget is added twice.
            notSelectedwidgets.removeAll(widgetIds);

            for (String id : notSelectedwidgets) {
                Widget widget = mDatabaseHelper.queryWidgetFromMaster(id,false);
                child_master_widgets.add(widget);
            }

            for (Widget widget : child_master_widgets) {

               // Expiry details are filled in before each widget is written to the child table.
               if (subscriptionValueList != null && !subscriptionValueList.isEmpty()) {
                    widget = populateWidgetExpiry(widget, subscriptionValueList);
                }
                mDatabaseHelper.updateChildWidgetTable(vin, username, widget);

            }
        }else {
            userWidgetList = queryUserWidgets(vin, username);
            for (Widget widget : userWidgetList) {
                if (subscriptionValueList != null && !subscriptionValueList.isEmpty()) {
                    widget = populateWidgetExpiry(widget, subscriptionValueList);
                }
            }
        }
        // The home screen is always redrawn from the database after the table is refreshed.
        populateWidgetInHomeScreen(vin, username, true);
    }

    /**
     * Rebuilds both widget rows from scratch. The list must hold at least six widgets.
     */
    private void populateWidgets(ArrayList<Widget> widgetList) {

        mUpperLayout.removeAllViews();
        mLowerLayout.removeAllViews();
        Widget widget;

        int maxScreenWidth = (int) mBaseActivity.getScreenResolutions().get("width");
        // Each widget gets a third of the screen width, for example 1080 / 3 = 360 pixels.
        int widgetwidth = (int) (maxScreenWidth / 3);
        // Entries 0 to 2 form the upper row and 3 to 5 the lower row. A 2-pixel divider follows
        // the first two widgets of each row.
        for (int i = 0; i < 6; i++) {
            widget = widgetList.get(i);

            if (i < 2) {
                mUpperLayout.addView(returnWidgetView(widget, widgetwidth));
                View vertical = new View(mHomeScreenActivity);
                vertical.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
                vertical.setBackgroundColor(ContextCompat.getColor(mHomeScreenActivity, R.color.home_chargevalue));
                mUpperLayout.addView(vertical);

            } else if (i == 2) {
                mUpperLayout.addView(returnWidgetView(widget, widgetwidth));
            } else if (i > 2 && i < 5) {
                mLowerLayout.addView(returnWidgetView(widget, widgetwidth));
                View vertical = new View(mHomeScreenActivity);
                vertical.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
                vertical.setBackgroundColor(ContextCompat.getColor(mHomeScreenActivity, R.color.home_chargevalue));
                mLowerLayout.addView(vertical);
            } else {
                mLowerLayout.addView(returnWidgetView(widget, widgetwidth));
            }

        }
    }

    private ArrayList<Widget> queryUserSelectedWidgets(String VIN, String username, boolean isSelected) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        ArrayList<Widget> widgetArrayList = mDatabaseHelper.queryUserSelectedWidgets(VIN, username, true);
        return widgetArrayList;
    }

    private ArrayList<Widget> queryUserWidgets(String VIN, String username) {
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mHomeScreenActivity);
        ArrayList<Widget> widgetArrayList = mDatabaseHelper.queryUserWidgets(VIN, username);
        return widgetArrayList;
    }

    /**
     * Inflates one grid cell for the widget: its image, its label from the model-year name array,
     * and a click listener on this fragment.
     */
    private View returnWidgetView(Widget widget, int widgetwidth) {


        LayoutInflater inflater = LayoutInflater.from(mHomeScreenActivity);
        View view = inflater.inflate(R.layout.grid_single, null);
        String imagename = widget.getWidgetImage();
        if (imagename != null && !imagename.isEmpty()) {
            // getIdentifier returns 0 when no drawable has this name.
            int res = mHomeScreenActivity.getResources().getIdentifier(imagename, "drawable", mHomeScreenActivity.getPackageName());
            ((ImageView) view.findViewById(R.id.grid_image)).setImageDrawable(ContextCompat.getDrawable(mBaseActivity, res));
        }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widgetwidth, LinearLayout.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        view.setLayoutParams(param);
        view.setOnClickListener(this);

        String[] widget_all_text_array = null;
        int i = widget.getWidgetId();

        if(Integer.valueOf(SecurePreferences.getInstance(mHomeScreenActivity).getString(Utils.MODEL_YEAR)) < 2018)
            widget_all_text_array = getResources().getStringArray(R.array.widgets_below_2018);
        else
            widget_all_text_array = getResources().getStringArray(R.array.widgets_2018);

        String widgetname = "";
        if(i == 101)
            widgetname = getString(R.string.add);
        else {
            widgetname = widget_all_text_array[i - 1];
        }
        widget.setWidgetName(widgetname);

        widgetname = widget.getWidgetName();
        // Only the first space becomes a line break, so "DOOR LOCK" shows as "DOOR" over "LOCK".
        widgetname = widgetname.replaceFirst(" ", "\n");
        ((TextView) view.findViewById(R.id.grid_text)).setText(widgetname.toUpperCase());

        Typeface font = Typeface.createFromAsset(mHomeScreenActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        ((TextView) view.findViewById(R.id.grid_text)).setTypeface(font);
        // The tag carries the widget, with its name set above, so the tapped view can be mapped
        // back to its widget.
        view.setTag(widget);

            view.setContentDescription(widget.getWidgetName());


        // The door lock view is kept in AppConstants.doorLockView. It is matched by its English or
        // French label.
        if (widget.getWidgetName().equalsIgnoreCase("DOOR LOCK") || widget.getWidgetName().equalsIgnoreCase("VERR. PORTIÈRES")){
            AppConstants.doorLockView = view;
            Widget tag = (Widget)AppConstants.doorLockView.getTag();
            AppConstants.doorLockView.setContentDescription(tag.getWidgetName());
        }

        return view;
    }

    /**
     * This method will run in Demo mode
     * @return apiReponse who was the demo data
     */
    private APIResponse runInDemoMode() {
        APIResponse apiResponse;
        apiResponse = new APIResponse();
        apiResponse.setSuccess(true);
        apiResponse.setResponseValue("{ \"messageDeliveryStatus\": \"Success\" }");
        return apiResponse;
    }

    /**
     * These static accessors expose this fragment's private fields and handlers to other classes.
     */
    public static TextView getLastTripHeader(HomeScreenFragmentNew scrn)
    {
        return scrn.mlastTripheader;
    }
    public static TextView getPluginStatusHeader(HomeScreenFragmentNew scrn)
    {
        return scrn.mPluginStatusheader;
    }
    public static LinearLayout getLastTrip(HomeScreenFragmentNew scrn)
    {
        return scrn.mlastTrip;
    }
    /**
     * Stores the service request id on the given fragment and returns the same id.
     */
    public static String setServiceRequestId(HomeScreenFragmentNew scrn,String servicerequestId){scrn.servicerequestId=servicerequestId;return servicerequestId;}
    public static void dispatchWidgetCall(HomeScreenFragmentNew scrn,Object object) throws JSONException {
        scrn.handleWidgetCall(object);
    }

    public static String getServiceRequestId(HomeScreenFragmentNew scrn)
    {
        return scrn.servicerequestId;
    }
}
