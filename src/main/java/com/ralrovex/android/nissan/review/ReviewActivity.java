package com.ralrovex.android.nissan.review;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ralrovex.android.nissan.R;

/**
 * Shown when the user answers No to the enjoy-the-app prompt. It asks for a rating and review on
 * the Play Store, opening the app's store page in the store app or, without one, in the browser.
 */
public class ReviewActivity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_activity);
        findViewById(R.id.review_rate).setOnClickListener(this);
        findViewById(R.id.review_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.review_rate) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
        finish();
    }
}
