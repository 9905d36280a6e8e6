package com.ralrovex.android.nissan.utilities;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.controller.TorneVioController;

/**
 * Constants and small helpers shared by the watch screens. The request paths are the phone's
 * own (WearableServiceUtils), so both ends always use the same strings.
 */
public class Util {

    public static final String REQUEST_LOGIN_PATH = WearableServiceUtils.REQUEST_LOGIN_PATH;
    public static final String REQUEST_LOGOUT_PATH = WearableServiceUtils.REQUEST_LOGOUT_PATH;
    public static final String REQUEST_WEAR_LOGIN = WearableServiceUtils.REQUEST_WEAR_LOGIN;
    public static final String REQUEST_EMPTY_VEHICLE = WearableServiceUtils.REQUEST_EMPTY_VEHICLE;
    public static final String REQUEST_VEHICLE_DETAILS_PATH = WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH;
    public static final String REQUEST_VEHICLE_CHANGE_PATH = WearableServiceUtils.REQUEST_VEHICLE_CHANGE_PATH;
    public static final String REQUEST_VEHICLE_CHANGE_INFO_PATH = WearableServiceUtils.REQUEST_VEHICLE_CHANGE_INFO_PATH;
    public static final String REQUEST_BATTERY_REFRESH = WearableServiceUtils.REQUEST_BATTERY_REFRESH;
    public static final String REQUEST_LANGUAGE_CHANGE_PATH = WearableServiceUtils.REQUEST_LANGUAGE_CHANGE_PATH;
    public static final String REQUEST_COUNTRY_CHANGE_PATH = WearableServiceUtils.REQUEST_COUNTRY_CHANGE_PATH;
    public static final String REQUEST_VEHICLE_CHARGE_PATH = WearableServiceUtils.REQUEST_VEHICLE_CHARGE_PATH;
    public static final String REQUEST_VEHICLE_LIGHT_PATH = WearableServiceUtils.REQUEST_VEHICLE_LIGHT_PATH;
    public static final String REQUEST_VEHICLE_HORN_PATH = WearableServiceUtils.REQUEST_VEHICLE_HORN_PATH;
    public static final String REQUEST_VEHICLE_DOOR_LOCK_PATH = WearableServiceUtils.REQUEST_VEHICLE_DOOR_LOCK_PATH;
    public static final String REQUEST_VEHICLE_DOOR_UNLOCK_PATH = WearableServiceUtils.REQUEST_VEHICLE_DOOR_UNLOCK_PATH;
    public static final String REQUEST_VEHICLE_CLIMATE_ON_PATH = WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_ON_PATH;
    public static final String REQUEST_VEHICLE_CLIMATE_OFF_PATH = WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_OFF_PATH;
    public static final String REQUEST_VEHICLE_HISTORY_PATH = WearableServiceUtils.REQUEST_VEHICLE_HISTORY;
    public static final String REQUEST_VEHICLE_LOCATION_PATH = WearableServiceUtils.REQUEST_VEHICLE_LOCATOR;
    public static final String REQUEST_ANALYTICS_PATH = WearableServiceUtils.REQUEST_ANALYTICS_PATH;

    /**
     * First field of an analytics record sent to the phone; each names the AnalyticsData method
     * the phone tracks it with.
     */
    public static final String ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR = "trackStateNotificationWear";
    public static final String ANALYTICS_TRACK_STATE_WITH_STATUS_NOTIFICATION = "trackStateWithStatusNotificationWear";
    public static final String ANALYTICS_TRACK_ACTION_NOTIFICATION_WEAR = "trackActionNotificationWear";
    public static final String ANALYTICS_TRACK_ACTION_PAGE_TRACKING_WEAR = "trackActionPageTrackingWear";
    public static final String ANALYTICS_TRACK_ACTION_STATUS_WEAR = "trackActionStatusWear";
    public static final String ANALYTICS_TRACK_ACTION_INTERACTION_WEAR = "trackActionInteractionWear";
    public static final String ANALYTICS_TRACK_ACTION_WEAR = "trackActionWear";

    public static final String COUNTRY = "country";
    public static final String LANGUAGE = "language";

    public static final String EmptyString = "";
    public static final String Space = " ";
    public static final String Comma = ",";

    /**
     * Unit names as the phone stores and sends them.
     */
    public static final String MILES_UNIT = "Miles";
    public static final String FAHRENHEIT_UNIT = "Fahrenheit";
    public static final String LBS_UNIT = "Pounds";

    /**
     * Refreshed from the controller by updateUnits. distanceUnit is the unit name ("Miles" or
     * "Kilometers"); temperatureUnit is the short suffix, for example "°F".
     */
    public static String distanceUnit = MILES_UNIT;
    public static String temperatureUnit = EmptyString;

    public enum FragmentOfType {
        Charge, Climate, Doors, Lights, Horn, History, Unknown
    }

    /**
     * Why the watch cannot show the dashboard. toString gives the text NoLoginActivity shows.
     */
    public enum LoginType {
        App_Not_Logged_In(R.string.app_not_logged_in),
        App_Not_Active(R.string.app_not_active),
        Not_Connected_To_Phone(R.string.command_not_connected),
        Unknown(R.string.login_error_unknown);

        private final int messageId;

        LoginType(int messageId) {
            this.messageId = messageId;
        }

        @Override
        public String toString() {
            return getStringFromId(TorneVioApplication.getApplicationInstance(), messageId);
        }
    }

    public static String getStringFromId(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static void updateUnits(Context context) {
        TorneVioController controller = TorneVioApplication.getTorneVioController();
        distanceUnit = controller.getDistanceUnit();
        if ("Celsius".equalsIgnoreCase(controller.getTemperatureUnit())) {
            temperatureUnit = getStringFromId(context, R.string.degree) + getStringFromId(context, R.string.celsius);
        } else {
            temperatureUnit = getStringFromId(context, R.string.degree) + getStringFromId(context, R.string.farenheit);
        }
    }

    /**
     * Raises and shrinks the last two characters, the unit of a text such as "72°F". Text shorter
     * than that carries no unit and is returned as it is.
     */
    public static SpannableStringBuilder applySuperscript(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (builder.length() >= 2) {
            builder.setSpan(new SuperscriptSpan(), builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(0.65F), builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return builder;
    }
}
