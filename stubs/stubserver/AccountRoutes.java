package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;
import stubserver.Store.Account;
import stubserver.Store.Vehicle;

import static stubserver.StubServer.child;
import static stubserver.StubServer.error;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

/**
 * Part of the REST server stand-in (see StubServer): sign-in and session, terms, password reset,
 * enrollment of accounts and vehicles, the profile (details, subscriptions, PIN and password,
 * emergency contacts, vehicles) and push-notification registration.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register() {
        route("POST", "/auth/authenticationForAAS", false, AccountRoutes::login);
        route("GET", "/auth/getForceUpdateVersion", false, (s, c) ->
                ok(obj("forceUpdateAndroid", "false", "androidMinVersion", "1.0", "forceUpdateIOS", "false")));
        route("POST", "/auth/licenseAgreement", false, (s, c) -> {
            JsonObject request = child(c.body, "licenseRequest");
            return ok(terms(str(request, "agreementType"), str(request, "language")));
        });
        route("POST", "/enrollment/termsandconditions", false, (s, c) -> {
            String vin = str(child(c.body, "getTermsAndConditions"), "vin");
            if (vin == null) {
                return error(400, 400, "vin is required.");
            }
            String text = terms("Subscriber", "en").getAsJsonArray("contentList").get(0).getAsJsonObject()
                    .get("contentText").getAsString();
            return ok(obj("vin", vin.toUpperCase(Locale.US), "agreementContent", text));
        });
        route("POST", "/auth/password/forgot", false, (s, c) -> {
            Account account = s.account(str(child(c.body, "forgotpassword"), "userid"));
            return ok(obj("status", account != null ? "Success" : "Failure"));
        });
        route("DELETE", "/auth/logout", true, (s, c) -> {
            s.sessions.remove(c.token);
            return ok(obj("status", "Success"));
        });
        route("GET", "/auth/vehicles/{}/ChangeDefaultVehicle", true, (s, c) -> {
            Vehicle v = s.vehicleOf(c.account, c.param(0));
            if (v == null) {
                return noVehicle();
            }
            c.account.vins.remove(v.vin);
            c.account.vins.add(0, v.vin);
            return ok(VehicleRoutes.accountJson(s, c.account, v.vin, c.token));
        });
        route("GET", "/auth/vehicles/{}/getVehicleData", true, (s, c) -> {
            Vehicle v = s.vehicleOf(c.account, c.param(0));
            if (v == null) {
                return noVehicle();
            }
            JsonObject body = VehicleRoutes.accountJson(s, c.account, v.vin, c.token);
            body.add("temperatureRecords", VehicleRoutes.temperatureRecords(v));
            return ok(body);
        });
        route("GET", "/auth/getUserProfile", true, (s, c) -> ok(profile(c.account)));
        route("GET", "/auth/subscription/{}/getSubscription", true, (s, c) -> {
            Vehicle v = s.vehicleOf(c.account, c.param(0));
            return v == null ? noVehicle() : ok(VehicleRoutes.subscriptions(v));
        });
        route("DELETE", "/auth/vehicles/{}/deleteVIN", true, (s, c) -> {
            Vehicle v = s.vehicleOf(c.account, c.param(0));
            if (v == null) {
                return noVehicle();
            }
            c.account.vins.remove(v.vin);
            s.vehicles.remove(v.vin);
            return ok(obj("status", "Success", "vin", v.vin, "remainingVehicles", c.account.vins.size()));
        });
        route("GET", "/drive/vehicles/{}/routeplanner", true, (s, c) -> {
            Vehicle v = s.vehicleOf(c.account, c.param(0));
            if (v == null) {
                return noVehicle();
            }
            String etoken = Integer.toHexString((v.vin + c.token).hashCode());
            return ok(obj("parameteracon", "etoken=" + etoken + "&vin=" + v.vin + "&soc=" + v.soc()));
        });
        route("GET", "/drive/getRoutePlanner", true, (s, c) ->
                ok(obj("routePlannerStatus", c.account.vins.isEmpty() ? "DISABLED" : "ENABLED")));
        route("POST", "/enrollment/getpinandpassword/language/en", true, (s, c) -> {
            Vehicle v = s.vehicleOf(c.account, str(child(c.body, "getPinAndPassword"), "vin"));
            return v == null ? noVehicle() : ok(obj("pin", v.pin, "password", v.enrollmentPassword));
        });
        route("GET", "/notification/vehicles/{}/account/{}/getEmergencyContact", true, (s, c) -> {
            if (s.vehicleOf(c.account, c.param(0)) == null) {
                return noVehicle();
            }
            JsonArray contacts = new JsonArray();
            c.account.emergencyContacts.forEach(contacts::add);
            return ok(obj("emergencyContacts", contacts));
        });
        route("GET", "/remote/securityQuestions", true, (s, c) -> {
            JsonArray values = new JsonArray();
            for (String[] q : Store.SECURITY_QUESTIONS) {
                values.add(obj("questionId", q[0], "value", q[1]));
            }
            return ok(obj("values", obj("value", values)));
        });

        route("GET", "/enrollment/eligibilityDetails/US/{}", false, (s, c) -> {
            String vin = c.param(0).toUpperCase(Locale.US);
            boolean valid = vin.matches("[A-HJ-NPR-Z0-9]{17}");
            return ok(obj("vin", vin, "eligible", valid && !s.vehicles.containsKey(vin),
                    "registered", s.vehicles.containsKey(vin), "modelYear", valid ? modelYear(vin) : null,
                    "modelName", "EV"));
        });
        route("POST", "/enrollment/customerEnrollment/language/en/{}", false, AccountRoutes::enroll);
        route("POST", "/enrollment/upload/v2/language/en", false, (s, c) -> {
            String vin = multipartField(c.rawBody, "vin");
            Vehicle v = vin == null ? null : s.vehicles.get(vin);
            String caseNumber = String.valueOf(5000000 + s.uploads.size());
            s.uploads.add(vin);
            return ok(obj("email", v == null ? null : v.owner, "errorDetails", null,
                    "ownershipVerification", "RECEIVED", "salesforceCaseId", s.newId(),
                    "salesforceCaseNumber", caseNumber, "vin", vin));
        });

        route("POST", "/maritzNotification/registerDeviceForNotification", false, (s, c) -> {
            String hardwareId = str(c.body, "hardwareId");
            boolean complete = hardwareId != null && str(c.body, "token") != null;
            if (complete) {
                s.pushDevices.put(hardwareId, c.body);
            }
            return ok(obj("statusCode", complete ? "S" : "F"));
        });
        route("POST", "/maritzNotification/registerUserForNotification", false, (s, c) -> {
            String userId = str(c.body, "userId");
            boolean known = s.account(userId) != null;
            if (known) {
                s.pushUsers.put(userId.toLowerCase(Locale.US), c.body);
            }
            return ok(obj("statusCode", known ? "S" : "F"));
        });
        route("POST", "/maritzNotification/UnregisterUserForNotification", false, (s, c) -> {
            String userId = str(c.body, "userId");
            boolean removed = userId != null && s.pushUsers.remove(userId.toLowerCase(Locale.US)) != null;
            return ok(obj("statusCode", removed ? "S" : "F"));
        });
        route("POST", "/SXMPushwooshNotification/vehicles/{}/accounts/{}/register", false, (s, c) -> {
            boolean known = s.vehicles.containsKey(c.param(0));
            if (known) {
                s.sxmRegistrations.put(c.param(0), c.body);
            }
            return ok(obj("registerSXMStatus", known ? "Success" : "Failure"));
        });
        route("POST", "/SXMPushwooshNotification/vehicles/{}/accounts/{}/pushnotification/{}/unregister", false, (s, c) -> {
            boolean removed = s.sxmRegistrations.remove(c.param(0)) != null;
            return ok(obj("unregisterSXMStatus", removed ? "Success" : "Failure"));
        });
    }

    static Reply noVehicle() {
        return error(404, 404, "This vehicle is not on your account.");
    }

    private static Reply login(Store s, Call c) {
        JsonObject auth = child(c.body, "authenticate");
        Account account = s.account(str(auth, "userid"));
        if (account == null || !account.password.equals(str(auth, "password"))) {
            return error(400, 910, "Invalid user id or password");
        }
        if (account.vins.isEmpty()) {
            return error(400, 928, "No vehicles. Please add a vehicle to your account.");
        }
        String vin = c.queryParam("vin");
        if (vin == null || !account.vins.contains(vin)) {
            vin = account.vins.get(0);
        }
        String token = s.openSession(account);
        return ok(VehicleRoutes.accountJson(s, account, vin, token));
    }

    private static JsonObject terms(String agreementType, String language) {
        String type = agreementType == null ? "TC" : agreementType;
        String title;
        switch (type.toUpperCase(Locale.US)) {
            case "TOU":
                title = "Terms of Use";
                break;
            case "SUBSCRIBER":
                title = "Subscriber Agreement";
                break;
            case "PP":
                title = "Privacy Policy";
                break;
            default:
                title = "Terms and Conditions";
        }
        String text = "<html><body><h2>" + title + "</h2><p>These terms cover the use of the connected "
                + "vehicle services and this app. Remote commands are sent to your vehicle only at your "
                + "request, and your vehicle's location is used only for the features you turn on.</p>"
                + "<p>Language: " + (language == null ? "en" : language) + "</p></body></html>";
        JsonArray list = new JsonArray();
        list.add(obj("contentText", text, "contentId", type, "version", "1", "termsList", null));
        return obj("contentList", list);
    }

    private static JsonObject profile(Account a) {
        return obj("firstName", a.firstName, "lastName", a.lastName, "address", a.address, "city", a.city,
                "state", a.state, "postalCode", a.postalCode, "country", a.country, "emailID", a.email,
                "phoneNumber", a.phone, "accountID", a.accountId);
    }

    private static String valueOr(String value, String old) {
        return value == null ? old : value;
    }

    /**
     * Creates the account (or, for the same e-mail and password, adds to it) and enrolls the
     * vehicle. The flags say which parts succeeded; errorDetails says why one did not.
     */
    private static Reply enroll(Store s, Call c) {
        JsonObject body = c.body;
        JsonObject vehicle = child(body, "vehicle");
        String vin = str(vehicle, "vin");
        if (vin == null) {
            vin = c.param(0);
        }
        vin = vin.toUpperCase(Locale.US);
        String email = str(body, "email");
        String year = vin.matches("[A-HJ-NPR-Z0-9]{17}") ? modelYear(vin) : null;
        JsonObject reply = obj("customerEnrollment", false, "vehicleEnrollment", false, "cdiid", null,
                "modelYear", year, "enrollmentIC", false, "enrollmentEV", false, "enrollmentNS", false,
                "pinAndPassword", null, "errorDetails", null);
        if (email == null || str(body, "password") == null) {
            reply.add("errorDetails", errorDetails("4012", "Email and password are required"));
            return ok(reply);
        }
        Account account = s.account(email);
        if (account != null && !account.password.equals(str(body, "password"))) {
            reply.add("errorDetails", errorDetails("4012", "Email is already registered to another account"));
            return ok(reply);
        }
        if (account == null) {
            account = s.addAccount(email, str(body, "password"), str(body, "firstName"), str(body, "lastName"));
            JsonObject address = child(body, "address");
            account.address = str(address, "addressLine1");
            account.city = str(address, "city");
            account.state = str(address, "region");
            account.postalCode = str(address, "postalCode");
            account.country = valueOr(str(address, "country"), "US");
            account.phone = str(body, "mobileNumber");
        }
        reply.addProperty("customerEnrollment", true);
        if (year == null) {
            reply.add("errorDetails", errorDetails("4018", "VIN not available"));
            return ok(reply);
        }
        Vehicle existing = s.vehicles.get(vin);
        if (existing != null) {
            boolean same = existing.owner.equals(account.email.toLowerCase(Locale.US));
            reply.add("errorDetails", same ? errorDetails("4015", "Vin is mapped to same user")
                    : errorDetails("MSP105", "Vin is mapped to another user: proof of ownership is required"));
            return ok(reply);
        }
        String nickname = str(vehicle, "nickname");
        Vehicle v = s.addVehicle(account, vin, year, "17418", "WHITE",
                nickname == null || nickname.equals("nicknameval") ? year + " EV" : nickname,
                Integer.parseInt(year) >= 2018 ? 40 : 30);
        v.latitude = 36.1627;
        v.longitude = -86.7816;
        reply.addProperty("vehicleEnrollment", true);
        reply.addProperty("enrollmentEV", true);
        reply.addProperty("enrollmentNS", Integer.parseInt(year) >= 2018);
        reply.addProperty("cdiid", "CDI" + vin.substring(11));
        if (Integer.parseInt(year) < 2018) {
            reply.add("pinAndPassword", obj("pin", v.pin, "password", v.enrollmentPassword));
        }
        return ok(reply);
    }

    private static JsonElement errorDetails(String code, String description) {
        return obj("errorCode", code, "errorDescription", description);
    }

    /**
     * The model year from the VIN's tenth character (G = 2016 ... L = 2020).
     */
    static String modelYear(String vin) {
        String codes = "ABCDEFGHJKLMNPRSTVWXY123456789";
        int index = codes.indexOf(vin.charAt(9));
        return String.valueOf(index < 0 ? 2018 : 2010 + index);
    }

    private static String multipartField(String body, String name) {
        String marker = "name=\"" + name + "\"";
        int at = body == null ? -1 : body.indexOf(marker);
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at);
        int end = start < 0 ? -1 : body.indexOf("\r\n", start + 4);
        return end < 0 ? null : body.substring(start + 4, end).trim();
    }

    static long daysUntil(LocalDate day) {
        return ChronoUnit.DAYS.between(LocalDate.now(ZoneOffset.UTC), day);
    }
}
