package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;
import stubserver.Store.Account;
import stubserver.Store.RemoteRequest;
import stubserver.Store.Vehicle;

import static stubserver.Store.UTC_SECONDS;
import static stubserver.StubServer.child;
import static stubserver.StubServer.error;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

/**
 * Part of the REST server stand-in (see StubServer): the cars themselves. Battery and charging,
 * climate (now and scheduled), doors, horn and lights, the car finder, remote request status and
 * the remote history; plus the account/vehicle JSON the sign-in and vehicle calls answer.
 */
final class VehicleRoutes {

    private VehicleRoutes() {
    }

    static void register() {
        route("GET", "/battery/vehicles/{}/getChargingStatusRequest", true, (s, c) -> withVehicle(s, c, v -> {
            s.advance(v);
            return ok(obj("uvi", v.vin, "batteryRecords", batteryRecords(v),
                    "interiorTempRecords", temperatureRecords(v), "temperatureRecords", temperatureRecords(v),
                    "noBatteryRecords", null, "noTemperatureRecords", null));
        }));
        route("POST", "/battery/vehicles/{}/remoteChargingRequest", true, (s, c) -> withVehicle(s, c, v -> {
            s.advance(v);
            boolean canCharge = v.pluggedIn && v.remaining < v.capacity;
            if (canCharge) {
                v.charging = true;
            }
            return delivered(s.request(v, "charging", "CHARGEON", "REMOTE_CHARGE", "Start", null, canCharge));
        }));
        route("POST", "/battery/vehicles/{}/cancelRemoteChargingRequest", true, (s, c) -> withVehicle(s, c, v -> {
            s.advance(v);
            v.charging = false;
            return delivered(s.request(v, "charging", "CHARGEOFF", "REMOTE_CHARGE", "Stop", null, true));
        }));

        route("POST", "/hvac/vehicles/{}/activateHVAC", true, (s, c) -> withVehicle(s, c, v -> {
            s.advance(v);
            JsonObject settings = child(c.body, "remoteHVAC") != null ? child(c.body, "remoteHVAC") : c.body;
            if (str(settings, "preACtemp") != null) {
                v.hvacTemp = str(settings, "preACtemp");
                v.hvacUnit = str(settings, "preACunit") == null ? v.hvacUnit : str(settings, "preACunit");
            }
            v.hvacOn = true;
            return delivered(s.request(v, "hvac", "ON", "REMOTE_HVAC", "HVACOn", null, true));
        }));
        route("POST", "/hvac/vehicles/{}/deactivateHVAC", true, (s, c) -> withVehicle(s, c, v -> {
            s.advance(v);
            v.hvacOn = false;
            return delivered(s.request(v, "hvac", "OFF", "REMOTE_HVAC", "HVACOff", null, true));
        }));
        route("POST", "/hvacSchedule/vehicles/{}/createHVACSchedule", true, (s, c) -> withVehicle(s, c, v -> schedule(s, c, v)));
        route("POST", "/hvacSchedule/vehicles/{}/updateHVACSchedule", true, (s, c) -> withVehicle(s, c, v -> schedule(s, c, v)));
        route("POST", "/hvacSchedule/vehicles/{}/cancelHVACSchedule", true, (s, c) -> withVehicle(s, c, v -> {
            boolean had = v.hvacSchedule != null;
            v.hvacSchedule = null;
            return delivered(s.request(v, "hvacSchedule", "CANCEL", "HVAC_SCHEDULE", "Cancel", null, had));
        }));
        route("GET", "/hvacSchedule/vehicles/{}/getHvacSchedule", true, (s, c) -> withVehicle(s, c, v -> {
            String time = v.hvacSchedule == null ? null : str(v.hvacSchedule, "executionTime");
            JsonObject body = obj("executeTime", time, "lastScheduledTime", time,
                    "ExecuteTime", time, "LastScheduledTime", time);
            if (v.hvacSchedule != null) {
                body.addProperty("preACunit", str(v.hvacSchedule, "preACunit"));
                body.addProperty("preACtemp", str(v.hvacSchedule, "preACtemp"));
            }
            return ok(body);
        }));

        route("POST", "/remote/vehicles/{}/accounts/{}/rdl/createRDL", true, (s, c) -> withVehicle(s, c, v -> door(s, c, v, true)));
        route("POST", "/remote/vehicles/{}/accounts/{}/rdul/createRDUL", true, (s, c) -> withVehicle(s, c, v -> door(s, c, v, false)));
        route("POST", "/remote/vehicles/{}/accounts/{}/rhl/createRHL", true, (s, c) -> withVehicle(s, c, v -> {
            String command = str(child(c.body, "remoteRHLRequest"), "command");
            boolean horn = command != null && command.toUpperCase(Locale.US).contains("HORN");
            return delivered(s.request(v, "hornlights", horn ? "FLASHING_HONKING" : "FLASHING",
                    "REMOTE_HORNBLOW_LIGHTFLASH", horn ? "Hornlight" : "Light", null, true));
        }));
        route("PUT", "/remote/vehicles/{}/accounts/{}/authorizationInformation", true, (s, c) -> withVehicle(s, c, v -> pin(s, c)));
        route("GET", "/remote/vehicles/{}/operation/{}/getRemoteRequestStatus", true, (s, c) -> {
            Vehicle v = s.vehicleOf(c.account, c.param(0));
            if (v == null) {
                return AccountRoutes.noVehicle();
            }
            RemoteRequest r = latest(s, v, c.param(1));
            if (r == null) {
                return error(404, 404, "No remote request found.");
            }
            JsonObject status = obj("serviceRequestId", r.id, "vin", r.vin, "operation", r.operation,
                    "requestedState", r.requestedState, "executedStatus", r.executedStatus,
                    "activationDateTime", UTC_SECONDS.format(r.created),
                    "statusChangeDateTime", UTC_SECONDS.format(r.executed));
            if (r.name != null) {
                status.addProperty("name", r.name);
            }
            return ok(status);
        });
        route("GET", "/remote/vehicles/{}/accounts/{}/remoteservicehistory", true, (s, c) -> withVehicle(s, c, v -> {
            JsonArray list = new JsonArray();
            for (RemoteRequest r : s.requests) {
                if (r.vin.equals(v.vin) && (r.operation.equals("doors") || r.operation.equals("hornlights"))) {
                    list.add(obj("serviceRequestId", r.id, "serviceType", r.serviceType, "command", r.command,
                            "status", "SUCCESS".equals(r.executedStatus) ? "SUCCESS" : "Failed",
                            "activationDateTime", UTC_SECONDS.format(r.created),
                            "statusChangeDateTime", UTC_SECONDS.format(r.executed), "message", null));
                }
            }
            return ok(obj("remoteHistoryList", list));
        }));

        route("POST", "/vehicleLocator/vehicles/{}/getNotificationHistory", true, (s, c) -> withVehicle(s, c, v -> ok(location(v))));
        route("POST", "/vehicleLocator/vehicles/{}/refreshVehicleLocator", true, (s, c) -> withVehicle(s, c, v -> {
            v.located = Instant.now();
            return ok(location(v));
        }));
    }

    interface VehicleHandler {
        Reply handle(Vehicle v);
    }

    /**
     * Runs the handler on the account's vehicle named by the first path segment. A car reported
     * stolen (Stolen Vehicle Locator in progress) takes no remote services: error 2001.
     */
    static Reply withVehicle(Store s, Call c, VehicleHandler handler) {
        Vehicle v = s.vehicleOf(c.account, c.param(0));
        if (v != null && ("SVL_IN_PROGRESS".equals(v.svlStatus) || "STOLEN_NONRECOVERED".equals(v.svlStatus))) {
            return error(400, 2001, "This vehicle has been reported stolen; remote services are turned off.");
        }
        return v == null ? AccountRoutes.noVehicle() : handler.handle(v);
    }

    static Reply delivered(RemoteRequest r) {
        return ok(obj("messageDeliveryStatus", "Success", "serviceRequestId",
                r.targetId != null ? r.targetId : r.id));
    }

    /**
     * The vehicle's latest request of this operation ("doors", "hvac", ...), or null.
     */
    private static RemoteRequest latest(Store s, Vehicle v, String operation) {
        RemoteRequest latest = null;
        for (RemoteRequest r : s.requests) {
            if (r.vin.equals(v.vin) && r.operation.equalsIgnoreCase(operation)) {
                latest = r;
            }
        }
        return latest;
    }

    private static Reply door(Store s, Call c, Vehicle v, boolean lock) {
        String key = str(child(c.body, "remoteRequest"), "authorizationKey");
        if (key == null || !key.equals(v.pin)) {
            return error(400, 701, "The PIN is not correct.");
        }
        v.locked = lock;
        return delivered(s.request(v, "doors", lock ? "LOCK" : "UNLOCK",
                lock ? "REMOTE_DOOR_LOCK" : "REMOTE_DOOR_UNLOCK", lock ? "Lock" : "Unlock", null, true));
    }

    private static Reply schedule(Store s, Call c, Vehicle v) {
        JsonObject settings = child(c.body, "remoteHVAC") != null ? child(c.body, "remoteHVAC") : c.body;
        if (str(settings, "executionTime") == null) {
            return error(400, 400, "executionTime is required.");
        }
        v.hvacSchedule = settings.deepCopy();
        return delivered(s.request(v, "hvacSchedule", "SCHEDULED", "HVAC_SCHEDULE", "Schedule", null, true));
    }

    /**
     * Sets the account's remote PIN: with the old PIN, with a first security answer, or with the
     * stored security answer.
     */
    private static Reply pin(Store s, Call c) {
        Account a = c.account;
        String newPin = str(c.body, "newPin");
        if (newPin == null || !newPin.matches("\\d{4}")) {
            return error(400, 400, "The new PIN must be four digits.");
        }
        Vehicle first = s.vehicles.get(a.vins.get(0));
        if (c.body.has("oldPin")) {
            if (!first.pin.equals(str(c.body, "oldPin"))) {
                return error(400, 701, "The PIN is not correct.");
            }
        } else if (c.body.has("oldSecurityQuestions")) {
            JsonObject q = c.body.getAsJsonArray("oldSecurityQuestions").get(0).getAsJsonObject();
            String stored = a.securityAnswers.get(str(q, "questionId"));
            if (stored == null || !stored.equalsIgnoreCase(String.valueOf(str(q, "answer")).trim())) {
                return error(400, 400, "The answer to the security question is not correct.");
            }
        } else if (c.body.has("securityQuestions")) {
            for (JsonElement e : c.body.getAsJsonArray("securityQuestions")) {
                JsonObject q = e.getAsJsonObject();
                a.securityAnswers.put(str(q, "questionId"), String.valueOf(str(q, "answer")).trim());
            }
        } else {
            return error(400, 400, "The old PIN or a security answer is required.");
        }
        for (String vin : a.vins) {
            s.vehicles.get(vin).pin = newPin;
        }
        a.pinConfigured = true;
        return ok(obj("status", "Success"));
    }

    // ---------------------------------------------------------------- JSON of the state

    /**
     * The sign-in answer: the account and its vehicles, firstVin first.
     */
    static JsonObject accountJson(Store s, Account a, String firstVin, String token) {
        JsonArray questions = new JsonArray();
        for (String id : a.securityAnswers.keySet()) {
            for (String[] q : Store.SECURITY_QUESTIONS) {
                if (q[0].equals(id)) {
                    questions.add(obj("questionId", id, "question", q[1], "priority", 1));
                }
            }
        }
        JsonArray list = new JsonArray();
        Vehicle first = s.vehicles.get(firstVin);
        if (first != null) {
            s.advance(first);
            list.add(vehicleJson(a, first));
        }
        for (String vin : a.vins) {
            if (!vin.equals(firstVin)) {
                Vehicle v = s.vehicles.get(vin);
                s.advance(v);
                list.add(vehicleJson(a, v));
            }
        }
        return obj("accountID", a.accountId, "authToken", token, "customerEnrolled", "Y",
                "deleteAccount", "false", "userId", a.email,
                "authenticationInfo", obj("pinConfigured", a.pinConfigured,
                        "securityQuestions", questions.size() == 0 ? null : questions),
                "vehicles", list, "displayMessage", null, "displayNoTemperatureMessage", null);
    }

    static JsonObject vehicleJson(Account a, Vehicle v) {
        return obj("uvi", v.vin, "brands", "N", "modelcode", v.modelCode, "modelname", v.modelName,
                "modelyear", v.modelYear, "extcolor", v.color, "nickname", v.nickname,
                "batteryRecords", batteryRecords(v), "interiorTempRecords", temperatureRecords(v),
                "subcriptionList", subscriptions(v), "genType", null, "deviceId", null,
                "svlStatus", v.svlStatus, "accountId", a.accountId, "contactId", null,
                "subscriberType", "OWNER", "subscriptionId", null, "firstName", a.firstName,
                "lastName", a.lastName, "rdlRequestId", null, "rdulRequestId", null, "accountStatus", "ACTIVE",
                "productSpecificationCode", null, "remoteStartReqId", null, "remoteStopReqId", null,
                "enrollmentCompleted", v.enrollmentCompleted, "telematicsenabled", "Y",
                "pinAndPassword", v.enrollmentCompleted ? null : obj("pin", v.pin, "password", v.enrollmentPassword));
    }

    static JsonObject batteryRecords(Vehicle v) {
        double fraction = v.remaining / v.capacity;
        double missingKwh = (1 - fraction) * v.batteryKwh;
        return obj("operationResult", "START",
                "lastUpdatedDateAndTime", UTC_SECONDS.format(v.batteryUpdated),
                "batteryStatus", obj("batteryChargingStatus", v.charging ? "NORMAL_CHARGING" : "NOT_CHARGING",
                        "batteryCapacity", v.capacity, "batteryRemainingAmount", (int) Math.round(v.remaining),
                        "soc", obj("value", v.soc())),
                "pluginState", v.pluggedIn ? "CONNECTED" : "NOT_CONNECTED",
                "cruisingRangeAcOn", Math.round(fraction * v.batteryKwh * 4.0 * 1.609344 * 0.9),
                "cruisingRangeAcOff", Math.round(fraction * v.batteryKwh * 4.0 * 1.609344),
                "timeRequired", duration(missingKwh / 1.4),
                "timeRequired200", duration(missingKwh / 3.3),
                "timeRequired200_6kW", duration(missingKwh / 6.6),
                "notificationDateAndTime", UTC_SECONDS.format(v.batteryUpdated));
    }

    private static JsonObject duration(double hours) {
        int minutes = (int) Math.ceil(hours * 60);
        return obj("hourRequiredToFull", minutes / 60, "minutesRequiredToFull", minutes % 60);
    }

    static JsonObject temperatureRecords(Vehicle v) {
        return obj("operationResult", "START", "operationDateAndTime", UTC_SECONDS.format(v.cabinUpdated),
                "notificationDateAndTime", UTC_SECONDS.format(v.cabinUpdated),
                "inc_temp", String.format(Locale.US, "%.1f", v.cabinTempC));
    }

    static JsonArray subscriptions(Vehicle v) {
        JsonArray services = new JsonArray();
        for (String service : v.services) {
            services.add(service);
        }
        // The marketing name is the tier name that BaseActivity.getSubscriptionData looks for.
        JsonObject product = obj("productID", "PP-" + v.modelYear, "productName", "EV Services Premium Plus",
                "productCode", "NSNPREMPLUS", "marketingName", "NissanConnect Services Premium Plus",
                "productLine", "NSNPREMPLUS", "services", services);
        JsonArray list = new JsonArray();
        list.add(obj("id", "SUB-" + v.vin.substring(11), "renewalDate", v.subscriptionEnd.plusDays(1).toString(),
                "purchaseDate", v.subscriptionStart + "T00:00:00Z", "subscriptionStartDate", v.subscriptionStart.toString(),
                "subscriptionEndDate", v.subscriptionEnd.toString(),
                "subscriptionRemainingDays", String.valueOf(Math.max(0, AccountRoutes.daysUntil(v.subscriptionEnd))),
                "product", product));
        return list;
    }

    private static JsonObject location(Vehicle v) {
        String lat = String.format(Locale.US, "%.7f", v.latitude);
        String lon = String.format(Locale.US, "%.7f", v.longitude);
        JsonObject location = obj("locationType", "WGS84", "latitudeMode", v.latitude >= 0 ? "NORTH" : "SOUTH",
                "longitudeMode", v.longitude >= 0 ? "EAST" : "WEST",
                "latitudeDeg", String.valueOf((int) Math.abs(v.latitude)), "latitudeMin", null, "latitudeSec", null,
                "latitudeDMS", lat, "longitudeDeg", String.valueOf((int) Math.abs(v.longitude)),
                "longitudeMin", null, "longitudeSec", null, "longitudeDMS", lon,
                "position", "AVAILABLE", "country", "US", "home", "OUTSIDE");
        JsonObject head = obj("code", "MyCarFinderResult", "vin", v.vin, "resultKey", Long.toString(v.located.toEpochMilli()),
                "operationResult", "OK", "receivedDate", UTC_SECONDS.format(v.located) + "Z", "userId", v.owner);
        return obj("sandsNotificationEvent", obj("sandsNotificationEvent", obj("body", obj("location", location),
                "head", head)));
    }

    static String now() {
        return UTC_SECONDS.format(Instant.now().truncatedTo(ChronoUnit.SECONDS));
    }
}
