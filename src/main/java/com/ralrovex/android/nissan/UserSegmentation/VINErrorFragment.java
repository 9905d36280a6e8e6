/*
 * Lets the user send proof of ownership for a vehicle the account could not take. onCreateView
 * reads the arguments into fields, fills the screen and wires both buttons. onActivityResult
 * stores the picked file in fileUri. The upload button checks the document type, the file and the
 * network, in that order, then starts an UploadPOOTask. The task runs the manager's upload off the
 * main thread and picks a dialog from the reply on the main thread. onCreateView must run before
 * any click, since it sets vin, the manager and the listeners.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.CustomSpinnerFileTypeAdapter;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Objects.POOResponse;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.google.gson.GsonBuilder;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.CreateAccountManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

/**
 * Shown when the account exists but the vehicle was not added: the proof-of-ownership codes, or
 * "--" when enrollment added the customer only. Arguments: "ErrorCode", "fromScreen"
 * ("createaccount" or "addvehicle"), and "vin", "email", "password" when the caller has them. The
 * user picks the document type and a file, which is uploaded with the VIN; once the upload is
 * received, "createaccount" returns to sign-in and "addvehicle" logs out.
 */
public class VINErrorFragment extends Fragment implements View.OnClickListener {

    /**
     * Ties the picker's result back to this screen. onActivityResult ignores results with any
     * other request code.
     */
    private static final int REQUEST_PICK_FILE = 101;
    /**
     * Index in vin_error_document_types of the photo taken at delivery, sent as deliveryImage.
     */
    private static final int DELIVERY_IMAGE_TYPE = 3;

    /**
     * Set in both onAttach and onCreateView by casting the host, so the host activity must be a
     * BaseActivity or the cast throws.
     */
    private BaseActivity mLaunchActivity;
    /**
     * Created again with every new view. UploadPOOTask reaches it through the outer instance.
     */
    private CreateAccountManager mCreateAccountManager;
    private TextView mMessage, mEmail, mPassword, mFileName;
    private Spinner mDocumentType;
    private Button mChooseFile, mUpload;
    /**
     * Read once from the arguments. vin is later read on the task's background thread. fromScreen
     * is handed to the success alert, which uses it to choose where the user goes next.
     */
    private String errorCode, fromScreen, vin;
    /**
     * Stays null until the picker returns a file; the upload check relies on that. A later pick
     * replaces it.
     */
    private Uri fileUri;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLaunchActivity = (BaseActivity) getActivity();
        mLaunchActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vin_error_fragment, container, false);
        mLaunchActivity = (BaseActivity) getActivity();
        mCreateAccountManager = new CreateAccountManager(mLaunchActivity);

        mLaunchActivity.initAppBar(true, false, false, false, false, false);
        mLaunchActivity.setTitle(getString(R.string.vin_error_title));

        // The fragment needs its arguments: if none were set, args is null and the reads below
        // throw.
        Bundle args = getArguments();
        errorCode = args.getString("ErrorCode");
        fromScreen = args.getString("fromScreen");
        vin = args.getString("vin");
        String email = args.getString("email");
        String password = args.getString("password");

        mMessage = (TextView) view.findViewById(R.id.vin_error_message);
        mEmail = (TextView) view.findViewById(R.id.vin_error_email);
        mPassword = (TextView) view.findViewById(R.id.vin_error_password);
        mDocumentType = (Spinner) view.findViewById(R.id.vin_error_document_type);
        mChooseFile = (Button) view.findViewById(R.id.vin_error_choose_file);
        mFileName = (TextView) view.findViewById(R.id.vin_error_file_name);
        mUpload = (Button) view.findViewById(R.id.vin_error_upload);

        // The literal comes first, so a missing ErrorCode is no error and simply shows the
        // ownership text.
        if ("--".equals(errorCode)) {
            mMessage.setText(getString(R.string.vin_error_not_added));
        } else {
            mMessage.setText(getString(R.string.vin_error_ownership));
        }
        // The email and password lines are hidden when the caller did not pass them.
        if (email != null) {
            mEmail.setText(getString(R.string.vin_error_email, email));
        } else {
            mEmail.setVisibility(View.GONE);
        }
        if (password != null) {
            mPassword.setText(getString(R.string.vin_error_password, password));
        } else {
            mPassword.setVisibility(View.GONE);
        }

        // Position 0 of this array counts as "nothing chosen"; the upload check rejects it.
        mDocumentType.setAdapter(new CustomSpinnerFileTypeAdapter(mLaunchActivity,
                getResources().getStringArray(R.array.vin_error_document_types)));
        mChooseFile.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vin_error_choose_file:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                pick.setType("*/*");
                pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "image/jpeg", "image/png"});
                startActivityForResult(pick, REQUEST_PICK_FILE);
                break;
            case R.id.vin_error_upload:
                // Each failed check shows its own message and stops there; the task starts only
                // when all three pass.
                if (mDocumentType.getSelectedItemPosition() == 0) {
                    AppUtils.showAPIError(mLaunchActivity, getString(R.string.vin_error_document_type_validation));
                } else if (fileUri == null) {
                    // AppUtils titles this exact text as a file upload error.
                    AppUtils.showAPIError(mLaunchActivity, "A file was not selected. Please take a photo or choose a PDF, JPG, or PNG to upload.");
                } else if (AppUtils.isOnline(mLaunchActivity)) {
                    // deliveryImage is true only for position DELIVERY_IMAGE_TYPE. For example,
                    // position 3 gives true and positions 1 or 2 give false.
                    new UploadPOOTask(fileUri, mDocumentType.getSelectedItemPosition() == DELIVERY_IMAGE_TYPE).execute();
                } else {
                    AppUtils.showNetworkAlert(mLaunchActivity, getString(R.string.no_network_connection));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the earlier file and its label as they
        // were.
        if (requestCode == REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            fileUri = data.getData();
            // Shows the URI's last path segment. For a content URI this can be an identifier
            // rather than the file's name.
            mFileName.setText(fileUri.getLastPathSegment());
        }
    }

    /**
     * Sends the chosen file with the VIN. No reply shows the upload-failed dialog with the support
     * number; a reply carrying an error code shows that code under the failure text.
     */
    public class UploadPOOTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private Uri uri;
        private boolean deliveryImage;

        public UploadPOOTask(Uri uri, boolean deliveryImage) {
            this.uri = uri;
            this.deliveryImage = deliveryImage;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts; onPostExecute dismisses it first, whatever the
            // outcome.
            AppUtils.displayProgressDialog(mLaunchActivity);
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            // Runs on a worker thread. The VIN is read from the fragment at this moment, and the
            // third argument is always null.
            return mCreateAccountManager.uploadPOORequest(uri, vin, null, deliveryImage);
        }

        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();
            // The progress dialog is dismissed before this check, so it never stays up. After that
            // the task stops if the fragment is detached, because getString would throw.
            if (!isAdded()) {
                return;
            }
            // No reply at all is treated as a failed upload.
            if (result == null) {
                AppUtils.callEVDialogVIN(mLaunchActivity, getString(R.string.app_name), getString(R.string.file_upload_successNum));
            } else if (result.isSuccess()) {
                // The success flag only means a reply came back; the body is parsed to find out
                // whether the upload was accepted.
                POOResponse pooResponse = new GsonBuilder().create().fromJson(result.getResponseValue(), POOResponse.class);
                // A successful reply with a non-empty error code is still a failure. For example,
                // code "E1" shows the file_upload_success2 text followed by " Error Code:E1".
                if (pooResponse.getErrorDetails() != null && pooResponse.getErrorDetails().getErrorCode() != null
                        && !pooResponse.getErrorDetails().getErrorCode().isEmpty()) {
                    String messageValue = getString(R.string.file_upload_success2) + " Error Code:" + pooResponse.getErrorDetails().getErrorCode();
                    AppUtils.commonSuccessDialog(mLaunchActivity, getString(R.string.file_upload_failure),
                            getString(R.string.file_upload_successNum), messageValue, getString(R.string.app_name));
                } else {
                    // With no error code, the case number from the reply is shown.
                    AppUtils.showCommonAlertVIN(mLaunchActivity,
                            getString(R.string.vin_error_upload_success, pooResponse.getSalesforceCaseNumber()), fromScreen);
                }
            } else {
                String message = result.getErrorMessage();
                // The network message is matched without regard to case. Any other error message
                // gets the same upload-failed dialog as a missing reply.
                if (message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                    AppUtils.showNetworkAlert(mLaunchActivity, message);
                } else {
                    AppUtils.callEVDialogVIN(mLaunchActivity, getString(R.string.app_name), getString(R.string.file_upload_successNum));
                }
            }
        }
    }
}
