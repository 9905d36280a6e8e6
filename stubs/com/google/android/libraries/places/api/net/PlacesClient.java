/*
 * Stand-in for the Places SDK for Android, which is not served here (only 6.x, whose dependency
 * tree does not resolve): only the members the app calls. PlacesClient.fetchPlace looks the place
 * up on the Place Details web API with the key given to Places.initialize, over plain HTTP off
 * the main thread, and fails its Task with an ApiException when the lookup cannot be made or
 * finds nothing.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
