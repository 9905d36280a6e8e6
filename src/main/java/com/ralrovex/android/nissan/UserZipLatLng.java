/*
 * Runs one geocoder lookup for each intent it is started with, one intent at a time, off the main
 * thread.
 */
package com.ralrovex.android.nissan;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.ralrovex.android.nissan.Utilities.NissanLogger;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the latitude and longitude of the zip code passed as Utils.ZIP_CODE, on the service's
 * worker thread, and logs them. A zip code the geocoder does not know logs nothing.
 */
public class UserZipLatLng extends IntentService {

    private static final String TAG = UserZipLatLng.class.getSimpleName();

    public UserZipLatLng() {
        // The name is given to the service's worker thread.
        super(UserZipLatLng.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String zipCode = intent.getStringExtra(Utils.ZIP_CODE);
        // Uses the device's default locale to match place names.
        Geocoder geocoder = new Geocoder(this);
        try {
            // Asks for at most one match, so only the first address is used.
            List<Address> addresses = geocoder.getFromLocationName(zipCode, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                NissanLogger.add(TAG, "onHandleIntent", zipCode + " : " + address.getLatitude() + "," + address.getLongitude());
            }
        } catch (IOException e) {
            NissanLogger.add(TAG, "onHandleIntent", "IOException");
        }
    }
}
