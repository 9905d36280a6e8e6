/*
 * Shows a charge-status summary built from the controller's VehicleDetails. onCreate inflates the
 * charge-status layout, looks up its views and sets the close button to log an analytics tap and
 * finish. onResume registers this activity with the application, logs a screen event and fills the
 * views through updateUI. updateUI also starts the controller's refresh timer on the last-updated
 * label, and onPause stops it, so the timer runs only while the activity is in the foreground.
 */
package com.ralrovex.android.nissan.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.controller.TorneVioController;
import com.ralrovex.android.nissan.utilities.Util;
import com.ralrovex.android.nissan.utilities.VehicleDetails;

/**
 * The Class HomeNotificationActivity.
 */
public class HomeNotificationActivity extends BaseActivity {

    private static final String TAG = "HomeNotificationActivity";

    /** The max miles. */
    private TextView minMilesValue;
    /** The min miles. */
    private TextView maxMilesValue;
    /** The charge value. */
    private TextView chargeValue;
    /** The temperature. */
    private TextView temperature;
    /** The last updated time. */
    private TextView lastUpdatedTime;
   /** The Interior text */
    private TextView interTemp;
    /** The Interior space */
    private ImageView interTempSpace;
    /**
     * Set only when the charge status matches one of three strings; any other status leaves its
     * previous text.
     */
    private TextView pluginStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_charge_status);

        ImageButton closeButton = (ImageButton) findViewById(R.id.cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TorneVioController controller = TorneVioApplication.getTorneVioController();
                // Logged as an action rather than a state; no model year and no third extra field
                // are sent.
                String trackState = Util.ANALYTICS_TRACK_ACTION_NOTIFICATION_WEAR;
                String action = getResources().getString(R.string.button_tapped);
                String errorInfo = getResources().getString(R.string.homescreen_longnotification);
                String screenName = getResources().getString(R.string.button_close);
                String otherInfo1 =  getResources().getString(R.string.notification);
                String otherInfo2 = getResources().getString(R.string.notification_wearable);;
                String otherInfo3 = null;
                controller.createDataAndSendToAnalytics(trackState, action, errorInfo, screenName, otherInfo1,otherInfo2,otherInfo3,null,null);
                HomeNotificationActivity.this.finish();
            }
        });

        //get reference to all the textviews
        minMilesValue = (TextView)findViewById(R.id.min_miles_value);
        maxMilesValue = (TextView)findViewById(R.id.max_miles_value);
        chargeValue = (TextView)findViewById(R.id.charge_value);
        temperature = (TextView)findViewById(R.id.temperature);
        // The date label is looked up inside the notification title view, so it must be a child of
        // that view.
        lastUpdatedTime = ((TextView)findViewById(R.id.notification_title).findViewById(R.id.lbl_datetime));
        interTemp = (TextView)findViewById(R.id.inter_temp);
        interTempSpace = (ImageView)findViewById(R.id.inter_temp_space);
        pluginStatus = (TextView) findViewById(R.id.lbl_operation_status);

    }

    @Override
    public void onResume() {
        super.onResume();

        //hold the current activity
        TorneVioApplication.setHomeNotificationActivity(this);

        // The details are read again on every resume, so values changed while paused appear on
        // return.
        TorneVioController controller = TorneVioApplication.getTorneVioController();
        VehicleDetails mVehicleDetails = controller.getVehicleDetails();

        //track state
        String trackState = Util.ANALYTICS_TRACK_STATE_NOTIFICATION_WEAR;
        String action = getResources().getString(R.string.homescreen_longnotification);
        String errorInfo = getResources().getString(R.string.homescreen);
        String screenName = getResources().getString(R.string.homescreen);
        String otherInfo1 =  getResources().getString(R.string.none);
        String otherInfo2 = getResources().getString(R.string.en);
        String otherInfo3 = getResources().getString(R.string.wearable);
        controller.createDataAndSendToAnalytics(trackState, action, errorInfo, screenName, otherInfo1,otherInfo2,otherInfo3,controller.getVehicleDetails().getModelYear(),null);
        updateUI(mVehicleDetails);
    }

    //update the UI components
    private void updateUI(VehicleDetails vehicleDetails){
        Log.d(TAG,"Update UI");
        StringBuffer maxMiles = new StringBuffer();
        StringBuffer minMiles = new StringBuffer();

        // Despite their names, the buffer holding the minimum distance goes to minMilesValue and
        // the one holding the maximum goes to maxMilesValue. Example: a minimum of 80 gives 80,
        // Space, the lowercased unit and Space; the maximum text also ends with climate_off.
        maxMiles.append(vehicleDetails.getMinDistanceTravelled()).append(Util.Space).append(Util.distanceUnit.toLowerCase().toLowerCase())
                .append(Util.Space);
        minMiles.append(vehicleDetails.getMaxDistanceTravelled()).append(Util.Space).append(Util.distanceUnit.toLowerCase()).append(Util.Space)
                        .append(Util.getStringFromId(HomeNotificationActivity.this,R.string.climate_off));

        minMilesValue.setText(maxMiles.toString());
        maxMilesValue.setText(minMiles.toString());
        // Example: a charge percentage of 76 shows as 76%.
        chargeValue.setText(vehicleDetails.getChargePercentage() + "%");

        // The charge status must be non-null. It is matched without regard to case against the
        // charging, plugged and unplugged strings.
        if (vehicleDetails.getChargeStatus().equalsIgnoreCase(getResources().getString(R.string.charging))){
            pluginStatus.setText(getResources().getString(R.string.charge_status));
        }
        else if (vehicleDetails.getChargeStatus().equalsIgnoreCase(getResources().getString(R.string.plugged_dot))){
            pluginStatus.setText(getResources().getString(R.string.pluggedin_status));
        }
        else if (vehicleDetails.getChargeStatus().equalsIgnoreCase(getResources().getString(R.string.unplugged_dot))){
            pluginStatus.setText(getResources().getString(R.string.unplugged_status));
        }

        String lastUpdatedTimeInMinutes = vehicleDetails.getTimeTravelled();
        temperature.setText(vehicleDetails.getTemperature());

        TorneVioController controller = TorneVioApplication.getTorneVioController();

        // Started on each updateUI call; onPause stops it.
        controller.startRefreshTimer(lastUpdatedTime,HomeNotificationActivity.this);

        controller =TorneVioApplication.getTorneVioController();

        // The model year must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException. Example: "2017" hides the three interior temperature views and
        // "2018" shows them.
        int yearSelected = Integer.valueOf(controller.getVehicleDetails().getModelYear()).intValue();

        // interior temperature is only shown from model year 2018 on
        if (yearSelected >= 2018)
        {
            interTemp.setVisibility(View.VISIBLE);
            interTempSpace.setVisibility(View.VISIBLE);
            temperature.setVisibility(View.VISIBLE);
        }else
        {
            interTemp.setVisibility(View.GONE);
            interTempSpace.setVisibility(View.GONE);
            temperature.setVisibility(View.GONE);
        }


    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops the timer started in updateUI, so it does not keep updating the label while the
        // activity is in the background.
        TorneVioApplication.getTorneVioController().stopRefreshTimer();
    }
  
}
