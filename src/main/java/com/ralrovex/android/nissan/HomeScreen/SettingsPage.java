/*
 * Lets the user sort home-screen widgets into a preferred section and an unselected section, then
 * saves the result. onCreate loads both lists from the database for the current VIN and username
 * and drops widgets that the model year excludes. populateImageInWidget then attaches an image and
 * a subscription to each widget, and populateSampleData wraps the two lists as sections for a
 * RecyclerViewSectionAdapter. An ItemTouchHelper lets the user drag items, and refreshListView
 * swaps in a new adapter and helper together. Tapping done reads both sections back from the
 * adapter, rewrites the widget table with each widget's selected flag, and finishes the activity.
 */
package com.ralrovex.android.nissan.HomeScreen;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.Helper.SimpleItemTouchHelperCallback;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.Subscription;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class SettingsPage extends BaseActivity {
    private String TAG = "SettingsPage";
    private RecyclerView my_recycler_view;
    private List<DataModel> allSampleData;
    public ArrayList preferredWidgets;
    public ArrayList unselectedWidgets;
    private BaseActivity mBaseActivity;
    /**
     * Maps subscription names to Integer values from parseSubscriptionList; it must be set before
     * populateImageInWidget runs, which skips subscriptions when this is null or empty.
     */
    public HashMap subscriptionMap;
    private TextView mDoneText;
    private AnalyticsData analytics;
    private boolean isSubscribed = false;
    private ArrayList<Subscription> mSubscriptionList;
    private RecyclerViewSectionAdapter adapter;
    private String username;
    private String vin;
    private DatabaseHelper mDBHelper;
    private Vehicles mSelectedVehicle;
    private SecurePreferences preferences;
    /**
     * Widget id to image value, built by AppUtils.populateImageView and read by
     * populateImageInWidget.
     */
    private HashMap<Integer, String> imageMap;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Demo mode takes the username from AppConstants; otherwise it reads it from secure
     * preferences. Either way it also stores the result in the username field.
     */
    private String fetchUserNameFromPrefs() {
        if (!AppConstants.isDemoMode){
             preferences = SecurePreferences.getInstance(this);
             username = preferences.getString("userName");
        }else {
            username =AppConstants.username;
        }
        return username;
    }


    /**
     * Changes each widget in place and returns the same list. mBaseActivity and subscriptionMap
     * must already be set. A stored model year that is not numeric makes Integer.parseInt throw.
     */
    private ArrayList<Widget> populateImageInWidget(ArrayList<Widget> widgets, HashMap<Integer, String> imageMapping) {
        SecurePreferences prefs = SecurePreferences.getInstance(mBaseActivity);
        String year = prefs.getString(Utils.MODEL_YEAR);
        int modelYear = Integer.parseInt(year);


        String[] widgetArray;
        Resources resources;
        // Picks the name table by model year, so that the same widget id can map to a different
        // name before 2018.
        if (modelYear < 2018) {
            resources = mBaseActivity.getResources();
            widgetArray = resources.getStringArray(R.array.widgets_below_2018);
        } else {
            resources = mBaseActivity.getResources();
            widgetArray = resources.getStringArray(R.array.widgets_2018);
        }

        for (Widget widget : widgets) {
            int id = widget.getWidgetId();
            // Widget ids are 1-based positions in the chosen array: id 1 reads element 0, and an
            // id past the array length throws.
            String widgetName = widgetArray[id - 1];
            widget.setWidgetImage(imageMapping.get(id));
            //set subscription based on the widget type if subscriptions are available
            if (subscriptionMap != null && !subscriptionMap.isEmpty()) {
                String name;
                // The branches are tried in order and the first match wins. Valet on, valet off
                // and car controls all take the valet-alert subscription, and lights-on takes the
                // horn-and-lights one. Any other widget only gets a subscription if its own name
                // is a key.
                if( subscriptionMap.containsKey(getString(R.string.valet_alert_widget))
                        && (widgetName.equalsIgnoreCase(getString(R.string.valet_on_widget))
                        || widgetName.equalsIgnoreCase(getString(R.string.valet_off_widget)) || widgetName.equalsIgnoreCase(getString(R.string.car_controls_title)) )) {
                    name = getString(R.string.valet_alert_widget);
                    // The map value is cast to Integer, so a value of another type throws
                    // ClassCastException here.
                    widget.setSubscription(calculateExpiry((Integer) subscriptionMap.get(name)));
                }
                else if( subscriptionMap.containsKey(getString(R.string.hornlights_on_widget))
                        && (widgetName.equalsIgnoreCase(getString(R.string.lights_on_widget)))) {
                    name = getString(R.string.hornlights_on_widget);
                    widget.setSubscription(calculateExpiry((Integer) subscriptionMap.get(name)));
                } else if (subscriptionMap.containsKey(widgetName)) {
                    name = widgetName;
                    widget.setSubscription(calculateExpiry((Integer) subscriptionMap.get(name)));
                }
            }
        }

        return widgets;
    }

    //set sample data
    private void populateSampleData(ArrayList<Widget> preferredWidgets, ArrayList<Widget> unselectedWidgets) {
        // Builds exactly two sections, preferred first and unselected second; onClick reads index
        // 0 and 1 in that order, so the order must not change.
        for (int i = 1; i <= 2; i++) {

            //Items of section
            DataModel dm = new DataModel();
            ArrayList<Widget> singleItem = new ArrayList<Widget>();

            Resources resources = getResources();
            if (i == 1) {
                dm.setHeaderTitle(resources.getString(R.string.widget_preferred));
                singleItem = preferredWidgets;
            } else {
                dm.setHeaderTitle(resources.getString(R.string.widget_unselected));
                singleItem = unselectedWidgets;
            }

            dm.setAllItemsInSection(singleItem);
            allSampleData.add(dm);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // This runs before onCreate, so preferences come from newBase rather than from this
        // activity.
        preferences = SecurePreferences.getInstance(newBase);
        String languagePreference = preferences.getString(Utils.LANGUAGE);
        String languageToLoad = "en";
        // Only "French" (in any case) selects fr; English and every other value fall back to en.
        if (!languagePreference.equalsIgnoreCase("English")) {
            if (languagePreference.equalsIgnoreCase("French")) {
                languageToLoad = "fr";
            }
        }
        super.attachBaseContext(MyContextWrapper.wrap(newBase, languageToLoad));
    }
    @Override
    public void onBackPressed() {
        // Leaves without saving: only the done button writes changes to the database.
        finish();
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.done) {
            // Reads the sections from the adapter, because drag moves change the adapter's lists
            // rather than the fields loaded in onCreate.
            List<DataModel> list = adapter.getDataModelList();
            DataModel model1 = list.get(0);
            DataModel model2 = list.get(1);
            ArrayList<Widget> preferredWidgets = model1.getAllItemsInSection();
            ArrayList<Widget> unselectedWidgets = model2.getAllItemsInSection();

            username = fetchUserNameFromPrefs();
            // Clears the stored rows first, so that only the widgets in the two sections remain;
            // vin was copied from AppConstants.VIN in onCreate.
            mDBHelper.clearChildWidgetTable(AppConstants.VIN, username);
            // A lone "No selected widgets" entry is a placeholder for an empty section and is
            // dropped, so it is never saved as a widget.
            if (preferredWidgets.size() == 1) {
                Widget w = preferredWidgets.get(0);
                String widgetName = w.getWidgetName();
                if (widgetName.equalsIgnoreCase("No selected widgets")) {
                    preferredWidgets.clear();
                }
            }

            //Update Preferred widget list//
            for (Widget widget : preferredWidgets) {
                widget.setSelected(true);
                mDBHelper.updateChildWidgetTable(vin, username, widget);
            }

            // Update unselected widgets//
            for (Widget widget : unselectedWidgets) {
                widget.setSelected(false);
                mDBHelper.updateChildWidgetTable(vin, username, widget);
            }

            //Analytics push for tracking the done button click of widget manager//
            analytics.actionTrack(getResources().getString(R.string.widget_manager_small), getResources().getString(R.string.button_widget_done), getResources().getString(R.string.widget_manager), getResources().getString(R.string.widget_manager_small) + getResources().getString(R.string.dot) + getResources().getString(R.string.done_small) + getResources().getString(R.string.dot) + getResources().getString(R.string.global_nav), getResources().getString(R.string.button_tapped));
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoFragmentHolder(R.layout.settingpage);
        // mBaseActivity has to be set before populateImageInWidget, which uses it for preferences
        // and resources.
        mBaseActivity = this;
        analytics = new AnalyticsData(this);
        mSelectedVehicle = ((TorneVioApplication) getApplicationContext()).getmDefaultVehicle();
        Vehicles vehicle = ((TorneVioApplication) getApplicationContext()).getmDefaultVehicle();
        subscriptionMap = mBaseActivity.parseSubscriptionList(vehicle);

        isSubscribed = mBaseActivity.isUserSubscribed();
        imageMap = AppUtils.populateImageView(this);

        String headerText = getString(R.string.widgetmanager_Header);
        int truncationLength = 14;
        // Shortens long titles; for example, a 20-character header shows its first 14 characters
        // followed by "...".
        if (headerText.length() > truncationLength) {
            headerText = headerText.substring(0, truncationLength) + "...";
        }
        setTitle(headerText);

        initAppBar(true, false, false, true, false, false);
        //Done button - Header
        mDoneText = (TextView) findViewById(R.id.done);
        String done = "";
        done = getResources().getString(R.string.save);
        // Because the test is >=, a label of exactly 8 characters still gets "..." appended; a
        // 10-character label shows its first 8 characters plus "...".
        if (done.length() >= 8) {
            done = done.substring(0, 8) + "...";
        }
        mDoneText.setText(done);
        mDoneText.setOnClickListener(this);

        // SQLCipher's native libraries must be loaded before the database helper opens the
        // encrypted database.
        SQLiteDatabase.loadLibs(this);
        mDBHelper = DatabaseHelper.getDBInstance(this);
        preferences = SecurePreferences.getInstance(this);
        String year = preferences.getString(Utils.MODEL_YEAR);
        int modelYear = Integer.parseInt(year);
        // Before 2016, both the map and vehicle control are hidden; 2016 and 2017 hide only
        // vehicle control (for example, 2017 calls hideVehicleControl); 2018 and later show it.
        if (modelYear < 2016) {
            mBaseActivity.hideMapAndVehicleControl();
        } else if (modelYear < 2018) {
            mBaseActivity.hideVehicleControl();
        } else {
            mBaseActivity.showVehicleControl();
        }
        if (AppConstants.isDemoMode)
            username = AppConstants.username;
        else
            username = preferences.getString("userName");
        vin = AppConstants.VIN;
        preferredWidgets = mDBHelper.queryUserSelectedWidgets(vin, username, true);
        unselectedWidgets = mDBHelper.queryUserSelectedWidgets(vin, username, false);
        // Before 2015, the maps navigation widget is removed from both lists. Each loop removes
        // only the first match, and the break also avoids walking on after the index shift.
        if (modelYear < 2015) {
            if (preferredWidgets != null && !preferredWidgets.isEmpty()) {
                for (int i = 0; i < preferredWidgets.size(); i++) {
                    if (((Widget) preferredWidgets.get(i)).getWidgetName().equalsIgnoreCase(getResources().getString(R.string.maps_navigation))) {
                        preferredWidgets.remove(i);
                        break;
                    }
                }
            }
            if (unselectedWidgets != null && !unselectedWidgets.isEmpty()) {
                for (int i = 0; i < unselectedWidgets.size(); i++) {
                    if (((Widget) unselectedWidgets.get(i)).getWidgetName().equalsIgnoreCase(getResources().getString(R.string.maps_navigation))) {
                        unselectedWidgets.remove(i);
                        break;
                    }
                }
            }
        }
        //Sort unselected widgets by name//
        Collections.sort(unselectedWidgets, new Comparator<Widget>() {
            @Override
            public int compare(Widget lhs, Widget rhs) {
                // String.compareTo is case-sensitive, so names starting with uppercase letters
                // sort before lowercase ones.
                return lhs.getWidgetName().compareTo(rhs.getWidgetName());
            }
        });
        preferredWidgets = populateImageInWidget(preferredWidgets, imageMap);
        unselectedWidgets = populateImageInWidget(unselectedWidgets, imageMap);
        // Removes any unselected entry equal to a preferred one (by Widget.equals), so each widget
        // shows in only one section.
        unselectedWidgets.removeAll(preferredWidgets);

        allSampleData = new ArrayList<DataModel>();
        populateSampleData(preferredWidgets, unselectedWidgets);

        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        my_recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The count is taken after the model-year and duplicate removals above.
        WearableServiceUtils.setTotalNumberOfWidgetControl(unselectedWidgets.size() + preferredWidgets.size());

        // Recyclerview adapter section//
        adapter = new RecyclerViewSectionAdapter(allSampleData, this); // Passing all the sections and items to recyclerview adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        my_recycler_view.setLayoutManager(layoutManager);
        my_recycler_view.setAdapter(adapter);
        // SimpleItemTouchHelperCallback passes drag gestures to this adapter; refreshListView must
        // replace both the adapter and the helper together.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(my_recycler_view);

        //Google Analytics
        analytics.startTrackStateSubYear(mBaseActivity.getString(R.string.widget_manager_small), mBaseActivity.getString(R.string.widget_manager_small), mBaseActivity.getString(R.string.global_nav));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Applies the current font scale again when the user returns to this screen.
        adjustFontScale(getResources().getConfiguration());
    }

    public void refreshListView(List<DataModel> list) {

        adapter = new RecyclerViewSectionAdapter(list, this); // Passing all the sections and items to recyclerview adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        // Clearing the pool stops view holders made by the old adapter from being reused by the
        // new one.
        my_recycler_view.getRecycledViewPool().clear();
        my_recycler_view.setLayoutManager(layoutManager);
        my_recycler_view.setAdapter(adapter);
        mItemTouchHelper.attachToRecyclerView(null); // detaches the previous view
        // The new callback is bound to the new adapter, so that gestures move items in the list
        // now being shown.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(my_recycler_view); // attaches the new view
    }

}
