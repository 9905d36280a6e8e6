/*
 * Lets the user pick a destination on a map, either by long-pressing a point or by choosing a
 * Places autocomplete suggestion, then reverse-geocodes it and shows its address and its distance
 * from the device's last location fix. onCreate sets up the Places client, onCreateView wires the
 * map and search box, and onMapReady runs a location-settings check whose success path connects a
 * GoogleApiClient; onConnected requests fused updates that feed currLat/currLng. Typed text runs
 * PlacesTask, whose results fill the dropdown and placeResults; a tap fetches place details, drops
 * a marker and calls getAddress, which stores the chosen Address. The "set radius" tap sends that
 * address and lat/lng to BoundaryAlertGeofenceFragment, and validateStatus shows each pending
 * status alert stored in preferences, then clears its flag.
 */
package com.ralrovex.android.nissan.Settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Customviews.CustomTextView;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.CustomAutoCompleteTextView;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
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
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

/**
 * The fragment registers itself as the map-ready callback, the fused location listener, the API
 * client's connection callbacks, the map's long-click listener, the click listener for the back,
 * search, close and radius views, and the dropdown's item-click listener, so all those events land
 * in the methods below.
 */
public class BoundaryAlertMapFragment extends Fragment implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapLongClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code for the location permission dialog; onRequestPermissionsResult only acts on
     * results that carry this code.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Passed to startResolutionForResult so the result of the location-settings dialog can be told
     * apart from other activity results.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Log tag returned by getLogTag and read inside the settings callback.
     */
    private String TAG = "BoundaryAlert";
    private MapView mMapView;
    private GoogleMap mGoogleMap;
    /**
     * mCurrLocationMarker marks the device position and is replaced on every location update;
     * mLocationMarker marks the chosen destination and is replaced on every new pick.
     */
    private Marker mCurrLocationMarker, mLocationMarker;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    public BaseActivity activity;
    /**
     * Ensures the camera jumps to the device position only on the first fix, so later updates do
     * not pull the view away from where the user has panned.
     */
    private boolean firstTime = true;
    private ImageView mImageBack;
    private CustomTextView mTxtAddress;
    private SettingsActivity mSettingsActivity;
    private FrameLayout mBoundaryFrame;

    /**
     * mLayout_boundry is the address panel shown by getAddress for an accepted address and hidden
     * again by the imgBack close button.
     */
    private LinearLayout mLayout_boundry, mLaySetRadius;
    private ImageView backarrowActionbarImageview;
    public ImageView btnSearch;
    private PlacesClient placesClient;
    private CustomAutoCompleteTextView atvPlaces;
    /**
     * Holds the latest fix from onLocationChanged; the pair 0,0 means no fix yet, which PlacesTask
     * checks to decide whether to bias results by location.
     */
    private double currLat = 0, currLng = 0;
    /**
     * lat and lng are the chosen destination; they are what the radius screen receives, and
     * endLat/endLng copy them as the end point of the distance shown in getAddress.
     */
    private double lat;
    private double lng;
    private double endLat;
    private double endLng;
    /**
     * Suggestion maps from the last finished autocomplete query, in the same order as the dropdown
     * rows, because onItemClick uses the tapped row position as an index into this list.
     */
    public List placeResults = new ArrayList();
    /**
     * Empty after a long-press and set to the Place name after a search pick; getAddress uses it
     * to choose the heading line of the address text.
     */
    private String placeName = "";
    /**
     * The most recent autocomplete task; each new query cancels the previous one before replacing
     * this field.
     */
    public PlacesTask placesTask;
    /**
     * Last reverse-geocoding result; it is assigned before the country check in getAddress, so it
     * also holds results from outside the listed countries.
     */
    private Address address;
    public SecurePreferences preferences;
    /**
     * Both units fields are refreshed from preferences inside getAddress each time a distance is
     * formatted.
     */
    private String distanceUnits;
    private String defaultCountry;

    /**
     * These static accessors take the fragment explicitly; PlacesTask, the text watcher and the
     * location-settings callback reach the fragment's fields and private methods through them.
     */
    public static double getCurrLat(BoundaryAlertMapFragment boundaryAlertMapFragment) {
        return boundaryAlertMapFragment.currLat;
    }

    public static double getCurrLng(BoundaryAlertMapFragment boundaryAlertMapFragment) {
        return boundaryAlertMapFragment.currLng;
    }

    public static String fetchUrl(BoundaryAlertMapFragment boundaryAlertMapFragment, String str) throws IOException {
        return boundaryAlertMapFragment.downloadUrl(str);
    }

    public static List parsePlaces(BoundaryAlertMapFragment boundaryAlertMapFragment, String str) {
        return boundaryAlertMapFragment.getPlaces(str);
    }

    public static CustomAutoCompleteTextView getPlacesView(BoundaryAlertMapFragment boundaryAlertMapFragment) {
        return boundaryAlertMapFragment.atvPlaces;
    }

    public static String getLogTag(BoundaryAlertMapFragment boundaryAlertMapFragment) {
        return boundaryAlertMapFragment.TAG;
    }

    public static void startLocationFor(BoundaryAlertMapFragment boundaryAlertMapFragment) {
        boundaryAlertMapFragment.startLocationServices();
    }


    /**
     * Builds the view, wires the map, search box and buttons, asks for location permission when
     * needed, and finally shows pending status alerts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflating the layout we created
        View root = inflater.inflate(R.layout.boundary_alert_map, container, false);

        mMapView = root.findViewById(R.id.map_view);
        // MapView needs its host's lifecycle forwarded: onCreate receives the saved bundle first,
        // and onResume is called here so the map starts drawing straight away.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        // The map arrives later in onMapReady; until then mGoogleMap is null, and every path that
        // touches it (startLocationServices, onLocationChanged, long-press, place pick) relies on
        // that callback having run.
        mMapView.getMapAsync(this);

        mLayout_boundry = root.findViewById(R.id.layout_boundry);
        mImageBack = root.findViewById(R.id.imgBack);
        mImageBack.setOnClickListener(this);
        mTxtAddress = root.findViewById(R.id.txtAddress);
        // The cast requires the host activity to be a SettingsActivity; any other host throws
        // ClassCastException here.
        mSettingsActivity = (SettingsActivity) getActivity();
        mBoundaryFrame = root.findViewById(R.id.boundary_frame);

        mLaySetRadius = root.findViewById(R.id.laySetRadius);
        mLaySetRadius.setOnClickListener(this);

        mSettingsActivity.initAppBar(true, false, false,
                false, false, false, true);
        mSettingsActivity.setTitle(getString(R.string.boundary_alert_title));
        activity = (BaseActivity) getActivity();
        preferences = SecurePreferences.getInstance(getContext());
        // The back arrow belongs to the activity's app bar, not to this fragment's layout, so it
        // is looked up on the activity; its clicks reach onClick under R.id.back.
        backarrowActionbarImageview = activity.findViewById(R.id.back);
        backarrowActionbarImageview.setOnClickListener(this);
        btnSearch = root.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);

        atvPlaces = root.findViewById(R.id.place_autocomplete);
        // With a threshold of 1 the dropdown may open after the first typed character.
        atvPlaces.setThreshold(1);
        atvPlaces.setOnItemClickListener(this);
        // The watcher starts a query on every edit; onItemClick removes it and the imgBack click
        // adds it back.
        atvPlaces.addTextChangedListener(textWatcher);
        atvPlaces.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Checks connectivity first; when offline the network alert is shown and false is
                // returned, so the key press is not consumed.
                if (AppUtils.isOnline(activity)) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // cancel(true) stops the older task's onPostExecute from running, so
                        // results of an outdated query cannot replace newer suggestions.
                        if (placesTask != null)
                            placesTask.cancel(true);

                        placesTask = new PlacesTask();
                        placesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, atvPlaces.getText().toString().trim());
                        atvPlaces.showDropDown();
                        // The keyboard is hidden only when some view in the activity currently has
                        // focus.
                        if (getActivity().getCurrentFocus() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(root.getWindowToken(), 0);
                        }
                        // Returning true consumes the search action; any other action id falls
                        // through to false and gets the default handling.
                        return true;
                    }
                } else {
                    AppUtils.showNetworkAlert(activity, getString(R.string.no_network_connection));
                }

                return false;
            }
        });

        // Asks for fine and coarse location when fine location is missing; the answer arrives in
        // onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_LOCATION.
        if (isAdded() && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }

        //Creating Variable for Font Style
        Typeface fontA = Typeface.createFromAsset(activity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        // Applies the bundled font loaded from the app's assets to the search field; dropdown rows
        // get the same font in PlacesTask.
        atvPlaces.setTypeface(fontA);

        // Shows any pending command or alert status messages before the view is returned.
        validateStatus();
        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationServices();
            } else {
                checkLocationPermission();
            }
        }

    }

    /**
     * Shows a rationale dialog only while the system says a rationale should be shown; when it
     * says not, nothing happens and the map works without the device position.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // This request goes through ActivityCompat on the activity, so its
                                // result is delivered to the activity's onRequestPermissionsResult
                                // rather than through this fragment's own requestPermissions path.
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    /**
     * Requires fine location to be granted and mGoogleMap to be set by onMapReady;
     * connectGoogleApi leads to onConnected, which requests the fused updates.
     */
    private void startLocationServices() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            connectGoogleApi();
            mGoogleMap.setMyLocationEnabled(true);
        }
    }


    /**
     * Turns a tapped suggestion into a destination: fetches the place's ID, coordinates and name,
     * drops the marker, moves the camera and reverse-geocodes the point.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The row position indexes placeResults directly, which holds the same list the
            // adapter was built from in onPostExecute.
            HashMap<String, String> hm = (HashMap<String, String>) placeResults.get(position);
            // Removing the watcher first means the setText("") inside getAddress does not start a
            // new query and reopen the dropdown.
            atvPlaces.removeTextChangedListener(textWatcher);
            // Only ID, LAT_LNG and NAME are requested, which is all the success handler reads.
            FetchPlaceRequest fetchMemberPlaceRequest = FetchPlaceRequest.builder(hm.get("place_id"), Arrays.asList(Place.Field.ID, Place.Field.LAT_LNG, Place.Field.NAME)).build();
            placesClient.fetchPlace(fetchMemberPlaceRequest)
                    .addOnSuccessListener((response) -> {
                        try {
                            Place place = response.getPlace();
                            placeName = place.getName();
                            lat = place.getLatLng().latitude;
                            lng = place.getLatLng().longitude;
                            // The pick becomes the distance end point; getAddress measures from
                            // currLat/currLng to endLat/endLng.
                            endLat = lat;
                            endLng = lng;
                            LatLng latLng = new LatLng(lat, lng);
                            MarkerOptions markerOptions = new MarkerOptions().position(latLng).title("");
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_loc));
                            // Remove previous marker
                            if (mLocationMarker != null) {
                                mLocationMarker.remove();
                            }
                            mLocationMarker = mGoogleMap.addMarker(markerOptions);
                            // Zoom level 15 with an animated move, while a long-press uses
                            // moveCamera at the same zoom.
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                            getAddress(lat, lng);
                            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(atvPlaces.getWindowToken(), 0);
                        } catch (Exception ex) {
                            AppUtils.showCommonAlert(activity, "Unable to search location. Tap and hold desired location on map.");
                        }
                    }).addOnFailureListener((exception) -> {
                        // Only ApiException failures are examined; a message containing
                        // "NoConnectionError" shows the network alert, and any other failure shows
                        // nothing to the user.
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            int statusCode = apiException.getStatusCode();
                            if (exception.getMessage().contains("NoConnectionError"))
                                AppUtils.showNetworkAlert(activity, getString(R.string.no_network_connection));

                            new StringBuilder().append("Place not found: ").append(exception.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Catches failures before the request is sent, such as a position outside placeResults
            // or a row that is not a String map.
            AppUtils.showCommonAlert(activity, "Unable to search location. Tap and hold desired location on map.");
        }
    }

    /**
     * Checks the device settings against a high-accuracy request (10 s interval, 5 s fastest)
     * using a client built only for this check; the actual location updates use the client from
     * connectGoogleApi.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Marks location as required for this request, which changes how the resolution dialog is
        // presented.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        // You can initialize location requests here.
                        String unused = TAG;
                        // Location updates start only once settings are confirmed;
                        // startLocationServices still checks the permission before connecting.
                        startLocationFor(BoundaryAlertMapFragment.this);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        String unused2 = TAG;
                        try {
                            // The settings dialog is launched on the activity; when the fragment
                            // resumes afterwards, onResume restarts location services if the map
                            // is ready and no client exists.
                            status.startResolutionForResult(
                                    BoundaryAlertMapFragment.this.getActivity(),
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                            String unused3 = TAG;
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        String unused4 = TAG;
                        break;
                }
            }
        });
    }

    /**
     * Starts a fresh autocomplete query after every text edit, with no connectivity check,
     * including when the text becomes empty.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (placesTask != null)
                    placesTask.cancel(true);

                placesTask = new PlacesTask();
                // The thread pool lets a new query start while a cancelled one is still finishing
                // its network call; cancelled tasks never reach onPostExecute.
                placesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s.toString().trim());
                // The dropdown opens at once with the current adapter, and is refreshed when the
                // new task posts its results.
                getPlacesView(BoundaryAlertMapFragment.this).showDropDown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs one autocomplete query: doInBackground builds the request URL, downloads and parses it
     * off the main thread, and onPostExecute filters the suggestions and installs them as the
     * dropdown adapter.
     */
    public class PlacesTask extends AsyncTask<String, Void, List<HashMap<String, String>>> {
        private PlacesTask() {
        }

        @Override
        public List<HashMap<String, String>> doInBackground(String... place) {
            String data = "";
            ApplicationInfo app = null;
            try {
                // The API key comes from the manifest meta-data; a missing package is rethrown as
                // RuntimeException, and the meta-data bundle must exist for the next line to work.
                app = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
            String key = "key=" + app.metaData.getString("com.google.android.geo.API_KEY");

            String placesInput = "";
            try {
                // The query text is URL-encoded; if encoding fails, placesInput stays empty and
                // the request carries no input parameter.
                placesInput = "input=" + URLEncoder.encode(place[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String input = "";
            // A 0,0 fix means no location yet, so no bias is added; otherwise a fix of 37.4,-122.1
            // yields "input=...&sensor=false&location=37.4,-122.1&radius=16093.4".
            if (getCurrLat(BoundaryAlertMapFragment.this) == 0 && getCurrLng(BoundaryAlertMapFragment.this) == 0) {
                input = placesInput + "&" +
                        "sensor=false";
            } else {
                input = placesInput + "&" +
                        "sensor=false" + "&" +
                        "location=" + getCurrLat(BoundaryAlertMapFragment.this) + "," + getCurrLng(BoundaryAlertMapFragment.this) + "&"
                        + "radius=" + "16093.4";
            }

            // A system property named by ConnectionManager.SERVER_URL_PROPERTY overrides the host;
            // without it the public Maps host is used with the queryautocomplete JSON path.
            String url = System.getProperty(ConnectionManager.SERVER_URL_PROPERTY, "https://maps.googleapis.com") + "/maps/api/place/queryautocomplete/json?" + input + "&" + key;

            try {
                // On any failure data stays "", which parsePlaces turns into an empty list, so the
                // task never returns null.
                data = fetchUrl(BoundaryAlertMapFragment.this, url);
            } catch (Exception e) {

                e.toString();
            }
            return parsePlaces(BoundaryAlertMapFragment.this, data);
        }

        @Override
        public void onPostExecute(List<HashMap<String, String>> list) {
            super.onPostExecute(list);
            // Maps each suggestion's "description" value to the single text view of the built-in
            // list row.
            String[] from = new String[]{"description"};
            int[] to = new int[]{android.R.id.text1};

            placeResults.clear();

            Iterator<HashMap<String, String>> iterator = list.iterator();

            // Drops null or empty maps so every remaining index refers to a usable suggestion in
            // both the adapter and placeResults.
            while (iterator.hasNext()) {
                HashMap<String, String> hashMap = iterator.next();
                if (hashMap == null || hashMap.size() == 0) {
                    iterator.remove();
                }
            }

            // placeResults and the adapter share this one list, which keeps onItemClick's position
            // lookup aligned with the visible rows.
            placeResults = list;

            // The adapter is replaced only when at least one suggestion survives the filter.
            if (list.size() > 0) {
                SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), list, android.R.layout.simple_list_item_1, from, to) {

                    // Each row view produced by the default adapter gets the bundled font before
                    // it is returned.
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        // Get the text view of the list item
                        TextView tv = (TextView) view.findViewById(android.R.id.text1);

                        Typeface fontA = Typeface.createFromAsset(activity.getAssets(), "fonts/nissanproreg-webfont.ttf");
                        tv.setTypeface(fontA);

                        // Return the view
                        return view;
                    }
                };

                getPlacesView(BoundaryAlertMapFragment.this).setAdapter(simpleAdapter);

                simpleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reverse-geocodes one result for the point; an accepted country fills the address panel with
     * a heading line, the address line and the distance from the current fix, and anything else
     * shows the region alert.
     */
    public void getAddress(double lat, double lng) {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        String errorMessage = "";
        List<Address> addresses = null;
        try {
            // Geocoder.getFromLocation is synchronous and runs on the calling thread, which is the
            // main thread for every caller here.
            addresses = geocoder.getFromLocation(
                    lat,
                    lng,
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            errorMessage = getString(R.string.service_not_available);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            errorMessage = getString(R.string.invalid_lat_long_used);
            new StringBuilder().append(errorMessage).append(". ").append("Latitude = ").append(lat).append(", Longitude = ").append(lng);
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
            }
            AppUtils.showCommonAlert(activity, "Map destination is out of your region.");

        } else {
            address = addresses.get(0);

            StringBuilder addressFragments = new StringBuilder();

            // Only addresses whose country code is US, CA or MX are shown. Any other country
            // clears the search box and shows the region alert.
            if (address.getCountryCode() != null && (address.getCountryCode().equalsIgnoreCase("US") || address.getCountryCode().equalsIgnoreCase("CA") || address.getCountryCode().equalsIgnoreCase("MX"))) {
                // Fetch the address lines using getAddressLine and join them.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    String city = "";
                    if (address.getLocality() != null) {
                        city = address.getLocality();
                    }

                    float[] result = new float[1];
                    // Distance in metres from the current fix to the destination; with no fix yet
                    // it is measured from 0,0.
                    Location.distanceBetween(currLat, currLng, endLat, endLng, result);
                    String mileage = "";
                    preferences = SecurePreferences.getInstance(getContext());
                    defaultCountry = preferences.getString(Utils.COUNTRY);
                    distanceUnits = preferences.getString(Utils.DISTANCE_UNIT);
                    // Miles win when the country is "United States" or the unit is "Miles",
                    // checked first; e.g. 5000 m × 0.000621371 formats as "3.11 miles", while
                    // Canada or "Kilometers" gives 5000 × 0.001 = "5.00 Km"; both preferences must
                    // be non-null here.
                    if ((defaultCountry.equalsIgnoreCase("United States")) || distanceUnits.equalsIgnoreCase("Miles")) {

                        // String.format uses the default locale, so the decimal separator follows
                        // the device settings.
                        mileage = String
                                .valueOf(String.format("%.02f", result[0] * 0.000621371))
                                + " miles";
                    } else if ((defaultCountry.equalsIgnoreCase("Canada")) || distanceUnits.equalsIgnoreCase("Kilometers")) {

                        mileage = String
                                .valueOf(String.format("%.02f", result[0] * 0.001))
                                + " Km";
                    } else {
                        // With no matching country or unit the distance line is empty, but its
                        // newline is still appended.
                        mileage = "";
                    }
                    // An empty placeName means the point came from a long-press, so the heading
                    // comes from the address fields instead.
                    if (placeName.equalsIgnoreCase("")) {

                        // Heading fallback order is thoroughfare, then locality, then admin area.
                        if (address.getThoroughfare() != null && !address.getThoroughfare().isEmpty()) {
                            addressFragments.append(address.getThoroughfare());
                            addressFragments.append("\n" + address.getAddressLine(i));
                            addressFragments.append("\n" + mileage);
                        } else {
                            if (address.getLocality() != null) {
                                // When locality is non-null but empty, nothing at all is appended
                                // for this address line.
                                if (!address.getLocality().isEmpty()) {
                                    addressFragments.append(address.getLocality());
                                    addressFragments.append("\n" + address.getAddressLine(i));
                                    addressFragments.append("\n" + mileage);
                                }
                            } else {
                                addressFragments.append(address.getAdminArea());
                                addressFragments.append("\n" + address.getAddressLine(i));
                                addressFragments.append("\n" + mileage);
                            }
                        }
                    } else {
                        addressFragments.append(placeName);
                        addressFragments.append("\n" + address.getAddressLine(i));
                        addressFragments.append("\n" + mileage);
                    }
                }
                // Clearing the box after a search pick does not re-query, since the watcher was
                // removed; after a long-press the watcher may still be attached and then receives
                // an empty string.
                atvPlaces.setText("");
                mTxtAddress.setText(addressFragments.toString());
                mLayout_boundry.setVisibility(View.VISIBLE);
            } else {
                // Out-of-region addresses still leave address set, but the panel is not shown.
                atvPlaces.setText("");
                AppUtils.showCommonAlert(activity, "Map destination is out of your region.");
            }
        }
    }

    /**
     * Stopping updates here also nulls mGoogleApiClient, which is the signal onResume uses to
     * reconnect.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        stopLocationUpdates();
    }

    /**
     * Does nothing when no client exists; otherwise it removes the listener only from a connected
     * client, then disconnects and clears the field in every case.
     */
    private void stopLocationUpdates() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }

    /**
     * Cancelling the pending task keeps its onPostExecute from touching the search view after the
     * fragment is gone; a NullPointerException from MapView.onDestroy is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (placesTask != null) {
            placesTask.cancel(true);
        }
        if (mMapView != null) {
            try {
                mMapView.onDestroy();
            } catch (NullPointerException e) {
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onMapLongClick(LatLng point) {
        // clear removes every marker, including the current-position one, which reappears on the
        // next location update.
        mGoogleMap.clear();
        lat = point.latitude;
        lng = point.longitude;
        endLat = lat;
        endLng = lng;
        placeName = "";
        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title("");
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_loc));
        // Remove previous marker
        if (mLocationMarker != null) {
            mLocationMarker.remove();
        }
        mLocationMarker = mGoogleMap.addMarker(markerOptions);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        getAddress(lat, lng);
    }

    /**
     * Dispatches clicks by view id for the app-bar back arrow, the search button, the panel's
     * close image and the set-radius row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.btn_search:
                // Same search flow as the keyboard's search action: cancel the previous task,
                // query the trimmed text, open the dropdown and hide the keyboard.
                if (AppUtils.isOnline(activity)) {
                    if (placesTask != null)
                        placesTask.cancel(true);
                    placesTask = new PlacesTask();
                    placesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, atvPlaces.getText().toString().trim());
                    atvPlaces.showDropDown();
                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                } else {
                    AppUtils.showNetworkAlert(activity, getString(R.string.no_network_connection));
                }

                break;
            case R.id.imgBack:
                // Re-attaches the watcher that onItemClick removed, so typing searches again once
                // the panel is closed.
                atvPlaces.addTextChangedListener(textWatcher);
                mLayout_boundry.setVisibility(View.GONE);
                break;
            case R.id.laySetRadius:
                // Requires a geocoded address; the regex takes two capitals between ", " and a
                // space in the first address line, so "1 Main St, Springfield, IL 62701, USA"
                // matches ", IL " and becomes "IL".
                if (address != null) {
                    Pattern pattern = Pattern.compile(", ([A-Z]{2}) ");
                    String ST = "";
                    if (address.getMaxAddressLineIndex() >= 0) {
                        Matcher m = pattern.matcher(address.getAddressLine(0));
                        if (m.find()) {
                            ST = m.group(0).replace(",", "").trim();
                        }
                    }
                    // Every string extra is replaced by "" when the address field is null, so the
                    // receiving fragment always gets non-null values; geoUpdate is passed as
                    // false.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("geoUpdate", false);
                    // The coordinates are the picked point, not the geocoder's coordinates;
                    // longitude is stored under "geoLan".
                    bundle.putDouble("geoLat", lat);
                    bundle.putDouble("geoLan", lng);
                    bundle.putString("geoStreet", address.getThoroughfare() == null ? "" : address.getThoroughfare());
                    bundle.putString("geoCity", address.getLocality() == null ? "" : address.getLocality());
                    bundle.putString("geoState", ST);
                    bundle.putString("placeName", placeName);
                    bundle.putString("geoAddressLine2", address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "");
                    bundle.putString("geoCountry", address.getCountryCode() == null ? "" : address.getCountryCode());
                    bundle.putString("geoPostalCode", address.getPostalCode() == null ? "" : address.getPostalCode());
                    bundle.putString("geoSubRegion", address.getSubLocality() == null ? "" : address.getSubLocality());
                    bundle.putString("geoAdminArea", address.getAdminArea() == null ? "" : address.getAdminArea());
                    bundle.putString("geoSubAdminArea", address.getSubAdminArea() == null ? "" : address.getSubAdminArea());
                    bundle.putString("geoFeatureName", address.getFeatureName() != null ? address.getFeatureName() : "");
                    BoundaryAlertGeofenceFragment geofenceFragment = new BoundaryAlertGeofenceFragment();
                    geofenceFragment.setArguments(bundle);
                    // The geofence fragment is swapped in through SettingsActivity under the tag
                    // "BoundaryAlertGeofenceFragment".
                    mSettingsActivity.setFragment(geofenceFragment, "BoundaryAlertGeofenceFragment");
                } else {
                    // Shown when the set-radius row is tapped before any address has been
                    // geocoded.
                    Snackbar.make(mBoundaryFrame, R.string.no_address_found, Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mGoogleMap must be assigned before the settings check, because its success path calls
        // setMyLocationEnabled on it.
        mGoogleMap = googleMap;
        mGoogleMap.setOnMapLongClickListener(this);
        displayLocationSettingsRequest(getActivity());
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // If no client exists, a new one is built; it is not yet connected right after
            // connect(), so its own onConnected makes the request.
            if (mGoogleApiClient == null) {
                connectGoogleApi();
            }
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // Updates are delivered to onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Replaces the position marker, stores the fix used for autocomplete biasing and distance
     * text, and centres the camera at zoom 12 on the first fix only.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        currLat = location.getLatitude();
        currLng = location.getLongitude();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_position));
        mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);

        if (firstTime) {
            firstTime = false;
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Restarts location only when the map is ready and onPause has released the client; before
        // onMapReady the settings check starts it instead.
        if (mGoogleMap != null && mGoogleApiClient == null) {
            startLocationServices();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the state so the MapView can restore itself in its onCreate.
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Same SettingsActivity cast as onCreateView; the font scale is adjusted with the
        // attaching context's configuration.
        mSettingsActivity = (SettingsActivity) getActivity();
        mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Places must be initialised with the manifest key before createClient; placesClient is
        // then used by onItemClick to fetch place details.
        super.onCreate(savedInstanceState);
        ApplicationInfo app = null;
        try {
            app = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        String key = app.metaData.getString("com.google.android.geo.API_KEY");

        Places.initialize(getActivity(), key);
        placesClient = Places.createClient(getActivity());
    }

    /**
     * Builds a new client on every call and replaces the field, releasing the previous one.
     * Connection results arrive in onConnected and onConnectionFailed.
     */
    public synchronized void connectGoogleApi() {
        stopLocationUpdates();
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Returns the whole response body with lines joined without separators; any error while
     * connecting or reading is printed and yields "", while an error from closing the stream
     * propagates as IOException.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            // InputStreamReader without a charset decodes with the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Converts the response text into suggestion maps through PlaceJSONParser; any failure, e.g.
     * "" from a failed download, gives an empty list instead of an exception.
     */
    private List<HashMap<String, String>> getPlaces(String jSonData) {
        List<HashMap<String, String>> place = new ArrayList<>();
        PlaceJSONParser placeParser = new PlaceJSONParser();

        try {

            JSONObject jObject = new JSONObject(jSonData);

            place = placeParser.parse(jObject);

        } catch (Exception e) {
            e.toString();
        }
        return place;
    }

    private Double CalculationByDistance(double initialLat, double initialLong,
                                         double finalLat, double finalLong) {
        int Radius = 6371;
        double latDiff = Math.toRadians(finalLat - initialLat);
        double lonDiff = Math.toRadians(finalLong - initialLat);

        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2)
                + Math.cos(Math.toRadians(initialLat))
                * Math.cos(Math.toRadians(finalLat)) * Math.sin(lonDiff / 2)
                * Math.sin(lonDiff / 2);

        double c = 2 * Math.asin(Math.sqrt(a));

        double valueResult = Radius * c;
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        Integer kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));

        return valueResult;
    }

    /**
     * Each key pair works as a one-shot flag: a value of "SUCCESS" (any case) shows its alert and
     * is overwritten with "failure", so the same message is not shown again; keys ending in
     * _FAILED use the same "SUCCESS" value to mean a failure message is pending.
     */
    private void validateStatus() {
        if (preferences.getString("DOORLOCK_STATUS") != null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.door_lock_success));
            preferences.put("DOORLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS") != null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }

        // The failure flags are checked independently of the success flags, so one call can show
        // both messages for the same command.
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }

        if (preferences.getString("LIGHTS_STATUS") != null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }
        if (preferences.getString("LIGHTS_STATUS_FAILED") != null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }

        if (preferences.getString("HORNLIGHTS_STATUS") != null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS") != null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }

        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS") != null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }

        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CHARGING_STATUS") != null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }
        if (preferences.getString("CHARGING_STATUS_FAILED") != null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }
        // Curfew, speed and boundary messages embed a name read from the matching _NAME or
        // _NAME_FAILED key.
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("SPEED_ENABLE_STATUS") != null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("SPEED_DISABLE_STATUS") != null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }

        // The valet messages use string resources, like the door, lights, horn, climate and
        // charging ones above.
        if (preferences.getString("VALET_ENABLE_STATUS") != null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }

        if (preferences.getString("VALET_DISABLE_STATUS") != null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }

        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(activity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }

    }
}
