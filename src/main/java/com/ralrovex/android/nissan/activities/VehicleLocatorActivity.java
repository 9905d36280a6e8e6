/*
 * Displays the phone's position and a vehicle's position together on a map, keeping each
 * coordinate in a field so that whichever arrives second triggers a redraw showing both. onCreate
 * requests the map asynchronously, and onMapReady checks the fine-location permission and builds a
 * location client; its onConnected asks for one fused fix, delivered to onLocationChanged. In
 * parallel, onResume starts and binds the wearable service, and onServiceConnected registers this
 * screen and sends the vehicle-location request, whose answer reaches onVehicleLocationChanged.
 * onPause undoes the registration, binding and location connection, and onResume repeats them, so
 * each visit requests both positions again.
 */
package com.ralrovex.android.nissan.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.controller.TorneVioController;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.WearableService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the phone's position and the vehicle's position on one map. The vehicle position comes
 * from WearableService, under client TYPE_MAP_ACTIVITY; the phone position comes from a single fused-location
 * fix.
 */
public class VehicleLocatorActivity extends FragmentActivity
        implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
GoogleApiClient.ConnectionCallbacks, GoogleMap.OnMapLongClickListener, ServiceConnection, WearableService.IMapWearableServiceClient {
    private static final String TAG = "VehicleLocatorActivity";

    /**
     * Request code matched by the second case of onRequestPermissionsResult, where an empty or
     * refused result shows a denial toast.
     */
    public  static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Passed to every fine-location permission request here and matched in
     * onRequestPermissionsResult to finish setting up the location client.
     */
    public  static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Last fix stored by onLocationChanged.
     */
    Location mLastLocation;
    Marker mCurrLocationMarker;
    /**
     * Set to this in onCreate and onResume; used as the Context or Activity for permission checks,
     * the rationale dialog, toasts and the location client builder.
     */
    private Activity mMapsNavigationActivity;
    /**
     * Null until onServiceConnected; onPause tests it to decide whether there is a registration
     * and binding to undo.
     */
    private WearableService mService;
    private RelativeLayout progressLayout = null;
    private ImageView progressIndicator = null;
    /**
     * Phone position, null until the first fix; together with vehicleLocation it decides between
     * drawing one marker and drawing both.
     */
    private LatLng currentLocation = null;
    /**
     * Vehicle position, null until a successful vehicle response; onMapReady draws it if it
     * arrived before the map existed.
     */
    private LatLng vehicleLocation = null;
    /**
     * Keeps the screen on while this map is shown. getMapAsync returns at once, and the location
     * flow only starts later from onMapReady.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_vehicle_locator);
        progressLayout = findViewById(R.id.progress_layout);
        progressIndicator = findViewById(R.id.progress_indicator);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);
        this.mMapsNavigationActivity = this;
    }

    /**
     * Clears every marker and places a single user pin at a fixed coordinate, with the camera at
     * zoom 3 so a wide area is visible.
     */
    private void loadDefaultMap() {
        Log.d(TAG, "loadDefaultMap");
        LatLng centercorrd = new LatLng(39.50, -98.35);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centercorrd, 3));
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(centercorrd)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.user_pin))
                .anchor(0.5f, 1));
    }

    /**
     * Marks this screen as the application's current UI and activity, then starts the progress
     * animation that runs until a position arrives.
     */
    protected void onResume() {
        super.onResume();
        mMapsNavigationActivity = this;
        TorneVioApplication.setCurrentUI(TorneVioApplication.CurrentUI.VehicleLocator);
        TorneVioApplication.setCurrentActivity(this);
        Log.d(TAG, "On Resume" + mMapsNavigationActivity);
        // The cast requires the progress indicator's background to be an AnimationDrawable; any
        // other drawable throws ClassCastException here.
        AnimationDrawable drawable = (AnimationDrawable) progressIndicator.getBackground();
        drawable.start();
        Intent intent = new Intent(this,
                WearableService.class);
        // Starting the service before binding keeps it running after onPause unbinds; binding with
        // BIND_AUTO_CREATE leads to onServiceConnected, which sends the vehicle request.
        startService(intent);
        getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
        // The location client built once the map is ready is disconnected in onPause, so it
        // connects again here for a fresh phone position.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only runs if the binding completed. The client id must match the id used in
        // registerClient.
        if (mService != null) {
            mService.stopLocationUpdates();
            mService.unRegisterMapActivity();
            mService.unRegisterClient(this, WearableService.TYPE_MAP_ACTIVITY);
            // The unbind goes through the application context because onResume bound through it;
            // unbinding through a different context would not find the binding.
            getApplicationContext().unbindService(this);
        }

        if (mGoogleApiClient != null) {
            // Disconnecting drops any pending fused-location request; onResume reconnects, and
            // onConnected issues a new single-fix request.
            mGoogleApiClient.disconnect();
            Log.d(TAG, "mGoogleApiClient isConnected " + mGoogleApiClient.isConnected());
        }
    }

    /**
     * requestType 1 clears all markers and draws the user pin anchored at its bottom centre, so
     * the pin's tip sits on the point. requestType 2 adds the vehicle pin, centred, without
     * clearing, so earlier markers stay. Any other value adds nothing but still moves the camera.
     * Returns quietly when the map is not ready yet.
     */
    private void updateMarker(double latitude, double longitude, int requestType) {
        Log.d(TAG, "updateMarker " + requestType);
        if (mMap == null) {
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        if (requestType == 1) {
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(latLng).title("Current Location")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.user_pin))
                    .anchor(0.5f,1) );
        } else if (requestType == 2) {
            mMap.addMarker(new MarkerOptions().position(latLng).title("Vehicle Location")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.vehicle_pin))
                    .anchor(0.5f, 0.5f));
        }

        // Centres on the point just drawn at zoom 15, for example 37.0, -122.0 becomes the new
        // camera target.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f), null);
    }

    /**
     * With a single-update request this runs once per connection. It hides the overlay if the
     * vehicle response has not already done so, then draws the phone alone or, if the vehicle is
     * known, both positions.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged progressLayout.getVisibility()" + progressLayout.getVisibility());
        if(progressLayout.getVisibility() == View.VISIBLE) {
            AnimationDrawable drawable = (AnimationDrawable) progressIndicator.getBackground();
            drawable.stop();
            progressLayout.setVisibility(View.GONE);
        }
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }
        currentLocation= new LatLng(location.getLatitude(), location.getLongitude());
        if(vehicleLocation == null)
            updateMarker(location.getLatitude(), location.getLongitude(), 1);
        else
            updateBothLocation();
    }

    /**
     * Precondition: the map, currentLocation and vehicleLocation are all set, which holds for both
     * callers. The vehicle pin here keeps the default bottom-centre anchor, unlike the centred
     * anchor in updateMarker.
     */
    private void updateBothLocation() {
        mMap.clear();
        MarkerOptions currentOption = new MarkerOptions().position(currentLocation).title("Current Position");
        currentOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.user_pin));
        mMap.addMarker(currentOption);
        MarkerOptions vehicleOption = new MarkerOptions().position(vehicleLocation).title("");
        vehicleOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.vehicle_pin));
        mMap.addMarker(vehicleOption);
        Log.d("VehicleLocatorFragment", "onLocationChanged called");
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(currentLocation); //Taking Point A (First LatLng)
        builder.include(vehicleLocation); //Taking Point B (Second LatLng)
        LatLngBounds bounds = builder.build();
        // Fits the camera to the smallest box holding both points, with 150 pixels of padding on
        // each side so neither pin sits on the screen edge.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 150);
        mMap.animateCamera(cu);
    }

    @Override
    public void onMapLongClick(LatLng point) {
        Log.d(TAG, "OnLongClick");
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Does nothing, so without a connected client no phone fix ever arrives, and only the vehicle
     * response can hide the overlay.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the service returns its LocalBinder, which hands back the running
        // service instance in this process.
        WearableService.LocalBinder binder = (WearableService.LocalBinder) service;
        mService = binder.getServiceInstance();
        // Registers as client TYPE_MAP_ACTIVITY and asks for the vehicle position right away. Because onResume
        // binds every time, each return to this screen sends a fresh request.
        mService.registerClient(this, WearableService.TYPE_MAP_ACTIVITY);
        Log.d(TAG, "WearableService connected");
        sendVehicleLocationRequest();
        // Records an analytics event on each connection, including the model year from the
        // controller's vehicle details.
        TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR, getResources().getString(R.string.vehicle_locator_wearable),
                getResources().getString(R.string.menu), getResources().getString(R.string.menu),
                getResources().getString(R.string.none),
                getResources().getString(R.string.en),
                getResources().getString(R.string.mobile),
                TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                null);
    }

    /**
     * Sends the vehicle-location path with Util.EmptyString as payload; the reply comes back
     * through the IMapWearableServiceClient callback onVehicleLocationChanged.
     */
    private void sendVehicleLocationRequest(){
        String locationURl = Util.REQUEST_VEHICLE_LOCATION_PATH;
        mService.sendVehicleRequest(locationURl, Util.EmptyString);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logs.
        Log.d(TAG, "WearableService disconnected");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy called");
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        Log.d(TAG, "OnMapReady");
        mMap.setOnMapLongClickListener(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setPadding(0, 80, 50, 0);
        mMap.getUiSettings().setAllGesturesEnabled(false);
        // A vehicle response that arrived before the map existed was dropped by updateMarker's
        // null check, so it is drawn now from the stored field.
        if (vehicleLocation != null) {
            updateMarker(vehicleLocation.latitude, vehicleLocation.longitude, 2);
        }
        startLocationServices();
    }

    /**
     * With permission already granted it builds the client and turns on the my-location layer;
     * otherwise it asks, and onRequestPermissionsResult finishes this setup.
     */
    private void startLocationServices() {
        Log.d(TAG, "startLocationServices");
        if (ContextCompat.checkSelfPermission(mMapsNavigationActivity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        } else {
            checkLocationPermission();
            //Request Location Permission
        }
    }

    /**
     * When the system says a rationale should be shown, a dialog explains first and its OK button
     * makes the request; otherwise the request is made directly. Both paths use
     * MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(mMapsNavigationActivity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(mMapsNavigationActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(mMapsNavigationActivity)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(VehicleLocatorActivity.this.mMapsNavigationActivity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(mMapsNavigationActivity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }
    /**
     * Each call replaces the field with a new client and connects it at once; onConnected follows
     * on success and onConnectionFailed on failure.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.d(TAG, "buildGoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(mMapsNavigationActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for exactly one fix at balanced power; the 1000 ms intervals only govern the wait
        // for that first update.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Permission is checked again because requestLocationUpdates requires it, and the
        // connection check keeps the request from going to a client that has already disconnected.
        if (ContextCompat.checkSelfPermission(mMapsNavigationActivity,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
    }

    /**
     * On a grant it builds the client only if none exists, so a client from an earlier grant is
     * not duplicated, then turns on the my-location layer. The map is set by then because the
     * request starts from onMapReady.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    if (ContextCompat.checkSelfPermission(mMapsNavigationActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        mMap.setMyLocationEnabled(true);
                    }

                } else {

                    Toast.makeText(mMapsNavigationActivity, "permission denied", Toast.LENGTH_LONG).show();
                }
                // Returning here keeps control from falling through into the
                // REQUEST_CHECK_SETTINGS case.
                return;
            }

            // An empty result array (a cancelled request) or a refusal shows the same denial toast
            // as above.
            case REQUEST_CHECK_SETTINGS: {
                if(grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mMapsNavigationActivity, "permission denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onVehicleLocationChanged(int status, String longitude, String latitude, String message) {
        Log.d(TAG, "onVehicleLocationChanged:" + status);
        if(progressLayout.getVisibility() == View.VISIBLE) {
            AnimationDrawable drawable = (AnimationDrawable) progressIndicator.getBackground();
            drawable.stop();
            progressLayout.setVisibility(View.GONE);
        }
        // Missing or empty coordinates close the screen and show the service's message, or a
        // default failure text when there is no message.
        if (longitude == null || latitude == null || longitude.isEmpty() || latitude.isEmpty()) {
            // finish() only schedules closing, so the toast below still shows through this
            // context.
            finish();
            if(message != null && !message.isEmpty()){
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
               Toast.makeText(this, Util.getStringFromId(this, R.string.my_car_finder_request_failed), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Double.parseDouble throws NumberFormatException on text that is not a number. For
            // example, latitude "35.6" and longitude "139.7" store (35.6, 139.7); with no phone
            // fix yet a single vehicle pin is drawn at zoom 15, otherwise both are fitted.
            vehicleLocation = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            if (currentLocation == null)
                updateMarker(Double.parseDouble(latitude), Double.parseDouble(longitude), 2);
            else {
                updateBothLocation();
            }
            // Records an analytics event with the wearable-notification label, only after a
            // successful response.
            TorneVioApplication.getTorneVioController().createDataAndSendToAnalytics(Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR, getResources().getString(R.string.vehicle_locator_wearable_notification),
                    getResources().getString(R.string.menu), getResources().getString(R.string.menu),
                    getResources().getString(R.string.none),
                    getResources().getString(R.string.en),
                    getResources().getString(R.string.wearable),
                    TorneVioApplication.getTorneVioController().getVehicleDetails().getModelYear(),
                    null);
        }
    }
}
