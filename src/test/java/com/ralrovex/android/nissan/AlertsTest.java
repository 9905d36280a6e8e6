/*
 * Drives the speed, curfew and boundary alert screens under Robolectric against a stub server.
 * Each test checks both what the lists show and what the demo vehicle in the server's store holds
 * afterwards. A test signs in through TestSupport, opens Settings from the home drawer, then taps
 * rows and buttons. Before each check it waits with TestSupport.waitUntil, because fragment swaps,
 * server replies and dialogs arrive later. Shared helpers find the fragment in
 * R.id.fragmentHolder, read list rows as text, wait for or close dialogs by their message, and
 * fake swipes with touch events. The map screen gets a proxy map and a shadow Geocoder, because
 * its usual callbacks and lookups do not happen here.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.gson.JsonObject;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.Settings.AddSpeedAlertFragment;
import com.ralrovex.android.nissan.Settings.BoundaryAlertFragment;
import com.ralrovex.android.nissan.Settings.BoundaryAlertGeofenceFragment;
import com.ralrovex.android.nissan.Settings.BoundaryAlertMapFragment;
import com.ralrovex.android.nissan.Settings.CurfewAlertFragment;
import com.ralrovex.android.nissan.Settings.NewCurfewAlertFragment;
import com.ralrovex.android.nissan.Settings.SettingsActivity;
import com.ralrovex.android.nissan.Settings.SpeedAlertFragment;
import com.ralrovex.android.nissan.Settings.UpdateCurfewAlertFragment;
import com.ralrovex.android.nissan.UserSegmentation.NavigationDrawerAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/** Speed, curfew and boundary alerts, from the drawer's Settings row. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /**
     * TestSupport wraps each test as a JUnit rule. Its static helpers signIn, click, waitUntil and
     * next do the screen work in the tests below.
     */
    @Rule
    public final TestSupport server = new TestSupport();

    /** The app's progress dialog is kept in a static field: leave none behind for the next test. */
    @After
    public void dismissProgress() {
        com.ralrovex.android.nissan.Utilities.AppUtils.dismissProgressDialog();
        // The geocoder's one known address is static, so clearing it keeps a later test from
        // finding it.
        HostGeocoder.known = null;
    }

    // ---------------------------------------------------------------- speed alerts

    @Test
    public void speedAlertsAreAddedAndListedUntilThree() {
        // The stub vehicle starts with one speed alert at 70. Each add must bring the list to the
        // given total, and after the third add the add row is hidden.
        SettingsActivity settings = openSettings(TestSupport.signIn());
        SpeedAlertFragment speed = openSpeed(settings);
        assertEquals(List.of("70 MPH"), rows(speed));

        // Adding 55 gives two rows, and the add row stays visible below three.
        speed = addSpeed(settings, "55", 2);
        assertTrue(rows(speed).contains("55 MPH"));
        assertEquals(View.VISIBLE, speed.getView().findViewById(R.id.addalert_layout).getVisibility());

        speed = addSpeed(settings, "80", 3);
        assertTrue(rows(speed).containsAll(List.of("70 MPH", "55 MPH", "80 MPH")));
        assertEquals(View.GONE, speed.getView().findViewById(R.id.addalert_layout).getVisibility());
    }

    @Test
    public void speedAlertNeedsASpeed() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        openSpeed(settings);
        TestSupport.click(settings, R.id.add_new_alert);
        shown(settings, AddSpeedAlertFragment.class);
        TestSupport.click(settings, R.id.done);
        waitForDialog(R.id.ios_dialog_subtitle, "Please enter a speed");
        // Still only the seeded alert, because an empty speed is refused before anything is
        // stored.
        assertEquals(1, vehicle().speedAlerts.size());
    }

    @Test
    public void speedAlertIsEdited() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        SpeedAlertFragment speed = openSpeed(settings);
        View listed = speed.getView();
        ListView list = listed.findViewById(R.id.speed_alert_list);
        // Clicking row 0 opens the form filled with that alert's speed, not an empty add form.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AddSpeedAlertFragment edit = shown(settings, AddSpeedAlertFragment.class);
        EditText value = edit.getView().findViewById(R.id.speed_alert_value);
        assertEquals("70", value.getText().toString());
        value.setText("65");
        TestSupport.click(settings, R.id.done);
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));
        // Passing the old view as previous makes the wait hold out for a rebuilt list fragment,
        // not the one left behind when the form opened.
        SpeedAlertFragment again = waitForList(settings, SpeedAlertFragment.class, listed, 1);
        assertEquals(List.of("65 MPH"), rows(again));
    }

    @Test
    public void speedAlertIsTurnedOffAndItsStatusPolled() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        SpeedAlertFragment speed = openSpeed(settings);
        ListView list = speed.getView().findViewById(R.id.speed_alert_list);
        View row = list.getChildAt(0);
        // The switch starts on. One click turns it off, and the screen then reports the vehicle's
        // answer in a dialog.
        row.findViewById(R.id.speed_alertswitch).performClick();
        waitForDialog(R.id.ios_dialog_subtitle, "The Speed Alert Speed Limit 70 MPH was successfully deactivated on your vehicle.");
        // The stored status must now read false for the alert whose switch was clicked.
        assertEquals(false, vehicle().speedAlerts.get(0).get("onDeviceStatus").getAsBoolean());
    }

    @Test
    public void speedAlertIsDeletedBySwipe() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        SpeedAlertFragment speed = openSpeed(settings);
        swipeDelete(speed.getView().findViewById(R.id.speed_alert_list), 0);
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));
        // The same fragment is read again, so the delete must empty this list in place.
        TestSupport.waitUntil(() -> rows(speed).isEmpty());
        assertEquals(0, vehicle().speedAlerts.size());
    }

    @Test
    public void speedAlertDeliveryPreferencesAreSaved() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        SpeedAlertFragment speed = openSpeed(settings);
        // SMS delivery starts off. Save goes back to the settings list, and reopening the screen
        // must show the switch on, as loaded back.
        assertTrue(!checked(speed, R.id.speed_smsswitch));
        speed.getView().findViewById(R.id.speed_smsswitch).performClick();
        TestSupport.click(settings, R.id.btn_save);
        shown(settings, com.ralrovex.android.nissan.Settings.SettingsFragment.class);
        SpeedAlertFragment again = openSpeed(settings);
        // The reopened screen fills its switches only after its data arrives, hence the wait.
        TestSupport.waitUntil(() -> checked(again, R.id.speed_smsswitch));
    }

    private static SpeedAlertFragment openSpeed(SettingsActivity settings) {
        tapListRow(settings, R.string.speed_alerts_title);
        // A null previous accepts any view, and 1 is the seeded alert count.
        return waitForList(settings, SpeedAlertFragment.class, null, 1);
    }

    private static SpeedAlertFragment addSpeed(SettingsActivity settings, String value, int countAfter) {
        // Captures the current list's view so waitForList can tell the rebuilt list from this one.
        View before = shown(settings, SpeedAlertFragment.class).getView();
        TestSupport.click(settings, R.id.add_new_alert);
        AddSpeedAlertFragment add = shown(settings, AddSpeedAlertFragment.class);
        ((EditText) add.getView().findViewById(R.id.speed_alert_value)).setText(value);
        TestSupport.click(settings, R.id.done);
        // Closes the update confirmation, whose text is the app's alert_update_message string.
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));
        return waitForList(settings, SpeedAlertFragment.class, before, countAfter);
    }

    // ---------------------------------------------------------------- curfew alerts

    @Test
    public void curfewAlertIsCreatedAndListedUntilTwo() {
        // The stored alert runs a day and two hours from 10 PM local time.
        JsonObject schoolNights = vehicle().curfewAlerts.get(0).getAsJsonArray("schedules").get(0).getAsJsonObject();
        // Uses today's date at 22:00 with the local offset (XXX prints, for example, +01:00), so
        // the row reads 10:00 PM in any time zone the test runs in.
        schoolNights.addProperty("startDateTime", new SimpleDateFormat("yyyy-MM-dd'T'22:00:00.000XXX", Locale.US).format(new Date()));
        // An ISO-8601 duration of one day and two hours. 22:00 plus 26 hours ends at 00:00, and
        // the row shows only the clock time, 12:00 AM.
        schoolNights.addProperty("duration", "P1DT2H");
        SettingsActivity settings = openSettings(TestSupport.signIn());
        CurfewAlertFragment curfew = openCurfew(settings);
        assertEquals(List.of("School nights 10:00 PM - 12:00 AM"), rows(curfew));
        View listed = curfew.getView();
        // The curfew screen's add button has its own id, add_new_alert1, unlike the speed screen's
        // add_new_alert.
        TestSupport.click(settings, R.id.add_new_alert1);
        NewCurfewAlertFragment add = shown(settings, NewCurfewAlertFragment.class);
        ((EditText) add.getView().findViewById(R.id.alertNameTitle)).setText("Weekend nights");
        pickTime(add, R.id.startTime, 21, 0);
        pickTime(add, R.id.endTime, 23, 30);
        // checkBox5 and checkBox6 are the two days that end up stored as FR and SA in the rule's
        // byday list.
        add.getView().findViewById(R.id.checkBox5).performClick();
        add.getView().findViewById(R.id.checkBox6).performClick();
        TestSupport.click(settings, R.id.done);
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));

        // Two rows are expected: the seeded alert plus the new one.
        CurfewAlertFragment again = waitForList(settings, CurfewAlertFragment.class, listed, 2);
        assertTrue(rows(again).contains("Weekend nights 09:00 PM - 11:30 PM"));
        // At two alerts the curfew add row is hidden.
        assertEquals(View.GONE, again.getView().findViewById(R.id.add_new_alert_notify_rll).getVisibility());
        JsonObject stored = vehicle().curfewAlerts.get(1).getAsJsonArray("schedules").get(0).getAsJsonObject();
        // 21:00 to 23:30 is 2 hours 30 minutes, stored as PT2H30M.
        assertEquals("PT2H30M", stored.get("duration").getAsString());
        assertEquals("[\"FR\",\"SA\"]", stored.getAsJsonArray("rrules").get(0).getAsJsonObject().get("byday").toString());
    }

    @Test
    public void curfewAlertNeedsAnUnusedNameAndAnEndAfterItsStart() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        openCurfew(settings);
        TestSupport.click(settings, R.id.add_new_alert1);
        NewCurfewAlertFragment add = shown(settings, NewCurfewAlertFragment.class);
        // With nothing filled in, Done fails first on the missing name.
        TestSupport.click(settings, R.id.done);
        dismissDialog(R.id.ios_dialog_subtitle, settings.getString(R.string.curfew_alert_name_validation));
        ((EditText) add.getView().findViewById(R.id.alertNameTitle)).setText("School nights");
        TestSupport.click(settings, R.id.done);
        dismissDialog(R.id.ios_dialog_subtitle, "Please enter a unique alert name");
        ((EditText) add.getView().findViewById(R.id.alertNameTitle)).setText("Weekend nights");
        // An end time picked before any start is refused at the picker, so the end stays unset, as
        // the later "enter an end time" message shows.
        pickTime(add, R.id.endTime, 21, 0);
        dismissDialog(R.id.ios_dialog_subtitle, "Please select a Start time first");
        pickTime(add, R.id.startTime, 23, 0);
        add.getView().findViewById(R.id.checkBox6).performClick();
        TestSupport.click(settings, R.id.done);
        dismissDialog(R.id.ios_dialog_subtitle, "Please enter an end time");
        // 21:00 after a 23:00 start: the form refuses an end earlier than the start rather than
        // wrapping to the next day.
        pickTime(add, R.id.endTime, 21, 0);
        TestSupport.click(settings, R.id.done);
        waitForDialog(R.id.ios_dialog_subtitle, "Start Time cannot be later than End Time");
        // Every failed attempt leaves only the seeded alert stored.
        assertEquals(1, vehicle().curfewAlerts.size());
    }

    @Test
    public void curfewAlertIsEditedThenRenamedKeepingItsTimes() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        CurfewAlertFragment curfew = openCurfew(settings);
        View listed = curfew.getView();
        UpdateCurfewAlertFragment edit = editCurfew(settings, curfew);
        assertEquals("School nights", ((EditText) edit.getView().findViewById(R.id.alertNameTitle)).getText().toString());
        ((EditText) edit.getView().findViewById(R.id.alertNameTitle)).setText("Late nights");
        pickTime(edit, R.id.startTime, 20, 0);
        pickTime(edit, R.id.endTime, 22, 0);
        // The edit form is saved, and the list comes back rebuilt with the new name and both new
        // times.
        curfew = saveCurfew(settings, listed);
        assertEquals(List.of("Late nights 08:00 PM - 10:00 PM"), rows(curfew));

        // Opened again, the form shows the stored times: a new name alone keeps them.
        listed = curfew.getView();
        // listed was just reassigned to the rebuilt list's view, so the second save again waits
        // for a newer fragment.
        edit = editCurfew(settings, curfew);
        ((EditText) edit.getView().findViewById(R.id.alertNameTitle)).setText("Later nights");
        assertEquals(List.of("Later nights 08:00 PM - 10:00 PM"), rows(saveCurfew(settings, listed)));
    }

    /**
     * Opens the edit form by clicking the parent layout of row 0's name inside the row, not with a
     * ListView item click as the speed and boundary lists use.
     */
    private static UpdateCurfewAlertFragment editCurfew(SettingsActivity settings, CurfewAlertFragment curfew) {
        ListView list = curfew.getView().findViewById(R.id.curfew_alert_list);
        ((View) list.getChildAt(0).findViewById(R.id.tv_alert_name).getParent()).performClick();
        return shown(settings, UpdateCurfewAlertFragment.class);
    }

    /** Saves the edit form and returns the list shown anew (its view not the one given). */
    private static CurfewAlertFragment saveCurfew(SettingsActivity settings, View listed) {
        // The edit form saves with btn_save, while the new-alert form uses done.
        TestSupport.click(settings, R.id.btn_save);
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));
        return waitForList(settings, CurfewAlertFragment.class, listed, 1);
    }

    @Test
    public void curfewAlertIsTurnedOffAndItsStatusPolled() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        CurfewAlertFragment curfew = openCurfew(settings);
        ListView list = curfew.getView().findViewById(R.id.curfew_alert_list);
        // One click turns the seeded alert's notify switch off.
        list.getChildAt(0).findViewById(R.id.notifySwitch).performClick();
        waitForDialog(R.id.ios_dialog_subtitle, "The Curfew Alert School nights was successfully deactivated on your vehicle.");
        assertEquals(false, vehicle().curfewAlerts.get(0).get("onDeviceStatus").getAsBoolean());
    }

    @Test
    public void curfewAlertIsDeletedBySwipe() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        CurfewAlertFragment curfew = openCurfew(settings);
        swipeDelete(curfew.getView().findViewById(R.id.curfew_alert_list), 0);
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));
        TestSupport.waitUntil(() -> rows(curfew).isEmpty());
        assertEquals(0, vehicle().curfewAlerts.size());
        // With no alerts left, the add row shows again.
        assertEquals(View.VISIBLE, curfew.getView().findViewById(R.id.add_new_alert_notify_rll).getVisibility());
    }

    @Test
    public void curfewAlertDeliveryPreferencesAreSaved() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        CurfewAlertFragment curfew = openCurfew(settings);
        // SMS delivery for curfews starts off in the seeded data.
        assertTrue(!checked(curfew, R.id.textsmsSwitch));
        curfew.getView().findViewById(R.id.textsmsSwitch).performClick();
        TestSupport.click(settings, R.id.btn_save);
        shown(settings, com.ralrovex.android.nissan.Settings.SettingsFragment.class);
        CurfewAlertFragment again = openCurfew(settings);
        TestSupport.waitUntil(() -> checked(again, R.id.textsmsSwitch));
    }

    private static CurfewAlertFragment openCurfew(SettingsActivity settings) {
        tapListRow(settings, R.string.curfew_alerts_title);
        return waitForList(settings, CurfewAlertFragment.class, null, 1);
    }

    /** Taps the time field and sets the clock its picker opens. */
    private static void pickTime(Fragment screen, int field, int hour, int minute) {
        screen.getView().findViewById(field).performClick();
        // Relies on the tap having just shown the picker as the newest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // updateTime only moves the picker's clock; the positive button passes the time on to the
        // form's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the listener posted so the field holds the time before the next step.
        ShadowLooper.idleMainLooper();
    }

    // ---------------------------------------------------------------- boundary alerts

    @Test
    @Config(shadows = HostGeocoder.class)
    public void boundaryZoneIsCentredByAddressSearchAndCreated() {
        // Location was allowed before (the map asks for it otherwise).
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location permission is granted just before this, so the map screen does not stop to ask
        // for it.
        SettingsActivity settings = openSettings(TestSupport.signIn());
        BoundaryAlertFragment boundary = openBoundary(settings);
        View listed = boundary.getView();
        TestSupport.click(settings, R.id.add_new_alert);
        BoundaryAlertMapFragment map = shown(settings, BoundaryAlertMapFragment.class);
        // Hands the fragment its map directly, since nothing would call onMapReady otherwise.
        map.onMapReady(hostMap());

        AutoCompleteTextView search = map.getView().findViewById(R.id.place_autocomplete);
        search.setText("music row");
        // The suggestion list fills later, so the test waits until the adapter exists and has
        // items.
        TestSupport.waitUntil(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        assertEquals(1, search.getAdapter().getCount());
        assertEquals("Music Row, Music Square East, Nashville, TN 37203, USA",
                ((Map<?, ?>) search.getAdapter().getItem(0)).get("description"));

        // The platform geocoder's answer for the place's position.
        Address found = new Address(Locale.US);
        found.setAddressLine(0, "Music Square East, Nashville, TN 37203, USA");
        found.setThoroughfare("Music Square East");
        found.setLocality("Nashville");
        found.setAdminArea("Tennessee");
        found.setPostalCode("37203");
        found.setCountryCode("US");
        found.setCountryName("United States");
        found.setLatitude(36.1497);
        found.setLongitude(-86.7924);
        // getFromLocation answers only for this address's own position, so the suggestion's place
        // must resolve to the same point within 1e-6 degrees.
        HostGeocoder.known = found;
        // Calls the listener directly for position 0, the only suggestion.
        search.getOnItemClickListener().onItemClick(null, search, 0, 0);
        TestSupport.waitUntil(() -> map.getView().findViewById(R.id.layout_boundry).getVisibility() == View.VISIBLE);
        String shownAddress = ((TextView) map.getView().findViewById(R.id.txtAddress)).getText().toString();
        // The shown address starts with the place name, then the geocoded line, each followed by a
        // newline. The rest is not checked.
        assertTrue(shownAddress, shownAddress.startsWith("Music Row\nMusic Square East, Nashville, TN 37203, USA\n"));

        map.getView().findViewById(R.id.laySetRadius).performClick();
        BoundaryAlertGeofenceFragment zone = shown(settings, BoundaryAlertGeofenceFragment.class);
        assertEquals("Music Row", ((EditText) zone.getView().findViewById(R.id.geofence_name)).getText().toString());
        ((SeekBar) zone.getView().findViewById(R.id.geofence_radius)).setProgress(3);
        TestSupport.click(settings, R.id.done);

        // Two rows: the seeded "Home" zone and the new one, which is stored at index 1.
        BoundaryAlertFragment again = waitForList(settings, BoundaryAlertFragment.class, listed, 2);
        assertTrue(rows(again).contains("Music Row"));
        JsonObject circle = vehicle().driveZones.get(1).getAsJsonObject("circle");
        assertEquals(36.1497, circle.getAsJsonObject("center").getAsJsonObject("coordinate").get("latitude").getAsDouble(), 1e-6);
        // The radius is checked as a number to within 1e-9, not as text.
        assertEquals(1.0, circle.getAsJsonObject("radius").get("value").getAsDouble(), 1e-9);
    }

    @Test
    public void boundaryZoneIsRenamedAndResized() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        BoundaryAlertFragment boundary = openBoundary(settings);
        ListView list = boundary.getView().findViewById(R.id.boundary_alert_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        BoundaryAlertGeofenceFragment zone = shown(settings, BoundaryAlertGeofenceFragment.class);
        EditText name = zone.getView().findViewById(R.id.geofence_name);
        assertEquals("Home", name.getText().toString());
        // The seeded zone's radius is shown with two decimals and a unit.
        assertEquals("5.00 Miles", ((TextView) zone.getView().findViewById(R.id.geofence_radius_value)).getText().toString());

        name.setText("");
        // An emptied name is refused with its own message before anything is saved.
        TestSupport.click(settings, R.id.done);
        dismissDialog(R.id.ios_dialog_subtitle, "Please enter a name for the boundary");
        name.setText("Home and school");
        ((SeekBar) zone.getView().findViewById(R.id.geofence_radius)).setProgress(9);
        TestSupport.click(settings, R.id.done);
        // The test waits on the stored data rather than a dialog. The zone's name is kept in its
        // first schedule.
        TestSupport.waitUntil(() -> "Home and school".equals(vehicle().driveZones.get(0)
                .getAsJsonArray("schedules").get(0).getAsJsonObject().get("name").getAsString()));
        assertEquals(2.5, vehicle().driveZones.get(0).getAsJsonObject("circle").getAsJsonObject("radius")
                .get("value").getAsDouble(), 1e-9);

        // Done returns to the zone list. Going back to settings and reopening the list must load
        // the new name.
        shown(settings, BoundaryAlertFragment.class);
        settings.onBackPressed();
        assertEquals(List.of("Home and school"), rows(openBoundary(settings)));
    }

    @Test
    public void boundaryZoneIsTurnedOffAndItsStatusPolled() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        BoundaryAlertFragment boundary = openBoundary(settings);
        ListView list = boundary.getView().findViewById(R.id.boundary_alert_list);
        // One click turns the seeded zone's switch off.
        list.getChildAt(0).findViewById(R.id.alert1switch).performClick();
        waitForDialog(R.id.ios_dialog_subtitle, "The Boundary Alert Home was successfully deactivated on your vehicle.");
        // getAsString reads the flag as "false" whether the store holds it as a JSON boolean or as
        // text.
        assertEquals("false", vehicle().driveZones.get(0).get("onDeviceStatus").getAsString());
    }

    @Test
    public void boundaryAlertDeliveryPreferencesAreSaved() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        BoundaryAlertFragment boundary = openBoundary(settings);
        assertTrue(!checked(boundary, R.id.boundary_textsmsSwitch));
        boundary.getView().findViewById(R.id.boundary_textsmsSwitch).performClick();
        TestSupport.click(settings, R.id.btn_save);
        shown(settings, com.ralrovex.android.nissan.Settings.SettingsFragment.class);
        BoundaryAlertFragment again = openBoundary(settings);
        TestSupport.waitUntil(() -> checked(again, R.id.boundary_textsmsSwitch));
    }

    private static BoundaryAlertFragment openBoundary(SettingsActivity settings) {
        tapListRow(settings, R.string.boundary_alerts_title);
        return waitForList(settings, BoundaryAlertFragment.class, null, 1);
    }

    /**
     * Plays the part of Play services' map renderer, which is not here (MapView never calls back):
     * a map, marker icons and camera moves whose calls draw nothing.
     */
    private static GoogleMap hostMap() {
        BitmapDescriptorFactory.zza(drawsNothing(com.google.android.gms.internal.maps.zze.class));
        CameraUpdateFactory.zza(drawsNothing(ICameraUpdateFactoryDelegate.class));
        // The map wraps a proxy delegate from drawsNothing, so every call the fragment makes on it
        // returns an empty answer.
        return new GoogleMap(drawsNothing(IGoogleMapDelegate.class));
    }

    /**
     * Plays the platform geocoder, whose service (Google's) is not here: it knows one address and
     * finds it at its own position.
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Kept static so the test can set it without reaching the shadow instance; dismissProgress
         * clears it after each test.
         */
        static Address known;

        @Implementation
        protected static boolean isPresent() {
            // Answers that a geocoder exists, so lookups go on to getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Matches within 1e-6 degrees on both axes and ignores maxResults. Any other point
            // gets an empty list; for example, a point 0.001 degrees away finds nothing.
            return known != null && Math.abs(known.getLatitude() - latitude) < 1e-6
                    && Math.abs(known.getLongitude() - longitude) < 1e-6 ? List.of(known) : List.of();
        }
    }

    private static <T> T drawsNothing(Class<T> type) {
        // Every call on the proxy is answered from its return type. Interface types get another
        // proxy of the same kind, so calls chained off a returned delegate also land safely.
        // boolean, int and float get false, 0 and 0f. Everything else, including void, gets null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> answer = method.getReturnType();
            if (method.getDeclaringClass() == Object.class) {
                // Object's own methods answer by identity, so a proxy equals only itself and
                // hashes like one. Its toString is a fixed text.
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "host map";
            } else if (answer.isInterface()) {
                return drawsNothing(answer);
            } else if (answer == boolean.class) {
                return false;
            } else if (answer == int.class) {
                return 0;
            } else if (answer == float.class) {
                return 0f;
            }
            return null;
        }));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Waits for the alert screen of this type, shown anew (its view is not the one given), to list
     * this many alerts.
     */
    private static <T extends Fragment> T waitForList(SettingsActivity settings, Class<T> type, View previous, int count) {
        TestSupport.waitUntil(() -> {
            Fragment f = settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
            // All four must hold at once: the right type, a created view, a view other than
            // previous (null accepts any), and exactly count rows. For example, count 2 keeps
            // waiting while the old one-row list is still shown.
            return type.isInstance(f) && f.getView() != null && f.getView() != previous && rows(f).size() == count;
        });
        return type.cast(settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder));
    }

    /**
     * Each alert the screen lists, as its row shows it: a speed alert as "70 MPH", a curfew alert
     * as "name start - end", a zone by its name.
     */
    private static List<String> rows(Fragment screen) {
        // Picks the list id and the row text ids by fragment type. Any screen that is neither
        // speed nor curfew is read as the boundary list.
        int list = screen instanceof SpeedAlertFragment ? R.id.speed_alert_list
                : screen instanceof CurfewAlertFragment ? R.id.curfew_alert_list : R.id.boundary_alert_list;
        int[] texts = screen instanceof SpeedAlertFragment ? new int[]{R.id.name, R.id.status}
                : screen instanceof CurfewAlertFragment ? new int[]{R.id.tv_alert_name, R.id.tv_start_end_time}
                : new int[]{R.id.alertName};
        ListView listView = screen.getView().findViewById(list);
        ListAdapter adapter = listView.getAdapter();
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet yields no rows rather than failing, so waitUntil can keep
        // polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter rather than read from the ListView's
            // children, so rows not laid out are counted too.
            View row = adapter.getView(i, null, listView);
            StringBuilder shown = new StringBuilder();
            for (int text : texts) {
                // The texts are trimmed and joined with single spaces; for example, "School
                // nights" and "10:00 PM - 12:00 AM" give one curfew row.
                shown.append(shown.length() > 0 ? " " : "").append(((TextView) row.findViewById(text)).getText().toString().trim());
            }
            rows.add(shown.toString());
        }
        return rows;
    }

    private static Store.Vehicle vehicle() {
        // The stub server's seeded demo vehicle, whose alert lists the tests change through the
        // app and then read back.
        return StubServer.store().vehicle(Store.DEMO_VIN);
    }

    /** Taps the home drawer's Settings row and shows the settings screen it starts. */
    private static SettingsActivity openSettings(HomeScreenActivity home) {
        ListView drawer = BaseActivity.getNavigationList(home);
        ListAdapter adapter = drawer.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, drawer);
            // Finds the drawer row by its holder's title, ignoring case, rather than by position.
            if (row.getTag() instanceof NavigationDrawerAdapter.ViewHolder
                    && ((NavigationDrawerAdapter.ViewHolder) row.getTag()).textTitle.getText().toString()
                    .equalsIgnoreCase(home.getString(R.string.settings))) {
                drawer.performItemClick(row, i, adapter.getItemId(i));
                // TestSupport.next picks up the SettingsActivity that the click started.
                return TestSupport.next(home, SettingsActivity.class);
            }
        }
        throw new AssertionError("no Settings row in the drawer");
    }

    /** Taps the row of the settings list's alerts that carries this text. */
    private static void tapListRow(SettingsActivity settings, int text) {
        // Waits for the settings list fragment first, since a previous screen may still be on its
        // way out.
        shown(settings, com.ralrovex.android.nissan.Settings.SettingsFragment.class);
        ListView list = settings.findViewById(R.id.alertList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Row labels must match the string resource exactly.
            if (((TextView) row.findViewById(R.id.alert_type)).getText().toString().equals(settings.getString(text))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + settings.getString(text));
    }

    private static <T extends Fragment> T shown(SettingsActivity settings, Class<T> type) {
        // Waits until the fragment holder shows the asked type, whatever view it has.
        TestSupport.waitUntil(() -> type.isInstance(settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder)));
        return type.cast(settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder));
    }

    private static boolean checked(Fragment fragment, int id) {
        return ((CompoundButton) fragment.getView().findViewById(id)).isChecked();
    }

    /** A dialog on screen whose view with this id shows this text, or null. */
    private static Dialog dialogWith(int id, String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can include dialogs already dismissed, hence the isShowing check.
            // Only a view with the id that is a TextView with exactly this text matches.
            if (dialog.isShowing() && dialog.findViewById(id) instanceof TextView
                    && text.equals(((TextView) dialog.findViewById(id)).getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog waitForDialog(int id, String text) {
        TestSupport.waitUntil(() -> dialogWith(id, text) != null);
        return dialogWith(id, text);
    }

    private static void dismissDialog(int id, String text) {
        waitForDialog(id, text).dismiss();
        // Idles the looper after dismissing so anything posted on dismissal runs before the next
        // step.
        ShadowLooper.idleMainLooper();
    }

    /** Swipes the row to the left to open its menu, then taps the menu's first item. */
    private static void swipeDelete(ListView list, int position) {
        TestSupport.waitUntil(() -> list.getChildCount() > position);
        // The vertical middle of the row, in list coordinates.
        float y = list.getChildAt(position).getTop() + list.getChildAt(position).getHeight() / 2f;
        float width = list.getWidth();
        // The first drag goes from near the right edge to a third of the width and opens the row's
        // menu. The second starts and ends 10 px from the edge, so it acts as a tap there. For
        // example, with a width of 1080 the drag runs from 1060 to 360 and the tap lands at 1070.
        touch(list, width - 20, y, width / 3);
        touch(list, width - 10, y, width - 10);
    }

    private static void touch(View view, float fromX, float y, float toX) {
        long down = SystemClock.uptimeMillis();
        dispatch(view, down, MotionEvent.ACTION_DOWN, fromX, y);
        for (int step = 1; step <= 5; step++) {
            // Five equal moves; for example, 1060 to 360 steps by 140 px each.
            dispatch(view, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, y);
        }
        dispatch(view, down, MotionEvent.ACTION_UP, toX, y);
        // Advances the main looper half a second so the work the gesture posted runs before the
        // next gesture.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void dispatch(View view, long downTime, int action, float x, float y) {
        // Every event carries the gesture's down time, which ties them into one gesture for the
        // view.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event came from obtain's pool, so it goes back once the view has handled it.
        event.recycle();
        // Advances the looper 10 ms between events so timed work the view posted can run.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
}
