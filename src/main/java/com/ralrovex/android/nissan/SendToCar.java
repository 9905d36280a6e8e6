/*
 * Runs one vehicle command's on-screen feedback as a full-screen activity. It opens with a
 * circular reveal centred on the tapped button's position, plays the frame animation chosen by the
 * "ScreenName" extra, then closes with a reverse reveal and returns a result to the caller. For
 * the lock and unlock screens it first starts a fingerprint or PIN activity. onActivityResult
 * passes that outcome to doAnimation, which plays the lock animation and closes after a 5000 ms
 * delay. The reveal centre (x, y), screenname, viewId and isValidFingerPrint are shared by the
 * delayed runnables and animator listeners that finish the activity.
 */
package com.ralrovex.android.nissan;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ralrovex.android.nissan.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.Settings.FingerPrintActivity;

import java.io.Serializable;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * As a BaseActivity.iAnimationListener, onAnimationComplete closes the screen. As a
 * FingerprintDialogHandler, enrollFingerprintDialog routes to system settings or PIN entry.
 */
public class SendToCar extends BaseActivity implements BaseActivity.iAnimationListener, FingerprintDialogHandler {

    /**
     * Loaded in attachBaseContext, which runs before onCreate, so the saved language is known when
     * the context is wrapped. onCreate and showMessageDialog fetch it again.
     */
    private SecurePreferences preferences;

    private FrameLayout rootLayout;
    private RelativeLayout mSendCar, mDialog;
    /**
     * Centre of the circular reveal and of every closing animation, read from the extras
     * "btnOnPositionX" and "btnOnPositionY" and rounded to whole pixels when used.
     */
    private float x, y;
    // Animation
    private ImageView animview;
    private AnimationDrawable frameAnimation;
    private String screenname;
    private Button mOk, mCancel;
    private TextView message, titledialog, saveMsgTextView,sendtocarSubtextTV;
    private TextView mSendToCarMsg;
    /**
     * Raw "viewdetail" extra. It is cast to Serializable when forwarded to the fingerprint or PIN
     * screen and when returned in the "done" result.
     */
    private Object viewId;
    private boolean isFPHwAvailAndEnrolled = false;
    private TextView mSendToCarTitle;
    private AlertDialog mAlertDialog;
    private Handler handler;
    /**
     * 500 is the request code for the fingerprint screen, and the PIN entry screen is started with
     * the literal 111. onActivityResult branches on both codes and also on 123.
     */
    private final int pinSavedRequestCode = 123, pinEntryNotSaved = 500, pinEntryPageRequestCode = 120;
    private boolean isValidFingerPrint = false;
    private boolean isFingerPrintFeatureAvailable = false;
    private boolean taskCompleted = false;
    /**
     * Stays "" unless the launching intent carries a non-empty "pin" extra. doAnimation uses it as
     * the result when the returned intent has no "result" extra.
     */
    private String mPinFromHome = "";

    /**
     * Registered only for the "ClimateScreen" case. When the broadcast arrives, the screen is
     * hidden and finished right away, without the reverse reveal.
     */
    private BroadcastReceiver taskCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            taskCompleted = true;
            rootLayout.setVisibility(View.GONE);
            finish();
        }
    };


    /**
     * Chooses the UI locale from the stored language name, matched ignoring case. "French" gives
     * "fr". "English" or any other name gives "en", so "FRENCH" still loads French and "Spanish"
     * falls back to English.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        preferences = SecurePreferences.getInstance(newBase);
        String lang = preferences.getString(Utils.LANGUAGE);
        String languageToLoad = "en";
        if (!lang.equalsIgnoreCase("English")) {
            if (lang.equalsIgnoreCase("French")) {
                languageToLoad = "fr";
            }
        }
        super.attachBaseContext(MyContextWrapper.wrap(newBase, languageToLoad));
    }


    /**
     * Acts only when mAlertDialog is set. true opens the system settings screen. false opens PIN
     * entry with request code 111, whose successful result reaches doAnimation through
     * onActivityResult.
     */
    @Override
    public void enrollFingerprintDialog(boolean isOpenSettings) {

        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            if (isOpenSettings) {

                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(settingsIntent);

            } else {

                Intent settingsIntent = new Intent(SendToCar.this, PinEntryActivity.class);
                settingsIntent.setAction("LockAndUnlock");
                settingsIntent.putExtra("extras", "LockAndUnlockFragment_Callback");
                startActivityForResult(settingsIntent, 111);

            }
        }

    }


    /**
     * Intentionally empty: this screen takes no action for this FingerprintDialogHandler callback.
     */
    @Override
    public void handleFingerprintValidationDialog() {


    }

    /**
     * Intentionally empty, like the handler above.
     */
    @Override
    public void handleOkNoFingerPrintAvailable() {

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = SecurePreferences.getInstance(this);

        // getExtras() is dereferenced without a check, so the launching intent must carry extras.
        x = getIntent().getExtras().getFloat("btnOnPositionX");
        y = getIntent().getExtras().getFloat("btnOnPositionY");
        screenname = getIntent().getExtras().getString("ScreenName");
        viewId = getIntent().getExtras().get("viewdetail");
        // A null or empty "pin" extra leaves mPinFromHome as "".
        if (getIntent().getExtras().getString("pin") != null && !getIntent().getExtras().getString("pin").isEmpty())
            mPinFromHome = getIntent().getExtras().getString("pin");
        Window window = this.getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.nissan_blue));
        // Suppresses the default window transition, so the circular reveal is the only entrance
        // effect.
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);

        setContentView(R.layout.sendtocar_activity);
        animview = (ImageView) findViewById(R.id.chargeanimId);

        mSendCar = (RelativeLayout) findViewById(R.id.sendcar);
        mDialog = (RelativeLayout) findViewById(R.id.confirm_dialog);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        mOk = (Button) findViewById(R.id.btn_ok);
        mCancel = (Button) findViewById(R.id.btn_cancel);
        message = (TextView) findViewById(R.id.textView_message);
        titledialog = (TextView) findViewById(R.id.textView_title);

        saveMsgTextView = (TextView) findViewById(R.id.sendtocar);
        sendtocarSubtextTV=(TextView)findViewById(R.id.sendtocar_subtext);


        // Each recognised screen name hides the confirmation dialog. Most then start a frame
        // animation through loadRaw, with the drawable chosen per screen. An unrecognised or null
        // name shows the layout as inflated.
        if (screenname != null) {
            if (screenname.equalsIgnoreCase("ChargingScreen") || (screenname.equalsIgnoreCase("ClimateOn")) || (screenname.equalsIgnoreCase("ClimateOff"))) {

                mDialog.setVisibility(View.GONE);
                if (screenname.equalsIgnoreCase("ChargingScreen")) {
                    loadRaw(R.drawable.charging_frameanimation, this,
                            "ChargingScreen", animview);
                } else if (screenname.equalsIgnoreCase("ClimateOn") || screenname.equalsIgnoreCase("ClimateOff")) {
                    // ClimateOn and ClimateOff use the loadRaw overload with an extra 0 argument.
                    // "ClimateScreen" below uses the shorter form.
                    loadRaw(R.drawable.fan_frameanimation, this,
                            "ClimateScreen", animview, 0);
                }
            } else if (screenname.equalsIgnoreCase("ClimateScreen")) {

                // close this screen once the task-completed broadcast arrives
                IntentFilter intentFilter = new IntentFilter("action.task.completed");
                // Not exported, so only broadcasts sent from this app's own components reach the
                // receiver. onDestroy unregisters it.
                registerReceiver(taskCompletedReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
                mDialog.setVisibility(View.GONE);
                loadRaw(R.drawable.fan_frameanimation, this,
                        "ClimateScreen", animview);

            } else if (screenname.equalsIgnoreCase("LightsScreen")) {

                mDialog.setVisibility(View.GONE);
                loadRaw(R.drawable.light_frameanimation, this,
                        "LightsScreen", animview);

            } else if (screenname.equalsIgnoreCase("LightsAndHornScreen")) {

                mDialog.setVisibility(View.GONE);
                loadRaw(R.drawable.lightandhorn_frameanimation, this,
                        "LightsAndHornScreen", animview);

            } else if (screenname.equalsIgnoreCase("LockAndUnlockScreen") || screenname.equalsIgnoreCase("HomeScreenFragmentNew") ||
                    screenname.equalsIgnoreCase("HomeScreenNewPIN") || (screenname.equalsIgnoreCase("NewPINFromLockUnlock"))) {
                // for lock and unlock, ask for fingerprint or PIN first,
                // then run the lock animation


                mDialog.setVisibility(View.GONE);
                // Everything is hidden so that only the fingerprint or PIN screen is in view while
                // authentication is pending.
                animview.setVisibility(View.GONE);
                rootLayout.setVisibility(View.GONE);
                mSendCar.setVisibility(View.GONE);

                // After 500 ms, LockAndUnlockScreen and HomeScreenFragmentNew start
                // authentication. HomeScreenNewPIN and NewPINFromLockUnlock skip it and animate
                // with the launching intent, so its "result", "from" and "viewdetail" extras are
                // used.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((screenname.equalsIgnoreCase("LockAndUnlockScreen"))) {
                            checkFingerPrint();
                        } else if ((screenname.equalsIgnoreCase("HomeScreenFragmentNew"))) {
                            checkFingerPrintFromHome();
                        } else if (screenname.equalsIgnoreCase("HomeScreenNewPIN") || (screenname.equalsIgnoreCase("NewPINFromLockUnlock"))) {
                            doAnimation(getIntent());
                        }
                    }
                }, 500);

            } else if (screenname.equalsIgnoreCase("valetalertscreen")) {

                // The valet alert shows no frame animation. The screen closes itself with the
                // reverse reveal 5000 ms after creation.
                mDialog.setVisibility(View.GONE);
                animview.setVisibility(View.GONE);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        stopCircularRevealAnimation();

                    }
                }, 5000);

            }
        }

        // The reveal runs only on first creation. A recreated activity, such as one rebuilt after
        // a language change, skips it.
        if (savedInstanceState == null) {

            // INVISIBLE rather than GONE, so the root is still measured and laid out.
            // circularRevealActivity needs its width and height for the radius.
            rootLayout.setVisibility(View.INVISIBLE);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onGlobalLayout() {

                        // createCircularReveal needs a view attached to a window; otherwise the
                        // layout stays invisible.
                        if (rootLayout != null && rootLayout.isAttachedToWindow()) {
                            circularRevealActivity();
                        }
                        // Removed after the first layout pass, so the reveal plays once, not on
                        // every relayout.
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }


        }

    }

    /**
     * The TOUCH_ID_FINGERPRINT preference picks FingerPrintActivity (request 500) or
     * PinEntryActivity (request 111). In onActivityResult, success with data goes to doAnimation
     * and RESULT_CANCELED goes to stopAnimationOnCancel.
     */
    private void checkFingerPrint() {
        Intent fingerPrintIntent;
        int mPinIntentReqCode;
        if (preferences.getBoolean(Utils.TOUCH_ID_FINGERPRINT)) {
            fingerPrintIntent = new Intent(this, FingerPrintActivity.class);
            fingerPrintIntent.setAction("LockAndUnlock");
            fingerPrintIntent.putExtra("extras", "LockAndUnlockPinEntryNotSaved");
            mPinIntentReqCode = pinEntryNotSaved;

        } else {
            fingerPrintIntent = new Intent(this, PinEntryActivity.class);
            mPinIntentReqCode = 111;
        }
        startActivityForResult(fingerPrintIntent, mPinIntentReqCode);

    }

    /**
     * Same routing as checkFingerPrint, but with the home-screen action and extra. viewId is
     * forwarded as "viewdetail" so the chosen widget comes back in the result data that
     * doAnimation reads.
     */
    private void checkFingerPrintFromHome() {
        Intent fingerPrintIntent;
        int mPinIntentReqCode;
        if (preferences.getBoolean(Utils.TOUCH_ID_FINGERPRINT)) {
            fingerPrintIntent = new Intent(this, FingerPrintActivity.class);
            fingerPrintIntent.setAction("HomeScreenPinEntryNotSaved");
            fingerPrintIntent.putExtra("extras", "HomeScreenPinEntryNotSaved");
            fingerPrintIntent.putExtra("viewdetail", (Serializable) viewId);
            mPinIntentReqCode = pinEntryNotSaved;
        } else {
            fingerPrintIntent = new Intent(this, PinEntryActivity.class);
            fingerPrintIntent.putExtra("viewdetail", (Serializable) viewId);
            mPinIntentReqCode = 111;
        }
        startActivityForResult(fingerPrintIntent, mPinIntentReqCode);
    }

    /**
     * Yes on the lock confirmation (AppUtils.showAPILockUnlockShiv) goes on to the fingerprint or
     * PIN check.
     */
    public void callapi() {
        checkFingerPrintFromHome();
    }

    /**
     * No on the lock confirmation closes this screen as cancelled.
     */
    public void no() {
        stopAnimationOnCancel();
    }


    /**
     * The circle grows from radius 0 at the tapped point to the larger side of the root. For a
     * 1080×1920 root at x = 540.6, the centre x is 541 and the final radius is 1920, over 700 ms.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void circularRevealActivity() {
        int cx = Math.round(x);
        int cy = Math.round(y);
        float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                rootLayout, cx, cy, 0, finalRadius);
        circularReveal.setDuration(700);
        // Made visible just before the animator starts, so the first visible frame is the
        // zero-radius clip rather than the full layout.
        rootLayout.setVisibility(View.VISIBLE);
        circularReveal.start();
    }

    /**
     * After 400 ms, the root shrinks from its larger side to radius 0 over 400 ms, then the
     * activity finishes with RESULT_CANCELED. Used when authentication is cancelled and by no().
     */
    private void stopAnimationOnCancel() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the root is null or detached, no animation starts and this path does not
                // finish the activity.
                if (rootLayout != null) {
                    int cx = Math.round(x);
                    int cy = Math.round(y);
                    float initialRadius = Math.max(rootLayout.getWidth(), rootLayout
                            .getHeight());
                    if (rootLayout.isAttachedToWindow()) {
                        Animator anim = ViewAnimationUtils.createCircularReveal(
                                rootLayout, cx, cy, initialRadius, 0);
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                rootLayout.setVisibility(View.GONE);
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("result", "cancel");
                                setResult(RESULT_CANCELED);
                                finishAfterTransition();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }


                        });

                        anim.setDuration(400);
                        anim.start();
                    }
                }
            }
        }, 400);
    }


    /**
     * Closes the lock or unlock flow 5000 ms after it is scheduled, giving the lock animation time
     * to play. The caller gets RESULT_OK with the PIN or result, the widget, and the fingerprint
     * status.
     */
    private void stopCircularLockUnlockAnimation(final String result, final Widget viewId) {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // get the center for the clipping circle
                int cx = Math.round(x);
                int cy = Math.round(y);
                // get the radius for the clipping circle
                float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
                // create and start the animator for this view (the end radius is zero)
                if (rootLayout != null && rootLayout.isAttachedToWindow()) {
                    Animator anim =
                            ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, finalRadius, 0);
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // make the view invisible when the animation is done
                            rootLayout.setVisibility(View.GONE);
                            Intent intent = new Intent();
                            intent.putExtra("result", result);
                            // isValidFingerPrint is read only when the animation ends, well after
                            // doAnimation sets it, so the value doAnimation derived from "from" is
                            // the one reported.
                            intent.putExtra("from", isValidFingerPrint ? "valid_fingerPrint" : "invalid_fingerPrint");
                            intent.putExtra("result", result);
                            intent.putExtra("viewdetail", viewId);
                            setResult(RESULT_OK, intent);
                            finishAfterTransition();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    anim.setDuration(400);
                    anim.start();
                }
            }
        }, 5000);
    }


    /**
     * Runs after successful authentication, or directly for the new-PIN screens. It shows the lock
     * frame animation and schedules the delayed close that returns the result.
     */
    private void doAnimation(final Intent resultintent) {

        String result = resultintent.getStringExtra("result");
        mDialog.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        animview.setVisibility(View.VISIBLE);
        mSendCar.setVisibility(View.VISIBLE);


        animview.setBackgroundResource(R.drawable.lock_frameanimation);
        frameAnimation = (AnimationDrawable) animview.getBackground();

        // mPinFromHome starts as "" and is only reassigned with a non-empty pin, so it is never
        // null. A missing "result" extra therefore always falls back to it.
        if (resultintent.getStringExtra("result") == null && mPinFromHome != null) {
            String str = mPinFromHome;
            result = str;
        }
        // Start the frame animation.
        animview.post(new Runnable() {
            public void run() {
                frameAnimation.start();
            }
        });

        // Requires the result intent to have extras and a "viewdetail" value castable to Widget.
        // Null is allowed and is passed on as is.
        stopCircularLockUnlockAnimation(result, (Widget) resultintent.getExtras().get("viewdetail"));


        // read the fingerprint status from the intent
        if (resultintent.getStringExtra("from") != null && resultintent.getStringExtra("from").equalsIgnoreCase("invalid_fingerPrint")) {
            isValidFingerPrint = false;
        } else {
            isValidFingerPrint = true;
        }

        // Posted with the same 5000 ms delay as the close timer. It sets a result carrying
        // "isValidFingerPrint" and reads "viewdetail" as an int. setResult keeps only the most
        // recent result set before the activity finishes.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();

                intent.putExtra("isValidFingerPrint", isValidFingerPrint);
                intent.putExtra("viewdetail", resultintent.getExtras().getInt("viewdetail"));
                setResult(RESULT_OK, intent);
            }
        }, 5000);

    }

    /**
     * Starts the shrinking reveal on the next main-thread pass, with no delay. At the end it
     * returns RESULT_OK with "result" = "done" and the original viewId.
     */
    private void stopCircularRevealAnimation() {
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                // get the center for the clipping circle
                int cx = Math.round(x);
                int cy = Math.round(y);
                // get the radius for the clipping circle
                float finalRadius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
                // create and start the animator for this view (the end radius is zero)
                if (rootLayout != null && rootLayout.isAttachedToWindow()) {
                    Animator anim =
                            ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, finalRadius, 0);
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // make the view invisible when the animation is done
                            rootLayout.setVisibility(View.GONE);
                            Intent intent = new Intent();
                            intent.putExtra("result", "done");
                            intent.putExtra("viewdetail", (Serializable) viewId);
                            setResult(RESULT_OK, intent);

                            finishAfterTransition();

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    anim.setDuration(400);
                    anim.start();
                }
            }
        });
    }

    /**
     * Swaps the animation area for the confirmation dialog. The message places the stored car
     * nickname between the two parts: "Send to", "MyCar" and "now?" give "Send to MyCar now?".
     * Without a nickname it reads "Send to now?".
     */
    public void showMessageDialog(String title, String oldMessage, String newMessage) {
        rootLayout.setVisibility(View.VISIBLE);
        mSendCar.setVisibility(View.GONE);
        mDialog.setVisibility(View.VISIBLE);
        preferences = SecurePreferences.getInstance(this);
        String reply = preferences.getString(Utils.CAR_NICK_NAME);
        titledialog.setText(title);
        if (reply != null) {
            message.setText(oldMessage + " " + reply + " " + newMessage);
        } else {
            message.setText(oldMessage + " " + newMessage);
        }
        // OK hides the dialog and starts the animation only for LightsScreen and
        // LightsAndHornScreen. screenname must be non-null here.
        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rootLayout.setVisibility(View.VISIBLE);
                mSendCar.setVisibility(View.VISIBLE);
                mDialog.setVisibility(View.GONE);
                if (screenname.equalsIgnoreCase("LightsScreen")) {
                    loadRaw(R.drawable.light_frameanimation, SendToCar.this,
                            "LightsScreen", animview);
                } else if (screenname.equalsIgnoreCase("LightsAndHornScreen")) {
                    loadRaw(R.drawable.lightandhorn_frameanimation, SendToCar.this,
                            "LightsAndHornScreen", animview);
                }

            }
        });

        // Cancel finishes at once with RESULT_CANCELED and "result" = "cancel", without the
        // reverse reveal.
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                rootLayout.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.putExtra("result", "cancel");
                setResult(RESULT_CANCELED, intent);
                finish();

            }
        });


    }

    /**
     * A language change recreates the activity. For the animation-only screens, coming back after
     * leaving closes the screen with the reverse reveal. Lock and unlock screens are left to their
     * own timers.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        adjustFontScale(getResources().getConfiguration());

        if (((TorneVioApplication) getApplicationContext()).isHasLanguageChanged()) {
            this.recreate();
        }

        // Needs the launching intent's extras and a non-null "ScreenName".
        String screenName = getIntent().getExtras().getString("ScreenName");

        if (screenName.equalsIgnoreCase("ChargingScreen")
                || (screenName.equalsIgnoreCase("ClimateOn"))
                || (screenName.equalsIgnoreCase("ClimateOff"))
                || screenName.equalsIgnoreCase("valetalertscreen")
                || screenName.equalsIgnoreCase("LightsScreen")
                || screenName.equalsIgnoreCase("LightsAndHornScreen")
                ) {
            stopCircularRevealAnimation();
        }
    }

    /**
     * Back is ignored, so the screen only closes through a timer, a dialog button, an
     * authentication result or the task broadcast.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The checks are independent ifs, so every branch whose request and result codes match runs.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 123 takes the PIN from the result data when the fingerprint was invalid.
        // Otherwise it reads the preference "<user name>_PIN_ENTERED": user name "driver1" reads
        // "driver1_PIN_ENTERED".
        if (requestCode == pinSavedRequestCode && resultCode == RESULT_OK) {
            String result;
            Intent intent = new Intent();
            if (data != null && data.getStringExtra("from") != null && data.getStringExtra("from").equalsIgnoreCase("invalid_fingerPrint")) {

                result = data.getStringExtra("result");
                isValidFingerPrint = false;

            } else {
                isValidFingerPrint = true;
                result = preferences.getString(preferences.getString(Utils.USER_NAME) + "_PIN_ENTERED");
            }

            intent.putExtra("result", result);
            intent.putExtra("isValidFingerPrint", isValidFingerPrint);
            stopCircularRevealAnimation();
            setResult(RESULT_OK, intent);
            finish();
        }

        // fingerprint screen returned successfully
        if (data != null && (requestCode == pinEntryNotSaved && resultCode == RESULT_OK)) {
            doAnimation(data);
        }

        // PIN entry screen returned successfully
        if (data != null && (requestCode == 111 && resultCode == RESULT_OK)) {
            doAnimation(data);
        }

        // fingerprint or PIN entry was cancelled
        if ((requestCode == 111 || requestCode == pinEntryNotSaved) && resultCode == RESULT_CANCELED) {
            stopAnimationOnCancel();
        }

    }

    /**
     * Called through BaseActivity.iAnimationListener.
     */
    @Override
    public void onAnimationComplete() {
        // close with the reverse reveal animation
        stopCircularRevealAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only for "ClimateScreen". For other screens
        // unregisterReceiver throws IllegalArgumentException, which is caught here and the
        // receiver reference cleared.
        try {
            if (taskCompletedReceiver != null) {
                unregisterReceiver(taskCompletedReceiver);
            }
        } catch (Exception e) {
            taskCompletedReceiver = null;
        }
        finish();

    }
}
