/*
 * Entry activity that wraps its context in a French or English locale before creation, then shows
 * UserSegmentationFragment with the hamburger menu disabled. Font scaling is reapplied when the
 * activity restarts.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Context;
import android.os.Bundle;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class LaunchActivity extends BaseActivity {
    private SecurePreferences prefs;

    @Override
    public void attachBaseContext(Context newBase) {

        prefs = SecurePreferences.getInstance(newBase);
        String lang = prefs.getString(Utils.LANGUAGE);

        // Only a stored "French" (any case) gives "fr"; every other value, including "English",
        // gives "en".
        if (!lang.equalsIgnoreCase("English") && lang.equalsIgnoreCase("French")) {
            lang = "fr";
        } else {
            lang = "en";
        }
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The starting fragment is set first, and the hamburger menu is then disabled for this
        // screen.
        setFragment(new UserSegmentationFragment(), "");
        disableHambergerMenu();


    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reapplies font scaling after returning from another activity, in case the system font
        // size changed meanwhile.
        adjustFontScale(getResources().getConfiguration());

    }


}
