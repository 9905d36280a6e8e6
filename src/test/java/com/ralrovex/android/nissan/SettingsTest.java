package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.Settings.SettingsActivity;
import com.ralrovex.android.nissan.UserSegmentation.NavigationDrawerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.Shadows;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/** Settings, notification preferences and the valet alert, from the drawer's Settings row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final TestSupport server = new TestSupport();

    /** Taps the home drawer's Settings row and shows the settings screen it starts. */
    private static SettingsActivity openSettings(HomeScreenActivity home) {
        ListView drawer = BaseActivity.getNavigationList(home);
        ListAdapter adapter = drawer.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, drawer);
            if (row.getTag() instanceof NavigationDrawerAdapter.ViewHolder
                    && ((NavigationDrawerAdapter.ViewHolder) row.getTag()).textTitle.getText().toString()
                    .equalsIgnoreCase(home.getString(R.string.settings))) {
                drawer.performItemClick(row, i, adapter.getItemId(i));
                return TestSupport.next(home, SettingsActivity.class);
            }
        }
        throw new AssertionError("no Settings row in the drawer");
    }

    /** Taps the row of the settings list that carries this text. */
    private static void tapListRow(SettingsActivity settings, int text) {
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

    private static <T extends Fragment> T shown(SettingsActivity settings, Class<T> type) {
        TestSupport.waitUntil(() -> type.isInstance(settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder)));
        return type.cast(settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder));
    }

    /**
     * Waits for the activity to start one of this class, passing over others (implicit ones too),
     * then creates and shows it.
     */
    private static <T extends android.app.Activity> T startedNext(android.app.Activity from, Class<T> expected) {
        android.content.Intent[] found = new android.content.Intent[1];
        TestSupport.waitUntil(() -> {
            for (android.content.Intent intent = Shadows.shadowOf(from).getNextStartedActivity(); intent != null;
                    intent = Shadows.shadowOf(from).getNextStartedActivity()) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        T activity = Robolectric.buildActivity(expected, found[0]).setup().get();
        TestSupport.waitUntil(() -> true);
        return activity;
    }

    /** USE_FINGERPRINT is a normal permission, granted at install on a device. */
    @org.junit.Before
    public void grantFingerprintPermission() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
    }

    /** The app's progress dialog is kept in a static field: leave none behind for the next test. */
    @org.junit.After
    public void dismissProgress() {
        com.ralrovex.android.nissan.Utilities.AppUtils.dismissProgressDialog();
    }

    private static SecurePreferences prefs() {
        return SecurePreferences.getInstance(RuntimeEnvironment.getApplication());
    }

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
        throw new AssertionError("no " + item);
    }

    @Test
    public void switchesAreStoredAndReadBackAtTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        SettingsActivity settings = openSettings(TestSupport.signIn());
        TestSupport.click(settings, R.id.rememberme_switch);
        TestSupport.click(settings, R.id.keepme_loggedin_switch);
        TestSupport.waitUntil(() -> Utils.isFingerprintRegistered);
        TestSupport.click(settings, R.id.finger_print_switch);
        assertTrue(prefs().getBoolean(Utils.TOUCH_ID_FINGERPRINT));

        // The next start goes straight home, and the settings screen shows the switches on.
        HomeScreenActivity home = TestSupport.next(
                Robolectric.buildActivity(com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity.class).setup().get(),
                HomeScreenActivity.class);
        SettingsActivity again = openSettings(home);
        assertTrue(((SwitchCompat) again.findViewById(R.id.rememberme_switch)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.keepme_loggedin_switch)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.finger_print_switch)).isChecked());
    }

    @Test
    public void unitsAreStoredAndUsedByHome() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        TestSupport.click(settings, R.id.unitsofmeasurement_input_layout);
        View units = shown(settings, com.ralrovex.android.nissan.Settings.UnitsOfMeasurementFragment.class).getView();
        select(units, R.id.distance_spinner, "Kilometers");
        select(units, R.id.temperature_spinner, "Celsius");
        select(units, R.id.weight_spinner, "Kilograms");
        TestSupport.click(settings, R.id.done);
        assertEquals("Kilograms", prefs().getString(Utils.WEIGHT_UNITS));

        HomeScreenActivity home = TestSupport.signIn();
        TestSupport.waitUntil(() -> "KILOMETER RANGE".equals(((TextView) home.findViewById(R.id.mile)).getText().toString()));
        assertTrue(((TextView) home.findViewById(R.id.interiortemp)).getText().toString().endsWith("°C"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "fr-rFR")
    public void languageIsStoredAndUsedByTheScreensOpenedNext() {
        HomeScreenActivity home = TestSupport.signIn();
        SettingsActivity settings = openSettings(home);
        assertEquals("fr", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TestSupport.click(settings, R.id.language_input_layout);
        View language = shown(settings, com.ralrovex.android.nissan.Settings.LanguageAndInputFragment.class).getView();
        select(language, R.id.language_spinner, "English");
        TestSupport.click(settings, R.id.done);
        assertEquals("English", prefs().getString(Utils.LANGUAGE));

        SettingsActivity again = openSettings(home);
        assertEquals("en", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void timeZoneAndFormatAreStoredAndHomeShowsTheZone() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        tapListRow(settings, R.string.timezone_title);
        View zone = shown(settings, com.ralrovex.android.nissan.Settings.TimeZoneFragment.class).getView();
        select(zone, R.id.zone_spinner, "EST");
        select(zone, R.id.format_spinner, "24 Hour");
        assertEquals("24 Hour", prefs().getString(Utils.TIME_DISPLAY));

        HomeScreenActivity home = TestSupport.signIn();
        com.ralrovex.android.nissan.HomeScreen.HomeScreenFragmentNew dashboard = (com.ralrovex.android.nissan.HomeScreen.HomeScreenFragmentNew)
                home.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        TestSupport.waitUntil(() -> com.ralrovex.android.nissan.HomeScreen.HomeScreenFragmentNew.getBatteryRecords(dashboard) != null
                && ((TextView) home.findViewById(R.id.refreshdate)).getText().toString().startsWith(home.getString(R.string.updated_date)));
        String updated = com.ralrovex.android.nissan.HomeScreen.HomeScreenFragmentNew.getBatteryRecords(dashboard).getLastUpdatedDateAndTime();
        assertEquals(home.getString(R.string.updated_date) + " " + com.ralrovex.android.nissan.Utilities.DateUtils.getDate(updated, "EST"),
                ((TextView) home.findViewById(R.id.refreshdate)).getText().toString());
    }

    /** The text of the dialog shown last, or "" while none shows. */
    private static String dialogText(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null) {
            return "";
        }
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits while the progress dialog of a request shows. */
    private static void waitForProgress() {
        TestSupport.waitUntil(() -> !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
    }

    private static boolean checked(Fragment fragment, int id) {
        return ((android.widget.CompoundButton) fragment.getView().findViewById(id)).isChecked();
    }

    @Test
    public void notificationPreferencesAreReadChangedAndSaved() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        TestSupport.click(settings, R.id.notification_text);
        Fragment screen = shown(settings, com.ralrovex.android.nissan.Settings.NotificationAlertFragment.class);
        TestSupport.waitUntil(() -> checked(screen, R.id.plugin_pushnotify));
        assertTrue(!checked(screen, R.id.plugin_sms_notify));

        screen.getView().findViewById(R.id.plugin_sms_notify).performClick();
        TestSupport.click(settings, R.id.done);
        waitForProgress();

        // Read back from the server by the screen opened again.
        settings.onBackPressed();
        TestSupport.click(settings, R.id.notification_text);
        Fragment again = shown(settings, com.ralrovex.android.nissan.Settings.NotificationAlertFragment.class);
        TestSupport.waitUntil(() -> again != screen && checked(again, R.id.plugin_sms_notify));
    }

    private static com.ralrovex.android.nissan.Settings.ValetAlertFragment openValet(SettingsActivity settings) {
        tapListRow(settings, R.string.valet_alert_title);
        com.ralrovex.android.nissan.Settings.ValetAlertFragment valet =
                shown(settings, com.ralrovex.android.nissan.Settings.ValetAlertFragment.class);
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
        com.ralrovex.android.nissan.Settings.ValetAlertFragment valet = openValet(settings);
        assertTrue(!checked(valet, R.id.status_switch));

        // A new radius (0.25 + 0.75 miles) while off: Done turns the alert on with it.
        ((android.widget.SeekBar) valet.getView().findViewById(R.id.seekBar)).setProgress(75);
        TestSupport.click(settings, R.id.btn_save);
        TestSupport.waitUntil(() -> dialogText(R.id.error_message).equals(settings.getString(R.string.alert_update_message)));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        TestSupport.waitUntil(() -> checked(valet, R.id.status_switch));
        assertEquals("(1.00miles)", ((TextView) valet.getView().findViewById(R.id.value2)).getText().toString());

        // Off with the switch; the car's answer is polled and shown.
        press(valet, R.id.status_switch);
        TestSupport.waitUntil(() -> dialogText(R.id.ios_dialog_subtitle).equals("The Valet Alert was successfully deactivated on your vehicle."));
        assertTrue(!checked(valet, R.id.status_switch));
    }

    @Test
    public void valetAlertDeliveryPreferencesAreSaved() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        com.ralrovex.android.nissan.Settings.ValetAlertFragment valet = openValet(settings);
        assertTrue(!checked(valet, R.id.textsmsSwitch));
        valet.getView().findViewById(R.id.textsmsSwitch).performClick();
        TestSupport.click(settings, R.id.btn_save);
        TestSupport.waitUntil(() -> settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder)
                instanceof com.ralrovex.android.nissan.Settings.SettingsFragment);

        // Only the channels changed: the alert stays off.
        com.ralrovex.android.nissan.Settings.ValetAlertFragment again = openValet(settings);
        assertTrue(checked(again, R.id.textsmsSwitch));
        assertTrue(!checked(again, R.id.status_switch));
    }

    @Test
    public void aboutTheAppShowsThePrivacyDialogAndTheTerms() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        TestSupport.click(settings, R.id.about_the_app);
        Fragment about = shown(settings, com.ralrovex.android.nissan.Settings.AboutTheAppFragment.class);

        about.getView().findViewById(R.id.tagline).performClick();
        assertTrue(dialogText(R.id.error_message).contains(settings.getString(R.string.link_privacy_policy)));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();

        about.getView().findViewById(R.id.termsandcondition).performClick();
        com.ralrovex.android.nissan.TermsAndCondition.TermsAndConditionActivity terms =
                startedNext(settings, com.ralrovex.android.nissan.TermsAndCondition.TermsAndConditionActivity.class);
        assertEquals(settings.getString(R.string.terms_of_use_title), ((TextView) terms.findViewById(R.id.title)).getText().toString());
        String page = Shadows.shadowOf((android.webkit.WebView) terms.findViewById(R.id.terms)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.length() > 0);
    }

    @Test
    public void serverEnvironmentIsStoredThenTheUserIsLoggedOut() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        tapListRow(settings, R.string.environment_change);
        Fragment server = shown(settings, com.ralrovex.android.nissan.Settings.ServerFragment.class);
        server.getView().findViewById(R.id.radiostage).performClick();
        server.getView().findViewById(R.id.button_update).performClick();
        startedNext(settings, com.ralrovex.android.nissan.UserSegmentation.LoginActivity.class);
        assertEquals("STAGING", prefs().getString("environment"));

        // The server property still wins over the stored environment: signing in again reaches
        // the stand-in, and the screen reads the stored choice back.
        SettingsActivity again = openSettings(TestSupport.signIn());
        tapListRow(again, R.string.environment_change);
        Fragment serverAgain = shown(again, com.ralrovex.android.nissan.Settings.ServerFragment.class);
        assertTrue(checked(serverAgain, R.id.radiostage));
    }
}
