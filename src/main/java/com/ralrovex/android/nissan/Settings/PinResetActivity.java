/*
 * Hosts ResetPinFragment in a context whose locale follows the saved language, and returns a new
 * PIN message to the caller as an activity result. Apart from handleNewPinMessage, the
 * MessageHandler and spinner callbacks here do nothing.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.DashboardControls.ResetPinFragment;
import com.ralrovex.android.nissan.MessageHandler;
import com.ralrovex.android.nissan.MyContextWrapper;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class PinResetActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, MessageHandler {
    private SecurePreferences preferences;
   @Override
  public void attachBaseContext(Context context){
        // The preferences are fetched here because attachBaseContext runs before onCreate.
        preferences = SecurePreferences.getInstance(context);
        String language = preferences.getString(Utils.LANGUAGE);
        // The locale is chosen from the saved language. A null value or "English" gives "en",
        // "French" in any letter case gives "fr", and any other value such as "Spanish" falls back
        // to "en".
        if(language == null || language.equalsIgnoreCase("English"))
            super.attachBaseContext(MyContextWrapper.wrap(context, "en"));
        else if(language.equalsIgnoreCase("French"))
            super.attachBaseContext(MyContextWrapper.wrap(context, "fr"));
        else
            super.attachBaseContext(MyContextWrapper.wrap(context, "en"));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = SecurePreferences.getInstance(this);
        // Shows ResetPinFragment with an empty tag.
        setFragment(new ResetPinFragment(), "");
    }
  @Override
  public void onDestroy(){
        super.onDestroy();
        finish();
    }
    @Override
    public void onRestart(){
        super.onRestart();
        // Reapplies the font scale when the activity returns from the stopped state.
        adjustFontScale(getResources().getConfiguration());
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void handlePOONavigation(String message) {

    }

    @Override
    public void handleErrorMessage(String message) {

    }

    @Override
    public void handleLoginNavigation() {

    }

    @Override
    public void handleNewPinMessage(String message) {
        // Copies the launching intent's extras, adds the message under "result", and returns them
        // with RESULT_OK before closing.
        Intent intent = new Intent();
        Bundle extras = getIntent().getExtras();
        extras.putString("result", message);
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        finish();

    }
    @Override
    public void onBackPressed() {
        // Exactly one entry on the support back stack closes the activity. Otherwise the platform
        // fragment manager is popped when it holds more than one entry, and the default handling
        // runs in every other case.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

}
