/*
 * Runs on the watch as a bound service that relays vehicle requests to the paired phone over the
 * Wearable message and data layers, and routes the replies back to whichever screens have
 * registered. Screens bind through LocalBinder, register under a TYPE_ id, and call request
 * methods that start one SendToDataLayerThread per request kind, each handed mHandler and a
 * REQUEST_TO_ code. Replies come back two ways: short messages in onMessageReceived pass a success
 * byte to the matching thread and interrupt it, and data items in onDataChanged carry the full
 * vehicle, history or location payload. Results posted to mHandler end in handleMessage, which
 * calls the matching client only when one is registered. A WatcherThread and a 25-second response
 * timer track how long the watch has gone without hearing from the phone.
 */
package com.ralrovex.android.nissan.utilities;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Helper.LocaleHelper;
import com.ralrovex.android.nissan.controller.TorneVioController;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The service is itself the listener for connection, data, message and handler callbacks, so all
 * of those callbacks run on this one object and share its fields.
 */
public class WearableService extends Service implements DataApi.DataListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener, Handler.Callback {

	private static final String TAG = "WearableService";

	/**
	 * Client ids accepted by registerClient and unRegisterClient; each id selects one client slot,
	 * and an id with no case there is ignored.
	 */
	public static final int TYPE_MAIN_ACTIVITY = 1;
	public static final int TYPE_MAP_ACTIVITY = 2;
	public static final int TYPE_LOGIN_ACTIVITY = 3;
	public static final int TYPE_NOLOGIN_ACTIVITY = 11;

	public static final int TYPE_WEARABLE_SERVICE = 4;
	public static final int TYPE_CHARGE_ACTIVITY = 5;
	public static final int TYPE_LIGHT_ACTIVITY = 6;
	public static final int TYPE_HORN_ACTIVITY = 7;
	public static final int TYPE_DOOR_ACTIVITY = 8;
	public static final int TYPE_CLIMATE_ACTIVITY = 9;
	public static final int TYPE_HISTORY_ACTIVITY = 10;

	/**
	 * Message code under which handleMessage shows message.obj, which must be a String, as a long
	 * toast, but only while a main client is registered.
	 */
	public static final int ERROR_STATE = 100;

	public static final int CONNECTION_WITH_PHONE_ERROR = 101;

	/**
	 * Request paths compared by handlePairingNotDone and by waitForResponseRunnable; a timeout on
	 * SEND_TO_DESTINATION_PATH is never reported to a client.
	 */
	private static String CURRENT_VEHICLE_LOCATION_PATH = "/CURRENT_VEHICLE_LOCATION";
	private static String SEND_TO_DESTINATION_PATH = "/SEND_TO_DESTINATION";
	private static String ACCOUNT_DETAILS = "/ACCOUNT_DETAILS";
	private static String CURRENT_VEHICLE_LOCATION_VALUE = "/VEHICLE_LOCATION_VALUES";

	public enum TIRE_PRESSURE {
		NORMAL,
		LOW,
		UNAVAILABLE
	}

	public enum OIL_LIFE {
		FULL,
		LESS_THEN_FULL,
		INFO_UNAVAILABLE
	}

	/**
	 * Static, so a value set here is shared by every instance and outlives the service object.
	 */
	public static TIRE_PRESSURE tirePressure;

	public static OIL_LIFE oilLife;

	public static final String REMOTE_LOCK = "Remote Lock ";
	public static final String REMOTE_UNLOCK = "Remote Unlock ";
	public static final String REMOTE_REMOTE_START = "Remote Start ";
	public static final String REMOTE_REMOTE_STOP = "Remote Stop ";
	public static final String REMOTE_REMOTE_HORN_LIGHTS = "Remote Horn and Lights ";

	private final LatLng mCarCoordinates = new LatLng(42.672995, -83.2184658);
	private GoogleApiClient mGoogleApiClient;
	/**
	 * One slot per request kind. A new request of a kind starts only when its slot is null or its
	 * previous thread has TERMINATED. Door lock and unlock share one slot, and so do climate on
	 * and off.
	 */
	private SendToDataLayerThread mLoginThread, mGetVehicleDetailsThread, mSendToDestinationThread, mGetChargeStatusThread, mGetLightStatusThread, mGetHornStatusThread, mGetDoorStatusThread, mGetClimateStatusThread, mGetHistoryDetailsThread, mGetAddressAndDurationThread, mGetVehicleLocationThread;
	/**
	 * Created in onCreate as Handler(this), so messages that the request threads post to it are
	 * dispatched to handleMessage on the thread that created the service.
	 */
	private Handler mHandler;

	/**
	 * Command codes that getCommandFromPath returns for the matching path string.
	 */
	public static final int RDL = 1;
	public static final int RDU = 2;
	public static final int PWR = 3;
	public static final int CPWR = 4;
	public static final int HORN = 5;
	/**
	 * Used as message.what codes; the REQUEST_TO_ values are passed to each SendToDataLayerThread
	 * together with mHandler, and handleMessage matches on them again.
	 */
	public static final int CURRENT_VEHICLE_LOCATION = 12;
	public static final int SEND_TO_DESTINATION = 13;
	public static final int REQUEST_TO_VEHICLE_DETAILS = 14;
	public static final int REQUEST_TO_CHARGE_STATUS = 15;
	public static final int REQUEST_TO_LIGHT_STATUS = 16;
	public static final int REQUEST_TO_HORN_STATUS = 17;
	public static final int REQUEST_TO_DOOR_LOCK_STATUS = 18;
	public static final int REQUEST_TO_DOOR_UNLOCK_STATUS = 19;
	public static final int REQUEST_TO_CLIMATE_ON_STATUS = 20;
	public static final int REQUEST_TO_CLIMATE_OFF_STATUS = 21;
	public static final int REQUEST_TO_HISTORY_DETAILS = 22;

	/**
	 * Further codes in the same int space; several equal other constants here, for example
	 * ROADSIDE_ASSIST and TYPE_NOLOGIN_ACTIVITY are both 11, so each code means something only
	 * within the field that uses it.
	 */
	private static final int ADDRESS_AND_DURATION_THREAD = 6;

	private static final int REQUEST_TO_TIRE_PRESSURE = 8;
	private static final int REQUEST_TO_OIL_LIFE = 9;
	public static final int ROADSIDE_ASSIST = 11;
	private static final int REQUEST_TO_LOGIN = 7;
	public static final int REQUEST_TO_VEHICLE_LOCATION = 10;

	/**
	 * Wait times in milliseconds handed to SendToDataLayerThread: 75000 for vehicle commands,
	 * 15000 for login and 120000 for the vehicle-details refresh.
	 */
	private static final int COMMAND_WAIT_TIME = 75000;
	private static final int SHORT_COMMAND_WAIT_TIME = 15000;
	private static final int REFRESH_COMMAND_WAIT_TIME = 120000;

	/**
	 * Registered client slots; each holds at most one client and is null when none is registered,
	 * and every callback site checks for null first.
	 */
	public IChargeWearableServiceClient mChargeActivity;
	public ILightWearableServiceClient mLightActivity;
	public IHornWearableServiceClient mHornActivity;
	public IDoorWearableServiceClient mDoorActivity;
	public IClimateWearableServiceClient mClimateActivity;
	public IHistoryWearableServiceClient mHistoryActivity;

	private Location mLocation;
	private final IBinder mBinder = new LocalBinder();
	private boolean mTurnOnLocation = false;
	public MainWearableServiceClient mMainActivity;
	public IMapWearableServiceClient mMapActivity;
	public LoginWearableServiceClient mLoginActivity;
	public IWearableServiceHandler mServiceHandler;
	public NoLoginWearableServiceClient noLoginWearableServiceClient;
	private SendToDataLayerThread commandThread;

	/**
	 * Cleared by stopProgress when the WatcherThread ends.
	 */
	public boolean commandLoading = false;
	private boolean commandClicked = false;
	private WatcherThread watcherThread;
	/**
	 * Time in milliseconds of the last message from the phone. It starts at 0, so a watcher
	 * started before any message sees a huge gap and stops on its first pass.
	 */
	private long lastTalkedWithWatch = 0;
	private boolean isWaitingForResponse = false;
	/**
	 * Built while the service object is constructed, so its Runnables run on that thread's looper.
	 */
	private Handler responseAwaitedHandler = new Handler();
	private String currentRequest = null;
	private String currentVinOnMobileApp = null;
	private String nodeId = null;

	/**
	 * Only asks the client to connect here; listeners are added later in onConnected, so nothing
	 * is received before the connection completes.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addApi(LocationServices.API)
				.addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		mGoogleApiClient.connect();
		mHandler = new Handler(this);
	}

	/**
	 * Dispatches results that the request threads post to mHandler. The login, history, location
	 * and vehicle-details branches stay silent when arg1 is 1, because their success arrives as a
	 * data item. The other branches pass arg1 on as it is, together with the optional "message"
	 * string from the data bundle. Returning false lets the Handler fall through to its own
	 * handleMessage.
	 */
	@Override
	public boolean handleMessage(Message message) {

		// Runs for any message code, before the code-specific branch below.
		if (message.arg1 == 3) {
			handleFailureResponse(message);
		}

		if (message.what == ERROR_STATE) {
			String error = (String) message.obj;

			if (mMainActivity != null) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
			}

		}

		String messageFromPhone = null;
		// getString with a null default leaves messageFromPhone null when the bundle lacks the
		// key.
		if (message.getData() != null) {
			messageFromPhone = message.getData().getString("message", null);
		}

		if (message.what == REQUEST_TO_LOGIN) {

			if (mLoginActivity != null) {
				if (message.arg1 != 1) { // if not success then show error message.
					mLoginActivity.handleLoginResponse(message.arg1, null);
				}
			}
		} else if (message.what == REQUEST_TO_CHARGE_STATUS) {

			if (mChargeActivity != null) {
				mChargeActivity.onChargeResponseReceived(message.arg1, messageFromPhone);
			}
		} else if (message.what == REQUEST_TO_LIGHT_STATUS) {

			if (mLightActivity != null) {
				mLightActivity.onLightResponseReceived(message.arg1, messageFromPhone);
			}
		} else if (message.what == REQUEST_TO_HORN_STATUS) {

			if (mHornActivity != null) {
				mHornActivity.onHornResponseReceived(message.arg1, messageFromPhone);
			}
		} else if (message.what == REQUEST_TO_DOOR_LOCK_STATUS) {

			if (mDoorActivity != null) {
				mDoorActivity.onDoorLockResponseReceived(message.arg1, messageFromPhone);
			}
		} else if (message.what == REQUEST_TO_DOOR_UNLOCK_STATUS) {

			if (mDoorActivity != null) {
				mDoorActivity.onDoorUnlockResponseReceived(message.arg1, messageFromPhone);
			}
		} else if (message.what == REQUEST_TO_CLIMATE_ON_STATUS) {
			if (mClimateActivity != null) {
				mClimateActivity.onClimateStartResponseReceived(message.arg1, messageFromPhone);
			}
		} else if (message.what == REQUEST_TO_CLIMATE_OFF_STATUS) {

			if (mClimateActivity != null) {
				mClimateActivity.onClimateStopResponseReceived(message.arg1, messageFromPhone);
			}
		} else if (message.what == REQUEST_TO_HISTORY_DETAILS) {

			if (mHistoryActivity != null) {
				if (message.arg1 != 1) {//if success then don't show error message.
					mHistoryActivity.onHistoryResponseReceived(message.arg1, null, 0, messageFromPhone);
				}
			}
		} else if (message.what == REQUEST_TO_VEHICLE_LOCATION) {
			if (mMapActivity != null) {
				if (message.arg1 != 1) {//if success then don't show error message.
					mMapActivity.onVehicleLocationChanged(message.arg1, null, null, messageFromPhone);
				}
			}
		} else if (message.what == REQUEST_TO_VEHICLE_DETAILS) {
			if (mMainActivity != null) {
				if (message.arg1 != 1) {
					mMainActivity.vehicleDataReceivedFailed(messageFromPhone);
				}
			}
		}

		return false;
	}

	/**
	 * Hides the progress indicator through the application class only while a main client is
	 * registered; the message itself is not read.
	 */
	private void handleFailureResponse(Message message) {
		if (mMainActivity != null) {
			TorneVioApplication.setShouldShowProgressIndicator(false);
			TorneVioApplication.killProgressIndicatorActivity();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "onConnected...");
		if (mTurnOnLocation) {
			mTurnOnLocation = false;
		}
		Wearable.MessageApi.addListener(mGoogleApiClient, this);
		Wearable.DataApi.addListener(mGoogleApiClient, WearableService.this);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "Connection to GoogleApiClient suspended");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "Connection to GoogleApiClient failed");
		// Reconnects right away; there is no delay or retry count.
		mGoogleApiClient.connect();

	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		Log.e(TAG, "onDataChanged received...start!");
		for (DataEvent event : dataEvents) {
			if (event.getType() == DataEvent.TYPE_CHANGED) {
				Log.d(TAG, "onDataChanged...event.getDataItem() : " + event.getDataItem());
				changeLoadStates(event.getDataItem());
			}
		}
	}

	/**
	 * Stamps lastTalkedWithWatch before dispatching, so any path, even one not handled below,
	 * keeps the WatcherThread alive. For command paths, the first byte becomes the success value
	 * and the whole payload the failure reason before the waiting thread is interrupted. An empty
	 * payload throws ArrayIndexOutOfBoundsException at getData()[0], which the catch below prints
	 * and otherwise ignores.
	 */
	@Override
	public void onMessageReceived(final MessageEvent messageEvent) {
		try {
			lastTalkedWithWatch = System.currentTimeMillis();
			Log.i(TAG, "MessageEvent : " + messageEvent.getPath() + " data:" + messageEvent.getData());
			if (messageEvent.getPath().equals(Util.REQUEST_LOGIN_PATH)) {
				onLoginMessageReceived(messageEvent);
			} else if (messageEvent.getPath().equals(Util.REQUEST_VEHICLE_DETAILS_PATH)) {
				if (mGetVehicleDetailsThread != null) {
					mGetVehicleDetailsThread.setSuccess(messageEvent.getData()[0]);
					mGetVehicleDetailsThread.setFailureReason(messageEvent.getData());
					mGetVehicleDetailsThread.interrupt();
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_VEHICLE_CHARGE_PATH)) {
				if (mGetChargeStatusThread != null) {
					mGetChargeStatusThread.setSuccess(messageEvent.getData()[0]);
					mGetChargeStatusThread.setFailureReason(messageEvent.getData());
					mGetChargeStatusThread.interrupt();
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_VEHICLE_LIGHT_PATH)) {
				if (mGetLightStatusThread != null) {
					mGetLightStatusThread.setSuccess(messageEvent.getData()[0]);
					mGetLightStatusThread.setFailureReason(messageEvent.getData());
					mGetLightStatusThread.interrupt();
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_VEHICLE_HORN_PATH)) {
				if (mGetHornStatusThread != null) {
					mGetHornStatusThread.setSuccess(messageEvent.getData()[0]);
					mGetHornStatusThread.setFailureReason(messageEvent.getData());
					mGetHornStatusThread.interrupt();
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_VEHICLE_DOOR_LOCK_PATH)) {
				if (mGetDoorStatusThread != null) {
					mGetDoorStatusThread.setSuccess(messageEvent.getData()[0]);
					mGetDoorStatusThread.setFailureReason(messageEvent.getData());
					mGetDoorStatusThread.interrupt();
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_VEHICLE_DOOR_UNLOCK_PATH)) {
				// Unlock answers go to mGetDoorStatusThread too, the single slot that both door
				// requests use.
				if (mGetDoorStatusThread != null) {
					mGetDoorStatusThread.setSuccess(messageEvent.getData()[0]);
					mGetDoorStatusThread.setFailureReason(messageEvent.getData());
					mGetDoorStatusThread.interrupt();
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_VEHICLE_CLIMATE_ON_PATH)) {
				if (mGetClimateStatusThread != null) {
					mGetClimateStatusThread.setSuccess(messageEvent.getData()[0]);
					mGetClimateStatusThread.setFailureReason(messageEvent.getData());
					mGetClimateStatusThread.interrupt();
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_VEHICLE_CLIMATE_OFF_PATH)) {
				if (mGetClimateStatusThread != null) {
					mGetClimateStatusThread.setSuccess(messageEvent.getData()[0]);
					mGetClimateStatusThread.setFailureReason(messageEvent.getData());
					mGetClimateStatusThread.interrupt();
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_LOGOUT_PATH)) {
				// Logout is forwarded to both the main and the no-login client, whichever are
				// registered.
				if (mMainActivity != null) {
					mMainActivity.handleLogoutMessage();
				}
				if (noLoginWearableServiceClient != null) {
					noLoginWearableServiceClient.handleLogoutMessage();
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_EMPTY_VEHICLE)) {
				if (noLoginWearableServiceClient != null) {
					noLoginWearableServiceClient.emtyVehicle();
				}
			}
			else if (messageEvent.getPath().equals(Util.REQUEST_WEAR_LOGIN)) {
				if (noLoginWearableServiceClient != null) {
					noLoginWearableServiceClient.wearLogin();
				}
			}
			else if (messageEvent.getPath().equals(Util.REQUEST_VEHICLE_HISTORY_PATH)) {
				if (mGetHistoryDetailsThread != null) {
					mGetHistoryDetailsThread.setSuccess(messageEvent.getData()[0]);
					mGetHistoryDetailsThread.setFailureReason(messageEvent.getData());
					mGetHistoryDetailsThread.interrupt();
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_VEHICLE_LOCATION_PATH)) {
				if (mGetVehicleLocationThread != null) {
					mGetVehicleLocationThread.setSuccess(messageEvent.getData()[0]);
					mGetVehicleLocationThread.setFailureReason(messageEvent.getData());
					mGetVehicleLocationThread.interrupt();
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_LANGUAGE_CHANGE_PATH)) {
				if (mMainActivity != null) {
					// Maps the phone's language name to a locale code before forwarding, for
					// example "French" to "fr".
					mMainActivity.onLanguageChanged(getLocaleOnPhone(new String(messageEvent.getData())));
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_COUNTRY_CHANGE_PATH)) {
				if (mMainActivity != null) {
					mMainActivity.onCountryChanged(new String(messageEvent.getData()));
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_VEHICLE_CHANGE_PATH)) {
				if (mMainActivity != null) {
					mMainActivity.onVehicleChanged(new String(messageEvent.getData()));
					// After forwarding the VIN, sends an empty payload on
					// REQUEST_VEHICLE_CHANGE_INFO_PATH. A data item that arrives on that same path
					// is routed by changeLoadStates to onVehicleChangeDataReceived. Nothing is
					// sent while no main client is registered.
					WearableService.this.sendMessageToPhone(Util.REQUEST_VEHICLE_CHANGE_INFO_PATH, Util.EmptyString.getBytes());
				}
			} else if (messageEvent.getPath().equals(Util.REQUEST_BATTERY_REFRESH)) {
				if (mMainActivity != null) {
					mMainActivity.onVehicleRefreshed(new String(messageEvent.getData()));
					WearableService.this.sendMessageToPhone(Util.REQUEST_VEHICLE_CHANGE_INFO_PATH, Util.EmptyString.getBytes());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts only a one-byte payload of 0, 1 or 2 and passes that value to mLoginThread before
	 * interrupting it; any other length or value leaves the login thread untouched.
	 */
	private void onLoginMessageReceived(MessageEvent messageEvent) {
		byte[] data = messageEvent.getData();
		if (data != null && data.length == 1 && data[0] == 1) {
			Log.d(TAG, "Login Status on Phone " + data[0]);
			mLoginThread.setSuccess(1);
			mLoginThread.interrupt();
		} else if (data != null && data.length == 1 && data[0] == 0) {
			Log.d(TAG, "Login Status on Phone " + data[0]);
			mLoginThread.setSuccess(0);
			mLoginThread.interrupt();
		}else if (data != null && data.length == 1 && data[0] == 2) {
			Log.d(TAG, "Login Status on Phone " + data[0]);
			mLoginThread.setSuccess(2);
			mLoginThread.interrupt();
		}
	}

	/**
	 * Stops the watcher before the listeners and the client are torn down.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy called.");
		killWatcher();
		removeListeners();
	}

	/**
	 * A pending login thread is given the value 0 and interrupted before its reference is dropped;
	 * the other request threads are left as they are. Listeners are removed before the client
	 * disconnects.
	 */
	private void removeListeners() {
		if (mLoginThread != null) {
			Log.d(TAG, "removeListeners mLoginThread.");
			mLoginThread.setSuccess(0);
			mLoginThread.interrupt();
			mLoginThread = null;
		}
		Wearable.MessageApi.removeListener(mGoogleApiClient, this);
		Wearable.DataApi.removeListener(mGoogleApiClient, this);
		mGoogleApiClient.disconnect();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Stores the activity in the slot for clientID, replacing any earlier client of that type. The
	 * cast throws ClassCastException if the activity does not implement that slot's interface, and
	 * an unknown id is ignored. TYPE_WEARABLE_SERVICE fills mServiceHandler.
	 */
	public void registerClient(Activity activity, int clientID) {
		switch (clientID) {
			case TYPE_MAIN_ACTIVITY:
				this.mMainActivity = (MainWearableServiceClient) activity;
				break;
			case TYPE_MAP_ACTIVITY:
				this.mMapActivity = (IMapWearableServiceClient) activity;
				break;
			case TYPE_LOGIN_ACTIVITY:
				this.mLoginActivity = (LoginWearableServiceClient) activity;
				break;
			case TYPE_WEARABLE_SERVICE:
				this.mServiceHandler = (IWearableServiceHandler) activity;
				break;
			case TYPE_CHARGE_ACTIVITY:
				this.mChargeActivity = (IChargeWearableServiceClient) activity;
				break;
			case TYPE_LIGHT_ACTIVITY:
				this.mLightActivity = (ILightWearableServiceClient) activity;
				break;
			case TYPE_HORN_ACTIVITY:
				this.mHornActivity = (IHornWearableServiceClient) activity;
				break;
			case TYPE_DOOR_ACTIVITY:
				this.mDoorActivity = (IDoorWearableServiceClient) activity;
				break;
			case TYPE_CLIMATE_ACTIVITY:
				this.mClimateActivity = (IClimateWearableServiceClient) activity;
				break;
			case TYPE_HISTORY_ACTIVITY:
				this.mHistoryActivity = (IHistoryWearableServiceClient) activity;
				break;
			case TYPE_NOLOGIN_ACTIVITY:
				this.noLoginWearableServiceClient = (NoLoginWearableServiceClient) activity;
				break;
			default:
				break;
		}
	}

	/**
	 * Applies a data item from the phone by its path. Vehicle details and vehicle-change info
	 * update the shared VehicleDetails and the controller settings, history goes to the history
	 * client, and location goes to the map client. Any other path is ignored.
	 */
	private void changeLoadStates(DataItem dataItem) {
		String path = dataItem.getUri().getPath();
		Log.d(TAG, "Data:" + path);
		if (path.equals(Util.REQUEST_VEHICLE_DETAILS_PATH) || path.equals(Util.REQUEST_VEHICLE_CHANGE_INFO_PATH)) {

			DataMap map = DataMapItem.fromDataItem(dataItem).getDataMap();
			Log.d(TAG, "Data:REQUEST_VEHICLE_DETAILS_PATH" + map.getString("service_success_time") + " model:" +
					map.getString("model_year") + " charge_time:" + map.getString("charge_time") + " temp:" +
					map.getString("interior_cartemp"));

			// Writes straight into the controller's shared VehicleDetails, so the values are
			// stored even when no client is registered.
			TorneVioController.getVehicleDetails().setChargePercentage(map.getString("plugin_value"));
			TorneVioController.getVehicleDetails().setMinDistanceTravelled(map.getString("miles_value_min"));
			TorneVioController.getVehicleDetails().setMaxDistanceTravelled(map.getString("miles_value_max"));
			TorneVioController.getVehicleDetails().setLateUpdateTime(map.getString("service_success_time"));
			TorneVioController.getVehicleDetails().setTemperature(map.getString("interior_cartemp"));
			TorneVioController.getVehicleDetails().setTimeTravelled(map.getString("charge_time"));
			TorneVioController.getVehicleDetails().setVehicleName(map.getString("vehicle_name"));
			TorneVioController.getVehicleDetails().setChargeStatus(map.getString("plugin_message"));
			TorneVioController.getVehicleDetails().setModelYear(map.getString("model_year"));

			// "true" in any case sets the flag; any other string clears it.
			if (map.getString("svl_status").equalsIgnoreCase("true")) {
				TorneVioController.getVehicleDetails().setSvlStatus(true);
			} else {
				TorneVioController.getVehicleDetails().setSvlStatus(false);
			}

			// Boolean.valueOf yields true only for "true", ignoring case, and false for null or
			// anything else.
			Boolean showPinPasswordMessage = Boolean.valueOf(map.getString("pin_password"));
			if (showPinPasswordMessage) {
				TorneVioController.getVehicleDetails().setShowPinPasswordMessage(true);
			} else {
				TorneVioController.getVehicleDetails().setShowPinPasswordMessage(false);
			}

			// Missing keys fall back to defaults: English, which maps to "en", United States, and
			// the Util mile, Fahrenheit and pound units.
			String languageOnPhone = getLocaleOnPhone(map.getString("language_selected", "English"));

			String countryOnPhone = map.getString("country_selected", "United States");

			String distanceUnit = map.getString("distance_unit", Util.MILES_UNIT);
			String temperatureUnit = map.getString("temp_unit", Util.FAHRENHEIT_UNIT);
			String weightUnit = map.getString("weight_unit", Util.LBS_UNIT);
			String customerEnrolled = map.getString("customer_enrolled");
			// When the key is absent, this defaults to the localized names of charge, climate, car
			// finder and history joined with ", ".
			String subscribedWatchFeatures = map.getString("subscribed_watch_features", getResources().getString(R.string.charge) + ", " + getResources().getString(R.string.climate) + ", " + getResources().getString(R.string.my_car_finder) + ", " + getResources().getString(R.string.history));
			TorneVioApplication.getTorneVioController().setDistanceUnit(distanceUnit);
			TorneVioApplication.getTorneVioController().setTemperatureUnit(temperatureUnit);
			TorneVioApplication.getTorneVioController().setCustomer_enrolled(customerEnrolled);
			TorneVioApplication.getTorneVioController().setWeightUnit(weightUnit);
			TorneVioApplication.getTorneVioController().setSubscribedWatchFeatures(subscribedWatchFeatures);

			Log.e(TAG, "On vehicle details received MainActivity:" + mMainActivity + " Splash:" + mLoginActivity + " languageOnPhone:" + languageOnPhone);
			// A registered main client takes priority. The login client is told of success only
			// when no main client is registered, and only in that case is the locale applied and
			// stored.
			if (mMainActivity != null) {

				Log.d(TAG, "In Home Screen languageOnPhone:" + languageOnPhone);
				mMainActivity.onLanguageChanged(languageOnPhone);
				mMainActivity.onCountryChanged(countryOnPhone);
				// Both paths fill VehicleDetails from the same keys; only the callback differs.
				if (path.equals(Util.REQUEST_VEHICLE_CHANGE_INFO_PATH)) {
					mMainActivity.onVehicleChangeDataReceived(TorneVioApplication.getTorneVioController().getVehicleDetails());
				} else {
					mMainActivity.vehicleDataReceived(TorneVioApplication.getTorneVioController().getVehicleDetails());
				}
			} else if (mLoginActivity != null) {
				Log.d(TAG, "In Login Screen languageOnPhone:" + languageOnPhone);
				// This data item is the login success signal, since handleMessage never reports an
				// arg1 of 1 for login.
				mLoginActivity.handleLoginResponse(1, null);
				LocaleHelper.setLocale(this, languageOnPhone);
				TorneVioApplication.getTorneVioController().setLanguageSelected(languageOnPhone);

			}
			// Runs for both paths, whether or not a client received the data.
			Util.updateUnits(this);
		} else if (path.equals(Util.REQUEST_VEHICLE_HISTORY_PATH)) {

			DataMap map = DataMapItem.fromDataItem(dataItem).getDataMap();
			// The array's length is passed as the size argument; four entries, for example, give a
			// size of 4.
			String[] historyData = map.getStringArray("history_data");
			Log.d(TAG, "Data:REQUEST_VEHICLE_HISTORY_PATH length:" + historyData.length + " data:" + historyData);
			if (mHistoryActivity != null) {
				mHistoryActivity.onHistoryResponseReceived(1, historyData, historyData.length, null);
			}

		} else if (path.equals(Util.REQUEST_VEHICLE_LOCATION_PATH)) {

			DataMap map = DataMapItem.fromDataItem(dataItem).getDataMap();
			String currentLat = map.getString("latitude_value");
			String currentLng = map.getString("longitude_value");
			String displayTime = map.getString("display_time");

			Log.d(TAG, "Data:REQUEST_VEHICLE_LOCATION_PATH latitude:" + currentLat + " longitude:" + currentLng);

			if (mMapActivity != null) {
				// Longitude comes before latitude, matching the parameter order of
				// onVehicleLocationChanged.
				mMapActivity.onVehicleLocationChanged(1, currentLng, currentLat, null);
			}

		}
	}

	/**
	 * Maps a language name from the phone to a locale code: "French" to "fr", "Spanish" to "sp",
	 * and null or any other name, including a different case such as "french", to "en".
	 */
	private String getLocaleOnPhone(String cLanguageSelected) {
		String languageOnPhone;
		if (cLanguageSelected == null) {
			languageOnPhone = "en";
		} else if (cLanguageSelected.equals("French")) {
			languageOnPhone = "fr";
		} else if (cLanguageSelected.equals("Spanish")) {
			languageOnPhone = "sp";
		} else {
			languageOnPhone = "en";
		}
		return languageOnPhone;
	}

	/**
	 * Maps a command path, matched exactly, to its command code; for example "/PWR" gives PWR,
	 * which is 3, and any other path gives 0.
	 */
	private int getCommandFromPath(String path) {

		int commandFromPath ;
		switch (path) {

			case "/RDL":
				commandFromPath = RDL;
				break;
			case "/RDU":
				commandFromPath = RDU;
				break;
			case "/PWR":
				commandFromPath = PWR;
				break;
			case "/CPWR":
				commandFromPath = CPWR;
				break;
			case "/HORN":
				commandFromPath = HORN;
				break;
			default:
				commandFromPath = 0;
				break;
		}
		return commandFromPath;
	}

	/**
	 * Starts the request thread for the first kind whose Util path appears anywhere in path, with
	 * pinValue as the payload and the 75000 ms command wait. A null path, or one that matches no
	 * kind, does nothing. When a kind's previous thread has not yet TERMINATED, the call is only
	 * logged, so a repeated tap while a request is pending is dropped.
	 */
	public void sendVehicleRequest(final String path, String pinValue) {
		Log.e(TAG, "sendVehicleRequest for:"+path);

		if (path != null) {
			if (path.contains(Util.REQUEST_VEHICLE_CHARGE_PATH)) {
				// Reuse rule shared by every branch: a slot gets a new thread only when it is
				// empty or its thread has finished. A fresh instance is needed because a Thread
				// cannot be started twice.
				if (mGetChargeStatusThread == null ||
						(mGetChargeStatusThread != null && mGetChargeStatusThread.getState() == Thread.State.TERMINATED)) {
					mGetChargeStatusThread = new SendToDataLayerThread(Util.REQUEST_VEHICLE_CHARGE_PATH, pinValue, mGoogleApiClient,
							COMMAND_WAIT_TIME, mHandler, REQUEST_TO_CHARGE_STATUS);
					mGetChargeStatusThread.start();
				} else {
					Log.e(TAG, "Attempt to REQUEST_VEHICLE_CHARGE_PATH is an already active thread");
				}
			} else if (path.contains(Util.REQUEST_VEHICLE_LIGHT_PATH)) {
				Log.e(TAG, "mGetLightStatusThread task started");
				if (mGetLightStatusThread == null ||
						(mGetLightStatusThread != null && mGetLightStatusThread.getState() == Thread.State.TERMINATED)) {
					mGetLightStatusThread = new SendToDataLayerThread(Util.REQUEST_VEHICLE_LIGHT_PATH, pinValue, mGoogleApiClient,
							COMMAND_WAIT_TIME, mHandler, REQUEST_TO_LIGHT_STATUS);
					mGetLightStatusThread.start();
				} else {
					Log.e(TAG, "Attempt to REQUEST_VEHICLE_LIGHT_PATH is an already active thread");
				}
			} else if (path.contains(Util.REQUEST_VEHICLE_HORN_PATH)) {
				Log.e(TAG, "REQUEST_VEHICLE_HORN_PATH task started");
				if (mGetHornStatusThread == null ||
						(mGetHornStatusThread != null && mGetHornStatusThread.getState() == Thread.State.TERMINATED)) {
					mGetHornStatusThread = new SendToDataLayerThread(Util.REQUEST_VEHICLE_HORN_PATH, pinValue, mGoogleApiClient,
							COMMAND_WAIT_TIME, mHandler, REQUEST_TO_HORN_STATUS);
					mGetHornStatusThread.start();
				} else {
					Log.e(TAG, "Attempt to REQUEST_VEHICLE_HORN_PATH is an already active thread");
				}
			} else if (path.contains(Util.REQUEST_VEHICLE_DOOR_LOCK_PATH)) {
				// Lock and unlock share this slot, so a pending unlock also blocks a lock request,
				// and the other way round.
				if (mGetDoorStatusThread == null ||
						(mGetDoorStatusThread != null && mGetDoorStatusThread.getState() == Thread.State.TERMINATED)) {
					mGetDoorStatusThread = new SendToDataLayerThread(Util.REQUEST_VEHICLE_DOOR_LOCK_PATH, pinValue, mGoogleApiClient,
							COMMAND_WAIT_TIME, mHandler, REQUEST_TO_DOOR_LOCK_STATUS);
					mGetDoorStatusThread.start();
				} else {
					Log.e(TAG, "Attempt to REQUEST_VEHICLE_DOOR_LOCK_PATH is an already active thread");
				}
			} else if (path.contains(Util.REQUEST_VEHICLE_DOOR_UNLOCK_PATH)) {
				if (mGetDoorStatusThread == null ||
						(mGetDoorStatusThread != null && mGetDoorStatusThread.getState() == Thread.State.TERMINATED)) {
					mGetDoorStatusThread = new SendToDataLayerThread(Util.REQUEST_VEHICLE_DOOR_UNLOCK_PATH, pinValue, mGoogleApiClient,
							COMMAND_WAIT_TIME, mHandler, REQUEST_TO_DOOR_UNLOCK_STATUS);
					mGetDoorStatusThread.start();
				} else {
					Log.e(TAG, "Attempt to REQUEST_VEHICLE_DOOR_UNLOCK_PATH is an already active thread");
				}
			} else if (path.contains(Util.REQUEST_VEHICLE_CLIMATE_ON_PATH)) {

				// Climate on and off share mGetClimateStatusThread, so either one blocks the other
				// while it is pending.
				if (mGetClimateStatusThread == null ||
						(mGetClimateStatusThread != null && mGetClimateStatusThread.getState() == Thread.State.TERMINATED)) {
					mGetClimateStatusThread = new SendToDataLayerThread(Util.REQUEST_VEHICLE_CLIMATE_ON_PATH, pinValue, mGoogleApiClient,
							COMMAND_WAIT_TIME, mHandler, REQUEST_TO_CLIMATE_ON_STATUS);
					mGetClimateStatusThread.start();
				} else {
					Log.e(TAG, "Attempt to REQUEST_VEHICLE_CLIMATE_ACTIVATE_PATH is an already active thread");
				}
			} else if (path.contains(Util.REQUEST_VEHICLE_CLIMATE_OFF_PATH)) {

				if (mGetClimateStatusThread == null ||
						(mGetClimateStatusThread != null && mGetClimateStatusThread.getState() == Thread.State.TERMINATED)) {
					mGetClimateStatusThread = new SendToDataLayerThread(Util.REQUEST_VEHICLE_CLIMATE_OFF_PATH, pinValue, mGoogleApiClient,
							COMMAND_WAIT_TIME, mHandler, REQUEST_TO_CLIMATE_OFF_STATUS);
					mGetClimateStatusThread.start();
				} else {
					Log.e(TAG, "Attempt to REQUEST_VEHICLE_CLIMATE_DEACTIVATE_PATH is already active thread");
				}
			} else if (path.contains(Util.REQUEST_VEHICLE_HISTORY_PATH)) {
				if (mGetHistoryDetailsThread == null ||
						(mGetHistoryDetailsThread != null && mGetHistoryDetailsThread.getState() == Thread.State.TERMINATED)) {
					mGetHistoryDetailsThread = new SendToDataLayerThread(Util.REQUEST_VEHICLE_HISTORY_PATH, pinValue, mGoogleApiClient,
							COMMAND_WAIT_TIME, mHandler, REQUEST_TO_HISTORY_DETAILS);
					mGetHistoryDetailsThread.start();
				} else {
					Log.e(TAG, "Attempt to REQUEST_VEHICLE_HISTORY_PATH is already active thread");
				}

			}else if (path.contains(Util.REQUEST_VEHICLE_LOCATION_PATH)) {
				if (mGetVehicleLocationThread == null ||
						(mGetVehicleLocationThread != null && mGetVehicleLocationThread.getState() == Thread.State.TERMINATED)) {
					mGetVehicleLocationThread = new SendToDataLayerThread(Util.REQUEST_VEHICLE_LOCATION_PATH, pinValue, mGoogleApiClient,
							COMMAND_WAIT_TIME, mHandler, REQUEST_TO_VEHICLE_LOCATION);
					mGetVehicleLocationThread.start();
				} else {
					Log.e(TAG, "Attempt to REQUEST_VEHICLE_LOCATION_PATH is already active thread");
				}
			}
		}

	}

	/**
	 * Starts at most one WatcherThread. The thread clears watcherThread itself when it ends, which
	 * lets a later call start a new one.
	 */
	public void startWatcher() {
		if (watcherThread == null) {
			watcherThread = new WatcherThread();
			Log.d(TAG, "startWatcher called! starting watcher thread...");
			watcherThread.start();
		} else {
			Log.e(TAG, "Watcher Thread is already running.");
		}
	}

	/**
	 * Only logs; the watcher keeps running until killWatcher is called or the phone has been
	 * silent for 20 seconds.
	 */
	public void stopWatcher() {
		Log.d(TAG, "stopWatcher called! ");
	}

	/**
	 * Asks the thread to stop and drops the reference at once, so startWatcher can start a new
	 * watcher before the old one has finished.
	 */
	public void killWatcher() {
		if (watcherThread != null) {
			Log.d(TAG, "killWatcher called! stopping watcher thread...");
			watcherThread.stopThread();
			watcherThread = null;
		}
	}

	/**
	 * Called from the WatcherThread when it ends, so these flags are written off the main thread.
	 */
	private void stopProgress() {
		Log.d(TAG, "stopProgress called...");
		commandLoading = false;
		commandClicked = false;
	}

	/**
	 * Checks every 5 seconds how long it has been since the last phone message, and exits once the
	 * gap reaches 20 seconds or stopThread is called. For example, with the last message 12 s ago
	 * it sleeps 5 s; at 17 s it sleeps again; at 22 s it exits and calls stopProgress.
	 */
	class WatcherThread extends Thread {

		boolean isThreadRunning = false;

		@Override
		public void run() {
			super.run();

			Log.d(TAG, "WatcherThread inside run()");
			isThreadRunning = true;
			while (isThreadRunning) {

				Log.d(TAG, "WatcherThread inside run : inside while loop!");
				long timeNow = System.currentTimeMillis();

				if ((timeNow - lastTalkedWithWatch) < 20000L) {
					try {
						Log.d(TAG, "WatcherThread,run, last communicated with watch before :" + (timeNow - lastTalkedWithWatch) + " milliseconds. Sleeping for 5 seconds.");
						Thread.sleep(5000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					Log.d(TAG, "WatcherThread,run, last communicated with watch before : " + ((timeNow - lastTalkedWithWatch) / 1000) + " seconds, so breaking while loop.");
					isThreadRunning = false;
					break;
				}

			}
			// Reached on every exit, normal or through stopThread, so stopProgress always clears
			// the command flags when the watcher ends.
			isThreadRunning = false;
			watcherThread = null;
			stopProgress();
			Log.d(TAG, "WatcherThread run end.");
		}


		public void stopThread() {
			isThreadRunning = false;
			interrupt();
		}
	}
	/**
	 * Only logs when the client is not connected. Otherwise a background thread waits on the
	 * blocking getConnectedNodes call. With no node it calls handlePairingNotDone; for each node
	 * it sleeps 3 seconds and then puts the data item. The item is not addressed to a node, so two
	 * connected nodes put the same item twice, at about 3 and 6 seconds.
	 */
	public void sendComplexInfo(final HashMap<String, String> map, final String path, final Activity activity) {

		if (mGoogleApiClient.isConnected()) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
					List<Node> result = nodes.getNodes();

					if (result.size() == 0) {

						handlePairingNotDone(path);
					} else {
						for (Node node : result) {
							try {
								Thread.sleep(3000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							WearableService.this.sendComplexDataToMobile(map, path, activity);
							Log.i(TAG, path + " Message sent success!! sent to: " + node.getDisplayName());
						}
					}
				}
			}).start();
		} else {
			Log.e(TAG, "sendMessageToPhone not connected to watch");
		}
	}

	/**
	 * Does nothing when activity is null. The work is posted to the activity's UI thread, which
	 * first arms the 25-second response timer and then copies every map entry as a string into a
	 * data item at path.
	 */
	private void sendComplexDataToMobile(final HashMap<String, String> map, final String path, Activity activity) {
		Log.d(TAG, "sendComplexInfo called!, path : " + path + ", data : " + map);
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					requestToWaitForResponse(path);
					PutDataMapRequest dataMap = PutDataMapRequest.create(path);
					for (Map.Entry<String, String> entry : map.entrySet()) {
						dataMap.getDataMap().putString(entry.getKey(), entry.getValue());
					}


					PutDataRequest request = dataMap.asPutDataRequest();
					// Urgent items are sent right away instead of being batched by the data layer.
					request.setUrgent();
					Wearable.DataApi.putDataItem(mGoogleApiClient, request);
				}
			});
		}
	}


	/**
	 * Only CURRENT_VEHICLE_LOCATION_PATH notifies a client, and only the main one; the PIN and
	 * destination paths, and any other path, do nothing.
	 */
	private void handlePairingNotDone(String path) {
		if ("/PIN".equals(path)) {
			// No client is notified for the PIN request.
		} else if (CURRENT_VEHICLE_LOCATION_PATH.equals(path)) {
			if (mMainActivity != null) {
				mMainActivity.watchIsNotPaired();
			}
		} else if (SEND_TO_DESTINATION_PATH.equals(path)) {
			// No client is notified for the destination request.
		}
	}

	public void unRegisterMapActivity() {
		mMapActivity = null;
	}

	/**
	 * Also clears mServiceHandler, which unRegisterClient with TYPE_MAIN_ACTIVITY does not.
	 */
	public void unRegisterMainActivity() {
		mMainActivity = null;
		mServiceHandler = null;
	}

	/**
	 * Clears the slot for clientID; the activity argument is only logged and never compared with
	 * the stored client.
	 */
	public void unRegisterClient(Activity activity, int clientID) {
		Log.d(TAG, "unRegisterClient : " + clientID + " activity:" + activity);
		switch (clientID) {
			case TYPE_MAIN_ACTIVITY:
				this.mMainActivity = null;
				break;
			case TYPE_MAP_ACTIVITY:
				this.mMapActivity = null;
				break;
			case TYPE_LOGIN_ACTIVITY:
				this.mLoginActivity = null;
				break;
			case TYPE_WEARABLE_SERVICE:
				this.mServiceHandler = null;
				break;
			case TYPE_CHARGE_ACTIVITY:
				this.mChargeActivity = null;
				break;
			case TYPE_LIGHT_ACTIVITY:
				this.mLightActivity = null;
				break;
			case TYPE_HORN_ACTIVITY:
				this.mHornActivity = null;
				break;
			case TYPE_DOOR_ACTIVITY:
				this.mDoorActivity = null;
				break;
			case TYPE_CLIMATE_ACTIVITY:
				this.mClimateActivity = null;
				break;
			case TYPE_HISTORY_ACTIVITY:
				this.mHistoryActivity = null;
				break;
			case TYPE_NOLOGIN_ACTIVITY:
				this.noLoginWearableServiceClient = null;
				break;
			default:
				break;
		}
	}

	public void unRegisterServiceHandler() {
		mServiceHandler = null;
	}

	public void unRegisterLoginActivity() {
		mLoginActivity = null;
	}

	public void stopLocationUpdates() {
		mGoogleApiClient.isConnected();
	}

	public Location getLocation() {
		return this.mLocation;
	}

	private void handleRemoteOperationStatus(MessageEvent messageEvent) {
		messageEvent.getPath();
		messageEvent.getData();
	}

	/**
	 * Gives a component bound in the same process the service object itself, through which it
	 * calls registerClient and the request methods.
	 */
	public class LocalBinder extends Binder {
		public WearableService getServiceInstance() {
			return WearableService.this;
		}
	}

	/**
	 * Callbacks for the main screen. Data and failures come from changeLoadStates and
	 * handleMessage; language, country, vehicle and logout changes come from onMessageReceived.
	 * Pairing notices come from handlePairingNotDone and response timeouts from
	 * waitForResponseRunnable.
	 */
	public interface MainWearableServiceClient {
		void watchIsNotPaired();

		void responseTimeoutOccured(String requestPath);

		void vehicleDataReceived(VehicleDetails vehicleDetails);

		void vehicleDataReceivedFailed(String error);

		void handleLogoutMessage();

		void handleAppKilledEvent();

		void onLanguageChanged(String languageOnPhone);

		void onCountryChanged(String countryOnPhone);

		void onVehicleChanged(String vinOnPhone);

		void onVehicleChangeDataReceived(VehicleDetails vehicleDetails);

		void onVehicleRefreshed(String error);
	}

	/**
	 * Called from onMessageReceived for the logout, empty-vehicle and wear-login paths.
	 */
	public interface NoLoginWearableServiceClient {
		void emtyVehicle();

		void wearLogin();

		void handleLogoutMessage();

	}

	/**
	 * handleLoginResponse receives 1 from changeLoadStates on success, and the thread's arg1 with
	 * a null message from handleMessage otherwise.
	 */
	public interface LoginWearableServiceClient {
		void handleLoginResponse(int result, String message);

		void checkLoginOnMobile();
	}

	public interface IChargeWearableServiceClient {
		void onChargeResponseReceived(int result, String message);
	}

	public interface ILightWearableServiceClient {
		void onLightResponseReceived(int result, String message);
	}

	public interface IHornWearableServiceClient {
		void onHornResponseReceived(int result, String message);
	}

	public interface IClimateWearableServiceClient {
		void onClimateStartResponseReceived(int result, String message);

		void onClimateStopResponseReceived(int result, String message);
	}

	/**
	 * On success historyData holds the entries, size is their count and message is null; on
	 * failure historyData is null, size is 0 and message is the phone's text.
	 */
	public interface IHistoryWearableServiceClient {
		void onHistoryResponseReceived(int result, String[] historyData, int size, String message);
	}

	public interface IDoorWearableServiceClient {
		void onDoorLockResponseReceived(int result, String message);

		void onDoorUnlockResponseReceived(int result, String message);
	}

	/**
	 * On success result is 1 and message is null; on failure both coordinates are null and message
	 * is the phone's text.
	 */
	public interface IMapWearableServiceClient {
		void onVehicleLocationChanged(int result, String longitude, String latitude, String message);
	}

	/**
	 * Registered with TYPE_WEARABLE_SERVICE and cleared by unRegisterServiceHandler or
	 * unRegisterMainActivity.
	 */
	public interface IWearableServiceHandler {
		void watchIsNotPaired();

		void responseTimeoutOccured(String requestPath);

		void displaySuccess();
	}

	public boolean isCommandClicked() {
		return this.commandClicked;
	}

	public void setCommandClicked(boolean commandClicked) {
		this.commandClicked = commandClicked;
	}

	//Login
	public void sendRequestToLogin() {
		// Starts the login request with an empty payload and the 15000 ms wait. The phone's
		// one-byte answer reaches this thread through onLoginMessageReceived.
		if (mLoginThread == null ||
				(mLoginThread != null && mLoginThread.getState() == Thread.State.TERMINATED)) {
			mLoginThread = new SendToDataLayerThread(Util.REQUEST_LOGIN_PATH, "", mGoogleApiClient, SHORT_COMMAND_WAIT_TIME, mHandler, REQUEST_TO_LOGIN);
			mLoginThread.start();
		} else {
			Log.e(TAG, "Attempt to Login is an already active thread");
		}
	}

	public void sendRequestForAnalyticsData(final String data) {
		Log.d(TAG, "sendRequestForAnalyticsData:" + data);
		// Sends only non-empty data, encoded to bytes with the platform's default charset.
		if (data != null && !data.isEmpty()) {
			sendMessageToPhone(Util.REQUEST_ANALYTICS_PATH, data.getBytes());
		}
	}

	/**
	 * Runs on a new thread because getConnectedNodes().await() blocks. Sends only to the first
	 * connected node and keeps its id in nodeId; with no node the message is dropped without
	 * notice. Each call starts its own thread.
	 */
	public void sendMessageToPhone(final String requestPath, final byte[] dataByte) {
		Log.d(TAG, "sendMessageToPhone:" + requestPath);

		new Thread(new Runnable() {
			@Override
			public void run() {

				NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
				List<Node> result = nodes.getNodes();

				if (result.size() > 0) {
					nodeId = result.get(0).getId();
					Wearable.MessageApi.sendMessage(mGoogleApiClient, nodeId, requestPath, dataByte);
				}
			}
		}).start();
	}

	public void sendRequestToGetVehicleInfo() {
		// Uses the 120000 ms refresh wait. The details themselves arrive as a data item handled by
		// changeLoadStates, while handleMessage reports only failures.
		if (mGetVehicleDetailsThread == null ||
				(mGetVehicleDetailsThread != null && mGetVehicleDetailsThread.getState() == Thread.State.TERMINATED)) {
			mGetVehicleDetailsThread = new SendToDataLayerThread(Util.REQUEST_VEHICLE_DETAILS_PATH, "", mGoogleApiClient, REFRESH_COMMAND_WAIT_TIME, mHandler, REQUEST_TO_VEHICLE_DETAILS);
			mGetVehicleDetailsThread.start();
		} else {
			Log.e(TAG, "Attempt to Login is an already active thread");
		}
	}

	/**
	 * Clears the wait state and cancels the pending timeout, so the main client is not told of a
	 * timeout for the current request.
	 */
	public void resetOnResponseReceived() {
		isWaitingForResponse = false;
		currentRequest = null;
		responseAwaitedHandler.removeCallbacks(waitForResponseRunnable);
	}

	/**
	 * Fires 25 seconds after requestToWaitForResponse unless cancelled. It reports the timed-out
	 * path to the main client, except for SEND_TO_DESTINATION_PATH, and then clears the waiting
	 * flag.
	 */
	private Runnable waitForResponseRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "waitForResponseRunnable timeout occurred isWaitingForResponse =" + isWaitingForResponse);
			if (isWaitingForResponse) {
				if (!currentRequest.equals(SEND_TO_DESTINATION_PATH) && mMainActivity != null)
					mMainActivity.responseTimeoutOccured(currentRequest);
				isWaitingForResponse = false;
			}
		}
	};

	/**
	 * Restarts the timer: any earlier pending timeout is removed first, so only the newest request
	 * path is tracked. For example, requests at 0 s and 10 s give a single timeout at 35 s,
	 * reported for the second path.
	 */
	private void requestToWaitForResponse(String path) {
		Log.d(TAG, "requestToWaitForResponse");
		isWaitingForResponse = true;
		currentRequest = path;
		responseAwaitedHandler.removeCallbacks(waitForResponseRunnable);
		responseAwaitedHandler.postDelayed(waitForResponseRunnable, 25000L);
	}

	public void sendHorn() {
	}

}
