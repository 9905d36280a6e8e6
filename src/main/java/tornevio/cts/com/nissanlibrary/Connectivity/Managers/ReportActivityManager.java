/*
 * Fetches and updates remote service history, eco-driving rankings, eco forest data, drive
 * analysis and electricity price simulation for a vehicle. Every method puts the VIN into the path
 * and calls ConnectionManager.makeRequest, mostly as a POST carrying the caller's JSON; only the
 * history call is a GET, and a few POSTs send no body. The methods share no state beyond the
 * ConnectionManager reference, so they can be called in any order.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivityManager {
    private Context ctx;
    public ConnectionManager connectionManager;


    public ReportActivityManager(Context context) {
        this.ctx = context;
        connectionManager = ConnectionManager.getInstance(this.ctx);

    }

    public APIResponse getReportsAndActivityRequest(String vin, String accountId) {

        // The only GET here; both vin and accountId are path segments and no body is sent.
        return (connectionManager.makeRequest(null, "GET", "/remote/vehicles/" + vin + "/accounts/" + accountId + "/remoteservicehistory", false));
    }

    public APIResponse getRegionalRankingBasicRequest(String vin, JSONObject jsonObject) {

        return (connectionManager.makeRequest(jsonObject, "POST", "/eco/vehicles/" + vin + "/nationalRankingBasicScreenChampionData", false));
    }

    public APIResponse getRegionalRankingDetailRequest(String vin) {

        // POST with a null body; the VIN alone selects the data, unlike the basic ranking call,
        // which sends JSON.
        return (connectionManager.makeRequest(null, "POST", "/eco/vehicles/" + vin + "/detailNationalRankingData", false));
    }

    public APIResponse getworldEcoForestRequest(String vin, JSONObject jsonObject) {

        return (connectionManager.makeRequest(jsonObject, "POST", "/worldEco/vehicles/" + vin + "/worldEcoForestBasicScreenData", false));
    }

    public APIResponse resetecoforest(String vin) {

        // Also a POST with no body; the VIN in the path names the vehicle whose eco forest is
        // reset.
        return (connectionManager.makeRequest(null, "POST", "/eco/vehicles/" + vin + "/ecoForestReset", false));
    }

    public APIResponse worldRankingRegister(String vin, JSONObject jsonObject) {

        return (connectionManager.makeRequest(jsonObject, "POST", "/worldEco/vehicles/" + vin + "/worldRankingRegisterEntry", false));
    }

    public APIResponse getWorldRankingTopFiveInfo(String vin, JSONObject jsonObject) {

        // Posts the caller's JSON to the worldRankingTop100Info path.
        return (connectionManager.makeRequest(jsonObject, "POST", "/worldEco/vehicles/" + vin + "/worldRankingTop100Info", false));
    }

    public APIResponse getdriveRecordsdate(String vin, JSONObject jsonObject) {

        return (connectionManager.makeRequest(jsonObject, "POST", "/ecoDrive/vehicles/" + vin + "/driveHistoryRecords", false));
    }

    public APIResponse getdriveAnalysisDetail(String vin, JSONObject jsonObject) {

        return (connectionManager.makeRequest(jsonObject, "POST", "/ecoDrive/vehicles/" + vin + "/driveAnalysisDetail", false));
    }

    public APIResponse getdriveAnalysisBasicRecords(String vin, JSONObject jsonObject) {

        return (connectionManager.makeRequest(jsonObject, "POST", "/ecoDrive/vehicles/" + vin + "/driveAnalysisBasicRecords", false));
    }

    public APIResponse getDriveGraphInfoMonthRecordsData(String vin, JSONObject jsonObject) {

        // The month and year variants post to the same CarKarteGraphAllInfo path; only the
        // caller's JSON tells them apart.
        return (connectionManager.makeRequest(jsonObject, "POST", "/ecoDrive/vehicles/" + vin + "/CarKarteGraphAllInfo", false));
    }

    public APIResponse getDriveGraphInfoYearRecordsData(String vin, JSONObject jsonObject) {

        return (connectionManager.makeRequest(jsonObject, "POST", "/ecoDrive/vehicles/" + vin + "/CarKarteGraphAllInfo", false));
    }

    public APIResponse getElectricRateRequest(String vin, JSONObject jsonObject) {

        return (connectionManager.makeRequest(jsonObject, "POST", "/electricusage/vehicles/" + vin + "/priceSimulatorRegisterElectricPriceData", false));
    }

    public APIResponse getElectricRateSimulationRequest(String vin, String value) {
        // Builds the body here instead of taking one: for value 3 it sends {"Targetmonth":"3"}.
        // The key is a literal, so put cannot throw for a String value; a null value makes put
        // drop the key, leaving an empty object to be sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Targetmonth", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return (connectionManager.makeRequest(jsonObject, "POST", "/electricusage/vehicles/" + vin + "/detailpriceSimulatordata", false));
    }

    public APIResponse getEcoForestGraph(String vin, JSONObject jsonObject) {

        return (connectionManager.makeRequest(jsonObject, "POST", "/worldEco/vehicles/" + vin + "/WorldEcoForestGraphInfoRequest", false));
    }

}
