/*
 * Stand-in for the Places SDK for Android, which is not served here (only 6.x, whose dependency
 * tree does not resolve): only the members the app calls. PlacesClient.fetchPlace looks the place
 * up on the Place Details web API with the key given to Places.initialize, over plain HTTP off
 * the main thread, and fails its Task with an ApiException when the lookup cannot be made or
 * finds nothing. The web API's host is the system property tornevio.server.url when it is set (the
 * app's server setting, which points at this machine under test), otherwise Google's.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public final class Places {

    private static final String DETAILS_PATH = "/maps/api/place/details/json";

    private static String sApiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        sApiKey = apiKey;
    }

    /**
     * initialize must have run first.
     */
    public static synchronized PlacesClient createClient(Context context) {
        if (sApiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new WebPlacesClient(sApiKey);
    }

    private static final class WebPlacesClient implements PlacesClient {

        private final String mApiKey;

        WebPlacesClient(String apiKey) {
            mApiKey = apiKey;
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
            final TaskCompletionSource<FetchPlaceResponse> source = new TaskCompletionSource<>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        source.setResult(new FetchPlaceResponse(lookUp(request)));
                    } catch (IOException e) {
                        source.setException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR,
                                "NoConnectionError: " + e.getMessage())));
                    } catch (JSONException e) {
                        source.setException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR,
                                e.getMessage())));
                    } catch (ApiException e) {
                        source.setException(e);
                    }
                }
            }).start();
            return source.getTask();
        }

        private Place lookUp(FetchPlaceRequest request) throws IOException, JSONException, ApiException {
            List<Place.Field> fields = request.getPlaceFields();
            StringBuilder fieldNames = new StringBuilder();
            for (Place.Field field : fields) {
                if (fieldNames.length() > 0) {
                    fieldNames.append(',');
                }
                fieldNames.append(field == Place.Field.ID ? "place_id"
                        : field == Place.Field.NAME ? "name" : "geometry/location");
            }
            String url = System.getProperty("tornevio.server.url", "https://maps.googleapis.com") + DETAILS_PATH + "?place_id=" + URLEncoder.encode(request.getPlaceId(), "UTF-8")
                    + "&fields=" + URLEncoder.encode(fieldNames.toString(), "UTF-8")
                    + "&key=" + URLEncoder.encode(mApiKey, "UTF-8");

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String body;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }

            JSONObject json = new JSONObject(body);
            String status = json.optString("status");
            if (!"OK".equals(status)) {
                // Every non-OK answer becomes CommonStatusCodes.ERROR in this stub, with the web
                // status in the message, where the SDK reports such failures with its own
                // PlacesStatusCodes.
                throw new ApiException(new Status(CommonStatusCodes.ERROR,
                        status + " " + json.optString("error_message")));
            }
            JSONObject result = json.getJSONObject("result");
            LatLng latLng = null;
            if (fields.contains(Place.Field.LAT_LNG)) {
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                latLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
            }
            // The Place keeps only the name and location; unlike the SDK's Place, no ID is
            // returned even when ID was requested.
            return new Place(fields.contains(Place.Field.NAME) ? result.optString("name", null) : null, latLng);
        }
    }
}
