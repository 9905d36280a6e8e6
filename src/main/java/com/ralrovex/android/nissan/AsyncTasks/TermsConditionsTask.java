/*
 * Fetches a license agreement of a given type through SplashScreenManager's version-check request.
 * The request carries a country, a language, AppConstants.termsVersion and the agreement type. The
 * constructor fixes the country at "US" and takes the language from the first element of
 * Utils.getLocale for the application context. doInBackground builds the body with
 * buildVersionCheckBody and keeps the response in a field, which onPostExecute uses to pick the
 * success or failure callback under REQUEST_TERMS_CONDITIONS_PATH.
 */
package com.ralrovex.android.nissan.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.TermsConditionsResponse;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SplashScreenManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsConditionsTask extends AsyncTask<Void, APIResponse, APIResponse> {

    private AsyncTaskHandler mAsyncTaskHandler;
    private SplashScreenManager mSplashManager;
    private JSONObject jsonObject;
    private Context context;
    private String country;
    private String language;
    private String agreementType;
    private APIResponse mTermsResponseString;
    private TermsConditionsResponse termsConditionsResponse;

    public TermsConditionsTask(AsyncTaskHandler asyncTaskHandler, Context context,String agreementType) {
        mAsyncTaskHandler = asyncTaskHandler;
        // The context parameter is unused. Both the manager and the locale lookup use
        // TorneVioApplication.mContext instead.
        mSplashManager = new SplashScreenManager(TorneVioApplication.mContext);
         // Only index 0 of the locale array is read, so the array must have at least one element
         // or the constructor throws.
         this.language = Utils.getLocale(TorneVioApplication.mContext)[0];
        this.country = "US";
        this.agreementType=agreementType;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public APIResponse doInBackground(Void... voids) {
        // Country and language are passed in as arguments, while buildVersionCheckBody reads
        // agreementType from the field.
        mTermsResponseString = mSplashManager.makeVersionCheckRequest(buildVersionCheckBody(country, language));
        return mTermsResponseString;
    }


    @Override
    public void onPostExecute(APIResponse response) {

        // A null response counts as failure, so onAsyncTaskFailure can receive null.
        if (mTermsResponseString != null && mTermsResponseString.isSuccess()) {
            mAsyncTaskHandler.onAsyncTaskSuccess(mTermsResponseString, AppConstants.REQUEST_TERMS_CONDITIONS_PATH);
        } else {
            mAsyncTaskHandler.onAsyncTaskFailure(mTermsResponseString, AppConstants.REQUEST_TERMS_CONDITIONS_PATH);
        }
    }

    /**
     * Builds an object with a single "licenseRequest" key whose value holds country, language,
     * version and agreementType. For example, country "US" ends up at licenseRequest.country.
     */
    public JSONObject buildVersionCheckBody(String country, String language) {
        JSONObject jsonObjectLicenseReq = new JSONObject();
        try {
            jsonObjectLicenseReq.put("country", country);
            jsonObjectLicenseReq.put("language", language);
            jsonObjectLicenseReq.put("version", AppConstants.termsVersion);
            jsonObjectLicenseReq.put("agreementType",agreementType);
            // The wrapper is created only after all four inner puts succeed. If one of them
            // throws, the method returns the wrapper left from a previous call, or null on the
            // first call.
            jsonObject = new JSONObject();
            jsonObject.put("licenseRequest", jsonObjectLicenseReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
