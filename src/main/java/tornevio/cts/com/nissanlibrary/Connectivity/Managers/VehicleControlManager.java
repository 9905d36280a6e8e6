/*
 * Sends remote vehicle commands and status queries. These cover battery state-of-charge reports
 * and charging, immediate and scheduled climate control, door lock and unlock, horn and lights,
 * PIN reset, security questions, operation status and the route planner. Each method builds a
 * path, usually from the VIN and sometimes an account key or operation id, and forwards it with a
 * verb and an optional body to the shared ConnectionManager. Each *Demo method, and chargeDemo,
 * sends the same verb, path and body as its live twin through makeDemoRequest instead.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class VehicleControlManager {

	private Context ctx;
	public ConnectionManager connectionManager;

	public VehicleControlManager(Context context) 
	{
		super();
		this.ctx = context;
		this.connectionManager = ConnectionManager.getInstance(context);

	}
	
	public APIResponse getSOCReport(String vin) {
		// Vin "ABC" gives "/battery/vehicles/ABC/getSOCReportsDataTrailing"; values are
		// concatenated without encoding.
		APIResponse ret = connectionManager.makeRequest(null, "GET", "/battery/vehicles/"+vin+"/getSOCReportsDataTrailing", false);
		return ret;
	}
	
	public APIResponse getSOCStatus() {
		// Takes no vehicle argument, so the path is fixed.
		APIResponse ret = connectionManager.makeRequest(null, "GET", "/battery/getSocReportsValue", false);
		return ret;
	}
	
	
	public APIResponse getRemoteRequestStatus(String vin,String operationId) {
		
		// The operation id goes between the vin and the action segment, so progress of a single
		// remote operation is looked up by both.
		return connectionManager.makeRequest(null, "GET", "/remote/vehicles/"+vin+"/operation/"+operationId+"/getRemoteRequestStatus", false);
	}
	

	public APIResponse activateRemoteAcRequest(JSONObject jsonObject,String vin ) {

		return connectionManager.makeRequest(jsonObject, "POST", "/hvac/vehicles/"+vin+"/"+"activateHVAC", false);

	}
	public APIResponse activateRemoteAcRequestDemo(JSONObject jsonObject,String vin ) {

		// Mirrors activateRemoteAcRequest exactly except that it goes through makeDemoRequest;
		// keep the two paths in step.
		return connectionManager.makeDemoRequest(jsonObject, "POST", "/hvac/vehicles/"+vin+"/"+"activateHVAC", false);

	}
	
	public APIResponse cancelScheduledAcRequest(JSONObject jsonObject,String vin ) {

		return connectionManager.makeRequest(null, "POST", "/hvacSchedule/vehicles/"+vin+"/"+"cancelHVACSchedule", false);

	}
	public APIResponse deactivateHVACRequest(JSONObject jsonObject,String vin ) {

		return connectionManager.makeRequest(jsonObject, "POST", "/hvac/vehicles/"+vin+"/"+"deactivateHVAC", false);

	}
	public APIResponse createScheduledAcRequest(JSONObject jsonObject,String vin ) {

		return connectionManager.makeRequest(jsonObject, "POST", "/hvacSchedule/vehicles/"+vin+"/"+"createHVACSchedule", false);

	}
	public APIResponse createScheduledAcRequestDemo(JSONObject jsonObject,String vin ) {

		return connectionManager.makeDemoRequest(jsonObject, "POST", "/hvacSchedule/vehicles/"+vin+"/"+"createHVACSchedule", false);

	}
	public APIResponse updateScheduledAcRequest(JSONObject jsonObject,String vin ) {

		return connectionManager.makeRequest(jsonObject, "POST", "/hvacSchedule/vehicles/"+vin+"/"+"updateHVACSchedule", false);

	}
	public APIResponse updateScheduledAcRequestDemo(JSONObject jsonObject,String vin ) {

		return connectionManager.makeDemoRequest(jsonObject, "POST", "/hvacSchedule/vehicles/"+vin+"/"+"updateHVACSchedule", false);

	}

	public APIResponse getScheduledAcRequest(JSONObject jsonObject,String vin ) {

		// This GET still forwards the JSON body to makeRequest.
		return connectionManager.makeRequest(jsonObject, "GET", "/hvacSchedule/vehicles/"+vin+"/"+"getHvacSchedule", false);

	}
	
	public APIResponse getScheduledAcRequestDemo(JSONObject jsonObject,String vin ) {

		return connectionManager.makeDemoRequest(jsonObject, "GET", "/hvacSchedule/vehicles/"+vin+"/"+"getHvacSchedule", false);

	}

	public APIResponse doorUnLockRequest(JSONObject jsonObject,String vin,String nna ) {

		// Parameters run (vin, nna), the reverse of SettingsManager's alert methods; the rdul, rdl
		// and rhl segments each precede their own create action.
		return connectionManager.makeRequest(jsonObject, "POST", "/remote/vehicles/"+vin+"/accounts/"+nna+"/rdul/"+"createRDUL", false);

	}
	public APIResponse doorLockRequest(JSONObject jsonObject,String vin,String nna ) {

		return connectionManager.makeRequest(jsonObject, "POST", "/remote/vehicles/"+vin+"/accounts/"+nna+"/rdl/"+"createRDL", false);

	}
	public APIResponse hornAndLightRequest(JSONObject jsonObject,String vin,String nna ) {

		return connectionManager.makeRequest(jsonObject, "POST", "/remote/vehicles/"+vin+"/accounts/"+nna+"/rhl/"+"createRHL", false);

	}


	public APIResponse resetPINRequest(JSONObject jsonObject,String vin,String nna ) {

		// Same PUT and path as SettingsManager.updatePinEnteredRequest.
		return connectionManager.makeRequest(jsonObject, "PUT", "/remote/vehicles/"+vin+"/accounts/"+nna+"/"+"authorizationInformation", false);

	}

	public APIResponse getSecurityQuestionsRequest() {
		// No vin or account is needed; the path is fixed.
		return connectionManager.makeRequest(null, "GET", "/remote/securityQuestions", false);		
	}


	public APIResponse chargeStartRequest(String vin) {
		// Charging start and stop send POST with no body; only the final segment tells them apart.
		return connectionManager.makeRequest(null, "POST", "/battery/vehicles/"+vin+"/"+"remoteChargingRequest", false);		
	}

	public APIResponse chargeDemo(String vin) {
		return connectionManager.makeDemoRequest(null, "POST", "/battery/vehicles/"+vin+"/"+"remoteChargingRequest", false);
	}

	public APIResponse chargeStopRequest(String vin) {

		return connectionManager.makeRequest(null, "POST", "/battery/vehicles/"+vin+"/"+"cancelRemoteChargingRequest", false);

	}
	
	public APIResponse getRoutePlannerStatus(){
		// Fixed path with no vehicle or account parameter.
		return connectionManager.makeRequest(null, "GET", "/drive/getRoutePlanner", false);
		
	}
	


}
