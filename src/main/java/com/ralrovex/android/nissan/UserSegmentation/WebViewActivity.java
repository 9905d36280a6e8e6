package com.ralrovex.android.nissan.UserSegmentation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrovex.android.nissan.R;

public class WebViewActivity extends Activity {
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        WebView view = (WebView)this.findViewById(R.id.webview);
        // The url extra is read only when it exists. Otherwise mUrl keeps its default of null.
        if(getIntent().getExtras().getString("url") != null){
            mUrl = getIntent().getExtras().getString("url");
        }
        view.getSettings().setJavaScriptEnabled(true);
        // A scale of 1 percent together with overview mode starts the page zoomed out so its width
        // fits the screen.
        view.setInitialScale(1);
        view.getSettings().setUseWideViewPort(true);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setSupportZoom(true);
        view.loadUrl(mUrl);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The comparison ignores case but must match the whole URL, so a longer address
                // with that prefix does not close the screen.
                if (url != null && url.equalsIgnoreCase("ncev-us://")) {
                    finish();
                }
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                new StringBuilder().append("your current url when webpage loading..").append(url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Prints every link URL and returns the default result, so the WebView loads the
                // link itself.
                System.out.println("when you click on any interlink on webview that time you got url :-" +url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
}
