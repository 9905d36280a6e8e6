/*
 * Stand-in for the Places SDK for Android, which is not served here (only 6.x, whose dependency
 * tree does not resolve): only the members the app calls. PlacesClient.fetchPlace looks the place
 * up on the Place Details web API with the key given to Places.initialize, over plain HTTP off
 * the main thread, and fails its Task with an ApiException when the lookup cannot be made or
 * finds nothing.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public class FetchPlaceRequest {

    /**
     * Takes only the place ID and fields; the SDK's builder also sets session and cancellation
     * tokens.
     */
    public static class Builder {
        private final String mPlaceId;
        private final List<Place.Field> mPlaceFields;

        private Builder(String placeId, List<Place.Field> placeFields) {
            mPlaceId = placeId;
            mPlaceFields = placeFields;
        }

        public FetchPlaceRequest build() {
            return new FetchPlaceRequest(mPlaceId, mPlaceFields);
        }
    }

    private final String mPlaceId;
    private final List<Place.Field> mPlaceFields;

    private FetchPlaceRequest(String placeId, List<Place.Field> placeFields) {
        mPlaceId = placeId;
        mPlaceFields = placeFields;
    }

    public static Builder builder(String placeId, List<Place.Field> placeFields) {
        return new Builder(placeId, placeFields);
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public List<Place.Field> getPlaceFields() {
        return mPlaceFields;
    }
}
