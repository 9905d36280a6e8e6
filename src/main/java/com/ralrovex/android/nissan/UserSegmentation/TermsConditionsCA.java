/*
 * Shows a terms and conditions page and, once the user accepts, sends an enrollment request and
 * reacts to the server's answer. The page's HTML comes from the "Response" argument, and the
 * "from" argument selects one of two flows, "createaccount" or "addvehicle". That flow value
 * decides which request JSON prepareCreateAccountJSON builds and how CreateAccountTask routes the
 * decoded reply to screens or dialogs. The MessageHandler callbacks then move the user back
 * through the fragment back stack or to login. onCreateView must run before the accept button can
 * be used, because it sets from, data, vin, mPrefs and mCreateAccountManager.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.MessageHandler;
import com.ralrovex.android.nissan.Objects.CreateAccountData;
import com.ralrovex.android.nissan.Objects.EnrollmentResponse;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.CreateAccountManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the click listener for its own buttons and for the activity's app bar
 * controls, and the MessageHandler passed to the AppUtils error dialogs.
 */
public class TermsConditionsCA extends Fragment implements View.OnClickListener, MessageHandler {

	/**
	 * Host activity, cast from getActivity() in both onAttach and onCreateView; mBaseActivity is
	 * not assigned in this class.
	 */
	private BaseActivity mLaunchActivity, mBaseActivity;
	private SecurePreferences mPrefs;
	private WebView mTermsCondition;
	private Button mAccept, mDecline;
	private ImageView back;
	private TextView mDoneText;
	/**
	 * Holds the accept and decline buttons; both known flows hide it.
	 */
	private LinearLayout controlLayout ;
	/**
	 * Form data read from LoginActivity, set only in the "createaccount" flow and used for the
	 * request body.
	 */
	private CreateAccountData data;
	private CreateAccountManager mCreateAccountManager;
	private String vin, nickName;
	/**
	 * Model year parsed from the enrollment response; it stays 0 when the response has none, which
	 * sends the reply down the pre-2018 branch.
	 */
	private int model;
	/**
	 * Flow name from the arguments; every request and response decision compares it
	 * case-insensitively with "createaccount" or "addvehicle".
	 */
	private String from;
	private String modelYear = "" ;
	private AnalyticsData analytics;
	public TermsConditionsCA() {
		super();
	}

	/**
	 * Picks the WebView's initial zoom percentage from the screen's horizontal pixels per inch,
	 * truncated to an int. For example, 420 lands in the 400 to 500 band and gives 230. The bounds
	 * are strict on both sides, so exact values 350, 400, 500 and 550 match none of the bands and
	 * fall to the final branch with 200.
	 */
	public void adjustScale() {
		int densityDpi = (int) (getResources().getDisplayMetrics().xdpi);
		if (densityDpi > 550) {
			mTermsCondition.setInitialScale(300);
		} else if (densityDpi > 500 && densityDpi < 550) {
			mTermsCondition.setInitialScale(280);
		} else if (densityDpi > 400 && densityDpi < 500) {
			mTermsCondition.setInitialScale(230);
		} else if (densityDpi < 400 && densityDpi > 350) {
			mTermsCondition.setInitialScale(220);

		} else if (densityDpi < 350) {
			mTermsCondition.setInitialScale(150);
		} else {
			mTermsCondition.setInitialScale(200);
		}
	}


	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes an existing LoginActivity in the task come to the front and
	 * finishes the activities above it.
	 */
	private void navigateToLogin() {
		Intent mIntent = new Intent(mLaunchActivity, LoginActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}

	/**
	 * Builds a confirmation dialog from the shared fingerprint dialog layout, showing only the
	 * title, the message and a single OK button. Pressing OK is what actually builds and submits
	 * the request.
	 */
	public void acceptTermsDialog(final Context context, String title,
								  String message) {
		final AlertDialog.Builder a_builder = new AlertDialog.Builder(context);
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = factory.inflate(
				R.layout.dialog_fingerprint_layout, null);
		TextView dialog_title = (TextView) view
				.findViewById(R.id.title_dialog);

		TextView dialogmessage = (TextView) view
				.findViewById(R.id.skip_sure);

		TextView textview_yes = (TextView) view
				.findViewById(R.id.noti_dlg_yes);
		final TextView textview_ok = (TextView) view
				.findViewById(R.id.noti_dlg_ok);
		TextView textview_no = (TextView) view
				.findViewById(R.id.noti_dlg_no);
		dialog_title.setText(title);
		dialogmessage.setText(message);

		dialog_title.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the yes and no views' space in the layout while hiding
		// them.
		textview_yes.setVisibility(View.INVISIBLE);
		textview_no.setVisibility(View.INVISIBLE);
		textview_ok
				.setVisibility(View.VISIBLE);
		textview_ok.setText(context
				.getString(R.string.ok_dialog));

		a_builder.setView(view);

		final AlertDialog a = a_builder.create();

		// A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
		// shows.
		a.getWindow().setBackgroundDrawable(
				new ColorDrawable(0));
		// The window size is set after show(), because the dialog window's layout is applied when
		// it is shown. Width is 800 pixels and height wraps the content.
		a.show();
		a.getWindow().setLayout(
				800,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textview_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				JSONObject createAcJSON = null;
				try {
					// The body is built from the current data field when OK is pressed. The dialog
					// is dismissed only if building the JSON succeeds; after a JSONException it
					// stays open.
					createAcJSON = prepareCreateAccountJSON(data);
					new CreateAccountTask(createAcJSON).execute();
					a.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Maps a server error code to a string resource named by appending the code to a fixed prefix.
	 * It returns an empty string when no such resource exists, for example for a code that has no
	 * entry.
	 */
	public String getErrorMessageViaCode(String mErrorCode) {
		String message = "";
		String mKeyVal = "nissan_error_" + mErrorCode;
		int resId = mLaunchActivity.getResources().getIdentifier(mKeyVal, "string",
				mLaunchActivity.getPackageName());
		if (resId != 0) {
			message = mLaunchActivity.getResources().getString(
					mLaunchActivity.getResources().getIdentifier(mKeyVal,
							"string", mLaunchActivity.getPackageName()));
		}

		return message;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must extend BaseActivity or this cast throws. Font scaling is applied as soon
		// as the fragment attaches.
		mLaunchActivity = (BaseActivity) getActivity();
		mLaunchActivity.adjustFontScale(context.getResources().getConfiguration());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btnaccept:
				// Any exception raised while building the dialog or logging the event is caught
				// and ignored. The analytics event is recorded only if the dialog was built first.
				try{
					acceptTermsDialog(getActivity(), mLaunchActivity.getString(R.string.terms_n_conditions),
							getActivity().getString(R.string.license_agreement));
					analytics.actionTrackeventsmall(getActivity().getResources().getString(R.string.terms_condition), getActivity().getResources().getString(R.string.button_term_accept), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.terms_condition));
				}catch (Exception e){

				}
			break;

			case R.id.btncancel:
				// Decline leaves the screen through the activity's back handling, then logs the
				// decline event.
				mLaunchActivity.onBackPressed();
				analytics.actionTrackeventsmall(getActivity().getResources().getString(R.string.terms_condition), getActivity().getResources().getString(R.string.button_term_decline), getActivity().getResources().getString(R.string.launch_section), getActivity().getResources().getString(R.string.terms_condition));
				break;

			// The Done text is the activity's app bar view, wired to this listener in initViews.
			case R.id.done:

				getFragmentManager().popBackStack();
				break;
			case R.id.back:
				// Falls back to the activity's back handling when the fragment has no manager.
				if (getFragmentManager() != null) {
					getFragmentManager().popBackStack();
				} else {
					mLaunchActivity.onBackPressed();
				}

				break;

			default:
				break;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must contain "Response" and "from"; a missing "from" makes the
		// equalsIgnoreCase calls below throw.
		View view = inflater.inflate(R.layout.termscondition_createac, container, false);
		analytics = new AnalyticsData(getActivity());
		mLaunchActivity = (BaseActivity) getActivity();
		mPrefs = SecurePreferences.getInstance(mLaunchActivity);
		controlLayout =  (LinearLayout)view.findViewById(R.id.controls_layout);
		Bundle args = getArguments();
		String mTermsConditionString = args.getString("Response");
		from = args.getString("from");
		// Adding a vehicle takes the VIN from the arguments. The nickname is stored but not used
		// in the request.
		if(from.equalsIgnoreCase("addvehicle")){
			vin = args.getString("vin");
			nickName = args.getString("nickname");
			controlLayout.setVisibility(View.GONE);
		}

		mCreateAccountManager = new CreateAccountManager(mLaunchActivity);

		// The app bar must be set up here before initViews looks up its back and done views
		// through the activity.
		mLaunchActivity.initAppBar(true, false, false, true, false, false);
		mLaunchActivity.setTitle(getString(R.string.terms_n_conditions));

		mTermsCondition = (WebView) view.findViewById(R.id.create_tc_placeholder);

		// Consuming every ACTION_MOVE keeps the WebView from receiving drag events, so the page is
		// not scrolled by dragging. Taps and other events still reach it because false is returned
		// for them.
		mTermsCondition.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				if (arg1.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}

		});
		if(from.equalsIgnoreCase("createaccount")){
			// This cast requires the host to be LoginActivity in the "createaccount" flow.
			data = ((LoginActivity)mLaunchActivity).getCreateAccountData();
			controlLayout.setVisibility(View.GONE);
		}




		JSONObject jObj = null;
		try {
			// The argument is expected to be a JSON object whose "agreementContent" field holds
			// the HTML to display.
			jObj = new JSONObject(mTermsConditionString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String agreementContent = null;
		try {
			agreementContent = jObj.get("agreementContent").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With a null base URL, the HTML is loaded as inline data with UTF-8 encoding.
		mTermsCondition.loadDataWithBaseURL(null, agreementContent, "text/html", "utf-8", null);

		adjustScale();
		initViews(view);
		analytics.startTrackState(getActivity().getResources().getString(R.string.terms_condition), getActivity().getResources().getString(R.string.launch_section));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The key listener only receives events while the fragment's root view has focus, so it is
		// made focusable and focused first.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key release of Back is handled and consumed by popping this fragment.
				// The key press returns false.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						getFragmentManager().popBackStack();
						return true;
					}
				}

				return false;
			}
		});

	}

	/**
	 * Accept and decline are in the fragment layout, but back and done are looked up in the
	 * activity's views, so they exist only after initAppBar.
	 */
	private void initViews(View view) {
		mAccept = (Button) view.findViewById(R.id.btnaccept);
		mDecline = (Button) view.findViewById(R.id.btncancel);
		back = (ImageView) mLaunchActivity.findViewById(R.id.back);
		mDoneText = (TextView) mLaunchActivity.findViewById(R.id.done);
		mDoneText.setText("Done");
		mDoneText.setOnClickListener(this);
		mAccept.setOnClickListener(this);
		mDecline.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Sends the enrollment request off the main thread with a progress dialog shown, then routes
	 * the reply on the main thread.
	 */
	public class CreateAccountTask  extends AsyncTask<Void, APIResponse, APIResponse> {

		private JSONObject createAcJSON;

		public CreateAccountTask(JSONObject createAcJSON) {
			this.createAcJSON = createAcJSON;
		}

		@Override
		public APIResponse doInBackground(Void... params) {

			// The VIN is read from the request's "vehicle" object to pass alongside it. If the
			// body has no "vehicle" object or no "vin", a JSONException is caught and null is
			// returned. onPostExecute then only dismisses the progress dialog.
			APIResponse result = null;
			try {
				String vinNo = createAcJSON.getJSONObject("vehicle").getString("vin");
				result = mCreateAccountManager.createAccountRequest(createAcJSON, vinNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			AppUtils.displayProgressDialog(mLaunchActivity);
		}

		@Override
		public void onPostExecute(APIResponse result) {
			AppUtils.dismissProgressDialog();
			// A successful reply is parsed with Gson into EnrollmentResponse. A reply that parses
			// to null shows nothing.
			if (result != null && result.isSuccess()) {

				String response = result.getResponseValue();
				Gson createEnrollGson = new GsonBuilder().create();

				EnrollmentResponse mEnrollmentResponse = createEnrollGson.fromJson(response, EnrollmentResponse.class);


				if(null != mEnrollmentResponse) {

					boolean isCustEnroll = mEnrollmentResponse.isCustomerEnrollment();
					boolean isVehEnroll = mEnrollmentResponse.isVehicleEnrollment();
					boolean isEVEnroll = mEnrollmentResponse.isEnrollmentEV();
					boolean isNSEnroll = mEnrollmentResponse.isEnrollmentNS();
					String mErrorMessage = "";
					String mErrorCode = "";

					// The model year decides which rule set applies below: before 2018 only the
					// customer, vehicle and EV flags are checked; from 2018 the NS flag is checked
					// as well.
					if(null != mEnrollmentResponse.getModelYear() && !mEnrollmentResponse.getModelYear().isEmpty()){
						model = Integer.parseInt(mEnrollmentResponse.getModelYear());
					}

					if(null != mEnrollmentResponse.getErrorDetails()){
						mErrorCode = mEnrollmentResponse.getErrorDetails().getErrorCode();
						mErrorMessage = mEnrollmentResponse.getErrorDetails().getErrorDescription();
					}
					// Nothing is shown if the fragment was detached while the request ran.
					if(null != mLaunchActivity && isAdded()) {
						// With no error code, the enrollment flags choose the outcome. For
						// example, in "createaccount" with model 2016, customer and vehicle true
						// and EV false, the EV failure message is shown. Flag combinations not
						// listed show nothing.
						if (mErrorCode == null || mErrorCode.isEmpty()) {

							if(model < 2018){
								if (TermsConditionsCA.this.from.equalsIgnoreCase("createaccount")) {

									// Full success opens CongratulationsScreen with any pin and
									// password from the reply. The failure messages use this
									// fragment as the handler for the dialog's follow-up.
									if (isCustEnroll && isVehEnroll && isEVEnroll) {
										Bundle mBundle = prepareBundle(mEnrollmentResponse);
										mBundle.putString("from", "createaccount");
										Fragment congratulationsFragment = new CongratulationsScreen();
										congratulationsFragment.setArguments(mBundle);
										mLaunchActivity.setFragment(congratulationsFragment, "CongratulationsScreen");
									} else if (isCustEnroll && !isVehEnroll && !isEVEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_success), (TermsConditionsCA.this));
									} else if (isCustEnroll && isVehEnroll && !isEVEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_ev_failure), (TermsConditionsCA.this));
									} else if ((!isCustEnroll && isVehEnroll && !isEVEnroll)
											|| (mErrorCode != null && !mErrorCode.isEmpty() && mErrorMessage != null && !mErrorMessage.isEmpty())) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.vin_error_detail),  "Error",
												(TermsConditionsCA.this), "createaccount");
									}

								} else if (TermsConditionsCA.this.from.equalsIgnoreCase("addvehicle")) {

									// The vehicle flow ignores the customer flag, since this
									// request sets customerEnrollment to false.
									if (isVehEnroll && isEVEnroll) {
										Bundle mBundle = prepareBundle(mEnrollmentResponse);
										mBundle.putString("from", "addvehicle");
										Fragment congratulationsFragment = new CongratulationsScreen();
										congratulationsFragment.setArguments(mBundle);
										mLaunchActivity.setFragment(congratulationsFragment, "CongratulationsScreen");
									} else if (!isVehEnroll && !isEVEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_success), (TermsConditionsCA.this));
									} else if (isVehEnroll && !isEVEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_ev_failure), (TermsConditionsCA.this));
									} else if (mErrorCode != null && !mErrorCode.isEmpty() && mErrorMessage != null && !mErrorMessage.isEmpty() ) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.vin_error_detail),  "Error",
												(TermsConditionsCA.this), "addvehicle");
									}

								}
							} else if(model >= 2018){
								if (TermsConditionsCA.this.from.equalsIgnoreCase("createaccount")) {

									// From 2018 on, success shows a congratulations alert instead
									// of a new screen. For example, all flags true except NS gives
									// the NS failure message.
									if (isCustEnroll && isVehEnroll && isEVEnroll && isNSEnroll) {
										AppUtils.showCommonAlertCongrats(mLaunchActivity, "Congratulations. You have been successfully enrolled.", "createaccount");

									} else if (isCustEnroll && !isVehEnroll && !isEVEnroll && !isNSEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_success), (TermsConditionsCA.this));
									} else if (isCustEnroll && isVehEnroll && !isEVEnroll && !isNSEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_ev_failure), (TermsConditionsCA.this));
									} else if (isCustEnroll && isVehEnroll && isEVEnroll && !isNSEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_ns_failure), (TermsConditionsCA.this));
									} else if (isCustEnroll && isVehEnroll && !isEVEnroll && isNSEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_ev_failure), (TermsConditionsCA.this));
									} else if(mErrorCode != null && !mErrorCode.isEmpty() && mErrorMessage != null && !mErrorMessage.isEmpty()){
										AppUtils.showAPIErrorBack(mLaunchActivity, mErrorMessage);
									}

								} else if (TermsConditionsCA.this.from.equalsIgnoreCase("addvehicle")) {


									if (isVehEnroll && isEVEnroll && isNSEnroll) {
										AppUtils.showCommonAlertCongrats(mLaunchActivity, "Congratulations. You have been successfully enrolled.",  "addvehicle");
									} else if (!isVehEnroll && !isEVEnroll && !isNSEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_success), (TermsConditionsCA.this));
									} else if (isVehEnroll && !isEVEnroll && !isNSEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_ev_failure), (TermsConditionsCA.this));
									} else if (isVehEnroll && isEVEnroll && !isNSEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_ns_failure), (TermsConditionsCA.this));
									} else if (isVehEnroll && !isEVEnroll && isNSEnroll) {
										AppUtils.showAPIError(mLaunchActivity, mLaunchActivity.getString(R.string.account_creation_ev_failure), (TermsConditionsCA.this));
									} else if(mErrorCode != null && !mErrorCode.isEmpty() && mErrorMessage != null && !mErrorMessage.isEmpty()){
										AppUtils.showAPIErrorBack(mLaunchActivity, mErrorMessage);
									}
								}
							}
						} else {

							// These codes are matched against string resources plus the literal
							// "4016". They lead to the VIN error screen, except when the customer
							// was not enrolled during account creation; that case gets a message
							// dialog instead.
							if (mErrorCode.equalsIgnoreCase(mLaunchActivity.getString(R.string.POO_ERROR_MSP105))
									|| mErrorCode.equalsIgnoreCase(mLaunchActivity.getString(R.string.POO_ERROR_MRP105))
									|| mErrorCode.equalsIgnoreCase(mLaunchActivity.getString(R.string.POO_ERROR_MVO105))
									|| mErrorCode.equalsIgnoreCase("4016")
									|| mErrorCode.equalsIgnoreCase(mLaunchActivity.getString(R.string.POO_ERROR_MSV105))) {

								if(!isCustEnroll && TermsConditionsCA.this.from!=null && TermsConditionsCA.this.from.equalsIgnoreCase("createaccount")){

									AppUtils.showAPIErrorBack(mLaunchActivity, getString(R.string.customer_enrollment_false_with_error_code));
								}else {
									handlePOONavigation(mErrorCode);
								}

							} else if (mErrorCode.equalsIgnoreCase("4015")
									|| mErrorCode.equalsIgnoreCase("EV109")) {

								// The message comes from the resource matching the code and is
								// empty if none exists. Closing the dialog returns an
								// account-creation user to login and logs out a user who was
								// adding a vehicle.
								final Dialog vinInvalidDialog = AppUtils.showAPIError(mLaunchActivity, getErrorMessageViaCode(mErrorCode),
										getString(R.string.app_name));
								vinInvalidDialog
										.setOnDismissListener(new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(
													DialogInterface arg0) {
												if (TermsConditionsCA.this.from!=null){
													if ((TermsConditionsCA.this.from
															.equalsIgnoreCase("createaccount"))) {
														mLaunchActivity.navigateToLoginScreen();
													} else if (TermsConditionsCA.this.from.equalsIgnoreCase(
															"addvehicle")) {

														mLaunchActivity.new LogoutTask().execute();

													}
												}

											}
										});
							} else if (mErrorCode.equalsIgnoreCase("4012")) {

								// For "4012" the description text picks the dialog: "CDIID" shows
								// a success-style dialog with the same dismiss routing, and
								// "Email" shows the email validation message. Any other
								// description shows nothing.
								if (mErrorMessage != null && mErrorMessage.contains("CDIID")) {
									final Dialog vinInvalidDialog = AppUtils.commonSuccessDialog(mLaunchActivity,
											getString(R.string.nissan_error_4012_cdiid),
											getString(R.string.file_upload_successNum),
											getString(R.string.nissan_support_timing_message), "MESSAGE");

									vinInvalidDialog
											.setOnDismissListener(new DialogInterface.OnDismissListener() {

												@Override
												public void onDismiss(
														DialogInterface arg0) {
													if (TermsConditionsCA.this.from != null) {
														if ((TermsConditionsCA.this.from
																.equalsIgnoreCase("createaccount"))) {
															mLaunchActivity.navigateToLoginScreen();
														} else if (TermsConditionsCA.this.from.equalsIgnoreCase(
																"addvehicle")) {

															mLaunchActivity.new LogoutTask().execute();

														}
													}

												}
											});
								} else if (mErrorMessage != null && mErrorMessage.contains("Email")) {
									AppUtils.showAPIError(mLaunchActivity, getString(R.string.email_id_validation),
											getString(R.string.app_name));
								}

							} else {

								// The server's description is shown only for the listed codes and
								// only when it is not blank; otherwise a generic failure string is
								// shown. For example, code "4003" with text "X" shows "X", while
								// code "4007" shows the generic string. Dismissal routes as above.
								final Dialog vinInvalidDialog = AppUtils
										.showAlertWithListner(
												mLaunchActivity,
												getString(R.string.app_name),
												((null!=mErrorMessage && mErrorMessage.trim().length() > 0)&&
														(mErrorCode.equalsIgnoreCase("4001") || mErrorCode.equalsIgnoreCase("4002")
															|| mErrorCode.equalsIgnoreCase("4001") || mErrorCode.equalsIgnoreCase("4003")
															|| mErrorCode.equalsIgnoreCase("4004") || mErrorCode.equalsIgnoreCase("4005")
															|| mErrorCode.equalsIgnoreCase("4006") || mErrorCode.equalsIgnoreCase("4010")
															|| mErrorCode.equalsIgnoreCase("4014")
															|| mErrorCode.equalsIgnoreCase("4009")
															|| mErrorCode.equalsIgnoreCase("4011"))) ? mErrorMessage
														: getString(R.string.file_upload_failure));

								vinInvalidDialog
										.setOnDismissListener(new DialogInterface.OnDismissListener() {

											@Override
											public void onDismiss(
													DialogInterface arg0) {
												if (TermsConditionsCA.this.from != null) {
													if ((TermsConditionsCA.this.from
															.equalsIgnoreCase("createaccount"))) {
														mLaunchActivity.navigateToLoginScreen();
													} else if (TermsConditionsCA.this.from.equalsIgnoreCase(
															"addvehicle")) {

														mLaunchActivity.new LogoutTask().execute();

													}
												}

											}
										});
							}
						}
					}

				}
			} else if (result != null && !result.isSuccess() && isAdded()) {
				// A failed call whose message equals the network alert string gets the network
				// dialog; any other failure message goes to the generic API error dialog.
				String message = result.getErrorMessage();
				if (message.equalsIgnoreCase(getString(R.string.network_alert_message))) {
					AppUtils.showNetworkAlert(mLaunchActivity, message);
				} else {
					AppUtils.showAPIError(mLaunchActivity, message, TermsConditionsCA.this);
				}
			}

		}

	}

	/**
	 * The telematics list sent for the vehicle always holds the same three entries, in the order
	 * NS, EV, CW.
	 */
	private JSONArray prepareTelematicsArray(){
		JSONArray mTelematicsArray = new JSONArray();
		mTelematicsArray.put("NS");
		mTelematicsArray.put("EV");
		mTelematicsArray.put("CW");
		return mTelematicsArray;

	}

	/**
	 * Builds one of two request shapes from the flow. "createaccount" sends the full form: name,
	 * address, phone, email, password and the vehicle from data, with customer and vehicle
	 * enrollment both true. "addvehicle" sends the saved login credentials and country from
	 * SecurePreferences, with customerEnrollment false. An unknown or null flow, or null data
	 * during account creation, returns an empty object.
	 */
	private JSONObject prepareCreateAccountJSON(CreateAccountData data) throws JSONException {
		JSONObject createACObject = new JSONObject();

		if(from != null){
			if(from.equalsIgnoreCase("createaccount")){
				if(data!=null ){
					createACObject.put("firstName", data.getmFirstName());
					createACObject.put("lastName", data.getmLastName());

					//preparing address object
					JSONObject addressObject = new JSONObject();
					addressObject.put("addressLine1", data.getmAddress());
					addressObject.put("city", data.getmCity());
					addressObject.put("region", data.getmState());
					addressObject.put("postalCode", data.getmPostcode());
					addressObject.put("country", data.getmCountry());

					createACObject.put("address",addressObject);

					createACObject.put("mobileNumber", data.getmMobileNumber());
					createACObject.put("mobileNetworkOperator", data.getmNetwork());

					createACObject.put("email",data.getmEmail());
					createACObject.put("password", data.getmPassword());
					createACObject.put("termsAndConditions", true);
					createACObject.put("customerEnrollment", true);
					createACObject.put("vehicleEnrollment", true);


					//preparing vehicle object
					JSONObject vehicleObject = new JSONObject();
					vehicleObject.put("vin", data.getmVIN());
					vehicleObject.put("telematics",prepareTelematicsArray());
					// The nickname sent is this fixed literal in both shapes.
					vehicleObject.put("nickname", "nicknameval");

					createACObject.put("vehicle",vehicleObject);

					//Custom attributes
					JSONObject customObject = new JSONObject();
					customObject.put("accountSource", "CUSTOMER");
					createACObject.put("customAttributes",customObject);

				}


			}else if(from.equalsIgnoreCase("addvehicle")){

				createACObject.put("email", mPrefs.getString(Utils.USER_NAME));
				createACObject.put("password", mPrefs.getString(Utils.USER_PWD));

				createACObject.put("termsAndConditions", true);
				createACObject.put("customerEnrollment", false);
				createACObject.put("vehicleEnrollment", true);


				JSONObject addressObject = new JSONObject();
				addressObject.put("country", mPrefs.getString(Utils.COUNTRY));
				createACObject.put("address",addressObject);

				//preparing vehicle object
				JSONObject vehicleObject = new JSONObject();

				// The VIN key is left out when vin is null or empty, which makes the background
				// task fail to read it.
				if(vin!=null && !vin.isEmpty()) {
					vehicleObject.put("vin", vin);
				}
				vehicleObject.put("telematics",prepareTelematicsArray());
				vehicleObject.put("nickname", "nicknameval");

				createACObject.put("vehicle",vehicleObject);

				//Custom attributes
				JSONObject customObject = new JSONObject();
				customObject.put("accountSource", "CUSTOMER");
				createACObject.put("customAttributes",customObject);
			}
		}


		return createACObject;
	}


	@Override
	public void handleErrorMessage(String mExtra) {

		// For "addvehicle" this pops the entry second from the top and everything above it,
		// removing two entries. For example, a stack of 5 entries is left with 3. It needs at
		// least two entries or getBackStackEntryAt throws.
		if (mExtra.equalsIgnoreCase("addvehicle")) {

			FragmentManager mFragmentManager = mLaunchActivity.getSupportFragmentManager();
			mFragmentManager.popBackStack(mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 2).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else if (mExtra.equalsIgnoreCase("createaccount")) {
			navigateToLogin();
		}

	}

	@Override
	public void handleNewPinMessage(String mExtra) {

	}

	@Override
	public void handleLoginNavigation() {
		// Like handleErrorMessage, but the vehicle flow removes the top three back stack entries,
		// so at least three must exist.
		if (this.from.equalsIgnoreCase("createaccount")) {
			navigateToLogin();
		} else if (this.from.equalsIgnoreCase("addvehicle")) {
			FragmentManager mFragmentManager = mLaunchActivity.getSupportFragmentManager();
			mFragmentManager.popBackStack(mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 3).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void handlePOONavigation(String mPOOErrorCode) {

		// Opens the VIN error screen with the error code and the current flow so that screen can
		// choose its own navigation.
		Fragment vinErrorFragment = new VINErrorFragment();
		Bundle errorBundle = new Bundle();
		errorBundle.putString("ErrorCode" ,mPOOErrorCode);
		errorBundle.putString("fromScreen" ,from);
		vinErrorFragment.setArguments(errorBundle);
		mLaunchActivity.setFragment(vinErrorFragment, "vinFrg");

	}

	/**
	 * Copies only the non-null pin and password from the reply; the bundle is empty when the reply
	 * has neither.
	 */
	private Bundle prepareBundle(EnrollmentResponse mEnrollResponse){
		Bundle enrollResBundle = new Bundle();

		if(mEnrollResponse.getPinAndPassword() !=null){

			if(mEnrollResponse.getPinAndPassword().getPin() != null) {
				enrollResBundle.putString("pin", mEnrollResponse.getPinAndPassword().getPin());
			}
			if(mEnrollResponse.getPinAndPassword().getPassword() != null) {
				enrollResBundle.putString("password", mEnrollResponse.getPinAndPassword().getPassword());
			}
		}
		return enrollResBundle;
	}
}
