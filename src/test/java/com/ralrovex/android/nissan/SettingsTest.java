/*
 * Drives the settings screens end to end under Robolectric: each test signs in through
 * TestSupport, opens settings from the home drawer, works a control, then checks both the stored
 * SecurePreferences value and the screen that reads it next (a later sign-in, a reopened fragment
 * or a fresh start). The helpers find rows and spinner items by their visible text, not by
 * position, so they still work if a list is reordered. Fragment swaps and activity starts land
 * asynchronously, so shown, startedNext and the tests poll with TestSupport.waitUntil instead of
 * reading state at once.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenFragmentNew;
import com.ralrovex.android.nissan.Settings.AboutTheAppFragment;
import com.ralrovex.android.nissan.Settings.LanguageAndInputFragment;
import com.ralrovex.android.nissan.Settings.NotificationAlertFragment;
import com.ralrovex.android.nissan.Settings.ServerFragment;
import com.ralrovex.android.nissan.Settings.SettingsActivity;
import com.ralrovex.android.nissan.Settings.SettingsFragment;
import com.ralrovex.android.nissan.Settings.TimeZoneFragment;
import com.ralrovex.android.nissan.Settings.UnitsOfMeasurementFragment;
import com.ralrovex.android.nissan.Settings.ValetAlertFragment;
import com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan.TermsAndCondition.TermsAndConditionActivity;
import com.ralrovex.android.nissan.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan.UserSegmentation.NavigationDrawerAdapter;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/** Settings, notification preferences and the valet alert, from the drawer's Settings row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final TestSupport server = new TestSupport();

    /** Taps the home drawer's Settings row and shows the settings screen it starts. */
    private static SettingsActivity openSettings(HomeScreenActivity home) {
        // Each row is built fresh by getView with no convert view, so every iteration inflates a
        // row only to read its title.
        ListView drawer = BaseActivity.getNavigationList(home);
        ListAdapter adapter = drawer.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, drawer);
            // Only rows tagged with the adapter's ViewHolder are inspected, which also guards the
            // cast. The title is compared case-insensitively against the localized settings
            // string, so the match also works under the French qualifier.
            if (row.getTag() instanceof NavigationDrawerAdapter.ViewHolder
                    && ((NavigationDrawerAdapter.ViewHolder) row.getTag()).textTitle.getText().toString()
                    .equalsIgnoreCase(home.getString(R.string.settings))) {
                // performItemClick runs the drawer's item listener as a tap would, and
                // TestSupport.next then waits for the SettingsActivity that listener starts.
                drawer.performItemClick(row, i, adapter.getItemId(i));
                return TestSupport.next(home, SettingsActivity.class);
            }
        }
        // Reached only when no row's title matched, which makes the failure name the missing row
        // instead of timing out in a later wait.
        throw new AssertionError("no Settings row in the drawer");
    }

    /** Taps the row of the settings list that carries this text. */
    private static void tapListRow(SettingsActivity settings, int text) {
        // Unlike openSettings, this matches the alert_type text exactly, including case.
        ListView list = settings.findViewById(R.id.alertList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.alert_type)).getText().toString().equals(settings.getString(text))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + settings.getString(text));
    }

    /**
     * Polls until fragmentHolder holds an instance of the requested class, then looks it up again
     * to return it. A fragment of any other class in the holder keeps the wait going.
     */
    private static <T extends Fragment> T shown(SettingsActivity settings, Class<T> type) {
        TestSupport.waitUntil(() -> type.isInstance(settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder)));
        return type.cast(settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder));
    }

    /**
     * Waits for the activity to start one of this class, passing over others (implicit ones too),
     * then creates and shows it.
     */
    private static <T extends Activity> T startedNext(Activity from, Class<T> expected) {
        // A one-element array lets the lambda hand back the intent, because a lambda can capture
        // only effectively final locals.
        Intent[] found = new Intent[1];
        TestSupport.waitUntil(() -> {
            // Each getNextStartedActivity call removes one queued intent. Non-matching intents,
            // including implicit ones whose component is null, are therefore dropped for good, and
            // an empty queue returns false so the wait tries again.
            for (Intent intent = Shadows.shadowOf(from).getNextStartedActivity(); intent != null;
                    intent = Shadows.shadowOf(from).getNextStartedActivity()) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // The activity is built from the intent that was found, so its extras reach the new
        // activity; setup takes it through create, start and resume before it is returned.
        T activity = Robolectric.buildActivity(expected, found[0]).setup().get();
        TestSupport.waitUntil(() -> true);
        return activity;
    }

    /** USE_FINGERPRINT is a normal permission, granted at install on a device. */
    @Before
    public void grantFingerprintPermission() {
        // The grant is made on the shadow application before every test. The fingerprint switch
        // test needs it, because Robolectric reports a permission as denied until it has been
        // granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    /** The app's progress dialog is kept in a static field: leave none behind for the next test. */
    @After
    public void dismissProgress() {
        AppUtils.dismissProgressDialog();
    }

    /**
     * Looks up SecurePreferences from the application context, so assertions read the same store
     * the screens write to.
     */
    private static SecurePreferences prefs() {
        return SecurePreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Matches the rendered R.id.value text of each spinner row, so the item adapter's row layout
     * must contain that view. The first row with equal text is selected by its index.
     */
    private static void select(View root, int spinner, String item) {
        Spinner s = root.findViewById(spinner);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            View row = s.getAdapter().getView(i, null, s);
            if (item.equals(((TextView) row.findViewById(R.id.value)).getText().toString())) {
                s.setSelection(i);
                TestSupport.waitUntil(() -> true);
                return;
            }
        }
        // Fails with the missing item's text when no spinner row matches.
        throw new AssertionError("no " + item);
    }

    @Test
    public void switchesAreStoredAndReadBackAtTheNextStart() {
        // Hardware and one enrolled fingerprint are faked on the shadow FingerprintManager, so the
        // settings screen sees fingerprint login as available.
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        SettingsActivity settings = openSettings(TestSupport.signIn());
        TestSupport.click(settings, R.id.rememberme_switch);
        TestSupport.click(settings, R.id.keepme_loggedin_switch);
        // The fingerprint switch is clicked only after the static Utils.isFingerprintRegistered
        // flag turns true, so the click cannot run ahead of the screen's fingerprint check.
        TestSupport.waitUntil(() -> Utils.isFingerprintRegistered);
        TestSupport.click(settings, R.id.finger_print_switch);
        assertTrue(prefs().getBoolean(Utils.TOUCH_ID_FINGERPRINT));

        // The next start goes straight home, and the settings screen shows the switches on.
        HomeScreenActivity home = TestSupport.next(
                Robolectric.buildActivity(SplashScreenActivity.class).setup().get(),
                HomeScreenActivity.class);
        // This is a new SettingsActivity, started from the home screen that the fresh splash start
        // reached, so the checked switches can only come from the stored values.
        SettingsActivity again = openSettings(home);
        assertTrue(((CompoundButton) again.findViewById(R.id.rememberme_switch)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.keepme_loggedin_switch)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.finger_print_switch)).isChecked());
    }

    @Test
    public void unitsAreStoredAndUsedByHome() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        // Tapping the units layout swaps UnitsOfMeasurementFragment into fragmentHolder; shown
        // waits for it before its spinners are read.
        TestSupport.click(settings, R.id.unitsofmeasurement_input_layout);
        View units = shown(settings, UnitsOfMeasurementFragment.class).getView();
        select(units, R.id.distance_spinner, "Kilometers");
        select(units, R.id.temperature_spinner, "Celsius");
        select(units, R.id.weight_spinner, "Kilograms");
        // Done saves all three choices. Only the weight unit is read back directly; distance and
        // temperature are checked through the home screen below.
        TestSupport.click(settings, R.id.done);
        assertEquals("Kilograms", prefs().getString(Utils.WEIGHT_UNITS));

        HomeScreenActivity home = TestSupport.signIn();
        // The range label changes only after the dashboard loads, hence the wait. "KILOMETER
        // RANGE" shows the distance unit, and the "°C" suffix shows the temperature unit.
        TestSupport.waitUntil(() -> "KILOMETER RANGE".equals(((TextView) home.findViewById(R.id.mile)).getText().toString()));
        assertTrue(((TextView) home.findViewById(R.id.interiortemp)).getText().toString().endsWith("°C"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void languageIsStoredAndUsedByTheScreensOpenedNext() {
        HomeScreenActivity home = TestSupport.signIn();
        SettingsActivity settings = openSettings(home);
        // Confirms the fr-rFR qualifier is in effect before the language is changed, so the
        // English check below shows a real switch.
        assertEquals("fr", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TestSupport.click(settings, R.id.language_input_layout);
        View language = shown(settings, LanguageAndInputFragment.class).getView();
        select(language, R.id.language_spinner, "English");
        TestSupport.click(settings, R.id.done);
        assertEquals("English", prefs().getString(Utils.LANGUAGE));

        // This second SettingsActivity is started from the same home screen; it picks up the
        // stored language, so its configuration is English although the qualifier is still French.
        SettingsActivity again = openSettings(home);
        assertEquals("en", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void timeZoneAndFormatAreStoredAndHomeShowsTheZone() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        // Time zone is a row of the settings list rather than a separate control, hence
        // tapListRow.
        tapListRow(settings, R.string.timezone_title);
        View zone = shown(settings, TimeZoneFragment.class).getView();
        select(zone, R.id.zone_spinner, "EST");
        select(zone, R.id.format_spinner, "24 Hour");
        // The format is stored as soon as it is selected, with no Done step.
        assertEquals("24 Hour", prefs().getString(Utils.TIME_DISPLAY));

        // The screen opened again starts from the stored choices.
        settings.onBackPressed();
        // Waiting for SettingsFragment makes sure the first TimeZoneFragment has left the holder
        // before the row is tapped again.
        shown(settings, SettingsFragment.class);
        tapListRow(settings, R.string.timezone_title);
        Fragment zoneAgain = shown(settings, TimeZoneFragment.class);
        // The new view must differ from the first one, proving the reopened screen built its view
        // again instead of the old one being read.
        TestSupport.waitUntil(() -> zoneAgain.getView() != null && zoneAgain.getView() != zone);
        // Index 2 is where select found "EST", and index 1 is where it found "24 Hour", so both
        // spinners start from the stored choices.
        assertEquals(2, ((Spinner) zoneAgain.getView().findViewById(R.id.zone_spinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) zoneAgain.getView().findViewById(R.id.format_spinner)).getSelectedItemPosition());

        HomeScreenActivity home = TestSupport.signIn();
        HomeScreenFragmentNew dashboard = (HomeScreenFragmentNew)
                home.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        // Waits until the dashboard has battery records and the refresh label has its updated_date
        // prefix, because both arrive only after a request.
        TestSupport.waitUntil(() -> HomeScreenFragmentNew.getBatteryRecords(dashboard) != null
                && ((TextView) home.findViewById(R.id.refreshdate)).getText().toString().startsWith(home.getString(R.string.updated_date)));
        String updated = HomeScreenFragmentNew.getBatteryRecords(dashboard).getLastUpdatedDateAndTime();
        // The expected text is the prefix, a space, and the last-updated time converted by
        // DateUtils.getDate for "EST", so a match shows the stored zone reached the dashboard.
        assertEquals(home.getString(R.string.updated_date) + " " + DateUtils.getDate(updated, "EST"),
                ((TextView) home.findViewById(R.id.refreshdate)).getText().toString());
    }

    /** The text of the dialog shown last, or "" while none shows. */
    private static String dialogText(int id) {
        // Returns "" when no dialog is showing or the dialog lacks the view, so waits can compare
        // against the expected text without null checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null) {
            return "";
        }
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits while the progress dialog of a request shows. */
    private static void waitForProgress() {
        // The wait ends as soon as the latest dialog is anything other than a showing
        // ProgressDialog, including when there is no dialog at all.
        TestSupport.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    /**
     * The fragment's view must already exist; a fragment without a view makes this throw instead
     * of returning false.
     */
    private static boolean checked(Fragment fragment, int id) {
        return ((CompoundButton) fragment.getView().findViewById(id)).isChecked();
    }

    @Test
    public void notificationPreferencesAreReadChangedAndSaved() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        TestSupport.click(settings, R.id.notification_text);
        Fragment screen = shown(settings, NotificationAlertFragment.class);
        // The screen loads its preferences from the server, so the wait lasts until push is on;
        // SMS starts off.
        TestSupport.waitUntil(() -> checked(screen, R.id.plugin_pushnotify));
        assertFalse(checked(screen, R.id.plugin_sms_notify));

        // Turns SMS on; Done sends the change, and waitForProgress holds until that request's
        // dialog closes.
        screen.getView().findViewById(R.id.plugin_sms_notify).performClick();
        TestSupport.click(settings, R.id.done);
        waitForProgress();

        // Read back from the server by the screen opened again.
        settings.onBackPressed();
        TestSupport.click(settings, R.id.notification_text);
        Fragment again = shown(settings, NotificationAlertFragment.class);
        // The check that again is not screen proves a new fragment instance read SMS as on, rather
        // than the first screen's state being seen.
        TestSupport.waitUntil(() -> again != screen && checked(again, R.id.plugin_sms_notify));
    }

    private static ValetAlertFragment openValet(SettingsActivity settings) {
        // The push switch turning checked is the sign that the valet settings have loaded.
        tapListRow(settings, R.string.valet_alert_title);
        ValetAlertFragment valet =
                shown(settings, ValetAlertFragment.class);
        TestSupport.waitUntil(() -> checked(valet, R.id.pushNotifSwitch));
        return valet;
    }

    /** Taps the status switch as a finger does (the screen acts only on a pressed switch). */
    private static void press(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }

    @Test
    public void valetAlertGoesOnWithARadiusThenOffWithItsStatusPolled() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        ValetAlertFragment valet = openValet(settings);
        // The alert starts off, so saving a new radius below is what turns it on.
        assertFalse(checked(valet, R.id.status_switch));

        // A new radius (0.25 + 0.75 miles) while off: Done turns the alert on with it.
        ((SeekBar) valet.getView().findViewById(R.id.seekBar)).setProgress(75);
        // Saving brings up a dialog with alert_update_message; its okay button is then pressed to
        // close it before the switch is checked.
        TestSupport.click(settings, R.id.btn_save);
        TestSupport.waitUntil(() -> dialogText(R.id.error_message).equals(settings.getString(R.string.alert_update_message)));
        ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();
        TestSupport.waitUntil(() -> checked(valet, R.id.status_switch));
        // Progress 75 adds 0.75 mile to the 0.25 base, and the label shows the sum with two
        // decimals and no space: "(1.00miles)".
        assertEquals("(1.00miles)", ((TextView) valet.getView().findViewById(R.id.value2)).getText().toString());

        // Off with the switch; the car's answer is polled and shown.
        press(valet, R.id.status_switch);
        // The wait lasts until the polled result appears as the dialog subtitle, and only then is
        // the switch checked as off.
        TestSupport.waitUntil(() -> dialogText(R.id.ios_dialog_subtitle).equals("The Valet Alert was successfully deactivated on your vehicle."));
        assertFalse(checked(valet, R.id.status_switch));
    }

    @Test
    public void valetAlertDeliveryPreferencesAreSaved() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        ValetAlertFragment valet = openValet(settings);
        assertFalse(checked(valet, R.id.textsmsSwitch));
        valet.getView().findViewById(R.id.textsmsSwitch).performClick();
        TestSupport.click(settings, R.id.btn_save);
        // When only the channels change, saving goes straight back to SettingsFragment with no
        // dialog, unlike the radius change in the test above.
        TestSupport.waitUntil(() -> settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder)
                instanceof SettingsFragment);

        // Only the channels changed: the alert stays off.
        ValetAlertFragment again = openValet(settings);
        // The reopened screen reads SMS as on, and the status switch stays off.
        assertTrue(checked(again, R.id.textsmsSwitch));
        assertFalse(checked(again, R.id.status_switch));
    }

    @Test
    public void aboutTheAppShowsThePrivacyDialogAndTheTerms() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        TestSupport.click(settings, R.id.about_the_app);
        Fragment about = shown(settings, AboutTheAppFragment.class);

        // The tagline opens a dialog whose message contains the privacy-policy link text. Pressing
        // okay closes it so a later dialog check does not see it.
        about.getView().findViewById(R.id.tagline).performClick();
        assertTrue(dialogText(R.id.error_message).contains(settings.getString(R.string.link_privacy_policy)));
        ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();

        about.getView().findViewById(R.id.termsandcondition).performClick();
        // startedNext skips any other intents the tap queues and builds only
        // TermsAndConditionActivity.
        TermsAndConditionActivity terms =
                startedNext(settings, TermsAndConditionActivity.class);
        assertEquals(settings.getString(R.string.terms_of_use_title), ((TextView) terms.findViewById(R.id.title)).getText().toString());
        // The page is read from the last loadDataWithBaseURL call on the shadow WebView and must
        // not be empty.
        String page = Shadows.shadowOf((WebView) terms.findViewById(R.id.terms)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.length() > 0);
    }

    /**
     * Staging chosen while no server property is set: the logout that follows goes to the staging
     * host (seen by a local stand-in for an HTTPS proxy, which only reads the CONNECT line). With
     * the property set again, the stand-in server answers the next sign-in.
     */
    @Test
    public void serverEnvironmentIsStoredAndUsedThenTheUserIsLoggedOut() throws Exception {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        tapListRow(settings, R.string.environment_change);
        Fragment server = shown(settings, ServerFragment.class);
        // Selects the staging radio button; nothing is stored until button_update is pressed.
        server.getView().findViewById(R.id.radiostage).performClick();

        // Holds the first line the listening socket reads, or the text of the exception if reading
        // fails.
        String[] connect = new String[1];
        // Port 0 lets the system pick a free port, and the socket is bound to the loopback address
        // with a backlog of one.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // Accepts a single connection, reads one line in US-ASCII, and closes the socket
                // through try-with-resources.
                try (Socket client = proxy.accept()) {
                    connect[0] = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII)).readLine();
                } catch (IOException e) {
                    connect[0] = e.toString();
                }
            }).start();
            System.clearProperty("tornevio.server.url");
            // https.proxyHost and https.proxyPort are the JDK's standard HTTPS proxy properties,
            // so the app's HTTPS client sends its CONNECT request to this socket.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            server.getView().findViewById(R.id.button_update).performClick();
            // Pressing update stores the environment and logs out, which starts LoginActivity; the
            // logout request is what reaches the proxy.
            startedNext(settings, LoginActivity.class);
            TestSupport.waitUntil(() -> connect[0] != null);
        } finally {
            // Restores the proxy and server properties whatever happened, so later sign-ins reach
            // StubServer.baseUrl() again.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", "1");
            System.setProperty("tornevio.server.url", StubServer.baseUrl());
        }
        assertEquals("STAGING", prefs().getString("environment"));
        // The CONNECT line names the staging host on port 443, which shows the stored choice
        // changed where requests go.
        assertEquals("CONNECT stage.api.service.example:443 HTTP/1.1", connect[0]);

        SettingsActivity again = openSettings(TestSupport.signIn());
        tapListRow(again, R.string.environment_change);
        // After a new sign-in, the radio button read from storage is still staging.
        assertTrue(checked(shown(again, ServerFragment.class), R.id.radiostage));
    }
}
