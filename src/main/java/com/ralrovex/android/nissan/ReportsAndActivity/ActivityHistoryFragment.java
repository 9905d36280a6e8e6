/*
 * Shows the vehicle's remote-command history in a list, with the time it was last refreshed. The
 * data comes from one of three places: the host activity's cached list, a canned JSON string in
 * demo mode, or an ActivityHistoryTask whose results come back through the AsyncTaskHandler
 * callbacks. onAttach must run first to set mReportsActivity. onCreateView then loads
 * SecurePreferences, which updateOnRefresh, validateStatus and the refresh gate all read. Fetched
 * JSON goes through populateHistoryData, which sorts it newest first, hands it to the host and
 * binds an ActivityHistoryAdapter, while validateStatus turns one-shot status flags left in
 * preferences into alerts and clears them.
 */
package com.ralrovex.android.nissan.ReportsAndActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralrovex.android.nissan.Adapters.ActivityHistoryAdapter;
import com.ralrovex.android.nissan.AppConstants;
import com.ralrovex.android.nissan.AsyncTasks.ActivityHistoryTask;
import com.ralrovex.android.nissan.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.ActivityHistory;
import com.ralrovex.android.nissan.Objects.RemoteHistory;
import com.ralrovex.android.nissan.Objects.RemoteHistoryResponse;
import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utilities.AnalyticsData;
import com.ralrovex.android.nissan.Utilities.AppUtils;
import com.ralrovex.android.nissan.Utilities.DateUtils;
import com.ralrovex.android.nissan.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ReportActivityManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Acts as its own refresh click listener and as the AsyncTaskHandler given to ActivityHistoryTask,
 * so network results land in onAsyncTaskSuccess or onAsyncTaskFailure on this same instance.
 */
public class ActivityHistoryFragment extends Fragment implements View.OnClickListener, AsyncTaskHandler {
	private Date currDate=new Date();
	private String currentDateTimeString;
	private ImageView refresh;
	private TextView historystatus;
	private TextView activityHistory;
	private TextView activitystatus;
	/**
	 * Host activity captured in onAttach. It is declared as BaseActivity but is assigned only from
	 * a ReportsAndActivity cast, and serves as the Context for adapters, alerts and navigation.
	 */
	private BaseActivity mReportsActivity;
	private APIResponse mGetReportsAndActivtyInfoResponse;
	private ActivityHistory activityhistory;
	/**
	 * Display-formatted last refresh time read back from preferences in updateOnRefresh;
	 * mRefreshtime and mRefreshperiod hold its first 17 and last 3 characters.
	 */
	private String mRefreshDate;
	private String mRefreshtime;
	private String mRefreshperiod;
	/**
	 * Zone name passed to DateUtils.getDate; it holds the literal text default when no zone is
	 * stored.
	 */
	private String timezone;
	/**
	 * SecurePreferences singleton assigned in onCreateView; every preference read in this class,
	 * including those in onClick and the task callbacks, depends on that assignment having run.
	 */
	public SecurePreferences preferences;
	private ReportActivityManager mReportActivityManager;
	private ListView mActivityHistoryView;

	private TextView mErrorStatus;
	private LinearLayout mUpdatedLayout;
	/**
	 * History list cached by a ReportsAndActivity host; when it is non-null, onCreateView binds it
	 * directly instead of starting a fetch.
	 */
	private ArrayList<RemoteHistory> mHistoryList;
	private TextView noRecordsFound;
	private TextView date;
	private TextView time;
	/**
	 * A new adapter is created each time the list is populated, rather than the old one being
	 * updated, so the list view shows whichever list was bound last.
	 */
	private ActivityHistoryAdapter mActivityHistoryAdapter;
	private Gson gson;
    public ActivityHistoryFragment() {
    }

	/**
	 * Called from onAsyncTaskFailure to undo the in-progress state set by displayStatusMsgs,
	 * putting back the updated label and the idle icon.
	 */
	private void displayFailureStatusMsgs(FragmentActivity activity) {
		//If service status is failed we need to display by default updated time
		historystatus.setText(R.string.activityHistory_updated);
		refresh.setImageResource(R.drawable.ic_update_3);
	}

	/**
	 * Puts the header into its in-progress state. The demo Runnable, onAsyncTaskSuccess or
	 * onAsyncTaskFailure later swaps the icon back to ic_update_3.
	 */
	private void displayStatusMsgs(FragmentActivity activity) {
		historystatus.setText(R.string.activityHistory_updating);
		refresh.setImageResource(R.drawable.updating_img);
	}

	/**
	 * Formats today as day, abbreviated month and year in the device's default locale and time
	 * zone, caches the result in currentDateTimeString and returns it; updateOnRefresh calls it
	 * only for that side effect.
	 */
	private String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
		currentDateTimeString = sdf.format(new Date());
		return currentDateTimeString;
	}

	/**
	 * This method parses the history response and populates the list view
	 * @param response
	 */
	private void populateHistoryData(String response) {
		// A fresh default Gson is built on each call and maps the whole JSON body onto
		// RemoteHistoryResponse, whose list sits under the remoteHistoryList key, as the demo
		// string shows.
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson=gsonBuilder.create();
		RemoteHistoryResponse remoteHistoryResponse= gson.fromJson(response,RemoteHistoryResponse.class);
		System.out.println("@@## Size ==> " + " " + remoteHistoryResponse.getRemoteHistoryList().size());
		// An empty list only makes the no-records text visible and leaves any previously bound
		// adapter in place.
		if(remoteHistoryResponse.getRemoteHistoryList().size()>0)
		{
			System.out.println("@@## inside if "+"@@##");
			// Copies the parsed list so the sort works on a list this fragment owns. sortResponse
			// sorts that copy in place and returns the same object, so sortedResult and
			// mRemoteHistoryListResult are one list.
			ArrayList<RemoteHistory> mRemoteHistoryListResult=new ArrayList<RemoteHistory>(remoteHistoryResponse.getRemoteHistoryList());
			ArrayList<RemoteHistory> sortedResult=sortResponse(mRemoteHistoryListResult);
			// The sorted list is handed to the host through onHistoryDataReceived only when the
			// current activity is a ReportsAndActivity.
			if(getActivity() instanceof ReportsAndActivity)
			{
				((ReportsAndActivity)mReportsActivity).onHistoryDataReceived(sortedResult);
			}
			// The adapter gets the same, already sorted list, so rows appear newest first.
			mActivityHistoryAdapter = new ActivityHistoryAdapter(mReportsActivity,mRemoteHistoryListResult,this);
			mActivityHistoryView.setAdapter(mActivityHistoryAdapter);
			mActivityHistoryAdapter.notifyDataSetChanged();
		}else
		{
			noRecordsFound.setVisibility(View.VISIBLE);
		}
	}

	private ArrayList<RemoteHistory> sortResponse(ArrayList<RemoteHistory> mRemoteHistoryListResult) {
		// sorts in place, newest status change first
		Collections.sort(mRemoteHistoryListResult, new Comparator<RemoteHistory>() {
			@Override
			public int compare(RemoteHistory lhs, RemoteHistory rhs) {
				Date thisDate = null, compareDate=null;
				// The pattern stops at seconds, and DateFormat.parse(String) ignores any text
				// after what it matches, so a trailing offset such as -05:00 is dropped. Both
				// values are therefore read as wall-clock times in the device's default zone, and
				// records with different offsets compare by their local digits alone.
				final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				try {
					thisDate = dateFormat.parse(lhs.getStatusChangeDateTime());
					compareDate = dateFormat.parse(rhs.getStatusChangeDateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Gives ascending order by status-change time, and the reversed() wrapper flips
				// it: a record that changed at 05:29:23 sorts ahead of one that changed at
				// 05:29:03 on the same day.
				return thisDate.compareTo(compareDate);
			}
		}.reversed());


		return mRemoteHistoryListResult;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// onAttach runs before onCreateView, so mReportsActivity is already set when the view code
		// calls setTitle and initAppBar on it. The cast requires the host to be a
		// ReportsAndActivity.
		mReportsActivity = (ReportsAndActivity) getActivity();
		// Applies the host's font scaling from the current configuration each time the fragment
		// attaches.
		mReportsActivity.adjustFontScale(context.getResources().getConfiguration());
	}

	@Override
	public void onClick(View v) {

		// Only the refresh icon is wired to this listener, in onCreateView.
		if (v.getId() == R.id.refresh) {
			// Demo mode shows the updating state and waits 5000 ms. It then loads the canned
			// history through the same populateHistoryData path a real response takes, stamps the
			// refresh time and restores the idle icon.
			if(AppConstants.isDemoMode) {
                displayStatusMsgs(getActivity());
				// new Handler() binds to the calling thread's looper, and onClick runs on the UI
				// thread, so the delayed Runnable can change views directly.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Canned response in the shape the server returns, with
						// statusChangeDateTime values in the pattern sortResponse parses.
						String response= "{\"remoteHistoryList\":[{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"ECF2A6A0-8CA4-11E7-828E-0050569C2F81\",\"message\":\"PIN for the Contact ID: 1000001 is not verified\",\"activationDateTime\":\"2017-08-29T05:29:23-05:00\",\"statusChangeDateTime\":\"2017-08-29T05:29:23-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"E06FFBD0-8CA4-11E7-828B-0050569C2F81\",\"message\":\"PIN for the Contact ID: 1000001 is not verified\",\"activationDateTime\":\"2017-08-29T05:29:03-05:00\",\"statusChangeDateTime\":\"2017-08-29T05:29:03-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"7434A080-8C39-11E7-B523-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T16:40:05-05:00\",\"statusChangeDateTime\":\"2017-08-28T16:40:23-05:00\",\"command\":\"HORN_LIGHT\"},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"677EECB0-8C16-11E7-AE44-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T12:29:12-05:00\",\"statusChangeDateTime\":\"2017-08-28T12:29:18-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"5AB96C80-8C16-11E7-AE41-0050569C2F81\",\"message\":\"Door lock was successful\",\"activationDateTime\":\"2017-08-28T12:28:51-05:00\",\"statusChangeDateTime\":\"2017-08-28T12:29:03-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"6447C210-8C0C-11E7-9E13-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-28T11:17:32-05:00\",\"statusChangeDateTime\":\"2017-08-28T11:20:12-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"09C2C350-8C0A-11E7-ACD5-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T11:00:40-05:00\",\"statusChangeDateTime\":\"2017-08-28T11:03:20-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"DA011320-8C08-11E7-ACAB-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T10:52:11-05:00\",\"statusChangeDateTime\":\"2017-08-28T10:54:51-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"B861BE90-8C08-11E7-ACA8-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T10:51:14-05:00\",\"statusChangeDateTime\":\"2017-08-28T10:53:54-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"2896DF30-8BE4-11E7-9812-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-28T06:29:32-05:00\",\"statusChangeDateTime\":\"2017-08-28T06:29:46-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"0F45D960-8BCA-11E7-96C4-0050569C36EA\",\"message\":\"PIN for the Contact ID: 1000001 is not verified\",\"activationDateTime\":\"2017-08-28T03:22:43-05:00\",\"statusChangeDateTime\":\"2017-08-28T03:22:43-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"0435D160-8BCA-11E7-A5F6-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T03:22:23-05:00\",\"statusChangeDateTime\":\"2017-08-28T03:22:34-05:00\",\"command\":\"LIGHT_ONLY\"},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"3DECB110-8B86-11E7-A47C-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-27T19:17:15-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:17:28-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"B852E100-8B85-11E7-A469-0050569C2F81\",\"message\":\"Door lock was not successful.The following doors are open : [ROW_1_PASSENGER]\",\"activationDateTime\":\"2017-08-27T19:13:31-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:13:41-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"89498EE0-8B85-11E7-9551-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-27T19:12:11-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:12:36-05:00\",\"command\":\"LIGHT_ONLY\"}]}";
						populateHistoryData(response);
						updateOnRefresh();
						refresh.setImageResource(R.drawable.ic_update_3);
					}
				},5000);

			}else{
				// update the given values with updating images and texts, after completion which
				// are reset with last updated date and time
                if(preferences.getString(Utils.MODEL_YEAR)!=null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR))>=2018)
                {
                    if(preferences.getString("telematicsenabled")==null || preferences.getString(
                            "telematicsenabled").equalsIgnoreCase("Y"))
                    {
                        if(preferences.getString(Utils.CUSTOMER_ENROLLED)==null || preferences.getString(Utils
                                .CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))
                        {
                            //fetch the activity history
                            new ActivityHistoryTask(this, ConnectionManager.mContext).execute();
                        }else
                        {
                            AppUtils.showAPIError(mReportsActivity,getResources().getString(R.string.widget_expiry));
                        }
                    }else
                    {
                        AppUtils.showAPIError(mReportsActivity,getResources().getString(R.string
                                .widget_expiry));
                    }
                }else
                {
                    AppUtils.showAPIError(mReportsActivity,getResources().getString(R.string.widget_expiry));
                }
                // Runs after the gate on every non-demo path, whether or not a task was started;
                // only a task callback changes the header again.
                displayStatusMsgs(getActivity());
            }
		}
	}
	private void updateOnRefresh() {
		// after refreshing the section we need to update the current date
		// and time as last refresh time
		getCurrentDate();
		// The Z is quoted, so it is literal text and not a zone conversion: the value is local
		// device time, even though it looks like UTC. Utils.getDisplayDateFormat then turns it
		// into the display string that gets stored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		String currentDate = sdf.format(new Date());
		preferences.put(Utils.ACTIVITY_HISTORY_UPDATED_TIME, Utils
                .getDisplayDateFormat(currentDate));
		// Reading the value straight back keeps the header in step with what is stored under
		// ACTIVITY_HISTORY_UPDATED_TIME.
		mRefreshDate = preferences.getString(Utils.ACTIVITY_HISTORY_UPDATED_TIME);
			// The display string must be at least 17 characters long, or substring throws
			// StringIndexOutOfBoundsException; its last three characters go to mRefreshperiod.
			mRefreshtime = mRefreshDate.substring(0, 17);
			mRefreshperiod = mRefreshDate.substring(mRefreshDate.length() - 3);

		//getting timezone
		if(preferences.getString(Utils.TIME_ZONE)!=null && !preferences.getString(Utils.TIME_ZONE).isEmpty())
		{
			timezone = preferences.getString(Utils.TIME_ZONE);
		}else
		{
			timezone = "default";
		}
		String date = DateUtils.getDate(mRefreshDate, timezone);
		historystatus.setText(mReportsActivity.getResources().getString(R.string.updated_date) + " "
				+ date);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Analytics helper created up front; its page-state tracking call runs at the very end,
		// after data loading and alerts.
		AnalyticsData data=new AnalyticsData(getActivity());
		View rootView = inflater.inflate(R.layout.activityhistory_fragment, container,
				false);
		// This must come before updateOnRefresh, the model-year parse and validateStatus, which
		// all read preferences.
		preferences = SecurePreferences.getInstance(getContext());
		mReportsActivity.setTitle(getString(R.string.activityhistory_header));
		mUpdatedLayout=(LinearLayout)rootView.findViewById(R.id.updated_layout);
		// A ReportsAndActivity host gets the seven-flag app bar call and supplies any cached
		// history list; other hosts get the six-flag call and no cache.
		if(mReportsActivity instanceof ReportsAndActivity )
		{
			mReportsActivity.initAppBar(true, false, false, false, false,false,true);
			mHistoryList=((ReportsAndActivity)mReportsActivity).getHistoryList();
		}else {
			mReportsActivity.initAppBar(true, false, false, false, false,
					false);
		}
		mErrorStatus=(TextView)rootView.findViewById(R.id.error_status);
		mReportActivityManager= new ReportActivityManager(mReportsActivity);
		mActivityHistoryView=(ListView) rootView.findViewById(R.id.history_list);
		refresh=(ImageView)rootView.findViewById(R.id.refresh);
		historystatus=(TextView)rootView.findViewById(R.id.history_status);
		activityHistory=(TextView)rootView.findViewById(R.id.activity_history);
		activitystatus=(TextView)rootView.findViewById(R.id.status);
		noRecordsFound=(TextView)rootView.findViewById(R.id.no_records);
		date=(TextView) rootView.findViewById(R.id.date);
        time = (TextView) rootView.findViewById(R.id.time);
		// Because this runs during view creation, opening the screen also stamps the current time
		// as the last refresh, before any data has been fetched.
		updateOnRefresh();
		refresh.setOnClickListener(this);

		// Parsed on every path: MODEL_YEAR must be stored and numeric before this view is created,
		// or Integer.parseInt throws NumberFormatException, including for a null value.
		final int modelYear = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
		// Demo mode binds the canned history at once and skips the model-year, telematics and
		// enrollment checks.
		if(AppConstants.isDemoMode) {
			String response= "{\"remoteHistoryList\":[{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"ECF2A6A0-8CA4-11E7-828E-0050569C2F81\",\"message\":\"PIN for the Contact ID: 1000001 is not verified\",\"activationDateTime\":\"2017-08-29T05:29:23-05:00\",\"statusChangeDateTime\":\"2017-08-29T05:29:23-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"E06FFBD0-8CA4-11E7-828B-0050569C2F81\",\"message\":\"PIN for the Contact ID: 1000001 is not verified\",\"activationDateTime\":\"2017-08-29T05:29:03-05:00\",\"statusChangeDateTime\":\"2017-08-29T05:29:03-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"7434A080-8C39-11E7-B523-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T16:40:05-05:00\",\"statusChangeDateTime\":\"2017-08-28T16:40:23-05:00\",\"command\":\"HORN_LIGHT\"},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"677EECB0-8C16-11E7-AE44-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T12:29:12-05:00\",\"statusChangeDateTime\":\"2017-08-28T12:29:18-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"5AB96C80-8C16-11E7-AE41-0050569C2F81\",\"message\":\"Door lock was successful\",\"activationDateTime\":\"2017-08-28T12:28:51-05:00\",\"statusChangeDateTime\":\"2017-08-28T12:29:03-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"6447C210-8C0C-11E7-9E13-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-28T11:17:32-05:00\",\"statusChangeDateTime\":\"2017-08-28T11:20:12-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"09C2C350-8C0A-11E7-ACD5-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T11:00:40-05:00\",\"statusChangeDateTime\":\"2017-08-28T11:03:20-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"DA011320-8C08-11E7-ACAB-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T10:52:11-05:00\",\"statusChangeDateTime\":\"2017-08-28T10:54:51-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"B861BE90-8C08-11E7-ACA8-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T10:51:14-05:00\",\"statusChangeDateTime\":\"2017-08-28T10:53:54-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"2896DF30-8BE4-11E7-9812-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-28T06:29:32-05:00\",\"statusChangeDateTime\":\"2017-08-28T06:29:46-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"0F45D960-8BCA-11E7-96C4-0050569C36EA\",\"message\":\"PIN for the Contact ID: 1000001 is not verified\",\"activationDateTime\":\"2017-08-28T03:22:43-05:00\",\"statusChangeDateTime\":\"2017-08-28T03:22:43-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"0435D160-8BCA-11E7-A5F6-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-28T03:22:23-05:00\",\"statusChangeDateTime\":\"2017-08-28T03:22:34-05:00\",\"command\":\"LIGHT_ONLY\"},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_DOOR_UNLOCK\",\"serviceRequestId\":\"3DECB110-8B86-11E7-A47C-0050569C2F81\",\"message\":null,\"activationDateTime\":\"2017-08-27T19:17:15-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:17:28-05:00\",\"command\":null},{\"status\":\"FAILED\",\"serviceType\":\"REMOTE_DOOR_LOCK\",\"serviceRequestId\":\"B852E100-8B85-11E7-A469-0050569C2F81\",\"message\":\"Door lock was not successful.The following doors are open : [ROW_1_PASSENGER]\",\"activationDateTime\":\"2017-08-27T19:13:31-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:13:41-05:00\",\"command\":null},{\"status\":\"SUCCESS\",\"serviceType\":\"REMOTE_HORNBLOW_LIGHTFLASH\",\"serviceRequestId\":\"89498EE0-8B85-11E7-9551-0050569C36EA\",\"message\":null,\"activationDateTime\":\"2017-08-27T19:12:11-05:00\",\"statusChangeDateTime\":\"2017-08-27T19:12:36-05:00\",\"command\":\"LIGHT_ONLY\"}]}";
			populateHistoryData(response);
		}else
		{
			// Vehicles older than model year 2018 get no history: the updated header and the list
			// are hidden, and the error status text is shown instead.
			if(modelYear<2018)
			{
				mUpdatedLayout.setVisibility(View.GONE);
				mActivityHistoryView.setVisibility(View.GONE);
				mErrorStatus.setVisibility(View.VISIBLE);
			}else
			{
				// Check whether Activity history is not null if available populate in list view
				// else make an API call to get the activity history list
				if(mHistoryList!=null)
				{
					// A cached list from the host is bound as it is, without sorting it again and
					// without contacting the server.
					mActivityHistoryAdapter = new ActivityHistoryAdapter(mReportsActivity,mHistoryList,this);
					mActivityHistoryView.setAdapter(mActivityHistoryAdapter);
					mActivityHistoryAdapter.notifyDataSetChanged();
				}else
				{
					// Same gate as the refresh click: fetch only for model year 2018 or later with
					// telematics and enrollment absent or Y, otherwise show widget_expiry.
					if(preferences.getString(Utils.MODEL_YEAR)!=null && Integer.parseInt(preferences.getString(Utils.MODEL_YEAR))>=2018)
					{
						if(preferences.getString("telematicsenabled")==null || preferences.getString(
								"telematicsenabled").equalsIgnoreCase("Y"))
						{
							if(preferences.getString(Utils.CUSTOMER_ENROLLED)==null || preferences.getString(Utils
									.CUSTOMER_ENROLLED).equalsIgnoreCase("Y"))
							{
								//fetch the activity history
								new ActivityHistoryTask(this, ConnectionManager.mContext).execute();
							}else
							{
								AppUtils.showAPIError(mReportsActivity,getResources().getString(R.string.widget_expiry));
							}
						}else
						{
							AppUtils.showAPIError(mReportsActivity,getResources().getString(R.string
									.widget_expiry));
						}
					}else
					{
						AppUtils.showAPIError(mReportsActivity,getResources().getString(R.string.widget_expiry));
					}
					// Shows the updating state whether or not the task was started.
					displayStatusMsgs(getActivity());
				}
			}
		}

		// Shows any pending command alerts each time the view is created, after the list has been
		// set up.
		validateStatus();
		data.startTrackStateSubYear(getString(R.string.history_small),
				getString(R.string.reports_activity), getString(R.string.global_nav));

		return rootView;
	}


	/**
	 * This method check if alert message available in prefrerences, and will display to
	 * the users appropriately.
	 */
	private void validateStatus() {
		// Each key is a one-shot flag: the value SUCCESS, in any letter case, means its alert is
		// pending, and after the alert is shown the value is overwritten with failure so later
		// calls skip it. The _FAILED keys follow the same rule, with SUCCESS marking a pending
		// failure alert. Several flags can be pending at once, and each one gets its own
		// showCommonAlertStatus call, in the order of these checks.
		if(preferences.getString("DOORLOCK_STATUS")!=null && preferences.getString("DOORLOCK_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.door_lock_success));
			preferences.put("DOORLOCK_STATUS","failure");
		}
		if(preferences.getString("DOORUNLOCK_STATUS")!=null && preferences.getString("DOORUNLOCK_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.door_unlock_success));
			preferences.put("DOORUNLOCK_STATUS","failure");
		}
		if(preferences.getString("DOORLOCK_STATUS_FAILED")!=null && preferences.getString("DOORLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.door_lock_failure));
			preferences.put("DOORLOCK_STATUS_FAILED","failure");
		}
		if(preferences.getString("DOORUNLOCK_STATUS_FAILED")!=null && preferences.getString("DOORUNLOCK_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.door_unlock_failure));
			preferences.put("DOORUNLOCK_STATUS_FAILED","failure");
		}
		if(preferences.getString("LIGHTS_STATUS")!=null && preferences.getString("LIGHTS_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.light_success));
			preferences.put("LIGHTS_STATUS","failure");
		}
		if(preferences.getString("LIGHTS_STATUS_FAILED")!=null && preferences.getString("LIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.light_failure));
			preferences.put("LIGHTS_STATUS_FAILED","failure");
		}
		if(preferences.getString("HORNLIGHTS_STATUS")!=null && preferences.getString("HORNLIGHTS_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.horn_success));
			preferences.put("HORNLIGHTS_STATUS","failure");
		}
		if(preferences.getString("HORNLIGHTS_STATUS_FAILED")!=null && preferences.getString("HORNLIGHTS_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.horn_failure));
			preferences.put("HORNLIGHTS_STATUS_FAILED","failure");
		}
		if(preferences.getString("CLIMATEON_STATUS")!=null && preferences.getString("CLIMATEON_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.climate_on_success));
			preferences.put("CLIMATEON_STATUS","failure");
		}
		if(preferences.getString("CLIMATEON_STATUS_FAILED")!=null && preferences.getString("CLIMATEON_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.climate_on_failure));
			preferences.put("CLIMATEON_STATUS_FAILED","failure");
		}
		if(preferences.getString("CLIMATEOFF_STATUS")!=null && preferences.getString("CLIMATEOFF_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.climate_off_success));
			preferences.put("CLIMATEOFF_STATUS","failure");
		}
		if(preferences.getString("CLIMATEOFF_STATUS_FAILED")!=null && preferences.getString("CLIMATEOFF_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.climate_off_failure));
			preferences.put("CLIMATEOFF_STATUS_FAILED","failure");
		}
		if(preferences.getString("CHARGING_STATUS")!=null && preferences.getString("CHARGING_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.charging_success));
			preferences.put("CHARGING_STATUS","failure");
		}
		if(preferences.getString("CHARGING_STATUS_FAILED")!=null && preferences.getString("CHARGING_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.charging_failure));
			preferences.put("CHARGING_STATUS_FAILED","failure");
		}
		if(preferences.getString("CURFEW_ENABLE_STATUS")!=null && preferences.getString("CURFEW_ENABLE_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			// Curfew, speed and boundary alerts build their text from a companion _NAME or
			// _NAME_FAILED key read at the same moment; that name key is left untouched when the
			// flag is cleared.
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME")+" was successfully activated on your vehicle.");
			preferences.put("CURFEW_ENABLE_STATUS","failure");
		}
		if(preferences.getString("CURFEW_DISABLE_STATUS")!=null && preferences.getString("CURFEW_DISABLE_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
			preferences.put("CURFEW_DISABLE_STATUS","failure");
		}
		if(preferences.getString("CURFEW_ENABLE_STATUS_FAILED")!=null && preferences.getString("CURFEW_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Curfew Alert "+preferences.getString("CURFEW_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
			preferences.put("CURFEW_ENABLE_STATUS_FAILED","failure");
		}
		if(preferences.getString("CURFEW_DISABLE_STATUS_FAILED")!=null && preferences.getString("CURFEW_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Curfew Alert "+preferences.getString("CURFEW_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
			preferences.put("CURFEW_DISABLE_STATUS_FAILED","failure");
		}
		if(preferences.getString("SPEED_ENABLE_STATUS")!=null && preferences.getString("SPEED_ENABLE_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME")+" was successfully activated on your vehicle.");
			preferences.put("SPEED_ENABLE_STATUS","failure");
		}
		if(preferences.getString("SPEED_DISABLE_STATUS")!=null && preferences.getString("SPEED_DISABLE_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
			preferences.put("SPEED_DISABLE_STATUS","failure");
		}
		if(preferences.getString("SPEED_ENABLE_STATUS_FAILED")!=null && preferences.getString("SPEED_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Speed Alert "+preferences.getString("SPEED_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
			preferences.put("SPEED_ENABLE_STATUS_FAILED","failure");
		}
		if(preferences.getString("SPEED_DISABLE_STATUS_FAILED")!=null && preferences.getString("SPEED_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Speed Alert "+preferences.getString("SPEED_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
			preferences.put("SPEED_DISABLE_STATUS_FAILED","failure");
		}
		if(preferences.getString("BOUNDARY_ENABLE_STATUS")!=null && preferences.getString("BOUNDARY_ENABLE_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME")+" was successfully activated on your vehicle.");
			preferences.put("BOUNDARY_ENABLE_STATUS","failure");
		}
		if(preferences.getString("BOUNDARY_DISABLE_STATUS")!=null && preferences.getString("BOUNDARY_DISABLE_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME")+" was successfully deactivated on your vehicle.");
			preferences.put("BOUNDARY_DISABLE_STATUS","failure");
		}
		if(preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED")!=null && preferences.getString("BOUNDARY_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_ENABLE_NAME_FAILED")+" failed to get activated on your vehicle.");
			preferences.put("BOUNDARY_ENABLE_STATUS_FAILED","failure");
		}
		if(preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED")!=null && preferences.getString("BOUNDARY_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,"The Boundary Alert "+preferences.getString("BOUNDARY_DISABLE_NAME_FAILED")+" failed to get deactivated on your vehicle.");
			preferences.put("BOUNDARY_DISABLE_STATUS_FAILED","failure");
		}
		// Valet alerts, like the door, light, horn, climate and charging ones, use fixed string
		// resources with no name inserted.
		if(preferences.getString("VALET_ENABLE_STATUS")!=null && preferences.getString("VALET_ENABLE_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.valet_enable_success));
			preferences.put("VALET_ENABLE_STATUS","failure");
		}
		if(preferences.getString("VALET_DISABLE_STATUS")!=null && preferences.getString("VALET_DISABLE_STATUS").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.valet_disable_success));
			preferences.put("VALET_DISABLE_STATUS","failure");
		}
		if(preferences.getString("VALET_ENABLE_STATUS_FAILED")!=null && preferences.getString("VALET_ENABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.valet_enable_failure));
			preferences.put("VALET_ENABLE_STATUS_FAILED","failure");
		}
		if(preferences.getString("VALET_DISABLE_STATUS_FAILED")!=null && preferences.getString("VALET_DISABLE_STATUS_FAILED").equalsIgnoreCase("SUCCESS"))
		{
			AppUtils.showCommonAlertStatus(mReportsActivity,getString(R.string.valet_disable_failure));
			preferences.put("VALET_DISABLE_STATUS_FAILED","failure");
		}
	}

    /**
     * Receives errors from ActivityHistoryTask. It dismisses the progress dialog and, when the
     * response reports failure, shows pending alerts, resets the header, shows the no-records text
     * and then routes on the message and error code.
     */
    @Override
    public void onAsyncTaskFailure(APIResponse response, String mTripId) {
		AppUtils.dismissProgressDialog();
		if (!response.isSuccess())
		{
			//check the status from prefrence and show appropriate dialog if available
			validateStatus();
			int errorCode = response.getErrorCode();
			displayFailureStatusMsgs(getActivity());
			noRecordsFound.setVisibility(View.VISIBLE);
			String error=response.getErrorMessage();
			// isAdded is checked first, so getString is called only while the fragment is
			// attached. A network message shows the network alert; any other message, or a
			// detached fragment, falls through to the error-code dispatch.
			if(isAdded() && error.equalsIgnoreCase(getString(R.string.network_alert_message)))
			{
				//Displays error message
				AppUtils.showNetworkAlert(mReportsActivity,error);
			}else {
				// A 401 whose message is ForceUpdate opens the force-update dialog; any other 401
				// is treated as an expired session, which sets isFirstTimeLogin, shows a toast and
				// goes to login.
				if (errorCode == 401) {
					if (error.equalsIgnoreCase("ForceUpdate")) {
						AppUtils.ForceUpdateDialog(mReportsActivity,"Homescreen");
					} else {
						AppConstants.isFirstTimeLogin = true;
						Toast.makeText(mReportsActivity, "Session Expired", Toast.LENGTH_SHORT).show();
						mReportsActivity.navigateToLoginScreen();
					}
				} else if (errorCode == 928)
				{
					// Error 928 runs the host's logout task.
					mReportsActivity.new LogoutTask().execute();
				}else if(errorCode==2001)
				{
					// Error 2001 hides the drawer, sets the application's svl status and passes
					// the response value to navigateToHomeScreen.
					Utils.setShouldHideDrawerLayout(true);
					((TorneVioApplication)mReportsActivity.getApplicationContext()).setSvlStatus(true);
					mReportsActivity.navigateToHomeScreen(response.getResponseValue().toString());
				}
				else if (errorCode == 1000 || errorCode == 1002) {
					// Errors 1000 and 1002 take the same drawer and svl steps but go to the login
					// screen instead.
					Utils.setShouldHideDrawerLayout(true);
					((TorneVioApplication) mReportsActivity.getApplicationContext()).setSvlStatus(true);
					mReportsActivity.navigateToLoginScreen();
				} else {
					// Any other code shows the server's message as a generic API error.
					AppUtils.showAPIError(mReportsActivity, error);
				}
			}
		}
    }

	/**
	 * Required by AsyncTaskHandler; this screen takes no action on the Off failure variant.
	 */
	@Override
	public void onAsyncTaskFailureOff(APIResponse response, String mTripId) {

	}

	/**
	 * This method parses the successful activity history response and
     * populates the history list
	 *
	 * @param response from the doConnect method from AsyncTask
	 * @param mTripId  received from the doConnect method
	 */
    @Override
    public void onAsyncTaskSuccess(APIResponse response, String mTripId) {
		AppUtils.dismissProgressDialog();
		// Hidden before the response is checked, so a null or unsuccessful response leaves the
		// no-records text hidden and does nothing else.
		noRecordsFound.setVisibility(View.GONE);
		if (response != null && response.isSuccess()){
			//check the status from prefrence and show appropriate dialog if available
			validateStatus();
			String activityHistoryResponse=response.getResponseValue();
			// Stamps the refresh time and restores the idle icon before parsing, so the header
			// updates even when the body turns out to be empty.
			updateOnRefresh();
			refresh.setImageResource(R.drawable.ic_update_3);
			// An empty body keeps whatever list is already bound; a body whose list is empty still
			// reaches populateHistoryData, which shows the no-records text.
			if(activityHistoryResponse.length()>0)
			{
				populateHistoryData(activityHistoryResponse);
			}
		}
    }

	/**
	 * Required by AsyncTaskHandler; this screen takes no action on the Off success variant.
	 */
	@Override
	public void onAsyncTaskSuccessOff(APIResponse response, String mTripId) {

	}

	/**
	 * Only defers to the superclass; data loading happens in onCreateView and on refresh clicks,
	 * not on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

}
