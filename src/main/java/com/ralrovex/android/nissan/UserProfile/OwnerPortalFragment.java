/*
 * Shows a web page inside the profile area. onCreateView sets the title and app bar on the
 * BaseActivity host, configures a WebView for JavaScript and fit-to-width zoomable display, and
 * loads the address from the vehicle_charging_stations_url string resource. A WebViewClient shows
 * a blocking progress dialog whenever a page starts loading and dismisses it when loading
 * finishes.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;

public class OwnerPortalFragment extends Fragment {
    private BaseActivity mBaseActivity;
    private WebView mWebView;
    /**
     * Created in onCreateView and shared with the WebViewClient through getProgressDialog;
     * onPageStarted expects it to exist already.
     */
    private ProgressDialog mProgressDialog;


    public OwnerPortalFragment() {

    }

    //Getters & Setters

    public static ProgressDialog getProgressDialog(OwnerPortalFragment owerPortalFragment) {
        return owerPortalFragment.mProgressDialog;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity or this cast throws; onCreateView reads the host again
        // the same way.
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.web_view_fragment, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        mProgressDialog = new ProgressDialog(mBaseActivity);
        mBaseActivity.setTitle(getString(R.string.emergencycontact_Header));
        mBaseActivity.initAppBar(true,false,false,false,false,false);
        mWebView = (WebView) view.findViewById(R.id.webview_placeholder);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Initial scale 1 with wide viewport and overview mode starts the page zoomed out to the
        // screen width, while the zoom settings below keep pinch zoom available.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // Checks isShowing, so a finish callback with no visible dialog does nothing.
                if (getProgressDialog(OwnerPortalFragment.this) != null && getProgressDialog(OwnerPortalFragment.this).isShowing()) {
                    getProgressDialog(OwnerPortalFragment.this).dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Runs for every navigation, including links followed inside the page.
                // setCancelable(false) keeps the user from closing the dialog with back until
                // onPageFinished dismisses it.
                getProgressDialog(OwnerPortalFragment.this).setMessage(getString(R.string.please_wait));
                getProgressDialog(OwnerPortalFragment.this).setIndeterminate(false);
                getProgressDialog(OwnerPortalFragment.this).setCancelable(false);
                getProgressDialog(OwnerPortalFragment.this).show();
            }


        });
        mWebView.loadUrl(getString(R.string.vehicle_charging_stations_url));
        return view;
    }
}
