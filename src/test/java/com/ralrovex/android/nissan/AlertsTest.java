package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.Settings.AddSpeedAlertFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/** Speed, curfew and boundary alerts, from the drawer's Settings row. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @Rule
    public final TestSupport server = new TestSupport();

    /** The app's progress dialog is kept in a static field: leave none behind for the next test. */
    @After
    public void dismissProgress() {
        com.ralrovex.android.nissan.Utilities.AppUtils.dismissProgressDialog();
    }

    // ---------------------------------------------------------------- speed alerts

    @Test
    public void speedAlertsAreAddedAndListedUntilThree() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        SpeedAlertFragment speed = openSpeed(settings, 1);
        assertEquals(List.of("70 MPH"), speedRows(speed));

        speed = addSpeed(settings, "55", 2);
        assertTrue(speedRows(speed).contains("55 MPH"));
        assertEquals(View.VISIBLE, speed.getView().findViewById(R.id.addalert_layout).getVisibility());

        speed = addSpeed(settings, "80", 3);
        assertTrue(speedRows(speed).containsAll(List.of("70 MPH", "55 MPH", "80 MPH")));
        assertEquals(View.GONE, speed.getView().findViewById(R.id.addalert_layout).getVisibility());
    }

    @Test
    public void speedAlertNeedsASpeed() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        openSpeed(settings, 1);
        TestSupport.click(settings, R.id.add_new_alert);
        shown(settings, AddSpeedAlertFragment.class);
        TestSupport.click(settings, R.id.done);
        waitForDialog(R.id.ios_dialog_subtitle, "Please enter a speed");
        assertEquals(1, vehicle().speedAlerts.size());
    }

    @Test
    public void speedAlertIsEdited() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        SpeedAlertFragment speed = openSpeed(settings, 1);
        View listed = speed.getView();
        ListView list = listed.findViewById(R.id.speed_alert_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AddSpeedAlertFragment edit = shown(settings, AddSpeedAlertFragment.class);
        EditText value = edit.getView().findViewById(R.id.speed_alert_value);
        assertEquals("70", value.getText().toString());
        value.setText("65");
        TestSupport.click(settings, R.id.done);
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));
        SpeedAlertFragment again = waitForSpeedList(settings, listed, 1);
        assertEquals(List.of("65 MPH"), speedRows(again));
    }

    @Test
    public void speedAlertIsTurnedOffAndItsStatusPolled() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        SpeedAlertFragment speed = openSpeed(settings, 1);
        ListView list = speed.getView().findViewById(R.id.speed_alert_list);
        View row = list.getChildAt(0);
        row.findViewById(R.id.speed_alertswitch).performClick();
        waitForDialog(R.id.ios_dialog_subtitle, "The Speed Alert Speed Limit 70 MPH was successfully deactivated on your vehicle.");
        assertEquals(false, vehicle().speedAlerts.get(0).get("onDeviceStatus").getAsBoolean());
    }

    @Test
    public void speedAlertIsDeletedBySwipe() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        SpeedAlertFragment speed = openSpeed(settings, 1);
        swipeDelete(speed.getView().findViewById(R.id.speed_alert_list), 0);
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));
        TestSupport.waitUntil(() -> speedRows(speed).isEmpty());
        assertEquals(0, vehicle().speedAlerts.size());
    }

    @Test
    public void speedAlertDeliveryPreferencesAreSaved() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        SpeedAlertFragment speed = openSpeed(settings, 1);
        assertTrue(!checked(speed, R.id.speed_smsswitch));
        speed.getView().findViewById(R.id.speed_smsswitch).performClick();
        TestSupport.click(settings, R.id.btn_save);
        TestSupport.waitUntil(() -> settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder)
                instanceof com.ralrovex.android.nissan.Settings.SettingsFragment);
        SpeedAlertFragment again = openSpeed(settings, 1);
        TestSupport.waitUntil(() -> checked(again, R.id.speed_smsswitch));
    }

    private static SpeedAlertFragment openSpeed(SettingsActivity settings, int count) {
        tapListRow(settings, R.string.speed_alerts_title);
        return waitForSpeedList(settings, null, count);
    }

    /** Waits for the speed alert screen, shown anew (not the view given), to list this many alerts. */
    private static SpeedAlertFragment waitForSpeedList(SettingsActivity settings, View previous, int count) {
        TestSupport.waitUntil(() -> {
            Fragment f = settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
            return f instanceof SpeedAlertFragment && f.getView() != null && f.getView() != previous
                    && speedRows((SpeedAlertFragment) f).size() == count;
        });
        return (SpeedAlertFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    private static SpeedAlertFragment addSpeed(SettingsActivity settings, String value, int countAfter) {
        View before = shown(settings, SpeedAlertFragment.class).getView();
        TestSupport.click(settings, R.id.add_new_alert);
        AddSpeedAlertFragment add = shown(settings, AddSpeedAlertFragment.class);
        ((EditText) add.getView().findViewById(R.id.speed_alert_value)).setText(value);
        TestSupport.click(settings, R.id.done);
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));
        return waitForSpeedList(settings, before, countAfter);
    }

    /** Each listed speed alert as "value unit". */
    private static List<String> speedRows(SpeedAlertFragment speed) {
        ListView list = speed.getView().findViewById(R.id.speed_alert_list);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText().toString()
                    + ((TextView) row.findViewById(R.id.status)).getText());
        }
        return rows;
    }

    // ---------------------------------------------------------------- curfew alerts

    @Test
    public void curfewAlertIsCreatedAndListedUntilTwo() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        CurfewAlertFragment curfew = openCurfew(settings, 1);
        View listed = curfew.getView();
        TestSupport.click(settings, R.id.add_new_alert1);
        NewCurfewAlertFragment add = shown(settings, NewCurfewAlertFragment.class);
        ((EditText) add.getView().findViewById(R.id.alertNameTitle)).setText("Weekend nights");
        pickTime(add, R.id.startTime, 21, 0);
        pickTime(add, R.id.endTime, 23, 30);
        add.getView().findViewById(R.id.checkBox5).performClick();
        add.getView().findViewById(R.id.checkBox6).performClick();
        TestSupport.click(settings, R.id.done);
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));

        CurfewAlertFragment again = waitForCurfewList(settings, listed, 2);
        assertTrue(curfewRows(again).contains("Weekend nights 09:00 PM - 11:30 PM"));
        assertEquals(View.GONE, again.getView().findViewById(R.id.add_new_alert_notify_rll).getVisibility());
        JsonObject stored = vehicle().curfewAlerts.get(1).getAsJsonArray("schedules").get(0).getAsJsonObject();
        assertEquals("PT2H30M", stored.get("duration").getAsString());
        assertEquals("[\"FR\",\"SA\"]", stored.getAsJsonArray("rrules").get(0).getAsJsonObject().get("byday").toString());
    }

    @Test
    public void curfewAlertNeedsAnUnusedName() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        openCurfew(settings, 1);
        TestSupport.click(settings, R.id.add_new_alert1);
        NewCurfewAlertFragment add = shown(settings, NewCurfewAlertFragment.class);
        TestSupport.click(settings, R.id.done);
        dismissDialog(R.id.error_message, settings.getString(R.string.curfew_alert_name_validation));
        ((EditText) add.getView().findViewById(R.id.alertNameTitle)).setText("School nights");
        TestSupport.click(settings, R.id.done);
        waitForDialog(R.id.error_message, "Please enter a unique alert name");
        assertEquals(1, vehicle().curfewAlerts.size());
    }

    @Test
    public void curfewAlertIsEditedAndKeepsItsTimes() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        CurfewAlertFragment curfew = openCurfew(settings, 1);
        View listed = curfew.getView();
        String times = curfewRows(curfew).get(0).substring("School nights ".length());
        ListView list = listed.findViewById(R.id.curfew_alert_list);
        list.getChildAt(0).performClick();
        UpdateCurfewAlertFragment edit = shown(settings, UpdateCurfewAlertFragment.class);
        EditText name = edit.getView().findViewById(R.id.alertNameTitle);
        assertEquals("School nights", name.getText().toString());
        name.setText("Late nights");
        TestSupport.click(settings, R.id.btn_save);
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));

        CurfewAlertFragment again = waitForCurfewList(settings, listed, 1);
        assertEquals(List.of("Late nights " + times), curfewRows(again));
    }

    @Test
    public void curfewAlertIsTurnedOffAndItsStatusPolled() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        CurfewAlertFragment curfew = openCurfew(settings, 1);
        ListView list = curfew.getView().findViewById(R.id.curfew_alert_list);
        list.getChildAt(0).findViewById(R.id.notifySwitch).performClick();
        waitForDialog(R.id.ios_dialog_subtitle, "The Curfew Alert School nights was successfully deactivated on your vehicle.");
        assertEquals(false, vehicle().curfewAlerts.get(0).get("onDeviceStatus").getAsBoolean());
    }

    @Test
    public void curfewAlertIsDeletedBySwipe() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        CurfewAlertFragment curfew = openCurfew(settings, 1);
        swipeDelete(curfew.getView().findViewById(R.id.curfew_alert_list), 0);
        dismissDialog(R.id.error_message, settings.getString(R.string.alert_update_message));
        TestSupport.waitUntil(() -> curfewRows(curfew).isEmpty());
        assertEquals(0, vehicle().curfewAlerts.size());
        assertEquals(View.VISIBLE, curfew.getView().findViewById(R.id.add_new_alert_notify_rll).getVisibility());
    }

    @Test
    public void curfewAlertDeliveryPreferencesAreSaved() {
        SettingsActivity settings = openSettings(TestSupport.signIn());
        CurfewAlertFragment curfew = openCurfew(settings, 1);
        assertTrue(!checked(curfew, R.id.textsmsSwitch));
        curfew.getView().findViewById(R.id.textsmsSwitch).performClick();
        TestSupport.click(settings, R.id.btn_save);
        shown(settings, com.ralrovex.android.nissan.Settings.SettingsFragment.class);
        CurfewAlertFragment again = openCurfew(settings, 1);
        TestSupport.waitUntil(() -> checked(again, R.id.textsmsSwitch));
    }

    private static CurfewAlertFragment openCurfew(SettingsActivity settings, int count) {
        tapListRow(settings, R.string.curfew_alerts_title);
        return waitForCurfewList(settings, null, count);
    }

    private static CurfewAlertFragment waitForCurfewList(SettingsActivity settings, View previous, int count) {
        TestSupport.waitUntil(() -> {
            Fragment f = settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
            return f instanceof CurfewAlertFragment && f.getView() != null && f.getView() != previous
                    && curfewRows((CurfewAlertFragment) f).size() == count;
        });
        return (CurfewAlertFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    /** Each listed curfew alert as "name start - end". */
    private static List<String> curfewRows(CurfewAlertFragment curfew) {
        ListView list = curfew.getView().findViewById(R.id.curfew_alert_list);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_alert_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_start_end_time)).getText());
        }
        return rows;
    }

    /** Taps the time field and sets the clock its picker opens. */
    private static void pickTime(Fragment screen, int field, int hour, int minute) {
        screen.getView().findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    // ---------------------------------------------------------------- helpers

    private static Store.Vehicle vehicle() {
        return StubServer.store().vehicle(Store.DEMO_VIN);
    }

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

    /** Taps the row of the settings list's alerts that carries this text. */
    private static void tapListRow(SettingsActivity settings, int text) {
        shown(settings, com.ralrovex.android.nissan.Settings.SettingsFragment.class);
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

    private static boolean checked(Fragment fragment, int id) {
        return ((CompoundButton) fragment.getView().findViewById(id)).isChecked();
    }

    /** A dialog on screen whose view with this id shows this text, or null. */
    private static Dialog dialogWith(int id, String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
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
        ShadowLooper.idleMainLooper();
    }

    /** Swipes the row to the left to open its menu, then taps the menu's first item. */
    private static void swipeDelete(ListView list, int position) {
        TestSupport.waitUntil(() -> list.getChildCount() > position);
        float y = list.getChildAt(position).getTop() + list.getChildAt(position).getHeight() / 2f;
        float width = list.getWidth();
        touch(list, width - 20, y, width / 3);
        touch(list, width - 10, y, width - 10);
    }

    private static void touch(View view, float fromX, float y, float toX) {
        long down = SystemClock.uptimeMillis();
        dispatch(view, down, MotionEvent.ACTION_DOWN, fromX, y);
        for (int step = 1; step <= 5; step++) {
            dispatch(view, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, y);
        }
        dispatch(view, down, MotionEvent.ACTION_UP, toX, y);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void dispatch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
}
