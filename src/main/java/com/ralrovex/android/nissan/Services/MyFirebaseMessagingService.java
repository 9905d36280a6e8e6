/*
 * Handles Firebase Cloud Messaging callbacks by saving a refreshed token and instance id in secure
 * preferences, and by turning incoming messages into local notifications only while the app's
 * process is in the foreground. onMessageReceived checks applicationInForeground first. A data
 * payload yields a notification only when it has a "pw_msg" key, and a notification payload with a
 * body yields another, so one message can post two notifications. sendNotification posts each one
 * under a static counter shared across instances, so notifications in the same process get
 * distinct ids and stack rather than replace each other.
 */
package com.ralrovex.android.nissan.Services;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ralrovex.android.nissan.R;
import com.ralrovex.android.nissan.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Starts at 0 in each new process and is incremented after every post; a restarted process
     * reuses low ids, so a new notification can replace an older one still shown with the same id.
     */
    private static int notificationId;
    private SecurePreferences prefs;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The preferences are fetched only here; onMessageReceived never reads this field.
        prefs = SecurePreferences.getInstance(this);
        final String deviceId = FirebaseInstanceId.getInstance().getId();
        // The instance id is stored only when present, while the token below is stored every time
        // the callback fires.
        if (deviceId != null) {
            prefs.put(Utils.DEVICE_ID_NEW, FirebaseInstanceId.getInstance().getId());
        }
        prefs.put(Utils.FCM_DEVICE_TOKEN, s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // When the app is not in the foreground the whole message is ignored here and nothing is
        // posted.
        if (applicationInForeground()) {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Map<String, String> messages = remoteMessage.getData();
                // Wraps the string map so optString can be used; each data entry becomes a
                // string-valued JSON field.
                JSONObject message_object = new JSONObject(messages);
                if (message_object.has("pw_msg")) {
                    // optString returns "" when "title" is absent, so a "pw_msg" message without a
                    // title still posts a notification with empty text.
                    sendNotification("" + message_object.optString("title"));
                }
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
                sendNotification("" + remoteMessage.getNotification().getBody());
            }
        }
    }

    /**
     * Returns true only when a running process whose name equals this package name reports
     * IMPORTANCE_FOREGROUND; a null process list, or a process with a suffixed name such as
     * "pkg:remote", counts as not foreground.
     */
    private boolean applicationInForeground() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();
        boolean isActivityFound = false;

        if (services == null) {
            return false;
        }

        String packageName = getPackageName();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : services) {
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    runningAppProcessInfo.processName.equals(packageName)) {
                isActivityFound = true;
                break;
            }
        }

        return isActivityFound;
    }

    private void scheduleJob() {
    }

    private void handleNow() {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // The channel is created on every call; creating a channel whose id already exists does
        // not reset the settings the user chose for it.
        String CHANNEL_ID = getString(R.string.default_notification_channel_id);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification_logo)
                        .setContentTitle("EV&Services")
                        .setColor(ContextCompat.getColor(this, R.color.blue_light1))
                        .setContentText("" + messageBody);
        // Every notification uses the same group key, so the system can bundle them together.
        notificationBuilder.setGroup("ev_notifications");
        // Posts under the current counter before incrementing it, so the first notification in a
        // process uses id 0.
        notificationManager.notify(notificationId, notificationBuilder.build());
        notificationId++;
    }
}
