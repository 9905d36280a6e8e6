/*
 * Base activity that lays out the shared app bar and a full-width navigation drawer, sends drawer
 * taps to the feature screens and hosts fragments inside fragmentHolder. onCreate must run first:
 * it adjusts the display configuration, inflates activity_main, binds the view fields and wires
 * the drawer. setFragment commits fragments straight away, or parks one in pendingFragment for
 * onResume while the app is in the background. Frame animations are parsed from XML resources on a
 * worker thread and then played through mHandler, with each next frame decoded in the background.
 * Vehicle subscriptions are turned into a feature-to-days expiry map, and the logout tasks call
 * the logout manager off the UI thread before resetting widgets and opening the login screen.
 */
package com.ralrovex.android.nissan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.adobe.mobile.Config;
import com.ralrovex.android.nissan.Charge.ChargingActivity;
import com.ralrovex.android.nissan.Climate.ClimateActivity;
import com.ralrovex.android.nissan.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.FourButtonWidgets.FourButtonWidget;
import com.ralrovex.android.nissan.FourButtonWidgets.ThreeButtonWidget;
import com.ralrovex.android.nissan.HelpAndSupport.HelpAndSupportActivity;
import com.ralrovex.android.nissan.Helper.LocaleHelper;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan.HomeScreen.HomeScreenFragmentNew;
import com.ralrovex.android.nissan.HomeScreen.SettingsPage;
import com.ralrovex.android.nissan.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan.Objects.AppWidgetsAnimation;
import com.ralrovex.android.nissan.Objects.BatteryRecords;
import com.ralrovex.android.nissan.Objects.CurfewAlertsResponse;
import com.ralrovex.android.nissan.Objects.Subscription;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Objects.Widget;
import com.ralrovex.android.nissan.ReportsAndActivity.ReportsAndActivity;
import com.ralrovex.android.nissan.Settings.BoundaryAlertGeofenceFragment;
import com.ralrovex.android.nissan.Settings.PinResetActivity;
import com.ralrovex.android.nissan.Settings.SettingsActivity;
import com.ralrovex.android.nissan.SingleButtonWidget.BatteryPercentage;
import com.ralrovex.android.nissan.SingleButtonWidget.ClimateON;
import com.ralrovex.android.nissan.SingleButtonWidget.DoorLock;
import com.ralrovex.android.nissan.SingleButtonWidget.MycarFinder;
import com.ralrovex.android.nissan.UserProfile.ProfileActivity;
import com.ralrovex.android.nissan.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan.UserSegmentation.NavigationDrawer;
import com.ralrovex.android.nissan.UserSegmentation.NavigationDrawerAdapter;
import com.ralrovex.android.nissan.UserSegmentation.SVLFragment;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.WearableServiceUtils;
import com.ralrovex.android.nissan.widgetUtils.AppLifeCycleCatcher;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.LogoutManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclasses inherit the drawer, app bar, fragment hosting and logout flow. Every view field stays
 * null until onCreate has run setContentView and initViews, so app-bar helpers called earlier will
 * throw.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		NetworkDialogCallback, DrawerLayout.DrawerListener {
	/**
	 * Static, so it is shared by all instances. onCreate sets it to the newest activity, and
	 * loadFromXml overwrites it with the context it was given. The end-of-animation check,
	 * onConfigurationChanged and setTransparentAppbar all read it.
	 */
	public static Context mContext;
	/**
	 * Holds the transaction begun by the latest setFragment call. onResume reuses it to commit a
	 * parked pendingFragment.
	 */
	public FragmentTransaction fragmentTransaction;
	public LinearLayout fragmentHolder;
	/**
	 * Non-null only while a fragment requested in the background is waiting. onResume commits it
	 * and clears it.
	 */
	public Fragment pendingFragment;
	public String[] gridItems;
	public DrawerLayout drawerLayout;
	public AnalyticsData analyticsData = new AnalyticsData(BaseActivity.this);
	/**
	 * Set by a back press on the home or SVL fragment and cleared by a timer 3000 ms later. A
	 * second press inside that window logs out.
	 */
	public boolean doubleBackToExitPressedOnce = false;
	/**
	 * The "what" codes that mHandler handles. SHOW builds the dialog or reuses it; HIDE hides it
	 * but keeps it for the next SHOW; CLOSE cancels it and drops it; TOAST shows
	 * msg.obj.toString(), so obj must be non-null.
	 */
	public static final int MSG_SHOW_PROGRESS = 1;
	public static final int MSG_HIDE_PROGRESS = 2;
	public static final int MSG_CLOSE_PROGRESS = 3;
	public static final int MSG_TOAST = 0;
	private static final String TAG = "BaseActivity";
	private ImageButton imgHamburgerMenu;
	private TextView mTitle, btn_cancel, btn_save;
	private TextView mDone;
	private TextView headerTextView;
	private LinearLayout mAppbarHolder;
	private ImageView mLogoImage, mBack;
	private APIResponse mLogOutString;
	private NavigationDrawerAdapter navigationAdapter;
	private NavigationDrawer Right_Adapter;
	private LogoutManager mLogoutManager;
	private LinearLayout mDrawerParent;
	private ListView mNavigationList;
	/**
	 * Paired by position with the R.array.base_grid_items strings when a NavigationDrawerAdapter
	 * is built, so both lists must stay in the same order.
	 */
	public int[] gridIcons = new int[]{R.drawable.charging,
			R.drawable.climate_ctrl, R.drawable.dashboard_controls,
			R.drawable.ev_a_b, R.drawable.reports_activity, R.drawable.profile,
			R.drawable.settings, R.drawable.back_arrow_blue_copy,
			R.drawable.help_support, R.drawable.logout};
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Holds ViewConfiguration.hasPermanentMenuKey(), which is true when the device has a hardware
	 * menu key.
	 */
	private boolean hasSoftKey;
	private ComponentName componentInfo;
	private FragmentManager fragmentManager;
	private FragmentManager fragmentManagerOnPostResume;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread. Progress and toast messages therefore run on the UI thread, and so do the
	 * animation frame timers posted by animateRawManually.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_TOAST:
					Toast.makeText(BaseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
				case MSG_SHOW_PROGRESS:
					// The dialog is created lazily and then reused, and each SHOW applies the
					// non-cancelable settings and loading message again.
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(BaseActivity.this);
					}
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setMessage(AppUtils.formatString("Loading...  ", BaseActivity.this));
					mProgressDialog.show();
					break;
				case MSG_HIDE_PROGRESS:
					if (mProgressDialog != null) {
						mProgressDialog.hide();
					}
					break;
				// Dropping the reference after cancel means the next SHOW builds a new dialog
				// instead of showing a cancelled one.
				case MSG_CLOSE_PROGRESS:
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.cancel();
					}
					mProgressDialog = null;
					break;
			}
		}
	};
	private SecurePreferences preferences;
	private SecurePreferences prefs;
	private DisplayMetrics metrics;
	private ProgressDialog progressDialogObj;
	/**
	 * setUserSubscribed keeps this in step with the global AppConstants flag.
	 */
	private boolean isUserSubscribed = false;
	/**
	 * getSubscriptionData writes the position of the matched subscription here, and
	 * parseSubscriptionList reads it right afterwards to pick the entry.
	 */
	private int index = 0;
	/**
	 * setMapWidgetNames fills this from string resources during onCreate and again at the start of
	 * parseSubscriptionList.
	 */
	private HashMap<String, String> mapWidgetNames;
	private CurfewAlertsResponse curfewAlertSelected;

	private ImageView eLogo;

	private RelativeLayout mToolBar;

	private boolean onStoppedCalled = false;

	/**
	 * Static loop counter shared by every animation in the process. animateRawManually adds one
	 * each time the frame list ends with loops left, and resets it to 0 once it reaches
	 * animationCount.
	 */
	private static int count = 0;
	/**
	 * Set to true by the menu button when the top fragment is the home or SVL fragment. They are
	 * never cleared here.
	 */
	private static boolean hamburgerOpen = false, hambergerClicked = false;

	/**
	 * Starts the frame chain at frame 0 with no end callback. It is also used to restart the list
	 * for each further loop.
	 */
	public void animateRawManually(List<MyFrame> frames, ImageView toScreen) {
		animateRawManually(frames, toScreen, null, 0);
	}

	public static int getCount() {
		return count;
	}

	/**
	 * Returns the value just assigned. The animation end path calls it with 0.
	 */
	public static int setCount(int incrementcount) {
		return count = incrementcount;
	}

	/**
	 * Post-increment, so it returns the count as it was before the add.
	 */
	public static int incrementCount() {
		return count++;
	}

	public static boolean setHamburgerOpen(boolean views) {
		return hamburgerOpen = views;
	}

	public static boolean setHamburgerClicked(boolean clicked) {
		return hambergerClicked = clicked;
	}

	/**
	 * Back and menu use INVISIBLE, so they keep their space in the bar, while the other controls
	 * use GONE. The logo branch runs after the back branch, so logo=true hides back even when
	 * backIcon is true. The E logo is always hidden here and the drawer-hide flag is cleared; the
	 * seven-argument overload can show the E logo again.
	 */
	public void initAppBar(boolean backIcon, boolean isMenu, boolean logo, boolean done, boolean cancel, boolean save) {

		Log.e(TAG, "initAppBar " + "isBackOn:" + backIcon + " isHamburg:" + isMenu + " log:" + logo + " isDoneOn:" + done + " isCancel:" + cancel + " Save:" + save);

		eLogo.setVisibility(View.GONE);

		Utils.setShouldHideDrawerLayout(false);
		if (backIcon) {
			mBack.setVisibility(View.VISIBLE);
		} else {
			mBack.setVisibility(View.INVISIBLE);
		}
		if (isMenu) {
			imgHamburgerMenu.setVisibility(View.VISIBLE);
		} else {
			imgHamburgerMenu.setVisibility(View.INVISIBLE);
		}
		if (logo) {
			mLogoImage.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.GONE);

		} else {
			mLogoImage.setVisibility(View.GONE);
		}
		if (done) {
			mDone.setVisibility(View.VISIBLE);
		} else {
			mDone.setVisibility(View.GONE);
		}
		if (cancel) {
			btn_cancel.setVisibility(View.VISIBLE);
		} else {
			btn_cancel.setVisibility(View.GONE);
		}
		if (save) {
			btn_save.setVisibility(View.VISIBLE);
		} else {
			btn_save.setVisibility(View.GONE);
		}
	}

	/**
	 * An animationCount of 0 means the frame list plays once: when the last frame ends, the count
	 * (0) already equals the target, so the loop stops and the counter resets.
	 */
	public void loadRaw(final int rawId, Context context, String type, ImageView view) {
		animationCount = 0;
		loadFromXml(rawId, context, type, view);
	}

	public void navigateToHomeScreen(final Activity mActivity) {
		// FLAG_ACTIVITY_CLEAR_TOP brings a running home activity forward and finishes every
		// activity above it, instead of stacking a new copy. The activity argument is only the
		// intent's source context.
		Intent mIntent = new Intent(mActivity, HomeScreenActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}

	public void navigateToHomeScreen(String svlCheck) {
		Intent mIntent = new Intent(this, HomeScreenActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Carries the caller's value to the home screen under the "SVLCheck" extra. The home
		// screen decides what it means.
		mIntent.putExtra("SVLCheck", svlCheck);
		startActivity(mIntent);
	}

	public void setTitle(SpannableStringBuilder builder) {
		// The view is looked up again on each call, so this works whenever the content view holds
		// R.id.title, whether or not initViews ran.
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(builder);
	}

	public void setTitle(String title) {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(title);
	}

	/**
	 * Plays frames in order. From the second frame on, a frame is shown only when two things have
	 * happened: its bitmap has been decoded on a worker thread, and the previous frame's duration
	 * has passed. The shown flag is a latch between those two events. Whichever arrives first sets
	 * it to true, and whichever arrives second finds it true and advances. Both sides run on the
	 * main thread through mHandler, so the flag is never changed from two threads at once.
	 */
	private void animateRawManually(final List<MyFrame> frames, final ImageView view, final Runnable onEnd, final int index) {
		final MyFrame current = frames.get(index);
		// Frame 0 has no background decode ahead of it, so its bytes are decoded here on the
		// calling thread.
		if (index == 0) {
			if (view.getContext().getResources() != null)
				current.drawable = new BitmapDrawable(view.getContext().getResources(), BitmapFactory.decodeByteArray(current.imageData, 0, current.imageData.length));
		} else {
			// Recycle previous frame's bitmap
			MyFrame prev = frames.get(index - 1);
			// Moving to frame n recycles frame n-1's bitmap to limit memory. shown is reset so
			// that a later loop starts the handshake for that frame again. The bytes in imageData
			// are kept so the frame can be decoded again.
			if (!((BitmapDrawable) prev.drawable).getBitmap().isRecycled()) {
				((BitmapDrawable) prev.drawable).getBitmap().recycle();
				prev.drawable = null;
				prev.shown = false;
			}
		}

		// The frame is shown only while the context still has resources. The timer below is posted
		// either way.
		if (view.getContext().getResources() != null)
			view.setImageDrawable(current.drawable);
		// Fires after the current frame's own duration, with 500 ms as the default from parsing.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If something else has replaced the ImageView's drawable, such as another
				// animation, this chain stops here.
				if (view.getDrawable() == current.drawable) {
					// There is a next frame, so the timer side of the latch runs: it advances if
					// the decoder has finished, and otherwise marks the frame so the decoder
					// advances it.
					if (index + 1 < frames.size()) {
						MyFrame next = frames.get(index + 1);
						if (next.shown) {
							animateFrameAt(BaseActivity.this, frames, view, onEnd, index + 1);
						} else
							next.shown = true;
					} else {
						// Looping at the end of the list. With count at 0 and animationCount 2,
						// the first end adds 1 and restarts, the second adds 1 (now 2) and
						// restarts, and the third finds 2 == 2, resets to 0 and stops. The list
						// therefore plays animationCount + 1 times.
						if (getCount() < animationCount) {
							incrementCount();
							animateRawManually(frames, view);
						} else if (getCount() == animationCount) {
							Log.d(TAG, "Count Value " + getCount());
							setCount(0);
							mHandler.removeCallbacks(null);
							// Completion is reported only when the static mContext is a SendToCar
							// screen, through iAnimationListener.onAnimationComplete.
							if (mContext instanceof SendToCar)
								((iAnimationListener) mContext).onAnimationComplete();
						}
					}
				}
			}
		}, current.duration);
		// Load drawable of next frame
		if (index + 1 < frames.size())
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The next frame is decoded on this worker thread, so the main thread is not
					// held up for the length of a bitmap decode while the current frame is on
					// screen.
					final MyFrame n = frames.get(index + 1);
					n.drawable = new BitmapDrawable(view.getContext().getResources(), BitmapFactory.decodeByteArray(n.imageData, 0, n.imageData.length));
					// Decoder side of the handshake for frame index + 1, taken on the UI thread
					// like the timer side above.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (n.shown)
								animateFrameAt(BaseActivity.this, frames, view, onEnd, index + 1);
							else
								n.shown = true;
						}
					});
				}
			}).start();
	}

	/**
	 * Runs the six-flag setup first and only then sets the E logo. The E logo flag therefore
	 * overrides the GONE set inside the other overload. The drawer-open result from
	 * isHambergerMenuEnabled is not used.
	 */
	public void initAppBar(boolean isBackOn, boolean isHamburg, boolean log, boolean isDoneOn, boolean isCancel, boolean Save, boolean isE_log) {

		Log.e(TAG, "E_logo initAppBar " + "isBackOn:" + isBackOn + " isHamburg:" + isHamburg + " log:" + log + " isDoneOn:" + isDoneOn + " isCancel:" + isCancel + " Save:" + Save);

		initAppBar(isBackOn, isHamburg, log, isDoneOn, isCancel, Save);

		isHambergerMenuEnabled();


		eLogo.setVisibility(isE_log ? View.VISIBLE : View.GONE);

	}

	/***
	 * Play raw based on animation count
	 */

	public void loadRaw(final int rawId, Context context, String type, ImageView view, int count) {
		// Loops the frame list: it plays count + 1 times in total, because the loop check restarts
		// the list while the shared counter is still below this value.
		animationCount = count;
		loadFromXml(rawId, context, type, view);
	}


	/**
	 * Implemented by a screen that needs to know when a looped frame animation has finished all
	 * its loops.
	 */
	public interface iAnimationListener {

		public void onAnimationComplete();
	}

	private void animateHambergerMenu() {
		// Each row of the drawer list starts the scale animation a quarter of the animation's
		// duration after the row before it. The menu button plays it with startLayoutAnimation.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale);
		LayoutAnimationController controller = new LayoutAnimationController(anim, 0.25f);
		mNavigationList.setLayoutAnimation(controller);
	}

	/**
	 * Keeps, in input order, each name that is a key of set and whose expiry-map value is above
	 * zero. For example, with list [A, B] and expiry values A=30 and B=0, the result is [A]. The
	 * result is never null and may be empty.
	 */
	private ArrayList<String> filterNeededSubscribedList(String[] list, Set set) {
		ArrayList<String> resultLst = new ArrayList<String>();
		for (int i = 0; i < list.length; i++) {
			if (set.contains(list[i]) && ((TorneVioApplication) getApplicationContext()).getExpiryMap().get(list[i]) > 0) {
				resultLst.add(list[i]);
			}
		}
		return resultLst;
	}

	/**
	 * getMetrics reports the usable display height, which leaves out system bars such as
	 * navigation, while getRealMetrics reports the full panel. For example, 2340 real and 2208
	 * usable gives a 132 px bar. The result is 0 when there is no gap.
	 */
	private int getSoftButtonsBarHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		//get the screen height
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		//get the real screen height
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		if (realHeight > usableHeight)
			return realHeight - usableHeight;
		else
			return 0;
	}

	/**
	 * Looks for a subscription whose product marketing name matches productType, ignoring case,
	 * and records its position in index. Only non-null entries advance i. Given [X, Y, Z], a match
	 * on Y leaves index at 1 and returns true. With no match, index ends at 2 (the last entry
	 * counted) and it returns false.
	 */
	private boolean getSubscriptionData(String productType, ArrayList<Subscription> subcriptionList) {
		boolean isPremiumPlus = false;
		int i = 0;
		for (Subscription s : subcriptionList) {
			if (s != null) {
				String d = s.getProduct().getMarketingName();
				if (d != null && d.equalsIgnoreCase(productType)) {
					index = i;
					isPremiumPlus = true;
					break;
				}
				index = i++;
			}
		}
		return isPremiumPlus;
	}

	/**
	 * Reads the enabled flag of the platform store package. A missing package is caught and gives
	 * false, so a disabled or absent store both count as not installed.
	 */
	private boolean isPlayStoreInstalled(Context context) {
		boolean isPlayStoreInstalled = false;
		try {
			//Check whether Google Play store is installed or not:
			isPlayStoreInstalled = context.getPackageManager().getPackageInfo("com.android.vending", 0).applicationInfo.enabled;
		} catch (final PackageManager.NameNotFoundException | ActivityNotFoundException e) {
			isPlayStoreInstalled = false;
		}
		return isPlayStoreInstalled;
	}

	/**
	 * One animation frame. imageData keeps the encoded bytes for decoding again on each loop,
	 * drawable holds the decoded bitmap only while it is needed, and shown is the handshake latch
	 * used by animateRawManually.
	 */
	public static class MyFrame {
		public int duration;
		public byte[] imageData;
		public Drawable drawable;
		public boolean shown = false;
	}

	/**
	 * Static route into the private frame stepper, called from the anonymous runnables inside
	 * animateRawManually.
	 */
	public static void animateFrameAt(BaseActivity mActivity, List frames, ImageView view, Runnable onEnd, int index) {
		mActivity.animateRawManually(frames, view, onEnd, index);
	}

	/**
	 * Needs initViews to have run first, because it uses mNavigationList and the drawer. It must
	 * also run before an adapter is set on the list, for the footer reason below.
	 */
	private void initFooterAndHeader() {
		LayoutInflater inflater = getLayoutInflater();

		ImageView footer = (ImageView) findViewById(R.id.close);

		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				analyticsData.actionTrack(getResources().getString(R.string.global_nav), getResources().getString(R.string.button_go_close), getResources().getString(R.string.close),
						getResources().getString(R.string.global_nav) + getResources().getString(R.string.dot) + getResources().getString(R.string.close) + getResources().getString(R.string.dot) + getResources().getString(R.string.homescreen), getResources().getString(R.string.button_tapped));
				// The close control goes to the home screen and then shuts whichever drawer side
				// is open. Only one side is closed per tap.
				navigateToHomeScreen(BaseActivity.this);
				if (BaseActivity.this.drawerLayout.isDrawerOpen(Gravity.START))
					BaseActivity.this.drawerLayout.closeDrawer(Gravity.START);
				else if (BaseActivity.this.drawerLayout.isDrawerOpen(Gravity.END))
					BaseActivity.this.drawerLayout.closeDrawer(Gravity.END);
			}
		});

		ImageView header = (ImageView) findViewById(R.id.backpress);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (BaseActivity.this.drawerLayout.isDrawerOpen(Gravity.START))
					BaseActivity.this.drawerLayout.closeDrawer(Gravity.START);
				else if (BaseActivity.this.drawerLayout.isDrawerOpen(Gravity.END))
					BaseActivity.this.drawerLayout.closeDrawer(Gravity.END);
			}
		});

		// Added as a non-selectable footer row with no data. onCreate calls this before
		// showVehicleControl sets the adapter, because older platform ListViews accept footers
		// only before setAdapter.
		ViewGroup header2 = (ViewGroup) inflater.inflate(R.layout.footer, mNavigationList, false);
		mNavigationList.addFooterView(header2, null, false);

		mNavigationList.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int mLastFirstVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Direction comes from comparing the first visible row with the last one seen. For
				// example, a change from 3 to 5 logs a scroll-down event, a change from 5 to 2
				// logs scroll-up, and no change logs nothing.
				if (mLastFirstVisibleItem < firstVisibleItem) {
					analyticsData.actionTrack(getString(R.string.global_nav), getString(R.string.scroll), getString(R.string.navigation), getString(R.string.scroll_down), getString(R.string.scroll_down));
				}
				if (mLastFirstVisibleItem > firstVisibleItem) {
					analyticsData.actionTrack(getString(R.string.global_nav), getString(R.string.scroll), getString(R.string.navigation), getString(R.string.scroll_up), getString(R.string.scroll_up));
				}
				mLastFirstVisibleItem = firstVisibleItem;
			}
		});

	}

	/***
	 * Raw File Parser
	 */

	public void loadFromXml(final int xmlResId, final Context context, final String type, final ImageView view) {

		// Parsing and raw-resource reads happen on a new worker thread. Playback is then handed to
		// the UI thread. Each item tag becomes a frame that holds the raw bytes of its drawable
		// and its duration.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Written from the worker thread before parsing starts. The animation end check
				// reads it later on the main thread.
				mContext = context;
				final List<MyFrame> frames = new ArrayList<>();
				XmlResourceParser parser = context.getResources()
						.getXml(xmlResId);
				try {
					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
							case XmlPullParser.START_DOCUMENT:
								break;
							case XmlPullParser.START_TAG:
								if (parser.getName().equals("item")) {
									int resId = 0;
									// An item without a duration attribute gets 500 ms. An item
									// without a drawable attribute gets null bytes.
									int duration = 500;
									byte[] buffer = null;
									for (int i = 0; i < parser.getAttributeCount(); i++) {
										if (parser.getAttributeName(i).equals(
												"drawable")) {
											// Compiled XML gives a resource reference as "@"
											// followed by the decimal id. substring(1) removes the
											// "@" so the rest parses as an int, which
											// openRawResource then reads.
											resId = Integer.parseInt(parser.getAttributeValue(i).substring(1));
											buffer = AppUtils
													.toByteArray(context
																		 .getResources()
																		 .openRawResource(
																				 resId));
										} else if (parser.getAttributeName(i).equals("duration"))
											duration = parser.getAttributeIntValue(i, 500);
									}

									final MyFrame frame = new MyFrame();
									frame.imageData = buffer;
									frame.duration = duration;
									frames.add(frame);
								}
								break;
						}

						eventType = parser.next();
					}
				} catch (IOException | XmlPullParserException e) {
					e.printStackTrace();
				}
				// Playback touches the ImageView and posts to mHandler, so it starts on the main
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						animateRawManually(frames, view);
					}
				});
			}

		}).start();

	}

	public static boolean checkPlayStore(BaseActivity mainActivity, Context context) {

		// Static entry point that lets other code call the private store check.
		return mainActivity.isPlayStoreInstalled(context);
	}

	/**
	 * The map is rebuilt on every lookup. Keys are exact, case-sensitive provider display names,
	 * and each maps to a short upper-case code. A name not in the map has no code.
	 */
	private HashMap<String, String> mobileProviderMap() {
		HashMap<String, String> providerMap = new HashMap<String, String>();
		providerMap.put("Cellular One of East Central Illinois", "ECIT");
		providerMap.put("Boost Unlimited", "BOOSTU");
		providerMap.put("US Cellular", "CELLULA");
		providerMap.put("Consumer Cellular", "CNSMRCL");
		providerMap.put("Alltel", "ALLTEL");
		providerMap.put("Appalachian Wireless", "APPALAC");
		providerMap.put("AT&T", "ATT");
		providerMap.put("Bluegrass Wireless", "BLUEGRA");
		providerMap.put("Boost", "BOOST");
		providerMap.put("Cellcom", "CELLCOM");
		providerMap.put("Cellular South", "CELLSOU");
		providerMap.put("Centennial Wireless", "CENTENN");
		providerMap.put("Cincinatti Bell", "CINBELL");
		providerMap.put("Cricket Communications", "CRICKET");
		providerMap.put("Dobson", "DOBSON");
		providerMap.put("Immix", "IMMIX");
		providerMap.put("Metro PCS", "METROPC");
		providerMap.put("Midwest Wireless", "MIDWEST");
		providerMap.put("Nextel", "NEXTEL");
		providerMap.put("nTelos", "NTELOS");
		providerMap.put("Revol", "REVOL");
		providerMap.put("Sprint", "SPRINT");
		providerMap.put("T-Mobile", "TMOBILE");
		providerMap.put("Verizon", "VERIZON");
		providerMap.put("Virgin Mobile", "VIRGIN");
		providerMap.put("Bell", "BELL");
		providerMap.put("Eastlink", "EASTLINK");
		providerMap.put("Fido", "FIDO");
		providerMap.put("Freedom", "FREEDOM");
		providerMap.put("Koodo", "KOODO");
		providerMap.put("Primus", "PRIMUS");
		providerMap.put("Public", "PUBLIC");
		providerMap.put("Rogers", "ROGERS");
		providerMap.put("Sasktel", "SASKTEL");
		providerMap.put("TELUS", "TELUS");
		providerMap.put("Other", "OTHER");
		return providerMap;
	}

	private SpannableStringBuilder prepareStringStyle(String string) {
		// Applies a superscript and a 0.7 relative size to the single character at offset 13. The
		// string must have at least 14 characters, because setSpan throws when a span runs past
		// the end.
		SpannableStringBuilder str = new SpannableStringBuilder(string);
		int indexOfWord = 13;
		str.setSpan(new SuperscriptSpan(), indexOfWord,
					indexOfWord + 1,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		str.setSpan(new RelativeSizeSpan(0.7f),
					indexOfWord,
					indexOfWord + 1,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return str;
	}

	/**
	 * These static getters and setters give the inner tasks and listeners access to private
	 * instance state through an explicit instance.
	 */
	public static int getAnimationCount(BaseActivity baseActivity) {
		return baseActivity.animationCount;
	}

	public static Handler getHandler(BaseActivity baseActivity) {
		return baseActivity.mHandler;
	}

	public static ProgressDialog getProgressDialog(BaseActivity baseActivity) {
		return baseActivity.mProgressDialog;
	}

	public static ProgressDialog setProgressDialog(BaseActivity baseActivity,
												   ProgressDialog progressDialog) {
		baseActivity.mProgressDialog = progressDialog;
		return progressDialog;
	}

	/**
	 * The default loop target. loadRaw replaces it: the four-argument overload sets 0 and the
	 * five-argument overload sets the given count.
	 */
	private int animationCount = 2;
	private ProgressDialog mProgressDialog;

	public static LinearLayout getDrawerParent(BaseActivity baseActivity) {
		return baseActivity.mDrawerParent;
	}

	public static ListView getNavigationList(BaseActivity baseActivity) {
		return baseActivity.mNavigationList;
	}

	private void setDrawerWidth(int width) {
		// The width is in pixels and replaces the drawer parent's layout width. The drawer layout
		// reference is also looked up again here.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ViewGroup.LayoutParams params = mDrawerParent
				.getLayoutParams();
		params.width = width;
		mDrawerParent.setLayoutParams(params);
	}

	private void setFont() {
		// Needs mTitle from initViews. The bold typeface is loaded from the app's font assets.
		Typeface typeFaceBold = Typeface.createFromAsset(getAssets(),
														 "fonts/nissanprobold-webfont.ttf");
		mTitle.setTypeface(typeFaceBold);
	}

	private void setHambergerMenuFullScreen() {
		// Makes the drawer as wide as the usable screen width, so it covers the whole screen when
		// open.
		int deviceWidth = getScreenResolutions().get("width");
		setDrawerWidth(deviceWidth);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so that the back press is not used up closing the
				// soft keyboard.
				hideSoftKeyboard();
				onBackPressed();
			}
		});
		drawerLayout.setDrawerListener(mDrawerToggle);
		// Registers this activity for drawer callbacks, so onDrawerOpened and onDrawerClosed keep
		// IS_NAVIGATION_OPEN in step with the drawer.
		drawerLayout.addDrawerListener(this);
	}

	public static ProgressDialog getDemoProgressDialog(BaseActivity baseActivity) {
		return baseActivity.progressDialogObj;
	}

	public static SecurePreferences getSecurePreferences(
			BaseActivity baseActivity) {
		return baseActivity.preferences;
	}

	public static APIResponse getLogoutResponse(BaseActivity baseActivity) {
		return baseActivity.mLogOutString;
	}

	public static APIResponse setLogoutResponse(BaseActivity baseActivity,
												APIResponse response) {
		baseActivity.mLogOutString = response;
		return response;
	}

	public static LogoutManager getLogoutManager(BaseActivity baseActivity) {
		return baseActivity.mLogoutManager;
	}

	public static SecurePreferences getPrefs(BaseActivity baseActivity) {
		return baseActivity.prefs;
	}

	public static SecurePreferences setPrefs(BaseActivity baseActivity,
											 SecurePreferences prefs) {
		baseActivity.prefs = prefs;
		return prefs;
	}

	// Retrieve and switch Refresh and animation status to false
	void resetVehicleWidgets(String uvi) {
		// Acts only when an entry already exists for this vehicle. It replaces the entry with a
		// JSON list holding one AppWidgetsAnimation whose climate, charge, battery-refresh and
		// single-widget flags are all false.
		if (preferences.getString(uvi) != null) {
			List<AppWidgetsAnimation> appWidgetsAnimations = new ArrayList<AppWidgetsAnimation>();
			AppWidgetsAnimation animation = new AppWidgetsAnimation();
			animation.setAnimateClimate(false);
			animation.setAnimateCharge(false);
			animation.setAnimateBatteryRefresh(false);
			animation.setSingleWidgetBatteryAnimationRunning(false);
			appWidgetsAnimations.add(animation);

			String chargeDataList = new Gson().toJson(appWidgetsAnimations);
			preferences.put(uvi, chargeDataList);

			// When the four-button widget is active, it also broadcasts both climate actions with
			// success and completed set to false for this vehicle, so receivers get a
			// not-completed state.
			if (preferences.getBoolean(Utils.IS_4WIDGET_ACTIVE)) {
				Intent climateIntent = new Intent(
						Utils.APP4WIDGET_LISTENER_CLIMATE);
				Bundle climateBundle = new Bundle();
				climateBundle.putString(Utils.VIN, uvi);
				climateBundle.putBoolean(Utils.IS_SUCCESS, false);
				climateBundle.putBoolean(Utils.IS_COMPLETED, false);
				climateIntent.putExtras(climateBundle);
				sendBroadcast(climateIntent);

				Intent climateOffIntent = new Intent(
						Utils.APP4WIDGET_LISTENER_CLIMATE_OFF);
				Bundle climateOffBundle = new Bundle();
				climateOffBundle.putString(Utils.VIN, uvi);
				climateOffBundle.putBoolean(Utils.IS_SUCCESS, false);
				climateOffBundle.putBoolean(Utils.IS_COMPLETED, false);
				climateOffIntent.putExtras(climateOffBundle);
				sendBroadcast(climateOffIntent);

			}
		}
	}

	public void inflateIntoFragmentHolder(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing fragmentHolder as the root attaches the inflated views straight into the holder,
		// after any children it already has.
		inflater.inflate(layoutId, fragmentHolder);

	}

	public void SlideToDown() {
		// Builds a 400 ms translation that moves a view down by 5.2 times its own height.
		// Fill-after keeps the view at the end position.
		TranslateAnimation slide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.00f, Animation.RELATIVE_TO_SELF, 0.00f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				5.2f);

		slide.setDuration(400);
		slide.setFillAfter(true);
		slide.setFillEnabled(true);

		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

		});
	}

	public void adjustFontScale(Configuration configuration) {
		// Sets scaledDensity from the current font scale, then picks fontScale and densityDpi from
		// the truncated horizontal dpi. onCreate calls this before setContentView, so the views it
		// inflates use the adjusted metrics.
		DisplayMetrics mainDisplayMetrics = getResources().getDisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		disp.getMetrics(mainDisplayMetrics);

		mainDisplayMetrics.scaledDensity = mainDisplayMetrics.density
				* configuration.fontScale;

		// The bands use strict bounds, so exactly 350, 400, 500 and 550 dpi match none of them and
		// fall through to the final branch: 1.08 and the dpi unchanged. For example, 420 dpi falls
		// in the 400–500 band. A 1440 px wide or at least 2976 px tall screen gets 1.1 and 470;
		// other screens get 1 and 400.
		if ((int) (getResources().getDisplayMetrics().xdpi) > 500
				&& (int) (getResources().getDisplayMetrics().xdpi) < 550) {
			configuration.fontScale = 1.02f;
			configuration.densityDpi = (int) (getResources()
					.getDisplayMetrics().xdpi) + 33;
		} else if ((int) (getResources().getDisplayMetrics().xdpi) > 550) {
			configuration.fontScale = 1.04f;
			configuration.densityDpi = (int) (getResources()
					.getDisplayMetrics().xdpi) + 36;
		} else if ((int) (getResources().getDisplayMetrics().xdpi) > 400
				&& (int) (getResources().getDisplayMetrics().xdpi) < 500) {
			if (mainDisplayMetrics.widthPixels == 1440
					|| mainDisplayMetrics.heightPixels >= 2976) {
				configuration.fontScale = 1.1f;
				configuration.densityDpi = (int) (getResources()
						.getDisplayMetrics().xdpi) + 50;
			} else {
				configuration.fontScale = 1f;
				configuration.densityDpi = (int) (getResources()
						.getDisplayMetrics().xdpi) - 20;
			}
		} else if ((int) (getResources().getDisplayMetrics().xdpi) < 400
				&& (int) (getResources().getDisplayMetrics().xdpi) >= 390) {
			configuration.fontScale = 1.08f;
			configuration.densityDpi = (int) (getResources()
					.getDisplayMetrics().xdpi) + 34;
		} else if ((int) (getResources().getDisplayMetrics().xdpi) < 390
				&& (int) (getResources().getDisplayMetrics().xdpi) > 350) {
			configuration.fontScale = 1.07f;
			configuration.densityDpi = (int) (getResources()
					.getDisplayMetrics().xdpi) + 28;
		} else if ((int) (getResources().getDisplayMetrics().xdpi) < 350
				&& (int) (getResources().getDisplayMetrics().xdpi) > 300) {
			configuration.fontScale = 1.1f;
			configuration.densityDpi = (int) (getResources()
					.getDisplayMetrics().xdpi) - 50;
		} else if ((int) (getResources().getDisplayMetrics().xdpi) < 300
				&& (int) (getResources().getDisplayMetrics().xdpi) >= 290) {
			configuration.fontScale = 1.012f;
			configuration.densityDpi = (int) (getResources()
					.getDisplayMetrics().xdpi) - 11;
		} else if ((int) (getResources().getDisplayMetrics().xdpi) < 290
				&& (int) (getResources().getDisplayMetrics().xdpi) >= 280) {
			configuration.fontScale = 1.05f;
			configuration.densityDpi = (int) (getResources()
					.getDisplayMetrics().xdpi) - 15;
		} else if ((int) (getResources().getDisplayMetrics().xdpi) < 280
				&& (int) (getResources().getDisplayMetrics().xdpi) >= 270) {
			configuration.fontScale = 1.09f;
			configuration.densityDpi = (int) (getResources()
					.getDisplayMetrics().xdpi) + 35;
		} else if ((int) (getResources().getDisplayMetrics().xdpi) < 270
				&& (int) (getResources().getDisplayMetrics().xdpi) >= 265) {
			configuration.fontScale = 1.05f;
			configuration.densityDpi = (int) (getResources()
					.getDisplayMetrics().xdpi) + 21;
		} else if ((int) (getResources().getDisplayMetrics().xdpi) < 265) {
			configuration.fontScale = 1.065f;
			configuration.densityDpi = (int) (getResources()
					.getDisplayMetrics().xdpi) + 20;
		} else {
			configuration.fontScale = 1.08f;
			configuration.densityDpi = (int) (getResources()
					.getDisplayMetrics().xdpi);
		}

		mainDisplayMetrics.setTo(mainDisplayMetrics);
		configuration.setTo(configuration);
		// The adjusted configuration and metrics are written into the base context's resources, so
		// later resource lookups use them.
		getBaseContext().getResources().updateConfiguration(configuration,
															mainDisplayMetrics);
	}

	public String calculateExpiry(int days) {
		// Adds days to today's date and formats the result as abbreviated month, day and
		// four-digit year in the default locale. A positive count is labelled with the expiry
		// string. Zero or a negative count is labelled with the expired string and a date that is
		// today or in the past.
		Log.e(TAG, "calculateExpiry ".toString() + "remaining days:" + days);

		Date today = new Date();
		Calendar c = new GregorianCalendar();
		c.setTime(today);
		c.add(Calendar.DATE, days);
		Date result = c.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
		String date = sdf.format(result);
		if (days > 0) {
			return TorneVioApplication.getContext().getString(
					R.string.expiry) + date;
		} else {
			return TorneVioApplication.getContext().getString(
					R.string.expired_subscription) + date;
		}
	}

	/**
	 * Return true if its officially the first time that the user has opened the
	 * app (based on the share preferences).
	 */
	public boolean checkIfFirstTime() {
		// The key is read only if it exists. An absent key, or a stored false, returns true. Once
		// saveFirstTimeEntryInPrefs has written true, this returns false.
		SharedPreferences sharedPreferences = this.getApplicationContext()
				.getSharedPreferences("NissanPrefs", MODE_PRIVATE);
		boolean firstTime = false;
		if (sharedPreferences
				.contains(getString(R.string.isFirstTime)))
			firstTime = sharedPreferences.getBoolean(
					getString(R.string.isFirstTime), false);
		return !firstTime;
	}

	public String checkTermVersion() {
		SharedPreferences sharedPreferences = this.getApplicationContext()
				.getSharedPreferences("NissanPrefs", MODE_PRIVATE);
		// Returns an empty string until saveTermsVersionInPrefs has stored a version.
		String str = "";
		if (sharedPreferences.contains(getString(R.string.terms_version)))
			str = sharedPreferences.getString(
					getString(R.string.terms_version), "");
		return str;
	}

	/**
	 * This method will allow to hide keyboard.
	 */
	public void closeKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void disableHambergerMenu() {
		// LOCKED_CLOSED blocks opening by swipe. The menu button still opens the drawer through
		// openDrawer.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public BatteryRecords fetchBatteryRecords(String uvi, String criteria) {
		// The query goes through the shared database helper. The vehicle id and criteria are
		// passed through unchanged.
		DatabaseHelper dbInstance = DatabaseHelper
				.getDBInstance(BaseActivity.this);
		return dbInstance.queryBatteryRecords(uvi, criteria);
	}

	public String fetchInteriorTemp(String uvi, String criteria) {
		DatabaseHelper dbInstance = DatabaseHelper
				.getDBInstance(BaseActivity.this);
		return dbInstance.queryInteriorTemperature(uvi, criteria);
	}

	public HashMap<String, String> getMapWidgetNames() {
		// Null until setMapWidgetNames has run, which onCreate does.
		return mapWidgetNames;
	}

	public String getMobileProviderCode(String mobileProviderName) {
		// Returns null for any name that is not an exact key of the provider map.
		return mobileProviderMap().get(mobileProviderName);
	}

	public SecurePreferences getPrefsFromBase() {
		return preferences;
	}

	/**
	 * Reports the usable display size in pixels, without system decorations, under the keys
	 * "width" and "height". It also stores the metrics in the metrics field.
	 */
	public HashMap<String, Integer> getScreenResolutions() {
		HashMap<String, Integer> resolutionMap = new HashMap<String, Integer>();
		metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int deviceheight = metrics.heightPixels;
		int deviceWidth = metrics.widthPixels;
		resolutionMap.put("width", deviceWidth);
		resolutionMap.put("height", deviceheight);
		return resolutionMap;
	}

	public int getSoftButtonsBarHeightInDp() {
		final float scale = getResources().getDisplayMetrics().density;
		// Multiplies the pixel height by density and rounds half up. For example, a 132 px bar at
		// density 2.75 gives (int)(363.0 + 0.5) = 363.
		return (int) (getSoftButtonsBarHeight() * scale + 0.5f);
	}

	public String getSubscribedWatchFeatures() {
		// The default vehicle's model year must parse as an integer, because Integer.valueOf
		// throws on other text.
		int modelYear = Integer
				.valueOf(((TorneVioApplication) getApplicationContext())
							   .getmDefaultVehicle().getModelyear());

		Log.e(TAG, "getSubscribedWatchFeatures:" + modelYear);

		final StringBuilder subscription = new StringBuilder(getResources()
																	 .getString(R.string.charge)
															 + ", " + getResources().getString(R.string.climate)
															 + ", " + getResources().getString(R.string.car_locator)
															 + ", " + getResources().getString(R.string.history));

		// Model years after 2017 can add features. Watch features at positions 0 and 1 both map to
		// doors, which is appended only once. Position 2 appends both lights entries. Other
		// positions add nothing. For example, if positions 0 and 1 are both in the expiry map with
		// days above 0, the base list gains a single doors entry.
		if (modelYear > 2017) {
			String[] featureSupportedOnWatch = Utils.featureSupportedOnWatch_2017_Above;
			Set s = ((TorneVioApplication) getApplicationContext()).getExpiryMap().keySet();
			for (int i = 0; i < featureSupportedOnWatch.length; i++) {
				Log.e(TAG, "getSubscribedWatchFeatures " + featureSupportedOnWatch[i] + " expires:" + ((TorneVioApplication) getApplicationContext()).getExpiryMap().get(featureSupportedOnWatch[i]));
				if (s.contains(featureSupportedOnWatch[i]) && ((TorneVioApplication) getApplicationContext()).getExpiryMap().get(featureSupportedOnWatch[i]) > 0) {
					Log.e(TAG, "getSubscribedWatchFeatures " + featureSupportedOnWatch[i] + " found!");
					switch (i) {
						case 0:
						case 1:
							//We dont have to add doors twice for remote door lock and unlock
							if(subscription.indexOf(getResources().getString(R.string.doors)) == -1) {
								subscription.append(", ");
								subscription.append(getResources().getString(R.string.doors));
							}
							break;
						case 2:
							subscription.append(", ");
							subscription.append(getResources().getString(R.string.lights));
							subscription.append(", ");
							subscription.append(getResources().getString(R.string.lights_horn));
							break;
						default:
							break;
					}
				}
			}
		}
		Log.e(TAG, "getSubscribedWatchFeatures returning:" + subscription.toString());
		return subscription.toString();
	}

	/**
	 * Only widget ids 302 and 304 are handled; any other id does nothing.
	 */
	public void handlingWidgetNavigation(int widgetID, Activity mActivity) {
		switch (widgetID) {

			// Door lock widget
			case 302:
				// The door-lock path needs a stored model year of 2018 or later. The telematics
				// and enrollment values must each be absent or "Y". Otherwise the expiry error is
				// shown.
				if (preferences.getString(Utils.MODEL_YEAR) != null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR)) >= 2018 && (preferences.getString("telematicsenabled") == null
						|| preferences.getString("telematicsenabled").equalsIgnoreCase("Y"))
						&& (preferences.getString(Utils.CUSTOMER_ENROLLED) == null
						|| preferences.getString(Utils.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))) {
					preferences.put(Utils.IS_NAVIGATION_OPEN, true);
					// When no PIN is set outside demo mode, the PIN reset screen is started for
					// result 111. The send-to-car screen is still started for result 100 right
					// after it.
					if (!Utils.PIN_CONFIGURED && !AppConstants.isDemoMode) {
						Intent mIntent = new Intent(mActivity, PinResetActivity.class);
						startActivityForResult(mIntent, 111);
					} else {
						preferences.put(Utils.SHOW_DOOR_LOCK, false);
					}

					Intent mintent = new Intent(mActivity,
												SendToCar.class);
					// Fixed button coordinates and a door-lock Widget with id 20 are passed in the
					// intent extras for the send-to-car screen.
					mintent.putExtra("btnOnPositionX", 597.0f);
					mintent.putExtra("btnOnPositionY", 1019.0f);
					mintent.putExtra("ScreenName",
									 "HomeScreenFragmentNew");

					Widget widget = new Widget();
					widget.setWidgetName(getString(R.string.door_lock_widget));
					widget.setWidgetId(20);
					widget.setWidgetImage("lock_grey");
					mintent.putExtra("viewdetail", widget);

					startActivityForResult(mintent, 100);
				} else {
					AppUtils.showAPIError(this, getResources().getString(R.string.widget_expiry));
				}
				break;
			// Car finder widget
			case 304:
				// Opens the maps screen in vehicle-locator mode with automatic vehicle refresh,
				// after marking navigation open and turning off the car-finder prompt.
				preferences.put(Utils.IS_NAVIGATION_OPEN, true);
				preferences.put(Utils.SHOW_MY_CAR_FINDER, false);
				Intent carLocatorIntent = new Intent(mActivity,
													 MapsAndNavigationActivity.class);

				carLocatorIntent.putExtra("navigate", "Vehicle Locator");
				carLocatorIntent.putExtra("autoRefreshVehicle", true);
				startActivity(carLocatorIntent);
				break;
		}
	}

	public void hideAppBar() {
		mToolBar.setVisibility(View.GONE);
	}

	public void hideDrawerLayoutIfVisible() {
		// The drawer closes without animation, and only the side that is open is closed.
		if (this.drawerLayout.isDrawerOpen(Gravity.START))
			this.drawerLayout.closeDrawer(Gravity.START, false);
		else if (this.drawerLayout.isDrawerOpen(Gravity.END))
			this.drawerLayout.closeDrawer(Gravity.END, false);
	}

	public void hideMapAndVehicleControl() {
		// Rebuilds the drawer list from the full item array and removes row 2 if its text is the
		// car-controls title. The adapter is set in every case.
		gridItems = getResources().getStringArray(R.array.base_grid_items);
		navigationAdapter = new NavigationDrawerAdapter(BaseActivity.this,
														gridItems, gridIcons);
		if (navigationAdapter.getItem(2).equalsIgnoreCase(getString(R.string.car_controls))) {
			navigationAdapter.removeViewAt(2);
		}
		mNavigationList.setAdapter(navigationAdapter);
	}

	public void hideProgress() {
		// The message goes through mHandler, so this may be called from any thread. CLOSE also
		// drops the dialog, so the next showProgress creates a new one.
		Message msg = new Message();
		msg.what = MSG_CLOSE_PROGRESS;
		mHandler.sendMessage(msg);
	}

	/*
	 * Method to hide a open keyboard
	 */
	public void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
															   .getWindowToken(), 0);
		}
	}

	public void hideVehicleControl() {
		// Like hideMapAndVehicleControl, except that the new adapter is set only when row 2 was
		// removed. Otherwise the current adapter stays.
		gridItems = getResources().getStringArray(R.array.base_grid_items);
		navigationAdapter = new NavigationDrawerAdapter(BaseActivity.this,
														gridItems, gridIcons);
		if (navigationAdapter.getItem(2).equalsIgnoreCase(getString(R.string.car_controls))) {
			navigationAdapter.removeViewAt(2);
			mNavigationList.setAdapter(navigationAdapter);
		}
	}

	public void initViews() {
		// Must run after setContentView(R.layout.activity_main), since every lookup targets views
		// in that layout. setFont runs last because it needs mTitle.
		fragmentHolder = (LinearLayout) findViewById(R.id.fragmentHolder);
		mDrawerParent = (LinearLayout) findViewById(R.id.drawer_parent);
		imgHamburgerMenu = (ImageButton) findViewById(R.id.menu);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mTitle = (TextView) findViewById(R.id.title);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_save = (TextView) findViewById(R.id.btn_save);
		mLogoImage = (ImageView) findViewById(R.id.logo);
		mDone = (TextView) findViewById(R.id.done);

		headerTextView = (TextView) findViewById(R.id.nissan_header);
		// The header text must be at least 14 characters long because of the span at offset 13 in
		// prepareStringStyle.
		headerTextView.setText(prepareStringStyle(getString(R.string.nissan_connectev)));
		mBack = (ImageView) findViewById(R.id.back);

		eLogo = (ImageView) findViewById(R.id.e_logo);

		mNavigationList = (ListView) findViewById(R.id.navigationList);
		imgHamburgerMenu.setVisibility(View.VISIBLE);
		mToolBar = (RelativeLayout) findViewById(R.id.toolbar);
		setFont();

	}

	public boolean isHambergerMenuEnabled() {
		// True when the drawer is open on either side. The name does not match the lock mode.
		return (this.drawerLayout.isDrawerOpen(Gravity.START) || this.drawerLayout.isDrawerOpen(Gravity.END));
	}

	public boolean isHasSoftKey() {
		return hasSoftKey;
	}

	public boolean isUserSubscribed() {
		return isUserSubscribed;
	}

	public void logoutFromWidgets() {
		// Marks the app as logged out before any broadcast is sent, so widgets that read the
		// preferences see the logged-out state.
		preferences = SecurePreferences.getInstance(this);
		preferences.put(Utils.IS_APP_LOGGED, false);
		preferences.put("enrollmentNotCompleted", "");
		IntentFilter filter = new IntentFilter();
		filter.addAction(Utils.APP4WIDGET_LISTENER);
		filter.addAction(Utils.APP4WIDGET_LISTENER_CLIMATE);
		filter.addAction(Utils.APP4WIDGET_LISTENER_CLIMATE_OFF);


		// For each widget type, a new receiver instance is registered as not exported before its
		// broadcast is sent. That in-process receiver is therefore already live when the intent
		// goes out. The bundle b, carrying IS_APP_LOGGED false, is reused for several intents.
		FourButtonWidget mFourButtonWidget = new FourButtonWidget();
		registerReceiver(mFourButtonWidget, filter, RECEIVER_NOT_EXPORTED);
		Intent intent = new Intent(Utils.APP4WIDGET_LISTENER);
		Bundle b = new Bundle();
		b.putBoolean(Utils.IS_APP_LOGGED, false);
		intent.putExtras(b);
		sendBroadcast(intent);

		IntentFilter filter3 = new IntentFilter();
		filter3.addAction(Utils.APP3WIDGET_LISTENER);
		filter3.addAction(Utils.APP3WIDGET_LISTENER);
		ThreeButtonWidget mThreeButtonWidget = new ThreeButtonWidget();
		registerReceiver(mThreeButtonWidget, filter3, RECEIVER_NOT_EXPORTED);
		Intent intent3 = new Intent(Utils.APP3WIDGET_LISTENER);
		intent3.putExtras(b);
		sendBroadcast(intent3);

		IntentFilter batteryfilter = new IntentFilter();
		batteryfilter.addAction(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
		BatteryPercentage mBatteryPercentage = new BatteryPercentage();
		registerReceiver(mBatteryPercentage, batteryfilter, RECEIVER_NOT_EXPORTED);
		// Unlike the other resets, the battery refresh is sent with IS_COMPLETED true, which ends
		// any refresh in progress.
		Bundle batteryRefreshCompletedBundle = new Bundle();
		batteryRefreshCompletedBundle.putBoolean(Utils.IS_COMPLETED, true);
		Intent batteryLevelRefreshIntent = new Intent(Utils.APP_SINGLE_WIDGET_BATTERY_REFRESH);
		batteryLevelRefreshIntent.putExtras(batteryRefreshCompletedBundle);
		sendBroadcast(batteryLevelRefreshIntent);

		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);

		filter2.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
		filter2.addAction(Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE_OFF);
		ClimateON mClimateON = new ClimateON();
		registerReceiver(mClimateON, filter2, RECEIVER_NOT_EXPORTED);
		Intent mIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_CLIMATE);
		mIntent.putExtras(b);
		sendBroadcast(mIntent);

		IntentFilter filterdoor = new IntentFilter();
		filterdoor.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
		DoorLock mDoorLock = new DoorLock();
		registerReceiver(mDoorLock, filterdoor, RECEIVER_NOT_EXPORTED);
		Intent mdoorIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_DOOR_LOCK);
		mdoorIntent.putExtras(b);
		sendBroadcast(mdoorIntent);

		IntentFilter filterCarFinder = new IntentFilter();
		filterCarFinder.addAction(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
		MycarFinder mycarFinder = new MycarFinder();
		registerReceiver(mycarFinder, filterCarFinder, RECEIVER_NOT_EXPORTED);
		Intent findCarIntent = new Intent(Utils.APP_SINGLE_WIDGET_LISTENER_MYCARFINDER);
		findCarIntent.putExtras(b);
		sendBroadcast(findCarIntent);

		// Climate and charge resets with success and completed false go out only for widget kinds
		// recorded as active in preferences.
		if (preferences
				.getBoolean(Utils.IS_SINGLE_CLIMATE_WIDGET_ACTIVE)) {
			Intent climateIntent = new Intent(
					Utils.APP_SINGLE_WIDGET_CLIMATE_ACTION);
			Bundle climateBundle = new Bundle();

			climateBundle.putBoolean(Utils.IS_SUCCESS, false);
			climateBundle.putBoolean(Utils.IS_COMPLETED, false);
			climateIntent.putExtras(climateBundle);
			sendBroadcast(climateIntent);
		}

		if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
			Intent intentCharge = new Intent(
					Utils.APP3WIDGET_CLICK_LISTENER_CHARGE);
			Bundle b2 = new Bundle();
			b2.putBoolean(Utils.IS_SUCCESS, false);
			b2.putBoolean(Utils.IS_COMPLETED, false);
			intentCharge.putExtras(b2);
			sendBroadcast(intentCharge);
		}
		if (preferences.getBoolean(Utils.IS_3WIDGET_ACTIVE)) {
			Intent intentClimate = new Intent(
					Utils.APP3WIDGET_CLICK_LISTENER_CLIMATE);
			Bundle b3 = new Bundle();
			b3.putBoolean(Utils.IS_SUCCESS, false);
			b3.putBoolean(Utils.IS_COMPLETED, false);
			intentClimate.putExtras(b3);
			sendBroadcast(intentClimate);
		}

		DatabaseHelper dbInstance;
		// The encrypted SQLite native libraries must be loaded before the database helper opens
		// its database.
		SQLiteDatabase.loadLibs(this);
		dbInstance = DatabaseHelper.getDBInstance(this);

		final String userId = preferences.getString(Utils.USER_NAME);

		// Without a stored user name, vehicle widget state is left as it is. Otherwise each of
		// that user's vehicles is reset through resetVehicleWidgets.
		if (userId != null && !TextUtils.isEmpty(userId)) {
			ArrayList<Vehicles> vehiclesList = dbInstance
					.queryVehiclesList(userId);
			if (vehiclesList.size() > 0) {
				for (Vehicles v : vehiclesList) {
					resetVehicleWidgets(v.getUvi());
				}
			}
		}
	}

	public void navigateToHomeScreenFragment(String isLoginNeeded) {
		// The first-login flag is set and the "Login" argument is attached before the fragment
		// goes through setFragment. The switch is therefore deferred if the app is in the
		// background.
		AppConstants.isFirstTimeLogin = true;
		Fragment fragmentObject;
		Bundle mBundle = new Bundle();
		mBundle.putString("Login", isLoginNeeded);
		fragmentObject = new HomeScreenFragmentNew();
		fragmentObject.setArguments(mBundle);
		setFragment(fragmentObject, "HomeScreenFragmentNew");
	}

	public void navigateToLoginScreen() {
		// CLEAR_TOP reuses a running login activity and finishes the activities above it.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {

		try {
			Log.e("mDrawerLayout...", drawerLayout + "");

			if (drawerLayout != null) {

				int size = 0;
				// The last fragment in the manager's list is taken as the current screen. The size
				// > 0 guard makes the ternary always pick size - 1.
				if ((fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0)) {
					size = fragmentManager.getFragments().size();
					if ((fragmentManager.getFragments().get(size > 0 ? size - 1 : size) != null)
							&&
							(fragmentManager.getFragments().get(size > 0 ? size - 1 : size) instanceof HomeScreenFragmentNew ||
									(fragmentManager.getFragments().get(size > 0 ? size - 1 : size) instanceof SVLFragment))) {
						// On the home or SVL fragment, back first closes an open drawer. With the
						// drawer closed, it starts the double-press exit.
						if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
							this.drawerLayout.closeDrawer(Gravity.START);
						} else if (this.drawerLayout.isDrawerOpen(Gravity.END)) {
							this.drawerLayout.closeDrawer(Gravity.END);
						} else {
							// For example, a press at 0 s shows the toast and sets the flag. A
							// second press at 2 s logs out (demo mode only opens the login
							// screen). A press at 4 s comes after the 3000 ms reset, so it shows
							// the toast again.
							if (doubleBackToExitPressedOnce) {
								if (AppConstants.isDemoMode) {
									AppConstants.isFirstTimeLogin = true;
									Intent intent = new Intent(this, LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								} else {
									new LogoutTask().execute();
								}
							}

							if (doubleBackToExitPressedOnce == false
									&&
									!this.drawerLayout.isDrawerOpen(Gravity.START)
									&&
									!this.drawerLayout.isDrawerOpen(Gravity.END)) {
								Toast.makeText(this, AppUtils.formatString(getString(R.string.press_back_key), this), Toast.LENGTH_SHORT).show();
							}

							// The flag is set again and a new reset timer is posted on every
							// press, including the one that triggered logout.
							doubleBackToExitPressedOnce = true;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									doubleBackToExitPressedOnce = false;
								}
							}, 3000);
						}

						return;
					} else {
						// Other screens pop the support manager's back stack, which setFragment
						// fills, while it holds more than one entry, and finish otherwise.
						if (fragmentManager.getBackStackEntryCount() > 1) {
							fragmentManager.popBackStack();
						} else {
							finish();
						}
					}
				} else if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() == 1) {
					finish();
				} else if (fragmentManager.getBackStackEntryCount() > 1) {
					fragmentManager.popBackStack();
				} else {
					finish();
				}

			} else {
				super.onStop();
			}

		} catch (Exception e) {
			// Any failure while handling back is rethrown unchecked, so it ends the app instead of
			// being logged.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Every view that uses this activity as its click listener acts like the back key.
		onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// "English" maps to en and also resets newConfig to defaults. "French" maps to fr. Any
		// other value keeps en without the reset. The language preference must be non-null.
		String language = preferences.getString(Utils.LANGUAGE);
		String languageToLoad = "en";
		if (language.equalsIgnoreCase("English")) {
			languageToLoad = "en";
			newConfig.setToDefaults();
		} else if (language.equalsIgnoreCase("French")) {
			languageToLoad = "fr";
		}
		// The locale is applied to the static mContext before the framework handles the change.
		LocaleHelper.setLocale(mContext, languageToLoad);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Runs before setContentView so the inflated layout uses the adjusted font scale and
		// density.
		adjustFontScale(getResources().getConfiguration());
		mContext = BaseActivity.this;

		// Hands the application context to the analytics Config before any tracking call.
		Config.setContext(getApplicationContext());
		fragmentManager = getSupportFragmentManager();
		preferences = SecurePreferences.getInstance(this);
		hasSoftKey = ViewConfiguration.get(
				getApplicationContext()).hasPermanentMenuKey();
		componentInfo = getComponentName();
		setContentView(R.layout.activity_main);

		// The order is required. initViews binds the views. initFooterAndHeader adds the footer
		// before showVehicleControl sets the adapter. The item listener is attached once the list
		// exists. setHambergerMenuFullScreen needs mBack and mDrawerParent.
		initViews();
		initFooterAndHeader();
		animateHambergerMenu();
		SlideToDown();

		showVehicleControl();

		mNavigationList.setOnItemClickListener(this);
		mLogoutManager = new LogoutManager(this);
		setHambergerMenuFullScreen();
		imgHamburgerMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The open and clicked flags are set only when the top fragment is the home or SVL
				// fragment. The drawer opens in every case.
				int size = getSupportFragmentManager().getFragments().size();
				if (size > 0 && ((getSupportFragmentManager().getFragments().get(size > 0 ? size - 1 : size) instanceof HomeScreenFragmentNew) ||
						(getSupportFragmentManager().getFragments().get(size > 0 ? size - 1 : size) instanceof SVLFragment))) {
					setHamburgerOpen(true);
					setHamburgerClicked(true);
				}

				// Opens the drawer on the side where the drawer parent view sits. The row
				// animation prepared by animateHambergerMenu then plays.
				drawerLayout.openDrawer(getDrawerParent(BaseActivity.this));
				getNavigationList(BaseActivity.this)
						.startLayoutAnimation();

				analyticsData.actionTrack(getString(R.string.homescreen_bracket),
										  getString(R.string.button_global),
										  getString(R.string.global),
										  getString(R.string.homescreen_global_global_nav),
										  getString(R.string.button_tapped));
			}
		});

		eLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer-hide flag is raised before going home. initAppBar clears it again.
				Utils.setShouldHideDrawerLayout(true);
				navigateToHomeScreen(BaseActivity.this);
			}
		});

		// Builds the service-name map that parseSubscriptionList needs.
		setMapWidgetNames(mapWidgetNames);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the shared progress dialog shown by LogoutTask, so it does not outlive the
		// activity.
		AppUtils.dismissProgressDialog();
		finish();
	}

	@Override
	public void onDrawerClosed(View arg0) {
		// Keeps the stored navigation-open flag in step with the drawer. handlingWidgetNavigation
		// sets the same key to true.
		preferences.put(Utils.IS_NAVIGATION_OPEN, false);
	}

	@Override
	public void onDrawerOpened(View arg0) {

		preferences.put(Utils.IS_NAVIGATION_OPEN, true);
		analyticsData.startTrackStateYear(getResources().getString(R.string.global_nav),
		                                  getResources().getString(R.string.global_nav));
	}

	@Override
	public void onDrawerSlide(View arg0, float arg1) {

	}

	@Override
	public void onDrawerStateChanged(int arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		String title;
		// The row title comes from the adapter's ViewHolder in the tapped view's tag. The footer
		// row has no data, so footer taps are not expected here.
		NavigationDrawerAdapter.ViewHolder viewHolder = (NavigationDrawerAdapter.ViewHolder) view
				.getTag();
		title = viewHolder.textTitle.getText().toString();
		ArrayList<String> requiredCarControlList = new ArrayList<>();
		// Starts as an empty list, so the car-controls checks below work even when the application
		// has no subscribed list yet.
		if (((TorneVioApplication) getApplicationContext())
				.getSubscribedList() != null) {
			requiredCarControlList = ((TorneVioApplication) getApplicationContext())
					.getSubscribedList();
		}
		if (title != null) {

			if (title.equalsIgnoreCase(getString(R.string.charge))) {
				// Most entries do nothing when the SVL status is active, or when the current
				// activity's class name already contains the target screen's name. This stops a
				// screen from opening itself again.
				if (((TorneVioApplication) getApplicationContext()).getSvlStatus() || componentInfo.getClassName().contains("ChargingActivity")) {

				} else {
					startActivity(new Intent(this, ChargingActivity.class));
					analyticsData.actionTrack(getResources().getString(R.string.global_nav),
								getResources().getString(R.string.button_gn_charge),
								getResources().getString(R.string.chargesmall),
								getResources().getString(R.string.global_nav_charge_charge_main),
								getResources().getString(R.string.button_tapped));
				}

			} else if (title.equalsIgnoreCase(getString(R.string.climate_control_widget))) {
				if (((TorneVioApplication) getApplicationContext()).getSvlStatus() ||
						componentInfo.getClassName().contains("ClimateActivity")) {
				/* Here all tag is related to current screen . So, it's being navigated from here,we wont worry*/
				} else {
					analyticsData.actionTrack(getResources().getString(R.string.global_nav),
							getResources().getString(R.string.button_gn_climate_control),
							getResources().getString(R.string.climate_control),
							getResources().getString(R.string.global_nav_climate_climate_main),
							getResources().getString(R.string.button_tapped));
					Intent mIntent = new Intent(this, ClimateActivity.class);
					startActivity(mIntent);
				}

			} else if (title.equalsIgnoreCase(getString(R.string.car_controls))) {
				// Car controls go through three checks in order: at least one of seven subscribed
				// features, a stored "model_year" of exactly "2018", and then the SVL or
				// same-screen check.
				if (!(requiredCarControlList.contains(getString(R.string.vehicle_control_widget)) ||
						requiredCarControlList.contains(getString(R.string.valet_alert_widget)) ||
						requiredCarControlList.contains(getString(R.string.door_unlock_widget)) ||
						requiredCarControlList.contains(getString(R.string.door_lock_widget)) ||
						requiredCarControlList.contains(getString(R.string.boundary_alert_title)) ||
						requiredCarControlList.contains(getString(R.string.speed_alerts)) ||
						requiredCarControlList.contains(getString(R.string.curfew_alert_title)))) {
					AppUtils.showAPIError(this, getResources().getString(R.string.widget_expiry));
				} else if (!preferences.getString("model_year").equalsIgnoreCase("2018")) {
					//Functionality available only for Model year 2018
					AppUtils.showAPIError(this, "Functionality available only for Model year 2018 vehicles.", "Info");
				} else if (((TorneVioApplication) getApplicationContext()).getSvlStatus() ||
						componentInfo.getClassName().contains("DashboardControlActivity")) {
				/* Here all tag is related to current screen . So, it's being navigated from here,we wont worry*/
				} else {
					analyticsData.actionTrack(getResources().getString(R.string.global_nav),
							getResources().getString(R.string.button_gn_vehicle_control),
							getResources().getString(R.string.vehicle_control),
							getResources().getString(R.string.global_nav_vehicle_control_vehicle_control_main),
							getResources().getString(R.string.button_tapped));
					Intent mIntent = new Intent(this, DashboardControlActivity.class);
					startActivity(mIntent);
				}

			} else if (title.equalsIgnoreCase(getString(R.string.maps_navigation))) {
				if (((TorneVioApplication) getApplicationContext()).getSvlStatus() || componentInfo.getClassName().contains("MapsAndNavigationActivity")) {
				/* Here all tag is related to current screen . So, it's being navigated from here,we wont worry*/
				} else {
					analyticsData.actionTrack(getResources().getString(R.string.global_nav),
							getResources().getString(R.string.button_gn_maps_navigation),
							getResources().getString(R.string.maps_navigation_small),
							getResources().getString(R.string.global_nav_maps_navigation_maps_navigation_main),
							getResources().getString(R.string.button_tapped));
					Intent mIntent = new Intent(this, MapsAndNavigationActivity.class);
					startActivity(mIntent);
				}

			} else if (title.equalsIgnoreCase(getString(R.string.reports_activity_settings))) {

				if (((TorneVioApplication) getApplicationContext()).getSvlStatus()
						||
						componentInfo.getClassName().contains("ReportsAndActivity")) {
					/* Here all tag is related to current screen . So, it's being navigated from here,we wont worry*/
				} else {
					analyticsData.actionTrack(getResources().getString(R.string.global_nav),
											  getResources().getString(R.string.button_gn_reports_activity),
											  getResources().getString(R.string.reports_activity),
											  getResources().getString(R.string.global_nav_reports_activity_reports_activity_main),
											  getResources().getString(R.string.button_tapped));
					Intent mIntent = new Intent(this, ReportsAndActivity.class);
					startActivity(mIntent);
				}

			} else if (title.equalsIgnoreCase(getString(R.string.profile))) {
				// Profile is the one feature entry that opens even when the SVL status is active.
				if (componentInfo.getClassName().contains("ProfileActivity")) {
				/* Here all tag is related to current screen . So, it's being navigated from here,we wont worry*/
				} else {
					analyticsData.actionTrack(getResources().getString(R.string.global_nav),
											  getResources().getString(R.string.button_gn_profile),
											  getResources().getString(R.string.profile_small),
											  getResources().getString(R.string.global_nav_profile_profile_main),
											  getResources().getString(R.string.button_tapped));
					Intent mIntent = new Intent(this, ProfileActivity.class);
					startActivity(mIntent);
				}

			} else if (title.equalsIgnoreCase(getString(R.string.settings))) {
				if (((TorneVioApplication) getApplicationContext()).getSvlStatus() ||
						componentInfo.getClassName().contains("SettingsActivity")) {
				/* Here all tag is related to current screen . So, it's being navigated from here,we wont worry*/
				} else {

				analyticsData.actionTrack(getResources().getString(R.string.global_nav),
										  getResources().getString(R.string.button_gn_settings),
										  getResources().getString(R.string.settings_small),
										  getResources().getString(R.string.global_nav_settings_settings_main),
										  getResources().getString(R.string.button_tapped));
					Intent mIntent = new Intent(this, SettingsActivity.class);
					startActivity(mIntent);
				}

			} else if (title.equalsIgnoreCase(getString(R.string.widget_manager))) {

				if (((TorneVioApplication) getApplicationContext()).getSvlStatus() ||
						componentInfo.getClassName().contains("SettingsPage")) {
				/* Here all tag is related to current screen . So, it's being navigated from here,we wont worry*/
				} else {
					analyticsData.actionTrack(getResources().getString(R.string.global_nav),
							getResources().getString(R.string.button_gn_widget_manager),
							getResources().getString(R.string.widget_manager_small),
							getResources().getString(R.string.global_nav_widget_manager_widget_manager_main),
							getResources().getString(R.string.button_tapped));
					Intent mIntent = new Intent(this, SettingsPage.class);
					startActivity(mIntent);
				}

			} else if (title.equalsIgnoreCase(getString(R.string.help_grid))) {
				if (((TorneVioApplication) getApplicationContext()).getSvlStatus() ||
						componentInfo.getClassName().contains("HelpAndSupportActivity")) {
				/* Here all tag is related to current screen . So, it's being navigated from here,we wont worry*/
				} else {
					analyticsData.actionTrack(getResources().getString(R.string.global_nav),
											  getResources().getString(R.string.button_gn_help_support),
											  getResources().getString(R.string.help_support),
											  getResources().getString(R.string.global_nav_help_support_help_support_main),
											  getResources().getString(R.string.button_tapped));
					Intent mIntent = new Intent(this,
												HelpAndSupportActivity.class);
					startActivity(mIntent);
				}

			} else if (title.equalsIgnoreCase(getString(R.string.home))) {
				analyticsData.actionTrack(getResources().getString(R.string.global_nav),
										  getResources().getString(R.string.button_gn_home),
										  getResources().getString(R.string.home_small),
										  getResources().getString(R.string.global_nav_home_home_main),
										  getResources().getString(R.string.button_tapped));

			} else if (title.equalsIgnoreCase(getString(R.string.logout_title))) {
				preferences.put(Utils.IS_NAVIGATION_OPEN, false);
				analyticsData.actionTrack(getResources().getString(R.string.global_nav),
										  getResources().getString(R.string.button_gn_logout),
										  getResources().getString(R.string.log_out),
										  getResources().getString(R.string.global_nav_logout_logout_main),
										  getResources().getString(R.string.button_tapped));
				// Outside demo mode, logout needs a network connection. It clears the "Login" flag
				// in the app's shared preferences and then runs LogoutTask. Offline, only an alert
				// is shown.
				if (!AppConstants.isDemoMode) {
					if (AppUtils.isOnline(this)) {
						SharedPreferences prefs = getApplicationContext().getSharedPreferences("NissanPrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("Login", false);
						editor.apply();
						LogoutTask logoutTask = new LogoutTask();
						logoutTask.execute();
					} else {
						AppUtils.showNetworkAlert(this, getString(R.string.no_network_connection));
					}
				} else {
					// Demo mode logs out locally: it tells the wearable, resets the widgets and
					// opens the login screen without any server call.
					AppConstants.isFirstTimeLogin = true;
					preferences.put(Utils.ISEMPTY_VEHICLE, false);
					((TorneVioApplication) TorneVioApplication.mContext)
							.sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
					logoutFromWidgets();
					Intent intent = new Intent(this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
		// The drawer stays open when the current screen is the home activity.
		if (!componentInfo.getClassName().contains("HomeScreenActivity")) {
			if (this.drawerLayout.isDrawerOpen(Gravity.START))
				this.drawerLayout.closeDrawer(Gravity.START);
			else if (this.drawerLayout.isDrawerOpen(Gravity.END))
				this.drawerLayout.closeDrawer(Gravity.END);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onOk() {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// CookieHandler.setDefault is process-wide, so every HttpURLConnection opened after a
		// restore uses this cookie store. The ACCEPT_ALL policy stores every cookie.
		CookieHandler.setDefault(new CookieManager(null,
												   CookiePolicy.ACCEPT_ALL));
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Commits a fragment that setFragment parked while the app was in the background,
			// using the transaction begun then, and clears it. A failure during the commit is only
			// printed.
			if (pendingFragment != null) {
				fragmentTransaction.replace(R.id.fragmentHolder, pendingFragment).addToBackStack(null).commit();
				pendingFragment = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
									PersistableBundle outPersistentState) {

		// This is the PersistableBundle variant, which the platform calls only for activities
		// declared to persist across reboots.
		super.onSaveInstanceState(outState, outPersistentState);
		outState.putBoolean("AppProcessKilled", true);
	}

	public HashMap<String, Integer> parseSubscriptionList(
			Vehicles vehiclesObject) {
		// The service-name map is rebuilt first, so nissanMap below is never null.
		setMapWidgetNames(mapWidgetNames);
		HashMap<String, Integer> featureMap = new HashMap<String, Integer>();
		HashMap<String, String> nissanMap = getMapWidgetNames();

		if (vehiclesObject != null
				&& vehiclesObject.getSubcriptionList() != null
				&& !vehiclesObject.getSubcriptionList().isEmpty()) {

			// Tries five marketing names in priority order and stops at the first match, which
			// records its index. If none match, index is left where the last scan ended.
			ArrayList<Subscription> subcriptionList = (ArrayList<Subscription>) vehiclesObject.getSubcriptionList();

			// Getting index of premium plus/premium or select/pre select
			if (!getSubscriptionData("NissanConnect Services Premium Plus",
									 subcriptionList))
				if (!getSubscriptionData("NissanConnect Services Premium",
										 subcriptionList))
					if (!getSubscriptionData("NissanConnect Services Select",
											 subcriptionList))
						if (!getSubscriptionData(
								"Nissan Pre-RDR Services",
								subcriptionList))
							getSubscriptionData("Select", subcriptionList);

			Subscription selectedSubscription = subcriptionList.get(index);

			if (selectedSubscription != null
					&&
					selectedSubscription.getSubscriptionRemainingDays() != null) {

				// A positive remaining-days value marks the user as subscribed, and zero or less
				// marks them unsubscribed. The value must parse as an integer.
				if (Integer.parseInt(selectedSubscription.getSubscriptionRemainingDays()) > 0) {
					setUserSubscribed(true);
				} else {
					setUserSubscribed(false);
				}

				calculateExpiry(Integer.parseInt(selectedSubscription
														 .getSubscriptionRemainingDays()) - 1);
				int defaultDays = Integer.parseInt(selectedSubscription
													   .getSubscriptionRemainingDays());

				if (selectedSubscription.getProduct() != null
						&& selectedSubscription.getProduct().getServices() != null) {

					String[] servicesList = selectedSubscription.getProduct().getServices();
					for (int i = 0; i <= servicesList.length - 1; i++) {

						// Each service gets the subscription's remaining days. A known service
						// name is keyed by its mapped display title in upper case, the door
						// lock/unlock name gets a fixed key, and any other name is keyed by its
						// own upper-case text. For example, 45 days with services [A, B] gives
						// {A': 45, B': 45}.
						String key = nissanMap.containsKey(servicesList[i]) ? nissanMap.get(servicesList[i]).toUpperCase() : (servicesList[i].toUpperCase().equalsIgnoreCase("Remote Door Lock/Unlock") ? "REMOTE DOOR LOCk" : servicesList[i].toUpperCase());
						featureMap.put(key, defaultDays);
					}
				}
			}

			((TorneVioApplication) getApplicationContext())
					.setExpiryMap(featureMap);

			Set s = ((TorneVioApplication) getApplicationContext())
					.getExpiryMap().keySet();
			String[] requiredCarControlList = Utils.carControlsubscriptionList;
			// filterNeededSubscribedList never returns null, so the subscribed car-control list is
			// always replaced.
			if (filterNeededSubscribedList(requiredCarControlList, s) != null) {
				((TorneVioApplication) getApplicationContext())
						.setSubscribedList(filterNeededSubscribedList(requiredCarControlList, s));

			}
		} else
			setUserSubscribed(false);
		return featureMap;
	}

	public void prepareVINArray(JSONArray vehicleArray) {
		JSONArray vinArray = new JSONArray();

		for (int i = 0; i < vehicleArray.length(); i++) {
			try {
				// Slot i gets the "uvi" field of object i. A missing field is printed and the slot
				// left unset; org.json fills skipped slots with null when a later index is put.
				vinArray.put(i, vehicleArray.optJSONObject(i).getString("uvi").toString());
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		((TorneVioApplication) getApplicationContext())
				.setVINArray(vinArray);
	}

	public void provideAppBarBackground() {
		// Shares a background with provideBlueBarBackground and also turns the title white, but
		// keeps the bar's current height.
		mToolBar.setBackgroundResource(R.drawable.ic_bg_top);
		mTitle.setTextColor(getResources().getColor(android.R.color.white));
	}

	public void provideBlueBarBackground() {
		mToolBar.setBackgroundResource(R.drawable.ic_bg_top);
		int dim = 200;
		// The height is a fixed 200 pixels, whatever the screen density.
		mToolBar.setLayoutParams(new
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (dim)));
		mTitle.setTextColor(getResources().getColor(android.R.color.white));
	}

	public ArrayList<String> queryVehicleList() {
		// The encrypted SQLite libraries are loaded before the helper opens the database.
		SQLiteDatabase.loadLibs(this);
		DatabaseHelper dbInstance = DatabaseHelper
				.getDBInstance(BaseActivity.this);
		return dbInstance.queryVehicleList();
	}

	public void refreshHamburgerMenu() {
		// Rebuilds the full drawer list with every item, which also restores rows removed by the
		// hide methods.
		gridItems = getResources().getStringArray(R.array.base_grid_items);
		navigationAdapter = new NavigationDrawerAdapter(BaseActivity.this,
														gridItems, gridIcons);
		mNavigationList.setAdapter(navigationAdapter);
	}

	/**
	 * Method to save the first user entry to shared preferences
	 */
	public void saveFirstTimeEntryInPrefs() {
		SharedPreferences sharedPreferences = this.getApplicationContext()
				.getSharedPreferences("NissanPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// commit writes to disk before it returns, so the flag survives even if the process ends
		// right after.
		editor.putBoolean(getString(R.string.isFirstTime), true);
		editor.commit();

	}

	public void saveTermsVersionInPrefs(String str) {
		SharedPreferences sharedPreferences = this.getApplicationContext()
				.getSharedPreferences("NissanPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The stored version is what checkTermVersion returns.
		editor.putString(getString(R.string.terms_version), str);
		editor.commit();

	}

	@SuppressLint("RtlHardcoded")
	public void setEllipsis() {
		mTitle = (TextView) findViewById(R.id.title);
		// Together these keep the title to one line and cut long text at the end with an ellipsis.
		mTitle.setSingleLine(false);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		mTitle.setLines(1);
	}

	public void setFragment(Fragment fragment, String tag) {
		fragmentManagerOnPostResume = getSupportFragmentManager();
		// A new transaction is begun and stored on every call, even when the fragment is only
		// parked. onResume uses it to commit the parked fragment.
		fragmentTransaction = fragmentManagerOnPostResume.beginTransaction();
		// While the app is in the background the fragment is only remembered, so no commit happens
		// after the state has been saved.
		if (AppLifeCycleCatcher.get().isBackground()) {
			pendingFragment = fragment;
		} else {


			if (tag.length() > 0) {
				// The geofence fragment is added on top of the hidden map fragment tagged
				// "BoundaryAlertMapFragment". The map stays alive underneath, and popping the back
				// stack shows it again.
				if (fragment instanceof BoundaryAlertGeofenceFragment) {

					Fragment googleMap = getSupportFragmentManager().findFragmentByTag("BoundaryAlertMapFragment");

					fragmentTransaction.hide(googleMap);

					fragmentTransaction.add(R.id.fragmentHolder, fragment, tag);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					fragmentTransaction.commit();
				} else {
					// Every path adds to the back stack, and onBackPressed pops that stack on
					// screens other than home and SVL.
					fragmentTransaction.replace(R.id.fragmentHolder, fragment,
												tag).addToBackStack(null).commit();
				}

			} else {
				fragmentTransaction.replace(R.id.fragmentHolder, fragment).addToBackStack(null).commit();
			}
		}
	}


	public void setMapWidgetNames(HashMap<String, String> mapWidgetNames) {
		// A new map is built from string resources and kept in the field, so the argument's
		// contents are never read. Keys are service names, and values are the display titles that
		// parseSubscriptionList uses for its keys.
		mapWidgetNames = new HashMap<>() ;
		mapWidgetNames.put(getString(R.string.remote_doorlock), getString(R.string.doorlock));
		mapWidgetNames.put(getString(R.string.remote_doorunlock), getString(R.string.doorunlock));
		mapWidgetNames.put("Speed Alert", getString(R.string.speed_alerts_title));
		mapWidgetNames.put("Curfew Alert", getString(R.string.curfew_alerts_title));
		mapWidgetNames.put("Boundary Alert", getString(R.string.boundary_alerts_title));
		mapWidgetNames.put("Remote Horn & Lights", getString(R.string.horn_lights_title));
		mapWidgetNames.put("Valet Alert", getString(R.string.valet_alert_title));
		this.mapWidgetNames = mapWidgetNames;
	}

	public void setTransparentAppbar() {
		mToolBar.setBackgroundResource(android.R.color.white);
		Point dimens = AppUtils.getDisplayDimensions(BaseActivity.mContext);
		int dim = 100;
		// The bar is 100 px tall when the display height from AppUtils is under 1550 px, and 150
		// px otherwise.
		if (dimens.y < 1550) {
			dim = 100;
		} else {
			dim = 150;
		}
		mToolBar.setLayoutParams(new
				LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (dim)));
		mTitle.setTextColor(getResources().getColor(R.color.header_text_color));

	}

	public void setUserSubscribed(boolean isUserSubscribed) {
		this.isUserSubscribed = isUserSubscribed;
		// Writes both the instance field and the global AppConstants flag, so code without this
		// activity sees the same state.
		AppConstants.isUserSubscribed = isUserSubscribed;
	}

	public void showAppBar() {
		mToolBar.setVisibility(View.VISIBLE);
	}

	public void showProgress() {
		// Sent through mHandler, so this can be called from a worker thread. The dialog is created
		// on the first call and reused afterwards.
		Message msg = new Message();
		msg.what = MSG_SHOW_PROGRESS;
		mHandler.sendMessage(msg);
	}

	public void showProgressForDemo(String message) {
		// Each call creates a new dialog, and the field always points to the latest one.
		progressDialogObj = new ProgressDialog(this);
		progressDialogObj
				.setMessage(AppUtils.formatString(message, this));
		progressDialogObj.setCancelable(false);
		progressDialogObj.show();
		// Dismisses the dialog shown by this call after 3000 ms.
		final ProgressDialog dialog = progressDialogObj;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 3000);
	}

	public void showVehicleControl() {

		// Sets an adapter over the full item array with the matching icons, with no rows removed.
		gridItems = getResources().getStringArray(R.array.base_grid_items);
		navigationAdapter = new NavigationDrawerAdapter(BaseActivity.this,
														gridItems, gridIcons);
		mNavigationList.setAdapter(navigationAdapter);
	}

	public void startMethodTracing() {
		// The trace file name includes the current time in a 12-hour format.
		// Debug.stopMethodTracing ends it.
		SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_hh_mm_ss");
		Date now = new Date();
		String formatedDate = sdf.format(now);
		String fileName = "AppTrace-" + formatedDate;
		Debug.startMethodTracing(fileName);
	}

	public void stopHandler() {
		// Removes every pending message and runnable, including animation frame timers and queued
		// progress or toast messages.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void stopMethodTracing() {
		Debug.stopMethodTracing();
	}

	/**
	 * onPreExecute shows the shared progress dialog. doInBackground marks logout as triggered and
	 * clears the login flag. When the register-user flag is set it starts that service. It then
	 * tells the wearable and runs the blocking logout request off the UI thread. onPostExecute
	 * resets local state and opens the login screen, whatever the result.
	 */
	public class LogoutTask extends AsyncTask<Void, APIResponse, APIResponse> {
		@Override
		public APIResponse doInBackground(Void... params) {
			getSecurePreferences(BaseActivity.this).put(Utils.LOGOUT_TRIGGERED, true);
			getSecurePreferences(BaseActivity.this).put("Login", false);

			if (getSecurePreferences(BaseActivity.this).getBoolean(Utils.SXM_REGISTER_USER)) {
				Intent i = new Intent(BaseActivity.this, PWSXMRegisterUserService.class);
				startService(i);
			}

			((TorneVioApplication) TorneVioApplication.mContext)
					.sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
			((TorneVioApplication) TorneVioApplication.mContext).stopWearableService();
			// The response is stored on the activity before it is returned, so onPostExecute and
			// anyone using the static getter see the same value.
			setLogoutResponse(BaseActivity.this,
							  getLogoutManager(BaseActivity.this)
									  .logoutRequest());
			return getLogoutResponse(BaseActivity.this);
		}

		@Override
		public void onPostExecute(APIResponse result) {
			setPrefs(BaseActivity.this, SecurePreferences.getInstance(
					BaseActivity.this));
			getPrefs(BaseActivity.this).put(Utils.ISEMPTY_VEHICLE, false);
			// Widget receivers are reset before the token is removed and before the login screen
			// starts.
			BaseActivity.this.logoutFromWidgets();


			SharedPreferences prefs = getApplicationContext().getSharedPreferences("NissanPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			AppUtils.dismissProgressDialog();
			Log.e("Response :: ", result + "");

			{
				editor.remove(Utils.TOKEN);
				AppConstants.isFirstTimeLogin = true;
				editor.putBoolean(Utils.REFRESH_RUNNING, false);
				editor.apply();
				Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
				// NEW_TASK with CLEAR_TASK removes every activity in the task and makes the login
				// screen its only entry.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			AppUtils.displayProgressDialog(BaseActivity.this);
		}
	}

	/**
	 * Does the same work as LogoutTask, but its onPreExecute shows no progress dialog.
	 * onPostExecute still calls the shared dismiss.
	 */
	public class LogoutTaskdelete
			extends AsyncTask<Void, APIResponse, APIResponse> {
		@Override
		public APIResponse doInBackground(Void... params) {
			getSecurePreferences(BaseActivity.this).put(Utils.LOGOUT_TRIGGERED, true);
			getSecurePreferences(BaseActivity.this).put("Login", false);

			if (getSecurePreferences(BaseActivity.this).getBoolean(Utils.SXM_REGISTER_USER)) {
				Intent i = new Intent(BaseActivity.this, PWSXMRegisterUserService.class);
				startService(i);
			}

			((TorneVioApplication) TorneVioApplication.mContext)
					.sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
			((TorneVioApplication) TorneVioApplication.mContext).stopWearableService();
			setLogoutResponse(BaseActivity.this, getLogoutManager(BaseActivity.this).logoutRequest());
			return getLogoutResponse(BaseActivity.this);
		}

		@Override
		public void onPostExecute(APIResponse result) {
			setPrefs(BaseActivity.this, SecurePreferences.getInstance(BaseActivity.this));
			getPrefs(BaseActivity.this).put(Utils.ISEMPTY_VEHICLE, false);
			BaseActivity.this.logoutFromWidgets();


			SharedPreferences prefs = getApplicationContext()
					.getSharedPreferences("NissanPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			AppUtils.dismissProgressDialog();

			Log.e("Response :: ", result + "");

			{
				editor.remove(Utils.TOKEN);
				AppConstants.isFirstTimeLogin = true;

				editor.putBoolean(Utils.REFRESH_RUNNING, false);
				editor.apply();
				Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Logout before sending the user to the store. It resets the rating-prompt counter instead of
	 * the login flag, and it does not reset the empty-vehicle flag.
	 */
	public class LogoutTaskForceUpdate extends AsyncTask<Void, APIResponse, APIResponse> {
		@Override
		public APIResponse doInBackground(Void... params) {
			getSecurePreferences(BaseActivity.this).put(Utils.LOGOUT_TRIGGERED, true);
			getSecurePreferences(BaseActivity.this).putInt(Utils.RATEPOP_COUNT, 0);

			if (getSecurePreferences(BaseActivity.this).getBoolean(Utils.SXM_REGISTER_USER)) {
				Intent i = new Intent(BaseActivity.this, PWSXMRegisterUserService.class);
				startService(i);
			}

			((TorneVioApplication) TorneVioApplication.mContext)
					.sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
			((TorneVioApplication) TorneVioApplication.mContext).stopWearableService();
			setLogoutResponse(BaseActivity.this, getLogoutManager(BaseActivity.this).logoutRequest());
			return getLogoutResponse(BaseActivity.this);
		}

		@Override
		public void onPostExecute(APIResponse result) {
			setPrefs(BaseActivity.this, SecurePreferences.getInstance(BaseActivity.this));

			BaseActivity.this.logoutFromWidgets();
			SharedPreferences prefs = getApplicationContext()
					.getSharedPreferences("NissanPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			AppUtils.dismissProgressDialog();
			Log.e("Response :: ", result + "");
			editor.remove(Utils.TOKEN);
			AppConstants.isFirstTimeLogin = true;

			editor.putBoolean(Utils.REFRESH_RUNNING, false);
			editor.apply();
			Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			// The store listing opens only when the store package is present and enabled. The
			// intent is pinned to that package, and it is started after the login screen.
			if (checkPlayStore(BaseActivity.this, mContext)) {
				Intent j = new Intent(Intent.ACTION_VIEW);
				j.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralrovex.android.nissan&hl=en_US"));
				j.setPackage("com.android.vending");
				startActivity(j);
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			AppUtils.displayProgressDialog(BaseActivity.this);
		}
	}
}
