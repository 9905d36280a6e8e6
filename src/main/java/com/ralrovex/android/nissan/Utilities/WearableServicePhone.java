/*
 * Runs on the phone as a Wearable listener service that takes requests from a paired watch, runs
 * the matching vehicle task and sends the result back. onMessageReceived picks a handler by
 * message path; each handler starts an async task that later calls onAsyncTaskSuccess,
 * onAsyncTaskFailure or their Off variants on this service. Short status replies go out as Message
 * API messages whose first byte is a status code, and an error reply adds the text "message,code".
 * Vehicle details, location and history go out as Data API items, built from public fields that
 * populateBatteryRecords, getCurrentDate and saveHistoryResponse fill in. These fields, the
 * GoogleApiClient connected in onCreate and the pin are shared state across all requests.
 */
package com.ralrovex.android.nissan.Utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;

import com.ralrovex.android.nissan.AsyncTasks.ActivityHistoryTask;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.ChargingTask;
import com.ralrovex.android.nissan.AsyncTasks.ClimateActivateTask;
import com.ralrovex.android.nissan.AsyncTasks.ClimateDeActivateTask;
import com.ralrovex.android.nissan.AsyncTasks.HomeScreenrefreshTask;
import com.ralrovex.android.nissan.AsyncTasks.HornandLightsTask;
import com.ralrovex.android.nissan.AsyncTasks.LightsOnTask;
import com.ralrovex.android.nissan.AsyncTasks.LockUnlockTask;
import com.ralrovex.android.nissan.AsyncTasks.VehicleLocatorTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.Body;
import com.ralrovex.android.nissan.Objects.InteriorTempRecords;
import com.ralrovex.android.nissan.Objects.Location;
import com.ralrovex.android.nissan.Objects.RemoteHistory;
import com.ralrovex.android.nissan.Objects.RemoteHistoryResponse;
import com.ralrovex.android.nissan.Objects.SandsNotificationEventListResponse;
import com.ralrovex.android.nissan.Objects.TimeRequired;
import com.ralrovex.android.nissan.Objects.TimeRequired200;
import com.ralrovex.android.nissan.Objects.TimeRequired200_6kW;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves every watch request, so the public display fields below keep the values of
 * the last vehicle refresh until the next one overwrites them.
 */
public class WearableServicePhone extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,AsyncTaskHandler {

    private static final String TAG = "WearableServicePhone";
    private GoogleApiClient mGoogleApiClient;
    private String VIN;
    private float progress;
    public String dayLabel;
    private String actualdate;
    private String actualtime;
    public String accountId;
    public String requestTime;
    /**
     * A sentinel that sendMessageToWatch compares by reference, so only this exact array, not
     * another array holding the same byte, gets the delayed empty reply.
     */
    public static final byte[] ERROR_DATA = new byte[]{-101};
    public String status,serviceType,statusChangeDateTime,command,formattedTime;
    private String username;
    private String vin;

    public String formattedDateTime;
    private String currentDateTimeString;
    private String historyData;
    /**
     * Single-byte status codes sent as the first byte of a reply; failure replies also start with
     * 0, followed by the error text.
     */
    private final int STATUS_SUCCESS = 1;
    private final int STATUS_FAILED = 0;
    private final int STATUS_APP_NOT_ACTIVE = 2;
    private final int APP_EMPTY_VEHICLE = 9;
    private final int APP_WEAR_LOGIN = 13;
    /**
     * Set from the payload of the latest login, lights, horn, lock, unlock or climate message;
     * lock, unlock and climate also pass it straight to their task.
     */
    public String pin ="";
    private BaseActivity mBaseActivity;
    public SecurePreferences securePreferences;
    /**
     * Raised only while onAsyncTaskSuccess rebuilds vehicle details from stored records, then
     * lowered again.
     */
    private boolean isDataFromDB=false;
    private BatteryRecords batteryRecords;
    private InteriorTempRecords interiorTempRecords;
    private String mInteriortemp;
    private String batteryChargeType;

    public String quickChargeTime = "";
    public String trickleChargeTime ="";
    public String standardChargeTime = "";
    public String pluginMessage="";
    public String interiorCarTemperature ="";
    /**
     * Shown before any refresh and reset to "0" when a refresh has no battery records.
     */
    public String batteryPercent="0";
    public String milesMin = "";
    public String milesMax = "";
    public String batteryChargeStatus ="";
    public String vehicleName ="";
    public String chargeTime ="";
    public String modelYear ="";

    public String displayDate="";
    public long timestamp = 0;
    /**
     * Replaced by an array sized to the entry count on each history response, so its length always
     * matches what the watch receives.
     */
    private String[] historyArray = new String[100];
    private boolean mSetDate = false;
    private Vehicles mSelectedVehicle;
    private double lat, lon;
    /**
     * Formats the current time with a literal Z; getCurrentDate uses it to stamp each outgoing
     * item.
     */
    private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private Date date = new Date();

    @Override
    public void onCreate() {
        super.onCreate();
        // connect() is asynchronous; listeners are added only in onConnected, and the send helpers
        // that test isConnected drop data until then.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();

        // Kept so the vehicle-detail fallback in onAsyncTaskSuccess can read stored battery and
        // temperature records through it.
        mBaseActivity = new BaseActivity();
        securePreferences = SecurePreferences.getInstance(getBaseContext());
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        // The account id and VIN are read once at creation and are not refreshed while the service
        // lives.
        vin = AppUtils.fetchVINFromPrefs(getBaseContext());

    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Other parts of the app start this service with an "IsFromEmptyVin" extra; "emptyVin"
        // pushes status 9 to the watch and "wearLogin" pushes 13, each as a single-byte message on
        // its own path.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String fromFlag = (String) bundle.get("IsFromEmptyVin");
                // Any other value of the flag sends nothing; the start is still passed to the base
                // class.
                if (fromFlag.equalsIgnoreCase("emptyVin")) {
                    byte[] statusValue = new byte[1];
                    statusValue[0] = APP_EMPTY_VEHICLE;
                    sendMessageToWatch(WearableServiceUtils.REQUEST_EMPTY_VEHICLE, statusValue);
                } else if (fromFlag.equalsIgnoreCase("wearLogin")) {
                    byte[] statusValue = new byte[1];
                    statusValue[0] = APP_WEAR_LOGIN;
                    sendMessageToWatch(WearableServiceUtils.REQUEST_WEAR_LOGIN, statusValue);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        Log.i(TAG, "onMessageReceived" + messageEvent.getPath());
        // The payload is decoded with the platform default charset; for pin-carrying requests this
        // string becomes the pin.
        String dataReceivedFromWatch = new String(messageEvent.getData());
        Log.i(TAG, "onMessageReceived path:" + messageEvent.getPath());
        // Paths are matched with contains, not equals, and the first matching branch wins, so if
        // one path string contains another, reordering these branches changes which handler runs.
        // A path matching none of them is ignored.
        if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_LOGIN_PATH)) {
            // A login request is answered with the vehicle-details path, so the watch receives the
            // result on that path rather than on the login path.
            handleLoginAndVehicleChangeMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH,dataReceivedFromWatch);
        }else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_CHANGE_INFO_PATH)) {
            handleLoginAndVehicleChangeMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_CHANGE_INFO_PATH,dataReceivedFromWatch);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH)) {
            handleVehicleDetailsMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_CHARGE_PATH)) {
            handleVehicleChargeMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_CHARGE_PATH);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_LIGHT_PATH)) {
            handleVehicleLightMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_LIGHT_PATH,dataReceivedFromWatch);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_HORN_PATH)) {
            handleVehicleHornMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_HORN_PATH,dataReceivedFromWatch);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_DOOR_LOCK_PATH)) {
            handleLockRequest(WearableServiceUtils.REQUEST_VEHICLE_DOOR_LOCK_PATH, dataReceivedFromWatch);
        } else if (messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_DOOR_UNLOCK_PATH)) {
            handleUnlockRequest(WearableServiceUtils.REQUEST_VEHICLE_DOOR_UNLOCK_PATH, dataReceivedFromWatch);
        } else if(messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_ON_PATH)){
            handleClimateRequest(WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_ON_PATH,dataReceivedFromWatch);
        }else if(messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_OFF_PATH)){
            handleClimateOffRequest(WearableServiceUtils.REQUEST_VEHICLE_CLIMATE_OFF_PATH);
        }else if(messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_HISTORY)){
            handleActivityHistory(WearableServiceUtils.REQUEST_VEHICLE_HISTORY);
        } else if(messageEvent.getPath().contains(WearableServiceUtils.REQUEST_VEHICLE_LOCATOR)){
            handleVehicleLocatorRequest(WearableServiceUtils.REQUEST_VEHICLE_LOCATOR);
        } else if(messageEvent.getPath().contains(WearableServiceUtils.REQUEST_ANALYTICS_PATH)){
            handleAnalyticsRequest(WearableServiceUtils.REQUEST_ANALYTICS_PATH,messageEvent.getData());
        }
    }

    private void handlePairingNotDone(String operationName) {

    }

    /**
     * Answers login and vehicle change: when the app is logged in and has a default vehicle with
     * cached battery records, the details are pushed straight away; with no cached records a fresh
     * details task is started instead. When not logged in, status 2 is sent on the login path. A
     * logged-in app without a default vehicle sends nothing.
     */
    private void handleLoginAndVehicleChangeMessageRequest(String operationName, String messagePin){

        byte[] statusValue = new byte[1];
        pin = messagePin;
        Log.i(TAG, "PinEntryMessgae");

        if(securePreferences.getBoolean("Login"))
        {
            mSelectedVehicle = ((TorneVioApplication) getApplicationContext()).getmDefaultVehicle();
            if(mSelectedVehicle != null) {
                if(mSelectedVehicle.getBatteryRecords() != null) {
                    batteryRecords = mSelectedVehicle.getBatteryRecords();
                    interiorTempRecords = mSelectedVehicle.getInteriorTempRecords();
                    // populateBatteryRecords must run first, since handleVehiclepopulate only
                    // copies the fields it sets.
                    populateBatteryRecords(batteryRecords, interiorTempRecords);
                    handleVehiclepopulate(operationName);
                }else{
                    handleVehicleDetailsMessageRequest(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH);
                }
            }

        }else{
            statusValue[0] = STATUS_APP_NOT_ACTIVE;
            sendMessageToWatch(WearableServiceUtils.REQUEST_LOGIN_PATH, statusValue);
        }
    }

    private void handleAnalyticsRequest(String operationName, byte[] data)
    {
        ((TorneVioApplication)TorneVioApplication.mContext).sendAnalyticsData(data);
    }

    /**
     * Send the message to watch; error data is sent as an empty message after a delay.
     */
    private void sendMessageToWatch(String operationName, byte[] messageData){
        Log.i(TAG, "sendMessageToWatch operationName:" + operationName+" "+"data:"+messageData);
        // A null payload sends nothing at all; a non-sentinel array is sent as is, with no delay.
        if(messageData == null || messageData == ERROR_DATA){
            if(messageData == ERROR_DATA){
                try {
                    // This sleep blocks the calling thread for three seconds before the empty
                    // message is queued.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                sendMessage(operationName, null);
            }
        }else{
            Log.i(TAG, "sendMessageToWatch operationName:" + operationName+" SUCCESS");
            sendMessage(operationName, messageData);
        }
    }

    /**
     * Sends on a new thread because await() blocks; the same path and payload go to every
     * connected node, and each send result is discarded, so a failed delivery is not retried or
     * reported.
     */
    private void sendMessage( final String messagePath, final byte[] data){
        new Thread( new Runnable() {
            @Override
            public void run() {
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                for(Node node : nodes.getNodes()){
                    MessageApi.SendMessageResult messageResult = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(),
                            messagePath, data).await();
                }
            }
        }).start();
    }


    private void handleVehicleDetailsMessageRequest(String operationName){
        // Every task below receives this service as its handler, so its outcome comes back through
        // the onAsyncTask callbacks with an operation name chosen by the task; only the details
        // task is given the path here.
        new HomeScreenrefreshTask(this,ConnectionManager.mContext,operationName).execute();
    }

    private void handleVehicleChargeMessageRequest(String operationName){
        new ChargingTask(this, ConnectionManager.mContext).execute();
    }

    private void handleVehicleLightMessageRequest(String operationName,String pinData){
        pin = pinData;
        new LightsOnTask(this,ConnectionManager.mContext).execute();
    }
    private void handleVehicleLocatorRequest(String operationName){
        new VehicleLocatorTask(this,ConnectionManager.mContext).execute();
    }
    private void handleVehicleHornMessageRequest(String operationName,String pinData){
        pin = pinData;
        new HornandLightsTask(this,ConnectionManager.mContext).execute();
    }

    private void handleUnlockRequest(String operationName,String pinData){
        pin = pinData;
        // "UnLock" and "Lock" are passed to the same task class, which receives the pin directly
        // as well as through the field.
        new LockUnlockTask(this, ConnectionManager.mContext, pin, "UnLock").execute();
    }

    private void handleLockRequest(String operationName, String pinData){
        pin = pinData;
        new LockUnlockTask(this, ConnectionManager.mContext, pin,"Lock").execute();
    }
    private void  handleClimateRequest(String operationName, String pinData){
        // requestTime is the current instant in GMT, for example 14:05:00 UTC becomes a string
        // ending T14:05:00Z, and is passed to the task with the pin.
        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat1.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date time = new Date(System.currentTimeMillis());
        requestTime = dateFormat1.format(time);
        // A message without a payload still yields a decoded string, so the empty-pin branch is
        // reached only if pinData arrives as null.
        if(pinData != null){
            pin = pinData;
            new ClimateActivateTask(this, ConnectionManager.mContext,pin,requestTime).execute();
        } else {
            pin = "";
            new ClimateActivateTask(this, ConnectionManager.mContext,pin,requestTime).execute();
        }

    }
    private void  handleClimateOffRequest(String operationName){
        new ClimateDeActivateTask(this, ConnectionManager.mContext).execute();

    }
    private void handleActivityHistory(String operationName){
        new ActivityHistoryTask(this, ConnectionManager.mContext).execute();

    }


    @Override
    public void onConnected(Bundle bundle) {
        // The service listens through the client as well as through the listener service
        // callbacks.
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
        Wearable.DataApi.addListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Reconnects at once with no delay or limit, so a client that keeps failing keeps
        // retrying.
        mGoogleApiClient.connect();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        // Changes made on the watch side are only logged; no handler reads them.
        for(DataEvent event : dataEvents){
            Log.i(TAG, "onDataChanged:"+event.getDataItem().getUri().getPath());
        }
    }
    /**
     * The class for the binder
     */
    public class MyBinder extends Binder {
        public WearableServicePhone getService() {
            return WearableServicePhone.this;
        }
    }
    public @Override
    void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse responce, String operationName) {
        byte[] statusValue = new byte[1];
        // An empty response is treated as a failure, except for vehicle details, where stored
        // records stand in for the server answer.
        if(responce.getResponseValue().isEmpty()){
            // Operation names here are compared with literal paths, so they must match what the
            // tasks report, ignoring case.
            if(operationName.equalsIgnoreCase("/VEHICLE_DETAILS")){
                if(securePreferences.getBoolean("Login")) {
                    mSelectedVehicle = ((TorneVioApplication) getApplicationContext()).getmDefaultVehicle();
                    if(mSelectedVehicle != null){
                        isDataFromDB = true;

                        username = securePreferences.getString(Utils.USER_NAME);
                        VIN = securePreferences.getString(Utils.USER_VIN);
                        // With no fresh data, battery records and interior temperature come from
                        // the local database for the saved VIN and user name; the temperature
                        // string is wrapped in a new records object so populateBatteryRecords can
                        // read it.
                        batteryRecords = mBaseActivity.fetchBatteryRecords(VIN, username);
                        mInteriortemp = mBaseActivity.fetchInteriorTemp(VIN, username);
                        InteriorTempRecords records = new InteriorTempRecords();
                        records.setInc_temp(mInteriortemp);
                        populateBatteryRecords(batteryRecords,records);
                        handleVehiclepopulate(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH);
                        isDataFromDB = false;
                    }
                }
                // No status byte is sent on this branch: the watch only gets the data item, and
                // nothing at all if not logged in or no vehicle is set.
                return;
            }else {
                statusValue[0] = STATUS_FAILED;
            }

        }else {
            statusValue[0] = STATUS_SUCCESS;

            if(operationName.equalsIgnoreCase("/VEHICLE_DETAILS")){
                saveResponseRefresh(responce.getResponseValue(), operationName);
            }
            else if(operationName.equalsIgnoreCase("/VEHICLE_LOCATOR")){
                vehicleLocatorResponse(responce.getResponseValue());
            }
            else if(operationName.equalsIgnoreCase("/VEHICLE_HISTORY")){

                String responseActivity = responce.getResponseValue();
                if (responseActivity.length() <= 0)
                    return;
                else
                    saveHistoryResponse(responseActivity);
            } else {
                // For commands such as lights, horn, lock or climate, success is sent only if the
                // response's messageDeliveryStatus equals "Success"; any other value, or a
                // response that is not JSON, sends nothing.
                try {
                    JSONObject obj = new JSONObject(responce.getResponseValue());
                    String responseData = obj.optString("messageDeliveryStatus");
                    if(responseData.equalsIgnoreCase("Success")){
                       sendMessageToWatch(operationName, statusValue);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
          sendMessageToWatch(operationName, statusValue);
    }



    /**
     * Turns the server's activity history into one comma-joined line per entry, in the form
     * status, service type, day label, time, command, and pushes them as a string array. A
     * response with an empty list still sends an empty array.
     */
    private void saveHistoryResponse(String responseValue) {
        if (responseValue != null && !responseValue.isEmpty()) {
            Log.i(TAG, "ResponseActivity" + responseValue);
            Gson gson = new GsonBuilder().create();
            RemoteHistoryResponse historyObj = gson.fromJson(responseValue, RemoteHistoryResponse.class);

            System.out.println("@@## Size ==>  " + historyObj.getRemoteHistoryList().size());

            // A Gson result without a list would fail here, so the response must carry one.
            historyArray = new String[historyObj.getRemoteHistoryList().size()];
            if(historyObj.getRemoteHistoryList().size()>0) {
                System.out.println("@@## inside if @@##");

                // Entries are written by index into historyArray, which has one slot per entry.
                ArrayList<RemoteHistory> RemoteHistoryList = new ArrayList<RemoteHistory>(historyObj.getRemoteHistoryList());
                for(int i=0;i<RemoteHistoryList.size();i++)
                {
                    RemoteHistory objHistory = RemoteHistoryList.get(i);

                    // These public fields hold the last entry processed once the loop ends.
                    status = objHistory.getStatus();
                    serviceType = objHistory.getServiceType();
                    statusChangeDateTime = objHistory.getStatusChangeDateTime();
                    command = objHistory.getCommand();

                    // The parse pattern has no zone part; parse stops after the seconds, so a
                    // trailing Z in the server value is ignored, and the value is read as GMT.
                    SimpleDateFormat utcDateFormat= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    utcDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    SimpleDateFormat mmMMMddFormat = new SimpleDateFormat("EEEE, MMM dd");
                    // The display formats use the device's default zone and locale, so with the
                    // device set to GMT a value ending T14:05:00 shows as 2:05 PM.
                    SimpleDateFormat mmMMMddFormatTime = new SimpleDateFormat("h:mm a");
                    Date d = new Date();
                    String currentDay = mmMMMddFormat.format(d);
                    try {
                        Date convertedDate = utcDateFormat.parse(statusChangeDateTime);
                        String convertedDay = mmMMMddFormat.format(convertedDate);
                        formattedTime = mmMMMddFormatTime.format(convertedDate);
                        GregorianCalendar gc = new GregorianCalendar();
                        gc.setTime(d);
                        int dayOfYear = gc.get(Calendar.DAY_OF_YEAR);
                        gc.roll(Calendar.DAY_OF_YEAR, -1); // roll back 1 day
                        // rolling past the first day of the year wraps around, so step the year back too
                        if (gc.get(Calendar.DAY_OF_YEAR) > dayOfYear)
                            gc.roll(Calendar.YEAR, -1);
                        int lastDate = gc.get(Calendar.DATE);
                        String lastDay = mmMMMddFormat.format(gc.getTime());
                        // Labels are compared as formatted strings, so a time counts as today when
                        // its weekday, month and day match the device's current date.
                        if (convertedDay.compareTo(currentDay) == 0) {
                            dayLabel = "Today";
                        } else if (convertedDay.compareTo(lastDay) == 0) {
                            dayLabel = "Yesterday";
                        } else {
                            // Older entries keep the full label with its comma turned into a
                            // period, since the label itself sits inside a comma-separated line.
                            dayLabel = convertedDay.replace(",",".");
                        }
                    } catch (ParseException e) {
                        // On a parse failure the entry reuses the day label and time left by the
                        // previous entry, or by an earlier call.
                        e.printStackTrace();
                    }

                    historyData = status + ","+ serviceType + "," + dayLabel + "," + formattedTime + "," +command;
                    historyArray[i] = historyData;
                }
            }

            HashMap<String ,String[]> maps = new HashMap<String ,String[]>();
            maps.put("history_data",historyArray);
            sendActivityHistoryData(maps,WearableServiceUtils.REQUEST_VEHICLE_HISTORY,null);

        }

    }

    // This method is used to send History data to wear
    public void sendActivityHistoryData(final HashMap<String, String[]> data, final String operationName, final Activity activity) {
        // When the client is not connected the history is dropped without retry.
        if(mGoogleApiClient.isConnected()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                    // With no connected watch the history is dropped; handlePairingNotDone does
                    // nothing.
                    if(nodes.getNodes().size() == 0){
                        handlePairingNotDone(operationName);
                        return;
                    }
                    // The data item is not addressed to a node, so with two connected nodes the
                    // same item is written twice, after a three-second wait each time.
                    for(Node node : nodes.getNodes()){
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sendHistoryDataToWear(data,operationName,activity);
                        Log.i(TAG, operationName+" Message sent success!! sent to: " + node.getDisplayName());
                    }
                }
            }).start();
        }
    }
    /**
     * Writes the historyArray field, not the map argument, together with displayDate, which
     * getCurrentDate refreshes just before; because displayDate changes each time, a repeated
     * history still updates the item.
     */
    private void sendHistoryDataToWear(HashMap<String,String[] > mapdata, String path, Activity activity) {
        Log.i(TAG, "sendComplexInfo called!, path : " + path + ", data : " + mapdata );
        Log.i(TAG, "sendComplexInfo called!" + Arrays.toString( historyArray) );
        getCurrentDate();
        PutDataMapRequest dataMap = PutDataMapRequest.create(path);
            dataMap.getDataMap().putStringArray("history_data", historyArray);
            dataMap.getDataMap().putString("displayDate", displayDate);
        PutDataRequest request = dataMap.asPutDataRequest();
        // The put result is ignored, so a failed write is not reported.
        Wearable.DataApi.putDataItem(mGoogleApiClient, request).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataItemResult) {
            }
        });
    }




    //User default send mechanism with a wait
    public void sendComplexData(final HashMap<String, String> data, final String operationName, final Activity activity) {
        Log.i(TAG, "sendComplexData path:" + operationName + " data:" + data);
        // Same wait-and-put pattern as sendActivityHistoryData, used for vehicle details and map
        // coordinates.
        if(mGoogleApiClient.isConnected()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                    if(nodes.getNodes().size() == 0){
                        handlePairingNotDone(operationName);
                        return;
                    }
                    for(Node node : nodes.getNodes()){
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sendDataToWear(data,operationName,activity);
                        Log.i(TAG, operationName+" Message sent success!! sent to: " + node.getDisplayName());
                    }
                }
            }).start();
        }
    }

    private void sendDataToWear(HashMap<String, String> mapdata, String path, Activity activity) {
        Log.i(TAG, "sendComplexInfo called!, path : " + path + ", data : " + mapdata );
        PutDataMapRequest dataMap = PutDataMapRequest.create(path);
        // Every entry is written as a string under its map key; the watch reads these exact keys.
        for (Map.Entry<String, String> entry : mapdata.entrySet()) {
            Log.i(TAG, "adding data:" + path + ", data : " + entry.getKey());
            dataMap.getDataMap().putString(entry.getKey(), entry.getValue());
        }
        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(mGoogleApiClient, request).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataItemResult) {
            }
        });
    }


    @Override
    public void onAsyncTaskFailure(APIResponse responce, String operationName) {
        // The failure reply is byte 0 followed by "message,code" in the default charset; a 401
        // with some message becomes 0 followed by "Session Expired,401".
        byte[] responseData = new byte[1];
        responseData[0] = 0;
        byte[] errorCode = getErrorMessageAndCode(responce,operationName).getBytes();
        byte[] mergedData = mergeByteArrays(responseData,errorCode);
        sendMessageToWatch(operationName, mergedData);
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse responce, String operationName) {
        byte[] responseData = new byte[1];
        responseData[0] = 0;
        byte[] errorCode = getErrorMessageAndCode(responce,operationName).getBytes();
        byte[] mergedData = mergeByteArrays(responseData,errorCode);
        sendMessageToWatch(operationName, mergedData);
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse responce, String operationName) {
        Log.i(TAG, "wearableSuccess off" + responce.getResponseValue() );
        byte[] statusValue = new byte[1];
        statusValue[0] = STATUS_SUCCESS;
        Log.i(TAG, "wearableSuccess Off"  + operationName);
        // Unlike onAsyncTaskSuccess, a details refresh here pushes the data item but sends no
        // status byte.
        if(operationName.equalsIgnoreCase("/VEHICLE_DETAILS")){
            saveResponseRefresh(responce.getResponseValue(), operationName);
        }
        else{
            try {
                JSONObject obj = new JSONObject(responce.getResponseValue());
                String responseData = obj.optString("messageDeliveryStatus");
                if(responseData.equalsIgnoreCase("Success")){
                    sendMessageToWatch(operationName, statusValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends errorCode after status; for [0] and the three bytes of "abc" the result is four
     * bytes, with 0 first. If either side is null the status array is returned unchanged.
     */
    private byte[] mergeByteArrays(byte[] status, byte[] errorCode) {
        Log.i(TAG,"mergeByteArrays:"+status);
            if(status == null || errorCode == null){
                return status;
            }

        byte[] andResult = new byte[status.length+errorCode.length];

        System.arraycopy(status, 0, andResult, 0, status.length);
        System.arraycopy(errorCode, 0, andResult, status.length, errorCode.length);
        Log.i(TAG,"mergeByteArrays final:"+andResult);
        return andResult;
    }

    private String getErrorMessageAndCode(APIResponse responce, String operationName) {
        Log.i(TAG, "getErrorMessageAndCode errorMessage:" + responce.getErrorMessage() + " code:" + responce.getErrorCode() + " path:" + operationName);
        String errorMessage = "";
        String errorMessageAndCode = "";
        // Checks run in this order: an empty message stays empty, the network alert text is kept,
        // code 401 becomes "Session Expired", a details failure uses the polling error text, and
        // anything else passes the server message through.
        if(responce.getErrorMessage() == null || responce.getErrorMessage().isEmpty()){
            errorMessage = "";
        }
        else if( responce.getErrorMessage().equalsIgnoreCase(getResources().getString(R.string.network_alert_message))){
            errorMessage = getResources().getString(R.string.network_alert_message);
        }
        else if(responce.getErrorCode() == 401){
            errorMessage = "Session Expired";
        }else if(operationName.equalsIgnoreCase(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH)){
            errorMessage = getResources().getString(R.string.polling_error);
        } else {
            errorMessage = responce.getErrorMessage();
        }
        Log.i(TAG, "onAsyncTaskFailure errorMessage:" + errorMessage);
        // The code is always appended, so an empty message still yields ",<code>", for example
        // ",500".
        errorMessageAndCode = errorMessage + ","+responce.getErrorCode();
        return errorMessageAndCode;
    }

    private void vehicleLocatorResponse(String responceValue) {
        Gson gson = new GsonBuilder().create();
        if (responceValue != null && !responceValue.isEmpty()) {
            Log.i(TAG, "Responsemapin" + responceValue);
            // Each level of the parsed event is checked for null; if any is missing, or the
            // location is absent, nothing is sent to the watch.
            SandsNotificationEventListResponse locatorobj = gson.fromJson(responceValue, SandsNotificationEventListResponse.class);
            if (locatorobj.getSandsNotificationEvent() != null && locatorobj.getSandsNotificationEvent().getSandsNotificationEvent() != null) {
                Body body = locatorobj.getSandsNotificationEvent().getSandsNotificationEvent().getBody();
                if (body != null) {
                    Location loc = body.getLocation();
                    if(loc!=null) {
                         // Both coordinates must be plain decimal text; other text makes
                         // parseDouble throw before anything is sent.
                         lat = Double.parseDouble( loc.getLatitudeDMS());
                         lon = Double.parseDouble( loc.getLongitudeDMS());
                        // Refreshes displayDate, which goes out as display_time with the
                        // coordinates.
                        getCurrentDate();

                        sendMapCoordinates(WearableServiceUtils.REQUEST_VEHICLE_LOCATOR);
                        Log.i(TAG, "Responseupdatedtime" + displayDate);
                    }
                }
            }
        }
    }
    private void sendMapCoordinates(final String operationName) {
        final HashMap<String, String> data;
        data = new HashMap<String, String>();

        // Coordinates are sent as their Double string form, for example 37.5 becomes "37.5".
        data.put("latitude_value", String.valueOf(lat));
        data.put("longitude_value", String.valueOf(lon));
        data.put("display_time", displayDate);
        sendComplexData(data, operationName, null);

    }


    private void saveResponseRefresh(String responceValue, String operationName) {
        if (responceValue != null && !responceValue.isEmpty()) {
            Log.i(TAG, "ResponseBatteryrefreshsaveResponseRefresh" + responceValue);
            try {
                Gson gson = new GsonBuilder().create();
                JSONObject refreshResponseObj = new JSONObject(responceValue);
                // Only a response whose batteryRecords is a JSON object is pushed; any other
                // response sends nothing.
                if (refreshResponseObj.has("batteryRecords") && refreshResponseObj.optJSONObject("batteryRecords") != null) {
                    Log.i(TAG, "ResponseBatteryrefresh" + "refreshResponseObj:" + refreshResponseObj);
                    JSONObject batteryObj = refreshResponseObj.optJSONObject("batteryRecords");
                    Vehicles vehicle;
                    // Gson reads the same text into a Vehicles object to reach the typed battery
                    // records, while the temperature block is read by hand below.
                    vehicle = gson.fromJson(responceValue, Vehicles.class);
                    InteriorTempRecords records = new InteriorTempRecords();
                    if (refreshResponseObj.optJSONObject("temperatureRecords") != null) {
                        JSONObject tempRec = refreshResponseObj.optJSONObject("temperatureRecords");

                        // getString throws if any of these four keys is missing; the catch below
                        // then skips the whole push, battery data included.
                        records.setInc_temp(tempRec.getString("inc_temp"));
                        records.setNotificationDateAndTime(tempRec.getString("notificationDateAndTime"));
                        records.setOperationDateAndTime(tempRec.getString("operationDateAndTime"));
                        records.setOperationResult(tempRec.getString("operationResult"));
                    }


                    batteryRecords = vehicle.getBatteryRecords();
                    populateBatteryRecords(batteryRecords, records);
                    handleVehiclepopulate(WearableServiceUtils.REQUEST_VEHICLE_DETAILS_PATH);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The SQLCipher native libraries are loaded before the database helper is opened.
     */
    private BatteryRecords fetchBatteryRecords(String vin, String username){

        BatteryRecords recs=null;
        SQLiteDatabase.loadLibs(mBaseActivity);
        DatabaseHelper mDB = DatabaseHelper.getDBInstance(mBaseActivity);
        recs = mDB.queryBatteryRecords(vin, username);
        return recs;
    }

    private String fetchInteriorTemp(String vin, String username){

        String interiortemp=null;
        SQLiteDatabase.loadLibs(mBaseActivity);
        DatabaseHelper mDB = DatabaseHelper.getDBInstance(mBaseActivity);
        interiortemp = mDB.queryInteriorTemperature(vin, username);
        return interiortemp;
    }

    /**
     * Returns the current date as day, short month name and year, and as a side effect sets
     * formattedDateTime and displayDate, which the item builders read afterwards.
     */
    private String getCurrentDate() {
        SimpleDateFormat dateformat2 = new SimpleDateFormat("dd-MMM-yyyy");
        Date date2 = new Date();
        currentDateTimeString = dateformat2.format(date2);
        Log.i(TAG, "Responsecurrentdate" + currentDateTimeString );

        // Stamped with the time of this call: the watch only hears of a data item whose content
        // changed, so a repeated answer must still differ.
        formattedDateTime = dateformat.format(new Date());
        displayDate = Utils.getDisplayDateFormatWear(formattedDateTime);


        return currentDateTimeString;
    }

    private void handleVehiclepopulate(String operationName){
        String langSelected,countrySelected;
        // The default language and country apply only when the preferences are missing; the unit
        // and enrollment keys further down read the preferences in any case.
        if(securePreferences != null){
            langSelected = securePreferences.getString(Utils.LANGUAGE);
        }
        else{
            langSelected = "English";
        }
        if(securePreferences != null){
            countrySelected = securePreferences.getString(Utils.COUNTRY);
        }else {
            countrySelected = "United States";
        }
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // current_time is the device's local 24-hour time of the push.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        Log.i(TAG, "Current time => " + formattedDate);
        Log.i(TAG, "handleVehiclepopulate charge_time:"+chargeTime + " " +"time:"+formattedDate + " "+"car:"+vehicleName + " "+ "mInter:"+interiorCarTemperature+" ");
        // The watch reads these keys, so renaming one breaks it; the values are the fields last
        // set by populateBatteryRecords and getCurrentDate.
        final HashMap<String, String> data = new HashMap<String, String>();
        data.put("current_time",formattedDate);
        data.put("plugin_value", batteryPercent);
        data.put("vehicle_name", vehicleName);
        data.put("plugin_message", pluginMessage);
        data.put("interior_cartemp",interiorCarTemperature);
        data.put("miles_value_min", milesMin);
        data.put("miles_value_max",milesMax);
        data.put("charge_trickle",trickleChargeTime);
        data.put("charge_time", chargeTime);
        data.put("charge_quick",quickChargeTime);
        data.put("charge_standard", standardChargeTime);
        data.put("battery_charge", batteryChargeStatus);
        data.put("model_year", modelYear);
        data.put("service_success_time", displayDate);
        data.put("language_selected",langSelected);
        data.put("country_selected",countrySelected);
        data.put("svl_status", String.valueOf( ((TorneVioApplication)TorneVioApplication.mContext).getSvlStatus()));
        data.put("pin_password", String.valueOf( ((TorneVioApplication)TorneVioApplication.mContext).isShowPinPassword()));
        data.put("distance_unit",securePreferences.getString(Utils.DISTANCE_UNIT));
        data.put("temp_unit",securePreferences.getString(Utils.TEMPRATURE_UNITS));
        data.put("weight_unit",securePreferences.getString(Utils.WEIGHT_UNITS));
        data.put("customer_enrolled",securePreferences.getString(Utils.CUSTOMER_ENROLLED));
        // Reads the subscribed features through the static context cast to BaseActivity, so that
        // context must hold a BaseActivity when this runs.
        BaseActivity activity = (BaseActivity) BaseActivity.mContext;
        // Any car locator label in the feature list is replaced by the my car finder label before
        // sending.
        String subscribedWatchFeatures = activity.getSubscribedWatchFeatures().replace(getResources().getString(R.string.car_locator), getResources().getString(R.string.my_car_finder));
        data.put("subscribed_watch_features",subscribedWatchFeatures);
        sendComplexData(data, operationName, null);
    }

    /**
     * Turns battery and temperature records into the display strings on this service and returns
     * the charge percentage. Missing battery records clear most fields but leave progress at its
     * last value, which is returned.
     */
    private float populateBatteryRecords(BatteryRecords batteryRecords, InteriorTempRecords interiorRecords) {

        // With no vehicle selected yet, the app's default vehicle is used. The nickname and model
        // year are read from it only when it is set; otherwise they keep their previous values.
        getCurrentDate();

        // Once set, mSelectedVehicle is kept across calls, so a later change of the app's default
        // vehicle is seen only where the login handler reloads it.
        if (mSelectedVehicle == null) {
            mSelectedVehicle = ((TorneVioApplication) getApplicationContext()).getmDefaultVehicle();
        }
        if (mSelectedVehicle != null && mSelectedVehicle.getNickname() != null) {
            vehicleName = mSelectedVehicle.getNickname();
        }

        if(mSelectedVehicle != null && mSelectedVehicle.getModelyear()!= null){
            modelYear = mSelectedVehicle.getModelyear();
        }
        if(batteryRecords == null){
            quickChargeTime = "";
            trickleChargeTime = "";
            standardChargeTime = "";
            batteryPercent = "0";
            milesMin = "0";
            milesMax = "";
            batteryChargeStatus ="";
            chargeTime = "";
            displayDate = "";

        }
        if(interiorRecords == null){
            pluginMessage = "";
            interiorCarTemperature = "";

        }
        if(batteryRecords != null) {
            String mPluginStatussource = "";
            int remainingBattery = 0;
            int maxBattery = 0;
            String mPluginStatusheader = "";
            String mInteriortemp = "";
            int cruising_range_ac_on = 0;
            int cruising_range_ac_off = 0;

            if(batteryRecords.getPluginState() != null) {
                mPluginStatussource = batteryRecords.getPluginState();
            }
            if(batteryRecords.getBatteryStatus() != null) {
                maxBattery = batteryRecords.getBatteryStatus().getBatteryCapacity();
                remainingBattery = batteryRecords.getBatteryStatus().getBatteryRemainingAmount();
                // batteryChargeType is a field, so when the record has no battery status the type
                // from the previous call is reused.
                batteryChargeType = batteryRecords.getBatteryStatus().getBatteryChargingStatus();
            }
            if (batteryChargeType == null) {
                batteryChargeType = "";
            }
            // Unplugged wins if either the plug state or the charge status says NOT_CONNECTED;
            // charging needs a connected plug and one of the listed charge statuses; a connected
            // plug with any other status shows plugged.
            if((mPluginStatussource.equalsIgnoreCase("NOT_CONNECTED")) || (batteryChargeType.equalsIgnoreCase("NOT_CONNECTED"))){
                mPluginStatusheader = ConnectionManager.mContext.getResources().getString(R.string.unplugged);
                pluginMessage =  mPluginStatusheader;

            } else if((mPluginStatussource.equalsIgnoreCase("CONNECTED") ||mPluginStatussource.equalsIgnoreCase("QC_CONNECTED")) && (batteryChargeType.equalsIgnoreCase("NORMAL_CHARGING") || batteryChargeType.equalsIgnoreCase("Quick_CHARGING") || batteryChargeType.equalsIgnoreCase("RAPIDLY_CHARGING") ||batteryChargeType.equalsIgnoreCase("YES") || batteryChargeType.equalsIgnoreCase("Trickle_CHARGING ") || batteryChargeType.equalsIgnoreCase("CT") ))   {
                mPluginStatusheader = ConnectionManager.mContext.getResources().getString(R.string.charging);
                pluginMessage =  mPluginStatusheader;

            }else if((mPluginStatussource.equalsIgnoreCase("CONNECTED") ||mPluginStatussource.equalsIgnoreCase("QC_CONNECTED"))){
                mPluginStatusheader = ConnectionManager.mContext.getResources().getString(R.string.plugged);
                pluginMessage =  mPluginStatusheader;

            }

            Log.i(TAG, "populateBatteryRecords "+"mPluginStatusheader:"+pluginMessage);
            if(interiorRecords != null) {
                mInteriortemp = interiorRecords.getInc_temp();
                Log.i(TAG, "populateBatteryRecords "+"interiorTempRecords.getInc_temp(): " + mInteriortemp);
                String presentTemperatureUnit = securePreferences.getString(Utils.TEMPRATURE_UNITS);
                // These branches only reassign the unit already read, so the saved unit is used
                // either way.
                if(presentTemperatureUnit.equalsIgnoreCase((Utils.FAHRENHEIT_UNIT))  && !Utils.isSettingsChanged ){
                    presentTemperatureUnit = Utils.FAHRENHEIT_UNIT;
                }else if(presentTemperatureUnit.equalsIgnoreCase(Utils.CELCIUS_UNIT)&& !Utils.isSettingsChanged){
                    presentTemperatureUnit = Utils.CELCIUS_UNIT;
                }
                // An empty temperature leaves interiorCarTemperature at its previous value.
                if(mInteriortemp != null && !mInteriortemp.isEmpty()) {
                    Double tempCelcius = Double.parseDouble(mInteriortemp);
                    // The temperature is rounded and shown as a range: 21.6 rounds to 22 and shows
                    // as 19-25°C. In Fahrenheit the range is five degrees either side, so a
                    // converted 71.6 rounds to 72 and shows as 67-77°F.
                    int tempnCelcius = (int) Math.round(tempCelcius);
                    String temperatureRange;
                    // A reading that rounds to zero, such as 0.4, shows 0-0 in the chosen unit.
                    if(tempnCelcius != 0) {
                        int minusthreedegree = tempnCelcius - 3;
                        int plusthreedegree = tempnCelcius + 3;

                        if (presentTemperatureUnit.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                            Double tempinFaranheit = AppUtils.convertCelsiusToFahrenheitnew(tempCelcius);
                            int tempnFaranheit = (int) Math.round(tempinFaranheit);
                            int minusfivedegreefaranheit = tempnFaranheit - 5;
                            int plusfivedegreefaranheit = tempnFaranheit + 5;
                            temperatureRange = minusfivedegreefaranheit + "-" + plusfivedegreefaranheit + "\u00b0F";
                        } else {
                            temperatureRange = minusthreedegree + "-" + plusthreedegree + "\u00b0C";
                        }

                    }else {

                        if (presentTemperatureUnit.equalsIgnoreCase(Utils.FAHRENHEIT_UNIT)) {
                            temperatureRange = 0 + "-" + 0 + "\u00b0F";
                        } else {
                            temperatureRange = 0 + "-" + 0 + "\u00b0C";
                        }
                    }
                    interiorCarTemperature = temperatureRange;
                }

                Log.i(TAG, "mInteriortemp: " + interiorCarTemperature);
                Log.i(TAG, "Current time => " + interiorCarTemperature);
            }

            String cruisingdistanceunit = securePreferences.getString(Utils.DISTANCE_UNIT);


            cruising_range_ac_on = batteryRecords.getCruisingRangeAcOn();

            cruising_range_ac_off = batteryRecords.getCruisingRangeAcOff();
            // The stored ranges are converted to the chosen distance unit; milesMin gets the AC-on
            // range and milesMax the AC-off range.
            if(cruisingdistanceunit.equalsIgnoreCase(Utils.MILES_UNIT)){

                cruising_range_ac_on = AppUtils.converttomiles(cruising_range_ac_on);
                cruising_range_ac_off = AppUtils.converttomiles(cruising_range_ac_off);

            }else {
                cruising_range_ac_on = AppUtils.converttoKm(cruising_range_ac_on);
                cruising_range_ac_off = AppUtils.converttoKm(cruising_range_ac_off);
            }

            Log.i(TAG, "minMiles:" + cruising_range_ac_on + " "+ "maxMiles:" + cruising_range_ac_off + " "+ "distanceUnits:" + cruisingdistanceunit);



            milesMin = cruising_range_ac_on + "";
            milesMax = cruising_range_ac_off + "";

            System.out.println("Remaining Battery..." + remainingBattery);
            System.out.println("Battery Capacity..." + maxBattery);

            // Percentage is remaining over capacity: 18 of 24 gives 75.0, rounded to "75". A zero
            // on either side gives 0.
            if ((remainingBattery != 0) && (maxBattery != 0)) {
                progress = (((float) remainingBattery / (float) maxBattery) * 100);


            } else {
                progress = 0;
            }
            batteryPercent = String.valueOf(Math.round(progress));


            Log.i(TAG, "populateBatteryRecords "+"mPluginStatus:" + batteryPercent);


            // Each missing time-required block shows "--:--", and chargeTime becomes "--:--" if
            // any of the three is missing.
            if(batteryRecords.getTimeRequired() == null) {
                trickleChargeTime = "--:--";
                chargeTime = "--:--";
            }
            if(batteryRecords.getTimeRequired200() == null) {
                standardChargeTime = "--:--";
                chargeTime = "--:--";
            }
            if(batteryRecords.getTimeRequired200_6kW() == null) {
                quickChargeTime = "--:--";
                chargeTime = "--:--";
            }
            // Only when all three blocks are present and the status is NOT_CHARGING is the charge
            // time hidden.
            if ((batteryRecords.getTimeRequired() != null) && (batteryRecords.getTimeRequired200() != null) && (batteryRecords.getTimeRequired200_6kW() != null) && (batteryChargeType.equalsIgnoreCase("NOT_CHARGING"))) {
                chargeTime = "DO_NOT_DISPLAY";
                batteryChargeStatus = "NOT_CHARGING";

            } else {
                // While charging, each present block overwrites chargeTime and batteryChargeStatus
                // in turn, so the last present block decides them, and the 6 kW block wins when
                // present.
                if (pluginMessage.equalsIgnoreCase(ConnectionManager.mContext.getResources().getString(R.string.charging))) {

                    if (batteryRecords.getTimeRequired() != null) {
                        TimeRequired timeRequired = batteryRecords.getTimeRequired();
                        int hoursRequiredToFull = timeRequired.getHourRequiredToFull();
                        int minutesRequiredToFull = timeRequired.getMinutesRequiredToFull();

                        trickleChargeTime = getTimeToFullCharge(hoursRequiredToFull, minutesRequiredToFull, progress);
                        chargeTime =  trickleChargeTime;
                        batteryChargeStatus = ConnectionManager.mContext.getResources().getString(R.string.charging_trickle);
                        Log.i(TAG, "populateBatteryRecords "+"TRICKLE mChargingTime:" + chargeTime );

                    }
                    if (batteryRecords.getTimeRequired200() != null) {
                        TimeRequired200 timeRequired200 = batteryRecords.getTimeRequired200();
                        int hoursRequiredToFull = timeRequired200.getHourRequiredToFull();
                        int minutesRequiredToFull = timeRequired200.getMinutesRequiredToFull();

                        standardChargeTime = getTimeToFullCharge(hoursRequiredToFull, minutesRequiredToFull, progress);
                        chargeTime =  standardChargeTime;
                        batteryChargeStatus = ConnectionManager.mContext.getResources().getString(R.string.charging_standanrd);
                        Log.i(TAG, "populateBatteryRecords "+"STANDARD mChargingTime:" + chargeTime );


                    }

                    if (batteryRecords.getTimeRequired200_6kW() != null) {
                        TimeRequired200_6kW timeRequired200_6kW = batteryRecords.getTimeRequired200_6kW();
                        int hoursRequiredToFull = timeRequired200_6kW.getHourRequiredToFull();
                        int minutesRequiredToFull = timeRequired200_6kW.getMinutesRequiredToFull();

                        quickChargeTime = getTimeToFullCharge(hoursRequiredToFull, minutesRequiredToFull, progress);
                        chargeTime =  quickChargeTime;
                        batteryChargeStatus = ConnectionManager.mContext.getResources().getString(R.string.charging_standanrd);
                        Log.i(TAG, "populateBatteryRecords "+"QUICK mChargingTime:" + chargeTime );
                    }



                } else {
                    chargeTime = "DO_NOT_DISPLAY";
                    batteryChargeStatus = "NOT_CHARGING";
                    Log.i(TAG, "populateBatteryRecords "+"NOT CHARGING mChargingTime:" + chargeTime );



                }
                // A raw "0" is shown as "00h:00m".
                if(chargeTime.equalsIgnoreCase("0")){
                    Log.i(TAG, "populateBatteryRecords "+"formatting time zero: " + chargeTime);
                    chargeTime = "00h:00m";
                }


            }
            // A full battery that still reports charging shows a zero time to full.
            if(batteryPercent.equalsIgnoreCase("100")){
                if(pluginMessage.equalsIgnoreCase(ConnectionManager.mContext.getResources().getString(R.string.charging))) {
                    Log.i(TAG, "populateBatteryRecords "+"charge time zero: " + chargeTime + " " + "mPluginStatus: " + batteryPercent + " "
                            + "mPluginStatusheader:" + pluginMessage);
                    chargeTime = "00h:00m";
                }
            }
        }

        return progress;
    }



    /**
     * Formats hours and minutes without padding other than for zero: 2 and 5 give "2h:5m", 0 and
     * 45 give "00h:45m". A percentage of exactly 100 gives "00:00", and zero hours with zero
     * minutes gives "--:--".
     */
    private String getTimeToFullCharge(int hoursRequiredToFull, int minutesRequiredToFull, float percentage) {
        String fullChargeTime;
        if(percentage == 100){
            fullChargeTime = "00:00";
        }
        else if((hoursRequiredToFull == 0) && (minutesRequiredToFull == 0)){
            fullChargeTime = "--:--";
        }
        else
        {
            if(hoursRequiredToFull == 0)
            {
                fullChargeTime = "00";
            }
            else
            {
                fullChargeTime = String.valueOf(hoursRequiredToFull);
            }
            fullChargeTime += "h:" ;
            if(minutesRequiredToFull == 0)
            {
                fullChargeTime += "00";
            }
            else
            {
                fullChargeTime += String.valueOf(minutesRequiredToFull);
            }
            fullChargeTime += "m";
        }

        return fullChargeTime;
    }

    // Puts a superscript, smaller style on the last two characters of the text
    private SpannableStringBuilder applySuperscript(String text) {
        // The text must have at least two characters, or the negative span start makes setSpan
        // throw.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new SuperscriptSpan(), builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The superscript characters are drawn at 65 percent of the normal size.
        builder.setSpan(new RelativeSizeSpan(0.65F), builder.length() - 2, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }


    // Converts metres to whole miles (inches per metre / inches per mile)
    private int convertCruisingACRangeOnOff(int cruisingRangeACOnOff){
        // The result is truncated toward zero: 80000 metres is about 3149606 inches, 49.7 miles,
        // returned as 49.
        double dblCruisingRangeACOnmiles =  ((cruisingRangeACOnOff)* 39.370078);
        return (int) (dblCruisingRangeACOnmiles / 63360.0);
    }
    /**
     * Removes the message and data listeners and disconnects the client
     */
    private void removeListeners() {
        // Listeners are removed through the client, so the disconnect comes last.
        Wearable.MessageApi.removeListener(mGoogleApiClient, this);
        Wearable.DataApi.removeListener(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
    }



}
