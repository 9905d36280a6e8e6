/*
 * Builds the backend calls behind the vehicle settings screens: notification preferences, PIN
 * authorization info, and drive-zone (geofence), speed, curfew and valet alerts. Each method joins
 * the VIN, the account key and sometimes an item id into a path. It then passes that path, an HTTP
 * verb and an optional JSON body to the shared ConnectionManager and returns the APIResponse
 * unchanged. The manager is the only state, so the calls are independent and need no order. Every
 * call here passes false as the last makeRequest argument.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class SettingsManager {
	
	/**
	 * Public and not final, so callers can read or swap the manager that every request method in
	 * this class goes through.
	 */
	public ConnectionManager connectionManager;
	private Context ctx;

	/**
	 * Takes the manager from ConnectionManager.getInstance with the given context, so each request
	 * method works once construction returns.
	 */
	public SettingsManager(Context context) 
	{
		super();
		this.ctx = context;
		this.connectionManager = ConnectionManager.getInstance(context);
	}

	public APIResponse updateNotificationPreferenceRequest(String vin, JSONObject jsonObject) {
		
		// Path values are joined by plain string concatenation with no encoding; vin "ABC" gives
		// "/notification/vehicles/ABC/updateNotificationPreferences", and a null vin becomes the
		// literal text null.
		return connectionManager.makeRequest(jsonObject, "POST", "/notification/vehicles/"+vin+"/"+"updateNotificationPreferences", false);
	}
	
	public APIResponse getNotificationPreferencesRequest(String vin ) {
		
		return connectionManager.makeRequest(null, "GET", "/notification/vehicles/"+vin+"/"+"notificationPreferences", false);
	}
	
	public APIResponse getRemoteNotificationPrefsRequest(String vin, String nnaKey) {
		
		// The account key follows the singular segment "account", while the alert methods below
		// use "accounts".
		return connectionManager.makeRequest(null, "GET", "/notification/vehicles/"+vin+"/account/"+nnaKey+"/"+"remoteNotificationPreferences", false);
	}
	
	public APIResponse updateRemoteNotificationPreferenceRequest(String vin, JSONObject jsonObject, String nnaKey) {
		
		return connectionManager.makeRequest(jsonObject, "PUT", "/notification/vehicles/"+vin+"/account/"+nnaKey+"/"+"updateRemoteNotificationPreferences", false);
	}
	
	public APIResponse updatePinEnteredRequest(JSONObject jsonObject, String nna, String vin) {
		
		// Sends the same verb and path as VehicleControlManager.resetPINRequest; only the argument
		// order differs, with nna before vin here.
		return connectionManager.makeRequest(jsonObject, "PUT", "/remote/vehicles/"+vin+"/accounts/"+nna+"/"+"authorizationInformation", false);
	}

	/**
	 * The four *Info lookups take (nna, vin) but put vin first in the path, and they hit different
	 * tails from the list calls further down (getDriveZoneInfo here versus getDriveZone).
	 */
	public APIResponse getBoundaryAlertNoti(String nna,String vin) {
		
		return connectionManager.makeRequest(null, "GET", "/drivezone/vehicles/"+vin+"/accounts/"+nna+"/"+"getDriveZoneInfo", false);
		
	}
	public APIResponse getSpeedAlertNotify(String nna,String vin) {
		
		return connectionManager.makeRequest(null, "GET", "/speed/vehicles/"+vin+"/accounts/"+nna+"/"+"speedAlertsInfo", false);
		
	}
	public APIResponse getCurfewAlertNoti(String nna,String vin) {
		
		return connectionManager.makeRequest(null, "GET", "/curfew/vehicles/"+vin+"/accounts/"+nna+"/"+"curfewAlertsInfo", false);
		
	}
	public APIResponse getValetAlertNotify(String nna,String vin) {
		
		return connectionManager.makeRequest(null, "GET", "/valet/vehicles/"+vin+"/accounts/"+nna+"/"+"getValetAlertInfo", false);
		
	}
	public APIResponse activateBoundaryAlertRequest(JSONObject jsonObject,String geofenceId,String nna,String vin) {
		
		// The geofence id is the last path segment; activation POSTs to geofences/update/{id}.
		return connectionManager.makeRequest(jsonObject, "POST", "/drivezone/vehicles/"+vin+"/accounts/"+nna+"/"+"geofences/update/"+geofenceId, false);
	}
	
	public APIResponse getSpeedAlertRequest(String nna,String vin) {
		
		return connectionManager.makeRequest(null, "GET", "/speed/vehicles/"+vin+"/accounts/"+nna+"/"+"speedAlerts", false);
		
	}
	public APIResponse updateSpeedAlert(JSONObject jsonObject,String speedAlertId,String nna,String vin) {
		
		// The speed alert id is appended after speedAlertUpdate/, so id "7" gives
		// ".../speedAlertUpdate/7".
		return connectionManager.makeRequest(jsonObject, "PUT", "/speed/vehicles/"+vin+"/accounts/"+nna+"/"+"speedAlertUpdate/"+speedAlertId, false);
		
	}
	
	public APIResponse getboundaryalertsrequest(String nna,String vin) {
		
		return connectionManager.makeRequest(null, "GET", "/drivezone/vehicles/"+vin+"/accounts/"+nna+"/"+"getDriveZone", false);
		
	}
	
	
	public APIResponse updateBoundaryAlertRequest(JSONObject jsonObject,String geofenceId,String nna,String vin) {
		
		// Editing a fence uses PUT on geofences/updateGeofence/{id}, which is a separate endpoint
		// from the activation path above.
		return connectionManager.makeRequest(jsonObject, "PUT", "/drivezone/vehicles/"+vin+"/accounts/"+nna+"/"+"geofences/updateGeofence/"+geofenceId, false);
		
	}
	public APIResponse deActivateBoundaryAlertRequest(JSONObject jsonObject,String geofenceId,String nna,String vin) {
		
		// Deactivation sends DELETE but still forwards the JSON body to makeRequest.
		return connectionManager.makeRequest(jsonObject, "DELETE", "/drivezone/vehicles/"+vin+"/accounts/"+nna+"/"+"geofences/fences/deActivate/"+geofenceId, false);
		
	}
	
	
	public APIResponse createBoundaryAlertRequest(JSONObject jsonObject,String nna,String vin) {
		
		return connectionManager.makeRequest(jsonObject, "POST", "/drivezone/vehicles/"+vin+"/accounts/"+nna+"/"+"geofences", false);
	}
	
	
	public APIResponse getCurfewAlertRequest(String nna,String vin) {
		
		// The query string is fixed in the path, so this call always asks only for the ACTIVE
		// subset.
		return connectionManager.makeRequest(null, "GET", "/curfew/vehicles/"+vin+"/accounts/"+nna+"/"+"curfewAlerts?subsets=ACTIVE", false);
	}
	
	
	public APIResponse updateCurfewAlertRequest(JSONObject jsonObject,String alertId,String nna,String vin) {
		
		return connectionManager.makeRequest(jsonObject, "PUT", "/curfew/vehicles/"+vin+"/accounts/"+nna+"/"+"updateCurfewAlert/"+alertId, false);
	}
	public APIResponse addNewCurfewAlertRequest(JSONObject jsonObject,String nna,String vin) {
		
		return connectionManager.makeRequest(jsonObject, "POST", "/curfew/vehicles/"+vin+"/accounts/"+nna+"/"+"createCurfewAlert", false);
	}
	
	
	
	public APIResponse deleteCurfewAlert(JSONObject jsonObject,String alertId,String nna,String vin) {
		
		// DELETE carries both a body and the alert id in the path.
		return connectionManager.makeRequest(jsonObject, "DELETE", "/curfew/vehicles/"+vin+"/accounts/"+nna+"/"+"deleteCurfewAlert/"+alertId, false);
	}
	
	
	public APIResponse getValetAlertRequest(String nna,String vin) {
		
		return connectionManager.makeRequest(null, "GET", "/valet/vehicles/"+vin+"/accounts/"+nna+"/"+"getValetAlertStatus", false);
	}
	
	public APIResponse activateValetAlertRequest(JSONObject jsonObject,String nna,String vin) {
		
		return connectionManager.makeRequest(jsonObject, "POST", "/valet/vehicles/"+vin+"/accounts/"+nna+"/"+"activateValetAlert", false);
	}
	
	public APIResponse activateValetAlertWithNotifRequest(JSONObject jsonObject, String nna, String vin) {
		
		// Same body and accounts path as activateValetAlertRequest; only the final segment
		// differs.
		return connectionManager.makeRequest(jsonObject, "POST", "/valet/vehicles/"+vin+"/accounts/"+nna+"/"+"activateValetAlertwithNotification", false);
	}
	
	public APIResponse deActivateValetAlertRequest(JSONObject jsonObject, String nna, String vin, String requestId) {
		
		// The service request id sits in the middle of the path, before the action segment:
		// ".../serviceReqId/{requestId}/deactivateValetAlert".
		return connectionManager.makeRequest(jsonObject, "DELETE", "/valet/vehicles/"+vin+"/accounts/"+nna+"/serviceReqId/"+requestId+"/"+"deactivateValetAlert",false);
		
	}
	
	public APIResponse addNewSpeedAlert(JSONObject jsonObject,String nna,String vin) {
		
		// A new speed alert is created by POSTing to activateSpeedAlert; deletion below goes to
		// speedAlertsDelete/{id}.
		return connectionManager.makeRequest(jsonObject, "POST", "/speed/vehicles/"+vin+"/accounts/"+nna+"/"+"activateSpeedAlert", false);
	}
	public APIResponse deleteSpeedAlert(JSONObject jsonObject,String alertId,String nna,String vin) {
		
		return connectionManager.makeRequest(jsonObject, "DELETE", "/speed/vehicles/"+vin+"/accounts/"+nna+"/"+"speedAlertsDelete/"+alertId, false);
	}

}
