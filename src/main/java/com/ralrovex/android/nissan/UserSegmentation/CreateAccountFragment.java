/*
 * Collects a new user's name, address, phone, network, email and password, checks them, and sends
 * them as JSON to create an account, then routes the user by the server's reply. onCreateView
 * inflates the form and wires the spinner and keyboard listeners. Tapping continue copies the
 * field texts into string fields; validateData checks them in a fixed order; parseTermsObject
 * packs them into a CreateAccountData, which prepareCreateAccountJSON turns into a request body.
 * CreateAccountTask sends that body off the main thread, and its onPostExecute picks a dialog, a
 * new fragment or the login screen from the enrollment flags, model year and error code. The
 * MessageHandler callbacks lead to login or to the VIN error screen.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan.Adapters.CustomSpinnerAdapter;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Customviews.ToolTipView;
import com.ralrovex.android.nissan.MessageHandler;
import com.ralrovex.android.nissan.Objects.CreateAccountData;
import com.ralrovex.android.nissan.Objects.EnrollmentResponse;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.GsonBuilder;

import java.util.regex.Pattern;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.CreateAccountManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the continue button and both password info icons through one onClick,
 * switching on the view id. It also passes itself to several AppUtils dialog helpers as their
 * MessageHandler.
 */
public class CreateAccountFragment extends Fragment implements View.OnClickListener, MessageHandler {


    public TextView infoText;
    public String[] countryOptions;
    /**
     * The state and network adapters are replaced each time a country is picked after the first
     * spinner callback. The country adapter is built once in populateSpinner.
     */
    public CustomSpinnerAdapter countryAdapter, stateAdapter, networkAdapter;
    public AnalyticsData analytics;
    public RelativeLayout layout;
    /**
     * Read from the "vin" fragment argument. It goes into the request body, and
     * handlePOONavigation forwards it to the VIN error screen.
     */
    public String vin;
    /**
     * Lets the country listener ignore the first onItemSelected call. A Spinner fires that call
     * when its adapter is first laid out, before the user has picked anything.
     */
    public boolean initialSelectionDone = false;
    /**
     * Accepts exactly ten digits, but not ten copies of the same digit. The lookahead (?!\1+$)
     * rejects input where the first digit repeats to the end. Example: "5551234567" matches, while
     * "5555555555" fails.
     */
    private String phonePattern = "^(\\d)(?!\\1+$)\\d{9}$";
    /**
     * Each pattern is used with find(), so any single listed character anywhere in the text fails
     * the check. Example: "Ann@" fails namePattern, while "Ann-Marie" passes because '-' is not in
     * the set.
     */
    public Pattern namePattern = Pattern.compile("[!()%^*$&+,:;=?@#|/_]");
    public Pattern mobilePattern = Pattern.compile(phonePattern);
    public Pattern addressPattern = Pattern.compile("[!^()*%$&+,:;=?@|_]");
    public Pattern emailPattern = Pattern.compile("[!#^()%*$&+,:;=?|]");
    /**
     * Reset to zero at the start of every validateData call. It counts how many of the four
     * character classes the password contains.
     */
    public int passwordRuleCount = 0;
    /**
     * Set to true only just before validateData returns on a password failure. It is also reset at
     * the start of each call.
     */
    public boolean passwordInvalid = false;
    private ProgressDialog progressDoalog;
    private BaseActivity mLaunchActivity;
    private CreateAccountManager mCreateAccountManager;
    private JSONObject json;
    private String firstName, secondName, password,email, address, state, city, country, zipcode, mobilenumber, network;
    private Button mContinue;
    private EditText mFirstName,mLastName,mAddress,mCity,mZipCode,mEmail,mMobileNumber,mob,mConfirmEmail,mPassword,mReEnterPwd;
    private Spinner mState, mCountry,mNetwork;
    /**
     * Holds the model year from the last successful reply. It stays 0 when the reply has no year,
     * which sends the flow down the pre-2018 branch.
     */
    private int model;
    private String selected_country,selected_state,selected_network;
    private ImageView showPassword1,ShowPassword2;
    private String defaultTextForCountrySpinner = "Country";
    private String defaultTextForStateSpinner = "State";
    /**
     * Pattern.matches must match the whole string, so each class is wrapped in ".*" to mean
     * "contains at least one" of that class.
     */
    private static final String PASSWORD_DIGIT = ".*[0-9].*";
    private static final String PASSWORD_UPPER_CASE_LETTER = ".*[A-Z].*";
    private static final String PASSWORD_LOWER_CASE_LETTER = ".*[a-z].*";
    private static final String PASSWORD_SPECIAL_CHARACTER = ".*[!\"#$%&'()*+,-.\\/:;<=>?@\\^_`{|}~\\[\\] ].*";

    @Override
    public void onAttach(Context mContext){
        super.onAttach(mContext);
        // The host activity must be a BaseActivity, or this cast throws. It is cast again in
        // onCreateView, and both steps fill mLaunchActivity.
        mLaunchActivity = (BaseActivity) getActivity();
        Configuration configuration = mContext.getResources().getConfiguration();
        // Applies the activity's font-scale handling to the configuration of the context that is
        // attaching.
        mLaunchActivity.adjustFontScale(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.create_account_fragment, container, false);
        analytics = new AnalyticsData(getActivity());
        mLaunchActivity = (BaseActivity) getActivity();
        mCreateAccountManager = new CreateAccountManager(getActivity());

        Bundle bundle = this.getArguments();
        if(bundle!=null){
            // Calls toString on the stored value. The argument bundle is expected to carry a "vin"
            // entry whenever arguments are set.
            vin =bundle.get("vin").toString();
        }

        // The first entry is the placeholder label from resources, so position 0 shows "Country"
        // text rather than a real country.
        countryOptions = new String[]{mLaunchActivity.getString(R.string.country), "United States"};

        mLaunchActivity.initAppBar(true, false, false, false, false, false);
        mLaunchActivity.setTitle(getString(R.string.createaccount_title));
        mContinue = (Button) view.findViewById(R.id.continuebtn);
        mContinue.setOnClickListener(this);
        // On devices with on-screen navigation buttons, the root view gets bottom padding equal to
        // the bar height the activity reports, so the last fields are not hidden behind the bar.
        if(((BaseActivity)getActivity()).isHasSoftKey()){
            int bottomMargin = ((BaseActivity)getActivity()).getSoftButtonsBarHeightInDp();
            LinearLayout createAccountLayout=(LinearLayout)view.findViewById(R.id.createAccountLayout);
            view.setPadding(0,0,0,bottomMargin);
        }

        // initViews must run before populateSpinner and the listeners below, because they all use
        // the widget fields it fills.
        initViews(view);
        populateSpinner();

        // Starts form tracking with resource strings for the form, its type, the section and the
        // next step.
        analytics.startTrackFormRegister(getActivity().getResources().getString(R.string.account_creation),
                getActivity().getResources().getString(R.string.account_creation),
                getActivity().getResources().getString(R.string.form_small),
                getActivity().getResources().getString(R.string.account_info),
                getActivity().getResources().getString(R.string.create_info_next));

        // Moves the user from the city field straight into the country picker. On IME "next" it
        // drops focus, hides the keyboard and opens the country dropdown. Returning true consumes
        // every editor action, not only "next".
        mCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mCity.clearFocus();
                    if (mLaunchActivity.getCurrentFocus() != null) {
                        InputMethodManager input = (InputMethodManager) mLaunchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        input.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    mCountry.requestFocus();
                    mCountry.performClick();
                }
                return true;
            }
        });
        mCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCountry.clearFocus();
                // The first callback only flips the flag, so the state dropdown does not pop open
                // when the screen first appears.
                if(!initialSelectionDone){
                    initialSelectionDone = true;
                }else{
                    selected_country=mCountry.getSelectedItem().toString();
                    String [] statusOptions = getResources().getStringArray(R.array.us_states_array);
                    String [] canadastatusOptions = getResources().getStringArray(R.array.canada_states_array);
                    // Both the state list and the network provider list are chosen by country
                    // name, compared without regard to case. For any other name, the adapters
                    // built earlier are set again unchanged.
                    if(selected_country.equalsIgnoreCase("United States")){

                        stateAdapter = new CustomSpinnerAdapter(getContext(), statusOptions);
                        networkAdapter = new CustomSpinnerAdapter(getContext(), getResources().getStringArray(R.array.usa_networkprovider));
                    }else if(selected_country.equalsIgnoreCase("Canada")){
                            stateAdapter = new CustomSpinnerAdapter(getContext(), canadastatusOptions);
                            networkAdapter = new CustomSpinnerAdapter(getContext(), getResources().getStringArray(R.array.canada_networkprovider));
                        }

                    // Drop-down width and vertical offset are given in pixels, matching the values
                    // used for the country spinner in populateSpinner.
                    mState.setDropDownWidth(1200);
                    mState.setDropDownVerticalOffset(-160);

                    mState.setAdapter(stateAdapter);

                    mNetwork.setDropDownWidth(1200);
                    mNetwork.setDropDownVerticalOffset(-160);
                    mNetwork.setAdapter(networkAdapter);

                    // Opens the state dropdown right after a country is chosen, so that state is
                    // picked next.
                    mState.requestFocus();
                    mState.performClick();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen label, including the placeholder. validateData rejects it when
                // it equals the state_string resource.
                selected_state = mState.getSelectedItem().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mNetwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder "Mobile Network Provider" is stored as well. validateData
                // rejects it by comparing against that same literal.
                selected_network = mNetwork.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mMobileNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Enter on the mobile field opens the network dropdown, so the user goes
                    // straight to choosing a provider.
                    mNetwork.requestFocus();
                    mNetwork.performClick();
                    return true;
                }
                return false;
            }
        });
        mob.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Same behavior for mob, the field whose text validateData actually checks as
                    // the mobile number.
                    mNetwork.requestFocus();
                    mNetwork.performClick();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    private void initViews(View view) {
       mFirstName = (EditText) view.findViewById(R.id.firstname);
       mLastName = (EditText) view.findViewById(R.id.lastname);
       mAddress = (EditText) view.findViewById(R.id.address);
       mCity = (EditText) view.findViewById(R.id.city);
       mZipCode = (EditText) view.findViewById(R.id.postalcode);
       mEmail = (EditText) view.findViewById(R.id.email);
       infoText = (TextView) view.findViewById(R.id.text);
       mConfirmEmail = (EditText) view.findViewById(R.id.confirmemail);
       mState = (Spinner) view.findViewById(R.id.state_spinner);
       mCountry = (Spinner) view.findViewById(R.id.country_spinner);
       mMobileNumber = (EditText) view.findViewById(R.id.mobile_number);
       mob = (EditText) view.findViewById(R.id.mob);
       mNetwork = (Spinner) view.findViewById(R.id.network_spinner);

        // Regular and medium faces are loaded from app assets each time the view is built. The
        // medium face, in bold style, is used only for the continue button.
        Typeface textTypeface = Typeface.createFromAsset(mLaunchActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        mFirstName.setTypeface(textTypeface);
        mLastName.setTypeface(textTypeface);
        mAddress.setTypeface(textTypeface);
        mCity.setTypeface(textTypeface);
        mZipCode.setTypeface(textTypeface);
        mEmail.setTypeface(textTypeface);
        mConfirmEmail.setTypeface(textTypeface);
        mMobileNumber.setTypeface(textTypeface);
        mob.setTypeface(textTypeface);
        infoText.setTypeface(textTypeface);

        Typeface bold = Typeface.createFromAsset(mLaunchActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
        // mContinue is found in onCreateView before initViews runs, which is why it can be styled
        // here.
        mContinue.setTypeface(bold, Typeface.BOLD);

        mPassword = (EditText) view.findViewById(R.id.enterpassword);
        mReEnterPwd = (EditText) view.findViewById(R.id.reenterpassword);
        showPassword1 = (ImageView) view.findViewById(R.id.password_visibility);
        ShowPassword2= (ImageView) view.findViewById(R.id.reEnterpassword_visibility);
        layout= (RelativeLayout) view.findViewById(R.id.relative_layout);
        mPassword.setTypeface(textTypeface);
        mReEnterPwd.setTypeface(textTypeface);
        // Both info icons go to onClick, which shows the password rules in a tooltip rather than
        // toggling visibility.
        showPassword1.setOnClickListener(this);
        ShowPassword2.setOnClickListener(this);

    }

    private boolean isValidMobile(String phone) {
        // Uses the platform PHONE pattern with matches(), so the whole string must fit it, not
        // just a part.
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The watchers are added after onCreateView has run initViews, so mAddress and mCity are
        // already bound.
        mAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Collapse a repeated trailing space
                if (mAddress.getText().toString().length() > 1 && mAddress.getText().toString().substring(mAddress.getText().toString().length() - 1).equalsIgnoreCase(" ") && mAddress.getText().toString().charAt(mAddress.getText().toString().length() - 1) ==
                        mAddress.getText().toString().charAt(mAddress.getText().toString().length() - 2)) {
                    // Example: "Main St  " with two trailing spaces becomes "Main St ". setText
                    // fires afterTextChanged again, but the new text ends in a single space so the
                    // check fails and the recursion stops. A longer run of spaces is trimmed one
                    // space per pass.
                    String text = mAddress.getText().toString().substring(0, mAddress.getText().toString().length() - 1);

                    mAddress.setText(text);
                    // setText would otherwise reset the cursor, so the cursor is put back at the
                    // end of the shortened text.
                    mAddress.setSelection(text.length());
                }
            }
        });
        mCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Collapse a repeated trailing space
                if (mCity.getText().toString().length() > 1 && mCity.getText().toString().substring(mCity.getText().toString().length() - 1).equalsIgnoreCase(" ") && mCity.getText().toString().charAt(mCity.getText().toString().length() - 1) ==
                        mCity.getText().toString().charAt(mCity.getText().toString().length() - 2)) {
                    // Same one-space-at-a-time trimming as for the address. Example: "Los  "
                    // becomes "Los ".
                    String text = mCity.getText().toString().substring(0, mCity.getText().toString().length() - 1);

                    mCity.setText(text);
                    mCity.setSelection(text.length());
                }
            }
        });

    }

    /**
     * Each spinner starts with a single-item adapter holding only its placeholder label. The state
     * and network adapters are replaced when the user later picks a country.
     */
    private void populateSpinner() {

        countryAdapter = new CustomSpinnerAdapter(getContext(), countryOptions);
        mCountry.setDropDownWidth(1200);
        mCountry.setDropDownVerticalOffset(-160);
        mCountry.setAdapter(countryAdapter);

        stateAdapter = new CustomSpinnerAdapter(getContext(),new String[]{mLaunchActivity.getString(R.string.state)});
        mState.setDropDownWidth(1200);
        mState.setDropDownVerticalOffset(-160);
        mState.setAdapter(stateAdapter);

        networkAdapter = new CustomSpinnerAdapter(getContext(),new String[]{"Mobile Network Provider"});
        mNetwork.setDropDownWidth(1200);
        mNetwork.setDropDownVerticalOffset(-160);
        mNetwork.setAdapter(networkAdapter);
    }

    /**
     * Returns true when a check fails and false when all pass, which is why onClick sends the
     * request only on false. Checks run in screen order, and the first failure shows its message,
     * focuses the offending field and returns at once. Name and password checks read the string
     * fields onClick filled just before, while other checks read the widgets directly.
     */
    private boolean validateData() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boolean isValid = false;
        passwordInvalid = false;
        passwordRuleCount = 0;

        // An empty first name is caught before the special-character test. Example: "" shows
        // first_name_validation, while "Ann!" passes this line and fails the next.
        if ((mFirstName != null) && firstName.length() == 0) {
            isValid = true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.first_name_validation));
            mFirstName.requestFocus();
            return isValid;
        } else if (mFirstName != null && namePattern.matcher(firstName).find()) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.special_character_validation));
            mFirstName.requestFocus();
            return true;
        } else if (mLastName != null && mLastName.getText().toString().trim().length() == 0) {
            isValid = true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.last_name_validation));
            mLastName.requestFocus();
            return isValid;
        } else if (mLastName != null && namePattern.matcher(secondName).find()) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.special_character_validation));
            mLastName.requestFocus();
            return true;
        }else if (mAddress != null && mAddress.getText().toString().trim().length() == 0) {
            isValid = true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.address_validation));
            mAddress.requestFocus();
            return isValid;
        } else if (mAddress != null && addressPattern.matcher(mAddress.getText().toString()).find()) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.addr_special_character_validation));
            mAddress.requestFocus();
            return true;
        } else if (mCity != null && mCity.getText().toString().trim().length() == 0) {
            isValid = true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.city_validation));
            mCity.requestFocus();
            return isValid;
        } else if (mCity != null && namePattern.matcher(mCity.getText().toString().trim()).find()) {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.special_character_validation));
            mCity.requestFocus();
            return true;
        }else if (selected_country == null || (selected_country.isEmpty())) {
            isValid = true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.country_validation));
            return isValid;
        } else if (selected_state == null || (selected_state.isEmpty() || selected_state.equalsIgnoreCase(getString(R.string.state_string)))) {
            isValid = true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.state_validation));
            return isValid;
        } else if ((zipcode != null) && zipcode.length() == 0) {
            isValid = true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.postal_code_validation));
            mZipCode.requestFocus();
            return isValid;
        } else if (validateZipCode()) {
            isValid = true;
            return isValid;
        } else if ((mob != null) && mob.getText().length() == 0) {
            isValid = true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.Mobile_number_validation));
            mob.requestFocus();
            return isValid;
        } else if (mob.getText().length() < 10) {
            isValid = true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.mobile_number_valid));
            mob.requestFocus();
            return isValid;
        } else if (!mobilePattern.matcher(mob.getText()).find()) {
            AppUtils.showAPIError(mLaunchActivity,"Mobile number is not in number format");
            mob.requestFocus();
            return true;
        } else if (selected_network == null || (selected_network.isEmpty() || selected_network.equalsIgnoreCase("Mobile Network Provider"))){
            isValid = true;
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.select_network));
            return isValid;
        }else {
            // The email path runs only after every earlier field passes. An empty email shows
            // email_feild_validation.
            String emailId = mEmail.getText().toString().trim();
            if (emailId != null && emailId.length() > 0) {
                // Special characters are rejected first with their own message. Only then is the
                // whole address matched against the platform EMAIL_ADDRESS pattern.
                if (emailPattern.matcher(emailId).find()) {
                    AppUtils.showAPIError(mLaunchActivity, getString(R.string.email_special_character_validation));
                    mEmail.requestFocus();
                    return true;
                } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                    AppUtils.showAPIError(mLaunchActivity, getString(R.string.invalid_email));
                    mEmail.requestFocus();
                    return true;
                }
                // The confirm field must be non-empty and equal to the email. Empty shows
                // email_mismatch, a different value shows email_mismatch_error, and an equal value
                // is checked against the email pattern again.
                String confirmemailId = mConfirmEmail.getText().toString().trim();
                if (confirmemailId != null && confirmemailId.length() > 0) {
                    if ((emailId.length() > 0) && emailId.equals(confirmemailId)) {
                        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(confirmemailId).matches()) {
                            AppUtils.showAPIError(mLaunchActivity, getString(R.string.invalid_email));
                            mConfirmEmail.requestFocus();
                            return true;
                        }
                    } else {
                        isValid = true;
                        AppUtils.showAPIError(mLaunchActivity, getString(R.string.email_mismatch_error));
                        mConfirmEmail.requestFocus();
                        return isValid;
                    }
                } else {
                    isValid = true;
                    AppUtils.showAPIError(mLaunchActivity, getString(R.string.email_mismatch));
                    mConfirmEmail.requestFocus();
                    return isValid;
                }
            } else {
                AppUtils.showAPIError(mLaunchActivity, getString(R.string.email_feild_validation));
                mEmail.requestFocus();
                return true;
            }

            // Password checks run only after both email fields pass. An empty password sets
            // passwordInvalid before returning.
            if ((mPassword != null) && password.length() == 0) {
                isValid = true;
                passwordInvalid = true;
                AppUtils.showAPIError(mLaunchActivity, getString(R.string.password_empty));
                mPassword.requestFocus();
                mPassword.requestFocusFromTouch();
                return isValid;
            }

            // Each class found adds one to the count. Example: "abcdefg1" has lower case and a
            // digit, so the count is 2 and it fails. "Abcdefg1" reaches 3 and passes, provided it
            // is at least 8 characters.
            if (Pattern.matches(PASSWORD_UPPER_CASE_LETTER, password)) {
                passwordRuleCount++;
            }
            if (Pattern.matches(PASSWORD_LOWER_CASE_LETTER, password)) {
                passwordRuleCount++;
            }
            if (Pattern.matches(PASSWORD_DIGIT, password)) {
                passwordRuleCount++;
            }
            if (Pattern.matches(PASSWORD_SPECIAL_CHARACTER, password)) {
                passwordRuleCount++;
            }
            // Needs a length of at least 8 and at least three of the four classes. Example: "Ab1!"
            // scores 4 but is too short, so it fails.
            if (password.length() < 8 || passwordRuleCount < 3) {
                passwordInvalid = true;
                AppUtils.showAPIError(mLaunchActivity, getString(R.string.create_acc_passwordrules));
                mPassword.requestFocusFromTouch();
                mPassword.requestFocus();
                return true;
            }

            // The re-entered value is trimmed the same way as the password, so an extra trailing
            // space in either field does not cause a mismatch.
            String repassword = mReEnterPwd.getText().toString().trim();

            if ((mReEnterPwd != null) && repassword.length() == 0) {
                isValid = true;
                passwordInvalid = true;
                AppUtils.showAPIError(mLaunchActivity, getString(R.string.conform_password));
                mReEnterPwd.requestFocus();
                mReEnterPwd.requestFocusFromTouch();
                return isValid;
            } else if ((password.length() > 0) && !password.equals(repassword)) {
                isValid = true;
                passwordInvalid = true;
                AppUtils.showAPIError(mLaunchActivity, getString(R.string.password_mismatch));
                mReEnterPwd.requestFocus();
                mReEnterPwd.requestFocusFromTouch();
                return isValid;
            }

        }
        // Every failing path sets its flag and returns early. Reaching this line means all checks
        // passed, so passwordInvalid is still false here.
        return passwordInvalid;
    }

    /**
     * Returns true when the code is invalid, after showing the US postal code message and focusing
     * the field. A code passes when it is exactly five characters long and contains at least one
     * digit, for example "12345".
     */
    private boolean validateZipCode(){
        Utils.getLocale(getActivity().getApplicationContext());
        String code =mZipCode.getText().toString() ;
        if ((code.matches( ".*\\d+.*")) &&(code.length()==5))
        {
            return false;
        }
        else {
            AppUtils.showAPIError(mLaunchActivity, getString(R.string.invalid_zipcode_US));
            mZipCode.requestFocus();
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        TextView editText;
        int id = v.getId();
        switch (id) {
            // Hides the keyboard and logs the button tap before reading any field. The tracking
            // call runs even when validation later fails.
            case R.id.continuebtn:
                ((BaseActivity) getActivity()).closeKeyboard();
                analytics.actionTrack(getActivity().getResources().getString(R.string.create_personal_info),
                        getActivity().getResources().getString(R.string.button_create_continue),
                        getActivity().getResources().getString(R.string.account_creation),
                        "create_personal_info.continue" +
                                ".create_info_next",
                        "button_tapped");
                // Snapshots every field into string fields. validateData and parseTermsObject both
                // read these copies, so this step must come before either runs.
                firstName = mFirstName.getText().toString().trim();
                secondName = mLastName.getText().toString().trim();
                password = mPassword.getText().toString().trim();
                email = mEmail.getText().toString().trim();
                address = mAddress.getText().toString().trim();
                // Each spinner's selected label is copied only when the spinner has an item, so a
                // previous value is kept otherwise.
                if(mState.getSelectedItem()!=null)
                state = mState.getSelectedItem().toString();
                city = mCity.getText().toString().trim();
                if(mCountry.getSelectedItem()!=null)
                country = mCountry.getSelectedItem().toString();
                zipcode = mZipCode.getText().toString().trim();
                mobilenumber = mMobileNumber.getText().toString().trim();
                mobilenumber = mob.getText().toString().trim();
                if(mNetwork.getSelectedItem()!=null)
                network =  mNetwork.getSelectedItem().toString();
                // false means every check passed. On true the user has already seen a message, and
                // no request is sent.
                boolean validationResult = validateData();
                if (!validationResult) {
                    json = null;

                    // parseTermsObject also rewrites the country field to a short code and gives
                    // the data to the activity. This happens before the JSON body is built.
                    CreateAccountData responseData = parseTermsObject();
                    JSONObject accJSONValue = null;
                    try {
                        accJSONValue = prepareCreateAccountJSON(responseData);
                        String jsonString = accJSONValue.toString();
                        // The request runs in an AsyncTask. If building the JSON throws, the
                        // exception is printed and nothing is sent.
                        new CreateAccountTask(accJSONValue).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.password_visibility:
                // Finds the first child of the activity's content view to act as the popup's
                // parent. The password rules text is then shown in a tooltip anchored to mEmail.
                // The second icon anchors the same text to infoText instead.
                ViewGroup parentg = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
                SpannableStringBuilder spnString=new SpannableStringBuilder(getResources().getString(R.string.create_acc_passwordrules));
                ToolTipView.showAlertPopUpWindowExtendedWidthpsw(getActivity(), parentg, spnString,mEmail,"mark");
                break;
            case R.id.reEnterpassword_visibility:
                ViewGroup parent = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
                SpannableStringBuilder spnString1=new SpannableStringBuilder(getResources().getString(R.string.create_acc_passwordrules));
                ToolTipView.showAlertPopUpWindowExtendedWidthpsw(getActivity(), parent, spnString1,infoText,"mark");
                break;
        }
    }


    /**
     * Copies the snapshot fields into a new CreateAccountData. The network label is turned into a
     * code through the activity.
     */
    private CreateAccountData parseTermsObject() {
        CreateAccountData accData = new CreateAccountData();
        accData.setmFirstName(firstName);
        accData.setmLastName(secondName);
        accData.setmEmail(email);
        accData.setmAddress(address);
        accData.setmCity(city);
        accData.setmState(state);
        // Rewrites the country field in place, so a later call sees the code instead of the name.
        // Example: "United States" becomes "US" here. On the next call "US" matches neither name
        // and passes through unchanged.
        if(country.equalsIgnoreCase("United States")){
            country="US";
        }
        else if(country.equalsIgnoreCase("Canada")){
            country="CA";
        }
        accData.setmCountry(country);
        accData.setmPostcode(zipcode);
        accData.setmMobileNumber(mobilenumber);
        // The provider label picked in the spinner is turned into a code by the activity's
        // getMobileProviderCode.
        accData.setmNetwork(mLaunchActivity.getMobileProviderCode(network));
        accData.setmPassword(password);
        accData.setmVIN(vin);
        ((iDataCommunication) mLaunchActivity).setCreateAccountData(accData);
        // Before returning, the data is also handed to the activity through the iDataCommunication
        // cast. The activity must implement that type, or a ClassCastException follows.
        return accData;
    }


    private void navigateToLogin() {
        Intent loginIntent = new Intent(mLaunchActivity, LoginActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if LoginActivity is already in the task, the activities
        // above it are finished and it is brought forward instead of stacked again.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
    }

    /**
     * Sends the account request on a background thread and handles the reply on the main thread.
     * It reads mLaunchActivity, model and the fragment state, so its results apply only while the
     * fragment is still added.
     */
    public class CreateAccountTask extends AsyncTask<Void, APIResponse, APIResponse> {

        private JSONObject createAcJSON;

        public CreateAccountTask(JSONObject createAcJSON) {
            this.createAcJSON = createAcJSON;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog on the main thread before the request starts.
            // onPostExecute dismisses it whatever the outcome.
            AppUtils.displayProgressDialog(mLaunchActivity);
        }


        @Override
        public APIResponse doInBackground(Void... nothing) {
            APIResponse response = null;
            try {
                // The VIN is read back out of the body's "vehicle" object and passed as a separate
                // argument. If that object or key is missing, the JSONException is printed and a
                // null response goes to onPostExecute.
                response =  mCreateAccountManager.createAccountRequest(createAcJSON, createAcJSON.getJSONObject("vehicle").getString("vin"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse result) {
            AppUtils.dismissProgressDialog();
            String errorCodeData = null;
            if (result != null && result.isSuccess()) {
                String enrollmentResponseData = result.getResponseValue();

                // The success payload is read with Gson into an EnrollmentResponse. The four
                // enrollment flags and the optional error details then drive the routing below.
                EnrollmentResponse enrollmentData = new GsonBuilder().create().fromJson(enrollmentResponseData, EnrollmentResponse.class);
                if (enrollmentData != null) {
                    boolean isCustomerEnrolled = enrollmentData.isCustomerEnrollment();
                    boolean isVehicleEnrolled = enrollmentData.isVehicleEnrollment();
                    boolean isEVEnrolled = enrollmentData.isEnrollmentEV();
                    boolean isNSEnrolled = enrollmentData.isEnrollmentNS();

                    // A non-numeric year would make parseInt throw. An absent or empty year leaves
                    // model at its previous value, which starts at 0.
                    if (enrollmentData.getModelYear() != null && !enrollmentData.getModelYear().isEmpty()) {
                        model = Integer.parseInt(enrollmentData.getModelYear());
                    }

                    String errorDescription = null;
                    // errorDescription becomes at least "" whenever error details exist. Since
                    // errorCodeData comes only from those details, any branch that needs a
                    // non-empty code can call contains on errorDescription safely.
                    if (enrollmentData.getErrorDetails() != null) {
                        errorCodeData = enrollmentData.getErrorDetails().getErrorCode();
                        errorDescription = enrollmentData.getErrorDetails().getErrorDescription();
                        if (errorDescription == null) {
                            errorDescription = "";
                        }
                    }

                    // Skips all UI work if the fragment is detached or the activity reference is
                    // gone, because the dialogs and getString need both.
                    if (mLaunchActivity != null && isAdded()) {
                        if (errorCodeData != null && !errorCodeData.isEmpty()) {
                            // These codes go to the VIN error screen only if the customer is
                            // enrolled. Otherwise the customer_enrollment_false_with_error_code
                            // message is shown.
                            if (errorCodeData.equalsIgnoreCase(mLaunchActivity.getString(R.string.POO_ERROR_MSP105))
                                    || errorCodeData.equalsIgnoreCase(mLaunchActivity.getString(R.string.POO_ERROR_MRP105))
                                    || errorCodeData.equalsIgnoreCase(mLaunchActivity.getString(R.string.POO_ERROR_MVO105))
                                    || errorCodeData.equalsIgnoreCase("4016") || errorCodeData.equalsIgnoreCase(mLaunchActivity.getString(R.string.POO_ERROR_MSV105))) {
                                if (!isCustomerEnrolled) {
                                    AppUtils.showAPIErrorBackAcc(mLaunchActivity, getString(R.string.customer_enrollment_false_with_error_code));
                                } else {
                                    handlePOONavigation(errorCodeData);
                                }
                            }else if (errorCodeData.equalsIgnoreCase("EV109")) {
                                String errorMessage = getErrorMessageViaCode(errorCodeData);
                                Dialog alertDialog = AppUtils.showAPIError(mLaunchActivity, errorMessage, getString(R.string.app_name));
                                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mLaunchActivity.navigateToLoginScreen();
                                    }
                                });
                            } else {
                                // A 4015 code or that description shows a fixed message. A 4012
                                // code is split by its description, and no dialog appears when the
                                // description mentions neither CDIID nor Email.
                                if (errorCodeData.equalsIgnoreCase("4015")||errorDescription.contains("Vin is mapped to same user")) {
                                    AppUtils.showAPIError(mLaunchActivity, getString(R.string.nissan_error_4015_new));

                                }else if(errorCodeData.equalsIgnoreCase("4012")) {

                                    if (errorDescription.contains("CDIID")) {
                                        // Shows a success-style dialog with support text, and
                                        // closing it goes to login.
                                        Dialog alertDialoginfo = AppUtils.commonSuccessDialog(mLaunchActivity,getString(R.string.nissan_error_4012_cdiid),getString(R.string.file_upload_successNum),getString(R.string.nissan_support_timing_message),"MESSAGE");
                                        alertDialoginfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                mLaunchActivity.navigateToLoginScreen();
                                            }
                                        });
                                    }else if(errorDescription.contains("Email")){
                                        AppUtils.showAPIErrorEMAIL(mLaunchActivity,getString(R.string.email_id_validation),getString(R.string.app_name));
                                    }
                                } else {
                                    // The generic failure text is used unless the description is
                                    // non-blank and the code is in the listed set, in which case
                                    // the server's description is shown instead.
                                    String messageValue = getString(R.string.file_upload_failure);
                                    if ((errorDescription.trim().length() > 0) && (errorCodeData.equalsIgnoreCase("4001") || errorCodeData.equalsIgnoreCase("4002") || errorCodeData.equalsIgnoreCase("4001") || errorCodeData.equalsIgnoreCase("4003") || errorCodeData.equalsIgnoreCase("4004") || errorCodeData.equalsIgnoreCase("4005") || errorCodeData.equalsIgnoreCase("4006") || errorCodeData.equalsIgnoreCase("4010") || errorCodeData.equalsIgnoreCase("4014") || errorCodeData.equalsIgnoreCase("4009") || errorCodeData.equalsIgnoreCase("4011"))) {
                                        messageValue = errorDescription;
                                    }
                                    // The 4018 code shows nissan_error_993 only when the
                                    // description equals the vin_not_available text. Otherwise it
                                    // falls to the generic alert below.
                                    if (errorCodeData.equalsIgnoreCase("4018") && errorDescription.equalsIgnoreCase(getString(R.string.vin_not_available))) {
                                        AppUtils.showAPIError(mLaunchActivity, getString(R.string.nissan_error_993));
                                    } else if (errorCodeData.equalsIgnoreCase("4013")) {
                                        messageValue = getString(R.string.file_upload_success2) + " Error Code:" + errorCodeData;
                                        Dialog alertDialog1 = AppUtils.commonSuccessDialog(mLaunchActivity, getString(R.string.file_upload_failure), getString(R.string.file_upload_successNum), messageValue, getString(R.string.app_name));
                                        alertDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                mLaunchActivity.navigateToLoginScreen();
                                            }
                                        });
                                    } else {
                                        // The dismiss listener set here does nothing, so closing
                                        // this alert leaves the user on the form.
                                        Dialog alertDialogInner = AppUtils.showAlertWithListner(mLaunchActivity, getString(R.string.app_name), messageValue);
                                        alertDialogInner.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                            }
                                        });
                                    }
                                }
                            }
                        } else if (model < 2018) {
                            // Reached only when there is no error code. With model 0 (no year in
                            // the reply) this branch applies. Full success here needs customer,
                            // vehicle and EV enrollment, and leads to CongratulationsScreen with
                            // any pin and password from the reply.
                            if (isCustomerEnrolled && isVehicleEnrolled && isEVEnrolled) {
                                Fragment congratsFrg = new CongratulationsScreen();
                                Bundle congratsBundle = prepareBundle(enrollmentData);
                                congratsBundle.putString("from", "createaccount");
                                congratsFrg.setArguments(congratsBundle);
                                mLaunchActivity.setFragment(congratsFrg, "CongratulationsScreen");
                            } else if (isCustomerEnrolled && !isVehicleEnrolled && !isEVEnrolled) {
                                // Customer-only enrollment and missing EV enrollment each show
                                // their own message, with this fragment as the handler.
                                AppUtils.showAPIError(mLaunchActivity, getString(R.string.account_creation_success),CreateAccountFragment.this);
                            } else if (isCustomerEnrolled && isVehicleEnrolled && !isEVEnrolled) {
                                AppUtils.showAPIError(mLaunchActivity, getString(R.string.account_creation_ev_failure),CreateAccountFragment.this);
                            } else {
                                // The fallback shows vin_error_detail only for
                                // vehicle-without-customer enrollment, or when both a code and a
                                // description exist. Any other combination shows nothing.
                                if ((!isCustomerEnrolled && isVehicleEnrolled && !isEVEnrolled)
                                        || (errorCodeData != null && !errorCodeData.isEmpty() && errorDescription != null && !errorDescription.isEmpty())) {
                                    String messageData = mLaunchActivity.getString(R.string.vin_error_detail);
                                    AppUtils.showAPIError(mLaunchActivity, messageData, "Error", CreateAccountFragment.this, "createaccount");
                                }
                            }

                        } else if (model >= 2018) {
                            // Model years from 2018 also need NS enrollment for full success,
                            // which shows a fixed congratulations alert instead of opening a
                            // fragment.
                            if (isCustomerEnrolled && isVehicleEnrolled && isEVEnrolled && isNSEnrolled) {
                                String messageValue = "Congratulations. You have been successfully enrolled.";
                                String fromActivity = "createaccount";
                                AppUtils.showCommonAlertCongrats(mLaunchActivity, messageValue, fromActivity);
                            } else if (isCustomerEnrolled && !isVehicleEnrolled && !isEVEnrolled && !isNSEnrolled) {
                                AppUtils.showAPIError(mLaunchActivity, getString(R.string.account_creation_success),CreateAccountFragment.this);
                            } else if (isCustomerEnrolled && isVehicleEnrolled && !isEVEnrolled && !isNSEnrolled) {
                                AppUtils.showAPIError(mLaunchActivity, getString(R.string.account_creation_ev_failure),CreateAccountFragment.this);
                            } else if (isCustomerEnrolled && isVehicleEnrolled && isEVEnrolled && !isNSEnrolled) {
                                // EV enrolled without NS gets the NS failure message. NS enrolled
                                // without EV reuses the EV failure message.
                                AppUtils.showAPIError(mLaunchActivity, getString(R.string.account_creation_ns_failure),CreateAccountFragment.this);
                            } else if (isCustomerEnrolled && isVehicleEnrolled && !isEVEnrolled && isNSEnrolled) {
                                AppUtils.showAPIError(mLaunchActivity, getString(R.string.account_creation_ev_failure),CreateAccountFragment.this);
                            } else {
                                // Any other flag combination shows the server's description, but
                                // only when both a code and a description are present.
                                if (errorCodeData != null && !errorCodeData.isEmpty() && errorDescription != null && !errorDescription.isEmpty()) {
                                    AppUtils.showAPIErrorBackAcc(mLaunchActivity, errorDescription);
                                }
                            }
                        }
                    }


                }
            } else if (result != null && !result.isSuccess() && isAdded()) {
                // Failure replies are handled only while the fragment is added. Messages that
                // match the network, 500 or no-connection strings get the network alert. Other
                // failures are routed by numeric error code, and the last fallback shows the raw
                // message.
                String errorMessage = result.getErrorMessage();
                if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message)) ||
                        errorMessage.equalsIgnoreCase(getString(R.string.nissan_error_500)) ||
                        errorMessage.equalsIgnoreCase(getString(R.string.no_network_connection))) {
                    AppUtils.showNetworkAlert(mLaunchActivity, errorMessage);
                } else if (result.getErrorCode() == 996) {
                    AppUtils.showAlertLinkWithListner(mLaunchActivity, getString(R.string.app_name), getString(R.string.add_vin_error));
                } else if (result.getErrorCode() == 1004) {
                    AppUtils.showalertNIssanId(mLaunchActivity, null, CreateAccountFragment.this, getString(R.string.nissanid_error_1004), result.getErrorMessage());
                } else if (result.getErrorCode() == 1005) {
                    AppUtils.showalertNIssanId(mLaunchActivity, null, CreateAccountFragment.this, getString(R.string.nissanid_error_1005), result.getErrorMessage());
                } else if (result.getErrorCode() == 1006) {
                    AppUtils.showalertNIssanId(mLaunchActivity, null, CreateAccountFragment.this, getString(R.string.nissanid_error_1006), result.getErrorMessage());
                } else {
                    AppUtils.showAPIError(mLaunchActivity, errorMessage,CreateAccountFragment.this);
                }
            }
        }
    }



    /**
     * Opens the given URL in whatever app handles ACTION_VIEW. The isAdded check avoids calling
     * startActivity on a detached fragment.
     */
    public void callwebview(String URL) {
        if (isAdded()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(URL));
            startActivity(intent);
        }

    }


    /**
     * Builds the request body: names at the top level; address, city, region, postal code and
     * country inside "address"; then phone, network code, email and password. The enrollment flags
     * are always true, and "vehicle" holds the VIN, the telematics list and a fixed nickname. With
     * null input an empty object is returned, and doInBackground would then fail to find
     * "vehicle".
     */
    private JSONObject prepareCreateAccountJSON(CreateAccountData accData) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (accData != null) {
            jsonObject.put("firstName", accData.getmFirstName());
            jsonObject.put("lastName", accData.getmLastName());
            JSONObject addressObj = new JSONObject();
            addressObj.put("addressLine1", accData.getmAddress());
            addressObj.put("city", accData.getmCity());
            addressObj.put("region", accData.getmState());
            addressObj.put("postalCode", accData.getmPostcode());
            addressObj.put("country", accData.getmCountry());
            jsonObject.put("address", addressObj);
            jsonObject.put("mobileNumber", accData.getmMobileNumber());
            jsonObject.put("mobileNetworkOperator", accData.getmNetwork());
            jsonObject.put("email", accData.getmEmail());
            jsonObject.put("password", accData.getmPassword());
            jsonObject.put("termsAndConditions", true);
            jsonObject.put("customerEnrollment", true);
            jsonObject.put("vehicleEnrollment", true);
            JSONObject vehicleObj = new JSONObject();
            vehicleObj.put("vin", accData.getmVIN());
            // A fresh three-item array is built for each request, in the fixed order NS, EV, CW.
            vehicleObj.put("telematics", prepareTelematicsArray());
            vehicleObj.put("nickname", "nicknameval");
            jsonObject.put("vehicle", vehicleObj);
            JSONObject customAttribute = new JSONObject();
            customAttribute.put("accountSource", "CUSTOMER");
            jsonObject.put("customAttributes", customAttribute);


        }
        return jsonObject;
    }


    private JSONArray prepareTelematicsArray() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put("NS");
        jsonArray.put("EV");
        jsonArray.put("CW");
        return jsonArray;

    }



    /**
     * Copies pin and password from the reply's nested object into the bundle for
     * CongratulationsScreen. A missing value leaves its key out of the bundle.
     */
    private Bundle prepareBundle(EnrollmentResponse enrollmentData) {
        Bundle bundle = new Bundle();
        if (enrollmentData.getPinAndPassword() != null) {
            if (enrollmentData.getPinAndPassword().getPin() != null) {
                bundle.putString("pin", enrollmentData.getPinAndPassword().getPin());
            }
            if (enrollmentData.getPinAndPassword().getPassword() != null) {
                bundle.putString("password", enrollmentData.getPinAndPassword().getPassword());
            }
        }
        return bundle;
    }

    public String getErrorMessageViaCode(String errorCode) {
        String errorMessage = "";
        // Builds a string resource name from the code and looks it up at run time. Example:
        // "EV109" looks up nissan_error_EV109. getIdentifier returns 0 when no such resource
        // exists, and the method then returns "".
        int resourceId = mLaunchActivity.getResources().getIdentifier("nissan_error_" + errorCode, "string", mLaunchActivity.getPackageName());
        if (resourceId != 0) {
            errorMessage = mLaunchActivity.getResources().getString(resourceId);
        }
        return errorMessage;
    }

    @Override
    public void handleLoginNavigation() {
        navigateToLogin();
    }

    @Override
    public void handlePOONavigation(String errorCode) {

        CreateAccountData createAccountData = parseTermsObject();
        Fragment vinErrorFragment = new VINErrorFragment();
        Bundle args = new Bundle();
        args.putString("ErrorCode", errorCode);
        args.putString("vin", vin);
        args.putString("email", createAccountData.getmEmail());
        args.putString("password", createAccountData.getmPassword());
        args.putString("fromScreen", "createaccount");
        vinErrorFragment.setArguments(args);
        mLaunchActivity.setFragment(vinErrorFragment, "vinFrg");

    }

    @Override
    public void handleErrorMessage(String message) {
        navigateToLogin();
    }

    /**
     * No action is taken for a new pin on this screen.
     */
    @Override
    public void handleNewPinMessage(String pin) {

    }
}
