/*
 * Builds, shows and returns a non-cancelable alert whose message ends in a clickable privacy link.
 * The message is joined with an opening link tag, the link text, a closing tag and trailing text,
 * then parsed as HTML. The opening tag lives in a static field shared by all calls: setPreLinkText
 * replaces it, and create replaces it again for Canada users whose language is English or French.
 */
package com.ralrovex.android.nissan.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class CustomAlertDialog {
    /**
     * Static and never reset, so a Canadian link chosen in one call stays in place for later calls
     * from any country.
     */
    private static String preLinkText =" <a href=\"https://www.carmaker.example/global/privacy.html\">";//Default link
    private static String postLinkText ="</a>";

    public static AlertDialog create(final Context context, String message, String link, String linkTextData, String noNetworkTxt)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.network_faliure_alert, null);
        TextView errorMessage = layoutView.findViewById(R.id.error_message);
        errorMessage.setPadding(34, 15, 15, 10);
        errorMessage.setTextSize(16);
        errorMessage.setTextColor(context.getResources().getColor(android.R.color.black));
        errorMessage.setIncludeFontPadding(false);
        errorMessage.setGravity(Gravity.LEFT);
        StringBuilder messageToDisplay = new StringBuilder();

        messageToDisplay.append(message);
        //Change country link url
        SecurePreferences preferences = SecurePreferences.getInstance(context);
        // Country and language are read from secure preferences on every call; a Canada user with
        // any other language keeps whatever tag is stored.
        String countryName = preferences.getString(Utils.COUNTRY);
        if(countryName.equalsIgnoreCase("Canada")) {
            String language = preferences.getString(Utils.LANGUAGE);
              if(language.equalsIgnoreCase("English")){
               preLinkText =" <a href=\"http://www.carmaker-ca.example/en/privacy.html\">";
            }else if(language.equalsIgnoreCase("French")){
                preLinkText =" <a href=\"http://www.carmaker-ca.example/fr/privacy.html\">";
            }
        }
        messageToDisplay.append(preLinkText);
        // link is the visible text between the tags; for example message "See ", link "privacy
        // policy" and linkTextData "." become See, then the linked words, then a period.
        messageToDisplay.append(link);
        messageToDisplay.append(postLinkText);
        messageToDisplay.append(linkTextData);
        new StringBuilder().append("Message in dialog:").append(messageToDisplay.toString());

        errorMessage.setText(Html.fromHtml(messageToDisplay.toString()));
        // Without LinkMovementMethod the anchor would render but not respond to taps.
        errorMessage.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        Typeface sfTypefaceMedium = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
        final TextView okay = layoutView.findViewById(R.id.okay);
        okay.setTypeface(sfTypefaceMedium);
        TextView alertTitle = layoutView.findViewById(R.id.alert_title);
        alertTitle.setTypeface(alertTitle.getTypeface(), Typeface.BOLD);
        alertTitle.setVisibility(View.VISIBLE);
        alertTitle.setText(R.string.app_name);
        dialog.setView(layoutView);
        final AlertDialog dialog1 = dialog.create();
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        dialog1.getWindow().setBackgroundDrawable(d);
        // The window is sized only after show; because the dialog is non-cancelable, the okay
        // button in this layout is what dismisses it.
        dialog1.show();
        dialog1.setCancelable(false);
        Window w = dialog1.getWindow();
        Point screenDimension = AppUtils.getDisplayDimensions(context);
        int width;
        // Narrow screens lose 170 pixels, plus 24 more for xdpi 265 to 269 or 20 more for xdpi
        // below 265 or 290 to 299; for example 720 wide gives 526 at xdpi 268 and 530 at 295.
        // Wider screens get 800.
        if (screenDimension.x < 1000) {
          	width = screenDimension.x - 170;
            if((int) context.getResources().getDisplayMetrics().xdpi < 270 && (int) context.getResources().getDisplayMetrics().xdpi >= 265)
            {
                width = screenDimension.x-170-24;
            }
            else if((int) context.getResources().getDisplayMetrics().xdpi < 265 || (int) context.getResources().getDisplayMetrics().xdpi < 300 && (int) context.getResources().getDisplayMetrics().xdpi >= 290)
            {
                width = screenDimension.x-170-20;
            }
        } else {
          	width = 800;
        }
        w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        okay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog1.dismiss();

            }
        });

        // The returned dialog is already showing.
        return dialog1;
    }

    // Overrides the opening link tag shown in the dialog
    public static void setPreLinkText(String preLinkText) {
        CustomAlertDialog.preLinkText = preLinkText;
    }
}
