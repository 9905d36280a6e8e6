/*
 * Runs a swipeable onboarding carousel, with code for pages 0 to 3, plus a dot indicator, next and
 * back arrows, a text button whose label changes on the last page, and a skip dialog, reporting
 * each page view and tap to an analytics helper. onCreate fixes the font scale and density,
 * inflates the layout and wires the pager through initView, then reads a per-user flag from
 * SecurePreferences. The page callbacks keep posOfDots and the indicator in step with the pager,
 * and onClick uses posOfDots to choose the analytics event and to detect the last page. Leaving
 * through the last-page arrow, the start button or either exit choice in the dialog stores the
 * flag under the user-name key, then calls sendResult before finish.
 */
package com.ralrovex.android.nissan.OnBoarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utils;

import java.util.HashMap;
import java.util.Map;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * The activity is the single listener for pager callbacks and for every click, including the skip
 * dialog's buttons, so onClick tells them apart by view id.
 */
public class OnBoardingActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "OnBoardingActivity";
    private ViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    public FrameLayout container;
    private TextView mNext;
    public SecurePreferences securePreferences;
    public boolean showOnboarding;

    /**
     * Written only in onPageSelected; the click logic reads posOfDots instead.
     */
    private int currentPagePosition;
    /**
     * Copied from the "showPinAndPasswordScreen" extra; when it is null or empty, sendResult sets
     * no result.
     */
    private String pinAndPasswordScreen;
    /**
     * Value that sendResult returns to the caller under the "result" key.
     */
    private int pinAndPassword = 1;

    //AlertDialogue
    public View skipDialogView;
    public TextView notShowAgainButton;
    public TextView cancelSkipButton;
    public TextView skipSureButton;
    public TextView skipDialogTitle;
    public TextView showAgainLaterButton;
    /**
     * Pager position from the latest onPageScrolled call; onClick reads it to choose an analytics
     * event and to treat page 3 as the last page.
     */
    private int posOfDots = 0;
    public AlertDialog skipDialog;
    public AlertDialog.Builder skipDialogBuilder;
    public LayoutInflater layoutInflater;

    private AnalyticsData analytics;

    private ImageButton prevImgBtn, rightArrowImgBtn;
    private LinearLayout pager_indicator;
    /**
     * One indicator image per adapter page, built in setUiPageViewController; each index matches a
     * pager position.
     */
    private ImageView[] dots;
    /**
     * Adapter page count, captured once at setup; it bounds the arrow moves and the dot loops.
     */
    private int dotsCount;
    public void adjustFontScale (Configuration configuration){
        // Pin the font scale and shift the density for very low or very high dpi screens
        configuration.fontScale = (float) 1.0;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // With fontScale forced to 1.0, scaled density equals plain density, so sp text sizes
        // scale like dp and ignore the system font-size setting.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // xdpi is cast to int before each comparison. For example, 320 is under 400 and becomes
        // 345, 540 is over 500 and becomes 590, and 450 stays 450.
        configuration.densityDpi = (int) getResources().getDisplayMetrics().xdpi > 500 ? (int) getResources().getDisplayMetrics().xdpi + 50 : (int) getResources().getDisplayMetrics().xdpi < 400 ? (int) getResources().getDisplayMetrics().xdpi + 25 : (int) getResources().getDisplayMetrics().xdpi;
        metrics.setTo(metrics);
        configuration.setTo(configuration);
        // Applies the changed configuration to the base context's resources; views inflated after
        // this call use the new density and fixed scale.
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout inflates with the adjusted metrics.
        adjustFontScale(getResources().getConfiguration());
        setContentView(R.layout.activity_on_boarding);
        initView();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only a non-empty value here lets sendResult return a result to the caller.
            pinAndPasswordScreen = extras.getString("showPinAndPasswordScreen").toString();
        }
        securePreferences = SecurePreferences.getInstance(this);
        // The key is the stored user name joined with Utils.SHOW_ON_BOARDING, so the flag is kept
        // per user; the click handlers write the same key.
        showOnboarding = securePreferences.getBoolean(securePreferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING);

        analytics = new AnalyticsData(this);
        // Records the first page's view state; onPageSelected records each later page.
        analytics.startTrackStateSubYear(getResources().getString(R.string.onboarding_welcome), getResources().getString(R.string.on_boarding), getResources().getString(R.string.on_boarding));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onResume() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("TorneVio.OnBoardingActivity",
                "OnBoardingActivity");
        // Starts lifecycle collection in the analytics SDK; onPause pauses it, so the two calls
        // stay paired on each resume and pause.
        Config.collectLifecycleData(this);
        super.onResume();
    }
    @Override
    public void onPause() {
        Config.pauseCollectingLifecycleData();
        super.onPause();
    }

    /**
     * The adapter must be set before setUiPageViewController, which reads its page count to build
     * the dots. The text button gets its click listener later, in onPageScrolled, not here.
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.horizontal_viewpager);
        rightArrowImgBtn = (ImageButton) findViewById(R.id.img_btn_next);
        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        prevImgBtn = (ImageButton) findViewById(R.id.btn_back_arrow);
        rightArrowImgBtn.setOnClickListener(this);
        prevImgBtn.setOnClickListener(this);
        mAdapter = new ViewPagerAdapter(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Registers the activity for onPageScrolled and onPageSelected, which drive posOfDots, the
        // labels and the dots.
        mViewPager.setOnPageChangeListener(this);
        setUiPageViewController();


        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/nissanproreg-webfont.ttf");
        mNext = (TextView) findViewById(R.id.next);
        mNext.setTypeface(myTypeface);


    }

    /**
     * Builds a new dialog on each call, so the button fields always point at the views of the
     * dialog now showing. The buttons are looked up after show() in skipDialogView, which
     * createSkipDialog inflated.
     */
    private void prepareSkipDialog() {
        createSkipDialog();


        // Extra horizontal margins apply only to screens whose integer xdpi is 290 to 299.
        if ((int) getResources().getDisplayMetrics().xdpi < 300 && (int) getResources().getDisplayMetrics().xdpi >= 290) {
            AppUtils.setMargins(skipDialog, 70, 0, 70, 0);
        }

            skipDialog.show();
        analytics.startTrackOnboardingModel(getResources().getString(R.string.on_boarding),getResources().getString(R.string.on_boarding),getResources().getString(R.string.modal_small),getResources().getString(R.string.modal_open),getResources().getString(R.string.onboarding_skip));

        cancelSkipButton = (TextView) skipDialogView.findViewById(R.id.cancel_skip_dialog);
        notShowAgainButton = (TextView) skipDialogView.findViewById(R.id.not_show_again);
        showAgainLaterButton = (TextView) skipDialogView.findViewById(R.id.show_again_later);
        skipSureButton = (TextView) skipDialogView.findViewById(R.id.skip_sure);

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/nissanproreg-webfont.ttf");
        skipSureButton.setTypeface(myTypeface);
        cancelSkipButton.setTypeface(myTypeface, Typeface.BOLD);
        notShowAgainButton.setTypeface(myTypeface);
        showAgainLaterButton.setTypeface(myTypeface);
        // Routes the cancel, don't-show-again and show-later buttons to onClick.
        cancelSkipButton.setOnClickListener(this);
        notShowAgainButton.setOnClickListener(this);
        showAgainLaterButton.setOnClickListener(this);
    }

    private void createSkipDialog() {
        skipDialogBuilder = new AlertDialog.Builder(this);
        layoutInflater = getLayoutInflater();
        // Inflated with a null parent, because the dialog supplies its own container through
        // setView.
        skipDialogView = layoutInflater.inflate(R.layout.activity_skip_dialog, null);
        skipDialogTitle = (TextView) skipDialogView.findViewById(R.id.title_dialog);
        // The title is hidden, so the dialog shows only the body from its layout.
        skipDialogTitle.setVisibility(View.GONE);
        skipDialogBuilder.setView(skipDialogView);
        skipDialog = skipDialogBuilder.create();

    }

    /**
     * The analytics events in each branch are chosen by posOfDots.
     */
    @Override
    public void onClick(View view) {
        SecurePreferences preferences;
        switch (view.getId()) {
            case R.id.img_btn_next:
                // On page 3 the arrow stores true under the per-user key, sets the result and
                // finishes, instead of moving the pager.
                if (posOfDots == 3) {
                    preferences = SecurePreferences.getInstance(this);
                    preferences.put(preferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING, true);

                    sendResult();
                    this.finish();

                    analytics.actionTrackNavigation(getString(R.string.onboarding_fingertips),getString(R.string.arrow),getString(R.string.arrow_right),getString(R.string.navigation),getString(R.string.onboarding_fingertips_arrow_right_onboarding_fingerprint),getString(R.string.button_tapped));

                } else {
                    // Moves forward one page while the current index is below dotsCount, otherwise
                    // wraps to 0. For example, with four pages, index 1 goes to 2.
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem() < dotsCount)
                            ? mViewPager.getCurrentItem() + 1 : 0);
                    if(posOfDots == 0){
                        analytics.actionTrackNavigation(getString(R.string.onboarding_welcome),getString(R.string.next_step),getString(R.string.button_next),getString(R.string.navigation),getString(R.string.onboarding_welcome_next_onboarding_status),getString(R.string.button_tapped));
                    }
                    if(posOfDots == 1){
                        analytics.actionTrackNavigation(getString(R.string.onboarding_status),getString(R.string.arrow),getString(R.string.arrow_right),getString(R.string.navigation),getString(R.string.onboarding_status_arrow_right_onboarding_history),getString(R.string.button_tapped));
                    }
                    if(posOfDots == 2){
                        analytics.actionTrackNavigation(getString(R.string.onboarding_history),getString(R.string.arrow),getString(R.string.right_arrow),getString(R.string.navigation),getString(R.string.onboarding_history_arrow_right_onboarding_fingertips),getString(R.string.button_tapped));
                    }
                }
                break;
            case R.id.btn_back_arrow:
                // On page 0 this asks for index -1; ViewPager clamps negative indexes to 0, so the
                // pager stays on the first page.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() < dotsCount)
                        ? mViewPager.getCurrentItem() - 1 : 0);
                // Page 0 has no case, so nothing is logged there.
                switch(posOfDots){
                    case 1:
                        analytics.actionTrackNavigation(getString(R.string.onboarding_status),getString(R.string.arrow),getString(R.string.arrow_left),getString(R.string.navigation),getString(R.string.onboarding_status_arrow_left_onboarding_welcome),getString(R.string.button_tapped));
                        break;
                    case 2:
                        analytics.actionTrackNavigation(getString(R.string.onboarding_history),getString(R.string.arrow),getString(R.string.arrow_left),getString(R.string.navigation),getString(R.string.onboarding_history_arrow_left_onboarding_status),getString(R.string.button_tapped));
                        break;
                    case 3:
                        analytics.actionTrackNavigation(getString(R.string.onboarding_fingertips),getString(R.string.arrow),getString(R.string.arrow_left),getString(R.string.navigation),getString(R.string.onboarding_history_arrow_left_onboarding_fingertips),getString(R.string.button_tapped));
                        break;
                    default:
                        break;
                }
                break;
            case R.id.next:
                // Branches on the label text that onPageScrolled set, not on the page index.
                String buttonText = ((TextView) view).getText().toString();

                // Case-insensitive match with the start_now_ob string, which is shown only on page
                // 3.
                if (buttonText.equalsIgnoreCase(getString(R.string.start_now_ob))) {
                    preferences = SecurePreferences.getInstance(this);
                    preferences.put(preferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING, true);
                    analytics.actionTrackNavigation(getString(R.string.onboarding_fingertips),getString(R.string.arrow),getString(R.string.arrow_right),getString(R.string.navigation),getString(R.string.onboarding_fingertips_arrow_right_onboarding_fingerprint),getString(R.string.button_tapped));

                    sendResult();
                    this.finish();
                } else if (buttonText.equalsIgnoreCase("Next")) {
                    mViewPager.setCurrentItem((mViewPager.getCurrentItem() < dotsCount)
                            ? mViewPager.getCurrentItem() + 1 : 0);
                    analytics.actionTrackNavigation(getString(R.string.onboarding_welcome),getString(R.string.next_step),getString(R.string.button_next),getString(R.string.navigation),getString(R.string.onboarding_welcome_next_onboarding_status),getString(R.string.button_tapped));

                }
                break;
            case R.id.not_show_again:
                preferences = SecurePreferences.getInstance(this);
                // Stores true under the per-user key, then dismisses the dialog, sets the result
                // and finishes.
                preferences.put(preferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING, true);
                skipDialog.dismiss();
                analytics.actionTrackInteraction(getString(R.string.onboarding_skip),getString(R.string.button_skip_noshow),getString(R.string.skip_small),getString(R.string.onboarding_skip_noshow_homescreen),getString(R.string.modal_closed),getString(R.string.button_tapped));
                sendResult();
                this.finish();

                break;
            case R.id.show_again_later:
                preferences = SecurePreferences.getInstance(this);
                // Stores false under the same key, so onCreate reads false next time; the carousel
                // then closes like the other exits.
                preferences.put(preferences.getString(Utils.USER_NAME) + Utils.SHOW_ON_BOARDING, false);
                skipDialog.dismiss();
                if(posOfDots == 0) {
                    analytics.actionTrackInteraction(getString(R.string.onboarding_skip), getString(R.string.button_skip_showme), getString(R.string.skip_small), getString(R.string.onboarding_skip_showme_onboarding_status) + getString(R.string.onboarding_welcome), getString(R.string.modal_closed), getString(R.string.button_tapped));
                }
                if(posOfDots == 1) {
                    analytics.actionTrackInteraction(getString(R.string.onboarding_skip), getString(R.string.button_skip_showme), getString(R.string.skip_small), getString(R.string.onboarding_skip_showme_onboarding_status) + getString(R.string.onboarding_status), getString(R.string.modal_closed), getString(R.string.button_tapped));
                }
                if(posOfDots == 2) {
                    analytics.actionTrackInteraction(getString(R.string.onboarding_skip), getString(R.string.button_skip_showme), getString(R.string.skip_small), getString(R.string.onboarding_skip_showme_onboarding_status) + getString(R.string.onboarding_history), getString(R.string.modal_closed), getString(R.string.button_tapped));
                }
                if(posOfDots == 3) {
                    analytics.actionTrackInteraction(getString(R.string.onboarding_skip), getString(R.string.button_skip_showme), getString(R.string.skip_small), getString(R.string.onboarding_skip_showme_onboarding_status) + getString(R.string.onboarding_fingertips), getString(R.string.modal_closed), getString(R.string.button_tapped));

                }
                sendResult();
                this.finish();
                break;
            case R.id.cancel_skip_dialog:
                // Cancel only closes the dialog: the user stays on the current page and nothing is
                // stored.
                skipDialog.dismiss();
                if(posOfDots == 0) {
                    analytics.actionTrackInteraction(getString(R.string.onboarding_skip), getString(R.string.button_skip_cancel), getString(R.string.skip_small), getString(R.string.onboarding_skip_cancel_onboarding_status) + getString(R.string.onboarding_welcome), getString(R.string.modal_closed), getString(R.string.button_tapped));
                }
                if(posOfDots == 1) {
                    analytics.actionTrackInteraction(getString(R.string.onboarding_skip), getString(R.string.button_skip_cancel), getString(R.string.skip_small), getString(R.string.onboarding_skip_cancel_onboarding_status) + getString(R.string.onboarding_status), getString(R.string.modal_closed), getString(R.string.button_tapped));
                }
                if(posOfDots == 2) {
                    analytics.actionTrackInteraction(getString(R.string.onboarding_skip), getString(R.string.button_skip_cancel), getString(R.string.skip_small), getString(R.string.onboarding_skip_cancel_onboarding_status) + getString(R.string.onboarding_history), getString(R.string.modal_closed), getString(R.string.button_tapped));
                }
                if(posOfDots == 3) {
                    analytics.actionTrackInteraction(getString(R.string.onboarding_skip), getString(R.string.button_skip_cancel), getString(R.string.skip_small), getString(R.string.onboarding_skip_cancel_onboarding_status) + getString(R.string.onboarding_fingertips), getString(R.string.modal_closed), getString(R.string.button_tapped));

                }
                break;
            case R.id.tv_skip_step1:
                // Each skip label opens a fresh skip dialog, and the logged event names the page
                // it came from.
                prepareSkipDialog();
                analytics.actionTrack(getString(R.string.onboarding_welcome),getString(R.string.button_skip),getString(R.string.skip_small),getString(R.string.onboarding_welcome_skip_onboarding_skip),getString(R.string.button_tapped));
                break;
            case R.id.tv_skip_step2:
                prepareSkipDialog();
                analytics.actionTrack(getString(R.string.onboarding_status),getString(R.string.button_skip),getString(R.string.skip_small),getString(R.string.onboarding_status_skip_onboarding_skip),getString(R.string.button_tapped));
                break;
            case R.id.tv_skip_step3:
                prepareSkipDialog();
                analytics.actionTrack(getString(R.string.onboarding_history),getString(R.string.button_skip),getString(R.string.skip_small),getString(R.string.onboarding_history_skip_onboarding_skip),getString(R.string.button_tapped));
                break;
            case R.id.tv_skip_step4:
                prepareSkipDialog();
                analytics.actionTrack(getString(R.string.onboarding_fingertips),getString(R.string.button_skip),getString(R.string.skip_small),getString(R.string.onboarding_fingerprint_skip_onboarding_skip),getString(R.string.button_tapped));
                break;
        }

    }
    /**
     * Does nothing unless the pin-and-password extra was non-empty; otherwise it sets RESULT_OK
     * with "result" = 1. Callers run it just before finish so the result is set when the activity
     * ends.
     */
    public void sendResult() {
        if (pinAndPasswordScreen == null || pinAndPasswordScreen.isEmpty()) {
            return;
        }
            Intent i = new Intent();
            i.putExtra("result", pinAndPassword);
            this.setResult(Activity.RESULT_OK, i);
    }

    /**
     * Returns the pager index offset by i, with no bounds check; for example, on page 2 with i = 1
     * it gives 3.
     */
    private int getItem(int i) {
        return mViewPager.getCurrentItem() + i;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Applies the fixed font scale and density again when the activity returns from the
        // stopped state.
        adjustFontScale(getResources().getConfiguration());

    }
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Page from the previous onPageSelected call; it is compared with the new page to tell forward
     * moves from backward ones.
     */
    private int lastOnboardingPosition = 0;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        posOfDots = position;
        if (position > 0) {
            prevImgBtn.setVisibility(View.VISIBLE);
            mNext.setText(getString(R.string.btn_next1));
            mNext.setOnClickListener(this);

        } else {
            // INVISIBLE, unlike GONE, keeps the arrow's space, so the layout does not shift on the
            // first page.
            prevImgBtn.setVisibility(View.INVISIBLE);
        }
        if (position == 3) {
            mNext.setText(getString(R.string.start_now_ob));
            mNext.setOnClickListener(this);
        }if(position == 0){
            mNext.setText(getString(R.string.btn_next1));
            mNext.setOnClickListener(this);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        this.currentPagePosition = position;


        for (int i = 0; i < dotsCount; i++) {
            // Resets every dot before highlighting the selected one, so exactly one dot shows as
            // selected.
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.ellipse_not_selected_black));
        }

        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.ellipse_selected_white));
        // realPos is the 1-based page number; it exceeds dotsCount only when position is dotsCount
        // or more. For example, with four pages only a position of 4 or higher would finish here.
        int realPos = position;
        realPos++;
        if (realPos > dotsCount) {
            sendResult();
            this.finish();
        } else {
            rightArrowImgBtn.setVisibility(View.VISIBLE);
        }
        if(position == 0) {
            analytics.startTrackStateSubYear(getResources().getString(R.string.onboarding_welcome), getResources().getString(R.string.on_boarding), getResources().getString(R.string.on_boarding));

        }if(position == 1) {
            analytics.startTrackStateSubYear(getResources().getString(R.string.onboarding_status), getResources().getString(R.string.on_boarding), getResources().getString(R.string.on_boarding));

        }if(position == 2) {
            analytics.startTrackStateSubYear(getResources().getString(R.string.onboarding_history), getResources().getString(R.string.on_boarding), getResources().getString(R.string.on_boarding));

        }if(position == 3) {
            analytics.startTrackStateSubYear(getResources().getString(R.string.onboarding_fingertips), getResources().getString(R.string.on_boarding), getResources().getString(R.string.on_boarding));

        }
        // A higher position than last time is logged as a forward swipe, and anything else,
        // including an equal position, as a backward one. For example, 1 to 2 logs the history
        // event and 2 to 1 logs the status event.
        if(lastOnboardingPosition < position) {
            switch (position) {
                case 1:
                    analytics.actionTrackNavigation(getResources().getString(R.string.onboarding_welcome), getResources().getString(R.string.swipe), getResources().getString(R.string.swipe_right), getResources().getString(R.string.navigation), getResources().getString(R.string.onboarding_welcome_swipe_right_onboarding_status), getResources().getString(R.string.swipe_right));
                    break;
                case 2:
                    analytics.actionTrackNavigation(getResources().getString(R.string.onboarding_welcome), getResources().getString(R.string.swipe), getResources().getString(R.string.swipe_right), getResources().getString(R.string.navigation), getResources().getString(R.string.onboarding_welcome_swipe_right_onboarding_history), getResources().getString(R.string.swipe_right));
                    break;
                case 3:
                    analytics.actionTrackNavigation(getResources().getString(R.string.onboarding_welcome), getResources().getString(R.string.swipe), getResources().getString(R.string.swipe_right), getResources().getString(R.string.navigation), getResources().getString(R.string.onboarding_welcome_swipe_right_onboarding_fingertips), getResources().getString(R.string.swipe_right));
                    break;
                default:
                    break;
            }
        }
        else{
            switch (position) {
                case 0:
                    analytics.actionTrackNavigation(getResources().getString(R.string.onboarding_welcome), getResources().getString(R.string.swipe), getResources().getString(R.string.swipe_left), getResources().getString(R.string.navigation), getResources().getString(R.string.onboarding_status_swipe_left_onboarding_welcome), getResources().getString(R.string.swipe_left));
                    break;
                case 1:
                    analytics.actionTrackNavigation(getResources().getString(R.string.onboarding_welcome), getResources().getString(R.string.swipe), getResources().getString(R.string.swipe_left), getResources().getString(R.string.navigation), getResources().getString(R.string.onboarding_history_swipe_left_onboarding_status), getResources().getString(R.string.swipe_left));
                    break;
                case 2:
                    analytics.actionTrackNavigation(getResources().getString(R.string.onboarding_welcome), getResources().getString(R.string.swipe), getResources().getString(R.string.swipe_left), getResources().getString(R.string.navigation), getResources().getString(R.string.onboarding_fingertips_swipe_left_onboarding_history), getResources().getString(R.string.swipe_left));
                    break;
                default:
                    break;
            }
        }

        // Saved after logging, so the next call compares against this page.
        lastOnboardingPosition = position;

    }

    /**
     * Adds one dot per adapter page to the indicator layout and highlights dot 0 to match the
     * pager's first item. The adapter must report at least one page, because dots[0] is set
     * without a check.
     */
    private void setUiPageViewController() {

        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.ellipse_not_selected_black));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
            // The margins are in raw pixels, not dp, so dot spacing varies with screen density.
            params.setMargins(10, 0, 10, 0);

            pager_indicator.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.ellipse_selected_white));
    }
}
