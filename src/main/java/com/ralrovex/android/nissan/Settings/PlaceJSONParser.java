package com.ralrovex.android.nissan.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON object with a "predictions" array into one map per prediction, keyed "description",
 * "reference" and "place_id".
 */
public class PlaceJSONParser {

    /** Receives a JSONObject and returns a list */
    public List<HashMap<String,String>> parse(JSONObject jObject){

        JSONArray jPlaces = new JSONArray();
        try {
            /** Retrieves all the elements in the 'predictions' array */
            jPlaces = jObject.getJSONArray("predictions");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /** Invoking getPlaces with the array of json object
         * where each json object represent a place
         */
        return getPlaces(jPlaces);
    }

    /**
     * Only non-empty maps are kept, so the result can be shorter than the array, or empty.
     */
    private List<HashMap<String, String>> getPlaces(JSONArray jPlaces){
        int placesCount = jPlaces.length();
        List<HashMap<String, String>> placesList = new ArrayList<HashMap<String,String>>();
        HashMap<String, String> place = null;

        /** Taking each place, parses and adds to list object */
        for(int i=0; i<placesCount;i++){
            try {
                /** Call getPlace with place JSON object to parse the place */
                place = getPlace((JSONObject)jPlaces.get(i));
                // An empty map means the prediction lacked one of the three keys; such entries are
                // dropped.
                if((!place.isEmpty())||place.size()>0)
                    placesList.add(place);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return placesList;
    }

    /** Parsing the Place JSON object */
    private HashMap<String, String> getPlace(JSONObject jPlace){

        HashMap<String, String> place = new HashMap<String, String>();
        String description = "";
        String reference = "";
        String place_id = "";

        try {
            if(jPlace!=null|| jPlace.length()!=0) {

                // All three values are read before any put. A missing key therefore throws and
                // leaves the map empty rather than partly filled.
                description = jPlace.getString("description");
                reference = jPlace.getString("reference");
                place_id = jPlace.getString("place_id");

                place.put("description", description);
                place.put("reference", reference);
                place.put("place_id", place_id);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return place;
    }
}
