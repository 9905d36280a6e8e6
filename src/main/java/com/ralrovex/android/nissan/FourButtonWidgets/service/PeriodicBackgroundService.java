/*
 * Periodic job that, for the stored user account, enqueues a full vehicle-data fetch in
 * LoginIntentService for each vehicle saved in the encrypted database. It then schedules its own
 * next run as a one-shot persisted job, so the chain continues only as long as each run
 * reschedules.
 */
package com.ralrovex.android.nissan.FourButtonWidgets.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.text.TextUtils;

import com.ralrovex.android.nissan.Database.DatabaseHelper;
import com.ralrovex.android.nissan.Objects.Vehicles;
import com.ralrovex.android.nissan.Utils;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class PeriodicBackgroundService extends JobService {
    private static final String TAG = PeriodicBackgroundService.class.getCanonicalName();

    public SecurePreferences securePreferences;
    @Override
    public boolean onStartJob(JobParameters params) {

        securePreferences = SecurePreferences.getInstance(PeriodicBackgroundService.this);
        // The SQLCipher libraries are loaded before the database helper is used.
        SQLiteDatabase.loadLibs(this);
        DatabaseHelper dbHelper = DatabaseHelper.getDBInstance(this);
        String userAccount = securePreferences.getString(Utils.USER_NAME);
        if (userAccount != null && !TextUtils.isEmpty(userAccount)) {
            ArrayList<Vehicles> vehiclesArrayList = dbHelper.queryVehiclesList(userAccount);
            if (vehiclesArrayList.size() >0) {
                for (Vehicles vehicles : vehiclesArrayList) {
                    LoginIntentService.startActionFoo(this, vehicles.getUvi(), false);
                }
            }
        }
        // Rescheduling happens whether or not any vehicle was found; reusing id 0 makes each
        // schedule call replace any pending job with that id.
        ComponentName serviceComponent = new ComponentName(this, PeriodicBackgroundService.class);
        JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
        builder.setMinimumLatency(2100000L); // wait at least 35 minutes before the next run
        builder.setPersisted(true);
        JobScheduler jobScheduler = this.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the system to reschedule the job if it is stopped early.
        return true;
    }
}
