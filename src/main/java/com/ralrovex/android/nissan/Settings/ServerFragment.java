/*
 * Lets the user switch the app's backend environment. The view preselects the staging or
 * production radio button from the "environment" value in SecurePreferences. The update button
 * stores the chosen value and starts the host's LogoutTask. The host must be a SettingsActivity,
 * because onCreateView casts to it for the app bar and title as well as to BaseActivity.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class ServerFragment extends Fragment {
    public RadioGroup radioGroup;
    public RadioButton stageRadio;
    public RadioButton prodRadio;
    public BaseActivity settingsActivity;
    public TextView serverText;
    public Button updateButton;
    public SecurePreferences securePreferences;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        settingsActivity = (BaseActivity) getActivity();
        settingsActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.server_type, container, false);
        radioGroup = (RadioGroup) v.findViewById(R.id.radioserver);
        stageRadio = (RadioButton) v.findViewById(R.id.radiostage);
        prodRadio = (RadioButton) v.findViewById(R.id.radioprod);
        settingsActivity = (BaseActivity) getActivity();
        securePreferences = SecurePreferences.getInstance(getContext());
        String environmentType = securePreferences.getString("environment");
        // A missing or unrecognised stored value leaves both buttons unchecked; the match ignores
        // case, so "staging" also selects the stage button.
        if (environmentType != null) {
            if (environmentType.equalsIgnoreCase("STAGING")) {
                stageRadio.setChecked(true);
            } else if (environmentType.equalsIgnoreCase("PRODUCTION")) {
                prodRadio.setChecked(true);
            }
        }
        ((SettingsActivity) getActivity()).initAppBar(true, true, false, false, false, false);
        ((SettingsActivity) getActivity()).setTitle(getString(R.string.environment_change));
        serverText = (TextView) v.findViewById(R.id.server_text);
        updateButton = (Button) v.findViewById(R.id.button_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // check what's checked
                if (radioGroup.getCheckedRadioButtonId() == stageRadio.getId()) {
                    Toast.makeText(getActivity(), "Stage is clicked", Toast.LENGTH_SHORT).show();
                    // The preference is written before LogoutTask is started, so the stored
                    // environment has already changed when the task runs.
                    securePreferences.put("environment", "STAGING");
                    settingsActivity.new LogoutTask().execute();
                } else {
                    Toast.makeText(getActivity(), "Prod is clicked", Toast.LENGTH_SHORT).show();
                    securePreferences.put("environment", "PRODUCTION");
                    settingsActivity.new LogoutTask().execute();
                }
            }

        });
        return v;
    }
}
