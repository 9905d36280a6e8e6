/*
 * Registers the handlers for speed, curfew and boundary-zone alerts, the valet alert, notification
 * preferences and two Places paths. Each vehicle route goes through withVehicle, and an alert
 * change is passed to Store.request and delivered. Speed, curfew and zone alerts share create,
 * update and delete, and each Kind picks the vehicle list, names and wording. Channel preferences
 * live in the vehicle's alertPreferences map and are filled with defaults on first read. Place
 * searches are answered only from the Store's places.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;
import stubserver.Store.RemoteRequest;
import stubserver.Store.Vehicle;

import static stubserver.StubServer.child;
import static stubserver.StubServer.error;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;
import static stubserver.VehicleRoutes.delivered;
import static stubserver.VehicleRoutes.withVehicle;

/**
 * Part of the REST server stand-in (see StubServer): the alerts a car watches for (speed,
 * curfew, boundary zones, valet), the channels each alert notifies on, and the owner's
 * notification preferences. Each change is sent to the car as a remote request whose status the
 * app polls. Also the two Places web API paths (query autocomplete, place details) the boundary
 * alert's map and the Places SDK stand-in call to find a zone's centre by address, answered from
 * the Store's named places.
 */
final class AlertRoutes {

    private static final String[] NOTIFICATION_GROUPS = {"cabinTemp", "cabinTempSetting", "chargeComplete",
            "chargeStatus", "heaterStatus", "hvacOn", "plugInReminder", "vehicleCharge"};

    private AlertRoutes() {
    }

    /** Which list, names and wording one kind of alert uses. */
    private static final class Kind {
        final String operation;
        final String stateSuffix;
        final String serviceType;
        final String listName;

        Kind(String operation, String stateSuffix, String serviceType, String listName) {
            this.operation = operation;
            this.stateSuffix = stateSuffix;
            this.serviceType = serviceType;
            this.listName = listName;
        }

        List<JsonObject> list(Vehicle v) {
            switch (operation) {
                case "speed":
                    return v.speedAlerts;
                case "curfew":
                    return v.curfewAlerts;
                default:
                    return v.driveZones;
            }
        }
    }

    private static final Kind SPEED = new Kind("speed", "Speed", "SPEED_ALERT", "speedAlertsList");
    private static final Kind CURFEW = new Kind("curfew", "Curfew", "CURFEW_ALERT", "curfewAlertsResponseList");
    private static final Kind ZONE = new Kind("geofence", "Geofence", "GEOFENCE", "drivezones");

    static void register() {
        String speed = "/speed/vehicles/{}/accounts/{}/";
        route("GET", speed + "speedAlertsInfo", true, (s, c) -> withVehicle(s, c, v -> ok(alerts(v, SPEED, false))));
        route("GET", speed + "speedAlerts", true, (s, c) -> withVehicle(s, c, v -> ok(alerts(v, SPEED, false))));
        route("POST", speed + "activateSpeedAlert", true, (s, c) -> withVehicle(s, c, v -> create(s, c, v, SPEED)));
        route("PUT", speed + "speedAlertUpdate/{}", true, (s, c) -> withVehicle(s, c, v -> update(s, c, v, SPEED, null)));
        route("DELETE", speed + "speedAlertsDelete/{}", true, (s, c) -> withVehicle(s, c, v -> delete(s, c, v, SPEED)));

        String curfew = "/curfew/vehicles/{}/accounts/{}/";
        route("GET", curfew + "curfewAlertsInfo", true, (s, c) -> withVehicle(s, c, v -> ok(alerts(v, CURFEW, false))));
        route("GET", curfew + "curfewAlerts", true, (s, c) -> withVehicle(s, c, v ->
                ok(alerts(v, CURFEW, "ACTIVE".equalsIgnoreCase(c.queryParam("subsets"))))));
        route("POST", curfew + "createCurfewAlert", true, (s, c) -> withVehicle(s, c, v -> create(s, c, v, CURFEW)));
        route("PUT", curfew + "updateCurfewAlert/{}", true, (s, c) -> withVehicle(s, c, v -> update(s, c, v, CURFEW, null)));
        route("DELETE", curfew + "deleteCurfewAlert/{}", true, (s, c) -> withVehicle(s, c, v -> delete(s, c, v, CURFEW)));

        String zone = "/drivezone/vehicles/{}/accounts/{}/";
        route("GET", zone + "getDriveZoneInfo", true, (s, c) -> withVehicle(s, c, v -> ok(alerts(v, ZONE, false))));
        route("GET", zone + "getDriveZone", true, (s, c) -> withVehicle(s, c, v -> ok(alerts(v, ZONE, false))));
        route("POST", zone + "geofences", true, (s, c) -> withVehicle(s, c, v -> create(s, c, v, ZONE)));
        route("POST", zone + "geofences/update/{}", true, (s, c) -> withVehicle(s, c, v -> {
            String flag = str(child(c.body, "drivezoneRequest"), "activateflag");
            return update(s, c, v, ZONE, !"false".equalsIgnoreCase(flag));
        }));
        route("PUT", zone + "geofences/updateGeofence/{}", true, (s, c) -> withVehicle(s, c, v -> update(s, c, v, ZONE, null)));
        route("DELETE", zone + "geofences/fences/deActivate/{}", true, (s, c) -> withVehicle(s, c, v -> delete(s, c, v, ZONE)));

        String valet = "/valet/vehicles/{}/accounts/{}/";
        route("GET", valet + "getValetAlertInfo", true, (s, c) -> withVehicle(s, c, v -> ok(valet(v))));
        route("GET", valet + "getValetAlertStatus", true, (s, c) -> withVehicle(s, c, v -> ok(valet(v))));
        route("POST", valet + "activateValetAlert", true, (s, c) -> withVehicle(s, c, v -> activateValet(s, c, v)));
        route("POST", valet + "activateValetAlertwithNotification", true, (s, c) -> withVehicle(s, c, v -> activateValet(s, c, v)));
        route("DELETE", valet + "serviceReqId/{}/deactivateValetAlert", true, (s, c) -> withVehicle(s, c, v -> {
            if (v.valet == null || !v.valet.get("onDeviceStatus").getAsBoolean()) {
                return error(400, 400, "No valet alert is active.");
            }
            v.valet.addProperty("onDeviceStatus", false);
            v.valet.addProperty("status", "INACTIVE");
            v.valet.addProperty("statusChangeDateTime", VehicleRoutes.now() + "Z");
            String id = v.valet.get("serviceRequestId").getAsString();
            return delivered(s.request(v, "InactiveValet", "INACTIVEValet", "VALET_ALERT", "Deactivate", id, true));
        }));

        route("GET", "/notification/vehicles/{}/notificationPreferences", true, (s, c) -> withVehicle(s, c, v ->
                ok(obj("owner", obj("notificationPreferences", null, "notificationPrefences", notificationPreferences(v))))));
        route("POST", "/notification/vehicles/{}/updateNotificationPreferences", true, (s, c) -> withVehicle(s, c, v -> {
            JsonObject update = child(c.body, "notificationpreference");
            if (update == null) {
                return error(400, 400, "The request has no notificationpreference.");
            }
            JsonObject stored = notificationPreferences(v);
            for (Map.Entry<String, JsonElement> e : update.entrySet()) {
                if (stored.has(e.getKey()) && !e.getKey().equals("uvi")) {
                    stored.add(e.getKey(), e.getValue());
                }
            }
            return ok(obj("status", "Success", "messageDeliveryStatus", "Success", "notificationPrefences", stored));
        }));
        route("GET", "/notification/vehicles/{}/account/{}/remoteNotificationPreferences", true, (s, c) -> withVehicle(s, c, v -> {
            JsonArray list = new JsonArray();
            for (String name : new String[]{"SPEED_ALERT", "CURFEW_ALERT", "GEOFENCE"}) {
                list.add(preferences(v, name));
            }
            return ok(obj("preferences", list));
        }));
        route("PUT", "/notification/vehicles/{}/account/{}/updateRemoteNotificationPreferences", true, (s, c) -> withVehicle(s, c, v -> {
            JsonArray list = c.body.has("preferences") && c.body.get("preferences").isJsonArray()
                    ? c.body.getAsJsonArray("preferences") : new JsonArray();
            if (list.size() == 0) {
                return error(400, 400, "The request has no preferences.");
            }
            storePreferences(v, list);
            return ok(obj("status", "Success"));
        }));

        route("GET", "/maps/api/place/queryautocomplete/json", false, AlertRoutes::placePredictions);
        route("GET", "/maps/api/place/details/json", false, AlertRoutes::placeDetails);
    }

    // ---------------------------------------------------------------- alerts

    private static JsonObject alerts(Vehicle v, Kind kind, boolean activeOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject alert : kind.list(v)) {
            if (!activeOnly || alert.get("onDeviceStatus").getAsString().equals("true")) {
                list.add(alert);
            }
        }
        return obj("preferences", preferences(v, kind.serviceType), kind.listName, list);
    }

    /**
     * The alert in the request body, taken out of its "...Request" wrapper when it has one, without
     * the PIN fields.
     */
    private static JsonObject alertFromBody(JsonObject body) {
        JsonObject alert = body.deepCopy();
        for (String wrapper : new String[]{"speedRequest", "curfewRequest", "drivezoneRequest", "geofenceRequest"}) {
            JsonObject inner = child(alert, wrapper);
            if (inner != null) {
                alert.remove(wrapper);
                for (Map.Entry<String, JsonElement> e : inner.entrySet()) {
                    alert.add(e.getKey(), e.getValue());
                }
            }
        }
        alert.remove("pin");
        alert.remove("authorizationKey");
        alert.remove("activateflag");
        return alert;
    }

    private static Reply create(Store s, Call c, Vehicle v, Kind kind) {
        JsonObject alert = alertFromBody(c.body);
        if (kind == SPEED && child(alert, "speedThreshold") == null) {
            return error(400, 400, "speedThreshold is required.");
        }
        if (kind == ZONE && child(alert, "circle") == null && child(alert, "rectangle") == null
                && !alert.has("polygon")) {
            return error(400, 400, "A circle, rectangle or polygon is required.");
        }
        if (!alert.has("schedules") || !alert.get("schedules").isJsonArray() || alert.getAsJsonArray("schedules").size() == 0) {
            String name = kind == SPEED ? "Speed Limit " + str(child(alert, "speedThreshold"), "value") + " "
                    + str(child(alert, "speedThreshold"), "type") : str(alert, "name");
            alert.add("schedules", Store.schedules(name == null ? kind.stateSuffix + " alert" : name, true, null));
        }
        if (kind.list(v).size() >= 10) {
            return error(400, 400, "At most 10 alerts can be set.");
        }
        if (!storeTimes(alert)) {
            return error(400, 400, "A schedule's startDateTime or endDateTime is not a date and time.");
        }
        alert.addProperty("serviceType", kind.serviceType);
        alert.addProperty("status", "SUCCESS");
        if (kind == ZONE && !alert.has("type")) {
            alert.addProperty("type", "INCLUSIVE");
        }
        boolean enabled = firstSchedule(alert).has("enable") ? firstSchedule(alert).get("enable").getAsBoolean() : true;
        JsonObject stored = s.addAlert(kind.list(v), alert, enabled);
        if (kind == ZONE) {
            stored.addProperty("onDeviceStatus", String.valueOf(enabled));
        }
        String id = stored.get("serviceRequestId").getAsString();
        return delivered(named(s.request(v, kind.operation, (enabled ? "ACTIVE" : "INACTIVE") + kind.stateSuffix,
                kind.serviceType, "Create", id, true), stored));
    }

    /**
     * Changes the alert: fields in the body replace the stored ones; "enabled" (when not null)
     * or else the first schedule's "enable" decides whether the car watches for it.
     */
    private static Reply update(Store s, Call c, Vehicle v, Kind kind, Boolean enabled) {
        JsonObject alert = find(kind.list(v), c.param(2));
        if (alert == null) {
            return error(404, 404, "No such alert.");
        }
        JsonObject changes = alertFromBody(c.body);
        if (!storeTimes(changes)) {
            return error(400, 400, "A schedule's startDateTime or endDateTime is not a date and time.");
        }
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (!e.getKey().equals("serviceRequestId") && !e.getKey().equals("id")) {
                alert.add(e.getKey(), e.getValue());
            }
        }
        boolean on;
        if (enabled != null) {
            on = enabled;
            firstSchedule(alert).addProperty("enable", on);
        } else {
            JsonObject schedule = firstSchedule(alert);
            on = !schedule.has("enable") || schedule.get("enable").getAsBoolean();
        }
        if (kind == ZONE) {
            alert.addProperty("onDeviceStatus", String.valueOf(on));
        } else {
            alert.addProperty("onDeviceStatus", on);
        }
        alert.addProperty("statusChangeDateTime", VehicleRoutes.now() + "Z");
        String id = alert.get("serviceRequestId").getAsString();
        return delivered(named(s.request(v, kind.operation, (on ? "ACTIVE" : "INACTIVE") + kind.stateSuffix,
                kind.serviceType, "Update", id, true), alert));
    }

    private static Reply delete(Store s, Call c, Vehicle v, Kind kind) {
        JsonObject alert = find(kind.list(v), c.param(2));
        if (alert == null) {
            return error(404, 404, "No such alert.");
        }
        kind.list(v).remove(alert);
        String id = alert.get("serviceRequestId").getAsString();
        return delivered(named(s.request(v, kind.operation, "INACTIVE" + kind.stateSuffix, kind.serviceType, "Delete", id, true), alert));
    }

    /** The request, carrying the name of the alert it changes. */
    private static RemoteRequest named(RemoteRequest r, JsonObject alert) {
        r.name = str(firstSchedule(alert), "name");
        return r;
    }

    /**
     * Rewrites the schedules' start and end times the way the service answers them (UTC, see
     * Store.SCHEDULE_TIME); a time without an offset is read as UTC. False when one is not a time.
     */
    private static boolean storeTimes(JsonObject alert) {
        if (!alert.has("schedules") || !alert.get("schedules").isJsonArray()) {
            return true;
        }
        for (JsonElement e : alert.getAsJsonArray("schedules")) {
            for (String field : new String[]{"startDateTime", "endDateTime"}) {
                String value = e.isJsonObject() ? str(e.getAsJsonObject(), field) : null;
                if (value == null) {
                    continue;
                }
                try {
                    e.getAsJsonObject().addProperty(field, Store.SCHEDULE_TIME.format(OffsetDateTime.parse(value)));
                } catch (DateTimeParseException notOffset) {
                    try {
                        e.getAsJsonObject().addProperty(field,
                                Store.SCHEDULE_TIME.format(LocalDateTime.parse(value).toInstant(ZoneOffset.UTC)));
                    } catch (DateTimeParseException notTime) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject alert : list) {
            if (id.equals(str(alert, "serviceRequestId"))) {
                return alert;
            }
        }
        return null;
    }

    private static JsonObject firstSchedule(JsonObject alert) {
        JsonArray schedules = alert.getAsJsonArray("schedules");
        if (schedules.size() == 0) {
            schedules.add(new JsonObject());
        }
        return schedules.get(0).getAsJsonObject();
    }

    // ---------------------------------------------------------------- valet

    private static JsonObject valet(Vehicle v) {
        JsonObject body = v.valet != null ? v.valet.deepCopy()
                : obj("status", "INACTIVE", "onDeviceStatus", false, "serviceRequestId", null,
                "activationDateTime", null, "statusChangeDateTime", null, "message", null,
                "radius", obj("value", 0.25, "unit", "MILE", "distanceUnit", "MILE"));
        body.addProperty("serviceType", "VALET_ALERT");
        body.add("preferences", preferences(v, "GEOFENCE"));
        return body;
    }

    private static Reply activateValet(Store s, Call c, Vehicle v) {
        JsonObject request = child(c.body, "valetRequest");
        JsonObject radius = child(request, "radius");
        if (radius == null || str(radius, "value") == null) {
            return error(400, 400, "A valet radius is required.");
        }
        if (c.body.has("preferences") && c.body.get("preferences").isJsonArray()) {
            storePreferences(v, c.body.getAsJsonArray("preferences"));
        }
        String id = s.newId();
        String now = VehicleRoutes.now() + "Z";
        v.valet = obj("status", "SUCCESS", "onDeviceStatus", true, "serviceRequestId", id,
                "activationDateTime", now, "statusChangeDateTime", now, "message", null,
                "radius", obj("value", Double.parseDouble(str(radius, "value")), "unit", str(radius, "unit"),
                        "distanceUnit", str(radius, "unit")));
        return delivered(s.request(v, "ActiveValet", "ACTIVEValet", "VALET_ALERT", "Activate", id, true));
    }

    // ---------------------------------------------------------------- places (boundary centre search)

    /**
     * The Places query autocomplete web API: the stored places with a word that each typed word
     * starts, nearest the "location" bias first when one is given.
     */
    private static Reply placePredictions(Store s, Call c) {
        String input = decodedParam(c, "input");
        if (decodedParam(c, "key") == null) {
            return ok(obj("predictions", new JsonArray(), "status", "REQUEST_DENIED",
                    "error_message", "You must use an API key to authenticate each request."));
        }
        if (input == null || input.trim().isEmpty()) {
            return ok(obj("predictions", new JsonArray(), "status", "INVALID_REQUEST"));
        }
        List<Store.Place> found = new ArrayList<>();
        for (Store.Place place : s.places) {
            // The real query autocomplete searches the whole Places database and can match
            // loosely, but this one finds only stored places where every typed word begins some
            // word of "name, address". For example, "main st" matches "Main Street, Springfield"
            // because "main" starts "main" and "st" starts "street".
            if (matches(place.name + ", " + place.address, input)) {
                found.add(place);
            }
        }
        String location = decodedParam(c, "location");
        if (location != null && location.contains(",")) {
            double lat = Double.parseDouble(location.split(",")[0]);
            double lng = Double.parseDouble(location.split(",")[1]);
            // In the real API, "location" only biases the results and works with "radius". Here it
            // orders the matches strictly by straight-line distance in degrees and ignores any
            // radius.
            found.sort(Comparator.comparingDouble(p -> Math.hypot(p.lat - lat, p.lng - lng)));
        }
        JsonArray predictions = new JsonArray();
        for (Store.Place place : found) {
            // Real predictions also carry structured_formatting, terms and matched_substrings, but
            // these carry only description, place_id and reference.
            predictions.add(obj("description", place.name + ", " + place.address, "place_id", place.id,
                    "reference", place.id));
        }
        return ok(obj("predictions", predictions, "status", found.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    private static boolean matches(String text, String input) {
        List<String> words = Arrays.asList(text.toLowerCase(Locale.US).split("[\\s,]+"));
        for (String term : input.toLowerCase(Locale.US).trim().split("[\\s,]+")) {
            if (words.stream().noneMatch(w -> w.startsWith(term))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The Place Details web API: the requested fields (place_id, name, formatted_address,
     * geometry/location) of the place with this id.
     */
    private static Reply placeDetails(Store s, Call c) {
        if (decodedParam(c, "key") == null) {
            return ok(obj("status", "REQUEST_DENIED", "error_message", "You must use an API key to authenticate each request."));
        }
        String id = decodedParam(c, "place_id");
        Store.Place place = null;
        for (Store.Place p : s.places) {
            if (p.id.equals(id)) {
                place = p;
            }
        }
        if (place == null) {
            return ok(obj("status", "NOT_FOUND"));
        }
        String fields = decodedParam(c, "fields");
        // Without a "fields" parameter, the real Place Details returns every field it has for the
        // place, but this one returns only these four. Names it does not know are ignored rather
        // than rejected.
        List<String> wanted = Arrays.asList((fields == null ? "place_id,name,formatted_address,geometry" : fields).split(","));
        JsonObject result = new JsonObject();
        if (wanted.contains("place_id")) {
            result.addProperty("place_id", place.id);
        }
        if (wanted.contains("name")) {
            result.addProperty("name", place.name);
        }
        if (wanted.contains("formatted_address")) {
            result.addProperty("formatted_address", place.address);
        }
        if (wanted.contains("geometry") || wanted.contains("geometry/location")) {
            // The real "geometry" field also holds a viewport, but here it holds only the
            // location.
            result.add("geometry", obj("location", obj("lat", place.lat, "lng", place.lng)));
        }
        return ok(obj("result", result, "status", "OK"));
    }

    private static String decodedParam(Call c, String name) {
        String raw = c.queryParam(name);
        return raw == null ? null : URLDecoder.decode(raw, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- preferences

    private static JsonObject preferences(Vehicle v, String serviceName) {
        return v.alertPreferences.computeIfAbsent(serviceName, name -> {
            JsonArray types = new JsonArray();
            types.add(obj("type", "EmailContact", "category", "HTML", "optIn", true));
            types.add(obj("type", "TelephoneNumber", "category", "SMS", "optIn", false));
            types.add(obj("type", "PushNotificationAddress", "category", "DEFAULT", "optIn", true));
            return obj("serviceName", name, "notificationTypes", types);
        });
    }

    private static void storePreferences(Vehicle v, JsonArray list) {
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            String name = str(p, "serviceName");
            if (name != null && p.has("notificationTypes")) {
                v.alertPreferences.put(name, obj("serviceName", name, "notificationTypes", p.get("notificationTypes").deepCopy()));
            }
        }
    }

    private static JsonObject notificationPreferences(Vehicle v) {
        if (v.notificationPreferences == null) {
            JsonObject prefs = obj("uvi", v.vin);
            for (String group : NOTIFICATION_GROUPS) {
                prefs.addProperty(group + "Apple", true);
                prefs.addProperty(group + "Email", true);
                prefs.addProperty(group + "Sms", false);
            }
            v.notificationPreferences = prefs;
        }
        return v.notificationPreferences;
    }
}
