/*
 * Static helpers shared across the app's screens: branded alert and confirmation dialogs, one
 * shared progress spinner, unit and date conversions, phone-number formatting, fingerprint and
 * connectivity checks, and lookup tables of resource names. Most dialog helpers follow one path:
 * return early if the host Activity is finishing, load the medium and regular asset fonts, build
 * either an iOSDialogBuilder dialog or an inflated layout inside a platform AlertDialog, then
 * route the button tap to a callback, a navigation call or a logout on the host. Many custom
 * dialogs size their window from getDisplayDimensions: screen width minus a margin below 1000 px,
 * and a fixed 800 px above that. State lives in static fields (the progress dialog, the last
 * number and context given to dialAnumber, cached screen metrics and a registered refresh
 * TextView), so every caller in the process sees the same values. Many helpers cast their Context
 * to Activity or BaseActivity, so they need an Activity context.
 */
package com.ralrovex.android.nissan.Utilities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.Climate.ClimateActivity;
import com.ralrovex.android.nissan.DashboardControls.LockAndUnlockFragment_Callback;
import com.ralrovex.android.nissan.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan.FingerprintDialogHandler;
import com.ralrovex.android.nissan.HelpAndSupport.HelpAndSupportActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenFragmentNew;
import com.ralrovex.android.nissan.IOSDialog.iOSDialog;
import com.ralrovex.android.nissan.IOSDialog.iOSDialogBuilder;
import com.ralrovex.android.nissan.IOSDialog.iOSDialogClickListener;
import com.ralrovex.android.nissan.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan.MessageHandler;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.SendToCar;
import com.ralrovex.android.nissan.Settings.SettingsActivity;
import com.ralrovex.android.nissan.UserProfile.MyProfileFragment;
import com.ralrovex.android.nissan.UserProfile.ProfileActivity;
import com.ralrovex.android.nissan.UserSegmentation.CreateAccountFragment;
import com.ralrovex.android.nissan.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan.UserSegmentation.LoginFragment;
import com.ralrovex.android.nissan.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Every member is static, so the fields below act as process-wide state shared by every screen
 * that calls these helpers; a value left by one screen, such as a still-showing progress dialog,
 * is what the next caller sees.
 */
public class AppUtils {

    public static boolean isChangeVehicleEnabled = false;
    /**
     * The one progress spinner used by displayProgressDialog and dismissProgressDialog. While it
     * is non-null, new display requests are ignored, so each display must be paired with a
     * dismiss. The dismiss also nulls this field, so the next display builds a fresh dialog tied
     * to the caller's current context.
     */
    private static ProgressDialog mProgressDialog;
    private static AlertDialog mAlertDialog;
    /**
     * Written by dialAnumber together with mMessage on every call. Holding a Context in a static
     * field keeps that Activity reachable until the next dialAnumber call replaces it.
     */
    private static Context mContext;
    private static Thread thread;
    /**
     * Last phone number given to dialAnumber. It is stored before the permission branch, so it
     * holds the number whether the call was placed or a permission request was made instead.
     */
    private static String mMessage;
    /**
     * screen_height and screen_width are filled only by getdisplayheightWidth, from getMetrics,
     * with no status-bar correction. Being private static ints, they read 0 until that method has
     * run once.
     */
    private static int screen_height;
    private static int screen_width;
    private static DisplayMetrics displaymetrics;
    private static WindowManager wm;

    /**
     * Tag passed to the logger when reading an asset fails in readWidgetLIstFromAssetFolder.
     */
    private final static String TAG = "AppUtils";

    /**
     * Static slot for a TextView, written by setRefreshTextView and returned by
     * getRefreshTextView. It keeps the view, and through it its Activity, referenced until it is
     * replaced or set to null.
     */
    private static TextView refreshTextView;

    /**
     * Request code passed to requestPermissions by both fingerprint checks. The user's answer
     * comes back to the host Activity's onRequestPermissionsResult under this code, not to these
     * helpers.
     */
    private static final int REQUEST_FINGERPRINT_ACCESS = 0;

    /**
     * Set to false by dismissProgressDialog each time the spinner is dismissed.
     */
    private static boolean shouldDismissTimeoutDialog = false;

    /**
     * Raises the last two characters of text and shrinks them to 65 % size; for "ABC12" only "12"
     * is styled. text needs at least two characters: a shorter one gives a negative span start and
     * setSpan throws. SPAN_INCLUSIVE_INCLUSIVE means characters later inserted at either edge of
     * the range also take the style.
     */
    public static SpannableStringBuilder applySuperscript(String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new SuperscriptSpan(), sb.length() - 2, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(.65f), sb.length() - 2, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return sb;
    }

    /*******************************************************************************************************************
     * Function : showAPIError
     * Description : show the network faliure alert
     * Parameters : String
     * Return Type : Dialog
     ******************************************************************************************************************/
    public static Dialog showAPIError(final BaseActivity activity, String message, String title) {
        // Stays null, and null is returned, when the Activity is already finishing, so no window
        // is attached to an Activity that is going away; callers must check the result before
        // using it.
        final AlertDialog alertDialog;
        if (!activity.isFinishing()) {
            // The layout is inflated with no parent because setView hands it to the dialog, whose
            // window supplies the container.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    activity);
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.network_faliure_alert, null);
            TextView errorMessage = (TextView) dialogView.findViewById(R.id.error_message);
            TextView okay = (TextView) dialogView.findViewById(R.id.okay);

            TextView alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
            alertTitle.setVisibility(View.VISIBLE);
            alertTitle.setText(title);
            alertTitle.setTypeface(alertTitle.getTypeface(), Typeface.BOLD);

            // Only numbers written as three, three and four digits joined by dashes, such as
            // 800-555-0123, are turned into tappable links; other phone formats in the message
            // stay plain text.
            Pattern tablelink = Pattern.compile("\\d{3}-\\d{3}-\\d{4}");

            // Identity transform: the matched text, dashes included, is appended unchanged to the
            // "tel:" scheme, so 800-555-0123 links to tel:800-555-0123 and opens the dialer when
            // tapped.
            Linkify.TransformFilter filter = new Linkify.TransformFilter() {
                public String transformUrl(final Matcher match, String url) {
                    return url;
                }
            };

            // The message must be set before Linkify.addLinks, which scans the TextView's current
            // text and attaches the link spans to each match it finds.
            errorMessage.setText(message);
            Linkify.addLinks(errorMessage, tablelink, "tel:", null, filter);

            dialogBuilder.setView(dialogView);

            // A transparent window background lets only the inflated layout's own background show,
            // instead of the platform dialog frame around it.
            alertDialog = dialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            // Not cancelable, so the back key and outside taps do not close it; the okay view is
            // the only way out, which guarantees its back navigation runs.
            alertDialog.setCancelable(false);
            Window window = alertDialog.getWindow();

            // Fonts are created from assets on every call rather than cached; the medium face
            // styles the title and button and the regular face styles the message.
            Typeface typeFaceRoman = Typeface.createFromAsset(
                    (activity).getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(
                    (activity).getAssets(), "fonts/nissanproreg-webfont.ttf");
            okay.setTypeface(typeFaceRoman, Typeface.BOLD);
            alertTitle.setTypeface(typeFaceRoman, Typeface.BOLD);

            errorMessage.setTypeface(typeFaceRegular);

            int messageLength = message.length();

            int width = getDisplayDimensions(activity).x;

            // Narrow screens get the usable width minus 130 px; wider ones a fixed 800 px.
            // Example: a 720 px wide display gives 590 px, a 1080 px display gives 800 px.
            if (width < 1000) {
                width = width - 130;
            } else {
                width = 800;
            }

            // Only the width is fixed; WRAP_CONTENT lets the height follow the length of the
            // message.
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            okay.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Back navigation runs on the host before the dialog closes, so tapping okay
                    // both leaves the current screen or fragment and removes the alert.
                    activity.onBackPressed();
                    alertDialog.dismiss();
                }
            });
        } else {
            alertDialog = null;
        }
        return alertDialog;
    }

    /*******************************************************************************************************************
     * Function : applySuperscript
     * Description : setSuperscript to the spans
     * Parameters : text, superScript
     * Return Type : SpannableStringBuilder
     ******************************************************************************************************************/
    public static SpannableStringBuilder applySuperscript(String text, String superScript) {

        // Finds the first occurrence of superScript; -1 means there is no match, the loop below is
        // skipped and text is returned with no spans.
        int fromPosition = text.indexOf(superScript);
        int endPosition = fromPosition + superScript.length();
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // Each occurrence gets the same raise-and-shrink pair of spans as the one-argument
        // overload, at 65 % size.
        if (fromPosition > -1) {
            do {
                sb.setSpan(new SuperscriptSpan(), fromPosition, endPosition, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sb.setSpan(new RelativeSizeSpan(.65f), fromPosition, endPosition, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                // The next search starts superScript.length() characters past the end of the last
                // match. Trace for "aTMbbbTM" with "TM": first match 1 to 3, search resumes at 5
                // and finds 6, styling 6 to 8; the next resume point is 10. The loop needs a
                // non-empty superScript to move forward.
                int newStartPosition = endPosition + superScript.length();
                // Once the resume point passes the end of text the loop stops without searching
                // again; in the trace above 10 is greater than the length 8, so fromPosition
                // becomes -1.
                if (newStartPosition <= text.length()) {
                    fromPosition = text.indexOf(superScript, newStartPosition);
                    endPosition = fromPosition + superScript.length();
                } else {
                    fromPosition = -1;
                }
            }
            while (fromPosition > -1);
        }
        return sb;
    }

    /**
     * Shows a one-button alert titled with the app name and, on OK, hands the api string to
     * messagehandler.handleErrorMessage before dismissing, so the caller learns which request
     * failed. The context is cast to Activity for the finishing check, so it must be an Activity.
     */
    public static void showAPIError(Context context, String message, String title, final MessageHandler messagehandler, final String api) {
        if (!((Activity) context).isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");
            // Built non-cancelable, so the positive button is the only way out and the handler
            // call always runs before the dialog closes.
            iOSDialog dialog = new iOSDialogBuilder(context)
                    .setTitle(context.getString(R.string.app_name))
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {

                            // The handler is called without a null check, so callers of this
                            // overload must pass a non-null MessageHandler.
                            messagehandler.handleErrorMessage(api);
                            dialog.dismiss();
                        }
                    })
                    .build();

            if (dialog != null) {
                dialog.show();
            }
        }
    }


    /*******************************************************************************************************************
     * Function : showAPIError
     * Description : Show common api error
     * Parameters : message
     * Return Type : void
     ******************************************************************************************************************/
    public static void showAPIError(final BaseActivity activity, final String message) {
        // Chooses the dialog by the exact message text, ignoring case: the file-upload message
        // gets its own title, "ForceUpdate" is routed to ForceUpdateDialog instead of any alert,
        // and the invalid_password string is shown left-aligned.
        if (!activity.isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            // Title defaults to the app name; only the exact file-upload wording gets the upload
            // error title.
            String alertTypeTile;
            if (message.equalsIgnoreCase("A file was not selected. Please take a photo or choose a PDF, JPG, or PNG to upload.")) {
                alertTypeTile = "FILE UPLOAD ERROR";
            } else {
                alertTypeTile = activity.getString(R.string.app_name);
            }

            // "ForceUpdate" acts as a control value, not display text: no alert with that word
            // appears, and ForceUpdateDialog runs with "Homescreen", which logs out the widgets
            // and the wearable before asking the user to update.
            if (message.equalsIgnoreCase("ForceUpdate")) {
                String fromScreen = "Homescreen";
                ForceUpdateDialog(activity, fromScreen);
            } else {
                iOSDialog dialog = new iOSDialogBuilder(activity)
                        .setTitle(alertTypeTile)
                        .setSubtitle(message)
                        .setBoldPositiveLabel(true)
                        .setCancelable(false)
                        .setTitleFont(typeFaceRoman)
                        .setLeftAligned(message.equalsIgnoreCase(activity.getString(R.string.invalid_password)) ? true : false)
                        .setBodyFont(typeFaceRegular)
                        .setPositiveListener(activity.getString(R.string.ok), new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                //go back to login screen when the account has no vehicle
                                if (activity instanceof LoginActivity && (message.equalsIgnoreCase("No Vehicles. Please login to Owners Portal to add a vehicle."))) {
                                    // A fresh LoginFragment is swapped in only when the host is a
                                    // LoginActivity and the message is the exact no-vehicles text;
                                    // every other combination just closes the alert.
                                    activity.setFragment(new LoginFragment(), "");
                                }
                                dialog.dismiss();
                            }
                        })
                        .build();
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }


    /**
     * One-button alert whose OK drives navigation through messageHandler: the account-creation
     * success text triggers handlePOONavigation("--"), anything else triggers
     * handleLoginNavigation. The success branch calls the handler without a null check while the
     * other branch skips a null handler, so a caller showing the success text must pass one.
     */
    public static void showAPIError(final BaseActivity activity, final String message, final MessageHandler messageHandler) {
        if (!activity.isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");
            iOSDialog dialog = new iOSDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.app_name))
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener(activity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // The comparison is against the account_creation_success string
                            // resource, ignoring case, so the resource text and the message passed
                            // in must match exactly apart from case.
                            if (message.equalsIgnoreCase(activity.getString(R.string.account_creation_success))) {
                                messageHandler.handlePOONavigation("--");
                            } else {
                                // With a null handler and any other message, OK only dismisses the
                                // alert.
                                if (messageHandler != null) {
                                    messageHandler.handleLoginNavigation();
                                }
                            }
                            dialog.dismiss();
                        }
                    })
                    .build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }


    /**
     * Update prompt that blocks the screen. fromScreen, compared ignoring case, selects behaviour:
     * "Login" keeps the session and only offers the store, while any other value ends the session
     * first. Afterwards the positive button runs LogoutTaskForceUpdate, and the negative button
     * runs LogoutTask only for "Homescreen"; "Login" and other values just close.
     */
    public static void ForceUpdateDialog(final BaseActivity activity, final String fromScreen) {
        SecurePreferences securePreferences = SecurePreferences.getInstance(activity);
        if (!activity.isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");
            String alertTypeTile = "UPDATE REQUIRED";
            // This logout runs before the dialog is built, so widgets and the wearable are logged
            // out even if the user later only taps OK on a screen other than the home screen.
            if (!fromScreen.equalsIgnoreCase("Login")) {
                activity.logoutFromWidgets();
                ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH,
                        WearableServiceUtils.EMPTY_STRING);
                ((TorneVioApplication) TorneVioApplication.mContext).stopWearableService();
            }
            iOSDialog dialog = new iOSDialogBuilder(activity)
                    .setTitle(alertTypeTile)
                    .setSubtitle("In order to continue using this app, you must update to latest version.")
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener("Update Now", new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // Login path: dismiss first, then look up the Play Store package. A
                            // missing package throws NameNotFoundException and is treated the same
                            // as a disabled one.
                            if (fromScreen.equalsIgnoreCase("Login")) {
                                dialog.dismiss();
                                boolean isGooglePlayEnabled = false;
                                // info.enabled reflects whether the store app is switched on in
                                // system settings; an installed but disabled store counts as
                                // unavailable.
                                try {
                                    ApplicationInfo info = activity.getPackageManager().
                                            getPackageInfo("com.android.vending", 0).applicationInfo;
                                    isGooglePlayEnabled = info.enabled;

                                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                                    isGooglePlayEnabled = false;
                                }

                                // The view intent is pinned to the store package with setPackage,
                                // so the app page opens in the store app rather than a browser;
                                // when the store is unavailable, a plain alert tells the user to
                                // enable it instead.
                                if (isGooglePlayEnabled) {
                                    String url = "https://play.google.com/store/apps/details?id=com.ralrovex.android.nissan&hl=en_US";
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    i.setPackage("com.android.vending");
                                    activity.startActivity(i);
                                } else {
                                    showCommonAlert(activity, "Please enable Google Play Store app from mobile application settings if disabled.");
                                }
                            } else {
                                // Outside login, Update Now closes the prompt and runs the host's
                                // force-update logout task, an inner class of BaseActivity created
                                // for this activity.
                                dialog.dismiss();
                                activity.new LogoutTaskForceUpdate().execute();
                            }
                        }
                    })
                    .setNegativeListener(activity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // Negative button: only "Homescreen" starts the regular logout task;
                            // "Login" and any other value just close the dialog.
                            if (fromScreen.equalsIgnoreCase("Login")) {
                                dialog.dismiss();
                            } else {
                                // The comparison ignores case, so "homescreen" takes this branch
                                // as well.
                                if (fromScreen.equalsIgnoreCase("Homescreen")) {
                                    dialog.dismiss();

                                    activity.new LogoutTask().execute();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }
                    })
                    .build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /*******************************************************************************************************************
     * Function : callEVCommonDialog
     * Description : show a plain alert with the given text
     * Parameters : var1(context) var2(phonenumber)
     * Return Type : void
     ******************************************************************************************************************/
    public static void callEVCommonDialog(final Context context, final String phoneNumber) {
        // Uses the platform AlertDialog rather than the custom builder and makes no finishing
        // check. The phoneNumber argument is only shown as the message text; nothing is dialed.
        // The empty OK listener is enough because platform AlertDialog buttons dismiss the dialog
        // themselves.
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.app_name))
                .setMessage(phoneNumber)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setCancelable(false).create().show();
    }

    /*******************************************************************************************************************
     * Function : callEVDialog
     * Description : show a dialog offering to call the given phone number
     * Parameters : var1(context) var2(title) var3(phonenumber)
     * Return Type : void
     ******************************************************************************************************************/
    public static void callEVDialog(final Context context, final String title, final String phoneNumber) {
        // In demo mode, when the context is one of the seven listed Activities, only an OK button
        // is offered and no call can be placed. In every other case Cancel and Call are built, and
        // Call goes through dialAnumber, which may ask for the phone permission instead of
        // dialing.
        if (!((Activity) context).isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            // The ternary selects one of two fully configured builders; build() below runs on
            // whichever one was chosen.
            iOSDialogBuilder iOSDialogBuilder =
                    (((context instanceof SettingsActivity) ||
                            (context instanceof ProfileActivity) ||
                            (context instanceof HomeScreenActivity) ||
                            (context instanceof MapsAndNavigationActivity) ||
                            (context instanceof HelpAndSupportActivity) ||
                            (context instanceof PinEntryActivity) ||
                            (context instanceof ClimateActivity)) && AppConstants.isDemoMode)
                            ? new iOSDialogBuilder(context)
                            .setTitle(title)
                            .setSubtitle(phoneNumber)
                            .setBoldPositiveLabel(true)
                            .setCancelable(false)
                            .setTitleFont(typeFaceRoman)
                            .setBodyFont(typeFaceRegular)
                            .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();
                                }
                            }) : new iOSDialogBuilder(context)
                            .setTitle(title)
                            .setSubtitle(phoneNumber)
                            .setBoldPositiveLabel(true)
                            .setCancelable(false)
                            .setTitleFont(typeFaceRoman)
                            .setBodyFont(typeFaceRegular)
                            .setNegativeListener(context.getString(R.string.editmyDetails_cancel), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveListener(context.getString(R.string.call), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    // dialAnumber runs before the dismiss, so a permission request
                                    // it raises is made while the dialog is still on screen.
                                    AppUtils.dialAnumber(context, phoneNumber);
                                    dialog.dismiss();
                                }
                            });
            iOSDialog dialog = iOSDialogBuilder.build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Shows a fixed upload-failure title and text with Call and OK buttons: Call dials phoneNumber
     * through dialAnumber, OK only closes. As with the other Context helpers, the context must be
     * an Activity for the finishing check.
     */
    public static void callEVDialogVIN(final Context context, final String title, final String phoneNumber) {
        if (!((Activity) context).isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            iOSDialog dialog;
            iOSDialogBuilder iOSDialogBuilder =
                    new iOSDialogBuilder(context)
                            .setTitle("FILE UPLOAD ERROR")
                            .setSubtitle("The selected file has not been uploaded. Please try again later or contact a DriveLink EV Customer Support Specialist for assistance.")
                            .setBoldPositiveLabel(true)
                            .setCancelable(false)
                            .setTitleFont(typeFaceRoman)
                            .setBodyFont(typeFaceRegular)
                            .setPositiveListener(context.getString(R.string.call), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    // The number is dialed, or the phone permission requested,
                                    // before the dialog is dismissed.
                                    AppUtils.dialAnumber(context, phoneNumber);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();
                                }
                            });


            dialog = iOSDialogBuilder.build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /********************************************************
     * Function : commonSuccessDialog
     * Description : common success dialog used in different screen
     * Parameters : Context
     * Return type : Dialog
     ********************************************************/
    public static Dialog commonSuccessDialog(final Context context, String value1, final String phoneNumber, String value2, String title) {
        // Custom success dialog with two text blocks around a tappable number view. There is no
        // finishing check, so it must be called while the Activity is alive; the returned dialog
        // is already showing.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.common_success_dialog, null);

        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView textUpper = (TextView) dialogView.findViewById(R.id.textUpper);
        TextView textNo = (TextView) dialogView.findViewById(R.id.textNo);
        TextView textBelow = (TextView) dialogView.findViewById(R.id.textBelow);
        final TextView okay = (TextView) dialogView.findViewById(R.id.positive_action);

        textUpper.setText(value1);
        textBelow.setText(value2);

        dialogBuilder.setView(dialogView);
        // An empty title keeps whatever text the layout defines for the title view.
        if (title.length() > 0) {
            dialogTitle.setText(title);
        }
        // Marks the builder non-cancelable so the dialog created on the next line inherits the
        // setting; the dialog returned by this create() call is not kept.
        dialogBuilder.setCancelable(false).create();

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        Window window = alertDialog.getWindow();

        int messageLength = phoneNumber.length();

        // Same width rule as the error dialogs: 720 px wide gives 590 px, 1080 px gives 800 px.
        int width = getDisplayDimensions(context).x;

        if (width < 1000) {
            width = width - 130;
        } else {
            width = 800;
        }
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                "fonts/nissanpromedium-webfont.ttf");
        dialogTitle.setTypeface(typeFaceRoman, Typeface.BOLD);

        Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                "fonts/nissanproreg-webfont.ttf");
        textUpper.setTypeface(typeFaceRegular);
        textBelow.setTypeface(typeFaceRegular);
        textNo.setTypeface(typeFaceRegular);

        okay.setTypeface(typeFaceRoman, Typeface.BOLD);

        okay.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Tapping the number view dials phoneNumber through dialAnumber but leaves the dialog
        // open; only the positive action view closes it.
        textNo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialAnumber(context, phoneNumber);
            }
        });
        return alertDialog;
    }

    /*******************************************************************************************************************
     * Function :convertCelsiusToFahrenheit
     * Description :convertCelsiusToFahrenheit.
     * Parameters : celsius
     * Return Type : float
     ******************************************************************************************************************/


    public static float convertCelsiusToFahrenheit(float celsius) {
        // Multiplies by 9 before dividing by 5f, giving F = C × 9/5 + 32 in float arithmetic: 20
        // gives 68, 100 gives 212, and -40 gives -40.
        return celsius * 9 / 5f + 32;
    }

    /**
     * Double version of the same formula: 37.0 gives 98.6 within double rounding. A null argument
     * throws NullPointerException when it is unboxed.
     */
    public static Double convertCelsiusToFahrenheitnew(Double celsius) {
        return celsius * 9 / 5.0 + 32;
    }

    /*******************************************************************************************************************
     * Function :convertFahrenheitToCelsius
     * Description :convertFahrenheitToCelsius.
     * Parameters : fahrenheit
     * Return Type : float
     ******************************************************************************************************************/
    public static float convertFahrenheitToCelsius(float fahrenheit) {
        // Inverse of the float conversion, C = (F − 32) × 5/9: 212 gives 100, 32 gives 0, 98.6
        // gives about 37.
        return (fahrenheit - 32) * 5 / 9f;
    }


    /*******************************************************************************************************************
     * Function :convertKmToMiles
     * Description :convertKmToMiles.
     * Parameters : kms
     * Return Type : double
     ******************************************************************************************************************/
    public static double convertKmToMiles(double kms) {
        // Uses 0.621371 miles per kilometre: 100 gives 62.1371, 0 gives 0.
        return kms * 0.621371;
    }


    /**
     * Boxed-argument twin of convertKmToMiles with the same factor; a null argument throws on
     * unboxing.
     */
    public static double convertKmtoMiles(Double kms) {
        return kms * 0.621371;
    }

    /**
     * Parses the metre text and divides by 1000, returning the decimal text: "1500" gives "1.5",
     * "20" gives "0.02". Null throws NullPointerException and non-numeric text
     * NumberFormatException, both from parseDouble.
     */
    public static String convertMeterToKilometer(String metres) {
        double m = Double.parseDouble(metres) / 1000;
        String km = String.valueOf(m);
        return km;
    }

    /**
     * Divides by 1609.344 metres per statute mile: "1609.344" gives "1.0", "3218.688" gives "2.0".
     * Null yields "0.0", the text form of the double zero; non-numeric text still throws
     * NumberFormatException.
     */
    public static String convertMeterToMile(String metres) {
        double m;
        if (metres != null) {
            m = Double.parseDouble(metres) / 1609.344;
        } else {
            m = 0;
        }
        String mile = String.valueOf(m);
        return mile;
    }

    /*******************************************************************************************************************
     * Function :convertMilesToKm
     * Description :convertMilesToKm.
     * Parameters : mile
     * Return Type : double
     ******************************************************************************************************************/
    public static double convertMilesToKm(double mile) {
        // Uses 1.609 km per mile, a shorter factor than the 1609.344 m used by convertMeterToMile:
        // 10 gives 16.09, 100 gives 160.9.
        return mile * 1.609;
    }

    /**
     * Divides seconds by 3600: "5400" gives "1.5", "1800" gives "0.5". Null returns the literal
     * "0", whereas a computed zero would read "0.0".
     */
    public static String convertSecondToHour(String second) {
        String hr = "0";
        if (second != null) {
            hr = String.valueOf(Double.parseDouble(second) / 3600);
        }
        return hr;
    }

    /*******************************************************************************************************************
     * Function :convertToMillion
     * Description :convertToMillion.
     * Parameters : number
     * Return Type : String
     ******************************************************************************************************************/
    public static String convertToMillion(String number) {
        // Integer division drops the remainder: "2500000" gives "2", "999999" gives "0". Null or
        // empty gives "0"; text above Integer.MAX_VALUE or containing a decimal point throws
        // NumberFormatException.
        int result = 0;
        if (number != null && !number.isEmpty()) {
            result = (Integer.parseInt(number)) / 1000000;
        }
        return String.valueOf(result);
    }

    /*******************************************************************************************************************
     * Function :convertWattToKWH
     * Description :convertWattToKWH.
     * Parameters : watt
     * Return Type : String
     ******************************************************************************************************************/

    public static String convertWattToKWH(String watt) {
        // Divides by 1000 and returns the text: "2500" gives "2.5", "500" gives "0.5". Null
        // returns the literal "0".
        String hr = "0";
        if (watt != null) {
            hr = String.valueOf(Double.parseDouble(watt) / 1000);
        }
        return hr;
    }

    /*******************************************************************************************************************
     * Function : convertstringTodate
     * Description : convertstringTodate format
     * Parameters : string date
     * Return Type : Date in string format
     ******************************************************************************************************************/


    public static String convertstringTodate(String currentTimeStamp) {

        // Parses a zone-less timestamp in yyyy-MM-dd'T'HH:mm:ss form and reformats it as four
        // lines: short month name, two-digit day, full weekday, and a 12-hour time with AM/PM. KK
        // counts hours 0 to 11, so 12:30 at noon prints as 00:30:00 PM. Unparseable input leaves
        // str empty, so "" is returned after the stack trace is printed.
        Date date;
        String str = "";

        // Both formatters use the device's default locale and time zone, so month and weekday
        // names follow the device language and no zone shift is applied between parsing and
        // formatting.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("MMM'\n'dd'\n'EEEE'\n'KK:mm:ss a");

        try {
            // Trailing text after the seconds, such as fractional seconds or a zone suffix, is
            // ignored by parse, which reads only the prefix it needs.
            date = formatter.parse(currentTimeStamp);
            str = sdf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    /*******************************************************************************************************************
     * Function :converttoKm
     * Description :converttoKm.
     * Parameters : distance
     * Return Type : integer value
     ******************************************************************************************************************/
    public static int converttoKm(int dis) {
        // Returns the argument unchanged: 42 gives 42.
        return dis;
    }

    /*******************************************************************************************************************
     * Function :converttoKmnew
     * Description :converttoKmnew.
     * Parameters : distance
     * Return Type : integer value
     ******************************************************************************************************************/
    public static int converttoKmnew(int dis) {

        //return in kilometer
        return dis / 1000;
    }

    /*******************************************************************************************************************
     * Function :converttomiles
     * Description :converttomiles.
     * Parameters : distance
     * Return Type : integer value
     ******************************************************************************************************************/

    public static int converttomiles(int dis) {

        //return in miles
        // 1 meter = 39.370078 inches
        double inch = 39.370078 * dis;
        // Treats dis as kilometres: 39.370078 inches per metre times 1000 gives inches per
        // kilometre, divided by 63360 inches per mile. Example: 100 gives 3937007.8 inches, about
        // 62.14 miles, which becomes 62.
        double miles = ((inch * 1000) / 63360);    /*  1 Miles = 1760 yards = 5280 feet = 63360 inches*/
        // The int cast truncates toward zero, so 1 km, about 0.62 mi, becomes 0 and 2 km, about
        // 1.24 mi, becomes 1.
        return (int) miles;
    }

    /*******************************************************************************************************************
     * Function :converttomilesnew
     * Description :converttomilesnew.
     * Parameters : distance
     * Return Type : integer value
     ******************************************************************************************************************/
    public static int converttomilesnew(int dis) {

        //return in miles
        // 1 meter = 39.370078 inches
        double inch = 39.370078 * dis;
        // Same chain without the factor of 1000, so dis is in metres here: 1609 gives about 0.9998
        // and truncates to 0, 1610 gives about 1.0004 and becomes 1.
        double miles = ((inch) / 63360);    /*  1 Miles = 1760 yards = 5280 feet = 63360 inches*/
        return (int) miles;
    }

    /*******************************************************************************************************************
     * Function : deleteCache
     * Description : Delete cache
     * Parameters : context
     * Return Type : void
     ******************************************************************************************************************/
    public static void deleteCache(Context context) {
        // Removes the app's cache directory and everything under it through deleteDir. Any
        // exception is only printed, so a failure may leave the cache partly deleted and nothing
        // is reported to the caller.
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************************************************************************************
     * Function : deleteDir
     * Description : Delete dir files
     * Parameters : File
     * Return Type : boolean
     ******************************************************************************************************************/
    public static boolean deleteDir(File dir) {
        // Depth-first: every child is deleted before its parent, because File.delete() fails on a
        // non-empty directory. The first child that cannot be removed stops the walk and returns
        // false, leaving later children in place. Null, or a path that is neither directory nor
        // file, such as one that does not exist, returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory itself is removed last; true means every child and the directory were
            // deleted.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /*******************************************************************************************************************
     * Function : dialAnumber
     * Description : Dial A phone Number
     * Parameters : mContext
     * Return Type : void
     ******************************************************************************************************************/
    public static void dialAnumber(Context mContext, String message) {
        // Both static fields are written before any branch, so they hold this call's values
        // whether the call is placed now or a permission request is made.
        mMessage = message;
        AppUtils.mContext = mContext;
        int hasPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
        try {
            // Without CALL_PHONE no call is placed now: a permission request with code 123 is sent
            // through the context cast to BaseActivity, and the answer arrives in that Activity's
            // onRequestPermissionsResult. A context that is not a BaseActivity throws
            // ClassCastException, caught below.
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(((BaseActivity) mContext), new String[]{Manifest.permission.CALL_PHONE},
                        123);
            } else {
                // ACTION_CALL dials straight away without the dialer's confirmation screen, which
                // is why it needs the CALL_PHONE runtime permission checked above.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message));
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, such as a bad cast or no app to handle the intent, is shown to the user
            // as a short toast of the exception's message.
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /*******************************************************************************************************************
     * Function : dismissProgressDialog
     * Description : used to dismiss the progress dialog
     * Parameters :
     * Return Type : void
     ******************************************************************************************************************/
    public static void dismissProgressDialog() {
        // Dismissing and nulling the shared dialog lets the next displayProgressDialog build a new
        // spinner for whichever context calls it; calling this with no spinner showing does
        // nothing.
        shouldDismissTimeoutDialog = false;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /*******************************************************************************************************************
     * Function : displayAutoDismissProgressDialog
     * Description : Used to display the progress dialog
     * Parameters : context
     * Return Type : void
     ******************************************************************************************************************/
    public static void displayAutoDismissProgressDialog(final Context context) {
        // Delegates to displayProgressDialog, so it uses the same single static spinner and is
        // ignored while one is already set.
        AppUtils.displayProgressDialog(context);
    }

    /*******************************************************************************************************************
     * Function : displayProgressDialog
     * Description : Used to display the progress dialog
     * Parameters : context
     * Return Type : void
     ******************************************************************************************************************/
    public static void displayProgressDialog(Context context) {

        // Only one spinner can exist: while mProgressDialog is set, later calls return without
        // doing anything, even when made from a different Activity.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            // The please-wait text is wrapped by formatString, so it is drawn in the medium asset
            // font.
            mProgressDialog.setMessage(formatString(context.getString(R.string.please_wait), context));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // setMargins runs before show() because it requests a window feature, which is only
            // allowed before content is added. Narrow screens, under 1000 px, get 70 px side
            // margins, wider ones 120 px: 720 px wide gives a 580 px spinner.
            if (getDisplayDimensions(context).x < 1000) {
                setMargins(mProgressDialog, 70, 0, 70, 0);
            } else {
                setMargins(mProgressDialog, 120, 0, 120, 0);
            }

            mProgressDialog.setIndeterminate(false);
            // Not cancelable: the back key does not close it, so only dismissProgressDialog
            // removes it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

    }

    /*******************************************************************************************************************
     * Function : fetchAccountFromPrefs
     * Description : fetch account id from prefence
     * Parameters : Context
     * Return Type : String
     ******************************************************************************************************************/
    public static String fetchAccountFromPrefs(Context context) {
        // Reads the account id saved in SecurePreferences under Utils.ACCOUNT_ID; the result is
        // whatever value was last saved under that key.
        SecurePreferences securePreferences = SecurePreferences.getInstance(context);
        String accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        return accountId;
    }

    /*******************************************************************************************************************
     * Function : fetchVINFromPrefs
     * Description : fetch vin from preference
     * Parameters : Context
     * Return Type : String
     ******************************************************************************************************************/

    public static String fetchVINFromPrefs(Context context) {
        // Same lookup for the vehicle identification number, stored under Utils.USER_VIN.
        SecurePreferences securePreferences = SecurePreferences.getInstance(context);
        String vin = securePreferences.getString(Utils.USER_VIN);
        return vin;
    }

    /*******************************************************************************************************************
     * Function : formatPhone
     * Description : Used to format the phone number
     * Parameters : phonenumber
     * Return Type : String
     ******************************************************************************************************************/
    public static String formatPhone(String number) {
        // Formats as digits arrive, growing the mask with length after non-digits are stripped.
        // Traces: "12" stays "12"; "12345" gives "(123) 45"; "5551234" gives "(555) 123-4";
        // "5551234567" gives "(555) 123-4567". Null returns null; input with no digits returns "".
        String formatedNumber = null;
        if (number != null) {
            String phone = number;
            phone = removeNonNumericalChars(phone);
            // Three to five digits put the first three in parentheses and append the rest, so the
            // area code appears as soon as it is complete.
            if (phone.length() < 3) {
                formatedNumber = phone;
            } else if (phone.length() >= 3 && phone.length() < 6) {
                formatedNumber = "(" + phone.substring(0, 3) + ") " + phone.substring(3, phone.length());
            } else if (phone.length() == 6) {
                // Exactly six digits end with a trailing dash, ready for the next digit: "123456"
                // gives "(123) 456-".
                formatedNumber = "(" + phone.substring(0, 3) + ") " + phone.substring(3, phone.length()) + "-";
            } else if (phone.length() >= 7) {
                // More than ten digits: a leading 1 is kept as a prefix, so "15551234567" gives
                // "1(555) 123-4567"; otherwise the first eleven digits are grouped 3-3-5, so
                // "25551234567" gives "(255) 512-34567". Digits after the eleventh are dropped in
                // both branches.
                if (phone.length() > 10) {
                    if (phone.length() >= 11 && phone.substring(0, 1).equalsIgnoreCase("1")) {
                        formatedNumber = phone.substring(0, 1) + "(" + phone.substring(1, 4) + ") " + phone.substring(4, 7) + "-" + phone.substring(7, 11);
                    } else {
                        formatedNumber = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6, 11);
                    }
                } else {
                    formatedNumber = "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6, phone.length());
                }
            }
        } else {
            return null;
        }
        return formatedNumber;
    }

    /**
     * Alias that returns formatPhone's result for the same input, including null for null.
     */
    public static String formatPhoneNumber(String number) {
        return formatPhone(number);
    }

    /*******************************************************************************************************************
     * Function : formatString
     * Description : Format a given string for Nissan pro medium
     * Parameters : string
     * Return Type : SpannableString
     ******************************************************************************************************************/
    public static SpannableString formatString(String word, Context context) {
        // Spans the whole string with a TypefaceSpan built from the medium asset font.
        // SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either end is not covered. The
        // font is loaded from assets on every call.
        SpannableString returnText = new SpannableString(word);
        returnText.setSpan(new TypefaceSpan(Typeface.createFromAsset(context.getAssets(),
                "fonts/nissanpromedium-webfont.ttf")), 0, returnText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return returnText;
    }

    /*******************************************************************************************************************
     * Function : formatStringNormalFont
     * Description : Format a given string for Nissan Pro regular
     * Parameters : string
     * Return Type : SpannableString
     ******************************************************************************************************************/
    public static SpannableString formatStringNormalFont(String word, Context context) {
        // Same as formatString but with the regular asset font, for body text.
        SpannableString returnText = new SpannableString(word);
        returnText.setSpan(new TypefaceSpan(Typeface.createFromAsset(context.getAssets(),
                "fonts/nissanproreg-webfont.ttf")), 0, returnText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return returnText;
    }

    public static String getCountryNameForCode(String code) {
        // An empty language with the given region makes getDisplayCountry return the country's
        // name in the device's default language: "FR" gives "France" on an English device.
        Locale loc = new Locale("", code);
        return loc.getDisplayCountry();
    }

    /*******************************************************************************************************************
     * Function : getCurrentDate
     * Description : Provide the current date
     * Parameters :
     * Return Type : String
     ******************************************************************************************************************/
    public static String getCurrentDate() {
        // Day of month in the default time zone, padded to two digits: 7 gives "07", 23 gives
        // "23".
        Calendar cal = Calendar.getInstance();
        String date = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        // Dividing by 10 is zero only for days 1 to 9, which is the padding test.
        int dateY = Integer.parseInt(date) / 10;
        if (dateY == 0) {
            date = "0" + date;
        }
        return date;
    }

    /*******************************************************************************************************************
     * Function : getCurrentMonth
     * Description : get the current month
     * Parameters :
     * Return Type : String
     ******************************************************************************************************************/
    public static String getCurrentMonth() {
        // Formats the current month as two digits, such as "03", and getMonthForInt turns that
        // into the full month name in the default locale.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String m = sdf.format(cal.getTime());
        return getMonthForInt(m);

    }

    /**
     * Returns 1 to 12; the two-digit text is parsed back, so "03" gives 3.
     */
    public static int getCurrentMonthInInt() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String m = sdf.format(cal.getTime());
        return Integer.parseInt(m);

    }

    /*******************************************************************************************************************
     * Function : getCurrentMonthYear
     * Description : get the current month and year
     * Parameters :
     * Return Type : String
     ******************************************************************************************************************/
    public static String getCurrentMonthYear() {
        // Joins the full month name and the four-digit year with a slash, month first; the name
        // follows the device's language.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String m = sdf.format(cal.getTime());

        int y = cal.get(Calendar.YEAR);

        String month = getMonthForInt(m);
        return month + "/" + String.valueOf(y);

    }

    /*******************************************************************************************************************
     * Function : getCurrentUTC
     * Description : Provide the current date in UTC
     * Parameters :
     * Return Type : String
     ******************************************************************************************************************/
    public static String getCurrentUTC() {
        // Current instant in UTC with a literal trailing Z, at second precision without
        // milliseconds.
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // Setting the zone on the formatter is what makes the literal Z accurate; without it the
        // default-zone wall-clock time would be printed with a Z suffix.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(currentTime);
    }

    /*******************************************************************************************************************
     * Function : getCurrentYear
     * Description : Provide the current yerar
     * Parameters :
     * Return Type : String
     ******************************************************************************************************************/
    public static String getCurrentYear() {
        // Current year from a default-zone calendar, as plain decimal text.
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        String year = Integer.toString(y);
        return year;
    }

    /*******************************************************************************************************************
     * Function : getDayNumForDate
     * Description : Provide day number for a given date
     * Parameters : string
     * Return Type : integer
     ******************************************************************************************************************/
    public static int getDayNumForDate(String dateStr) {
        // Parses the last two characters as the day, so a string ending in "-07" gives 7. Input
        // shorter than two characters throws StringIndexOutOfBoundsException; a non-digit pair
        // throws NumberFormatException.
        return Integer.parseInt(dateStr.substring(dateStr.length() - 2, dateStr.length()));
    }

    public static String getDeviceOSVersion() {
        // Returns the user-visible Android release text, not the numeric API level.
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns display width and a height meant to exclude the status bar. getMetrics gives the
     * app-area height h; getRealMetrics gives the full panel height. The height correction below
     * depends on comparing the two.
     */
    @NonNull
    public static Point getDisplayDimensions(Context context) {
        Point point;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Width comes from getMetrics and is never corrected; only the height is adjusted below.
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;

        // real height includes the status bar and navigation bar
        display.getRealMetrics(displayMetrics);
        int dh = displayMetrics.heightPixels;
        int statusBarHeight = getStatusBarHeight(context);
        int navigationBarHeight = getNavigationBarHeight(context);
        int diff = dh - h;
        // If the full and app-area heights are equal, or differ by exactly the navigation bar, the
        // status bar is taken to be inside h and is subtracted; any other gap leaves h. Example:
        // real 2340, h 2208, navigation bar 132, status bar 63 gives a diff of 132 and a height of
        // 2145.
        int height = (diff == 0 || diff == navigationBarHeight) ? h - statusBarHeight : h;

        point = new Point(w, height);
        return point;
    }

    /*******************************************************************************************************************
     * Function : getMaxDaysInMonth
     * Description : Returns the maximum days in a month for a given date
     * Parameters : calendar
     * Return Type : integer
     ******************************************************************************************************************/
    public static int getMaxDaysInMonth(Calendar cal) {
        // getActualMaximum follows the calendar's current month and year: a February calendar in a
        // leap year gives 29, otherwise 28; April gives 30.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Treats ms as whole metres and converts at 0.000621371192 miles per metre: "1609" gives
     * 0.99979, "500" gives 0.3107. Non-integer text throws NumberFormatException.
     */
    public static String getMiles(String ms) {
        double miles = (double) (Integer.valueOf(Integer.parseInt(ms))) * 0.000621371192;

        // Rounds to one decimal and always prints it: 0.99979 becomes "1.0", 0.3107 becomes "0.3".
        // The format uses the default locale, so some locales print a comma as separator.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String result = decimalFormat.format(miles);
        return result;
    }

    /*******************************************************************************************************************
     * Function : getMonthForDate
     * Description : Returns the month number (1~12) for a given date
     * Parameters : string
     * Return Type : integer
     ******************************************************************************************************************/
    public static int getMonthForDate(String date) {
        // Takes characters 5 and 6, the MM of a yyyy-MM-… string, so a month of 11 gives 11.
        // Strings shorter than seven characters throw StringIndexOutOfBoundsException.
        return Integer.parseInt(date.substring(5, 7));
    }

    /*******************************************************************************************************************
     * Function : getMonthForInt
     * Description : Returns the month name for a given integer
     * Parameters : m
     * Return Type : String
     ******************************************************************************************************************/
    public static String getMonthForInt(String m) {
        // Parses m and indexes the default-locale month names: "03" gives the third name, "12" the
        // twelfth. Values outside 0 to 12 return "", and non-numeric text throws
        // NumberFormatException.
        String month = "";
        int num = Integer.parseInt(m);
        if (num <= 12 && num > 0) {
            String[] months = new DateFormatSymbols().getMonths();
            month = months[num - 1];
        } else if (num == 0) {
            String[] months = new DateFormatSymbols().getMonths();
            month = months[0];
        }
        return month;
    }

    /*******************************************************************************************************************
     * Function : getNavigationBarHeight
     * Description : get the navigation bar height.
     * Parameters : context
     * Return Type : navigation bar height
     ******************************************************************************************************************/
    public static int getNavigationBarHeight(Context context) {
        // Looks up the framework dimension navigation_bar_height by name in the "android" package.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = 0;
        // getIdentifier returns 0 when the resource does not exist, and the height then stays 0.
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;

    }

    /**
     * Returns the TextView last stored by setRefreshTextView, or null if none was ever set.
     */
    public static TextView getRefreshTextView() {
        return refreshTextView;
    }

    /*******************************************************************************************************************
     * Function : getStatusBarHeight
     * Description : get the status bar height.
     * Parameters : context
     * Return Type : status bar height
     ******************************************************************************************************************/
    public static int getStatusBarHeight(Context context) {
        // Same name lookup for the status_bar_height framework dimension; 0 when it is absent.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static String getThreeLettersCountryCode(String twoLetterCode) {
        // Uses the region of a Locale to get the ISO 3166 three-letter code: "US" gives "USA",
        // "DE" gives "DEU". getISO3Country throws MissingResourceException when no three-letter
        // code exists for the region.
        Locale loc = new Locale("en", twoLetterCode);
        return loc.getISO3Country();
    }

    public static void getdisplayheightWidth(Context context) {
        // Stores the window manager, metrics and pixel size in static fields instead of returning
        // them; unlike getDisplayDimensions it applies no status-bar correction to the height.
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        screen_height = displaymetrics.heightPixels;
        screen_width = displaymetrics.widthPixels;
    }

    /**
     * True only when USE_FINGERPRINT is granted and the FingerprintManager reports hardware. When
     * the permission is missing, a request with REQUEST_FINGERPRINT_ACCESS is sent and false is
     * returned at once, so this call answers false even if the user then grants it; the check must
     * be repeated after the result. The context must be an Activity for the request branch.
     */
    public static boolean isFingerPrintHardwareAvailable(Context context) {
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(context.FINGERPRINT_SERVICE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED) {
            // getSystemService can return null where the fingerprint service is absent; that case
            // also yields false.
            if (fingerprintManager != null) {
                if (!fingerprintManager.isHardwareDetected()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            Activity mActivity = (Activity) context;
            ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.USE_FINGERPRINT);
            // Activity.requestPermissions is the platform API 23 call; the answer goes to the
            // Activity's onRequestPermissionsResult with request code 0.
            mActivity.requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT},
                    REQUEST_FINGERPRINT_ACCESS);
            return false;
        }
    }

    /*******************************************************************************************************************
     * Function : isFingerPrintHasEnrolled
     * Description : Check the fingerprint hardware(at Least one) available on device at the time of verification
     * Parameters : context
     * Return Type : boolean
     ******************************************************************************************************************/
    public static boolean isFingerPrintHasEnrolled(Context context) {
        // The permission is checked first. If it is missing, a request is started and false is
        // returned.
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(context.FINGERPRINT_SERVICE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED) {
            // A missing manager or a device with no enrolled fingerprint both give false; true
            // needs at least one enrolled finger.
            if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints()) {
                return false;
            } else {
                return true;
            }
        } else {
            Activity mActivity = (Activity) context;
            ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.USE_FINGERPRINT);
            mActivity.requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT},
                    REQUEST_FINGERPRINT_ACCESS);

            return false;
        }
    }

    /*******************************************************************************************************************
     * Function : isOnline
     * Description : Used to check internet connectivity
     * Parameters : context
     * Return Type : boolean
     ******************************************************************************************************************/
    public static boolean isOnline(Context context) {
        // Online means an active network exists and is connected or still connecting, so a network
        // that is only connecting already counts. Whether the internet is actually reachable is
        // not tested.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    // checks whether the given month name and year match the previous calendar month
    public static boolean isTargetMonthEqualsCurretntMonth(String month, String yearStr) {
        // The calendar is moved back one month before month and year are read, so in January the
        // comparison is against December of the previous year.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String m = sdf.format(cal.getTime());
        cal.add(Calendar.MONTH, -1);
        int m1 = cal.get(Calendar.MONTH) + 1;
        int y = cal.get(Calendar.YEAR);
        String monthStr = "";
        String[] months = new DateFormatSymbols().getMonths();
        // m1 comes from Calendar.MONTH + 1, so it is 1 to 12 and indexes 0 to 11 of the
        // default-locale month names.
        if (m1 - 1 >= 0 && m1 - 1 <= 11) {
            monthStr = months[m1 - 1];
        }

        String year = Integer.toString(y);
        // Both parts are compared ignoring case: month must be the full month name in the device
        // language, and yearStr the plain four-digit year.
        if (month.equalsIgnoreCase(monthStr) && yearStr.equalsIgnoreCase(year)) {
            return true;
        } else {
            return false;
        }
    }

    /*******************************************************************************************************************
     * Function : mathRoundToOnedigitAfterPoint
     * Description :mathRoundToOnedigitAfterPoint.
     * Parameters : var
     * Return Type : String
     ******************************************************************************************************************/
    public static String mathRoundToOnedigitAfterPoint(String var) {
        // "#.#" rounds to at most one decimal using DecimalFormat's default HALF_EVEN mode and
        // drops a trailing zero: "3.26" gives "3.3", "4.0" gives "4". Null returns "0";
        // non-numeric text throws NumberFormatException.
        String result = "0";
        if (var != null) {
            double d = Double.parseDouble(var);
            // US symbols keep "." as the decimal separator on every device, so the text stays
            // parseable regardless of locale.
            DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
            result = df.format(d);
        }
        return result;
    }

    /*******************************************************************************************************************
     * Function : mathRoundToOnedigitAfterPointTenthDecimal
     * Description :mathRoundToOnedigitAfterPointTenthDecimal.
     * Parameters : var
     * Return Type : String
     ******************************************************************************************************************/
    public static String mathRoundToOnedigitAfterPointTenthDecimal(String var) {
        // "0.0" always prints exactly one decimal: "4" gives "4.0", "2.66" gives "2.7". Null
        // returns "0".
        String result = "0";
        if (var != null) {
            double d = Double.parseDouble(var);
            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
            result = df.format(d);
        }
        return result;
    }

    /*******************************************************************************************************************
     * Function : mathRoundToTwodigitsAfterPoint
     * Description :mathRoundToTwodigitsAfterPoint.
     * Parameters : value
     * Return Type : String
     ******************************************************************************************************************/
    public static String mathRoundToTwodigitsAfterPoint(String value) {
        // "#.##" keeps up to two decimals and drops trailing zeros: "3.14159" gives "3.14", "7.00"
        // gives "7", "2.5" gives "2.5". Null returns "0".
        String result = "0";
        if (value != null) {
            double d = Double.parseDouble(value);
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            result = df.format(d);
        }
        return result;
    }

    /*******************************************************************************************************************
     * Function : populateCountryImageView
     * Description : add country image into list.
     * Parameters : context
     * Return Type : HashMap
     ******************************************************************************************************************/
    public static HashMap<String, String> populateCountryImageView(Context context) {
        // Builds a fresh map on each call from ISO two-letter region codes to resource name
        // strings. Some codes share a name: GP and RE map to the same name as FR. A code not in
        // the map gives null from get().
        HashMap<String, String> countryImageView = new HashMap<>();
        countryImageView.put("GB", "united_kingdom");
        countryImageView.put("US", "united_states_america");
        countryImageView.put("FR", "france");
        countryImageView.put("CH", "switzerland");
        countryImageView.put("IL", "israel");
        countryImageView.put("JP", "japan");
        countryImageView.put("RO", "romania");
        countryImageView.put("AT", "austria");
        countryImageView.put("AU", "australia");
        countryImageView.put("BE", "belgium");
        countryImageView.put("CA", "canada");
        countryImageView.put("DK", "denmark");
        countryImageView.put("FI", "finland");
        countryImageView.put("DE", "germany");
        countryImageView.put("GR", "greece");
        countryImageView.put("IE", "ireland");
        countryImageView.put("IT", "italy");
        countryImageView.put("NL", "netherlands");
        countryImageView.put("NO", "norway");
        countryImageView.put("PT", "portugal");
        countryImageView.put("ES", "spain");
        countryImageView.put("SE", "sweden");
        countryImageView.put("LU", "luxembourg");
        countryImageView.put("EE", "estonia");
        countryImageView.put("LV", "latvia");
        countryImageView.put("LT", "lithuania");
        countryImageView.put("CY", "cyprus");
        countryImageView.put("MQ", "martinique");
        countryImageView.put("GP", "france");
        countryImageView.put("RE", "france");
        countryImageView.put("CZ", "czech_republic");
        countryImageView.put("HU", "hungary");
        countryImageView.put("IS", "iceland");
        countryImageView.put("MT", "malta");
        countryImageView.put("PL", "poland");
        countryImageView.put("SK", "slovakia");
        countryImageView.put("SI", "slovenia");
        countryImageView.put("BG", "bulgaria");
        countryImageView.put("HR", "croatia");
        return countryImageView;
    }

    /*******************************************************************************************************************
     * Function : populateImageView
     * Description : add image into list.
     * Parameters : context
     * Return Type : HashMap
     ******************************************************************************************************************/
    public static HashMap<Integer, String> populateImageView(Context context) {
        // Maps row numbers 1 to 28 to resource name strings, built fresh on each call. Several
        // numbers share one name; for example 12, 17 and 18 map to the same climate entry, and 19,
        // 27 and 28 to the same charge entry.
        HashMap<Integer, String> rowViews = new HashMap<Integer, String>();
        rowViews.put(1, "location_map");
        rowViews.put(2, "ic_charging_station");
        rowViews.put(3, "ev_a_b");
        rowViews.put(4, "ic_eco_ranking");
        rowViews.put(5, "ic_eco_tree");
        rowViews.put(6, "reports_activity");
        rowViews.put(7, "help_support");
        rowViews.put(8, "settings");
        rowViews.put(9, "timer");
        rowViews.put(10, "find_my_car");
        rowViews.put(11, "dashboard_controls");
        rowViews.put(12, "climate_ctrl");
        rowViews.put(13, "speed_alert");
        rowViews.put(14, "curfew_alert_1");
        rowViews.put(15, "boundary_alert");
        rowViews.put(16, "valet_alert");
        rowViews.put(17, "climate_ctrl");
        rowViews.put(18, "climate_ctrl");
        rowViews.put(19, "ic_charge");
        rowViews.put(20, "ic_lock");
        rowViews.put(21, "ic_lock");
        rowViews.put(22, "valet_alert");
        rowViews.put(23, "valet_alert");
        rowViews.put(24, "roadside_assistance");
        rowViews.put(25, "ic_lights");
        rowViews.put(26, "horn_lights");
        rowViews.put(27, "ic_charge");
        rowViews.put(28, "ic_charge");
        return rowViews;
    }

    /*******************************************************************************************************************
     * Function : populateImageViewInHome
     * Description : add image into list for dashboard screen.
     * Parameters : context
     * Return Type : HashMap
     ******************************************************************************************************************/
    public static HashMap<Integer, String> populateImageViewInHome(Context context) {
        // Same numbering as populateImageView but with the home-screen names, plus key 101, which
        // appears in this map and not in populateImageView. Keys outside these give null from
        // get().
        HashMap<Integer, String> rowViews = new HashMap<Integer, String>();
        rowViews.put(1, "location_map_grey");
        rowViews.put(2, "charge_connected_grey");
        rowViews.put(3, "ev_a_b_grey");
        rowViews.put(4, "eco_ranking_grey");
        rowViews.put(5, "eco_tree_home");
        rowViews.put(6, "reports_activity_grey");
        rowViews.put(7, "help_support_grey");
        rowViews.put(8, "settings_grey");
        rowViews.put(9, "timer_grey");
        rowViews.put(10, "find_my_car_grey");
        rowViews.put(11, "vehicle_controls_grey");
        rowViews.put(12, "climate_ctrl_grey");
        rowViews.put(13, "speed_alert_grey");
        rowViews.put(14, "curfew_alert_grey");
        rowViews.put(15, "boundary_alert_grey");
        rowViews.put(16, "ic_hw_valet");
        rowViews.put(17, "climate_ctrl_grey");
        rowViews.put(18, "climate_ctrl_grey");
        rowViews.put(19, "charging_grey");
        rowViews.put(20, "lock_grey");
        rowViews.put(21, "unlock_grey");
        rowViews.put(22, "ic_hw_valet");
        rowViews.put(23, "ic_hw_valet");
        rowViews.put(24, "roadside_assistance_grey");
        rowViews.put(25, "lights_grey");
        rowViews.put(26, "horn_lights_grey");
        rowViews.put(27, "charging_grey");
        rowViews.put(28, "charge_connected_grey");
        // Key 101 lies outside the 1 to 28 range used by the other entries, so it cannot clash
        // with a numbered row.
        rowViews.put(101, "ic_add");
        return rowViews;
    }

    /*******************************************************************************************************************
     * Function : readWidgetLIstFromAssetFolder
     * Description : read widget list from asset folder.
     * Parameters : fileName context
     * Return Type : String
     ******************************************************************************************************************/
    public static String readWidgetLIstFromAssetFolder(String fileName, Context context) {
        // Reads the named asset into one buffer and decodes it with the platform default charset.
        // On IOException the failure is logged under TAG and null is returned, so callers must
        // handle null.
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available(), the byte count the stream reports before
            // reading.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
            NissanLogger.add(TAG, "jsonToStringFromAssetFolder", "IOException");
            return null;
        }
        return json;
    }

    /*******************************************************************************************************************
     * Function : removeNonNumericalChars
     * Description : removeNonNumericalChars from String.
     * Parameters : target string.
     * Return Type : String
     ******************************************************************************************************************/
    public static String removeNonNumericalChars(String target) {
        // Deletes every character that is not a decimal digit: "(555) 123-4567" gives
        // "5551234567", "abc" gives "". Null is passed through as null.
        return target != null ? target.replaceAll("[^\\d]", "") : target;
    }

    /*******************************************************************************************************************
     * Function : sendAnEmail
     * Description : used for sending email.
     * Parameters : context
     * Return Type : void
     ******************************************************************************************************************/
    public static void sendAnEmail(Context context) {
        // Picks the recipient from the stored country: exactly "Canada", ignoring case, gets the
        // Canadian address constant, anything else the default one. A null stored country throws
        // NullPointerException on the comparison.
        SecurePreferences securePreferences = SecurePreferences.getInstance(context);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        if (securePreferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada")) {
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{AppConstants.nissanEmailCanada});
        } else {
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{AppConstants.nissanEmail});
        }
        // The message/rfc822 type makes the chooser offer apps that handle email messages.
        intent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }

    /*******************************************************************************************************************
     * Function : sendAnEmailFeedBack
     * Description : send feedback for app.
     * Parameters : Context
     * Return Type : void
     ******************************************************************************************************************/
    public static void sendAnEmailFeedBack(Context context) {
        // Opens the email chooser addressed to the feedback address constant, whatever country is
        // stored; a null stored country still throws on the comparison.
        SecurePreferences securePreferences = SecurePreferences.getInstance(context);
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (securePreferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada")) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.nissanEmailFeedback});
        } else {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.nissanEmailFeedback});
        }
        intent.setType("message/rfc822");
        context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }


    /*******************************************************************************************************************
     * Function : setMargins
     * Description : set margins
     * Parameters : Dialog, l, t, r, b
     * Return Type : Dialog
     ******************************************************************************************************************/
    public static Dialog setMargins(Dialog dialog, int l, int t, int r, int b) {
        // Turns the dialog's window into a left-anchored box inset by the given margins.
        final Window window = dialog.getWindow();
        // A dialog without a window is returned untouched.
        if (window == null) {
            return dialog;
        }

        Context context = dialog.getContext();
        RelativeLayout mRelativeLayout = new RelativeLayout(context);
        mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // requestWindowFeature has to come before setContentView, because window features cannot
        // be requested once content is set; an empty full-size RelativeLayout becomes the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mRelativeLayout);
        // A white window background replaces the platform dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With LEFT gravity, x is an offset from the left edge, so l becomes the left margin; with
        // CENTER_VERTICAL, y shifts the box up or down from the vertical centre.
        window.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams wlmp = window.getAttributes();
        wlmp.x = l;
        wlmp.y = t;
        window.setAttributes(wlmp);

        Point dimensions = getDisplayDimensions(context);
        // Width is display width minus both side margins, making r the right margin: 720 − 70 − 70
        // gives 580 px.
        window.setLayout(dimensions.x - l - r, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    public static void setRefreshTextView(TextView refresh) {
        // Overwrites any previous reference; passing null releases the stored view.
        refreshTextView = refresh;
    }


    /*******************************************************************************************************************
     * Function :showAPIErrorBack
     * Description : show API error
     * Parameters : var1(baseActivity) var2(message)
     * Return Type : void
     ******************************************************************************************************************/
    public static void showAPIErrorBack(final BaseActivity activity, final String message) {
        // One-button alert whose OK triggers the host's back navigation before dismissing, taking
        // the user off the current screen or fragment.
        if (!activity.isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");
            final iOSDialog dialog = new iOSDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.app_name))
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener(activity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // Back navigation runs first, so the screen behind the alert changes
                            // before the alert closes.
                            activity.onBackPressed();
                            dialog.dismiss();
                        }
                    })
                    .build();

            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /*******************************************************************************************************************
     * Function :showAPIErrorBackAcc
     * Description : show API error account screen
     * Parameters : var1(baseActivity) var2(message)
     * Return Type : void
     ******************************************************************************************************************/
    public static void showAPIErrorBackAcc(final BaseActivity activity, final String message) {
        // Plain one-button alert; OK only dismisses, with no navigation or callback.
        if (!activity.isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");
            final iOSDialog dialog = new iOSDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.app_name))
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener(activity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();

            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /*******************************************************************************************************************
     * Function : showAPIErrorEMAIL
     * Description : show the network faliure alert
     * Parameters : String
     * Return Type : Dialog
     ******************************************************************************************************************/
    public static Dialog showAPIErrorEMAIL(final BaseActivity activity, final String message, String title) {
        // Same layout, phone-number linking and width rule as the three-argument showAPIError, but
        // okay only dismisses without back navigation. Returns null when the Activity is
        // finishing.
        final AlertDialog alertDialog;
        if (!activity.isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    activity);
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.network_faliure_alert, null);
            TextView errorMessage = (TextView) dialogView.findViewById(R.id.error_message);
            TextView okay = (TextView) dialogView.findViewById(R.id.okay);

            TextView dialogTitle = (TextView) dialogView.findViewById(R.id.alert_title);
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setText(title);
            dialogTitle.setTypeface(dialogTitle.getTypeface(), Typeface.BOLD);

            // Only dashed three-three-four digit numbers become tel: links; the identity filter
            // below keeps the dashes in the link.
            Pattern tablelink = Pattern.compile("\\d{3}-\\d{3}-\\d{4}");

            Linkify.TransformFilter filter = new Linkify.TransformFilter() {
                public String transformUrl(final Matcher match, String url) {
                    return url;
                }
            };

            errorMessage.setText(message);
            Linkify.addLinks(errorMessage, tablelink, "tel:", null, filter);

            dialogBuilder.setView(dialogView);

            alertDialog = dialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            alertDialog.setCancelable(false);
            Window window = alertDialog.getWindow();

            Typeface typeFaceRoman = Typeface.createFromAsset(
                    (activity).getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(
                    (activity).getAssets(), "fonts/nissanproreg-webfont.ttf");
            okay.setTypeface(typeFaceRoman, Typeface.BOLD);
            dialogTitle.setTypeface(typeFaceRoman, Typeface.BOLD);

            errorMessage.setTypeface(typeFaceRegular);

            int messageLength = message.length();

            int width = getDisplayDimensions(activity).x;

            if (width < 1000) {
                width = width - 130;
            } else {
                width = 800;
            }

            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            okay.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // No navigation here, so the user stays on the current screen after closing.
                    alertDialog.dismiss();
                }
            });
        } else {
            alertDialog = null;
        }
        return alertDialog;
    }

    /*******************************************************************************************************************
     * Function : showAPIErrorctx
     * Description : show API error
     * Parameters : var1(context) var2(message)
     * Return Type : void
     ******************************************************************************************************************/
    public static void showAPIErrorctx(final Context context, final String message) {
        // Context variant of the single-message alert: title is the app name, left alignment only
        // for the invalid_password text, OK dismisses. The context is cast to Activity, so a
        // non-Activity context throws ClassCastException.
        if (!((Activity) context).isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            String alertTypeTile = context.getString(R.string.app_name);
            iOSDialog dialog = new iOSDialogBuilder(context)
                    .setTitle(alertTypeTile)
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setLeftAligned(message.equalsIgnoreCase(context.getString(R.string.invalid_password)) ? true : false)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /*******************************************************************************************************************
     * Function : showAPILockUnlock
     * Description : show API error for lock and unlock
     * Parameters : var1(baseActivity) var2(callback) var3(request) var4(meg) return type void
     ******************************************************************************************************************/
    public static void showAPILockUnlock(final BaseActivity activity, final LockAndUnlockFragment_Callback callback, final String request, final String msg) {
        // Confirmation before a vehicle command: Yes passes request to callback.callapi and then
        // dismisses; No only dismisses, so nothing is sent.
        if (!activity.isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            String alertTypeTile = "Are you sure?";
            iOSDialog dialog = new iOSDialogBuilder(activity)
                    .setTitle(alertTypeTile)
                    .setSubtitle(msg)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener("Yes", new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // The command is started before the dialog closes; the callback
                            // receives the same request string the caller passed in.
                            callback.callapi(request);// Yes method call
                            dialog.dismiss();
                        }
                    })
                    .setNegativeListener("No", new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /*******************************************************************************************************************
     * Function : showAPILockUnlockHomeScreen
     * Description : show custom alert dialog for home screen lock and unlock
     * Parameters : var1(HomeScreenActivity) var2(callback) var3(request) var4(meg) return type void
     ******************************************************************************************************************/
    public static void showAPILockUnlockHomeScreen(final BaseActivity activity, final HomeScreenFragmentNew callback, final String request, final String msg, final Serializable extra) {
        // Same confirmation, but Yes forwards the Serializable extra along with request to the
        // home screen fragment's callapi.
        if (!activity.isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            String alertTypeTile = "Are you sure?";
            iOSDialog dialog = new iOSDialogBuilder(activity)
                    .setTitle(alertTypeTile)
                    .setSubtitle(msg)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener("Yes", new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // extra is passed through untouched, as captured when the dialog was
                            // built.
                            callback.callapi(request, extra);// Yes method call
                            dialog.dismiss();
                        }
                    })
                    .setNegativeListener("No", new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Confirmation where both answers reach the SendToCar callback: Yes calls callapi(), No calls
     * no(), each before the dialog is dismissed.
     */
    public static void showAPILockUnlockShiv(final BaseActivity activity, final SendToCar callback, final String msg) {
        if (!activity.isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            String alertTypeTile = "Are you sure?";
            iOSDialog dialog = new iOSDialogBuilder(activity)
                    .setTitle(alertTypeTile)
                    .setSubtitle(msg)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener("Yes", new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            callback.callapi();// Yes method call
                            dialog.dismiss();
                        }
                    })
                    .setNegativeListener("No", new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // Unlike the other lock and unlock confirmations, declining is
                            // reported to the callback.
                            callback.no();// No method call
                            dialog.dismiss();
                        }
                    })
                    .build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**********************************************************
     * Function : showAlertLinkWithListner
     * Description : Show animated dialog box with listener and link
     * Parameters : context, title , message
     * Return type : Dialog
     ********************************************************/
    public static Dialog showAlertLinkWithListner(final Context context, String title, String message) {

        // Shows the add_vin_error text with a tappable range that opens a web page, and treats OK
        // as a logout. Returns null when the Activity is finishing.
        final AlertDialog alertDialog;
        if (!((Activity) context).isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.hyperlink_alert, null);
            TextView errorMessage = (TextView) dialogView.findViewById(R.id.error_message);
            TextView okay = (TextView) dialogView.findViewById(R.id.okay);

            TextView dialogTitle = (TextView) dialogView.findViewById(R.id.alert_title);
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setTypeface(dialogTitle.getTypeface(), Typeface.BOLD);
            dialogTitle.setText(title);

            // The link covers characters 362 to 364 of this resource, fixed offsets: the text must
            // be at least 365 characters long or setSpan throws, and rewording the string shifts
            // which characters are linked.
            String linkText = context.getString(R.string.add_vin_error);

            SpannableString spannableString = new SpannableString(linkText);

            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // An ACTION_VIEW intent on an https URI opens the page in whichever app
                    // handles web links, usually a browser.
                    Uri uri = Uri.parse("https://www.carmaker.example/owners/faq.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }

            };
            // End offset 365 is exclusive, so exactly three characters become the link.
            spannableString.setSpan(clickableSpan1, 362, 365, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            errorMessage.setText(spannableString);
            errorMessage.setClickable(true);
            // LinkMovementMethod is what makes the ClickableSpan respond to taps; without it the
            // text is drawn but clicks do nothing.
            errorMessage.setMovementMethod(LinkMovementMethod.getInstance());

            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            alertDialog.setCancelable(false);

            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");
            okay.setTypeface(typeFaceRoman, Typeface.BOLD);
            dialogTitle.setTypeface(typeFaceRoman);
            errorMessage.setTypeface(typeFaceRegular);
            Window window = alertDialog.getWindow();
            int messageLength = message.length();

            int width = getDisplayDimensions(context).x;

            // These link dialogs use a 200 px margin on narrow screens: 720 px gives 520 px; wider
            // screens get 800 px.
            if (width < 1000) {
                width = width - 200;
            } else {
                width = 800;
            }

            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The dialog is dismissed first, then the wearable is told to log out, its service
                // is stopped, widgets are logged out and the login screen is opened, through the
                // application singleton and the host BaseActivity.
                alertDialog.dismiss();
                    ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH,
                            WearableServiceUtils.EMPTY_STRING);
                    ((TorneVioApplication) TorneVioApplication.mContext).stopWearableService();
                    ((BaseActivity)context).logoutFromWidgets();
                    ((BaseActivity) context).navigateToLoginScreen();
                }
            });
        } else {
            alertDialog = null;
        }

        return alertDialog;
    }

    /**********************************************************
     * Function : showAlertLinkWithListner_acc
     * Description : Show animated dialog box with listener and link
     * Parameters : context, title , message
     * Return type : Dialog
     ********************************************************/

    public static Dialog showAlertLinkWithListner_acc(final Context context, String title, String message) {
        final AlertDialog alertDialog;
        // Same structure as showAlertLinkWithListner, with a different string resource, link range
        // and target page.
        if (!((Activity) context).isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.hyperlink_alert, null);
            TextView errorMessage = (TextView) dialogView.findViewById(R.id.error_message);
            TextView okay = (TextView) dialogView.findViewById(R.id.okay);

            TextView dialogTitle = (TextView) dialogView.findViewById(R.id.alert_title);
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setTypeface(dialogTitle.getTypeface(), Typeface.BOLD);
            dialogTitle.setText(title);

            // The linked range is characters 357 to 367 of this resource, so the text must be at
            // least 368 characters long or setSpan throws.
            String linkText = context.getString(R.string.nissan_error_4087);

            SpannableString spannableString = new SpannableString(linkText);

            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = Uri.parse("https://www.carmaker.example/connect/support-faqs.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }

            };
            // End offset 368 is exclusive, so eleven characters become the link.
            spannableString.setSpan(clickableSpan1, 357, 368, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            errorMessage.setText(spannableString);
            errorMessage.setClickable(true);
            errorMessage.setMovementMethod(LinkMovementMethod.getInstance());

            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            alertDialog.setCancelable(false);

            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");
            okay.setTypeface(typeFaceRoman, Typeface.BOLD);
            dialogTitle.setTypeface(typeFaceRoman);

            errorMessage.setTypeface(typeFaceRegular);

            Window window = alertDialog.getWindow();
            int messageLength = message.length();

            int width = getDisplayDimensions(context).x;

            if (width < 1000) {
                width = width - 200;
            } else {
                width = 800;
            }
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // OK runs the same dismiss-then-logout sequence as showAlertLinkWithListner,
                // ending on the login screen.
                alertDialog.dismiss();
                    ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH,
                            WearableServiceUtils.EMPTY_STRING);
                    ((TorneVioApplication) TorneVioApplication.mContext).stopWearableService();
                    ((BaseActivity)context).logoutFromWidgets();
                    ((BaseActivity) context).navigateToLoginScreen();
                }
            });
        } else {
            alertDialog = null;
        }

        return alertDialog;
    }


    /**********************************************************
     * Function : showAlertWithListner
     * Description : Show animated dialog box with listener
     * Parameters : context, title , message
     * Return type : Dialog
     ********************************************************/
    public static Dialog showAlertWithListner(Context context, String title, String message) {
        // Plain titled alert on the network failure layout without phone linking; OK only
        // dismisses. Returns null when the Activity is finishing.
        final AlertDialog alertDialog;
        if (!((Activity) context).isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.network_faliure_alert, null);
            TextView errorMessage = (TextView) dialogView.findViewById(R.id.error_message);
            TextView okay = (TextView) dialogView.findViewById(R.id.okay);
            TextView dialogTitle = (TextView) dialogView.findViewById(R.id.alert_title);
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setTypeface(dialogTitle.getTypeface(), Typeface.BOLD);
            dialogTitle.setText(title);
            errorMessage.setText(message);
            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            alertDialog.setCancelable(false);
            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");
            okay.setTypeface(typeFaceRoman, Typeface.BOLD);
            dialogTitle.setTypeface(typeFaceRoman, Typeface.BOLD);
            errorMessage.setTypeface(typeFaceRegular);
            Window window = alertDialog.getWindow();
            int messageLength = message.length();
            int width = getDisplayDimensions(context).x;
            // 200 px narrow-screen margin, as in the link dialogs: 720 px gives 520 px; 1000 px
            // and wider gives 800 px.
            if (width < 1000) {
                width = width - 200;
            } else {
                width = 800;
            }
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        } else {
            alertDialog = null;
        }

        return alertDialog;
    }

    /*******************************************************************************************************************
     * Function :  showCommonAlert
     * Description : show a common alert
     * Parameters :  String
     * Return Type : void
     ******************************************************************************************************************/
    public static void showCommonAlert(final Context context, final String message) {
        // Titled with the app name, except for the exact map-destination message, which gets its
        // own title.
        if (!((Activity) context).isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            String alertTypeTile;
            // The comparison ignores case, so only that wording, not a variant, switches the
            // title.
            if (message.equalsIgnoreCase("Map destination is out of your region.")) {
                alertTypeTile = "UNABLE TO SAVE MAP DESTINATION";
            } else {
                alertTypeTile = context.getString(R.string.app_name);
            }

            iOSDialog dialog = new iOSDialogBuilder(context)
                    .setTitle(alertTypeTile)
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {

                            // OK depends on message: the password-reset text opens LoginActivity
                            // with the extra BackToLoginScreen set to ForgetPasswordToLoginScreen;
                            // the no-SOC-data text closes the alert and goes back on the host;
                            // anything else only closes it.
                            if (message.equalsIgnoreCase(context.getResources().getString(R.string.pwdreset_msg))) {
                                dialog.dismiss();
                                Intent completePwd = new Intent(context, LoginActivity.class);
                                completePwd.putExtra("BackToLoginScreen", "ForgetPasswordToLoginScreen");
                                context.startActivity(completePwd);
                            } else {
                                // The message is compared before dismiss, and back navigation runs
                                // after it, so the host changes screen only once the alert is
                                // gone.
                                boolean isNoSocDataError = message.equalsIgnoreCase("No Soc Data is available");

                                dialog.dismiss();

                                // Back navigation casts the context to BaseActivity, so this
                                // message needs a BaseActivity host.
                                if (isNoSocDataError)
                                    ((BaseActivity) context).onBackPressed();
                            }
                        }
                    })
                    .build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /*******************************************************************************************************************
     * Function : showCommonAlertCongrats
     * Description : show common alert
     * Parameters : var1(baseActivity) var2(message) var3(action)
     * Return Type :void
     ******************************************************************************************************************/
    public static void showCommonAlertCongrats(final BaseActivity activity, final String message, final String action) {
        // OK always dismisses first, then action picks the follow-up: createaccount opens login,
        // addvehicle runs the logout task, home logs out the wearable and widgets and opens login.
        // A null or any other action just closes.
        if (!activity.isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            iOSDialog dialog = new iOSDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.app_name))
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener(activity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // Dismissing before navigation means the dialog is gone before the
                            // host starts a logout or leaves the screen.
                            dialog.dismiss();
                            if (action != null) {
                                if (action.equalsIgnoreCase("createaccount")) {
                                    activity.navigateToLoginScreen();
                                } else if (action.equalsIgnoreCase("addvehicle")) {
                                    activity.new LogoutTask().execute();
                                } else if (action.equalsIgnoreCase("home")) {
                                    ((TorneVioApplication) TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH,
                                            WearableServiceUtils.EMPTY_STRING);
                                    ((TorneVioApplication) TorneVioApplication.mContext).stopWearableService();
                                    activity.logoutFromWidgets();
                                    activity.navigateToLoginScreen();
                                }
                            }
                        }
                    })
                    .build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }


    /*******************************************************************************************************************
     * Function : showCommonAlertStatus
     * Description : shows the charging status alert
     * Parameters :
     * Return Type : void
     ******************************************************************************************************************/
    public static void showCommonAlertStatus(final Context context, final String message) {
        // SecurePreferences is fetched up front and captured by the click listener for use when OK
        // is tapped.
        final SecurePreferences securePreferences = SecurePreferences.getInstance(context);
        if (!((Activity) context).isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            String alertTypeTile = context.getString(R.string.app_name);

            iOSDialog dialog = new iOSDialogBuilder(context)
                    .setTitle(alertTypeTile)
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {

                            // Acknowledging the charging_success text stores "failure" under
                            // CHARGING_STATUS, and the charging_failure text stores "failure"
                            // under CHARGING_STATUS_FAILED; any other message writes nothing. Both
                            // comparisons are against string resources, ignoring case.
                            if (message.equalsIgnoreCase(context.getString(R.string.charging_success))) {
                                securePreferences.put("CHARGING_STATUS", "failure");
                            } else if (message.equalsIgnoreCase(context.getString(R.string.charging_failure))) {
                                securePreferences.put("CHARGING_STATUS_FAILED", "failure");
                            }

                            dialog.dismiss();
                        }
                    })
                    .build();

            if (dialog != null) {
                dialog.show();
            }
        }
    }


    /*******************************************************************************************************************
     * Function : showCommonAlertVIN
     * Description : show API error
     * Parameters : var1(baseActivity) var2(message) var3(action)
     * Return Type :void
     ******************************************************************************************************************/
    public static void showCommonAlertVIN(final BaseActivity activity, final String message, final String action) {
        // OK only dismisses for the close action; createaccount and addvehicle navigate or log out
        // while the alert is still on screen, and for a null or any other action the tap does
        // nothing.
        if (!activity.isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(activity.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            iOSDialog dialog = new iOSDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.app_name))
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener(activity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // action is checked for null before any comparison, so a null action
                            // never throws here.
                            if (action != null) {
                                if (action.equalsIgnoreCase("createaccount")) {
                                    activity.navigateToLoginScreen();
                                } else if (action.equalsIgnoreCase("addvehicle")) {
                                    final SecurePreferences prefs = SecurePreferences.getInstance(activity);
                                    // The empty-vehicle flag is cleared when it was set, and
                                    // LogoutTask runs in both cases.
                                    boolean isEmptyVehicles = prefs.getBoolean(Utils.ISEMPTY_VEHICLE, false);
                                    if (isEmptyVehicles) {
                                        prefs.put(Utils.ISEMPTY_VEHICLE, false);
                                        activity.new LogoutTask().execute();
                                    } else {
                                        activity.new LogoutTask().execute();
                                    }
                                } else if (action.equalsIgnoreCase("close")) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    })
                    .build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /*******************************************************************************************************************
     * Function : showDialog
     * Description : show delete vehicle alert
     * Parameters : var1(baseActivity) var4(var) var3(var)
     * Return Type :void
     ******************************************************************************************************************/
    public static void showDialog(final BaseActivity activity, final String error, final String var, final DialogHandlerInterface handler) {
        // Two-button dialog on a custom layout: var is the title and error the body. Each button
        // dismisses before calling the handler, so the handler sees the dialog already closed.
        if (!activity.isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View dialogView = inflater.inflate(R.layout.dialog_cancel_ok_layout, null);

            TextView alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
            TextView message = (TextView) dialogView.findViewById(R.id.message);
            TextView okay = (TextView) dialogView.findViewById(R.id.okay);
            TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);

            // Only when the title equals the add-VIN back-press text are the buttons relabelled
            // Yes and No; otherwise the layout's own labels stay.
            if (var.equalsIgnoreCase(activity.getString(R.string.add_vin_backpress_msg))) {
                okay.setText("Yes");
                cancel.setText("No");
            }
            alertTitle.setText(var);
            alertTitle.setTypeface(alertTitle.getTypeface(), Typeface.BOLD);
            message.setText(error);
            dialogBuilder.setView(dialogView);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            Typeface typeFaceRoman = Typeface.createFromAsset(
                    (activity).getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(
                    (activity).getAssets(), "fonts/nissanproreg-webfont.ttf");
            okay.setTypeface(typeFaceRoman, Typeface.BOLD);
            cancel.setTypeface(typeFaceRoman, Typeface.BOLD);
            alertTitle.setTypeface(typeFaceRoman);
            message.setTypeface(typeFaceRegular);
            // Unlike the other custom dialogs, this one wraps its content in both directions
            // instead of using the width rule.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            okay.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.okClicked();
                }
            });

            cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.cancelClicked();
                }
            });
        }
    }

    /**
     * Yes/No prompt with the title hidden; var is the message body. Sized by the 130 px
     * narrow-screen rule, and each button dismisses before calling the handler.
     */
    public static void showDialogRateApp(final BaseActivity activity, final String error, final String var, final DialogHandlerInterface handler) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_rate, null);
            TextView alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
            TextView message = (TextView) dialogView.findViewById(R.id.message);
            TextView okay = (TextView) dialogView.findViewById(R.id.okay);
            TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
            okay.setText("Yes");
            cancel.setText("No");
            alertTitle.setText("");
            // GONE removes the title from the layout, so the message moves up to the top of the
            // dialog.
            alertTitle.setVisibility(View.GONE);
            message.setText(var);
            dialogBuilder.setView(dialogView);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            Typeface typeFaceRoman = Typeface.createFromAsset(
                    (activity).getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(
                    (activity).getAssets(), "fonts/nissanproreg-webfont.ttf");
            okay.setTypeface(typeFaceRoman, Typeface.BOLD);
            cancel.setTypeface(typeFaceRoman, Typeface.BOLD);
            alertTitle.setTypeface(typeFaceRoman);
            message.setTypeface(typeFaceRegular);
            int width = getDisplayDimensions(activity).x;

            if (width < 1000) {
                width = width - 130;
            } else {
                width = 800;
            }
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            okay.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.okClicked();
                }
            });
            cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.cancelClicked();
                }
            });
        }
    }

    /*******************************************************************************************************************
     * Function : showDialogVINError
     * Description : show an alert dialog for not added vehicle
     * Parameters : var1(baseActivity) var1(detail) var2(error) var3(var)
     * Return Type :void
     ******************************************************************************************************************/
    public static void showDialogVINError(final BaseActivity activity, final String detail, final String error, final DialogHandlerInterface handler) {
        // Two-button dialog titled with the app name; the body is error followed directly by
        // detail, with no separator added.
        if (!activity.isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View dialogView = inflater.inflate(R.layout.dialog_cancel_ok_vin, null);

            TextView alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
            TextView message = (TextView) dialogView.findViewById(R.id.message);
            TextView okay = (TextView) dialogView.findViewById(R.id.okay);
            TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);

            if (error.equalsIgnoreCase(activity.getString(R.string.add_vin_backpress_msg))) {
                okay.setText("Yes");
                cancel.setText("No");
            }
            alertTitle.setText(activity.getString(R.string.app_name));
            alertTitle.setTypeface(alertTitle.getTypeface(), Typeface.BOLD);
            // Concatenation trace: "Error. " and "Details" give "Error. Details"; the caller
            // supplies any spacing.
            message.setText(error + detail);
            dialogBuilder.setView(dialogView);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            Typeface typeFaceRoman = Typeface.createFromAsset(
                    (activity).getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(
                    (activity).getAssets(), "fonts/nissanproreg-webfont.ttf");
            okay.setTypeface(typeFaceRoman, Typeface.BOLD);
            cancel.setTypeface(typeFaceRoman, Typeface.BOLD);
            alertTitle.setTypeface(typeFaceRoman);
            message.setTypeface(typeFaceRegular);
            int width = getDisplayDimensions(activity).x;

            if (width < 1000) {
                width = width - 130;
            } else {
                width = 800;
            }
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            okay.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.okClicked();
                }
            });

            cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.cancelClicked();
                }
            });
        }
    }

    /*******************************************************************************************************************
     * Function : showEnrollFingerprintDialog
     * Description : show an alert dialog for enrolling new fingerpring
     * Parameters : var1(context) var2(FingerprintDialogHandler)
     * Return Type :AlertDialog
     ******************************************************************************************************************/
    public static AlertDialog showEnrollFingerprintDialog(final Context context, final FingerprintDialogHandler handler) {

        // Prompts the user to enroll a fingerprint, with no finishing check. Neither button
        // dismisses the dialog; the returned dialog is the handle for closing it. Yes reports true
        // to the handler and then opens the system Settings screen; No reports false.
        final AlertDialog dialog;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        AlertDialog.Builder dialogBuilderAC = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_fingerprint_layout, null);
        TextView positiveBtn = (TextView) dialogView.findViewById(R.id.noti_dlg_yes);
        TextView negativeBtn = (TextView) dialogView.findViewById(R.id.noti_dlg_no);
        TextView alertTitle = (TextView) dialogView.findViewById(R.id.title_dialog);
        alertTitle.setText(context.getString(R.string.title_enroll_fp));
        TextView messageBody = (TextView) dialogView.findViewById(R.id.skip_sure);
        messageBody.setText(context.getString(R.string.finger_print_msg_body));
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The handler is told about the choice before Settings is launched, so it runs while this
        // Activity is still in front.
        positiveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.enrollFingerprintDialog(true);
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        negativeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.enrollFingerprintDialog(false);
            }
        });

        return dialog;
    }

/*****************************************************************************
 * Function : showNetworkAlert
 * Description : show network connectivity alert
 * Parameters : Context context, String msg
 * Return Type : void
 * ********************************************************************************/

    public static void showNetworkAlert(Context context, String msg) {
        // One-button alert with the app name as title and msg as body; OK only closes it.
        if (!((Activity) context).isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");
            iOSDialog dialog = new iOSDialogBuilder(context)
                    .setTitle(context.getString(R.string.app_name))
                    .setSubtitle(msg)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();

            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /*******************************************************************************************************************
     * Function : showNoSupportFingerprintDialog
     * Description : show an alert dialog for not supporting fingerprint
     * Parameters : var1(context) var2(FingerprintDialogHandler)
     * Return Type :AlertDialog
     ******************************************************************************************************************/
    public static AlertDialog showNoSupportFingerprintDialog(final Context context, final FingerprintDialogHandler handler) {
        // Reuses the fingerprint layout with the single OK view and hides Yes and No with
        // INVISIBLE. OK calls the handler and does not dismiss; the returned dialog is the handle
        // for closing it.
        final AlertDialog dialog;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_fingerprint_layout, null);
        TextView mPositiveButton;
        TextView alertTitle = (TextView) dialogView.findViewById(R.id.title_dialog);
        TextView messageBody = (TextView) dialogView.findViewById(R.id.skip_sure);
        mPositiveButton = (TextView) dialogView.findViewById(R.id.noti_dlg_ok);
        TextView positiveBtn = (TextView) dialogView.findViewById(R.id.noti_dlg_yes);
        TextView negativeBtn = (TextView) dialogView.findViewById(R.id.noti_dlg_no);
        mPositiveButton.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the hidden buttons' space in the layout, so the dialog
        // keeps the same size as the two-button version.
        positiveBtn.setVisibility(View.INVISIBLE);
        negativeBtn.setVisibility(View.INVISIBLE);
        alertTitle.setText(context.getString(R.string.title_enroll_fp));
        messageBody.setText(context.getString(R.string.finger_print_msg_no_auth_body));
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        mPositiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.handleOkNoFingerPrintAvailable();
            }
        });
        return dialog;
    }

    /*******************************************************************************************************************
     * Function : showValidateFingerprintdialog
     * Description : show an alert dialog for validating fingerprint verification
     * Parameters : var1(context) var2(FingerprintDialogHandler)
     * Return Type :AlertDialog
     ******************************************************************************************************************/
    public static AlertDialog showValidateFingerprintdialog(final Context context, final FingerprintDialogHandler handler) {
        // Same single-OK arrangement with the validation text; OK calls
        // handleFingerprintValidationDialog without dismissing, and the returned dialog is the
        // handle for closing it.
        final AlertDialog dialog;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_fingerprint_layout, null);
        TextView titleText = (TextView) dialogView.findViewById(R.id.title_dialog);
        titleText.setText(context.getString(R.string.title_enroll_fp));
        TextView bodyText = (TextView) dialogView.findViewById(R.id.skip_sure);
        TextView positiveBtn = (TextView) dialogView.findViewById(R.id.noti_dlg_yes);
        TextView negativeBtn = (TextView) dialogView.findViewById(R.id.noti_dlg_no);
        TextView mPositiveButton = (TextView) dialogView.findViewById(R.id.noti_dlg_ok);
        mPositiveButton.setVisibility(View.VISIBLE);
        positiveBtn.setVisibility(View.INVISIBLE);
        negativeBtn.setVisibility(View.INVISIBLE);
        bodyText.setText(context.getString(R.string.finger_print_validate));
        // The listener is attached to the inflated view before the dialog is created, which works
        // the same as attaching it after show.
        mPositiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.handleFingerprintValidationDialog();
            }
        });
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        return dialog;
    }

    /*******************************************************************************************************************
     * Function :  showalertNIssanId
     * Description : show another account alert
     * Parameters :  Context ,LoginFragment , CreateAccountFragment, String ,String
     * Return Type : void
     ******************************************************************************************************************/
    public static void showalertNIssanId(final Context context, final LoginFragment loginFragment, final CreateAccountFragment createAccountFragment, final String message, final String webURL) {
        // Continue passes webURL to callwebview on whichever fragment is non-null, the login
        // fragment first; if both are null the tap only dismisses.
        if (!((Activity) context).isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");
            String alertTypeTile = context.getString(R.string.app_name);
            iOSDialog dialog = new iOSDialogBuilder(context)
                    .setTitle(alertTypeTile)
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener(context.getString(R.string.continue_option), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // When both fragments are given, only the login fragment receives the
                            // URL.
                            if (loginFragment != null) {
                                loginFragment.callwebview(webURL);
                            } else if (createAccountFragment != null) {
                                createAccountFragment.callwebview(webURL);
                            }
                            dialog.dismiss();
                        }
                    })
                    .build();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /*******************************************************************************************************************
     * Function :  showdeletensub
     * Description : to delete and unsubscribe alert
     * Parameters :  Context ,MyProfileFragment , String
     * Return Type : void
     ******************************************************************************************************************/
    public static void showdeletensub(final Context context, final MyProfileFragment callback, final String msg) {
        // Destructive confirmation: DELETE calls callback.calldeleteapi() and then dismisses;
        // CANCEL only dismisses, so nothing is deleted.
        if (!((Activity) context).isFinishing()) {
            Typeface typeFaceRoman = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanpromedium-webfont.ttf");
            Typeface typeFaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            String alertTypeTile = "DELETE & UNSUBSCRIBE";
            iOSDialog dialog = new iOSDialogBuilder(context)
                    .setTitle(alertTypeTile)
                    .setSubtitle(msg)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(typeFaceRoman)
                    .setBodyFont(typeFaceRegular)
                    .setPositiveListener("DELETE", new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            callback.calldeleteapi();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeListener("CANCEL", new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();

            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Copies the stream into memory until read returns -1; an empty stream gives an empty array.
     * The input is not closed here, so the caller keeps ownership, and an IOException from read
     * propagates.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];

        int bytesRead;
        // Each read fills up to 16384 bytes, and only the bytesRead actually returned are written,
        // so a short final read adds no stale bytes from the buffer.
        while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
        output.flush();

        return output.toByteArray();
    }

}
