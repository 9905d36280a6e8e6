/*
 * Stand-in for the Places SDK for Android, which is not served here (only 6.x, whose dependency
 * tree does not resolve): only the members the app calls. PlacesClient.fetchPlace looks the place
 * up on the Place Details web API with the key given to Places.initialize, over plain HTTP off
 * the main thread, and fails its Task with an ApiException when the lookup cannot be made or
 * finds nothing.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Holds the fields a request asked for; the others are null.
 */
public class Place {

    public enum Field {
        /**
         * Only three fields exist in this stub; the SDK's Place.Field has many more.
         */
        ID, LAT_LNG, NAME
    }

    private final String mName;
    private final LatLng mLatLng;

    public Place(String name, LatLng latLng) {
        mName = name;
        mLatLng = latLng;
    }

    public String getName() {
        return mName;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
