/*
 * Lets the user either set up a first PIN with a chosen security question or reset an existing PIN
 * by answering the question stored for them, with Utils.PIN_CONFIGURED choosing the mode.
 * onCreateView binds the views for the active mode and starts GetSecurityQuestionsTask, which
 * parses the server's question list into question_Values (a placeholder at index 0) and then fills
 * the spinner or shows the stored question. The save button runs a validator and then either
 * pinSetResetTask or NewPinSetTask, which each build a JSON body and send it through
 * resetPINRequest with the VIN and account ID. mQuestionId is shared by the question lookup, both
 * payload builders and the saved preferences. validateStatus runs when the views are set up and
 * after every server reply, showing any pending vehicle-command results kept in preferences.
 */
package com.ralrovex.android.nissan.DashboardControls;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.MessageHandler;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.SecurityQuestions;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Settings.PinResetAdapter;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description - Reset PIN screen
 */
public class ResetPinFragment
        extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener,
        MessageHandler {
    private Spinner mQuestionSpinner;
    /**
     * Spinner position of the chosen question as a decimal string. In reset mode it is instead
     * read from preferences, where NewPinSetTask saved that position. Either way it also serves as
     * the index into question_Values.
     */
    private String mQuestionId;
    private TextView mEnterPinSuggTv;
    private VehicleControlManager mVehicleControl;
    private EditText mAnswerEditText, mPinEditText;
    /**
     * VIN read from preferences in onCreateView and sent with every PIN request.
     */
    private String vin;
    private Button mSaveButton;
    private PinResetAdapter mQuestionAdapter;
    /**
     * Parsed questions in server order, so entry i here matches question_Values[i + 1].
     */
    private ArrayList<SecurityQuestions> questionsList;
    /**
     * Spinner labels: index 0 holds the placeholder prompt and index i holds the i-th question
     * from the server.
     */
    private String[] question_Values;
    /**
     * Secure store for the account ID, the per-user keys for the PIN and question id, and the
     * status flags that validateStatus reads and clears.
     */
    private SecurePreferences preferences;
    private ImageView pinVisibilityEye;
    private BaseActivity mBaseActivity;
    /**
     * Request body of the most recent PIN task; it is assigned on the background thread.
     */
    private JSONObject jsonObject;
    /**
     * Text of the current spinner choice. validateDatanewpin rejects it when it is null, empty or
     * the placeholder.
     */
    private String selected_securityque;
    private TextView questionTextView;
    private View security_question_tv_view;
    /**
     * Holds the "viewdetail" extra of the host activity's intent when the intent has extras.
     */
    private Object viewId;
    private RelativeLayout spinnerRll;
    /**
     * Result of the latest validation, where true means a field failed. Each validator sets it to
     * false before checking.
     */
    public boolean validationFailed = false;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public ResetPinFragment() {
        // no op
    }

    /**
     * Must run after getSecurityQuestions, because the adapter is built from question_Values. The
     * dropdown width and offsets are given in pixels. Position 0 shows the placeholder, so a
     * first-time user starts on the prompt rather than on a real question.
     */
    private void populateSpinner() {
        mQuestionAdapter = new PinResetAdapter(getActivity(), question_Values);
        mQuestionSpinner.setDropDownWidth(1200);
        mQuestionSpinner.setDropDownVerticalOffset(160);
        mQuestionSpinner.setDropDownHorizontalOffset(1);
        mQuestionSpinner.setAdapter(mQuestionAdapter);
    }

    /**
     * Caches the host as BaseActivity, so the host must be one or the cast throws. The font scale
     * is applied here, before any view is inflated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) getActivity();
        Configuration configuration = context.getResources().getConfiguration();
        mBaseActivity.adjustFontScale(configuration);
    }

    /**
     * Order matters here. preferences must be set before initViews, which reads the stored
     * question id and calls validateStatus. mVehicleControl and vin must be set before the task
     * starts, because its background step uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reset_pin, container, false);
        preferences = SecurePreferences.getInstance(getContext());
        initViews(view);

        mVehicleControl = new VehicleControlManager(mBaseActivity);
        vin = AppUtils.fetchVINFromPrefs(getContext());
        // Runs on the thread-pool executor so the fetch is not queued behind other AsyncTasks on
        // the default serial executor.
        new GetSecurityQuestionsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    /**
     * Fetches the security question list and, depending on the mode, either fills the spinner or
     * shows the user's stored question. Server errors are mapped to dialogs, logout or home
     * navigation.
     */
    public class GetSecurityQuestionsTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private GetSecurityQuestionsTask() {
        }

        /**
         * Shows the progress dialog on the UI thread. It is dismissed at the end of onPostExecute.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }

        /**
         * The network call runs off the main thread. It may return null, which onPostExecute
         * treats as the questions being unavailable.
         */
        @Override
        public APIResponse doInBackground(Void... params) {
            APIResponse result = mVehicleControl.getSecurityQuestionsRequest();
            return result;
        }

        /**
         * Runs on the UI thread. Pending status alerts come first, then the reply is routed by
         * success, error message and error code.
         */
        @Override
        public void onPostExecute(APIResponse result) {
            if (result != null) {
                validateStatus();
                if (result.isSuccess()) {
                    String jsonResponse = result.getResponseValue();
                    // Parsing must happen before either branch below, because both read
                    // question_Values.
                    getSecurityQuestions(jsonResponse);
                    // In setup mode the spinner is filled. In reset mode the stored id picks the
                    // label, e.g. a stored "3" shows question_Values[3], the third server
                    // question. With no stored id the screen reports the questions as unavailable.
                    if (!Utils.PIN_CONFIGURED) {
                        populateSpinner();
                    } else {
                        if (mQuestionId != null && !mQuestionId.isEmpty()) {
                            questionTextView.setText(getQuestionById(mQuestionId));
                        } else {
                            AppUtils.showAPIErrorBack(((BaseActivity) getActivity()), getString(R.string.security_ques_unavailable)
                            );
                        }
                    }
                } else if (!result.isSuccess()) {
                    int errorCode = result.getErrorCode();
                    String errorMessage = result.getErrorMessage();

                    // When the error message is the network alert text, the code-specific handling
                    // is skipped and the generic unavailable dialog is shown instead.
                    if (!errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        // Codes 404 and 501 both show the page-not-found dialog.
                        if (errorCode == 404 || errorCode == 501) {
                            AppUtils.showAPIErrorBack(((BaseActivity) getActivity()), getString(R.string.sorry_page_not_found)
                            );
                        } else if (errorCode == 401) {
                            // A 401 whose message is "ForceUpdate" opens the force-update dialog.
                            // Any other 401 marks the next login as first-time, shows a toast and
                            // logs out through the host's LogoutTask.
                            if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(getActivity(), "Session Expired", Toast.LENGTH_SHORT).show();
                                mBaseActivity.new LogoutTask().execute();
                            }
                        } else if (errorCode == 928) {
                            // Code 928 logs out straight away, without the toast.
                            mBaseActivity.new LogoutTask().execute();
                        } else if (errorCode == 2001) {
                            // Code 2001 hides the drawer, sets the application's svl status and
                            // sends the user home with the raw response value.
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) getActivity().getApplicationContext()).setSvlStatus(true);
                            ((BaseActivity) getActivity()).navigateToHomeScreen(result.getResponseValue().toString());
                        } else {
                            AppUtils.showAPIErrorBack((BaseActivity) getActivity(), getString(R.string.security_ques_unavailable)
                            );
                        }
                    } else {
                        AppUtils.showAPIErrorBack((BaseActivity) getActivity(), getString(R.string.security_ques_unavailable)
                        );
                    }
                }
            } else {
                AppUtils.showAPIErrorBack((BaseActivity) getActivity(), getString(R.string.security_ques_unavailable)
                );
            }
            // Runs after every branch above, so the dialog from onPreExecute is dismissed once the
            // result has been handled.
            AppUtils.dismissProgressDialog();
        }
    }

    /**
     * Expects {"values":{"value":[{"questionId":..,"value":..},...]}}. With three questions,
     * question_Values becomes length 4: the placeholder and then the three texts, with array
     * element i-1 filling slot i. questionsList is reset before parsing. A JSONException is only
     * logged: if it occurs before the new array is allocated, question_Values keeps its earlier
     * value, and otherwise it can be left partly filled.
     */
    private void getSecurityQuestions(String jsonString) {
        try {
            questionsList = new ArrayList<SecurityQuestions>();
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject jsonObject1 = jsonObject.getJSONObject("values");
            JSONArray jsonArray = jsonObject1.getJSONArray("value");
            question_Values = new String[jsonArray.length() + 1];
            question_Values[0] = "Select security question";
            for (int i = 1; i <= jsonArray.length(); i++) {
                SecurityQuestions questions = new SecurityQuestions();
                questions.setQuestionId(jsonArray.getJSONObject(i - 1).getString("questionId"));
                questions.setValue(jsonArray.getJSONObject(i - 1).getString("value"));
                questionsList.add(questions);
                question_Values[i] = questions.getValue();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Validation for reset mode, which returns true when a field fails. The PIN must be non-empty
     * as typed, and the answer must be non-empty after trimming. Only the first failing field gets
     * the message and the focus. For example, PIN "1234" with answer "  " fails on the answer. No
     * question check is done, since reset mode uses the stored one.
     */
    private boolean validateData() {
        validationFailed = false;
        EditText invalidField = null;
        if (mPinEditText.getText().toString() != null && mPinEditText.getText().toString().length() == 0) {
            AppUtils.showAPIError(mBaseActivity, "Please enter all values in fields");
            invalidField = mPinEditText;
        } else if (mAnswerEditText.getText().toString() != null && mAnswerEditText.getText().toString().trim().length() == 0) {
            AppUtils.showAPIError(mBaseActivity, "Please enter all values in fields");
            invalidField = mAnswerEditText;
        }
        if (invalidField != null) {
            invalidField.requestFocus();
            validationFailed = true;
        }
        return validationFailed;
    }

    /**
     * Validation for setup mode, which also returns true on failure. PIN and answer are checked as
     * in validateData. If both pass, the selected question must be a real one: null, empty or the
     * placeholder text shows the message but moves no focus. Only the path where everything passes
     * returns false.
     */
    private boolean validateDatanewpin() {
        validationFailed = false;
        EditText invalidField = null;
        if (mPinEditText.getText().toString() != null && mPinEditText.getText().toString().length() == 0) {
            AppUtils.showAPIError(mBaseActivity, "Please enter all values in fields");
            invalidField = mPinEditText;
            if (invalidField != null) {
                invalidField.requestFocus();
            }
        } else if (mAnswerEditText.getText().toString() != null && mAnswerEditText.getText().toString().trim().length() == 0) {
            AppUtils.showAPIError(mBaseActivity, "Please enter all values in fields");
            invalidField = mAnswerEditText;
            if (invalidField != null) {
                invalidField.requestFocus();
            }
        } else {
            if (selected_securityque == null || selected_securityque.isEmpty() || selected_securityque.equalsIgnoreCase("Select security question")) {
                AppUtils.showAPIError(mBaseActivity, "Please enter all values in fields");
            } else {
                return validationFailed;
            }
        }
        // Reached by every failing branch above, so validationFailed and the return value agree.
        validationFailed = true;
        return true;
    }

    /**
     * Resets an existing PIN. It sends the new PIN together with the answer to the stored
     * question, then reports the result or handles session and navigation errors.
     */
    public class pinSetResetTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private pinSetResetTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // Fetches the preferences instance again and reads the account ID that the request is
            // sent under.
            preferences = SecurePreferences.getInstance(getContext());
            String accountID = preferences.getString(Utils.ACCOUNT_ID);
            // Builds the body from whatever the PIN and answer fields hold when the background
            // step runs.
            jsonObject = createJSON();
            APIResponse result = mVehicleControl.resetPINRequest(jsonObject, vin, accountID);
            return result;
        }

        /**
         * The progress dialog is dismissed first, then pending status alerts are shown. A null
         * result gets no further dialog.
         */
        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();
            validateStatus();
            if (result != null && result.isSuccess()) {
                AppUtils.showAPIErrorBack(((BaseActivity) getActivity()), getString(R.string.reset_pin_success)
                );
            } else if (result != null && !result.isSuccess()) {
                int errorCode = result.getErrorCode();
                String errorMessage = result.getErrorMessage();
                // The network alert message gets a network dialog. A 401 follows the same
                // ForceUpdate split as the fetch task, but the session-expired path goes to the
                // login screen rather than running LogoutTask.
                if ((errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message)))) {
                    AppUtils.showNetworkAlert(getActivity(), errorMessage);
                } else if (errorCode == 401) {
                    if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(getActivity(), "Session Expired", Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).navigateToLoginScreen();
                    }
                } else if (errorCode == 2001) {
                    // Code 2001 is handled as in the fetch task: hide the drawer, set the svl
                    // status and go home with the response value.
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) getActivity().getApplicationContext()).setSvlStatus(true);
                    ((BaseActivity) getActivity()).navigateToHomeScreen(result.getResponseValue().toString());
                } else {
                    // Any other failure shows the server's error message as it is.
                    AppUtils.showAPIError((BaseActivity) getActivity(), errorMessage);
                }
            }
        }
    }

    /**
     * Sets up the first PIN with the chosen question and answer. On success it switches the app to
     * reset mode and saves the PIN and question id for this user.
     */
    public class NewPinSetTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private NewPinSetTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AppUtils.displayProgressDialog(getActivity());
        }

        @Override
        public APIResponse doInBackground(Void... params) {
            // preferences here is the instance assigned in onCreateView.
            String accountID = preferences.getString(Utils.ACCOUNT_ID);
            jsonObject = new JSONObject();
            // Uses newPin, which onClick captured on the UI thread before starting this task.
            jsonObject = createNewPINJSON();
            APIResponse result = mVehicleControl.resetPINRequest(jsonObject, vin, accountID);
            return result;
        }

        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();
            validateStatus();
            if (result != null && result.isSuccess()) {
                // Setting PIN_CONFIGURED means the next time this screen opens it is in reset
                // mode.
                Utils.PIN_CONFIGURED = true;
                // Keys are prefixed with the stored user name, e.g. user name "u1" gives
                // "u1_PIN_ENTERED". The question id key built here is the same one initViews reads
                // in reset mode.
                preferences.put(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED", newPin);
                preferences.put(preferences.getString(Utils.USER_NAME) + Utils.QUESTION_ID, mQuestionId);
                AppUtils.showAPIErrorBack(((BaseActivity) getActivity()), getString(R.string.setup_pin_success)
                );
            } else if (result != null && !result.isSuccess()) {
                int errorCode = result.getErrorCode();
                String errorMessage = result.getErrorMessage();
                if ((errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message)))) {
                    AppUtils.showNetworkAlert(getActivity(), errorMessage);
                } else if (errorCode == 401) {
                    if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                        AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
                    } else {
                        AppConstants.isFirstTimeLogin = true;
                        Toast.makeText(getActivity(), "Session Expired", Toast.LENGTH_SHORT).show();
                        ((BaseActivity) getActivity()).navigateToLoginScreen();
                    }
                } else if (errorCode == 928) {
                    // Code 928 logs out through the host's LogoutTask, as in the fetch task.
                    mBaseActivity.new LogoutTask().execute();
                } else if (errorCode == 2001) {
                    Utils.setShouldHideDrawerLayout(true);
                    ((TorneVioApplication) getActivity().getApplicationContext()).setSvlStatus(true);
                    ((BaseActivity) getActivity()).navigateToHomeScreen(result.getResponseValue().toString());
                } else {
                    // Any other failure shows the server's error message.
                    AppUtils.showAPIError((BaseActivity) getActivity(), errorMessage);
                }
            }
        }
    }

    /**
     * Reset body: {"newPin":..., "oldSecurityQuestions":[{"questionId", "answer", "priority":1,
     * "question"}]}. The answer is trimmed, and question and questionId both come from
     * mQuestionId. A JSONException is only logged, and the object built up to that point is
     * returned.
     */
    private JSONObject createJSON() {
        JSONObject jsonObject = new JSONObject();
        JSONArray securityQuestions = new JSONArray();
        JSONObject securityQuestion = new JSONObject();
        try {
            // newPin is taken directly from the PIN field's current text.
            jsonObject.put("newPin", mPinEditText.getText());
            securityQuestion.put("questionId", mQuestionId);
            securityQuestion.put("answer", mAnswerEditText.getText().toString().trim());
            securityQuestion.put("priority", 1);
            securityQuestion.put("question", getQuestionById(mQuestionId));
            securityQuestions.put(securityQuestion);
            jsonObject.putOpt("oldSecurityQuestions", securityQuestions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Setup body: the same question entry as createJSON, but under "securityQuestions", with
     * newPin taken from the field captured in onClick. A single question at priority 1 is sent. A
     * JSONException is only logged.
     */
    private JSONObject createNewPINJSON() {
        JSONObject jsonObject = new JSONObject();
        JSONArray securityQuestions = new JSONArray();
        JSONObject securityQuestion = new JSONObject();
        try {
            jsonObject.put("newPin", newPin);
            securityQuestion.put("answer", mAnswerEditText.getText().toString().trim());
            securityQuestion.put("priority", 1);
            securityQuestion.put("question", getQuestionById(mQuestionId));
            securityQuestion.put("questionId", mQuestionId);
            securityQuestions.put(securityQuestion);
            jsonObject.putOpt("securityQuestions", securityQuestions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * PIN text captured in onClick before NewPinSetTask starts. It is saved to preferences when
     * setup succeeds.
     */
    public String newPin;

    /**
     * Only the save button is handled. The mode picks the validator and the task, and a task
     * starts only when its validator returns false, meaning nothing failed.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save_reset_pin) {
            if (Utils.PIN_CONFIGURED) {
                if (!validateData()) {
                    new pinSetResetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                if (!validateDatanewpin()) {
                    newPin = mPinEditText.getText().toString();
                    new NewPinSetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

        }
    }

    /**
     * Reads mQuestionId, parses it as a number and uses it as an index into question_Values. For
     * example, "2" returns question_Values[2], while "0" returns the placeholder. A null or empty
     * id returns "". A non-numeric id throws NumberFormatException, and an id past the array end
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getQuestionById(String quesId) {
        if (mQuestionId != null && !mQuestionId.isEmpty()) {
            return question_Values[Integer.parseInt(mQuestionId)];
        }
        return "";
    }

    /**
     * Stores the chosen position as a string and caches its label. For example, position 2 sets
     * mQuestionId to "2" and selected_securityque to question_Values[2]. Position 0 gives the
     * placeholder, which validateDatanewpin rejects.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mQuestionSpinner.setSelection(position);
        mQuestionId = String.valueOf(position);
        if (mQuestionId != null) {
            selected_securityque = getQuestionById(mQuestionId);
        }
    }

    /**
     * No selection leaves the previous mQuestionId and question text in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Binds the views and applies the asset font, then lays out the screen for the current mode.
     * Reset mode loads the stored question id, shows the fixed question text and hides the spinner
     * row. Setup mode shows the spinner row and registers this fragment as its selection listener.
     * It ends with validateStatus, so pending alerts appear as the screen opens.
     */
    private View initViews(View view) {
        String fontPath = "fonts/nissanproreg-webfont.ttf";
        Typeface typeface = Typeface.createFromAsset(mBaseActivity.getAssets(), fontPath);
        mEnterPinSuggTv = (TextView) view.findViewById(R.id.enter_pin_sugg);
        mSaveButton = (Button) view.findViewById(R.id.save_reset_pin);
        mSaveButton.setTypeface(typeface);
        mPinEditText = (EditText) view.findViewById(R.id.enter_new_pin);
        mPinEditText.setTypeface(typeface);
        mAnswerEditText = (EditText) view.findViewById(R.id.security_ans);
        mAnswerEditText.setTypeface(typeface);
        spinnerRll = (RelativeLayout) view.findViewById(R.id.security_question_ll);
        questionTextView = view.findViewById(R.id.security_question_tv);
        security_question_tv_view = view.findViewById(R.id.security_question_tv_view);
        questionTextView.setTypeface(typeface);
        mQuestionSpinner = (Spinner) view.findViewById(R.id.security_question);
        pinVisibilityEye = (ImageView) view.findViewById(R.id.password_visibility);
        mBaseActivity = (BaseActivity) getActivity();
        visibilityEyeOnclickListener();

        // Extras can be null when the activity was started without any, so they are checked before
        // reading "viewdetail".
        if (mBaseActivity.getIntent().getExtras() != null) {
            viewId = mBaseActivity.getIntent().getExtras().get("viewdetail");
        }
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        if (Utils.PIN_CONFIGURED) {
            // The key is the user name plus Utils.QUESTION_ID, the same key NewPinSetTask writes
            // on success.
            mQuestionId = preferences.getString(preferences.getString(Utils.USER_NAME) + Utils.QUESTION_ID);
            mBaseActivity.setTitle(getString(R.string.pin_reset_screen_title));
            mEnterPinSuggTv.setText(getString(R.string.pin_new_suggestion));
            questionTextView.setVisibility(View.VISIBLE);
            security_question_tv_view.setVisibility(View.VISIBLE);
            spinnerRll.setVisibility(View.GONE);
        } else {
            questionTextView.setVisibility(View.GONE);
            security_question_tv_view.setVisibility(View.GONE);
            spinnerRll.setVisibility(View.VISIBLE);
            mBaseActivity.setTitle(getString(R.string.pin_setup_screen_title));
            mEnterPinSuggTv.setText(getString(R.string.pin_new_suggestion));
            mQuestionSpinner.setOnItemSelectedListener(this);
        }
        mSaveButton.setOnClickListener(this);
        validateStatus();
        return view;
    }

    /**
     * Toggles the PIN field between two input types and swaps the eye icon to match. The typeface
     * is set again after each setInputType, and the cursor is moved back to the end of the text.
     */
    private void visibilityEyeOnclickListener() {
        String fontPath = "fonts/nissanproreg-webfont.ttf";
        Typeface typeface = Typeface.createFromAsset(mBaseActivity.getAssets(), fontPath);
        pinVisibilityEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracing the toggle: any type other than TEXT|PASSWORD or 18 switches to 18 with
                // the grey eye. From 18, the else branch shows the blue eye and ends on
                // TYPE_CLASS_NUMBER. The next click sees NUMBER, which matches neither value, and
                // switches back to 18.
                if ((mPinEditText.getInputType() != (InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD)) && (mPinEditText.getInputType() != (18))) {
                    pinVisibilityEye.setImageResource(R.drawable.grey_eye);
                    mPinEditText.setInputType((18));
                    mPinEditText.setTypeface(typeface);
                    mPinEditText.setSelection(mPinEditText.length());
                } else {
                    pinVisibilityEye.setImageResource(R.drawable.blue_eye);
                    mPinEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPinEditText.setTypeface(typeface);
                    mPinEditText.setSelection(mPinEditText.length());
                    mPinEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        });
    }

    /**
     * This fragment takes no action on the login, POO and error-message callbacks.
     */
    @Override
    public void handleLoginNavigation() {
    }

    @Override
    public void handlePOONavigation(String result) {
    }

    @Override
    public void handleErrorMessage(String errorMessage) {
    }

    /**
     * Forwards to the host activity, which must implement MessageHandler or the cast throws.
     */
    @Override
    public void handleNewPinMessage(String result) {
        MessageHandler callback = (MessageHandler) getActivity();
        callback.handleNewPinMessage(result);
    }

    /**
     * Shows one alert for each status flag whose value equals "SUCCESS", ignoring case, and then
     * overwrites that flag with "failure" so the alert appears only once. For keys ending in
     * _FAILED, "SUCCESS" means a failure alert is pending. Several flags can be pending at once,
     * and each one shows its own alert.
     */
    private void validateStatus() {
        if (preferences.getString("DOORLOCK_STATUS") != null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_success));
            // Clearing the flag right after showing the alert keeps later calls from repeating it.
            preferences.put("DOORLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS") != null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_success));
            preferences.put("DOORUNLOCK_STATUS", "failure");
        }
        if (preferences.getString("DOORLOCK_STATUS_FAILED") != null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_lock_failure));
            preferences.put("DOORLOCK_STATUS_FAILED", "failure");
        }
        if (preferences.getString("DOORUNLOCK_STATUS_FAILED") != null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.door_unlock_failure));
            preferences.put("DOORUNLOCK_STATUS_FAILED", "failure");
        }
        if (preferences.getString("LIGHTS_STATUS") != null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_success));
            preferences.put("LIGHTS_STATUS", "failure");
        }
        if (preferences.getString("LIGHTS_STATUS_FAILED") != null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.light_failure));
            preferences.put("LIGHTS_STATUS_FAILED", "failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS") != null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_success));
            preferences.put("HORNLIGHTS_STATUS", "failure");
        }
        if (preferences.getString("HORNLIGHTS_STATUS_FAILED") != null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.horn_failure));
            preferences.put("HORNLIGHTS_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS") != null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_success));
            preferences.put("CLIMATEON_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEON_STATUS_FAILED") != null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_on_failure));
            preferences.put("CLIMATEON_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS") != null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_success));
            preferences.put("CLIMATEOFF_STATUS", "failure");
        }
        if (preferences.getString("CLIMATEOFF_STATUS_FAILED") != null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.climate_off_failure));
            preferences.put("CLIMATEOFF_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CHARGING_STATUS") != null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_success));
            preferences.put("CHARGING_STATUS", "failure");
        }
        if (preferences.getString("CHARGING_STATUS_FAILED") != null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.charging_failure));
            preferences.put("CHARGING_STATUS_FAILED", "failure");
        }
        // Curfew alerts put the stored name from the matching *_NAME or *_NAME_FAILED key into the
        // message text.
        if (preferences.getString("CURFEW_ENABLE_STATUS") != null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS") != null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("CURFEW_ENABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("CURFEW_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("CURFEW_DISABLE_STATUS_FAILED") != null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Curfew Alert " + preferences.getString("CURFEW_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("CURFEW_DISABLE_STATUS_FAILED", "failure");
        }
        // Speed alerts build their text the same way, using the matching speed name key.
        if (preferences.getString("SPEED_ENABLE_STATUS") != null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS") != null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("SPEED_ENABLE_STATUS_FAILED") != null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("SPEED_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("SPEED_DISABLE_STATUS_FAILED") != null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Speed Alert " + preferences.getString("SPEED_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("SPEED_DISABLE_STATUS_FAILED", "failure");
        }
        // Boundary alerts likewise take their name from the matching boundary name key.
        if (preferences.getString("BOUNDARY_ENABLE_STATUS") != null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME") + " was successfully activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS") != null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME") + " was successfully deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_ENABLE_NAME_FAILED") + " failed to get activated on your vehicle.");
            preferences.put("BOUNDARY_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED") != null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, "The Boundary Alert " + preferences.getString("BOUNDARY_DISABLE_NAME_FAILED") + " failed to get deactivated on your vehicle.");
            preferences.put("BOUNDARY_DISABLE_STATUS_FAILED", "failure");
        }
        // Valet results use fixed string resources rather than a stored name.
        if (preferences.getString("VALET_ENABLE_STATUS") != null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_success));
            preferences.put("VALET_ENABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS") != null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_success));
            preferences.put("VALET_DISABLE_STATUS", "failure");
        }
        if (preferences.getString("VALET_ENABLE_STATUS_FAILED") != null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_enable_failure));
            preferences.put("VALET_ENABLE_STATUS_FAILED", "failure");
        }
        if (preferences.getString("VALET_DISABLE_STATUS_FAILED") != null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS")) {
            AppUtils.showCommonAlertStatus(mBaseActivity, getString(R.string.valet_disable_failure));
            preferences.put("VALET_DISABLE_STATUS_FAILED", "failure");
        }
    }

}
