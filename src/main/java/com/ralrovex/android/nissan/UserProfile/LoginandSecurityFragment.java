/*
 * Shows the account's PIN and password. onCreateView inflates a shared enrolment layout, hides its
 * continue button, sets the app bar and title, shows a progress dialog and starts PinPasswordTask,
 * whose result comes back through the AsyncTaskHandler callbacks. On success the JSON is parsed
 * into PinAndPassword and written into the two fields, with placeholder text for any missing
 * value. On failure the dialog is dismissed and, only while the host is a ProfileActivity, the
 * error leads to a network alert, a force update, the login screen or an error with a back action.
 */
package com.ralrovex.android.nissan.UserProfile;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.AsyncTasks.PinPasswordTask;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.PinAndPassword;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.google.gson.GsonBuilder;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

public class LoginandSecurityFragment extends Fragment implements AsyncTaskHandler{
    private View view;
    private TextView mPin;
    private TextView mPassword;
    private Button mComplete;
    private BaseActivity mBaseActivity;
    private ProfileActivity mProfileActivity;
    private ImageView mBackArrow;

    private void initAppBar() {
        mBaseActivity.initAppBar(true, false,false, false, false, false);
        mBaseActivity.setTitle(getString(R.string.pin_password));
    }

    private void initViews() {
        mPin = (TextView) view.findViewById(R.id.pin);
        mPassword = (TextView) view.findViewById(R.id.password);
        mComplete = (Button)view.findViewById(R.id.continuebtn);
        // Hiding the layout's continue button leaves this screen for display only.
        mComplete.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.enroll_success_pin_screen, container, false);
        mBaseActivity = (BaseActivity) getActivity();
        initAppBar();
        initViews();
        AppUtils.displayProgressDialog(mBaseActivity);
        // The task receives the application context rather than this activity, along with this
        // fragment as its callback handler.
        new PinPasswordTask(LoginandSecurityFragment.this, TorneVioApplication.mContext).execute();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host to ProfileActivity and applies its font scale from the current
        // configuration before the view is created.
        mProfileActivity = (ProfileActivity) context;
        Configuration configuration = context.getResources()
                .getConfiguration();
        mProfileActivity.adjustFontScale(configuration);
    }


    @Override
    public void onAsyncTaskSuccess(APIResponse response, String mAsyncTag) {
        String strResponse = response.getResponseValue();
        // Gson returns null for an empty response, in which case both fields keep their layout
        // text.
        PinAndPassword pp = new GsonBuilder().create().fromJson(strResponse, PinAndPassword.class);
        if(pp!=null){
            // A null or empty value shows the placeholder instead of a blank field.
            if(pp.getPin()!=null && !pp.getPin().isEmpty()){
                mPin.setText(pp.getPin());
            }else{
                mPin.setText("PIN NOT AVAILABLE");
            }
            if(pp.getPassword()!=null && !pp.getPassword().isEmpty()){
                mPassword.setText(pp.getPassword());
            }else{
                mPassword.setText("PIN NOT AVAILABLE");
            }
        }
        // The dialog is dismissed only after the fields are filled, including when parsing
        // produced null.
        AppUtils.dismissProgressDialog();
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse response, String mAsyncTag) {

    }

    @Override
    public void onAsyncTaskFailure(APIResponse response, String mAsyncTag) {
        // The dialog is dismissed before any host check, so it closes even when none of the
        // branches below shows anything.
        AppUtils.dismissProgressDialog();
        int mErrorCode = response.getErrorCode();
        String mErrorMessage = null;
        mErrorMessage = response.getErrorMessage();
        // Every branch also requires the host to still be a ProfileActivity; for any other host
        // the failure produces no message.
        if(mErrorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))&& getActivity() instanceof ProfileActivity){
            AppUtils.showNetworkAlert(mBaseActivity,mErrorMessage);

        }else if(mErrorCode == 401 && getActivity() instanceof ProfileActivity){
            if(mErrorMessage.equalsIgnoreCase("ForceUpdate")){
                AppUtils.ForceUpdateDialog(mBaseActivity,"Homescreen");
            }
            else{
                AppConstants.isFirstTimeLogin= true;
                Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                mBaseActivity.navigateToLoginScreen();
            }

        }else if(getActivity() instanceof ProfileActivity){
            // Errors that match no earlier branch show the server message with a back action.
            AppUtils.showAPIErrorBack(mBaseActivity, mErrorMessage);
        }
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse response, String mAsyncTag) {

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
