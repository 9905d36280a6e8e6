package com.ralrovex.android.nissan.HomeScreen;
import android.app.Dialog;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.VehicleSelectionAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan.Climate.ClimateControlTimer;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.FingerprintSuccessFailure;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.wearable.DataApi;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface{

    public AsyncTask refreshTask;
    public AsyncTask autoRefreshTask;

    private HashMap<Integer, String> imageMap;
    private String username;

    private TextView mPluginPercentage;

    private TextView mPluginStatus;

    private Dialog dialog;
    private ListView lv;
    public ArrayList vehicleList;

    private List<Vehicles> vehicles;

    public String modelName;

    private HomeScreenActivity mHomeScreenActivity;
    private String mPinentered;
    private LinearLayout mClimate;

    public ImageView carIcon;

    public Bundle arguments;

    public ConnectionManager connectionManager;

    public float batteryLevel;
    public float batteryRange;

    public String dateText;

    private View view;

    /**
     * Function to load the vehicle list.
     */
    private void loadMyVehicleList() {

        dialog = new Dialog(mHomeScreenActivity);
        setDialog(dialog);
        lv = dialog.findViewById(R.id.my_vehicles_list);

        // SQLCipher's native libraries must be loaded before getVehicleList can open the encrypted
        // database.
        SQLiteDatabase.loadLibs(mHomeScreenActivity);
        vehicleList = getVehicleList(username);

        VehicleSelectionAdapter productsAdap = new VehicleSelectionAdapter(mHomeScreenActivity, vehicleList);

        lv.setAdapter(productsAdap);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // These flags are set whichever mode is active.
                getPreferences(HomeScreenFragmentNew.this).put(Utils.IS_NAVIGATION_OPEN,true);
                AppUtils.isChangeVehicleEnabled = true;
                if (!AppConstants.isDemoMode) {
                    setShouldNotRefreshWidgets(HomeScreenFragmentNew.this,true);

                    // A refresh still running for the previous vehicle is stopped here. Its
                    // spinner is cleared, its flag is reset and the task is interrupted, so the
                    // new selection does not start with a stale busy state.
                    if (getPreferences(HomeScreenFragmentNew.this).getBoolean(Utils.REFRESH_RUNNING)) {
                        getRefreshIcon(HomeScreenFragmentNew.this).clearAnimation();
                        getPreferences(HomeScreenFragmentNew.this).put(Utils.REFRESH_RUNNING, false);
                        if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
                            refreshTask.cancel(true);
                        }
                    }

                    // The preferences handle is fetched again before the chosen vehicle's VIN,
                    // model year, telematics flag and nickname are written.
                    setPreferences(HomeScreenFragmentNew.this,SecurePreferences.getInstance(HomeScreenFragmentNew.getHomeScreenActivity(HomeScreenFragmentNew.this)));
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.USER_VIN, ((Vehicles) parent.getItemAtPosition(position)).getUvi());
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.MODEL_YEAR, ((Vehicles) parent.getItemAtPosition(position)).getModelyear());
                    getPreferences(HomeScreenFragmentNew.this).put("telematicsenabled", ((Vehicles) parent.getItemAtPosition(position)).getTelematicsenabled());
                    getPreferences(HomeScreenFragmentNew.this).put(Utils.CAR_NICK_NAME, ((Vehicles) parent.getItemAtPosition(position)).getNickname());
                    ClimateControlTimer.getInstance().stopACTimer();
                    getDialog(HomeScreenFragmentNew.this).dismiss();
                    // The selection is stored before the screen is replaced with a fresh instance
                    // of this fragment. The climate timer is stopped and the dialog dismissed
                    // before that happens.
                    getBaseActivity(HomeScreenFragmentNew.this).setFragment(new HomeScreenFragmentNew(), "");
                } else {
                    Vehicles vehicle;
                    int year = 0;
                    // Demo mode makes no server call. The chosen VIN is kept globally, and the
                    // matching vehicle is looked up in the cached login response.
                    AppConstants.DEMO_MODE_VIN=((Vehicles) parent.getItemAtPosition(position)).getUvi();

                    setSelectedVin(HomeScreenFragmentNew.this,AppConstants.DEMO_MODE_VIN);

                    // DEMOMODE
                    ArrayList<Vehicles> mArrVehicles = (ArrayList<Vehicles>) getLoginResponse(HomeScreenFragmentNew.this).getVehicles();

                    // A null or empty vehicle list leaves everything untouched, and the dialog
                    // stays open.
                    if (mArrVehicles != null && mArrVehicles.size() > 0) {
                        for (int i = 0; i < mArrVehicles.size(); i++) {
                            vehicle = mArrVehicles.get(i);
                            if (vehicle.getUvi().equalsIgnoreCase(AppConstants.DEMO_MODE_VIN)) {
                                ((TorneVioApplication) getBaseActivity(HomeScreenFragmentNew.this).getApplicationContext()).setmDefaultVehicle(vehicle);
                                setBatteryRecords(HomeScreenFragmentNew.this, vehicle.getBatteryRecords());
                                setInteriorTempRecords(HomeScreenFragmentNew.this,vehicle.getInteriorTempRecords());
                                // If no vehicle matches the VIN, year stays 0 and falls into the
                                // oldest tier. A model year that is not numeric makes parseInt
                                // throw NumberFormatException.
                                year = Integer.parseInt(vehicle.getModelyear());
                                break;
                            }
                        }

                        // Model-year tiers: before 2016 the remote views, map and vehicle control
                        // are hidden. For 2016 and 2017 only vehicle control is hidden besides the
                        // remote views. From 2018 everything is shown.
                        if (year < 2016) {
                            getRemoteLayout(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getRemoteLabel(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getRemoteStatus(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getBaseActivity(HomeScreenFragmentNew.this).hideMapAndVehicleControl();
                        } else if (year >= 2016 && year < 2018) {
                            getRemoteLayout(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getRemoteLabel(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getRemoteStatus(HomeScreenFragmentNew.this).setVisibility(View.INVISIBLE);
                            getBaseActivity(HomeScreenFragmentNew.this).hideVehicleControl();
                        } else {
                            getRemoteLayout(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                            getRemoteLabel(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                            getRemoteStatus(HomeScreenFragmentNew.this).setVisibility(View.VISIBLE);
                            getBaseActivity(HomeScreenFragmentNew.this).showVehicleControl();
                        }

                        getDialog(HomeScreenFragmentNew.this).dismiss();

                        // This has to follow the battery and interior temperature records set
                        // inside the loop, because the gauge value is computed from them.
                        float speedometer = computeBatteryProgress(HomeScreenFragmentNew.this, getBatteryRecords2(HomeScreenFragmentNew.this), getInteriorTemp(HomeScreenFragmentNew.this));

                        updateSpeedometer(HomeScreenFragmentNew.this,speedometer);

                        updateVehicleDetails(HomeScreenFragmentNew.this,String.valueOf(year), AppConstants.DEMO_MODE_VIN);
                        refreshBatteryViews(HomeScreenFragmentNew.this);
                        refreshClimateViews(HomeScreenFragmentNew.this);
                        updateForModelYear(HomeScreenFragmentNew.this,String.valueOf(year));
                        getPreferences(HomeScreenFragmentNew.this).put(Utils.MODEL_YEAR, String.valueOf(year));

                    }
                }
            }
        });

        // Back or an outside tap closes the dialog without changing the vehicle.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The static accessors from here down hand the instance's private fields and helpers to code
     * that receives the fragment as a parameter.
     */
    public static LinearLayout getClimate(HomeScreenFragmentNew instance) {
        return instance.mClimate;
    }

    public static String getPinEntered(HomeScreenFragmentNew instance) {
        return instance.mPinentered;
    }

    public static Animation fetchFadeAnimation(HomeScreenFragmentNew instance) {
        return instance.getfadeAnimation();
    }

    /**
     * Function to handle the visibility of views.
     */
    public static void refreshVisibleViews(HomeScreenFragmentNew instance) {
        instance.visibleViews();
    }

    public static TextView getPluginStatus (HomeScreenFragmentNew instance) {
        return instance.mPluginStatus;
    }

    public static void showRatePopup (HomeScreenFragmentNew instance) {
        instance.showRatePOpUP();
    }

    public static TextView getPluginPercentage (HomeScreenFragmentNew instance) {
        return instance.mPluginPercentage;
    }

    public static HashMap getImageMap (HomeScreenFragmentNew instance) {
        return instance.imageMap;
    }

}
