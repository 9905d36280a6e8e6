/*
 * Shows the user's position and the vehicle's last reported position on a Google map, and lets the
 * user refresh the vehicle's position. onCreateView starts a background task whose result comes
 * back through onAsyncTaskSuccess or onAsyncTaskFailure. A successful response goes to
 * parseVehicleLocation, which stores the vehicle coordinates in lat and lon, updates the
 * last-updated label and places the vehicle marker. Once the map is ready, a location settings
 * check leads to startLocationServices, which connects a GoogleApiClient whose onConnected
 * callback draws both markers and fits the camera around them. These callbacks share firstTime,
 * carFirstTime, refreshStarted, lat and lon; in demo mode a fixed response is parsed in place of
 * the network call.
 */
package com.ralrovex.android.nissan.MapsAndNavigation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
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
 * Serves as the map callback, the Play Services connection and location listener, and the handler
 * for both location tasks, so every result and event comes back to this fragment and its shared
 * fields.
 */
public class VehicleLocatorFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, AsyncTaskHandler {
    /**
     * Request code passed to requestPermissions both here and in the rationale dialog;
     * onRequestPermissionsResult matches on it.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Request code for the location settings resolution dialog; onActivityResult checks it, and
     * onRequestPermissionsResult also has a case for it.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    private static String TAG = VehicleLocatorFragment.class.getSimpleName();
    public LocationManager locationManager;
    public LocationRequest locationRequest;
    /**
     * Set by onLocationChanged, and only after the map has loaded.
     */
    public Location lastLocation;
    public Marker currentPositionMarker, vehicleMarker;
    /**
     * Device position taken from getLastKnownLocation; it keeps its previous value, 0.0 at first,
     * when no last known fix exists.
     */
    public double currentLatitude;
    public double currentLongitude;
    public Timer refreshTimer;
    public Bundle fragmentArguments;
    /**
     * When true, the next onConnected fits the camera to the current and vehicle positions and
     * then clears it; success, failure and refresh each set it back to true.
     */
    public boolean firstTime = true;
    /**
     * Guards the camera fit inside the vehicle-marker block of onConnected, so that particular fit
     * runs once per fragment instance.
     */
    public boolean carFirstTime = true;
    /**
     * Set to true after the first task result, whether it succeeded or failed.
     */
    public boolean isAlreadyExecuted = false;
    /**
     * Delay in milliseconds after which the timer started in onCreateView dismisses the progress
     * dialog; TimeoutProvider returns it for this class's simple name.
     */
    public int timeoutMillis;
    /**
     * Raw receivedDate text from the response head; parseVehicleLocation formats it through
     * DateUtils.getDate.
     */
    public String receivedDate = "";
    private Date date = new Date();
    private GoogleMap mMap;
    private MapView mMapView;
    private MapsManager mMapsManager;
    private MapsAndNavigationActivity mMapsNavigationActivity;
    private BaseActivity mBaseActivity;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a refresh is running. refreshVehicleLocation ignores taps while it is set, and
     * parseVehicleLocation and onAsyncTaskFailure clear it.
     */
    private boolean refreshStarted = false;
    private ImageView mBack, eLogo;
    private TextView mUpdateTextView;
    private VehicleLocatorTask vehicleLocatorTask;
    private VehicleLocRefreshTask vehicleLocRefreshTask;
    private ImageView mUpdate;
    private boolean mSetDate = false;
    private long milliSeconds = 0;
    private String VIN;
    /**
     * Records that populateLocatorTable writes to the my_car_finder table.
     */
    private List<MyCarFinder> mycarfinder;
    private String actualdate;
    private String actualtime;
    private String username;
    private ProfileManager mProfileManager;
    private SecurePreferences preferences;
    /**
     * Set by onMapLoaded; onLocationChanged does nothing until it is true.
     */
    private boolean isMapLoaded = false;
    /**
     * Last formatted update time. It is reused for the label when a later response has no date,
     * has no body, or fails.
     */
    private String lastUpdatedDate;
    private APIResponse mMapNavigationRes;
    private String timezone;
    private String currentDateTimeString;
    /**
     * Vehicle latitude and longitude parsed from the response. onConnected, onMapLoaded and
     * updateVehicleLocation treat a value of exactly 0.0 in either one as no vehicle position.
     */
    private double lat;
    private double lon;
    /**
     * Read from the "autoRefresh" argument; it stays false when there are no arguments or the key
     * is absent.
     */
    private Boolean autoRefresh = false;
    private TextToSpeech textToSpeech;

    /**
     * Builds the view, starts the vehicle location fetch or parses the demo response, asks for
     * location permission and shows any pending action alerts. The views must be looked up before
     * the demo branch runs, because parseVehicleLocation uses mUpdate and mUpdateTextView straight
     * away.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AnalyticsData analyticsData = new AnalyticsData(getActivity());

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.maps_layout, container, false);

        mMapView = view.findViewById(R.id.mapView);
        mUpdate = view.findViewById(R.id.refresh_icon);
        mUpdateTextView = view.findViewById(R.id.refreshdate);
        mBack = view.findViewById(R.id.back);

        timeoutMillis = new TimeoutProvider().provideTimeout(VehicleLocatorFragment.class.getSimpleName());

        refreshStarted = false;

        // MapView needs its lifecycle calls forwarded. onCreate must come before getMapAsync,
        // which later calls onMapReady on this fragment.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        // Both fields refer to the same hosting activity, held as two types; either cast throws
        // ClassCastException if the host is not of that type.
        mMapsNavigationActivity = (MapsAndNavigationActivity) getActivity();
        mBaseActivity = (BaseActivity) getActivity();
        eLogo = view.findViewById(R.id.e_logo_map);

        mMapsManager = new MapsManager(mMapsNavigationActivity);

        // The refresh controls stay hidden until a response or a failure makes them visible.
        mUpdateTextView.setVisibility(View.GONE);
        mUpdate.setVisibility(View.GONE);
        preferences = SecurePreferences.getInstance(getContext());
        mMapsNavigationActivity.hideAppBar();
        // The logo hides the drawer and returns to the home screen.
        eLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setShouldHideDrawerLayout(true);

                mBaseActivity.navigateToHomeScreen(getActivity());
            }
        });

        // Back leaves this screen and restores the app bar that was hidden a few lines above.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.onBackPressed();

                mBaseActivity.showAppBar();
            }
        });

        if (!AppConstants.isDemoMode) {

            // The vehicle counts as eligible only if a model year is stored and is at least the
            // threshold here, and the telematics and enrollment flags are each either absent or
            // "Y" in any case. Integer.parseInt throws NumberFormatException if the stored model
            // year is not numeric.
            if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018 && (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {

                AppUtils.displayProgressDialog(mMapsNavigationActivity);

                // The timer dismisses the progress dialog after timeoutMillis even if no result
                // has come back, then cancels itself. It runs on the timer's own thread, so any UI
                // work there has to go through runOnUiThread.
                refreshTimer = new Timer();

                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AppUtils.dismissProgressDialog();

                        // Map still not loaded once the timeout has passed
                        if (!isMapLoaded && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                        refreshTimer.cancel();
                    }
                }, timeoutMillis);

                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks rather than
                // queue behind them on the serial executor. Its outcome comes back in
                // onAsyncTaskSuccess or onAsyncTaskFailure.
                vehicleLocatorTask = new VehicleLocatorTask(this, ConnectionManager.mContext);
                vehicleLocatorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // An ineligible vehicle gets an error alert and no request is made; the progress
                // dialog is never shown on this path.
                AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));

            }
            System.out.println("Firebase data:app check" + preferences.getBoolean(Utils.IS_NAVIGATION_OPEN));
            // username is the key used together with the VIN to read stored location records.
            username = preferences.getString(Utils.USER_NAME);
        } else {
            // Demo mode sends a fixed response through the same parse path as a live result, so
            // the map and the label fill in without a network call.
            String receivedResponse = "{ \"sandsNotificationEvent\": { \"sandsNotificationEvent\": { \"body\": { \"location\": { \"locationType\": \"WGS84\", \"latitudeMode\": \"NORTH\", \"longitudeMode\": \"WEST\", \"latitudeDeg\": \"35\", \"latitudeDMS\": \"36.1126264\", \"latitudeSec\": \"1677\", \"longitudeDeg\": \"86\", \"longitudeDMS\": \"-115.1767051\", \"longitudeSec\": \"2028\", \"position\": \"UNAVAILABLE\", \"country\": null, \"home\": \"OUTSIDE\" } }, \"head\": { \"code\": \"MyCarFinderResult\", \"vin\": \"1N4BZ0CP7GC00000T\", \"resultKey\": \"20170619202331422Z0f92d29d3494419f98b30bcbe94785d7\", \"operationResult\": \"OK\", \"receivedDate\": \"2017-06-17T10:50:10Z\", \"userId\": \"NS0000001\" } } } }";
            parseVehicleLocation(receivedResponse);
            username = AppConstants.username;
        }

        if (getArguments() != null) {
            fragmentArguments = getArguments();
            autoRefresh = fragmentArguments.getBoolean("autoRefresh", false);
        }

        // Tapping the refresh icon starts a new location fetch through refreshVehicleLocation.
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshVehicleLocation();
            }
        });
        /*
         * Analytics data
         * */
        analyticsData.startTrackContent(getString(R.string.global_nav), getString(R.string.vehicle_control), getString(R.string.google_map), getString(R.string.vehicle_locator_small));

        // Asks for fine and coarse location together, and only while the fragment is attached. The
        // answer comes back in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_LOCATION.
        if (isAdded() && ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }

        // Shows an alert for each remote action whose outcome was stored in preferences.
        validateStatus();

        return view;
    }

    /**
     * Runs each time a map requested with getMapAsync becomes ready, from onCreateView and again
     * from resumeMap. The settings check starts here because its success path calls
     * startLocationServices, which needs mMap to be set.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.setOnMapLoadedCallback(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        displayLocationSettingsRequest(mMapsNavigationActivity);

        mMap.getUiSettings().setZoomControlsEnabled(true);
    }

    /**
     * Cancelling stops a pending dialog timeout when the fragment leaves the screen; Timer.cancel
     * has no effect on a timer that is already cancelled.
     */
    @Override
    public void onStop() {
        super.onStop();

        try {
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The MapView state is saved into the same bundle that onCreateView later passes to
     * mMapView.onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(savedInstanceState);
        }
    }

    /**
     * Builds and connects a GoogleApiClient for the Fused Location Provider.
     */
    public synchronized void buildGoogleApiClient() {
        // The client reports to this fragment through onConnected or onConnectionFailed. connect
        // returns at once and the callback follows later.
        mGoogleApiClient = new GoogleApiClient.Builder(mMapsNavigationActivity).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    /**
     * Shows the explanation dialog only when fine location is still denied and the system reports
     * that a rationale should be shown; otherwise it does nothing. Choosing OK asks for both
     * location permissions again under the same request code.
     */
    private void checkLocationPermission() {
        if (isAdded() && ContextCompat.checkSelfPermission(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(mMapsNavigationActivity)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse result, String tag) {

    }

    /**
     * Handles a finished location task. firstTime is set so the next onConnected refits the
     * camera. Only a non-null, successful result dismisses the dialog and is parsed, and
     * parseVehicleLocation then clears refreshStarted and the spinner.
     */
    @Override
    public void onAsyncTaskSuccess(APIResponse result, String tag) {
        firstTime = true;
        mUpdate.setVisibility(View.VISIBLE);
        mUpdateTextView.setVisibility(View.VISIBLE);

        System.out.println("firebase data: called success 1");

        if (result != null && result.isSuccess()) {
            validateStatus();

            AppUtils.dismissProgressDialog();
            parseVehicleLocation(result.getResponseValue());
        }

        if (!isAlreadyExecuted) {
            isAlreadyExecuted = true;
        }
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse result, String error) {

    }

    /**
     * Handles a failed location task. It restores the update label, maps the error to an alert, a
     * forced update, home navigation or logout, and always stops the refresh spinner so the user
     * can tap refresh again. The label and error handling run only while the host is a
     * MapsAndNavigationActivity.
     */
    @Override
    public void onAsyncTaskFailure(APIResponse result, String error) {
        firstTime = true;
        AppUtils.dismissProgressDialog();

        if (!result.isSuccess() && getActivity() instanceof MapsAndNavigationActivity) {
            validateStatus();
            int errorCode = result.getErrorCode();
            String errorMessage = result.getErrorMessage();
            String mCompareUpdatedText = mUpdateTextView.getText().toString().trim();

            // A label that already has text means an earlier attempt filled it, so the last
            // formatted date replaces the "please wait" text. An empty label means nothing has
            // loaded yet, so not_available is shown and the refresh controls are revealed for a
            // retry.
            if (mCompareUpdatedText != null && !mCompareUpdatedText.isEmpty()) {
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
            // The error text is checked before the code, so the network failure message wins over
            // any error code.
            if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                AppUtils.showNetworkAlert(mMapsNavigationActivity, errorMessage);
            } else if (errorCode == 401) {
                // Within code 401, the message "ForceUpdate" opens the force-update dialog; any
                // other message is shown as an invalid session.
                if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                    AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                } else {
                    Toast.makeText(mMapsNavigationActivity, "Invalid Session", Toast.LENGTH_SHORT).show();
                    if (!isAlreadyExecuted) {
                        isAlreadyExecuted = true;
                    }
                }
            } else if (errorCode == 2001) {
                // Code 2001 sets the status flag on the application object and goes home, passing
                // the string form of the response value.
                Utils.setShouldHideDrawerLayout(true);
                ((TorneVioApplication) mMapsNavigationActivity.getApplicationContext()).setSvlStatus(true);
                mMapsNavigationActivity.navigateToHomeScreen((result.getResponseValue()).toString());

            } else if (errorCode == 1000 || errorCode == 1002) {
                // Codes 1000 and 1002 log out through the maps activity, and code 928 through the
                // same activity held as BaseActivity. Any other code shows its message as an API
                // error.
                mMapsNavigationActivity.new LogoutTask().execute();
            } else if (errorCode == 928) {
                mBaseActivity.new LogoutTask().execute();
            } else {
                AppUtils.showAPIError(mMapsNavigationActivity, errorMessage);
            }
        }

        // This runs for every failure, including when the host check above fails.
        refreshStarted = false;
        mUpdate.clearAnimation();

        if (!isAlreadyExecuted) {
            isAlreadyExecuted = true;
        }
    }

    /**
     * Stores the host as MapsAndNavigationActivity before onCreateView runs, and applies the
     * activity's font scale for the current configuration.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mMapsNavigationActivity = (MapsAndNavigationActivity) context;

        Configuration config = context.getResources().getConfiguration();

        this.mMapsNavigationActivity.adjustFontScale(config);
    }

    /**
     * RESULT_OK from the settings resolution dialog means location was switched on, so location
     * services start; any other result leaves them off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            startLocationServices();
        }
    }

    /**
     * Called by Google Play Services if the connection to GoogleApiClient is suspended.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Runs when the client from buildGoogleApiClient connects. It starts location updates, places
     * the current-position marker and, when lat and lon are set, the vehicle marker, then arranges
     * the camera fit. Each call removes the markers it added before, so repeated connections from
     * resumeMap do not stack markers.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Asks for updates about every 1000 ms at balanced power; they are delivered to
        // onLocationChanged.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        System.out.println("firebase data: called success 0");

        if (ContextCompat.checkSelfPermission(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient == null) {
                buildGoogleApiClient();
            }

            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
            }
        }
        // When no provider has a fix, currentLatitude and currentLongitude keep their earlier
        // values, which are 0.0 on the first call.
        Location lastKnownLocation = getLastKnownLocation();

        if (lastKnownLocation != null) {
            currentLatitude = lastKnownLocation.getLatitude();
            currentLongitude = lastKnownLocation.getLongitude();
        }

        System.out.println("firebase data: testing");

        LatLng currentLatLang;

        // Demo mode places the current-position marker at fixed coordinates instead of the
        // device's position.
        if (AppConstants.isDemoMode) {
            currentLatLang = new LatLng(36.112316, -115.178725);
        } else {
            currentLatLang = new LatLng(currentLatitude, currentLongitude);
        }


        MarkerOptions current_option = new MarkerOptions();
        current_option.position(currentLatLang);
        String currentAddress = "Current Position";
        Geocoder geocoder = new Geocoder(mBaseActivity, Locale.getDefault());

        try {
            // The title is "line-locality-admin area" from the first match, and any missing part
            // is joined as "null". If geocoding throws or finds nothing, the title stays "Current
            // Position".
            List<Address> addressList = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);

            if (addressList != null && addressList.size() > 0) {
                currentAddress = addressList.get(0).getAddressLine(0) + "-" + addressList.get(0).getLocality() + "-" + addressList.get(0).getAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        current_option.title(currentAddress);
        current_option.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_position));

        if (currentPositionMarker != null) {
            currentPositionMarker.remove();
        }
        // The marker is added with its info window open, so the address shows without a tap.
        currentPositionMarker = mMap.addMarker(current_option);
        currentPositionMarker.showInfoWindow();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng vehicleLatLang = new LatLng(lat, lon);

        // Both coordinates must be non-zero for the vehicle marker. For example, lat 36.1 with lon
        // 0.0 counts as no position and skips this whole block.
        if (lat != 0.0 && lon != 0.0) {
            builder.include(vehicleLatLang);

            MarkerOptions option = new MarkerOptions().position(vehicleLatLang).title("");
            option.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_taxi));
            Geocoder geo_coder = new Geocoder(mBaseActivity, Locale.getDefault());
            String vehicleLatLongAddress = null;

            try {
                List<Address> addressList = geo_coder.getFromLocation(lat, lon, 1);

                if (addressList != null && addressList.size() > 0) {
                    vehicleLatLongAddress = addressList.get(0).getAddressLine(0) + "-" + addressList.get(0).getLocality() + "-" + addressList.get(0).getAdminArea();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The title stays null when geocoding the vehicle position throws or finds nothing.
            option.title(vehicleLatLongAddress);
            if (vehicleMarker != null) {
                vehicleMarker.remove();
            }
            vehicleMarker = mMap.addMarker(option);
            vehicleMarker.showInfoWindow();

            // Without fine location, the camera zooms to level 20 on the vehicle alone.
            if (ContextCompat.checkSelfPermission(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(vehicleMarker.getPosition(), 20));
            } else {
                // With the permission granted, the camera is fitted to both markers, and only the
                // first time.
                if (carFirstTime) {
                    carFirstTime = false;

                    LatLngBounds.Builder bounds = new LatLngBounds.Builder();

                    bounds.include(currentLatLang);
                    bounds.include(vehicleLatLang);

                    LatLngBounds bound = bounds.build();

                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    // The padding is 12% of the shorter screen side: on a 1080 x 2340 display,
                    // (int) 129.6 gives 129 pixels on each edge.
                    int minBuffer = (int) (Math.min(width, height) * 0.12);

                    // This replaces the loaded callback registered in onMapReady, and the camera
                    // move waits until the map next finishes loading.
                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, width, height, minBuffer));
                        }
                    });
                }
            }
        }

        // Runs whenever firstTime is set, and vehicleLatLang is included here even when lat and
        // lon are 0.0.
        if (firstTime) {
            firstTime = false;
            LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
            builder1.include(currentLatLang);
            builder1.include(vehicleLatLang);
            LatLngBounds bound = builder1.build();

            final int width = getResources().getDisplayMetrics().widthPixels;
            final int height = getResources().getDisplayMetrics().heightPixels;
            int minBuffer = (int) (Math.min(width, height) * 0.12);

            // This uses the same deferred fit as above. A map keeps one loaded callback, so the
            // callback set last is the one that runs.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bound, width, height, minBuffer));
                }
            });
            System.out.println("firebase data: called success 6");
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Called when the fragment is being destroyed.
     */
    @Override
    public void onDestroy() {
        // Releases the MapView, cancels both location tasks, disconnects the client, stops the
        // spinner, restores the app bar and closes any progress dialog. cancel(true) also allows a
        // running task's background thread to be interrupted.
        super.onDestroy();

        if (mMapView != null) {
            mMapView.onDestroy();
        }

        if (vehicleLocRefreshTask != null) {
            vehicleLocRefreshTask.cancel(true);
        }

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

        if (vehicleLocatorTask != null) {
            vehicleLocatorTask.cancel(true);
        }

        if (mUpdate != null) {
            mUpdate.clearAnimation();
        }

        mBaseActivity.showAppBar();

        AppUtils.dismissProgressDialog();
    }

    /**
     * Called when the location has changed.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Updates that arrive before onMapLoaded are ignored. After it, each update is stored and
        // the current-position marker is removed.
        if (isMapLoaded) {
            lastLocation = location;

            if (currentPositionMarker != null) {
                currentPositionMarker.remove();
            }
        }

    }

    /**
     * Called when the system is running low on memory.
     */
    @Override
    public void onLowMemory() {
        // MapView needs this lifecycle call, and onPause and onResume below, forwarded from the
        // fragment.
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Called when the map has finished rendering.
     */
    @Override
    public void onMapLoaded() {
        // The progress dialog closes here only when a vehicle position is already known; otherwise
        // a result or the timeout closes it.
        if (lat != 0.0 && lon != 0.0) {
            AppUtils.dismissProgressDialog();
        }
        isMapLoaded = true;
    }

    /**
     * Called when the fragment is going into the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * grantResults[0] answers fine location, the first permission requested. A grant builds the
     * client if none exists and turns on the my-location layer, which needs mMap from onMapReady.
     * A denial or a cancelled request, which has empty results, goes to checkLocationPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }

                        mMap.setMyLocationEnabled(true);
                    }

                } else {
                    checkLocationPermission();
                }

                return;
            }

            // A grant under REQUEST_CHECK_SETTINGS starts location services; any other answer does
            // nothing.
            case REQUEST_CHECK_SETTINGS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationServices();
                }

                break;
            }
        }
    }

    /**
     * Called when the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * Checks whether the device settings allow high-accuracy location, with a 10 s interval and a
     * 5 s fastest interval, using a client separate from mGoogleApiClient. Depending on the
     * result, the callback starts location services, asks the user to change the settings, or does
     * nothing.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();

        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                // SUCCESS means the current settings already meet the request, so location
                // services start without asking the user.
                final Status status = locationSettingsResult.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        startLocationServices();

                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Ask the user to turn on the required location settings
                        try {
                            // The dialog's answer goes to the activity's onActivityResult under
                            // REQUEST_CHECK_SETTINGS.
                            status.startResolutionForResult(mMapsNavigationActivity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // The resolution dialog could not be shown; nothing else to do
                        }

                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Settings cannot be fixed from here
                        break;
                }
            }
        });
    }

    /**
     * Loads the SQLCipher native libraries before opening the database helper, then looks up the
     * stored location record for the given VIN and user.
     */
    private MyCarFinder fetchLocaRecords(String VIN, String username) {
        SQLiteDatabase.loadLibs(mMapsNavigationActivity);
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDBInstance(mMapsNavigationActivity);
        return mDatabaseHelper.queryVehlocRecords(VIN, username);
    }

    /**
     * Returns "thoroughfare,locality" from the first geocoder match. Any exception, including a
     * null or empty match list, leaves the result empty.
     */
    private String getAddressFromLatLong(double lat, double lon) {
        String locations = "";
        Geocoder geocoder = new Geocoder(mBaseActivity, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            locations = addresses.get(0).getThoroughfare() + "," + addresses.get(0).getLocality();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locations;
    }

    /**
     * Returns the most accurate last known fix across the enabled providers, or null when none has
     * a fix or there is no BaseActivity. The annotation only silences the permission lint; without
     * the permission, getLastKnownLocation throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        if (mBaseActivity != null) {
            locationManager = (LocationManager) mBaseActivity.getSystemService(Context.LOCATION_SERVICE);

            // Only enabled providers are asked.
            List<String> providers = locationManager.getProviders(true);
            Location bestLocation = null;

            for (String provider : providers) {

                if (ContextCompat.checkSelfPermission(mBaseActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mBaseActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The permission result is not acted on here
                }

                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // A smaller accuracy value means a tighter radius, so the lowest value wins. With
                // fixes of 8 m and 30 m from two providers, the 8 m fix is returned.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    // Found best last known location: using l
                    bestLocation = l;
                }
            }

            return bestLocation;
        } else {
            return null;
        }
    }

    /**
     * Copies mycarfinder into the my_car_finder table. An empty table takes the whole list.
     * Otherwise a record is inserted only when its latitude, longitude, user id and VIN are all
     * absent from the list queryVehicleList returns. The cursor is used only for its row count and
     * is closed at the end.
     */
    private void populateLocatorTable() {

        SQLiteDatabase.loadLibs(mMapsNavigationActivity);
        DatabaseHelper mdbHelper = DatabaseHelper.getDBInstance(mMapsNavigationActivity);
        SQLiteDatabase db = DatabaseHelper.getSqliteDB();
        Cursor cursor = db.rawQuery("select * from my_car_finder", null);

        if (cursor.getCount() == 0) {
            mdbHelper.insertInToMyCarfinderTable((ArrayList<MyCarFinder>) mycarfinder, username);
        } else {
            ArrayList<String> vehVin = mdbHelper.queryVehicleList();

            for (MyCarFinder loc : mycarfinder) {
                String locationLatitude = loc.getLatitude();
                String locationLongitude = loc.getLongitude();
                String userId = loc.getUser_id();
                String VIN = loc.getVin();
                if ((!vehVin.contains(locationLatitude)) && (!vehVin.contains(locationLongitude)) && (!vehVin.contains(userId)) && (!vehVin.contains(VIN))) {
                    ArrayList<MyCarFinder> list = new ArrayList<>();
                    list.add(loc);
                    mdbHelper.insertInToMyCarfinderTable(list, username);
                }
            }
        }
        cursor.close();
    }

    /**
     * Starts a refresh unless one is already running. refreshStarted and the spinning icon stay
     * set until parseVehicleLocation or onAsyncTaskFailure clears them.
     */
    private void refreshVehicleLocation() {
        if (!refreshStarted) {
            // The icon turns once about its own centre every 1000 ms and repeats until
            // clearAnimation is called.
            RotateAnimation anim = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.RESTART);
            anim.setDuration(1000);

            mUpdate.startAnimation(anim);

            refreshStarted = true;
            // Set so the camera refits both positions on the next onConnected after the new
            // result.
            firstTime = true;

            mUpdateTextView.setText(mBaseActivity.getString(R.string.please_wait));

            // Demo response, parsed without calling the service
            if (AppConstants.isDemoMode) {
                String receivedResponse = "{ \"sandsNotificationEvent\": { \"sandsNotificationEvent\": { \"body\": { \"location\": { \"locationType\": \"WGS84\", \"latitudeMode\": \"NORTH\", \"longitudeMode\": \"WEST\", \"latitudeDeg\": \"35\", \"latitudeDMS\": \"36.1126264\", \"latitudeSec\": \"1677\", \"longitudeDeg\": \"86\", \"longitudeDMS\": \"-115.1767051\", \"longitudeSec\": \"2028\", \"position\": \"UNAVAILABLE\", \"country\": null, \"home\": \"OUTSIDE\" } }, \"head\": { \"code\": \"MyCarFinderResult\", \"vin\": \"1N4BZ0CP7GC00000T\", \"resultKey\": \"20170619202331422Z0f92d29d3494419f98b30bcbe94785d7\", \"operationResult\": \"OK\", \"receivedDate\": \"2017-06-17T10:50:10Z\", \"userId\": \"NS0000001\" } } } }";
                parseVehicleLocation(receivedResponse);
            } else {
                // Call the API only for an eligible, enrolled vehicle
                if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018 && (preferences.getString("telematicsenabled") == null || preferences.getString("telematicsenabled").equalsIgnoreCase("Y")) && (preferences.getString(Utils.CUSTOMER_ENROLLED) == null || preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
                    // call API here
                    mUpdateTextView.setText(mMapsNavigationActivity.getResources().getString(R.string.please_wait));
                    // The refresh task reports back through the same onAsyncTaskSuccess and
                    // onAsyncTaskFailure callbacks as the first task.
                    vehicleLocRefreshTask = new VehicleLocRefreshTask(this, ConnectionManager.mContext);
                    vehicleLocRefreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    AppUtils.showAPIError(mBaseActivity, getResources().getString(R.string.widget_expiry));
                }
            }
        }

    }

    /**
     * Resumes the map after the vehicle's last position has been received.
     */
    private void resumeMap() {
        // Resumes the MapView and requests the map again, so onMapReady runs once more. That goes
        // through the settings check to a new client and onConnected, which redraws the markers at
        // the new lat and lon. Exceptions from MapsInitializer are printed and the map request
        // still goes ahead.
        if (mMapView != null) {
            mMapView.onResume();

            try {
                MapsInitializer.initialize(getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMapView.getMapAsync(this);
            System.out.println("firebase data: map async 4");
        }
    }

    /**
     * Speaks only when the voice action flag mentions location. The flag is cleared either way, so
     * the phrase is spoken at most once per voice request.
     */
    private void speakOut(String text) {
        if (AppConstants.voiceActionEnabledFor.contains("location")) {
            textToSpeech.speak("Your car is located at " + text, TextToSpeech.QUEUE_FLUSH, null, null);
        }
        AppConstants.voiceActionEnabledFor = "";
    }

    /*
    * Show status for Actions execution.
    * */
    private void validateStatus() {
        // Each pending action outcome is shown once. A value equal to "SUCCESS", ignoring case,
        // raises its alert and is then overwritten with "failure", so later calls skip it. Success
        // and failure outcomes have separate keys, and each is marked "SUCCESS" while pending.
        if (preferences.getString("DOORLOCK_STATUS") != null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS", "failure");
        }

        if (preferences.getString("DOORUNLOCK_STATUS") != null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }

        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS") != null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }
        if (preferences.getString("LIGHTS_STATUS_FAILED") != null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS") != null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CLIMATEON_STATUS") != null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }

        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS") != null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }

        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CHARGING_STATUS") != null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }

        if (preferences.getString("CHARGING_STATUS_FAILED") != null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            // Curfew, speed and boundary alerts include the rule name from a matching name key; a
            // missing name is joined into the text as "null".
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("SPEED_ENABLE_STATUS") != null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("SPEED_DISABLE_STATUS") != null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("VALET_ENABLE_STATUS") != null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("VALET_DISABLE_STATUS") != null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }

        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }

    /**
     * Needs mMap to be set. Each call disconnects any previous client, then builds and connects a
     * new one.
     */
    private void startLocationServices() {
        // setMyLocationEnabled needs the fine location permission, so the whole step is skipped
        // without it. Disconnecting first leaves only the newly built client to deliver
        // onConnected and location updates.
        if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Places the vehicle marker at lat and lon with no address title, or reports a failure when
     * either value is 0.0. It returns early if the map is not ready yet; onConnected places the
     * marker once the map and client are up.
     */
    private void updateVehicleLocation() {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        final LatLng position = new LatLng(lat, lon);
        if (lat != 0.0 && lon != 0.0) {
            builder.include(position);
            MarkerOptions option = new MarkerOptions().position(position).title("");
            option.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_taxi));

            if (mMap == null) {
                return;
            }
            if (vehicleMarker != null) {
                vehicleMarker.remove();
            }
            vehicleMarker = mMap.addMarker(option);

            // With fine location granted, the camera is left to onConnected; without it, the view
            // zooms to level 20 on the vehicle.
            if (ContextCompat.checkSelfPermission(mMapsNavigationActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(vehicleMarker.getPosition(), 20));
            }
        } else {
            AppUtils.dismissProgressDialog();
            AppUtils.showCommonAlert(mBaseActivity, "Sorry, there was an error finding your LEAF\u2019s location, please try again later.");
        }

    }

    /**
     * Parses a location response with Gson. When it holds a location, the method formats the
     * update time, stores lat and lon and redraws the map; when the nested event or the body is
     * missing, it reads the stored record and shows a failure alert. Gson throws if the text is
     * not valid JSON. On each path that returns normally, refreshStarted is cleared and the
     * spinner stops at the end.
     */
    public void parseVehicleLocation(String receivedResponse) {
        mUpdate.setVisibility(View.VISIBLE);
        mUpdateTextView.setVisibility(View.VISIBLE);

        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();

        System.out.println("firebase data: response 2");

        SandsNotificationEventListResponse sandsNotificationEvent = gson.fromJson(receivedResponse, SandsNotificationEventListResponse.class);

        // The event object is nested twice under the same name, so both levels must be non-null
        // before body and head are read.
        if (sandsNotificationEvent != null && sandsNotificationEvent.getSandsNotificationEvent() != null && sandsNotificationEvent.getSandsNotificationEvent().getSandsNotificationEvent() != null) {

            Body body = sandsNotificationEvent.getSandsNotificationEvent().getSandsNotificationEvent().getBody();

            if (sandsNotificationEvent != null && sandsNotificationEvent.getSandsNotificationEvent().getSandsNotificationEvent().getHead() != null) {
                receivedDate = sandsNotificationEvent.getSandsNotificationEvent().getSandsNotificationEvent().getHead().getReceivedDate();
            }

            if (body != null) {
                com.ralrovex.android.nissan.Objects.Location location = body.getLocation();

                if (location != null) {
                    preferences = SecurePreferences.getInstance(getContext());

                    // A missing or empty stored time zone becomes "default", which the else branch
                    // below passes to DateUtils.getDate.
                    if (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) {
                        timezone = preferences.getString(Utils.TIME_ZONE);
                    } else {
                        timezone = "default";
                    }

                    if (preferences.getString(Utils.TIME_ZONE) != null && !preferences.getString(Utils.TIME_ZONE).isEmpty()) {
                        if (timezone != null) {
                            // Without a receivedDate, the label keeps the previous
                            // lastUpdatedDate, or shows not_available if there is none.
                            if (receivedDate != null) {
                                lastUpdatedDate = DateUtils.getDate(receivedDate, preferences.getString(Utils.TIME_ZONE));

                                if (lastUpdatedDate != null && lastUpdatedDate.length() >= 0) {
                                    mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                                } else {
                                    mUpdateTextView.setText(getResources().getString(R.string.not_available));
                                }
                                timezone = preferences.getString(Utils.TIME_ZONE);
                            } else {
                                if (lastUpdatedDate != null && lastUpdatedDate.length() >= 0) {
                                    mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                                } else {
                                    mUpdateTextView.setText(getResources().getString(R.string.not_available));
                                }
                            }
                        }

                    } else {
                        if (receivedDate != null) {
                            lastUpdatedDate = DateUtils.getDate(receivedDate, timezone);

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
                    }

                    // The decimal coordinates come from the DMS fields; for example "12.5" becomes
                    // 12.5. Double.parseDouble throws NumberFormatException for non-numeric text
                    // and NullPointerException for null.
                    lat = Double.parseDouble(location.getLatitudeDMS());
                    lon = Double.parseDouble(location.getLongitudeDMS());

                    System.out.println("firebase data: response 3");

                    // resumeMap requests the map again so onConnected redraws both markers, while
                    // updateVehicleLocation places the vehicle marker straight away if mMap
                    // already exists.
                    resumeMap();
                    updateVehicleLocation();
                }
            } else {
                fetchLocaRecords(VIN, username);

                if (lastUpdatedDate != null && lastUpdatedDate.length() >= 0) {
                    mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
                } else {
                    mUpdateTextView.setText(getResources().getString(R.string.not_available));
                }

                // A response with no body counts as a failed lookup: the previous date stays in
                // the label and a failure alert is shown.
                AppUtils.showCommonAlert(mBaseActivity, getString(R.string.my_car_finder_location_failed));
                AppUtils.dismissProgressDialog();

            }
        } else {
            // The same failure handling applies when either level of the event object is missing.
            fetchLocaRecords(VIN, username);

            if (lastUpdatedDate != null && lastUpdatedDate.length() >= 0) {
                mUpdateTextView.setText(mBaseActivity.getResources().getString(R.string.updated_date) + " " + lastUpdatedDate);
            } else {
                mUpdateTextView.setText(getResources().getString(R.string.not_available));
            }

            AppUtils.showCommonAlert(mBaseActivity, getString(R.string.my_car_finder_location_failed));
            AppUtils.dismissProgressDialog();
        }
        // Clearing refreshStarted here re-enables the refresh icon after both the live path and
        // the demo path.
        refreshStarted = false;
        mUpdate.clearAnimation();
    }

}
