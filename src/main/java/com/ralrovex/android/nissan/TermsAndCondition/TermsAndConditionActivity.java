/*
 * Shows a legal text screen: the caller passes the document as a JSON string in the "Terms" extra
 * and picks the title with the "Header" extra. onCreate parses the JSON with Gson into a
 * TermsConditionsResponse and hands it to prepareListData, which renders the first entry's content
 * as HTML in the WebView. onResume and onPause switch Adobe Mobile lifecycle collection on and off
 * around the time the screen is visible.
 */
package com.ralrovex.android.nissan.TermsAndCondition;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Objects.TermsAndConditions;
import com.ralrovex.android.nissan.Objects.TermsConditionsResponse;
import com.ralrovex.android.nissan.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;

public class TermsAndConditionActivity extends BaseActivity {
    private WebView mTerms;
    private ExpandableListView expListView;
    private List<String> listDataHeader;
    private ExpandableListAdapter listAdapter;
    private TermsConditionsResponse termsConditionsResponse;
    private Button mAcceptBtn, mDeclineBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateIntoFragmentHolder(R.layout.terms);
        mTerms = (WebView) findViewById(R.id.terms);
        setFontSize(mTerms);
        String jsonString = getIntent().getStringExtra("Terms");
        String header = getIntent().getStringExtra("Header");
        disableHambergerMenu();
        // Header matching ignores case, so "tc" and "TC" both select the terms title; a null or
        // unrecognised header leaves the default title.
        if (header != null)
        {
            if(header.equalsIgnoreCase("TC"))
                {
                setTitle(getString(R.string.terms_conditions));
                } else if (header.equalsIgnoreCase("Subscriber")){
                setTitle(getString(R.string.subscriberagreement));
            }
            else if(header.equalsIgnoreCase("TOU")){
                setTitle(getString(R.string.terms_of_use_title));}
        }

        initAppBar(true, false, false, false, false, false);
        Gson gson = new GsonBuilder().create();

        // An absent or empty extra skips parsing entirely and leaves the WebView blank.
        if (jsonString != null && jsonString.length() > 0)
        {
                termsConditionsResponse = gson.fromJson(jsonString, TermsConditionsResponse.class);
                new StringBuilder().append("Size ").append(termsConditionsResponse.getTerms() == null ? 0 : termsConditionsResponse.getTerms().size());
                prepareListData(termsConditionsResponse);
        }
    }

    /**
     * Scales a value by the screen density and adds 0.5 so the int cast rounds to nearest: 45 at
     * density 1.5 gives 67.5 + 0.5 = 68.0, so 68.
     */
    private int getDipsFromPixel(float pixels)
    {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Preparing the list data
     */
    private void prepareListData(TermsConditionsResponse termsConditionsResponse)
    {
        // Only the first entry of the terms list is rendered; a null response, a null or empty
        // list, or a null first entry leaves the page blank. The content is loaded as UTF-8 HTML
        // with a null base URL.
        if(termsConditionsResponse!=null && termsConditionsResponse.getTerms()!=null && termsConditionsResponse.getTerms().size() > 0 &&termsConditionsResponse.getTerms().get(0)!=null){
            mTerms.loadDataWithBaseURL(null,((TermsAndConditions) termsConditionsResponse.getTerms().get(0)).getContentText().toString(),"text/html", "utf-8", null);

        }
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of using the default back handling.
        finish();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        HashMap<String, String> contextData = new HashMap<String, String>();
        contextData.put("TorneVio.TermsAndConditionActivity", "TermsAndConditionActivity");
        // Resumes Adobe Mobile lifecycle tracking, paired with the pause call in onPause.
        Config.collectLifecycleData(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    private void setFontSize(WebView webView)
    {
        WebSettings webSettings = webView.getSettings();
        float textSize = getResources().getDimension(R.dimen.six_dp);
        // Pins the WebView's text zoom at 100 percent.
        webSettings.setTextZoom(100);

    }

    private void setGroupIndicatorToRight() {
        /* Get the screen width */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Places the group indicator near the right edge: with a width of 1080 and density 3, the
        // bounds run from 1080 - 135 = 945 to 1080 - 15 = 1065 pixels.
        expListView.setIndicatorBounds(width - getDipsFromPixel(45), width
                - getDipsFromPixel(5));
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // Reapplies the font scale from the current configuration when the activity comes back
        // after being stopped.
        adjustFontScale(getResources().getConfiguration());
    }
}
