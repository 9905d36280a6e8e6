/*
 * Runs the login, vehicle-control and settings managers on Robolectric's application and checks
 * both their APIResponse results and the state the server keeps in StubServer.store(). Login
 * stores the auth token in SecurePreferences, and later manager calls only succeed once it is
 * there. accountId() logs in again to get the account ID that command and alert calls take. Tests
 * change the store or the platform's network state directly to reach the error paths. The last
 * test drops the server URL override and puts a loopback socket in place as HTTPS proxy, so the
 * CONNECT line shows which host the stored environment selects.
 */
package tornevio.cts.com.nissanlibrary.Connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.TestSupport;
import com.ralrovex.android.nissan.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.LoginManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/** The managers through ConnectionManager against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    /**
     * As a JUnit rule it runs around every test, and the tests read the server's state through
     * StubServer.store() alongside it.
     */
    @Rule
    public final TestSupport server = new TestSupport();

    /**
     * Serves as the managers' context and for looking up string resources and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginKeepsTheTokenAndSendsItOnTheNextCall() throws Exception {
        VehicleControlManager vehicles = new VehicleControlManager(app);
        // With no token stored yet this call fails with 401; after the right login the same call
        // succeeds, which shows that the token is sent.
        assertEquals(401, vehicles.getSecurityQuestionsRequest().getErrorCode());

        APIResponse wrong = login("wrong-password");
        assertFalse(wrong.isSuccess());
        // A failed login must give code 910 and the app's localized message for it, and must store
        // no token.
        assertEquals(910, wrong.getErrorCode());
        assertEquals(app.getString(R.string.nissan_error_910), wrong.getErrorMessage());
        assertNull(prefs().getString(Utils.TOKEN));

        APIResponse right = login(Store.DEMO_PASSWORD);
        assertTrue(right.isSuccess());
        // The stored token must equal the authToken field of this response body.
        assertEquals(new JSONObject(right.getResponseValue()).getString("authToken"), prefs().getString(Utils.TOKEN));
        assertTrue(vehicles.getSecurityQuestionsRequest().isSuccess());
    }

    @Test
    public void remoteCommandThenItsStatusPoll() throws Exception {
        // Each call logs in again, so the token is fresh and the account ID comes from that login.
        String account = accountId();
        VehicleControlManager vehicles = new VehicleControlManager(app);
        JSONObject pin = new JSONObject().put("remoteRequest", new JSONObject().put("authorizationKey", Store.DEMO_PIN));
        APIResponse sent = vehicles.doorUnLockRequest(pin, Store.DEMO_VIN, account);
        assertTrue(sent.isSuccess());
        // Reads the server's vehicle record, so the test checks that the unlock took effect and
        // not only that success came back.
        assertFalse(StubServer.store().vehicle(Store.DEMO_VIN).locked);

        JSONObject status = new JSONObject(vehicles.getRemoteRequestStatus(Store.DEMO_VIN, "doors").getResponseValue());
        // Matching serviceRequestId ties the poll for VIN and "doors" to the unlock command just
        // sent.
        assertEquals(new JSONObject(sent.getResponseValue()).getString("serviceRequestId"), status.getString("serviceRequestId"));
        assertEquals("UNLOCK", status.getString("requestedState"));
        assertEquals("SUCCESS", status.getString("executedStatus"));
    }

    @Test
    public void alertCreatedThenReadBack() throws Exception {
        String account = accountId();
        SettingsManager settings = new SettingsManager(app);
        JSONObject alert = new JSONObject().put("serviceType", "SPEED_ALERT").put("ignitionCycleReport", false)
                .put("speedThreshold", new JSONObject().put("value", 55).put("type", "MPH"))
                .put("schedules", new JSONArray().put(new JSONObject().put("name", "Speed Limit 55 MPH").put("enable", true)));
        APIResponse created = settings.addNewSpeedAlert(alert, account, Store.DEMO_VIN);
        assertTrue(created.isSuccess());
        String id = new JSONObject(created.getResponseValue()).getString("serviceRequestId");

        JSONArray list = new JSONObject(settings.getSpeedAlertRequest(account, Store.DEMO_VIN).getResponseValue())
                .getJSONArray("speedAlertsList");
        // The new alert is expected to be last in speedAlertsList, so the check reads index length
        // - 1.
        JSONObject stored = list.getJSONObject(list.length() - 1);
        assertEquals(id, stored.getString("serviceRequestId"));
        assertEquals(55, stored.getJSONObject("speedThreshold").getInt("value"));
    }

    @Test
    public void errorPathsCallersBranchOn() throws Exception {
        String account = accountId();
        // Writes svlStatus while holding the store's monitor; an SVL in progress must make the
        // horn-and-light command fail with 2001.
        synchronized (StubServer.store()) {
            StubServer.store().vehicle(Store.DEMO_VIN).svlStatus = "SVL_IN_PROGRESS";
        }
        APIResponse stolen = new VehicleControlManager(app).hornAndLightRequest(
                new JSONObject().put("remoteRHLRequest", new JSONObject().put("command", "HORN_LIGHT")), Store.DEMO_VIN, account);
        assertEquals(2001, stolen.getErrorCode());
        // 2001 must appear both as the APIResponse error code and in the raw JSON body, so callers
        // can branch on either.
        assertEquals(2001, new JSONObject(stolen.getResponseValue()).getInt("errorCode"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a disconnected Wi-Fi network, and the manager must then fail with the
        // network_alert_message string.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        APIResponse offline = new VehicleControlManager(app).getSecurityQuestionsRequest();
        assertFalse(offline.isSuccess());
        assertEquals(app.getString(R.string.network_alert_message), offline.getErrorMessage());
    }

    /**
     * Without the override, the request goes to the host of the stored environment: a local
     * proxy catches the tunnel request, so nothing leaves the machine.
     */
    @Test
    public void baseUrlFollowsTheStoredEnvironment() throws Exception {
        // Once the URL override is removed, the host comes from the "environment" preference,
        // which must be set before each request.
        System.clearProperty(ConnectionManager.SERVER_URL_PROPERTY);
        // Port 0 picks any free port; the backlog is 1 and the socket is bound to loopback only.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            prefs().put("environment", "STAGING");
            // STAGING and PRODUCTION must each lead to their own host, both on port 443.
            assertEquals("CONNECT stage.api.service.example:443", tunnelTarget(proxy));
            prefs().put("environment", "PRODUCTION");
            assertEquals("CONNECT api.service.example:443", tunnelTarget(proxy));
        } finally {
            // Leaves the proxy at loopback port 1 rather than clearing it, so later HTTPS requests
            // are sent to the local machine and not to a real host.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", "1");
        }
    }

    private String tunnelTarget(ServerSocket proxy) throws Exception {
        // Accepts one connection on a pool thread, reads the first request line and answers 502 so
        // the tunnel fails at once; an exception comes back as its text, so the assertion shows
        // it.
        CompletableFuture<String> line = CompletableFuture.supplyAsync(() -> {
            try (Socket socket = proxy.accept()) {
                String request = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                socket.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes());
                return request;
            } catch (Exception e) {
                return e.toString();
            }
        });
        // This request must fail because of the 502, and it is what sends the CONNECT line the
        // future waits for.
        assertFalse(new VehicleControlManager(app).getRoutePlannerStatus().isSuccess());
        // Waits at most 10 seconds and removes the protocol, leaving "CONNECT host:port".
        return line.get(10, TimeUnit.SECONDS).replace(" HTTP/1.1", "");
    }

    private APIResponse login(String password) throws Exception {
        return new LoginManager(app).loginPostRequest(new JSONObject().put("authenticate",
                new JSONObject().put("userid", Store.DEMO_USER).put("password", password)));
    }

    private String accountId() throws Exception {
        // Performs a full login with the demo password, which also stores a new token.
        return new JSONObject(login(Store.DEMO_PASSWORD).getResponseValue()).getString("accountID");
    }

    private SecurePreferences prefs() {
        // Holds the token and the environment that these tests set and read.
        return SecurePreferences.getInstance(app);
    }
}
