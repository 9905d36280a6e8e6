/*
 * Exercises the app's first screens under Robolectric against StubServer: the sign-in landing,
 * log-in with right, wrong and empty credentials, and demo mode from two entry points. It also
 * covers password reset, the terms and privacy links, log-out and the drawer. Tests start from
 * TestSupport.start or signIn and drive views by id. They then check the next activity started,
 * values in SecurePreferences, or the text of the last dialog. Server-side session state is
 * checked by calling the server directly with the stored bearer token through status.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.TermsAndCondition.TermsAndConditionActivity;
import com.ralrovex.android.nissan.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan.UserSegmentation.LoginFragment;
import com.ralrovex.android.nissan.UserSegmentation.UserSegmentationFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.Store;
import stubserver.StubServer;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/** The phone app's start, sign-in, demo, password reset, terms, log out and drawer, from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStartTest {

    /**
     * As a JUnit rule, TestSupport's set-up and tear-down run around every test in this class.
     */
    @Rule
    public final TestSupport server = new TestSupport();

    @After
    public void leaveDemoMode() {
        // A static flag: it would outlive this test in the shared sandbox.
        AppConstants.isDemoMode = false;
    }

    /**
     * Preferences for the application context; tests seed values here before a screen runs and
     * read what the screens stored.
     */
    private static SecurePreferences prefs() {
        return SecurePreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startShowsTheSignInLanding() {
        LoginActivity login = TestSupport.start();
        // Waits until the landing has inflated its sign-in button before inspecting the fragment.
        TestSupport.waitUntil(() -> login.findViewById(R.id.btnsignin) != null);
        Fragment shown = login.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        // The message names the fragment actually shown if the check fails.
        assertTrue(String.valueOf(shown), shown instanceof UserSegmentationFragment);
        assertTrue(login.findViewById(R.id.demoMode).isShown());
        // The splash filled the widget tables from assets/Widgets.json on the way.
        android.database.Cursor widgets = com.ralrovex.android.nissan.Database.DatabaseHelper.getSqliteDB()
                .rawQuery("select * from master_widget", null);
        assertTrue(widgets.getCount() > 0);
        widgets.close();
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void aFrenchDeviceKeepsFrenchOnTheSignInScreens() {
        LoginActivity login = TestSupport.start();
        // Under the fr-rFR qualifier the start stores French as the language, and the resources
        // keep fr as their first locale.
        assertEquals("French", prefs().getString(Utils.LANGUAGE));
        assertEquals("fr", login.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void rememberedUserStartsStraightAtHome() {
        LoginActivity login = TestSupport.start();
        TestSupport.click(login, R.id.btnsignin);
        // Both switches are turned on before typing, so the credentials are kept for the next
        // launch.
        TestSupport.click(login, R.id.rememberme_switchlogin);
        TestSupport.click(login, R.id.keepme_switchlogin);
        TestSupport.typeLogin(login, Store.DEMO_USER, Store.DEMO_PASSWORD);
        TestSupport.next(login, HomeScreenActivity.class);
        // Saved so the later wait can tell when a different session token has been stored.
        String firstToken = prefs().getString(Utils.TOKEN);

        // A second launch through the splash screen, with nothing typed, must reach home directly.
        Activity splash = Robolectric.buildActivity(
                com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity.class).setup().get();
        HomeScreenActivity home = TestSupport.next(splash, HomeScreenActivity.class);
        assertEquals("Splash", home.getIntent().getStringExtra("scr"));
        // The home screen signs in again silently with the stored credentials: a new session.
        TestSupport.waitUntil(() -> !firstToken.equals(prefs().getString(Utils.TOKEN)));
        // 200 from the server shows the silently obtained token is a live session.
        assertEquals(200, status("/auth/getUserProfile", prefs().getString(Utils.TOKEN)));
    }

    @Test
    public void logInStoresTheSessionAndOpensHome() {
        HomeScreenActivity home = TestSupport.signIn();
        assertNotNull(home);
        assertEquals(Store.DEMO_VIN, prefs().getString(Utils.USER_VIN));
        assertEquals("2018", prefs().getString(Utils.MODEL_YEAR));
        // A 200 here shows the stored token is accepted by the server as a signed-in session.
        assertEquals(200, status("/auth/getUserProfile", prefs().getString(Utils.TOKEN)));
    }

    @Test
    public void wrongPasswordShowsTheCredentialsMessage() {
        // Seeded true so that the refusal turning it off can be observed.
        prefs().put(Utils.REMEMBER_ME, true);
        LoginActivity login = TestSupport.start();
        TestSupport.click(login, R.id.btnsignin);
        TestSupport.typeLogin(login, Store.DEMO_USER, "Wrong1234");
        TestSupport.waitUntil(() -> dialogText().contains(login.getString(R.string.valid_email_pwd_msg)));
        // The server's refusal also turns remember-me off.
        assertFalse(prefs().getBoolean(Utils.REMEMBER_ME));
        // No screen was started and no token was stored after the refusal.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getString(Utils.TOKEN));
    }

    @Test
    public void emptyFieldShowsItsOwnMessage() {
        LoginActivity login = TestSupport.start();
        TestSupport.click(login, R.id.btnsignin);
        TestSupport.typeLogin(login, Store.DEMO_USER, "");
        // Each empty field gets its own message, asserted right after typing without any wait.
        assertTrue(dialogText().contains(login.getString(R.string.invaid_password_message)));
        TestSupport.typeLogin(login, "", Store.DEMO_PASSWORD);
        assertTrue(dialogText().contains(login.getString(R.string.invalid_email_message)));
    }

    @Test
    public void demoModeFromTheLandingOpensHomeWithTheDemoVehicle() {
        LoginActivity login = TestSupport.start();
        TestSupport.click(login, R.id.demoMode);
        HomeScreenActivity home = TestSupport.next(login, HomeScreenActivity.class);
        // This static flag is reset by leaveDemoMode after every test.
        assertTrue(AppConstants.isDemoMode);
        assertEquals("0N8AT2MV7JW300005",
                ((TorneVioApplication) home.getApplicationContext()).getmDefaultVehicle().getUvi());
        assertEquals("2018", prefs().getString(Utils.MODEL_YEAR));
    }

    @Test
    public void demoModeFromTheLogInScreenOpensHomeWithTheDemoVehicle() {
        LoginActivity login = TestSupport.start();
        TestSupport.click(login, R.id.btnsignin);
        // demomode, in lower case, is the log-in screen's demo link, distinct from demoMode on the
        // landing.
        TestSupport.click(login, R.id.demomode);
        HomeScreenActivity home = TestSupport.next(login, HomeScreenActivity.class);
        // This path is checked through the stored IS_DEMO preference rather than the static flag.
        assertTrue(prefs().getBoolean(AppConstants.IS_DEMO));
        assertEquals("My 2018 LEAF",
                ((TorneVioApplication) home.getApplicationContext()).getmDefaultVehicle().getNickname());
    }

    @Test
    public void forgotPasswordSendsTheResetAndReturnsToLogIn() {
        LoginActivity login = TestSupport.start();
        TestSupport.click(login, R.id.btnsignin);
        TestSupport.click(login, R.id.forgot_password);
        TestSupport.waitUntil(() -> login.findViewById(R.id.email) != null);
        ((EditText) login.findViewById(R.id.email)).setText(Store.DEMO_USER);
        TestSupport.click(login, R.id.reset);
        TestSupport.waitUntil(() -> dialogText().contains(login.getString(R.string.pwdreset_msg)));
        // Sending the reset clears the email field.
        assertEquals("", ((EditText) login.findViewById(R.id.email)).getText().toString());
        // Confirming the dialog leads back to LoginActivity showing LoginFragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_positive).performClick();
        LoginActivity back = TestSupport.next(login, LoginActivity.class);
        assertTrue(back.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof LoginFragment);
    }

    @Test
    public void termsOfUseOpenTheServerText() {
        LoginActivity login = TestSupport.start();
        TestSupport.click(login, R.id.terms_condition);
        TermsAndConditionActivity terms = TestSupport.next(login, TermsAndConditionActivity.class);
        assertEquals(login.getString(R.string.terms_of_use_title), ((TextView) terms.findViewById(R.id.title)).getText().toString());
        // The terms arrive through loadDataWithBaseURL, so the HTML is read from the shadow's last
        // such call rather than from a URL.
        String html = Shadows.shadowOf((WebView) terms.findViewById(R.id.terms)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Terms and Conditions"));
    }

    @Test
    public void privacyPolicyShowsItsLink() {
        LoginActivity login = TestSupport.start();
        TestSupport.click(login, R.id.privacy_policy);
        assertTrue(dialogText().contains(login.getString(R.string.link_privacy_policy)));
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheLanding() {
        HomeScreenActivity home = TestSupport.signIn();
        // Kept so the server can be asked about this session once it is no longer stored.
        String token = prefs().getString(Utils.TOKEN);
        clickDrawerRow(home, R.string.logout_title);
        LoginActivity login = TestSupport.next(home, LoginActivity.class);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof UserSegmentationFragment);
        assertNull(prefs().getString(Utils.TOKEN));
        // 401 shows the server ended the session too, not just the device.
        assertEquals(401, status("/auth/getUserProfile", token));
    }

    @Test
    public void eachDrawerRowOpensTheScreenItNames() {
        HomeScreenActivity home = TestSupport.signIn();
        // Each entry pairs a drawer row's title string with the activity class it must start.
        Object[][] rows = {
                {R.string.charge, com.ralrovex.android.nissan.Charge.ChargingActivity.class},
                {R.string.climate_control_widget, com.ralrovex.android.nissan.Climate.ClimateActivity.class},
                {R.string.car_controls, com.ralrovex.android.nissan.DashboardControls.DashboardControlActivity.class},
                {R.string.maps_navigation, com.ralrovex.android.nissan.MapsAndNavigation.MapsAndNavigationActivity.class},
                {R.string.reports_activity_settings, com.ralrovex.android.nissan.ReportsAndActivity.ReportsAndActivity.class},
                {R.string.profile, com.ralrovex.android.nissan.UserProfile.ProfileActivity.class},
                {R.string.settings, com.ralrovex.android.nissan.Settings.SettingsActivity.class},
                {R.string.widget_manager, com.ralrovex.android.nissan.HomeScreen.SettingsPage.class},
                {R.string.help_grid, com.ralrovex.android.nissan.HelpAndSupport.HelpAndSupportActivity.class},
        };
        // Drops intents started during sign-in, so each getNextStartedActivity below returns the
        // one that row's click started.
        Shadows.shadowOf(home).clearNextStartedActivities();
        for (Object[] row : rows) {
            clickDrawerRow(home, (Integer) row[0]);
            // Robolectric only records the start, so home stays the current activity for every row
            // in turn.
            Intent started = Shadows.shadowOf(home).getNextStartedActivity();
            assertNotNull(home.getString((Integer) row[0]), started);
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
    }

    private static void clickDrawerRow(BaseActivity activity, int title) {
        // Opens the drawer first, then looks for the row whose adapter item equals the title text.
        TestSupport.click(activity, R.id.menu);
        ListView list = activity.findViewById(R.id.navigationList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (activity.getString(title).equals(list.getAdapter().getItem(i))) {
                // performItemClick needs a row view, which getView builds fresh; idling the main
                // looper then runs work the click posted.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no drawer item matches the title.
        throw new AssertionError("no drawer row " + activity.getString(title));
    }

    /** The text of the dialog shown last. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog reads as empty text, so callers polling with contains
        // simply keep waiting.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Collects text depth-first from every TextView in the tree, buttons included, one per line.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The HTTP status the stand-in server answers for a signed-in path with this token. */
    private static int status(String path, String token) {
        try {
            // Opens a new connection to the server's base URL plus path with the token as a Bearer
            // header; a null token is sent as the text null.
            HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + token);
            // getResponseCode returns 4xx codes such as 401 rather than throwing, so refused
            // sessions come back as numbers.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code;
        } catch (java.io.IOException e) {
            // A network failure fails the test instead of producing a status.
            throw new AssertionError(e);
        }
    }
}
