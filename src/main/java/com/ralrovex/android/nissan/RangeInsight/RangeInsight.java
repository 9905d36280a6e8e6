/*
 * Shows a vehicle's reported position on a Google map, with up to two range circles around it and
 * a marker for the device's own position. onCreateView inflates the layout and starts the map. It
 * then either parses a built-in demo response or, when the stored preferences allow it, runs
 * VehicleLocatorTask. That task reports back through onAsyncTaskSuccess or onAsyncTaskFailure.
 * parseVehicleLocation decodes the JSON with Gson, stores the vehicle coordinates in lat and lon
 * (zero meaning no position), updates the "updated" label and adds the car marker. Separately,
 * onMapReady starts a location settings check; on success, a GoogleApiClient connects and
 * onConnected draws the markers and circles and positions the camera. validateStatus turns stored
 * command-status flags into alerts that are shown once.
 */
package com.ralrovex.android.nissan.RangeInsight;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.VehicleLocRefreshTask;
import com.ralrovex.android.nissan.AsyncTasks.VehicleLocatorTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.Body;
import com.ralrovex.android.nissan.Objects.MyCarFinder;
import com.ralrovex.android.nissan.Objects.SandsNotificationEventListResponse;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DateUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.MapsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.TimeoutProvider;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Acts as the map callback, the Play Services connection and location listener, and the
 * AsyncTaskHandler that the locator tasks report back to.
 */
public class RangeInsight extends Fragment implements OnMapReadyCallback, com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, AsyncTaskHandler
{
    /**
     * Set in onCreateView from TimeoutProvider under the key "RangeInsight". It is the delay after
     * which refreshTimer dismisses the progress dialog.
     */
    public int timeoutMillis;
    /**
     * Returned by getLogTag.
     */
    private static String TAG = "RangeInsight";
    /**
     * Read for the feature gate, the circle radii, the timezone and the command-status flags. It
     * is assigned in onCreateView before any of those reads.
     */
    private SecurePreferences preferences;
    /**
     * Hidden by default in the layout path shown here; it becomes visible only when drawCircle or
     * drawCircle2 actually adds a circle.
     */
    private LinearLayout ll_legend;
    private ProfileManager mProfileManager;
    private BaseActivity mBaseActivity;
    /**
     * Created by connectGoogleApi, which disconnects and replaces any previous client on each
     * call.
     */
    private GoogleApiClient mGoogleApiClient;
    public LocationRequest locationRequest;
    /**
     * Null until onMapReady runs. drawCircle, drawCircle2, updateVehicleLocation, onConnected and
     * startLocationServices all dereference it.
     */
    private GoogleMap mMap;
    private MapsManager mMapsManager;
    private MapView mMapView;
    private TextToSpeech textToSpeech;
    public double currentLatitude;
    public Location currentLocation;
    public Marker currentPositionMarker;
    public double currentLongitude;
    /**
     * Prevents refreshVehicleLocation from starting a second refresh while one is running.
     * onAsyncTaskFailure and the end of parseVehicleLocation set it back to false.
     */
    private boolean refreshStarted = false;
    private VehicleLocRefreshTask vehicleLocRefreshTask;
    private APIResponse mMapNavigationRes;
    private TextView mUpdateTextView;
    private  ImageView mUpdate;
    private boolean mSetDate = false;
    /**
     * The vehicle marker, set by updateVehicleLocation and by onConnected.
     */
    public Marker carMarker;
    private long milliSeconds = 0;
    /**
     * Vehicle latitude parsed from the last response. If either lat or lon is exactly 0, the car
     * marker and circles are skipped.
     */
    private double lat;
    /**
     * Vehicle longitude, paired with lat. See the zero rule above.
     */
    private double lon;
    private String currentDateTimeString;
    private  Date date = new Date();
    private String actualtime;
    private String actualdate;
    public LocationManager locationManager;
    private ImageView mBack;
    public Timer refreshTimer;
    public Bundle arguments;
    /**
     * Request code used for the fine and coarse location permission requests;
     * onRequestPermissionsResult matches on it.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private MapsAndNavigationActivity mMapsNavigationActivity;

    /**
     * When true, the next onConnected registers a map-loaded callback that centres the camera and
     * then clears the flag. Each task result and each refresh start sets it back to true.
     */
    public boolean firstTime = true;
    /**
     * Cleared in onConnected the first time a car marker is drawn with fine location granted, so
     * the zoom-6 camera move in that branch is set up once per fragment instance.
     */
    public  boolean carFirstTime = true;
    /**
     * Set to true by the first task result, whether success or failure.
     */
    public boolean isAlreadyExecuted=false;
    /**
     * Set by onMapLoaded. onLocationChanged and the refreshTimer task check it.
     */
    private boolean isMapLoaded = false;
    /**
     * Read from the fragment arguments under "autoRefresh", defaulting to false.
     */
    private Boolean autoRefresh=false;
    private ImageView eLogo;

    private List<MyCarFinder> mycarfinder;
    private VehicleLocatorTask vehicleLocatorTask;
    private String username;
    /**
     * Request code for the location settings resolution dialog. onActivityResult starts location
     * services when this code returns with RESULT_OK.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * The head's receivedDate from the latest parsed response; parseVehicleLocation passes it to
     * DateUtils.getDate.
     */
    public String receivedDate = "";
    private String VIN;
    private String timezone;
    /**
     * The formatted time of the last successful location. It is kept across responses so a later
     * failure can still show when the position was last updated.
     */
    private  String lastUpdatedDate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting here means the fragment can only attach to a MapsAndNavigationActivity; any
        // other host throws ClassCastException before the font scale is adjusted.
        mMapsNavigationActivity = (MapsAndNavigationActivity) context;
        mMapsNavigationActivity.adjustFontScale(context.getResources().getConfiguration());
    }
    /**
     * Called when the permission request was denied. It shows the explanation dialog only if the
     * platform says a rationale should be shown; otherwise it does nothing.
     */
    private void checkLocationPermission() {
        // Both the dialog and requestPermissions need the fragment to be attached, so a detached
        // fragment returns early.
        if (!isAdded())
            return;
        if (ContextCompat.checkSelfPermission(mMapsNavigationActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(mMapsNavigationActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog alertDialog = new AlertDialog.Builder(mMapsNavigationActivity)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                dialogInterface.dismiss();
                                // Asks again with the same request code, so a renewed denial comes
                                // back to onRequestPermissionsResult and can reach this dialog
                                // again.
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create();
                alertDialog.show();

            }
        }
    }
    /**
     * Builds a separate, short-lived GoogleApiClient just for the settings check. The
     * high-accuracy 10-second and 5-second intervals here only describe the settings required;
     * they do not start updates.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Makes the settings dialog show even when the user has dismissed it before.
        builder.setAlwaysShow(true);

        // The callback has three cases. SUCCESS starts location services, RESOLUTION_REQUIRED
        // shows the system dialog, and SETTINGS_CHANGE_UNAVAILABLE does nothing.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location requests here.
                        startLocationServicesOf(RangeInsight.this);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            // Ask to turn on GPS automatically
                            status.startResolutionForResult(getMapsNavigationActivity(RangeInsight.this), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // The resolution dialog could not be shown; nothing else to do
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    /**
     * Draws the first range circle around the vehicle position, using the radius stored under
     * CRUISE_ACFF.
     */
    private void drawCircle(LatLng point) {
        // Instantiating CircleOptions to draw a circle around the marker
        CircleOptions circleOptions = new CircleOptions();
        // Specifying the center of the circle
        circleOptions.center(point);

        // Skips the circle when the stored value is null, empty or "0". A non-numeric value throws
        // NumberFormatException from parseFloat.
        if(preferences.getString(Utils.CRUISE_ACFF)!=null && !preferences.getString(Utils.CRUISE_ACFF).isEmpty()&&!preferences.getString(Utils.CRUISE_ACFF).equalsIgnoreCase("0")){
        // The stored value is multiplied by 1000 because Circle radius is given in metres. For
        // example, "120" gives a 120000 m radius.
        circleOptions.radius((Float.parseFloat(preferences.getString(Utils.CRUISE_ACFF))*1000));
        circleOptions.strokeColor(Color.parseColor("#0000F5"));
        ll_legend.setVisibility(View.VISIBLE);
        circleOptions.strokeWidth(5);
                // Adding the circle to the GoogleMap
                mMap.addCircle(circleOptions);
    }
    }

    /**
     * Same as drawCircle but reads CRUISE_ACON and uses a different stroke colour. Both circles
     * share the same centre.
     */
    @SuppressLint("SuspiciousIndentation")
    private void drawCircle2(LatLng point) {
        // Instantiating CircleOptions to draw a circle around the marker
        CircleOptions circleOptions = new CircleOptions();
        // Specifying the center of the circle
        circleOptions.center(point);

        // The same null, empty and "0" guard as drawCircle, applied to CRUISE_ACON.
        if(preferences.getString(Utils.CRUISE_ACON)!=null &&   !preferences.getString(Utils.CRUISE_ACON).isEmpty()&&!preferences.getString(Utils.CRUISE_ACON).equalsIgnoreCase("0")) {
        // Radius of the circle
            circleOptions.radius((Float.parseFloat(preferences.getString(Utils.CRUISE_ACON))*1000));

            // Border color of the circle
            circleOptions.strokeColor(Color.parseColor("#000000"));
            // Either circle being drawn is enough to show the legend.
            ll_legend.setVisibility(View.VISIBLE);

            // Border width of the circle
            circleOptions.strokeWidth(5);

            // Adding the circle to the GoogleMap
            mMap.addCircle(circleOptions);
    }
}


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle)

    {
        // Created first so content tracking can start at the end of view creation.
        final AnalyticsData analyticsData = new AnalyticsData(getActivity());

        View retView = layoutInflater.inflate(R.layout.fragment_range_insight, viewGroup, false);

        mMapView = (MapView) retView.findViewById(R.id.mapView);
       ll_legend = (LinearLayout) retView.findViewById(R.id.ll_legend);
        mUpdate = (ImageView)retView.findViewById(R.id.refresh_icon);
        mUpdateTextView = (TextView)retView.findViewById(R.id.refreshdate);
        mBack = (ImageView)retView.findViewById(R.id.back);
        TimeoutProvider timeoutProvider = new TimeoutProvider();
        // The timeout value is read before the locator task branch below, because refreshTimer is
        // scheduled with it.
        timeoutMillis = timeoutProvider.provideTimeout("RangeInsight");


        refreshStarted=false;
        // MapView must receive onCreate before getMapAsync. onMapReady follows asynchronously and
        // starts the location settings flow.
        mMapView.onCreate(bundle);
        mMapView.getMapAsync(this);
        // Reassigns the activity cast from onAttach and also casts it to BaseActivity; both casts
        // assume the host extends these classes.
        mMapsNavigationActivity =(MapsAndNavigationActivity)getActivity();
        mBaseActivity = (BaseActivity)getActivity();
        eLogo = (ImageView)retView.findViewById(R.id.e_logo_map);
        mMapsManager = new MapsManager(mMapsNavigationActivity);
        // The refresh icon and label stay hidden until a task result or a parse makes them
        // visible.
        mUpdateTextView.setVisibility(View.GONE);
        mUpdate.setVisibility(View.GONE);
        // Must be assigned before the demo-mode or gate branch and before validateStatus, since
        // both read preferences.
        preferences = SecurePreferences.getInstance(getContext());
        // Hides the app bar while this screen is shown; the back button and onDestroy show it
        // again.
        mMapsNavigationActivity.hideAppBar();
        eLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going home from the logo sets the drawer flag to hidden before navigating.
                Utils.setShouldHideDrawerLayout(true);
                mBaseActivity.navigateToHomeScreen(getActivity());
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseActivity.onBackPressed();
                mBaseActivity.showAppBar();


            }
        });

            // Demo mode parses a fixed response inline, so the map flow runs without any network
            // request.
            if (AppConstants.isDemoMode) {
                parseVehicleLocation("{ \"sandsNotificationEvent\": { \"sandsNotificationEvent\": { \"body\": { \"location\": { \"locationType\": \"WGS84\", \"latitudeMode\": \"NORTH\", \"longitudeMode\": \"WEST\", \"latitudeDeg\": \"35\", \"latitudeDMS\": \"36.1126264\", \"latitudeSec\": \"1677\", \"longitudeDeg\": \"86\", \"longitudeDMS\": \"-115.1767051\", \"longitudeSec\": \"2028\", \"position\": \"UNAVAILABLE\", \"country\": null, \"home\": \"OUTSIDE\" } }, \"head\": { \"code\": \"MyCarFinderResult\", \"vin\": \"1N4BZ0CP7GC00000T\", \"resultKey\": \"20170619202331422Z0f92d29d3494419f98b30bcbe94785d7\", \"operationResult\": \"OK\", \"receivedDate\": \"2017-06-17T10:50:10Z\", \"userId\": \"NS0000001\" } } } }");
                username = AppConstants.username;
            } else {
                // Gate check: the model year must be present and at least 2018, and
                // telematicsenabled and CUSTOMER_ENROLLED must each be absent or "Y"
                // (case-insensitive). For example, year "2019", telematics absent and enrolled "y"
                // passes; year "2017" shows the expiry error. A non-numeric year throws
                // NumberFormatException.
                if(preferences.getString(Utils.MODEL_YEAR)!=null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR))>=2018 && (preferences.getString("telematicsenabled")==null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED)==null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                AppUtils.displayProgressDialog(mMapsNavigationActivity);
                // One-shot timer that dismisses the progress dialog after timeoutMillis, whatever
                // the task returns, and then cancels itself. It runs on the timer thread; onStop
                // cancels it if it is still pending.
                refreshTimer = new Timer();
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AppUtils.dismissProgressDialog();
                        if (!isMapLoaded && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This method runs in the same thread as the UI.
                                }
                            });
                        }

                        refreshTimer.cancel();
                    }
                }, timeoutMillis);

                // Runs on the thread pool executor rather than AsyncTask's default serial
                // executor, so it does not wait behind other queued tasks. Results return through
                // onAsyncTaskSuccess or onAsyncTaskFailure.
                vehicleLocatorTask = new VehicleLocatorTask(this, ConnectionManager.mContext);
                vehicleLocatorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                }
                System.out.println("Firebase data:app check"+preferences.getBoolean(Utils.IS_NAVIGATION_OPEN));
                // The username is read in both the gated and the error branch, but not in demo
                // mode, which uses AppConstants.username instead.
                username = preferences.getString(Utils.USER_NAME);
            }
        // Missing arguments leave autoRefresh at false.
        if (getArguments() != null) {
            arguments = getArguments();
            autoRefresh = arguments.getBoolean("autoRefresh", false);
        }
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
            }
        });

        analyticsData.startTrackContent(getString(R.string.global_nav), getString(R.string.vehicle_control), getString(R.string.google_map), getString(R.string.vehicle_locator_small));
    
    // The result of this request arrives in onRequestPermissionsResult under
    // MY_PERMISSIONS_REQUEST_LOCATION.
    if (isAdded())
    {
        if (ContextCompat.checkSelfPermission(mBaseActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }
    // Shows any pending command-status alerts as soon as the screen opens, before any task result
    // arrives.
    validateStatus();
    return retView;
    
}

    /**
     * Loads the SQLCipher native libraries before opening the database. It returns the cached
     * locator record for the given VIN and username from DatabaseHelper.
     */
    private MyCarFinder fetchLocaRecords(String VIN, String username) {
        SQLiteDatabase.loadLibs(mMapsNavigationActivity);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mMapsNavigationActivity);
        MyCarFinder myCarFinder = databaseHelper.queryVehlocRecords(VIN, username);
        return myCarFinder;
    }


    /**
     * Static bridge that lets anonymous callbacks reach the private startLocationServices.
     */
    public static void startLocationServicesOf(RangeInsight rangeInsight)
    {
        rangeInsight.startLocationServices();
    }

    /**
     * Reverse-geocodes a single result into "thoroughfare,locality". An empty result list or a
     * geocoder error is caught, and the method returns "".
     */
    private String getAddressFromLatLong(double lat, double lng)
    {
        String address = "";
        Geocoder geocoder = new Geocoder(mBaseActivity, Locale.getDefault());
        
        try
        {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            // A missing thoroughfare or locality is concatenated as the text "null".
            address = addressList.get(0).getThoroughfare() + "," + addressList.get(0).getLocality();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return address;
    }

    /**
     * Dismisses the progress dialog only when a vehicle position has already been parsed.
     * Otherwise the dialog is left for the parse path or refreshTimer to close.
     */
    @Override
    public void onMapLoaded() {
        if (lat != 0 && lon != 0) {
            AppUtils.dismissProgressDialog();
        }
        isMapLoaded = true;
    }

    /**
     * Scans every enabled provider and keeps the fix with the smallest accuracy radius. For
     * example, gps at 12 m beats network at 40 m. Returns null if there is no activity or no
     * provider has a fix.
     */
    private Location getLastKnownLocation()
    {
       Location bestLocation = null;
        if(mBaseActivity != null)
        {
            locationManager = (LocationManager) mBaseActivity.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers)
            {
                int permissionStatus = ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                
                if (permissionStatus != PackageManager.PERMISSION_GRANTED)
                {
                    ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                
                // Providers without a cached fix return null and are skipped.
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null)
                {
                    continue;
                }
                // A lower getAccuracy value means a tighter fix, so the comparison is less-than.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy())
                {
                    bestLocation = l;
                }
            }
        }
        return bestLocation;
    }
    /**
     * Copies mycarfinder into the my_car_finder table. If the table is empty, the whole list is
     * inserted at once; otherwise records are inserted one by one.
     */
    private void populateLocatorTable() {
        SQLiteDatabase.loadLibs(mMapsNavigationActivity);
        DatabaseHelper databaseHelper = DatabaseHelper.getDBInstance(mMapsNavigationActivity);
        SQLiteDatabase database = DatabaseHelper.getSqliteDB();
        Cursor myCarfinder = database.rawQuery("select * from my_car_finder", null);
        if (myCarfinder.getCount() == 0) {
            databaseHelper.insertInToMyCarfinderTable(
                    (ArrayList<MyCarFinder>) mycarfinder, username);

        } else {
            // A record is inserted only when none of its latitude, longitude, user id or VIN
            // appears in the list returned by queryVehicleList. A match on any one of these skips
            // it.
            ArrayList<String> queryVehicleList = databaseHelper.queryVehicleList();
            for (MyCarFinder myCarFinder : mycarfinder) {
                String latitude = myCarFinder.getLatitude();
                String longitude = myCarFinder.getLongitude();
                String user_id = myCarFinder.getUser_id();
                String vin = myCarFinder.getVin();
                if (!queryVehicleList.contains(latitude) &&
                        !queryVehicleList.contains(longitude) &&
                        !queryVehicleList.contains(user_id) &&
                        !queryVehicleList.contains(vin)) {
                    ArrayList<MyCarFinder> list = new ArrayList<MyCarFinder>();
                    list.add(myCarFinder);
                    databaseHelper.insertInToMyCarfinderTable(list, username);
                }
            }
        }
        // Closes the cursor used for the row count on both paths.
        myCarfinder.close();
    }


    /**
     * Static accessor used by the settings callback to launch the resolution dialog from the host
     * activity.
     */
    public static MapsAndNavigationActivity getMapsNavigationActivity(RangeInsight rangeInsight)
    {
        return rangeInsight.mMapsNavigationActivity;
    }

    public static BaseActivity getBaseActivity(RangeInsight rangeInsight)
    {
        return rangeInsight.mBaseActivity;
    }


    /**
     * Starts a manual refresh only if none is running. The refresh icon spins about its centre,
     * one turn per second, until parseVehicleLocation or onAsyncTaskFailure clears the animation.
     */
    private void refreshVehicleLocation() {
        if (!refreshStarted) {
            Animation rotate = new RotateAnimation(0, 359,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setRepeatMode(Animation.RESTART);
            rotate.setDuration(1000);
            mUpdate.startAnimation(rotate);
            refreshStarted = true;
            // Resetting firstTime makes the next onConnected centre the camera again after the new
            // position arrives.
            firstTime = true;
            mUpdateTextView.setText(mBaseActivity.getString(R.string.please_wait));
            if (AppConstants.isDemoMode) {
                parseVehicleLocation("{ \"sandsNotificationEvent\": { \"sandsNotificationEvent\": { \"body\": { \"location\": { \"locationType\": \"WGS84\", \"latitudeMode\": \"NORTH\", \"longitudeMode\": \"WEST\", \"latitudeDeg\": \"35\", \"latitudeDMS\": \"36.1126264\", \"latitudeSec\": \"1677\", \"longitudeDeg\": \"86\", \"longitudeDMS\": \"-115.1767051\", \"longitudeSec\": \"2028\", \"position\": \"UNAVAILABLE\", \"country\": null, \"home\": \"OUTSIDE\" } }, \"head\": { \"code\": \"MyCarFinderResult\", \"vin\": \"1N4BZ0CP7GC00000T\", \"resultKey\": \"20170619202331422Z0f92d29d3494419f98b30bcbe94785d7\", \"operationResult\": \"OK\", \"receivedDate\": \"2017-06-17T10:50:10Z\", \"userId\": \"NS0000001\" } } } }");
            } else {
                // Same gate as in onCreateView. Here a passing check runs VehicleLocRefreshTask
                // instead of VehicleLocatorTask.
                if(preferences.getString(Utils.MODEL_YEAR)!=null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR))>=2018 && (preferences.getString("telematicsenabled")==null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED)==null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                mUpdateTextView.setText(mMapsNavigationActivity.getResources().getString(R.string.please_wait));
                vehicleLocRefreshTask = new VehicleLocRefreshTask(this, ConnectionManager.mContext);
                vehicleLocRefreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                }
            }
        }
    }

    /**
     * Takes no action for this callback.
     */
    @Override
    public void onAsyncTaskFailureOff(APIResponse apiResponse, String tag) {
    }

    /**
     * Takes no action for this callback.
     */
    @Override
    public void onAsyncTaskSuccessOff(APIResponse apiResponse, String tag) {
    }

    /**
     * Makes the refresh controls visible on every result. Only a non-null response that reports
     * success is parsed; any other response leaves the progress dialog for refreshTimer to close.
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse apiResponse, String mTag)
    {
        firstTime = true;
        mUpdate.setVisibility(View.VISIBLE);
        mUpdateTextView.setVisibility(View.VISIBLE);
        System.out.println("firebase data: called success 1");
        if (apiResponse!=null)
        {
            if (apiResponse.isSuccess())
            {
                // Runs validateStatus before parsing, so command alerts appear before any location
                // failure alert.
                validateStatus();
                AppUtils.dismissProgressDialog();
                parseVehicleLocation(apiResponse.getResponseValue());
            }
        }
        if (!isAlreadyExecuted) {
            isAlreadyExecuted = true;
        }
    }
    
    /**
     * Each key follows one rule: when the stored value equals "SUCCESS" (case-insensitive), show
     * its alert and overwrite the value with "failure", so each alert shows only once. If several
     * keys are set, their alerts are raised in the order below.
     */
    private void validateStatus() {
        if(preferences.getString("DOORLOCK_STATUS")!= null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS","failure");
        }
        if(preferences.getString("DOORUNLOCK_STATUS")!= null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS","failure");
        }
        if(preferences.getString("DOORLOCK_STATUS_FAILED")!= null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED","failure");
        }
        if(preferences.getString("DOORUNLOCK_STATUS_FAILED")!= null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED","failure");
        }
        if(preferences.getString("LIGHTS_STATUS")!= null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS","failure");
        }  if(preferences.getString("LIGHTS_STATUS_FAILED")!= null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED","failure");
        }
        if(preferences.getString("HORNLIGHTS_STATUS")!= null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS","failure");
        }
        if(preferences.getString("HORNLIGHTS_STATUS_FAILED")!= null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED","failure");
        }
        if(preferences.getString("CLIMATEON_STATUS")!= null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS","failure");
        }
        if(preferences.getString("CLIMATEON_STATUS_FAILED")!= null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED","failure");
        }
        if(preferences.getString("CLIMATEOFF_STATUS")!= null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS","failure");
        }
        if(preferences.getString("CLIMATEOFF_STATUS_FAILED")!= null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED","failure");
        }

        if(preferences.getString("CHARGING_STATUS")!= null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS","failure");
        }
        if(preferences.getString("CHARGING_STATUS_FAILED")!= null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED","failure");
        }

        if(preferences.getString("CURFEW_ENABLE_STATUS")!= null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            // The curfew, speed and boundary alerts build their message from a separately stored
            // alert name. If that name is absent, the text "null" is inserted.
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS","failure");
        }
        if(preferences.getString("CURFEW_DISABLE_STATUS")!= null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS","failure");
        }

        if(preferences.getString("CURFEW_ENABLE_STATUS_FAILED")!= null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED","failure");
        }
        if(preferences.getString("CURFEW_DISABLE_STATUS_FAILED")!= null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED","failure");
        }

        if(preferences.getString("SPEED_ENABLE_STATUS")!= null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS","failure");
        }
        if(preferences.getString("SPEED_DISABLE_STATUS")!= null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS","failure");
        }

        if(preferences.getString("SPEED_ENABLE_STATUS_FAILED")!= null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED","failure");
        }
        if(preferences.getString("SPEED_DISABLE_STATUS_FAILED")!= null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED","failure");
        }

        if(preferences.getString("BOUNDARY_ENABLE_STATUS")!= null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME")+" was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS","failure");
        }
        if(preferences.getString("BOUNDARY_DISABLE_STATUS")!= null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS","failure");
        }

        if(preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED")!= null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED","failure");
        }
        if(preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED")!= null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED","failure");
        }
        if(preferences.getString("VALET_ENABLE_STATUS")!= null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS","failure");
        }
        if(preferences.getString("VALET_DISABLE_STATUS")!= null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS","failure");
        }  if(preferences.getString("VALET_ENABLE_STATUS_FAILED")!= null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED","failure");
        }
        if(preferences.getString("VALET_DISABLE_STATUS_FAILED")!= null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")){
            AppUtils.showCommonAlertStatus(mBaseActivity,getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED","failure");
        }
    }



    /**
     * Handles a failed task. The label and error handling run only when the host is a
     * MapsAndNavigationActivity and the response reports failure. The method calls isSuccess
     * without a null check, so a null apiResponse throws.
     */
    @Override
    public void onAsyncTaskFailure(APIResponse apiResponse, String mTag)
    {
        firstTime = true;
        AppUtils.dismissProgressDialog();
        if (getActivity() instanceof MapsAndNavigationActivity)
        {
            if (!apiResponse.isSuccess())
            {
                validateStatus();
                int errorCode = apiResponse.getErrorCode();
                String errorMessage = apiResponse.getErrorMessage();
                // If the label already had text, it shows the last successful update time, or "not
                // available" if there has been none. An empty label also gets "not available" and
                // makes the refresh controls visible.
                String text = mUpdateTextView.getText().toString().trim();
                if (text != null && !text.isEmpty()) {
                        if (lastUpdatedDate != null && lastUpdatedDate.length() >= 0) {
                            mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                        } else {
                            mUpdateTextView.setText(getResources().getString(R.string.not_available));
                        }
                } else {
                    mUpdateTextView.setText(getResources().getString(R.string.not_available));
                    mUpdateTextView.setVisibility(View.VISIBLE);
                    mUpdate.setVisibility(View.VISIBLE);
                }
                // Errors are dispatched in order: the network message gives a network alert. Code
                // 401 with "ForceUpdate" gives the update dialog; other 401 errors show a toast.
                // Codes 928, 1000 and 1002 start a logout, and 2001 goes home with the response
                // value. Anything else shows the generic API error.
                if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message)))
                {
                    AppUtils.showNetworkAlert(mMapsNavigationActivity, errorMessage);
                } else if (errorCode == 401) {
                    if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mBaseActivity,"Homescreen");
                    } else {
                        Toast.makeText(mMapsNavigationActivity, "Invalid Session", Toast.LENGTH_SHORT).show();
                        if (!isAlreadyExecuted) {
                            isAlreadyExecuted = true;
                        }
                    }
                } else if (errorCode == 928) {
                    mBaseActivity.new LogoutTask().execute();
                } else if (errorCode == 2001) {
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication)mMapsNavigationActivity.getApplicationContext()).setSvlStatus(true);
                    // Calls toString on the response value, so a null value under code 2001
                    // throws.
                    mMapsNavigationActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
                } else if (errorCode == 1000||errorCode==1002) {
                    mMapsNavigationActivity.new LogoutTask().execute();
                } else {
                    AppUtils.showAPIError(mMapsNavigationActivity, errorMessage);
                }
            }
        }
        // Resets the refresh state on every failure, whatever the branch above, so the icon stops
        // spinning and a new refresh can start.
        refreshStarted = false;
        mUpdate.clearAnimation();
        if (!isAlreadyExecuted) {
            isAlreadyExecuted = true;
        }
    }

    /**
     * Adds a car marker with an empty title at lat and lon. If either coordinate is 0, it instead
     * dismisses the dialog and shows the location error. For example, lat 36.1 with lon 0 counts
     * as no position.
     */
    private void updateVehicleLocation()
    {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng latLng = null;
        latLng = new LatLng(lat, lon);
        if (lat != 0 && lon != 0) {
            builder.include(latLng);
            MarkerOptions markerOptions;
            markerOptions = new MarkerOptions()
                    .position(latLng)
                    .title("");
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_taxi));
            try
            {
                carMarker = mMap.addMarker(markerOptions);
            } catch (Exception e)
            {

                // A failure to add the marker is rethrown unchecked, ending the caller.
                throw new RuntimeException(e);
            }
            ContextCompat.checkSelfPermission(mMapsNavigationActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            AppUtils.dismissProgressDialog();
            AppUtils.showCommonAlert(mBaseActivity, "Sorry, there was an error finding your LEAF\u2019s location, please try again later.");
        }
    }

    /**
     * Forwards onResume to the MapView and initialises the maps library. It then asks for the map
     * again, which calls onMapReady again and repeats the location settings check and the
     * onConnected drawing.
     */
    private void resumeMap()
    {
        if (mMapView != null)
        {
            mMapView.onResume();
            try
            {
                // Initialisation errors are only printed; getMapAsync still runs.
                MapsInitializer.initialize(getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mMapView.getMapAsync(this);
            System.out.println("firebase data: map async 4");
        }
    }
    /**
     * Speaks the message only when voiceActionEnabledFor contains "location". The flag is cleared
     * either way, so a pending voice request is used at most once.
     */
    private void speakOut(String message) {

        if (AppConstants.voiceActionEnabledFor.contains("location"))
            textToSpeech.speak("Your car is located at " + message, TextToSpeech.QUEUE_FLUSH, null, null);
        AppConstants.voiceActionEnabledFor = "";
    }


    /**
     * Does nothing unless fine location is granted. On the paths shown, it is reached only after
     * onMapReady, so mMap is set when setMyLocationEnabled runs.
     */
    private void startLocationServices()
    {
        int permissionStatus = ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionStatus == PackageManager.PERMISSION_GRANTED)
        {
            // Builds a new client; its asynchronous connection ends in onConnected.
            connectGoogleApi();
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a REQUEST_CHECK_SETTINGS result with RESULT_OK starts location services; a
        // cancelled settings dialog is ignored.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK)
        {
            startLocationServices();
        }
    }

    /**
     * Runs when the client from connectGoogleApi connects. It subscribes this listener to location
     * updates, then draws the current-position marker and, if known, the car marker and circles,
     * and sets up the camera.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        // Updates are requested every second at balanced power. They feed onLocationChanged, which
        // only acts after the map has loaded.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        System.out.println("firebase data: called success 0");
        int permissionStatus = ContextCompat.checkSelfPermission(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        
        if (permissionStatus == PackageManager.PERMISSION_GRANTED)
        {
            
            if (mGoogleApiClient == null)
            {
                connectGoogleApi();
            }
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
            }
        }
        
        // If no provider has a cached fix, currentLatitude and currentLongitude keep their
        // previous values, which start at 0.0.
        Location location = getLastKnownLocation();
        LatLng latLng;
        
        if (location != null)
        {
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
        }
        System.out.println("firebase data: testing");
        // Demo mode places the current-position marker at a fixed coordinate. The geocoder below
        // still uses currentLatitude and currentLongitude.
        if (AppConstants.isDemoMode) {
            latLng = new LatLng(36.112316, -115.178725);
        } else {
            latLng = new LatLng(currentLatitude, currentLongitude);
        }

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        String defaultMarker = "Current Position";
        // The title becomes "addressLine-locality-adminArea" from one geocoder result. If there is
        // no result or an error, it stays "Current Position".
        Geocoder geocoder = new Geocoder(mBaseActivity, Locale.getDefault());
        try
        {
            List<Address> addressesList = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);
            if (addressesList != null && addressesList.size() > 0)
            {
                defaultMarker = addressesList.get(0).getAddressLine(0) + "-" + addressesList.get(0).getLocality() + "-" + addressesList.get(0).getAdminArea();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        markerOptions.title(defaultMarker);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_position));
        currentPositionMarker = mMap.addMarker(markerOptions);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng otherLatLng = null;

        otherLatLng = new LatLng(lat, lon);
        // The car marker and circles are drawn only when both vehicle coordinates are non-zero.
        if (lat != 0 && lon != 0) {
            builder.include(otherLatLng);
            MarkerOptions otherMarkerOptions = null;
            otherMarkerOptions = new MarkerOptions()
                    .position(otherLatLng)
                    .title("");
            otherMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_taxi));
            // Stays null, giving an untitled info window, when geocoding returns nothing or throws
            // IOException.
            String otherDefaultMarker = null;
            Geocoder otherGeoCoder = new Geocoder(mBaseActivity, Locale.getDefault());
            try {

                List<Address> addresses = otherGeoCoder.getFromLocation(lat, lon, 1);
                if (addresses != null && addresses.size() > 0) {
                    otherDefaultMarker = addresses.get(0).getAddressLine(0) + "-" + addresses.get(0).getLocality() + "-" + addresses.get(0).getAdminArea();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            otherMarkerOptions.title(otherDefaultMarker);
            try {
                carMarker = mMap.addMarker(otherMarkerOptions);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Opens the car marker's info window so the geocoded address is visible without a tap.
            carMarker.showInfoWindow();
            // Both circles are centred on the vehicle, not on the device.
            drawCircle(otherLatLng);
            drawCircle2(otherLatLng);
            // Without fine location, the camera animates straight to the car at zoom 8. With it,
            // the first time only, the zoom-6 move waits until the map has finished loading.
            if (ContextCompat.checkSelfPermission(mMapsNavigationActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(carMarker.getPosition(), 8));
            } else if (carFirstTime) {
                carFirstTime = false;
                LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
                builder1.include(otherLatLng);
                builder1.build();
                // A map holds a single loaded callback, so registering this one replaces the
                // fragment's own onMapLoaded set in onMapReady.
                mMap.setOnMapLoadedCallback(new com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 6));
                    }
                });
            }
        }
        // Runs even when no car marker was drawn. The callback reads lat and lon when the map
        // finishes loading, not when it is registered, so it uses the latest parsed position.
        if(firstTime) {
           firstTime = false;
            LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
            builder1.include(otherLatLng);
                builder1.build();
                mMap.setOnMapLoadedCallback(new com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 6));
                    }
                });
                System.out.println("firebase data: called success 6");
            }
    }

    /**
     * Exposes the log tag through a static method.
     */
    public static String getLogTag() {
        return TAG;
    }
    
    @Override
    public void onConnectionSuspended(int i)
    {
    
    }
    
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
    
    }
    
    /**
     * Synchronized so that two calls cannot leave two clients connected. Any previous client is
     * disconnected before the new one replaces it.
     */
    public synchronized void connectGoogleApi()
    {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mMapsNavigationActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        
        // Connecting is asynchronous; success arrives in onConnected, and onConnectionFailed does
        // nothing.
        mGoogleApiClient.connect();
    }
    
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // MapView needs the low-memory callback forwarded from its host.
        mMapView.onLowMemory();
    }
    
    @Override
    public void onDestroy()
    {
        // Releases resources when the fragment is destroyed. mUpdate and mBaseActivity are set in
        // onCreateView, which the steps below rely on.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if(vehicleLocRefreshTask!=null){
            // Cancels with interruption allowed, so a running request can stop.
            vehicleLocRefreshTask.cancel(true);
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        if (vehicleLocatorTask != null) {
            vehicleLocatorTask.cancel(true);
        }
        mUpdate.clearAnimation();
        // Restores the app bar hidden in onCreateView.
        mBaseActivity.showAppBar();
        AppUtils.dismissProgressDialog();
    }
    
    /**
     * Once the map has loaded, stores the latest fix and removes the current-position marker. The
     * my-location layer enabled in startLocationServices then shows the device instead.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        if (isMapLoaded) {
            currentLocation = location;
            if (currentPositionMarker != null) {
                currentPositionMarker.remove();
            }
        }
    }
    
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // mMap must be set before the settings check, because its success path calls
        // setMyLocationEnabled on it.
        mMap = googleMap;
        // Registers onMapLoaded, which sets isMapLoaded. A later map-loaded callback from
        // onConnected replaces this one.
        mMap.setOnMapLoadedCallback(RangeInsight.this);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Starts the chain of settings check, location services, client connection and onConnected
        // drawing.
        displayLocationSettingsRequest(mMapsNavigationActivity);
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // MapView needs onPause forwarded to stay in step with the fragment.
        mMapView.onPause();
    }



    /**
     * Handles the permission result. The result arrays are empty when the request is cancelled;
     * that case falls through to checkLocationPermission just like a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(mMapsNavigationActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Builds a client only if none exists, so an existing connection is kept.
                        if (mGoogleApiClient == null) {
                            connectGoogleApi();
                        }
                        mMap.setMyLocationEnabled(true);
                    }

                } else {
                    checkLocationPermission();
                }
                break;
            }
            // Starts location services only when a permission result arrives under the settings
            // request code and its first entry is granted.
            case REQUEST_CHECK_SETTINGS: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startLocationServices();
                    }
                }
                break;
            }
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Keeps the MapView in step with the fragment lifecycle.
        mMapView.onResume();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        if (mMapView != null)
        {
            // Lets the MapView save its own state into the fragment's bundle.
            mMapView.onSaveInstanceState(outState);
        }
    }
    @Override
    public void onStop()
    {
        super.onStop();
        try {
            if (refreshTimer != null) {
                // Cancels the dialog timer if it is still pending; calling cancel on an already
                // cancelled Timer has no effect.
                refreshTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Decodes a locator response with Gson into SandsNotificationEventListResponse. Malformed JSON
     * throws from fromJson. When the doubly nested event exists, it reads receivedDate from the
     * head and coordinates from the body's location.
     */
    @SuppressLint("WrongThread")
    public void parseVehicleLocation(String responseData) {
    mUpdate.setVisibility(View.VISIBLE);
    mUpdateTextView.setVisibility(View.VISIBLE);
    Gson gson = null;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gson = gsonBuilder.create();
        System.out.println("firebase data: response 2");
    SandsNotificationEventListResponse sandsNotificationEventListResponse = gson
            .fromJson(responseData, SandsNotificationEventListResponse.class);
    // If the outer object or either nested sandsNotificationEvent is missing, the failure branch
    // at the end runs.
    if (sandsNotificationEventListResponse != null && sandsNotificationEventListResponse.getSandsNotificationEvent() != null && sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent() != null) {
            sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent().getHead();
            Body body = sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent().getBody();
            if(sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent().getHead()!=null) {
                receivedDate = sandsNotificationEventListResponse.getSandsNotificationEvent().getSandsNotificationEvent().getHead().getReceivedDate();
            }
            if (body != null) {
                com.ralrovex.android.nissan.Objects.Location location = body.getLocation();
                if (location != null) {
                    // Re-reads the preference instance because this method can run before
                    // onCreateView assigns it, for example in demo mode.
                    preferences = SecurePreferences.getInstance(getContext());
                    // When no TIME_ZONE is stored, "default" is passed to DateUtils.getDate as the
                    // zone.
                    timezone = preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty() ? preferences.getString(Utils.TIME_ZONE)
                            : "default";
                    // With a stored zone, a null receivedDate keeps the previous lastUpdatedDate.
                    // Without a stored zone, the date is formatted with "default".
                    if (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) {
                        if (timezone != null) {
                            if (receivedDate != null) {
                                lastUpdatedDate = DateUtils.getDate(receivedDate,preferences.getString(Utils.TIME_ZONE));
                                if (lastUpdatedDate != null && lastUpdatedDate.length() >= 0) {
                                    mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                                } else {
                                    mUpdateTextView.setText(getResources().getString(R.string.not_available));
                                }
                                timezone = preferences.getString(Utils.TIME_ZONE);
                            }else {
                                if (lastUpdatedDate != null && lastUpdatedDate.length() >= 0) {
                                    mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                                } else {
                                    mUpdateTextView.setText(getResources().getString(R.string.not_available));
                                }
                            }
                        }
                    } else if (receivedDate != null) {
                        lastUpdatedDate = DateUtils.getDate(receivedDate,timezone);
                        if (lastUpdatedDate != null && lastUpdatedDate.length() >= 0) {
                            mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                        } else {
                            mUpdateTextView.setText(getResources().getString(R.string.not_available));
                        }
                    } else {
                        if (lastUpdatedDate != null && lastUpdatedDate.length() >= 0) {
                            mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                        } else {
                            mUpdateTextView.setText(getResources().getString(R.string.not_available));
                        }
                    }
                    // Both DMS fields are parsed as plain decimal degrees. For example, "-115.5"
                    // becomes -115.5; a null or non-numeric value throws.
                    lat = Double.parseDouble(location.getLatitudeDMS());
                    lon = Double.parseDouble(location.getLongitudeDMS());
                    System.out.println("firebase data: response 3");
                    // resumeMap requests the map again, so onConnected later redraws the markers.
                    // updateVehicleLocation adds the car marker right away.
                    resumeMap();
                    updateVehicleLocation();

                }
            } else {
                // If the body is missing, this looks up the cached locator record. The label shows
                // the last update time if one exists, and the location-failed alert is raised.
                fetchLocaRecords(VIN, username);
                if (lastUpdatedDate != null && lastUpdatedDate.length() >= 0) {
                    mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                } else {
                    mUpdateTextView.setText(getResources().getString(R.string.not_available));
                }
                AppUtils.showCommonAlert(mBaseActivity,
                        getString(R.string.my_car_finder_location_failed));
                AppUtils.dismissProgressDialog();
            }
        } else {
            // Same failure handling as a missing body, for a response without the nested event.
            fetchLocaRecords(VIN, username);
            if (lastUpdatedDate != null && lastUpdatedDate.length() >= 0) {
                mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
            } else {
                mUpdateTextView.setText(getResources().getString(R.string.not_available));
            }
            AppUtils.showCommonAlert(mBaseActivity,
                    getString(R.string.my_car_finder_location_failed));
            AppUtils.dismissProgressDialog();
        }
        // Every completed parse, including the failure paths, ends the refresh so a new one can
        // start.
        refreshStarted = false;
        mUpdate.clearAnimation();
    }
}
