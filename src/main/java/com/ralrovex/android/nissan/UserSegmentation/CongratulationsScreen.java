/*
 * Shows the PIN and password passed in the fragment arguments under a blue app bar with the
 * drop-down hidden. Both the back arrow and the continue button lead onward by the "from"
 * argument: to the login screen after account creation, to logout after adding a vehicle, or, from
 * the home screen, by how many vehicles the saved user has in the local SQLCipher database.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Shows the PIN and password passed in the fragment arguments
 */
public class CongratulationsScreen extends Fragment implements OnClickListener {
    private BaseActivity mBaseActivity;
    private TextView mTitle, mPin, mPassword;
    private ImageView mDropDown, mBackArrow;
    private Button mComplete;
    private String loginResponse;
    private SecurePreferences preferences;
    private String from;


    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.enroll_success_pin_screen, container,
                false);
        mBaseActivity = (BaseActivity) getActivity();
        mBaseActivity.setTitle(getString(R.string.congratulations_title));
        // The title and drop-down live in the activity's app bar, not in the inflated layout, so
        // they are looked up on the activity.
        mTitle = (TextView) mBaseActivity.findViewById(R.id.title);
        mDropDown = (ImageView) mBaseActivity.findViewById(R.id.dropdown);
        mBaseActivity.initAppBar(false, false, false, false, false, false);
        mDropDown.setVisibility(View.GONE);

        mTitle.setClickable(false);
        mBaseActivity.provideBlueBarBackground();

        mPin = (TextView) rootView.findViewById(R.id.pin);
        mPassword = (TextView) rootView.findViewById(R.id.password);

        mComplete = (Button) rootView.findViewById(R.id.continuebtn);
        mComplete.setOnClickListener(this);

        preferences = SecurePreferences.getInstance(mBaseActivity);


        Bundle args = getArguments();
        // The arguments are expected to carry "pin" and "password". "from" selects where the
        // buttons lead, and "Login" is handed to the home-screen fragment when the user has
        // several vehicles.
        if (args != null) {
            from = args.getString("from");
            mPin.setText(args.getString("pin").toString());
            mPassword.setText(args.getString("password").toString());
            loginResponse = args.getString("Login");
        }
        mBackArrow = (ImageView) mBaseActivity.findViewById(R.id.back);
        mBackArrow.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mBaseActivity = (BaseActivity) getActivity();

        mBaseActivity.adjustFontScale(activity.getResources().getConfiguration());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow shares the continue path, so leaving by either control has the same
            // effect.
            case R.id.back:
            case R.id.continuebtn:
                if (from.equalsIgnoreCase("createaccount")) {
                    mBaseActivity.navigateToLoginScreen();
                } else if (from.equalsIgnoreCase("addvehicle")) {
                    mBaseActivity.new LogoutTask().execute();
                } else if (from.equalsIgnoreCase("homescreen")) {

                    String token = preferences.getString(Utils.USER_NAME);
                    // loadLibs loads the SQLCipher native libraries, which must happen before
                    // DatabaseHelper opens the encrypted database.
                    SQLiteDatabase.loadLibs(mBaseActivity);
                    DatabaseHelper database = DatabaseHelper.getDBInstance(mBaseActivity);
                    if (token != null && !TextUtils.isEmpty(token)) {
                        ArrayList<Vehicles> vehicleList = database.queryVehiclesList(token);
                        // Exactly one vehicle runs logout, and two or more open the home screen
                        // with the saved login response. With zero vehicles, or with no saved user
                        // name, the click does nothing.
                        if (vehicleList.size() == 1) {
                            mBaseActivity.new LogoutTask().execute();
                        } else if (vehicleList.size() > 1) {
                            mBaseActivity.navigateToHomeScreenFragment(loginResponse);
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Does not call super, so nothing from this fragment is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


}
