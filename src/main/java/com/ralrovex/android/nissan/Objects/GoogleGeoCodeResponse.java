/*
 * Mirrors a geocoding reply as public fields with no methods: a status string plus an array of
 * results, each holding address components, a formatted address, type tags and a geometry. The
 * bounds and viewport reuse the same lat/lng pair type.
 */
package com.ralrovex.android.nissan.Objects;

public class GoogleGeoCodeResponse
{
    public class address_component
    {
        public String long_name;
        public String short_name;
        public String[] types;
    }

    public class location
    {
        /**
         * Coordinates are kept as text, so any arithmetic on them needs parsing first.
         */
        public String lat;
        public String lng;
    }

    public class bounds
    {
        public location northeast;
        public location southwest;
    }

    public class geometry
    {
        public bounds bounds;
        public location location;
        public String location_type;
        public bounds viewport;
    }

    public class results
    {
        public address_component[] address_components;
        public String formatted_address;
        public geometry geometry;
        public String[] types;
    }

    public String status;
    public results[] results;
}
