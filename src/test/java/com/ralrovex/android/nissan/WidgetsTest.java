/*
 * Drives the app's home-screen widgets, their background services, the periodic job and Firebase
 * push through the same entry points Android uses, then checks what each one renders or starts.
 * place binds a widget id and passes ENABLED and UPDATE broadcasts through deliver, which builds a
 * fresh receiver, calls onReceive and idles the main looper. tap and tapRow recover the intent
 * behind a widget's PendingIntent and deliver it again, while rows and row stand in for the host's
 * list adapter. The WorkQueue shadow keeps every JobWorkItem enqueued, and startWork removes the
 * items of one service class and runs them on a worker thread. That static list is shared by all
 * tests and is emptied before each one.
 */
package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.JobSchedulerImpl;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidgetService;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.service.LoginIntentService;
import com.ralrovex.android.nissan.FourButtonWidgets.service.PeriodicBackgroundService;
import com.ralrovex.android.nissan.FourButtonWidgets.service.WidgetIntentService;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.Services.MyFirebaseMessagingService;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan.SplashScreen.SplashScreenActivity;
import com.ralrovex.android.nissan.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan.UserSegmentation.NavigationDrawerAdapter;
import com.ralrovex.android.nissan.widgetUtils.AppStateDetector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * The home-screen widgets, their services, the periodic refresh and push, each started the way
 * Android starts it: a widget broadcast handed to a fresh provider (as for a manifest receiver),
 * a tap through the PendingIntent the widget set, queued JobIntentService work run on a worker
 * thread, a scheduled job, a service intent, a Firebase message. The test plays the widget host:
 * it binds widget ids and asks FourButtonWidgetService for the list rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.WorkQueue.class)
public class WidgetsTest {

    @Rule
    public final TestSupport server = new TestSupport();

    /**
     * Ids handed out by place, starting at 1. JUnit builds a new test instance for each test
     * method, so numbering restarts in every test.
     */
    private int nextWidgetId = 1;

    @Before
    public void emptyWorkQueue() {
        // WORK is static and outlives the test instance, so items left over from an earlier test
        // would otherwise be picked up by startWork here.
        WorkQueue.WORK.clear();
    }

    // ---------------------------------------------------------------- four-button widget

    @Test
    public void fourButtonWidgetListsEveryVehicleOfTheDatabase() {
        signIn();
        int widget = place(FourButtonWidget.class);
        assertEquals(View.GONE, widgetView(widget).findViewById(R.id.widget_sign_in).getVisibility());
        assertEquals(View.VISIBLE, widgetView(widget).findViewById(R.id.four_button_list_view_layout).getVisibility());

        // Rows come from a new FourButtonWidgetService factory, built as the host would build it
        // for this widget id.
        RemoteViewsService.RemoteViewsFactory rows = rows(widget);
        // The store holds two vehicles, and the factory is expected to show both, with My EV
        // first.
        assertEquals(2, rows.getCount());
        assertEquals("My EV", text(row(rows, 0), R.id.vehicle_name));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.doors_layout).getVisibility());
        assertEquals("Second EV", text(row(rows, 1), R.id.vehicle_name));
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.charge_layout).getVisibility());
    }

    @Test
    public void fourButtonBatteryRefreshRunsLoginIntentService() {
        signIn();
        int widget = place(FourButtonWidget.class);
        RemoteViewsService.RemoteViewsFactory rows = rows(widget);
        // The charge level changes only after the first render, so the 100% read later can only
        // come from the refresh work, not from the sign-in data.
        StubServer.store().vehicle(Store.DEMO_VIN).remaining = 240;

        tapRow(widget, rows, 0, R.id.battery_percentage);
        // row calls onDataSetChanged first, so this spinner was set by the tap's broadcast alone,
        // before any queued work ran.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.batteryRefresh).getVisibility());
        // runWork blocks until every queued LoginIntentService item has been handled and the
        // service destroyed.
        runWork(LoginIntentService.class);

        View row = row(rows, 0);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.batteryRefresh).getVisibility());
        assertEquals("100%", text(row, R.id.battery_percentage_value));
    }

    @Test
    public void fourButtonChargeRunsWidgetIntentService() {
        // Set before sign-in, so the vehicle data the app loads at login already shows the second
        // car plugged in.
        StubServer.store().vehicle(Store.DEMO_VIN_2).pluggedIn = true;
        signIn();
        int widget = place(FourButtonWidget.class);
        RemoteViewsService.RemoteViewsFactory rows = rows(widget);

        tapRow(widget, rows, 1, R.id.charge_layout);
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.chargeAnimation).getVisibility());
        // startWork returns while the worker is still running, which lets the test catch the
        // short-lived success state before the row goes back to idle.
        Runnable finish = startWork(WidgetIntentService.class);
        TestSupport.waitUntil(() -> row(rows, 1).findViewById(R.id.charge_on_success).getVisibility() == View.VISIBLE);
        assertTrue(StubServer.store().vehicle(Store.DEMO_VIN_2).charging);
        // Waits up to 30 s for the worker to end, then destroys the service; only after that is
        // the row back at its plain charge image.
        finish.run();
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.charge_image).getVisibility());
    }

    @Test
    public void fourButtonClimateOffOfAnOlderCarRunsWidgetIntentService() {
        // Model year and climate state are set before sign-in; the next assertion shows that this
        // pair puts the climate-off button on row 1.
        StubServer.store().vehicle(Store.DEMO_VIN_2).modelYear = "2015";
        StubServer.store().vehicle(Store.DEMO_VIN_2).hvacOn = true;
        signIn();
        int widget = place(FourButtonWidget.class);
        RemoteViewsService.RemoteViewsFactory rows = rows(widget);
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.Climate_off_layout).getVisibility());

        tapRow(widget, rows, 1, R.id.Climate_off_layout);
        Runnable finish = startWork(WidgetIntentService.class);
        TestSupport.waitUntil(() -> row(rows, 1).findViewById(R.id.climate_off_success).getVisibility() == View.VISIBLE);
        assertFalse(StubServer.store().vehicle(Store.DEMO_VIN_2).hvacOn);
        finish.run();
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.climate_off).getVisibility());
    }

    @Test
    public void fourButtonDoorLockOpensTheAppAtTheDoorPin() {
        signIn();
        int widget = place(FourButtonWidget.class);
        tapRow(widget, rows(widget), 0, R.id.doors_layout);

        // startedActivity drops any other activities started before the splash screen.
        Intent opened = startedActivity(SplashScreenActivity.class);
        assertTrue(opened.getBooleanExtra(Utils.SHOW_DOOR_PIN, false));
        assertEquals(302, opened.getIntExtra(Utils.WIDGET_NAVIGATION, 0));
        assertEquals(Store.DEMO_VIN, opened.getStringExtra(Utils.WIDGET_ACTION_VIN));
        // The widget's own door button comes back to this widget, not to the three-button one.
        assertEquals(FourButtonWidget.class.getName(),
                sentBy(widgetView(widget), R.id.doors_layout).getComponent().getClassName());
    }

    @Test
    public void fourButtonStolenVehicleRowCallsTheHelpLine() {
        // The stolen-vehicle status is set before sign-in, yet the row only shows it after the
        // periodic job and the LoginIntentService refresh below have run.
        StubServer.store().vehicle(Store.DEMO_VIN).svlStatus = "SVL_IN_PROGRESS";
        signIn();
        int widget = place(FourButtonWidget.class);
        runPeriodicJob();
        runWork(LoginIntentService.class);
        RemoteViewsService.RemoteViewsFactory rows = rows(widget);
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.stolen_vehicle_layout).getVisibility());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.four_button).getVisibility());

        // ACTION_CALL needs CALL_PHONE, so the permission is granted before the tap that should
        // place the call.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapRow(widget, rows, 0, R.id.stolen_vehicle);
        // The call must be the very next started activity; nothing is skipped here, unlike in
        // startedActivity.
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + app().getString(R.string.myDetails_phoneno_1), call.getDataString());
    }

    // ---------------------------------------------------------------- three-button widget

    @Test
    public void threeButtonWidgetShowsTheDefaultVehicleAndStartsItsClimate() {
        signIn();
        int widget = place(ThreeButtonWidget.class);
        // The three-button widget draws the default vehicle on the widget view itself, so text is
        // read from widgetView and not from a list row.
        assertEquals("My EV", text(widgetView(widget), R.id.vehicle_name));
        assertEquals(View.VISIBLE, widgetView(widget).findViewById(R.id.doors_layout).getVisibility());

        // A plain tap: the PendingIntent sits on the view itself, with no list template and no
        // fill-in intent.
        tap(widgetView(widget), R.id.climate_on_layout);
        assertEquals(View.VISIBLE, widgetView(widget).findViewById(R.id.climateAnimation).getVisibility());
        Runnable finish = startWork(WidgetIntentService.class);
        TestSupport.waitUntil(() -> widgetView(widget).findViewById(R.id.climate_on_success).getVisibility() == View.VISIBLE);
        assertTrue(StubServer.store().vehicle(Store.DEMO_VIN).hvacOn);
        finish.run();
        assertEquals(View.VISIBLE, widgetView(widget).findViewById(R.id.climate_on).getVisibility());
    }

    @Test
    public void threeButtonCarFinderOpensTheAppAtTheCarFinder() {
        signIn();
        int widget = place(ThreeButtonWidget.class);
        tap(widgetView(widget), R.id.my_car_finder_layout);

        Intent opened = startedActivity(SplashScreenActivity.class);
        assertTrue(opened.getBooleanExtra(Utils.SHOW_MY_CAR_FINDER, false));
        assertEquals(304, opened.getIntExtra(Utils.WIDGET_NAVIGATION, 0));
        assertEquals(Store.DEMO_VIN, opened.getStringExtra(Utils.WIDGET_ACTION_VIN));
    }

    // ---------------------------------------------------------------- single widgets

    @Test
    public void batteryWidgetRefreshesThroughLoginIntentService() {
        signIn();
        int widget = place(BatteryPercentage.class);
        assertEquals("My EV", text(widgetView(widget), R.id.vehicle_name));
        // The value shown right after placing, before the store is changed to 240.
        assertEquals("70%", text(widgetView(widget), R.id.battery_percentage_value));
        StubServer.store().vehicle(Store.DEMO_VIN).remaining = 240;

        tap(widgetView(widget), R.id.battery_percentage);
        assertEquals(View.VISIBLE, widgetView(widget).findViewById(R.id.batteryRefresh).getVisibility());
        runWork(LoginIntentService.class);
        assertEquals(View.INVISIBLE, widgetView(widget).findViewById(R.id.batteryRefresh).getVisibility());
        assertEquals("100%", text(widgetView(widget), R.id.battery_percentage_value));
    }

    @Test
    public void climateWidgetStartsTheClimateThroughWidgetIntentService() {
        signIn();
        int widget = place(ClimateON.class);
        assertEquals("My EV", text(widgetView(widget), R.id.vehicle_name));

        tap(widgetView(widget), R.id.climate_on);
        assertEquals(View.VISIBLE, widgetView(widget).findViewById(R.id.climateAnimation).getVisibility());
        Runnable finish = startWork(WidgetIntentService.class);
        TestSupport.waitUntil(() -> widgetView(widget).findViewById(R.id.climate_on_success).getVisibility() == View.VISIBLE);
        assertTrue(StubServer.store().vehicle(Store.DEMO_VIN).hvacOn);
        finish.run();
        assertEquals(View.VISIBLE, widgetView(widget).findViewById(R.id.climate_on).getVisibility());
    }

    @Test
    public void doorLockWidgetOpensTheAppAtTheDoorPin() {
        // Signs in with remember me and keep me logged in on; later in this test the intent the
        // widget opened is replayed into a new splash screen, which must go on to the home screen.
        signInRemembered();
        int widget = place(DoorLock.class);
        assertEquals(View.VISIBLE, widgetView(widget).findViewById(R.id.doorLock).getVisibility());
        tap(widgetView(widget), R.id.door_image);

        Intent opened = startedActivity(SplashScreenActivity.class);
        assertTrue(opened.getBooleanExtra(Utils.SHOW_DOOR_PIN, false));
        assertEquals(302, opened.getIntExtra(Utils.WIDGET_NAVIGATION, 0));
        assertEquals(Store.DEMO_VIN, opened.getStringExtra(Utils.WIDGET_ACTION_VIN));

        // The intent the widget started is fed to a real SplashScreenActivity, and
        // TestSupport.next waits for the HomeScreenActivity it leads to.
        HomeScreenActivity home = TestSupport.next(Robolectric.buildActivity(SplashScreenActivity.class, opened).setup().get(), HomeScreenActivity.class);
        // Scans the activities the home screen started for a result, dropping any that are not
        // SendToCar.
        ShadowActivity.IntentForResult pin = startedForResult(home, SendToCar.class);
        assertEquals(100, pin.requestCode);
        assertEquals(20, ((Widget) pin.intent.getSerializableExtra("viewdetail")).getWidgetId());
    }

    @Test
    public void carFinderWidgetOpensTheAppAtTheCarFinder() {
        signInRemembered();
        int widget = place(MycarFinder.class);
        assertEquals(View.VISIBLE, widgetView(widget).findViewById(R.id.my_car_finder_layout).getVisibility());
        tap(widgetView(widget), R.id.my_car_finder);

        Intent opened = startedActivity(SplashScreenActivity.class);
        assertTrue(opened.getBooleanExtra(Utils.SHOW_MY_CAR_FINDER, false));
        assertEquals(304, opened.getIntExtra(Utils.WIDGET_NAVIGATION, 0));

        // Replays the widget's intent; the home screen is then expected to open
        // MapsAndNavigationActivity by itself.
        TestSupport.next(Robolectric.buildActivity(SplashScreenActivity.class, opened).setup().get(), HomeScreenActivity.class);
        Intent finder = startedActivity(MapsAndNavigationActivity.class);
        assertEquals("Vehicle Locator", finder.getStringExtra("navigate"));
        assertTrue(finder.getBooleanExtra("autoRefreshVehicle", false));
    }

    // ---------------------------------------------------------------- signed-out state

    @Test
    public void widgetsAskToSignInAfterLogOut() {
        HomeScreenActivity home = signIn();
        int four = place(FourButtonWidget.class);
        int battery = place(BatteryPercentage.class);
        // Robolectric keeps one AppWidgetManager per context; the home screen broadcasts the log
        // out, so the host's widgets are bound in its manager too.
        AppWidgetManager homeWidgets = AppWidgetManager.getInstance(home);
        shadowOf(homeWidgets).bindAppWidgetId(four, new ComponentName(app(), FourButtonWidget.class));
        shadowOf(homeWidgets).bindAppWidgetId(battery, new ComponentName(app(), BatteryPercentage.class));

        // Clicks the drawer row titled with the log-out string, as a user would.
        drawer(home, R.string.logout_title);
        // Logging out must end at the login screen before the widget views are checked.
        TestSupport.next(home, LoginActivity.class);
        assertEquals(View.VISIBLE, shadowOf(homeWidgets).getViewFor(four).findViewById(R.id.widget_sign_in).getVisibility());
        assertEquals(View.GONE, shadowOf(homeWidgets).getViewFor(four).findViewById(R.id.four_button_list_view_layout).getVisibility());
        assertEquals(View.VISIBLE, shadowOf(homeWidgets).getViewFor(battery).findViewById(R.id.login_message).getVisibility());
        assertEquals(View.INVISIBLE, shadowOf(homeWidgets).getViewFor(battery).findViewById(R.id.battery_percentage).getVisibility());
    }

    @Test
    public void widgetsAskToSignInWhenTheTaskIsRemoved() {
        signIn();
        int three = place(ThreeButtonWidget.class);
        int door = place(DoorLock.class);
        // The detector is created and started first, as Android would start it, before it receives
        // onTaskRemoved.
        ServiceController<AppStateDetector> detector = Robolectric.buildService(AppStateDetector.class).create().startCommand(0, 1);

        detector.get().onTaskRemoved(new Intent(app(), SplashScreenActivity.class));
        // The widgets change after onTaskRemoved returns, so the test polls for the sign-in prompt
        // instead of asserting at once.
        TestSupport.waitUntil(() -> widgetView(three).findViewById(R.id.widget_sign_in).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, widgetView(three).findViewById(R.id.three_button_list_view_layout).getVisibility());
        assertEquals(View.VISIBLE, widgetView(door).findViewById(R.id.login_message).getVisibility());
        assertEquals(View.INVISIBLE, widgetView(door).findViewById(R.id.doorLock).getVisibility());
        // Removing the task must also clear the logged-in flag, not only redraw the widgets.
        assertFalse(prefs().getBoolean(Utils.IS_APP_LOGGED));
    }

    // ---------------------------------------------------------------- periodic refresh

    @Test
    public void periodicRefreshIsScheduledAtLogInAndStartAndRefreshesTheWidgets() {
        LoginActivity login = TestSupport.start();
        TestSupport.click(login, R.id.btnsignin);
        TestSupport.click(login, R.id.rememberme_switchlogin);
        TestSupport.click(login, R.id.keepme_switchlogin);
        TestSupport.typeLogin(login, Store.DEMO_USER, Store.DEMO_PASSWORD);
        TestSupport.next(login, HomeScreenActivity.class);
        // Logging in must schedule job 0 with PeriodicBackgroundService as its service.
        JobScheduler scheduler = app().getSystemService(JobScheduler.class);
        assertEquals(PeriodicBackgroundService.class.getName(), periodicJob(scheduler).getService().getClassName());
        // Cancelled here so that the job found below can only have been scheduled by the splash
        // and home start path, not left over from the login path.
        scheduler.cancel(0);

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        HomeScreenActivity home = TestSupport.next(splash, HomeScreenActivity.class);
        JobScheduler atStart = home.getSystemService(JobScheduler.class);
        // The job appears some time after the home screen starts, so the test polls the scheduler
        // until something is pending.
        TestSupport.waitUntil(() -> !atStart.getAllPendingJobs().isEmpty());
        assertEquals(PeriodicBackgroundService.class.getName(), periodicJob(atStart).getService().getClassName());

        int widget = place(FourButtonWidget.class);
        StubServer.store().vehicle(Store.DEMO_VIN).remaining = 240;
        // Emptied so that the count checked below covers only what this one periodic run enqueues.
        WorkQueue.WORK.clear();
        // onStartJob is called directly with null parameters, on a new service instance, standing
        // in for the scheduler.
        runPeriodicJob();
        // Running the job must schedule job 0 again, with the asserted latency and persisted
        // across reboot.
        JobInfo next = periodicJob(scheduler);
        assertEquals(2100000L, next.getMinLatencyMillis());
        assertTrue(next.isPersisted());
        // Exactly two work items come from one run. Only the LoginIntentService ones are run here;
        // any others stay until the next @Before clears the list.
        assertEquals(2, WorkQueue.WORK.size());
        runWork(LoginIntentService.class);
        assertEquals("100%", text(row(rows(widget), 0), R.id.battery_percentage_value));
    }

    // ---------------------------------------------------------------- Firebase and push

    @Test
    public void newFirebaseTokenIsStoredAndHomeRegistersTheDevice() {
        // The service is only created, never started; its callbacks are called directly below.
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // onNewToken runs on a worker thread, as Firebase calls it, and onWorker waits for it to
        // finish.
        onWorker(() -> messaging.onNewToken("fcm-token-1"));
        assertEquals("fcm-token-1", prefs().getString(Utils.FCM_DEVICE_TOKEN));

        signIn();
        assertNotNull(prefs().getString(Utils.DEVICE_ID_NEW));
        // startedService returns null when no such intent was recorded, hence the separate
        // assertNotNull.
        Intent started = startedService(PWRegisterDeviceService.class);
        assertNotNull(started);
        // The recorded intent is replayed into a real service so its registration work actually
        // runs against the stub server.
        Robolectric.buildService(PWRegisterDeviceService.class, started).create().startCommand(0, 1);
        // Registration ends off the main thread, so the test polls the stored flag.
        TestSupport.waitUntil(() -> prefs().getBoolean(Utils.PW_REGISTER_DEVICE_STATUS));
    }

    @Test
    public void firebaseMessagesInTheForegroundAreShownOnTheAppChannel() {
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("pw_msg", "1");
        data.putString("title", "Charging complete");
        // Messages are built straight from bundles and handed to onMessageReceived, with no
        // Firebase delivery involved.
        messaging.onMessageReceived(new RemoteMessage(data));
        Bundle notification = new Bundle();
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.body", "Climate is on");
        messaging.onMessageReceived(new RemoteMessage(notification));

        NotificationManager manager = app().getSystemService(NotificationManager.class);
        String channel = app().getString(R.string.default_notification_channel_id);
        assertNotNull(manager.getNotificationChannel(channel));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // One notification per message, kept in the order they were received.
        assertEquals(2, shown.size());
        assertEquals(channel, shown.get(0).getChannelId());
        assertEquals("Charging complete", shadowOf(shown.get(0)).getContentText());
        assertEquals("Climate is on", shadowOf(shown.get(1)).getContentText());
    }

    @Test
    public void homeScreenRegistersTheUserForPush() {
        signIn();
        Intent[] started = new Intent[2];
        // A one-slot-per-service array lets the lambda store what it finds. startedService throws
        // away every intent it skips, so PWRegisterUserService has to be read after
        // PWSXMRegisterUserService, in the order the home screen starts them.
        TestSupport.waitUntil(() -> (started[0] = startedService(PWSXMRegisterUserService.class)) != null);
        started[1] = startedService(PWRegisterUserService.class);
        assertEquals(prefs().getString(Utils.DEVICE_ID_NEW), started[1].getStringExtra("deviceId"));
        // Both recorded intents are replayed into real services; the wait below needs both flags
        // set.
        Robolectric.buildService(PWSXMRegisterUserService.class, started[0]).create().startCommand(0, 1);
        Robolectric.buildService(PWRegisterUserService.class, started[1]).create().startCommand(0, 1);
        TestSupport.waitUntil(() -> prefs().getBoolean(Utils.SXM_REGISTER_USER) && prefs().getBoolean(Utils.PW_REGISTER_USER_STATUS));
    }

    // ---------------------------------------------------------------- the widget host

    /**
     * TestSupport.signIn, then what Android does when the finished splash screen is destroyed: the
     * widget receivers its logoutFromWidgets registered go with it (Robolectric keeps them, and
     * they would take the widgets' own broadcasts a second time).
     */
    private static HomeScreenActivity signIn() {
        return forgetSplashReceivers(TestSupport.signIn());
    }

    /** The same with remember me and keep me logged in switched on at the login screen. */
    private static HomeScreenActivity signInRemembered() {
        LoginActivity login = TestSupport.start();
        TestSupport.click(login, R.id.btnsignin);
        TestSupport.click(login, R.id.rememberme_switchlogin);
        TestSupport.click(login, R.id.keepme_switchlogin);
        TestSupport.typeLogin(login, Store.DEMO_USER, Store.DEMO_PASSWORD);
        return forgetSplashReceivers(TestSupport.next(login, HomeScreenActivity.class));
    }

    /**
     * Unregisters every dynamically registered widget provider except those listening for
     * ACTION_APPWIDGET_UPDATE, then hands back the same home screen for chaining.
     */
    private static HomeScreenActivity forgetSplashReceivers(HomeScreenActivity home) {
        for (ShadowApplication.Wrapper registered : shadowOf(app()).getRegisteredReceivers()) {
            // Receivers that carry ACTION_APPWIDGET_UPDATE in their filter are kept and never
            // unregistered here.
            if (registered.broadcastReceiver instanceof AppWidgetProvider
                    && !registered.intentFilter.hasAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                app().unregisterReceiver(registered.broadcastReceiver);
            }
        }
        return home;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SecurePreferences prefs() {
        return SecurePreferences.getInstance(app());
    }

    /**
     * The application's widget manager. Robolectric keeps one per context, so views bound here are
     * not seen through the home activity's manager.
     */
    private static AppWidgetManager widgets() {
        return AppWidgetManager.getInstance(app());
    }

    /** Adds a widget of this provider to the home screen: bound, then enabled and updated. */
    private int place(Class<? extends AppWidgetProvider> provider) {
        // Post-increment: the first widget placed gets id 1, the next gets 2.
        int id = nextWidgetId++;
        ComponentName component = new ComponentName(app(), provider);
        // Bound before any broadcast, so the provider's update can find the id and set a view for
        // it.
        shadowOf(widgets()).bindAppWidgetId(id, component);
        // ENABLED comes before UPDATE, the order Android uses for the first instance of a
        // provider.
        deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component));
        // The update names only the new id, so widgets placed earlier are not redrawn by this
        // call.
        deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return id;
    }

    private static View widgetView(int id) {
        // Returns the view built from the RemoteViews the provider last gave the manager for this
        // id.
        return shadowOf(widgets()).getViewFor(id);
    }

    /** An explicit broadcast, as Android hands it to a manifest receiver: a new instance. */
    private static void deliver(Intent intent) {
        // Loads the class named by the intent's component and calls its no-argument constructor,
        // so every broadcast gets a new receiver with no state kept from the last one.
        BroadcastReceiver receiver = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(
                WidgetsTest.class.getClassLoader(), intent.getComponent().getClassName()).asSubclass(BroadcastReceiver.class));
        // Called on the test thread with the application as the context.
        receiver.onReceive(app(), intent);
        // Runs anything onReceive posted to the main looper, so callers can assert on the result
        // at once.
        ShadowLooper.idleMainLooper();
    }

    /** The intent of the PendingIntent a widget set on this view. */
    private static Intent sentBy(View root, int id) {
        // The framework keeps a widget view's click PendingIntent as a view tag under the internal
        // id pending_intent_tag, which is not public and is read by reflection.
        int tag = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(WidgetsTest.class.getClassLoader(), "com.android.internal.R$id"), "pending_intent_tag");
        PendingIntent pending = (PendingIntent) root.findViewById(id).getTag(tag);
        // The saved intent is the one the widget built its PendingIntent from, extras included.
        return shadowOf(pending).getSavedIntent();
    }

    /** A tap on a widget view whose PendingIntent is a broadcast to the widget. */
    private static void tap(View root, int id) {
        // Only fits a PendingIntent aimed at a broadcast receiver, since deliver instantiates the
        // intent's component and calls onReceive.
        deliver(sentBy(root, id));
    }

    /** The rows the host gets from FourButtonWidgetService for this widget. */
    private static RemoteViewsService.RemoteViewsFactory rows(int widget) {
        // The widget id goes in the extra the host uses, so the factory knows which widget's rows
        // to build.
        Intent intent = new Intent(app(), FourButtonWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        // Each call builds a new service and factory, so factories from separate calls share no
        // state.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(FourButtonWidgetService.class, intent)
                .create().get().onGetViewFactory(intent);
        // A RemoteViewsFactory must get onCreate before its count or rows are read.
        factory.onCreate();
        return factory;
    }

    /** One row as the host draws it after the data changed. */
    private static View row(RemoteViewsService.RemoteViewsFactory rows, int position) {
        // Refreshes the data before every read, so each row shows the current store and not the
        // data from the last read.
        rows.onDataSetChanged();
        // Inflates the row's RemoteViews into a throwaway parent, the way the host renders a row.
        return rows.getViewAt(position).apply(app(), new FrameLayout(app()));
    }

    /** A tap on a list row: the row's fill-in intent merged into the list's template, as the host sends it. */
    private static void tapRow(int widget, RemoteViewsService.RemoteViewsFactory rows, int position, int id) {
        // The list's click template PendingIntent is read from the list view's plain tag.
        PendingIntent template = (PendingIntent) widgetView(widget).findViewById(R.id.four_button_list_view).getTag();
        // A copy, so filling it in leaves the PendingIntent's saved intent unchanged for later
        // taps.
        Intent sent = new Intent(shadowOf(template).getSavedIntent());
        // With flags 0, fillIn only sets action, data, component and similar fields where the
        // template leaves them empty, while extras are always merged; so the template's receiver
        // is kept and the row adds its own extras.
        sent.fillIn(fillIn(rows.getViewAt(position), id), 0);
        deliver(sent);
    }

    private static Intent fillIn(RemoteViews row, int id) {
        // mActions is the private list of actions a RemoteViews applies when it is inflated.
        List<?> actions = ReflectionHelpers.getField(row, "mActions");
        for (Object action : actions) {
            // Only the click-response action set on the requested view id counts; other actions
            // and views are skipped.
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")
                    && (int) ReflectionHelpers.getField(action, "mViewId") == id) {
                // The fill-in intent sits inside that action's response object.
                return ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
            }
        }
        // Fails the test when the row set no fill-in intent on that view.
        throw new AssertionError("no fill-in intent on view " + id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent startedActivity(Class<? extends Activity> type) {
        // Reading the queue consumes it: intents of other types are dropped and cannot be found by
        // a later call.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return intent;
    }

    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> type) {
        // The same scan as startedActivity, but over one activity's started-for-result queue,
        // which keeps request codes.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        while (started != null && !started.intent.getComponent().getClassName().equals(type.getName())) {
            started = shadowOf(from).getNextStartedActivityForResult();
        }
        assertNotNull(type.getSimpleName() + " was not started", started);
        return started;
    }

    private static Intent startedService(Class<?> type) {
        // Also consumes skipped intents, but returns null rather than failing, so callers can poll
        // with it.
        Intent intent = shadowOf(app()).getNextStartedService();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(app()).getNextStartedService();
        }
        return intent;
    }

    private static void drawer(HomeScreenActivity home, int title) {
        // The drawer list is fetched through BaseActivity rather than found in the layout.
        ListView drawer = BaseActivity.getNavigationList(home);
        ListAdapter adapter = drawer.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh so its title can be read from the
            // NavigationDrawerAdapter.ViewHolder tag.
            View row = adapter.getView(i, null, drawer);
            if (row.getTag() instanceof NavigationDrawerAdapter.ViewHolder
                    && ((NavigationDrawerAdapter.ViewHolder) row.getTag()).textTitle.getText().toString()
                    .equalsIgnoreCase(home.getString(title))) {
                // The loop does not stop at a match, so every row with that title gets clicked.
                drawer.performItemClick(row, i, adapter.getItemId(i));
            }
        }
    }

    // ---------------------------------------------------------------- jobs

    private static JobInfo periodicJob(JobScheduler scheduler) {
        // Job 0 is the periodic refresh; the first pending job with that id is returned.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getId() == 0) {
                return job;
            }
        }
        throw new AssertionError("no job 0 pending");
    }

    /** The scheduler starting the pending periodic job. */
    private static void runPeriodicJob() {
        // A new PeriodicBackgroundService each run; it is never destroyed here.
        Robolectric.buildService(PeriodicBackgroundService.class).create().get().onStartJob(null);
    }

    private static void runWork(Class<? extends Service> type) {
        // Runs the queued work and blocks until it ends and the service is destroyed.
        startWork(type).run();
    }

    /**
     * Starts the service and hands its queued work to onHandleWork on a worker thread, as
     * JobIntentService does; the returned runnable waits for the end and destroys the service.
     */
    private static Runnable startWork(Class<? extends Service> type) {
        List<Intent> work = new ArrayList<>();
        // WORK is also written from enqueue, which can run on a worker thread, so reading and
        // removing lock its monitor.
        synchronized (WorkQueue.WORK) {
            // Iterates over a copy so items can be removed from WORK inside the loop.
            for (JobWorkItem item : new ArrayList<>(WorkQueue.WORK)) {
                // Selects by the class named in the work intent's component; items for other
                // services stay queued.
                if (item.getIntent().getComponent().getClassName().equals(type.getName())) {
                    work.add(item.getIntent());
                    WorkQueue.WORK.remove(item);
                }
            }
        }
        // Fails at once when the service queued nothing, rather than starting a worker with no
        // work.
        assertFalse("no work queued for " + type.getSimpleName(), work.isEmpty());
        // The service is created without onStartCommand; its queued intents go straight to
        // onHandleWork.
        ServiceController<? extends Service> service = Robolectric.buildService(type).create();
        // onHandleWork is called by reflection because it is not public; intents run one after
        // another on a single thread, in queue order.
        Thread worker = new Thread(() -> work.forEach(intent -> ReflectionHelpers.callInstanceMethod(
                service.get(), "onHandleWork", ClassParameter.from(Intent.class, intent))));
        worker.start();
        // The returned runnable waits up to 30 s for the worker to end, then destroys the service.
        return () -> {
            waitLong(() -> !worker.isAlive());
            service.destroy();
        };
    }

    /**
     * Runs one job on a new thread and blocks, with the same 30 s limit, until that thread ends.
     */
    private static void onWorker(Runnable job) {
        Thread worker = new Thread(job);
        worker.start();
        waitLong(() -> !worker.isAlive());
    }

    /** Like TestSupport.waitUntil, for work that sleeps seven seconds on its own. */
    private static void waitLong(java.util.function.BooleanSupplier done) {
        // A 30 s deadline measured on the wall clock.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Main-looper messages posted by the worker run while waiting, so main-thread work the
            // worker depends on does not stall.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // If the deadline passes first, the condition is checked one last time and the test fails.
        assertTrue("work did not end in 30 s", done.getAsBoolean());
        // A final idle runs whatever the worker posted just before it finished.
        ShadowLooper.idleMainLooper();
    }

    /** JobScheduler as Robolectric has it, keeping the work items JobIntentService enqueues. */
    @Implements(value = JobSchedulerImpl.class, isInAndroidSdk = false)
    public static class WorkQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Work items from every enqueue call, across all services; static and guarded by its own
         * monitor.
         */
        static final List<JobWorkItem> WORK = new ArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Locked because JobIntentService work can be enqueued from worker threads as well as
            // the main thread.
            synchronized (WORK) {
                WORK.add(work);
            }
            // Still passes the item to the base implementation, so the scheduler records the job
            // as Robolectric normally does.
            return super.enqueue(job, work);
        }
    }
}
