package com.ralrovex.android.nissan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrovex.android.nissan.Charge.ChargingActivity;
import com.ralrovex.android.nissan.Climate.ClimateActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClimateChargingTest {

    @Rule
    public final TestSupport server = new TestSupport();

    @After
    public void forgetSession() throws ReflectiveOperationException {
        AppConstants.isFirstTimeLogin = true;
        for (String name : new String[]{"db", "databaseHelper"}) {
            Field field = DatabaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void explore() {
        HomeScreenActivity home = TestSupport.signIn();
        drawer(home, R.string.climate_control_widget);
        ClimateActivity climate = TestSupport.next(home, ClimateActivity.class);
        TestSupport.waitUntil(() -> climate.findViewById(R.id.start_now) != null);
        System.out.println("START " + text(climate.findViewById(R.id.start_now)) + " timer " + text(climate.findViewById(R.id.start_timer)));
        TorneVioApplication app = (TorneVioApplication) home.getApplicationContext();
        tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences p = tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences.getInstance(home);
        System.out.println("DEF " + app.getmDefaultVehicle() + " br=" + (app.getmDefaultVehicle() == null ? null : app.getmDefaultVehicle().getBatteryRecords())
            + " vin=" + p.getString(Utils.USER_VIN) + " user=" + p.getString(Utils.USER_NAME)
            + " db=" + DatabaseHelper.getDBInstance(home).queryBatteryRecords(p.getString(Utils.USER_VIN), p.getString(Utils.USER_NAME)));
        drawer(home, R.string.charge);
        ChargingActivity charge = TestSupport.next(home, ChargingActivity.class);
        for (int id : new int[]{R.id.charge_status, R.id.quick, R.id.quick_value, R.id.standard, R.id.standard_value, R.id.trickle, R.id.trickle_value, R.id.refresh_status, R.id.ontext})
            System.out.println("CHARGE " + charge.getResources().getResourceEntryName(id) + "=" + text(charge.findViewById(id)) + " vis=" + charge.findViewById(id).getVisibility());
    }

    private static void drawer(BaseActivity activity, int title) {
        TestSupport.click(activity, R.id.menu);
        ListView list = activity.findViewById(R.id.navigationList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (activity.getString(title).equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no drawer row " + activity.getString(title));
    }

    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? text(dialog.findViewById(R.id.ios_dialog_subtitle)) : null;
    }

    private static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
