package com.ralrovex.android.nissan.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/*
 * This class is used to format a UTC date string as a date in a given time zone
 */
public class DateUtils {

    /**
     * Gets the date.
     *
     * @param dateString   the date string
     * @param timezoneName the timezone name
     * @return the date
     */
    public static String getDate(String dateString, String timezoneName) {
        // Returned as is when parsing or formatting throws, so callers get this placeholder and
        // never an exception.
        String date = "00-00-0000 00:00";
        try {
            date = getDateinTimeZone(timezoneName, getUTCDate(dateString));
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Formats the date in the specified time zone.
     *
     * @param timezoneName the timezone name
     * @param dateGMT      the date gmt
     * @return the date in time zone
     */
    private static String getDateinTimeZone(String timezoneName, Date dateGMT) {

        // A null zone name is treated like "default", which matches in any letter case and selects
        // the device zone.
        if (timezoneName == null) {
            timezoneName = "default";
        }
        String formattedDate = "00-00-0000 00:00";
        TimeZone timeZone = null;
        try {
            if (timezoneName.equalsIgnoreCase("default")) {
                timeZone = TimeZone.getDefault();
            } else {
                // TimeZone.getTimeZone falls back to GMT for an unknown ID, so a misspelt name
                // shifts the time without throwing.
                timeZone = TimeZone.getTimeZone(timezoneName);
            }
            DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
            dateFormat.setTimeZone(timeZone);
            String timeZoneDate = dateFormat.format(dateGMT);
            LogUtils.d("Time zone ", " Time zone :: " + timezoneName + " : Date :: " + timeZoneDate);
            dateFormat = new SimpleDateFormat("hh:mm a");
            dateFormat.setTimeZone(timeZone);
            LogUtils.d("Time zone ", " Time zone " + dateFormat.getTimeZone());
            LogUtils.d("Time zone ", " Time " + dateFormat.format(dateGMT));
            // Pattern "MMM dd, yyyy, hh:mm a" with a 12-hour clock; upper-casing then affects the
            // month abbreviation and the AM/PM marker.
            formattedDate = timeZoneDate + ", " + dateFormat.format(dateGMT);
        } catch (Exception e) {
        }
        return formattedDate.toUpperCase();
    }

    /**
     * Gets the utc date.
     *
     * @param dateString the date string
     * @return the UTC date
     */
    public static Date getUTCDate(String dateString) {
        Date date;
        try {
            DateFormat utcFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss");
            // Input carries no zone and is read as UTC. DateFormat.parse ignores trailing text
            // such as fractional seconds. Null or unparseable input yields the current time
            // instead of failing.
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = utcFormat.parse(dateString);
        } catch (Exception e) {
            date = new Date();
        }
        return date;
    }
}
