/*
 * Builds context-data maps and sends them to the Adobe Mobile Analytics library, either as screen
 * states through trackState or as user actions through trackAction. The Context constructor reads
 * the model year from secure preferences and maps the app language to a two-letter code, and most
 * state calls then stamp both onto their data. Each method makes a fresh HashMap, fills fixed keys
 * from its arguments plus constants such as the platform string, and sends it in one call.
 * Instances therefore keep no per-call state, and the methods can be called in any order.
 */
package com.ralrovex.android.nissan.Utilities;

import android.content.Context;

import com.adobe.mobile.Analytics;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Utils;

import java.util.HashMap;
import java.util.Map;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class AnalyticsData {
    /**
     * Starts as the raw language name; only the Context constructor rewrites it to a code.
     */
    public String language = new TorneVioApplication().getLanguage();
    private static final String TAG = "AnalyticsData";
    /**
     * Used only for the model-year read in the constructor.
     */
    private SecurePreferences preferences;
    private Context ctx;
    /**
     * Read once at construction, so a model year saved later is not seen by this instance.
     */
    private String modelYear;

    /**
     * Leaves preferences and modelYear null and language unmapped, so state calls made through
     * this instance send a null model year and the raw language name.
     */
    public AnalyticsData() {

    }

    public AnalyticsData(Context ctx) {
        this.ctx = ctx;

        preferences = SecurePreferences.getInstance(this.ctx);

        modelYear = preferences.getString(Utils.MODEL_YEAR);


        new StringBuilder().append("language ").append(language);
        // Map the app language to the code sent with tracked states
        if (language.equalsIgnoreCase("English")) {
            language = "en";
        } else if (language.equalsIgnoreCase("français") || language.equalsIgnoreCase("french")) {
            // Both the native spelling and the English name map to fr.
            language = "fr";
        } else {
            language = "en";

        }
    }


    /**
     * Action with page, CTA, event type and email type; the last argument names the action.
     */
    public void trackActionEmail(String modelName, String cta, String eventType, String emailType, String intentName) {

        // A new map on each call means no data carries over between tracked events.
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        data.put("email.type", emailType);
        // Hands the map to the library under the given action name; nothing is returned to the
        // caller.
        Analytics.trackAction(intentName, data);
    }


    /**
     * Adds the vehicle nickname and VIN to the action data next to the page and CTA keys.
     */
    public void actionTrackvehicles(String modelName, String cta, String eventType, String pageTracking, String vechileNamr, String vechileVin, String intentName) {

        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        data.put("page.tracking", pageTracking);
        data.put("vehicle.nickname", vechileNamr);
        data.put("vehicle_vin", vechileVin);

        Analytics.trackAction(intentName, data);
    }

    /**
     * The fourth argument is sent under event.status.
     */
    public void actionTrackeventstatus(String modelName, String cta, String eventType, String page, String intentName) {

        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        data.put("event.status", page);
        Analytics.trackAction(intentName, data);
    }


    /**
     * Unlike startTrackStateSubYear, this call takes micro.sitesection from an argument instead of
     * the constant none.
     */
    public void startTrackStateSubSitesection(String stateName, String channelMain, String channelSub, String micro) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", micro);
        data.put("channel.sub", channelMain);
        data.put("micro.sitesection", channelSub);
        // language and model.year come from the fields set by the Context constructor.
        data.put("language", language);
        data.put("platform", "mobile");
        data.put("model.year", modelYear);
        // trackState reports a screen view keyed by stateName, with this map as its context data.
        Analytics.trackState(stateName, data);
    }

    /**
     * Form state: channel keys come from the arguments, micro.sitesection is fixed to none, and
     * the micro argument goes out as content.type next to form.name.
     */
    public void startTrackForm(String channelMain, String channelSub, String micro, String form, String stateName) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", channelMain);
        data.put("channel.sub", channelSub);
        data.put("micro.sitesection", "none");
        data.put("language", language);
        data.put("platform", "mobile");
        data.put("model.year", modelYear);
        data.put("content.type", micro);
        data.put("form.name", form);
        Analytics.trackState(stateName, data);
    }

    /**
     * Same keys as startTrackForm but without language and model.year, so it does not depend on
     * the Context constructor having run.
     */
    public void startTrackFormRegister(String channelMain, String channelSub, String type, String form, String stateName) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", channelMain);
        data.put("channel.sub", channelSub);
        data.put("micro.sitesection", "none");
        data.put("platform", "mobile");
        data.put("content.type", type);
        data.put("form.name", form);
        Analytics.trackState(stateName, data);
    }

    /**
     * Channel state plus content.type; language and model year come from the instance fields.
     */
    public void startTrackContent(String channelMain, String channelSub, String type, String stateName) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", channelMain);
        data.put("channel.sub", channelSub);
        data.put("micro.sitesection", "none");
        data.put("language", language);
        data.put("platform", "mobile");
        data.put("model.year", modelYear);
        data.put("content.type", type);
        Analytics.trackState(stateName, data);
    }

    /**
     * Adds the intent argument as page.interaction on top of the content-type state keys.
     */
    public void startTrackOnboardingModel(String channelMain, String channelSub, String type, String intent, String stateName) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", channelMain);
        data.put("channel.sub", channelSub);
        data.put("micro.sitesection", "none");
        data.put("language", language);
        data.put("platform", "mobile");
        data.put("model.year", modelYear);
        data.put("content.type", type);
        data.put("page.interaction", intent);
        Analytics.trackState(stateName, data);
    }

    /**
     * Mind the argument order: the sub channel comes before the main channel, as in
     * startTrackStateSubYear("Home", "detail", "vehicle").
     */
    public void startTrackStateSubYear(String stateName, String channelSub, String channelMain) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", channelMain);
        data.put("channel.sub", channelSub);
        data.put("micro.sitesection", "none");
        data.put("language", language);
        data.put("platform", "mobile");
        data.put("model.year", modelYear);
        Analytics.trackState(stateName, data);
    }

    /**
     * Adds event.status to the channel state; main arrives as the last argument and sub as the
     * second.
     */
    public void startTrackStatesub(String stateName, String sub, String status, String main) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", main);
        data.put("channel.sub", sub);
        data.put("micro.sitesection", "none");
        data.put("language", language);
        data.put("platform", "mobile");
        data.put("model.year", modelYear);
        data.put("event.status", status);
        Analytics.trackState(stateName, data);
    }

    /**
     * One value fills both channel keys; for example ("Home", "dashboard", "ok") sends
     * channel.main and channel.sub as dashboard, with event.status ok.
     */
    public void startTrackStateEvent(String stateName, String channelMainSub, String status) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", channelMainSub);
        data.put("channel.sub", channelMainSub);
        data.put("micro.sitesection", "none");
        data.put("language", language);
        data.put("platform", "mobile");
        data.put("model.year", modelYear);
        data.put("event.status", status);
        Analytics.trackState(stateName, data);
    }

    /**
     * Works like startTrackStateEvent without a status: one channel value fills both main and sub.
     */
    public void startTrackStateYear(String stateName, String channelMainSub) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", channelMainSub);
        data.put("channel.sub", channelMainSub);
        data.put("micro.sitesection", "none");
        data.put("language", language);
        data.put("platform", "mobile");
        data.put("model.year", modelYear);
        Analytics.trackState(stateName, data);
    }

    /**
     * Smallest state payload: channel, the none section and platform only, with no language or
     * model year, so it also works on an instance built with the no-argument constructor.
     */
    public void startTrackState(String stageName, String channel_main_sub) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", channel_main_sub);
        data.put("channel.sub", channel_main_sub);
        data.put("micro.sitesection", "none");
        data.put("platform", "mobile");
        Analytics.trackState(stageName, data);
    }

    /**
     * Action keys plus page.tracking and page.interaction; the last argument names the action.
     */
    public void actionTrackFeedbackPopup(String modelName, String cta, String eventType, String pageTracking, String intentTyoe, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        data.put("page.tracking", pageTracking);
        data.put("page.interaction", intentTyoe);
        Analytics.trackAction(intentName, data);
    }


    /**
     * Arguments map by position: main to pageName, sub to cta.id, value to event.type,
     * account_type to page.tracking and event_type to page.interaction.
     */
    public void actionTrackInteraction(String main, String sub, String value, String account_type, String event_type, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", main);
        data.put("cta.id", sub);
        data.put("event.type", value);
        data.put("page.tracking", account_type);
        data.put("page.interaction", event_type);
        Analytics.trackAction(intentName, data);
    }

    /**
     * Same positional mapping as actionTrackInteraction, without page.interaction.
     */
    public void actionTrack(String main, String sub, String value, String account_type, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", main);
        data.put("cta.id", sub);
        data.put("event.type", value);
        data.put("page.tracking", account_type);
        Analytics.trackAction(intentName, data);
    }

    /**
     * Sends browserMethod as navigation.method and the sub argument as event.type.
     */
    public void trackActionInteractionWear(String main, String browserMethod, String sub, String type, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", main);
        data.put("navigation.method", browserMethod);
        data.put("event.type", sub);
        data.put("page.interaction", type);
        Analytics.trackAction(intentName, data);
        new StringBuilder().append("trackActionInteractionWear actionName:").append(intentName).append(" data:").append(data);
    }

    /**
     * Positional mapping: main to pageName, cta to cta.id, sub to event.type and type to
     * page.tracking.
     */
    public void trackActionPageTrackingWear(String main, String cta, String sub, String type, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", main);
        data.put("cta.id", cta);
        data.put("event.type", sub);
        data.put("page.tracking", type);
        Analytics.trackAction(intentName, data);
        new StringBuilder().append("trackActionPageTrackingWear actionName:").append(intentName).append(" data:").append(data);
    }

    /**
     * settingType goes to page.tracking and userSelection to setting.type.
     */
    public void actionTrackInteractionSetting(String main, String cta, String sub, String settingType, String userSelection, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", main);
        data.put("cta.id", cta);
        data.put("event.type", sub);
        data.put("page.tracking", settingType);
        data.put("setting.type", userSelection);
        Analytics.trackAction(intentName, data);
    }

    /**
     * Like actionTrack with the VIN added under vehicle_vin; here the action name comes before the
     * VIN in the argument list.
     */
    public void actionTrackAddVehicle(String modelName, String cta, String eventType, String pageTracking, String intentName, String vVin) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        data.put("page.tracking", pageTracking);
        data.put("vehicle_vin", vVin);

        Analytics.trackAction(intentName, data);
    }

    /**
     * The language parameter shadows the field, so the caller's value is sent as given, and the
     * main argument fills platform instead of the constant mobile; only model.year comes from the
     * instance.
     */
    public void trackStateEmailBack(String messageSent, String errorCasual, String messageTitle, String language, String main, String intent) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", messageSent);
        data.put("channel.sub", errorCasual);
        data.put("micro.sitesection", messageTitle);
        data.put("language", language);
        data.put("platform", main);
        data.put("model.year", modelYear);
        Analytics.trackState(intent, data);
        new StringBuilder().append("trackStateFeedbackBack actionName:").append(intent).append(" data:").append(data);
    }

    /**
     * Builds the same map as trackStateEmailBack and sends it under the given state name.
     */
    public void trackStateFeedbackBack(String messageSent, String errorCasual, String messageTitle, String language, String main, String intent) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", messageSent);
        data.put("channel.sub", errorCasual);
        data.put("micro.sitesection", messageTitle);
        data.put("language", language);
        data.put("platform", main);
        data.put("model.year", modelYear);
        Analytics.trackState(intent, data);
        new StringBuilder().append("trackStateFeedbackBack actionName:").append(intent).append(" data:").append(data);
    }

    /**
     * Takes model.year from the value argument rather than the stored field, so it needs no
     * preferences lookup.
     */
    public void trackStateNotificationWear(String messageSent, String errorCasual, String messageTitle, String language, String main, String value, String intent) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", messageSent);
        data.put("channel.sub", errorCasual);
        data.put("micro.sitesection", messageTitle);
        data.put("language", language);
        data.put("platform", main);
        data.put("model.year", value);
        Analytics.trackState(intent, data);
        new StringBuilder().append("trackStateNotificationWear actionName:").append(intent).append(" data:").append(data);
    }

    /**
     * Adds notification.type to the page, CTA and event type keys.
     */
    public void trackActionNotificationWear(String modelName, String cta, String eventType, String notificationType, String intent) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("ctaid", cta);
        data.put("event.type", eventType);
        data.put("notification.type", notificationType);
        Analytics.trackAction(intent, data);
        new StringBuilder().append("trackActionNotificationWear actionName:").append(intent).append(" data:").append(data);
    }

    public void trackActionWear(String modelName, String cta, String eventType, String intent) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("ctaid", cta);
        data.put("event.type", eventType);
        Analytics.trackAction(intent, data);
        new StringBuilder().append("trackActionWear actionName:").append(intent).append(" data:").append(data);
    }

    /**
     * Every value, language, platform and model year included, comes from the arguments, with the
     * status added under event.status.
     */
    public void trackStateWithStatusNotificationWear(String messageSent, String errorCasual, String messageTitle, String language, String main, String value, String status, String intent) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", messageSent);
        data.put("channel.sub", errorCasual);
        data.put("micro.sitesection", messageTitle);
        data.put("language", language);
        data.put("platform", main);
        data.put("model.year", value);
        data.put("event.status", status);
        Analytics.trackState(intent, data);
        new StringBuilder().append("trackStateWithStatusNotificationWear actionName:").append(intent).append(" data:").append(data);
    }

    /**
     * Status action: the fourth argument goes under event.status.
     */
    public void trackActionStatusWear(String modelName, String cta, String eventType, String status, String intent) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        data.put("event.status", status);
        Analytics.trackAction(intent, data);
        new StringBuilder().append("trackActionStatusWear actionName:").append(intent).append(" data:").append(data);
    }

    /**
     * Same argument-driven map as trackStateNotificationWear, plus content.type.
     */
    public void trackStateContentTypeNotificationWear(String messageSent, String errorCasual, String messageTitle, String language, String main, String value, String type, String intent) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel.main", messageSent);
        data.put("channel.sub", errorCasual);
        data.put("micro.sitesection", messageTitle);
        data.put("language", language);
        data.put("platform", main);
        data.put("model.year", value);
        data.put("content.type", type);
        Analytics.trackState(intent, data);
        new StringBuilder().append("trackStateContentTypeNotificationWear actionName:").append(intent).append(" data:").append(data);
    }

    /**
     * The last argument is the action name; page goes to user.selection and the feedback text to
     * page.tracking.
     */
    public void trackActionFeedbackSubmit(String main, String type, String appRating, String optionalFeedbackText, String page, String submit) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", main);
        data.put("cta.id", type);
        data.put("event.type", appRating);
        data.put("page.tracking", optionalFeedbackText);
        data.put("user.selection", page);
        Analytics.trackAction(submit, data);
    }

    /**
     * Adds call.type to the basic page, CTA and event type action.
     */
    public void actionTrackCallType(String modelName, String cta, String eventType, String callType, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        data.put("call.type", callType);
        Analytics.trackAction(intentName, data);
    }

    // The purchase info is always reported as a new vehicle; the fourth argument is not sent
    public void actionTrackCreateAccount(String modelName, String cta, String eventType, String pageTracking, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        data.put("vehicle_purchase_info", "new");
        Analytics.trackAction(intentName, data);
    }

    /**
     * navigation.method is sent next to the page tracking value.
     */
    public void actionTrackNavigation(String modelName, String navigationMethod, String cta, String eventType, String pageTracking, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("navigation.method", navigationMethod);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        data.put("page.tracking", pageTracking);
        Analytics.trackAction(intentName, data);
    }

    /**
     * Mind the argument order: the event type comes before the CTA.
     */
    public void actionTrackPageInteractionSmall(String modelName, String eventType, String cta, String interaction, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("event.type", eventType);
        data.put("cta.id", cta);
        data.put("page.interaction", interaction);
        Analytics.trackAction(intentName, data);
    }

    /**
     * Unlike actionTrackInteractionSetting, the setting argument goes straight to setting.type and
     * no page.tracking is sent.
     */
    public void actionTrackSetting(String modelName, String cta, String eventType, String settingType, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        data.put("setting.type", settingType);
        Analytics.trackAction(intentName, data);
    }

    /**
     * Adds alert.type to the page, CTA and event type keys.
     */
    public void actionTrackalert(String modelName, String cta, String eventType, String alertType, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("ctaid", cta);
        data.put("event.type", eventType);
        data.put("alert.type", alertType);
        Analytics.trackAction(intentName, data);
    }

    /**
     * Alert action with page.tracking added; the pageTracking argument follows the alert type.
     */
    public void actionTrackalertPageTracking(String modelName, String cta, String eventType, String alertType, String pageTracking, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        data.put("alert.type", alertType);
        data.put("page.tracking", pageTracking);
        Analytics.trackAction(intentName, data);
    }

    /**
     * Smallest action payload: page, CTA and event type only.
     */
    public void actionTrackeventsmall(String modelName, String cta, String eventType, String intentName) {
        Map<String, Object> data = new HashMap<>();
        data.put("pageName", modelName);
        data.put("cta.id", cta);
        data.put("event.type", eventType);
        Analytics.trackAction(intentName, data);
    }
}
