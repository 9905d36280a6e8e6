package com.ralrovex.android.nissan.HomeScreen;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.TimeRequired;
import com.ralrovex.android.nissan.Objects.TimeRequired200;
import com.ralrovex.android.nissan.Objects.TimeRequired200_6kW;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Home screen fragment. populateBatteryRecords fills its battery, range, interior temperature and
 * charge-time views from one BatteryRecords snapshot.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {

        public String modelName, distanceUnit;
        private LinearLayout quickLayout, trickleLayout;
        public String hoursText;
        public String errorMessage;
        private TextView mStandardTitle, mTrickleTitle, mQuickTitle;
        private TextView mMinMilesTextView, mMaxMilesTextView, mClimateText, mOff, mOn, mInteriortemp, mInteriortempheader;
        private String sethour, setmin, modelYear;
        /**
         * Battery percentage as an unrounded float. It is kept between calls and returned by
         * populateBatteryRecords.
         */
        private float progress;
        private String pluginstatus, batteryChargingStatus, pluginState;
        private TextView mPluginStatus, mPluginStatusheader, mlastTripheader, mQuickValue,
                mStandardValue, mTrickleValue;
        private AnalyticsData analytics;
        private boolean isDataFromDB;

        public Bundle arguments;
        private SecurePreferences preferences;

        /**
         * Returns the battery percentage shown on screen. When batteryRecords is null, progress is
         * not recomputed, so the value from the previous call is returned.
         */
        private float populateBatteryRecords(BatteryRecords batteryRecords, String currTemp) {
            preferences = SecurePreferences.getInstance(getActivity());
            String country = preferences.getString(Utils.COUNTRY);


            String status = country + "";
            status = "populateBatteryRecords: " + status;
            // modelName holds the temperature unit setting, not a model. It is compared against
            // Fahrenheit and Celsius below and must be non-null, as must country.
            modelName = preferences.getString(Utils.TEMPRATURE_UNITS);
            distanceUnit = preferences.getString(Utils.DISTANCE_UNIT);

            mInteriortempheader.setText("INTERIOR\nTEMP.");
            // Titles are set only when modelYear has a value other than null, empty or the text
            // "null". parseInt throws on any other non-numeric text.
            if (modelYear != null && !modelYear.isEmpty() && !modelYear.equalsIgnoreCase("null")) {
                int year = Integer.parseInt(modelYear);
                mQuickTitle.setText("6.6 kW");
                mStandardTitle.setText("3.6 kW");
                mTrickleTitle.setText("TRICKLE");
            }
            mlastTripheader.setText("MILE RANGE");
            mOn.setText("ON");
            mOff.setText("OFF");

            mClimateText.setText("CLIMATE");
            sethour = "<font color='#999999'>h</font>";
            setmin = "<font color='#999999'>m</font>";

            if (batteryRecords == null) {
                mQuickValue.setText(Html.fromHtml("--:--"));
                mTrickleValue.setText(Html.fromHtml("--:--"));
                mStandardValue.setText(Html.fromHtml("--:--"));

            }
            if (batteryRecords != null) {
                if (batteryRecords.getPluginState() != null)
                    pluginstatus = batteryRecords.getPluginState();
                int rCapacity = 0;
                int ramainingAmount = 0;
                if (batteryRecords.getBatteryStatus() != null) {
                    rCapacity = batteryRecords.getBatteryStatus().getBatteryCapacity();
                    ramainingAmount = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
                    batteryChargingStatus = batteryRecords.getBatteryStatus().getBatteryChargingStatus();

                }

                // batteryChargingStatus is a field, so when getBatteryStatus() is null the
                // previous value is kept. It is only defaulted to "" so the equalsIgnoreCase calls
                // below cannot throw.
                if (batteryChargingStatus == null)
                    batteryChargingStatus = "";

                // Cached data reuses the pluginState set by an earlier live update. It must
                // already be non-null here or equalsIgnoreCase throws.
                if (isDataFromDB) {
                    if (pluginState.equalsIgnoreCase("unplugged")) {
                        if (isAdded()) {
                            mPluginStatusheader.setText("UNPLUGGED...");
                        }
                    } else if (pluginState.equalsIgnoreCase("charging")) {
                        if (isAdded()) {
                            mPluginStatusheader.setText("CHARGING...");
                        }
                    } else if (pluginState.equalsIgnoreCase("plugged")) {
                        if (isAdded())
                            mPluginStatusheader.setText("PLUGGED IN...");
                    }
                } else if (isAdded()) {
                    // pluginstatus keeps its earlier value when getPluginState() returns null, and
                    // it must be non-null by this point.
                    if (pluginstatus.equalsIgnoreCase("NOT_CONNECTED") || batteryChargingStatus.equalsIgnoreCase("NOT_CONNECTED")) {
                        mPluginStatusheader.setText("UNPLUGGED...");
                        pluginState = "unplugged";
                    } else if (!(pluginstatus.equalsIgnoreCase("CONNECTED") || pluginstatus.equalsIgnoreCase("QC_CONNECTED")) ||
                            !(batteryChargingStatus.equalsIgnoreCase("NORMAL_CHARGING") || batteryChargingStatus.equalsIgnoreCase("Quick_CHARGING") || batteryChargingStatus.equalsIgnoreCase("RAPIDLY_CHARGING") || batteryChargingStatus.equalsIgnoreCase("YES")
                                    || batteryChargingStatus.equalsIgnoreCase("Trickle_CHARGING ") || batteryChargingStatus.equalsIgnoreCase("CT"))) {

                        if (pluginstatus.equalsIgnoreCase("CONNECTED") || pluginstatus.equalsIgnoreCase("QC_CONNECTED")) {
                            if (isAdded()) {
                                mPluginStatusheader.setText("PLUGGED IN...");
                            }
                            pluginState = "plugged";
                        } else if (pluginstatus == null || pluginState.isEmpty()) {
                            if (batteryChargingStatus == null || batteryChargingStatus.isEmpty()) {
                                if (isAdded()) {
                                    mPluginStatusheader.setText("UNPLUGGED...");
                                }
                                pluginState = "unplugged";
                            }
                        }
                    } else {
                        mPluginStatusheader.setText("CHARGING...");
                        pluginState = "charging";
                    }
                }
                if (isAdded()) {
                    // Logged after the branches above, so analytics gets the pluginState just
                    // derived, or the cached one when isDataFromDB is set.
                    analytics.startTrackStatesub("homescreen", "homescreen", pluginState, "homescreen");
                }


                /** INTERIOR TEMP START */
                if (currTemp != null && !currTemp.isEmpty()) {
                    // parseDouble throws on non-numeric text. A reading that rounds to 0, such as
                    // "0.4", is treated as no reading and shows the placeholder.
                    Double dCurrTemp = Double.parseDouble(currTemp);
                    int currTempInt = (int) Math.round(dCurrTemp);
                    if (currTempInt != 0) {

                        // In the United States the text is set only for Fahrenheit or Celsius. Any
                        // other unit leaves the previous text in place.
                        if (country.equalsIgnoreCase("United States")) {
                            if (modelName.equalsIgnoreCase("Fahrenheit")) {
                                Double fehrTemp = AppUtils.convertCelsiusToFahrenheitnew(dCurrTemp);
                                int currTempfehr = (int) Math.round(fehrTemp);

                                // Fahrenheit shows a band of 5 degrees either side of the rounded
                                // converted value.
                                mInteriortemp.setText(((currTempfehr - 5) + "-" + (currTempfehr + 5) + "°F"));
                            } else if (modelName.equalsIgnoreCase("Celsius")) {

                                // Celsius shows a band of 3 degrees either side. For example, 21.6
                                // rounds to 22 and displays "19-25°C".
                                int min = currTempInt - 3;
                                int max = currTempInt + 3;
                                mInteriortemp.setText(min + "-" + max + "°C");
                            }
                        } else if (country.equalsIgnoreCase("Canada") || modelName.equalsIgnoreCase("Celsius")) {
                            int min = currTempInt - 3;
                            int max = currTempInt + 3;
                            mInteriortemp.setText(min + "-" + max + "°C");
                        } else {
                            int min = currTempInt - 3;
                            int max = currTempInt + 3;
                            mInteriortemp.setText(min + "-" + max + "°C");
                        }
                    } else {
                        // The placeholder uses °C only outside the United States, with a unit that
                        // is not Fahrenheit, and for Canada or Celsius. Everything else gets °F.
                        if (!country.equalsIgnoreCase("United States") && !modelName.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)
                                && (country.equalsIgnoreCase("Canada") || modelName.equalsIgnoreCase(Utils.CELCIUS_UNIT))) {
                            mInteriortemp.setText("-- - --°C");
                        } else {
                            mInteriortemp.setText("-- - --°F");
                        }
                        // Cleared whenever no usable temperature is shown.
                        AppConstants.voiceActionEnabledFor = "";
                    }
                } else {
                    if (country.equalsIgnoreCase("United States")) {
                        if (modelName.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                            mInteriortemp.setText("-- - --°F"); 
                        } else if (modelName.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                            mInteriortemp.setText("-- - --°C");
                        }
                    } else if (country.equalsIgnoreCase("Canada") || modelName.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                        mInteriortemp.setText("-- - --°C"); 
                    } else {
                        mInteriortemp.setText("-- - --°F");
                    }
                    AppConstants.voiceActionEnabledFor = "";
                }

                /** INTERIOR TEMP END */

                /** CRUISING RANGE START **/
                int min = batteryRecords.getCruisingRangeAcOn();
                // min is the range with A/C on and max the range with A/C off. Both are converted
                // to the chosen unit, with separate converters in demo mode.
                int max = batteryRecords.getCruisingRangeAcOff();
                // With no distance unit set, the range views are left unchanged.
                if (distanceUnit != null) {
                    if (distanceUnit.equalsIgnoreCase("Kilometers")) {

                        if (AppConstants.isDemoMode) {
                            min = AppUtils.converttoKmnew(min);
                            max = AppUtils.converttoKmnew(max);
                        } else {
                            min = AppUtils.converttoKm(min);
                            max = AppUtils.converttoKm(max);
                        }

                    } else {
                        if (AppConstants.isDemoMode) {
                            min = AppUtils.converttomilesnew(min);
                            max = AppUtils.converttomilesnew(max);
                        } else {
                            min = AppUtils.converttomiles(min);
                            max = AppUtils.converttomiles(max);
                        }
                    }
                    // A converted range of 0 shows "--" rather than "0".
                    if (min == 0)
                        mMinMilesTextView.setText("--");
                    else
                        mMinMilesTextView.setText("" + min);

                    if (max == 0) {
                        mMaxMilesTextView.setText("--");
                    } else {
                        mMaxMilesTextView.setText("" + max);
                    }
                }
                if (distanceUnit != null && distanceUnit.equalsIgnoreCase("Kilometers")) {
                    mlastTripheader.setText("KILOMETER RANGE");
                }

                /** CRUISING RANGE  END * */

                /** PROGRESS VALUE CALCULATION START */

                if (ramainingAmount == 0 || rCapacity == 0) {
                    progress = 0;
                    Math.ceil(progress);
                    mPluginStatus.setText("--");
                } else {
                    float prg = (float) ramainingAmount / rCapacity;
                    progress = prg * 100;
                    int temrProgress = (int) Math.ceil(progress);
                    mPluginStatus.setText("" + temrProgress);
                }
                /** PROGRESS VALUE CALCULATION END */

                quickLayout.setVisibility(View.VISIBLE);
                // Both layouts are made visible on every call, so the single-source case below can
                // hide them and a later call can bring them back.
                trickleLayout.setVisibility(View.VISIBLE);

                // A missing charge-time entry shows "--:--" in its slot.
                if (batteryRecords.getTimeRequired() == null) {
                    hoursText = "--";
                    errorMessage = "--";
                    mTrickleValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                }
                if (batteryRecords.getTimeRequired200() == null) {
                    hoursText = "--";
                    errorMessage = "--";
                    mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                }
                if (batteryRecords.getTimeRequired200_6kW() == null) {
                    hoursText = "--";
                    errorMessage = "--";
                    mQuickValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                }

                if (batteryRecords.getTimeRequired() != null) {
                    TimeRequired timeRequired = batteryRecords.getTimeRequired();
                    // 0 h and 0 min is treated as no estimate, not as fully charged.
                    if (timeRequired.getHourRequiredToFull() == 0 && timeRequired.getMinutesRequiredToFull() == 0) {
                        hoursText = "--";
                        errorMessage = "--";
                        mTrickleValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                    } else {
                        // Hours and minutes get grey "h" and "m" markup. A zero part, or a full
                        // battery, shows "00". For example, 3 h 0 min renders as "3h:00m".
                        hoursText = progress != 100 && timeRequired.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired.getHourRequiredToFull()) + sethour : "00" + sethour;
                        errorMessage = progress != 100 && timeRequired.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                        mTrickleValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                    }
                }

                if (batteryRecords.getTimeRequired200() != null) {
                    TimeRequired200 timeRequired200 = batteryRecords.getTimeRequired200();
                    if (timeRequired200.getHourRequiredToFull() == 0 && timeRequired200.getMinutesRequiredToFull() == 0) {
                        hoursText = "--";
                        errorMessage = "--";
                        mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                    } else {
                        hoursText = progress != 100 && timeRequired200.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired200.getHourRequiredToFull()) + sethour : "00" + sethour;
                        errorMessage = progress != 100 && timeRequired200.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired200.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                        mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                    }
                }

                if (batteryRecords.getTimeRequired200_6kW() != null) {
                    TimeRequired200_6kW timeRequired200_6KW = batteryRecords.getTimeRequired200_6kW();
                    if (timeRequired200_6KW.getHourRequiredToFull() == 0 && timeRequired200_6KW.getMinutesRequiredToFull() == 0) {
                        hoursText = "--";
                        errorMessage = "--";
                        mQuickValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                    } else {
                        hoursText = progress != 100 && timeRequired200_6KW.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired200_6KW.getHourRequiredToFull()) + sethour : "00" + sethour;
                        errorMessage = progress != 100 && timeRequired200_6KW.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired200_6KW.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                        mQuickValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                    }
                }


                // True when only one of the three charge-time entries is present. The other two
                // are null or have 0 h and 0 min.
                if (batteryRecords.getTimeRequired() != null && (batteryRecords.getTimeRequired200() == null || (batteryRecords.getTimeRequired200().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200().getMinutesRequiredToFull() == 0)) && (batteryRecords.getTimeRequired200_6kW() == null || (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0)) || (batteryRecords.getTimeRequired() == null || (batteryRecords.getTimeRequired().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired().getMinutesRequiredToFull() == 0)) && (batteryRecords.getTimeRequired200() != null) && (batteryRecords.getTimeRequired200_6kW() == null || (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() == 0)) || ((batteryRecords.getTimeRequired() == null || (batteryRecords.getTimeRequired().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired().getMinutesRequiredToFull() == 0)) && (batteryRecords.getTimeRequired200() == null || (batteryRecords.getTimeRequired200().getHourRequiredToFull() == 0 && batteryRecords.getTimeRequired200().getMinutesRequiredToFull() == 0)) && batteryRecords.getTimeRequired200_6kW() != null)) {

                    // If that one entry has a positive time, the quick and trickle slots are
                    // hidden. Its time is then shown in the standard slot under its own title.
                    if ((batteryRecords.getTimeRequired() != null && (batteryRecords.getTimeRequired().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0)) || ((batteryRecords.getTimeRequired200() != null && (batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0)) || (batteryRecords.getTimeRequired200_6kW() != null && (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() > 0)))) {
                        quickLayout.setVisibility(View.INVISIBLE);
                        trickleLayout.setVisibility(View.INVISIBLE);
                    }

                    // Only one entry can pass these three checks, because of the condition above.
                    // The title and value of the standard slot therefore come from that entry
                    // alone.
                    if (batteryRecords.getTimeRequired() != null && (batteryRecords.getTimeRequired().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired().getMinutesRequiredToFull() > 0)) {
                        mStandardTitle.setText("TRICKLE");
                        TimeRequired timeRequired = batteryRecords.getTimeRequired();
                        hoursText = progress != 100 && timeRequired.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired.getHourRequiredToFull()) + sethour : "00" + sethour;
                        errorMessage = progress != 100 && timeRequired.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                        mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                    }

                    if (batteryRecords.getTimeRequired200() != null && (batteryRecords.getTimeRequired200().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired200().getMinutesRequiredToFull() > 0)) {
                        mStandardTitle.setText("3.6 kW");
                        TimeRequired200 timeRequired200 = batteryRecords.getTimeRequired200();
                        hoursText = progress != 100 && timeRequired200.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired200.getHourRequiredToFull()) + sethour : "00" + sethour;
                        errorMessage = progress != 100 && timeRequired200.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired200.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                        mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                    }

                    if (batteryRecords.getTimeRequired200_6kW() != null && (batteryRecords.getTimeRequired200_6kW().getHourRequiredToFull() > 0 || batteryRecords.getTimeRequired200_6kW().getMinutesRequiredToFull() > 0)) {
                        mStandardTitle.setText("6.6 kW");
                        TimeRequired200_6kW timeRequired200_6KW = batteryRecords.getTimeRequired200_6kW();
                        hoursText = progress != 100 && timeRequired200_6KW.getHourRequiredToFull() != 0 ? String.valueOf(timeRequired200_6KW.getHourRequiredToFull()) + sethour : "00" + sethour;
                        errorMessage = progress != 100 && timeRequired200_6KW.getMinutesRequiredToFull() != 0 ? String.valueOf(timeRequired200_6KW.getMinutesRequiredToFull()) + setmin : "00" + setmin;
                        mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                    }
                }

                // Compared against the unrounded float. A progress of 99.6 is labelled 100 above
                // but does not reach this override. Exactly 100 forces all three slots to
                // "00h:00m".
                if (progress == 100) {
                    hoursText = "00" + sethour;
                    errorMessage = "00" + setmin;
                    mStandardValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                    mQuickValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));
                    mTrickleValue.setText(Html.fromHtml(hoursText + ":" + errorMessage));

                }
                /** TIME REQUIRED STATUS END */
            } else {
                // batteryRecords is null here. Unlike the branch above, distanceUnit is not
                // null-checked, and the range and percentage views are left as they were.
                if (distanceUnit.equalsIgnoreCase("Kilometers")) {
                    mlastTripheader.setText("KILOMETER RANGE");
                }
                if (country.equalsIgnoreCase("United States")) {
                    if (modelName.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                        mInteriortemp.setText("-- - --°F");
                    } else if (modelName.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                        mInteriortemp.setText("-- - --°C");
                    }
                } else if (country.equalsIgnoreCase("Canada") || modelName.equalsIgnoreCase(Utils.CELCIUS_UNIT)) {
                    mInteriortemp.setText("-- - --°C");
                } else {
                    mInteriortemp.setText("-- - --°F");
                }
            }
            return progress;
        }
    }
