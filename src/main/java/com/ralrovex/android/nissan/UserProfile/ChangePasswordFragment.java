/*
 * Lets the user type a new password twice and checks both entries when Save is tapped. The host
 * activity is captured in onAttach and used for alerts and back navigation. validate reports the
 * outcome through two alerts per call and returns whether both checks passed.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;

import java.util.regex.Pattern;

public class ChangePasswordFragment extends Fragment

{
    private ProfileActivity mProfileActivity;
    private ImageView mBackBtutton;
    private TextView mSave;
    private EditText enterPassword, reEnterPassword;

    /**
     * Requires at least one digit, one lowercase letter, one uppercase letter and one of @#$%^&+=,
     * no whitespace anywhere, and a total length of 8 to 20 characters.
     */
    private static final String PASSWORD_PATTERN = "(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{8,20}";
    private Pattern pattern;
    private View view;


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast means only a ProfileActivity can host this fragment; any other host throws
        // ClassCastException on attach.
        mProfileActivity = (ProfileActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.changepass, container, false);
        ((ProfileActivity)getActivity()).initAppBar(true, false, false,false, false, false);
        ((ProfileActivity)getActivity()).setTitle(getString(R.string.addvehilce_header));
        enterPassword = (EditText) view.findViewById(R.id.enterpasswordEdit);
        reEnterPassword = (EditText) view.findViewById(R.id.reenterpasswordEdit);
        mSave=(TextView) view.findViewById(R.id.btn_save);
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                validate();
            }
        });
        mBackBtutton = (ImageView) view.findViewById(R.id.btn_back);
        mBackBtutton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProfileActivity(ChangePasswordFragment.this).onBackPressed();
            }
        }));

        return view;
    }

    /**
     * Returns the activity stored in onAttach; it is null if the fragment has not been attached
     * yet.
     */
    public static ProfileActivity getProfileActivity(ChangePasswordFragment changePasswordFragment)
    {
        return changePasswordFragment.mProfileActivity;
    }

    /**
     * Checks the first field against the pattern and the second against the pattern and the first. An alert is
     * shown for each check, and the result is true only when both pass.
     */
    public boolean validate() {

        pattern = Pattern.compile(PASSWORD_PATTERN);
        String email = enterPassword.getText().toString();
        String password = reEnterPassword.getText().toString();
        boolean isEmailValidate = false;
        //match the first password text against the pattern
        if (!email.isEmpty() && pattern.matcher(email).matches()) {
            AppUtils.showCommonAlert(mProfileActivity,"valid password");
            isEmailValidate = true;
        } else {
            AppUtils.showCommonAlert(mProfileActivity, "Invalid password");
            isEmailValidate = false;
        }

        // The second entry must also be 4 to 10 characters long, so together with the pattern's
        // minimum of 8, only 8 to 10 characters pass. For example, "Abcdef1@" passes, while the
        // 11-character "Abcdefgh1@x" matches the pattern but fails here. Any difference from the
        // first entry also fails. This branch can only clear the flag, never set it, so the result
        // is true only when the first check also passed.
        if (!password.isEmpty() && password.length() >= 4 && password.length() <= 10 && pattern.matcher(password).matches() && password.equals(email)) {
            AppUtils.showCommonAlert(mProfileActivity,"valid password");
        } else {
            AppUtils.showCommonAlert(mProfileActivity, "Invalid password");
            isEmailValidate = false;
        }
        return isEmailValidate;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

}
