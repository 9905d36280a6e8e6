/*
 * Stores a location as fourteen independent strings with one getter and one setter each: home,
 * country, position and a location type. Latitude and longitude each appear in several forms: a
 * DMS string, separate degree, minute and second strings, and a mode string. Nothing keeps these
 * forms consistent with one another.
 */
package com.ralrovex.android.nissan.Objects;

public class Location
{
    /**
     * home, country, position and locationType are free text and are never validated or
     * cross-checked here.
     */
    private String home;

    public String getHome(){return home;}
    public void setHome(String home){this.home = home;}

    private String country;

    public String getCountry(){return country;}
    public void setCountry(String country){this.country = country;}

    private String position;

    public String getPosition(){return position;}
    public void setPosition(String position){this.position = position;}

    /**
     * No other member reads either mode field, so its value affects nothing inside this class.
     */
    private String longitudeMode;

    public String getLongitudeMode(){return longitudeMode;}
    public void setLongitudeMode(String longitudeMode){this.longitudeMode = longitudeMode;}

    /**
     * Setting latitudeDMS does not update latitudeDeg, latitudeMin or latitudeSec, or the reverse.
     * Each setter touches only its own field.
     */
    private String latitudeDMS;

    public String getLatitudeDMS(){return latitudeDMS;}
    public void setLatitudeDMS(String latitudeDMS){this.latitudeDMS = latitudeDMS;}

    private String longitudeDMS;

    public String getLongitudeDMS(){return longitudeDMS;}
    public void setLongitudeDMS(String longitudeDMS){this.longitudeDMS = longitudeDMS;}

    /**
     * To turn separate parts into decimal degrees, use deg + min/60 + sec/3600. For example, "35",
     * "30" and "36" parse to 35 + 0.5 + 0.01 = 35.51. All three must be parsed from text first.
     */
    private String latitudeDeg;

    public String getLatitudeDeg(){return latitudeDeg;}
    public void setLatitudeDeg(String latitudeDeg){this.latitudeDeg = latitudeDeg;}

    private String latitudeMode;

    public String getLatitudeMode(){return latitudeMode;}
    public void setLatitudeMode(String latitudeMode){this.latitudeMode = latitudeMode;}

    private String longitudeMin;

    public String getLongitudeMin(){return longitudeMin;}
    public void setLongitudeMin(String longitudeMin){this.longitudeMin = longitudeMin;}

    private String latitudeSec;

    public String getLatitudeSec(){return latitudeSec;}
    public void setLatitudeSec(String latitudeSec){this.latitudeSec = latitudeSec;}

    private String locationType;

    public String getLocationType(){return locationType;}
    public void setLocationType(String locationType){this.locationType = locationType;}

    private String longitudeSec;

    public String getLongitudeSec(){return longitudeSec;}
    public void setLongitudeSec(String longitudeSec){this.longitudeSec = longitudeSec;}

    private String latitudeMin;

    public String getLatitudeMin(){return latitudeMin;}
    public void setLatitudeMin(String latitudeMin){this.latitudeMin = latitudeMin;}

    private String longitudeDeg;

    public String getLongitudeDeg(){return longitudeDeg;}
    public void setLongitudeDeg(String longitudeDeg){this.longitudeDeg = longitudeDeg;}
}
