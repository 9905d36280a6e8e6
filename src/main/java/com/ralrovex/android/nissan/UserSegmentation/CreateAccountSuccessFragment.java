/*
 * Shows the account-created confirmation, scaling fonts to the activity's configuration when
 * attached. Its continue button sends the user to LoginActivity; no other view is handled.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.R;

public class CreateAccountSuccessFragment extends Fragment implements OnClickListener {


    private Button mContinue;
    private BaseActivity mLaunchActivity;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View progressBartypeOne = inflater.inflate(
                R.layout.create_acc_success_fragment, container,
                false);
        mLaunchActivity = (BaseActivity) getActivity();

        mContinue = (Button) progressBartypeOne.findViewById(R.id.continuebtn);
        mContinue.setOnClickListener(this);


        return progressBartypeOne;


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Font scaling is applied on attach, before onCreateView builds the layout, so the
        // inflated views use the adjusted scale.
        mLaunchActivity = (BaseActivity) getActivity();
        mLaunchActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.continuebtn:
                Intent login = new Intent(mLaunchActivity,
                        LoginActivity.class);
                // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above
                // it are closed rather than a second login screen being stacked on top.
                login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);

                break;

            default:
                break;
        }

    }
}
