/*
 * Supplies the onboarding pages to a ViewPager, one page per ModelObjectEnum constant in
 * declaration order. Each page is inflated from its constant's layout and then adjusted by
 * position using the model year read from SecurePreferences: page 0 styles its welcome and sub
 * text, page 2 shows or blanks its history elements, and the skip links on every page send clicks
 * to the hosting OnBoardingActivity. Views of the most recently instantiated pages are kept in
 * public fields.
 */
package com.ralrovex.android.nissan.OnBoarding;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
* @description This class used for adapting the View Pager.
 */
public class ViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private int[] mResources;
    private Context mContext;
    private int[] layouts;

    /**
     * Set only when page 2 is instantiated.
     */
    private RelativeLayout mainRelativeLayout;
    /**
     * These view references are overwritten each time their page is instantiated, so they point at
     * the latest copy of that page.
     */
    public TextView historyText;
    public TextView historyRecordText;
    public TextView skipStep1;
    public TextView skipStep2;
    public TextView skipStep3;
    public TextView skipStep4;
    public TextView welcomeText;
    public TextView subText;
    /**
     * Fetched again on every instantiateItem call.
     */
    private SecurePreferences preferences;

    /**
     * Parsed on every instantiateItem call; 2017 or earlier selects the older-model content.
     */
    private int modelYear;
    private static final String TAG = "ViewPagerAdapter";

    /**
    * @description This method used for initializing mContext variable.
    * @parameters context.
     */
    public ViewPagerAdapter(Context context) {
        // The context must be an OnBoardingActivity, because instantiateItem casts it to one for
        // the skip listeners.
        mContext = context;
    }

    /**
    * @description This method used for destroy the Item.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view itself, since instantiateItem returns the inflated layout as
        // its key.
        container.removeView((View) object);
    }

    /**
    * @description This method used for checking Object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the inflated layout as the page key.
        return view == object;
    }

    /**
    * @description This method used for count of Enum.
     */
    // This will be used to get the count of enum.
    @Override
    public int getCount() {
        // Adding an enum constant adds a page, but the switch in instantiateItem only adjusts
        // positions 0 to 3.
        return ModelObjectEnum.values().length;
    }

    /**
    * @description    This method used to get the String from Enum.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Position indexes the constants in declaration order; step_4 reuses step_1's title.
        ModelObjectEnum customPagerEnum = ModelObjectEnum.values()[position];
        return mContext.getString(customPagerEnum.getTitleResId());
    }

    /**
    * @description This method used to get the name, id of Layouts
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ModelObjectEnum customPagerEnum = ModelObjectEnum.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Not attached here because it is added to the container explicitly before returning.
        ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId(), container, false);

        preferences = SecurePreferences.getInstance(mContext);
        String year = preferences.getString(Utils.MODEL_YEAR);
        // The stored year must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        modelYear = Integer.parseInt(year);

        switch (position){
            case 0:
                skipStep1 = (TextView) layout.findViewById(R.id.tv_skip_step1);
                welcomeText = (TextView) layout.findViewById(R.id.text_welcome_onboarding);
                subText=(TextView) layout.findViewById(R.id.sub_text_onboard);
                welcomeString = welcomeText.getText().toString();
                // For 2017 or earlier an asterisk is appended to the welcome text and the sub text
                // is replaced by an alternate string with no spans.
                if(modelYear <= 2017){
                    welcomeString = welcomeString+"*";
                    subTextString = mContext.getString(R.string.sub_text_onboard_2017);
                    styledSubText = new SpannableString(subTextString);
                }else {
                    subTextString = subText.getText().toString();
                    styledSubText =  new SpannableString(subTextString);
                    // The single character at index 37 is raised and drawn at 60% size, so the
                    // layout's sub text must be at least 38 characters long or setSpan throws.
                    styledSubText.setSpan(new SuperscriptSpan(), 37, 38, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    styledSubText.setSpan(new RelativeSizeSpan(0.6f), 37, 38, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                styledWelcome = new SpannableString(welcomeString);
                // Indices 24 and 25 are raised at half size, 0 to 23 and 27 to the end are bold,
                // and 26 stays plain; for a 30-character text that gives bold 0–23, small raised
                // 24–25, plain 26, bold 27–29. The text needs at least 27 characters.
                styledWelcome.setSpan(new SuperscriptSpan(), 24, 26, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                styledWelcome.setSpan(new RelativeSizeSpan(0.5f), 24, 26, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                styledWelcome.setSpan(new StyleSpan(Typeface.BOLD), 0, 24, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                styledWelcome.setSpan(new StyleSpan(Typeface.BOLD), 27, welcomeString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                welcomeText.setText(styledWelcome);
                subText.setText(styledSubText);
                // The click goes to the activity, not to this adapter's empty onClick.
                skipStep1.setOnClickListener((OnBoardingActivity) mContext);

                break;
            case 1:
                skipStep2 = (TextView) layout.findViewById(R.id.tv_skip_step2);
                skipStep2.setOnClickListener((OnBoardingActivity) mContext);
                break;
            case 2:
                skipStep3 = (TextView) layout.findViewById(R.id.tv_skip_step3);
                skipStep3.setOnClickListener((OnBoardingActivity) mContext);
                mainRelativeLayout = (RelativeLayout) layout.findViewById(R.id.main_relative_layout);
                historyText = (TextView) layout.findViewById(R.id.tv_history);
                historyRecordText = (TextView) layout.findViewById(R.id.tv_history_record);

                ImageView arrowImage2 = (ImageView) layout.findViewById(R.id.step_3_circle_2);
                ImageView arrow2 = (ImageView) layout.findViewById(R.id.step_3_arrow_2);
                ImageView arrowImage1 = (ImageView) layout.findViewById(R.id.step_3_circle_1);

                // Older models hide the second circle and arrow and blank both history texts; the
                // first circle is looked up but left unchanged.
                if (modelYear <=2017) {
                    arrowImage2.setVisibility(View.GONE);
                    arrow2.setVisibility(View.GONE);
                    historyText.setText("");
                    historyRecordText.setText("");

                } else {
                    historyText.setText(mContext.getResources().getString(R.string.tv_history));
                    historyRecordText.setText(mContext.getResources().getString(R.string.tv_history_record));
                    if (AppUtils.getRefreshTextView() != null && AppUtils.getRefreshTextView().getText() != null && !(AppUtils.getRefreshTextView().getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.not_available)))){
                        // a refresh date is available; nothing else is done with it here
                    }

                }
                break;
            case 3:
                skipStep4 = (TextView) layout.findViewById(R.id.tv_skip_step4);
                skipStep4.setOnClickListener((OnBoardingActivity) mContext);
                // The last page's skip link is wired but hidden.
                skipStep4.setVisibility(View.GONE);
                break;
        }

        // The view added here is the same one destroyItem later removes.
        container.addView(layout);
        return layout;
    }

    /**
    * @description This method used for managing @ Override method.
     */
    @Override
    public void onClick(View v) {

    }
    /**
     * Hold the strings and spans from the last page-0 instantiation; the strings start empty.
     */
    public String welcomeString = "";
    public String subTextString = "";
    public SpannableString styledSubText;
    public SpannableString styledWelcome;
}
