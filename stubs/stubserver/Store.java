/*
 * Keeps the whole server state in memory, seeded in the constructor: accounts keyed by lower-cased
 * email, vehicles keyed by VIN, session tokens mapped to lower-cased emails, and each vehicle's
 * alerts and trip log. The seeded trips and the extra drivers are drawn from a Random with a fixed
 * seed, so every start gives the same history. accountForToken resolves a bearer token through
 * sessions and then accounts, and vehicleOf returns a car only when that account lists its VIN. A
 * car's charge and cabin temperature are recomputed from the time since their last update only
 * when advance runs. Nothing here synchronizes; StubServer.dispatch holds the store's monitor
 * around each handler call.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.obj;

/**
 * The stand-in vehicle service's state (part of the REST server stand-in, see StubServer):
 * accounts, their vehicles and the cars' state (battery, charging, climate, doors, position),
 * remote requests, alerts, schedules, preferences, push registrations and each vehicle's trip
 * log, which the reports are computed from. Seeded fresh for each server start; the seeded trips
 * and other drivers come from a fixed random seed so runs repeat.
 */
public final class Store {

    public static final String DEMO_USER = "demo@example.com";
    public static final String DEMO_PASSWORD = "Password1";
    public static final String DEMO_PIN = "1234";
    public static final String DEMO_ANSWER = "Rex";
    public static final String DEMO_VIN = "1N4AZ1CP5JC300001";
    public static final String DEMO_VIN_2 = "1N4AZ0CP7GC300002";

    static final DateTimeFormatter UTC_SECONDS =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US).withZone(ZoneOffset.UTC);
    /** Alert schedule times as the service answers them, e.g. 2024-05-01T02:05:00.000Z. */
    static final DateTimeFormatter SCHEDULE_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).withZone(ZoneOffset.UTC);
    static final String[][] SECURITY_QUESTIONS = {
            {"1", "What was the name of your first pet?"},
            {"2", "In what city were you born?"},
            {"3", "What was the make of your first car?"}};
    static final String[] PREMIUM_SERVICES = {"Automatic Collision Notification", "Emergency Call",
            "Roadside Assistance", "Stolen Vehicle Locator", "Parked Car Finder", "Alarm Notification",
            "Maintenance Alert", "Vehicle Health Report", "Remote Door Lock", "Remote Door Unlock",
            "Remote Horn & Lights", "Boundary Alert", "Valet Alert", "Curfew Alert", "Speed Alert",
            "Journey Planner"};

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>();
    final List<RemoteRequest> requests = new ArrayList<>();
    final Map<String, JsonObject> pushDevices = new LinkedHashMap<>();
    final Map<String, JsonObject> pushUsers = new LinkedHashMap<>();
    final Map<String, JsonObject> sxmRegistrations = new LinkedHashMap<>();
    final List<String> uploads = new ArrayList<>();
    /** The named addresses the Places web API stand-in finds (see AlertRoutes). */
    final List<Place> places = new ArrayList<>();
    private int nextId = 1000;

    public static final class Account {
        public String email;
        public String password;
        public String accountId;
        public String firstName;
        public String lastName;
        public String address;
        public String city;
        public String state;
        public String postalCode;
        public String country = "US";
        public String phone;
        public final List<String> vins = new ArrayList<>();
        public boolean pinConfigured;
        public final Map<String, String> securityAnswers = new LinkedHashMap<>();
        public final List<JsonObject> emergencyContacts = new ArrayList<>();
    }

    public static final class Vehicle {
        public String vin;
        public String owner;
        public String modelName = "EV";
        public String modelCode;
        public String modelYear;
        public String color;
        public String nickname;
        public String pin;
        public String enrollmentPassword;
        /** False until the owner of a pre-2018 car has entered the PIN and password in the car. */
        public boolean enrollmentCompleted = true;
        public String svlStatus;
        public double batteryKwh;
        public final int capacity = 240;
        public double remaining;
        public boolean pluggedIn;
        public boolean charging;
        public Instant batteryUpdated;
        public boolean hvacOn;
        public String hvacTemp;
        public String hvacUnit = "F";
        public double cabinTempC = 24;
        public Instant cabinUpdated;
        public boolean locked = true;
        public double latitude;
        public double longitude;
        public Instant located;
        public LocalDate subscriptionStart;
        public LocalDate subscriptionEnd;
        /** The services of the car's plan. */
        public final List<String> services = new ArrayList<>(java.util.Arrays.asList(PREMIUM_SERVICES));
        public JsonObject hvacSchedule;
        public final List<JsonObject> speedAlerts = new ArrayList<>();
        public final List<JsonObject> curfewAlerts = new ArrayList<>();
        public final List<JsonObject> driveZones = new ArrayList<>();
        public JsonObject valet;
        public final Map<String, JsonObject> alertPreferences = new LinkedHashMap<>();
        public JsonObject notificationPreferences;
        public final List<Trip> trips = new ArrayList<>();
        public boolean worldRankingEntry;
        public String rankingNickname;
        public LocalDate ecoForestResetOn;
        public double electricPrice = 0.13;

        public int soc() {
            return (int) Math.ceil(remaining * 100.0 / capacity);
        }
    }

    /** A named address and its position. */
    static final class Place {
        final String id;
        final String name;
        final String address;
        final double lat;
        final double lng;

        Place(String id, String name, String address, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** One drive, as the car reports it. */
    public static final class Trip {
        public final Instant start;
        public final int distanceM;
        public final int timeS;
        public final double motorWh;
        public final double auxWh;
        public final double regenWh;

        Trip(Instant start, int distanceM, int timeS, double motorWh, double auxWh, double regenWh) {
            this.start = start;
            this.distanceM = distanceM;
            this.timeS = timeS;
            this.motorWh = motorWh;
            this.auxWh = auxWh;
            this.regenWh = regenWh;
        }

        public double totalWh() {
            return motorWh + auxWh - regenWh;
        }
    }

    /** A command sent to a car; the car carries it out when it is made. */
    public static final class RemoteRequest {
        public String id;
        public String vin;
        public String operation;
        public String requestedState;
        public String serviceType;
        public String command;
        public String targetId;
        /** The name of the alert a change was made to (its first schedule's name). */
        public String name;
        public String executedStatus;
        public Instant created;
        public Instant executed;
    }

    Store() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        Account demo = addAccount(DEMO_USER, DEMO_PASSWORD, "Alex", "Rivera");
        demo.address = "100 Main Street";
        demo.city = "Nashville";
        demo.state = "TN";
        demo.postalCode = "37201";
        demo.phone = "6155550100";
        demo.pinConfigured = true;
        demo.securityAnswers.put("1", DEMO_ANSWER);
        demo.emergencyContacts.add(contact("Jordan", "Rivera", "SPOUSE", "6155550111"));
        demo.emergencyContacts.add(contact("Sam", "Rivera", "FATHER", "6155550122"));

        Vehicle demoCar = addVehicle(demo, DEMO_VIN, "2018", "17418", "PEARL WHITE", "My EV", 40);
        demoCar.remaining = 168;
        demoCar.pluggedIn = true;
        demoCar.latitude = 36.1627;
        demoCar.longitude = -86.7816;
        Vehicle older = addVehicle(demo, DEMO_VIN_2, "2016", "17116", "DEEP BLUE", "Second EV", 30);
        older.remaining = 120;
        older.latitude = 36.1540;
        older.longitude = -86.7845;

        JsonObject speed = obj("serviceType", "SPEED_ALERT", "status", "SUCCESS",
                "speedThreshold", obj("value", 70, "type", "MPH"), "ignitionCycleReport", false,
                "activationDateTime", null);
        speed.add("schedules", schedules("Speed Limit 70 MPH", true, null));
        addAlert(demoCar.speedAlerts, speed, true);
        JsonObject curfew = obj("serviceType", "CURFEW_ALERT", "status", "SUCCESS", "inVehicleWarning", true);
        curfew.add("schedules", schedules("School nights", true, rrule("WEEKLY", "SU", "MO", "TU", "WE", "TH")));
        addAlert(demoCar.curfewAlerts, curfew, true);
        JsonObject zone = obj("serviceType", "GEOFENCE", "status", "SUCCESS", "type", "INCLUSIVE",
                "alertType", "ENTER_EXIT", "inVehicleWarning", false,
                "circle", obj("center", obj("coordinate", obj("latitude", 36.1627, "longitude", -86.7816,
                                "latlongUOM", "DEGREE"),
                        "address", obj("street", "100 Main Street", "city", "Nashville", "state", "TN",
                                "addressLine2", null, "country", "US", "postalCode", "37201")),
                        "radius", obj("value", 5, "unit", "MILE", "distanceUnit", "MILE")));
        zone.add("schedules", schedules("Home", true, null));
        addAlert(demoCar.driveZones, zone, true);
        zone.addProperty("onDeviceStatus", "true");

        Random random = new Random(20170901L);
        seedHistory(demoCar, random, today);
        seedHistory(older, random, today);
        demoCar.worldRankingEntry = true;
        demoCar.rankingNickname = "Alex";

        String[][] others = {{"driver101@example.com", "Driver101", "1N4AZ1CP0JC300101"},
                {"driver202@example.com", "Driver202", "1N4AZ1CP2JC300202"},
                {"driver303@example.com", "Driver303", "1N4AZ1CP4JC300303"},
                {"driver404@example.com", "Driver404", "1N4AZ1CP6JC300404"}};
        for (String[] other : others) {
            Account account = addAccount(other[0], "Password1", other[1], "Driver");
            Vehicle car = addVehicle(account, other[2], "2018", "17418", "GUN METALLIC", other[1], 40);
            car.remaining = 100 + random.nextInt(120);
            car.latitude = 36.0 + random.nextDouble();
            car.longitude = -87.0 + random.nextDouble();
            seedHistory(car, random, today);
            car.worldRankingEntry = true;
            car.rankingNickname = other[1];
        }

        String[][] named = {{"Music Row", "Music Square East, Nashville, TN 37203, USA", "36.1497", "-86.7924"},
                {"Centennial Park", "2500 West End Avenue, Nashville, TN 37203, USA", "36.1493", "-86.8127"},
                {"Vanderbilt University", "2201 West End Avenue, Nashville, TN 37235, USA", "36.1447", "-86.8027"},
                {"Nashville International Airport", "1 Terminal Drive, Nashville, TN 37214, USA", "36.1263", "-86.6774"},
                {"Franklin High School", "810 Hillsboro Road, Franklin, TN 37064, USA", "35.9220", "-86.8600"}};
        for (String[] place : named) {
            places.add(new Place("PL" + newId().replace("-", ""), place[0], place[1],
                    Double.parseDouble(place[2]), Double.parseDouble(place[3])));
        }
    }

    // ---------------------------------------------------------------- building the state

    Account addAccount(String email, String password, String first, String last) {
        Account account = new Account();
        account.email = email;
        account.password = password;
        account.firstName = first;
        account.lastName = last;
        account.accountId = "NNA" + (nextId++);
        accounts.put(email.toLowerCase(Locale.US), account);
        return account;
    }

    Vehicle addVehicle(Account owner, String vin, String year, String code, String color, String nickname, double kwh) {
        Vehicle v = new Vehicle();
        v.vin = vin;
        v.owner = owner.email.toLowerCase(Locale.US);
        v.modelYear = year;
        v.modelCode = code;
        v.color = color;
        v.nickname = nickname;
        v.pin = DEMO_PIN;
        v.enrollmentPassword = "Car" + vin.substring(vin.length() - 4);
        v.batteryKwh = kwh;
        v.remaining = v.capacity / 2.0;
        Instant now = Instant.now();
        v.batteryUpdated = now.minus(2, ChronoUnit.HOURS);
        v.cabinUpdated = v.batteryUpdated;
        v.located = v.batteryUpdated;
        v.subscriptionStart = LocalDate.now(ZoneOffset.UTC).minusDays(100);
        v.subscriptionEnd = LocalDate.now(ZoneOffset.UTC).plusDays(265);
        vehicles.put(vin, v);
        owner.vins.add(vin);
        return v;
    }

    private JsonObject contact(String first, String last, String relationship, String phone) {
        JsonObject contactPoints = obj("emails", new JsonArray(), "pushNotificationAddress", null);
        JsonArray phones = new JsonArray();
        phones.add(obj("id", newId(), "name", "Primary Telephone Number", "type", "CELLULAR",
                "value", phone, "contactAuthorized", false, "carrier", null));
        contactPoints.add("phones", phones);
        return obj("id", newId(), "role", "EMERGENCY_CONTACT", "firstName", first, "lastName", last,
                "relationship", relationship, "authenticationInfo", obj("pinConfigured", false),
                "contactPoints", contactPoints);
    }

    static JsonArray schedules(String name, boolean enable, JsonArray rrules) {
        Instant now = Instant.now();
        JsonArray list = new JsonArray();
        list.add(obj("enable", enable, "rrules", rrules, "startDateTime", SCHEDULE_TIME.format(now),
                "duration", "PT1H0M0.000S", "priority", 0, "name", name,
                "endDateTime", SCHEDULE_TIME.format(now.plus(3 * 365, ChronoUnit.DAYS))));
        return list;
    }

    private static JsonArray rrule(String freq, String... days) {
        JsonArray byday = new JsonArray();
        for (String d : days) {
            byday.add(d);
        }
        JsonArray rrules = new JsonArray();
        rrules.add(obj("freq", freq, "byday", byday));
        return rrules;
    }

    /**
     * Gives an alert its service request id and status fields and files it in the list.
     */
    JsonObject addAlert(List<JsonObject> list, JsonObject alert, boolean enabled) {
        String id = newId();
        alert.addProperty("serviceRequestId", id);
        alert.addProperty("id", id);
        alert.addProperty("onDeviceStatus", enabled);
        alert.addProperty("statusChangeDateTime", UTC_SECONDS.format(Instant.now()) + "Z");
        list.add(alert);
        return alert;
    }

    private void seedHistory(Vehicle v, Random random, LocalDate today) {
        for (LocalDate day = today.minusDays(420); !day.isAfter(today); day = day.plusDays(1)) {
            if (random.nextInt(10) < 3) {
                continue;
            }
            int count = 1 + random.nextInt(3);
            for (int i = 0; i < count; i++) {
                Instant start = day.atStartOfDay(ZoneOffset.UTC).toInstant()
                        .plus(7 + random.nextInt(13), ChronoUnit.HOURS).plus(random.nextInt(60), ChronoUnit.MINUTES);
                if (start.isAfter(Instant.now())) {
                    continue;
                }
                int distance = 2000 + random.nextInt(38000);
                int seconds = (int) (distance / (8 + random.nextInt(10) + random.nextDouble()));
                double milesPerKwh = 2.6 + random.nextDouble() * 2.0;
                double motor = distance / 1609.344 / milesPerKwh * 1000 * 1.1;
                v.trips.add(new Trip(start, distance, seconds, motor, motor * 0.05, motor * 0.15));
            }
        }
    }

    // ---------------------------------------------------------------- look-ups

    String newId() {
        return UUID.nameUUIDFromBytes(("id" + (nextId++)).getBytes()).toString().toUpperCase(Locale.US);
    }

    Account accountForToken(String token) {
        String email = token == null ? null : sessions.get(token);
        return email == null ? null : accounts.get(email);
    }

    Account account(String email) {
        return email == null ? null : accounts.get(email.trim().toLowerCase(Locale.US));
    }

    String openSession(Account account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account.email.toLowerCase(Locale.US));
        return token;
    }

    /**
     * The account's vehicle with this VIN, or null when it has none.
     */
    Vehicle vehicleOf(Account account, String vin) {
        Vehicle v = vin == null ? null : vehicles.get(vin);
        return v != null && account != null && account.vins.contains(vin) ? v : null;
    }

    /**
     * The vehicle with this VIN, for tests that put a car in a state (unplugged, say) before a
     * command; change it while holding this store's lock.
     */
    public Vehicle vehicle(String vin) {
        return vehicles.get(vin);
    }

    // ---------------------------------------------------------------- the cars

    /**
     * Brings the car's state up to now: a charging car gains charge at its 6.6 kW charger's rate
     * and stops when full; the cabin drifts to the climate setting or back to 24 degrees.
     */
    void advance(Vehicle v) {
        Instant now = Instant.now();
        if (v.charging) {
            double hours = (now.toEpochMilli() - v.batteryUpdated.toEpochMilli()) / 3_600_000.0;
            v.remaining = Math.min(v.capacity, v.remaining + hours * 6.6 / v.batteryKwh * v.capacity);
            if (v.remaining >= v.capacity) {
                v.charging = false;
            }
        }
        v.batteryUpdated = now;
        double target = v.hvacOn ? hvacTargetC(v) : 24;
        double minutes = (now.toEpochMilli() - v.cabinUpdated.toEpochMilli()) / 60_000.0;
        v.cabinTempC = target + (v.cabinTempC - target) * Math.exp(-minutes / 5.0);
        v.cabinUpdated = now;
    }

    private static double hvacTargetC(Vehicle v) {
        double t;
        try {
            t = v.hvacTemp == null ? 21 : Double.parseDouble(v.hvacTemp);
        } catch (NumberFormatException e) {
            t = 21;
        }
        return "F".equalsIgnoreCase(v.hvacUnit) && t > 40 ? (t - 32) * 5 / 9 : t;
    }

    RemoteRequest request(Vehicle v, String operation, String requestedState, String serviceType,
                          String command, String targetId, boolean carried) {
        RemoteRequest r = new RemoteRequest();
        r.id = newId();
        r.vin = v.vin;
        r.operation = operation;
        r.requestedState = requestedState;
        r.serviceType = serviceType;
        r.command = command;
        r.targetId = targetId;
        r.created = Instant.now();
        r.executed = r.created;
        r.executedStatus = carried ? "SUCCESS" : "FAILURE";
        requests.add(r);
        return r;
    }
}
