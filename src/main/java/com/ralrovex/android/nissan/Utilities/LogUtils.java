package com.ralrovex.android.nissan.Utilities;

import java.util.Date;

/**
 * Logging entry points; the log methods currently discard their messages.
 */
public class LogUtils {

    public static final String TAG = "NISSAN LOGS";

    public static void v(String methodName, String message) {
    }

    public static void d(String methodName, String message) {
    }

    public static void i(String methodName, String message) {
    }

    public static void w(String methodName, String message) {
    }

    public static void e(String methodName, String message) {
    }

    /**
     * Add.
     *
     * @param logType the log type
     * @param TAG     the tag
     * @param log     the log
     */
    public static void add(String logType, String TAG, String log) {
        int maxSize = 4000;
        // Date.toString spaces become '_'. Characters 4 to 18 keep the "MMM_dd_HH:mm:ss" part,
        // always 15 characters long.
        String data = new Date(System.currentTimeMillis()).toString().replace(' ', '_').substring(4, 19);
        data += " : " + logType + " : Method " + TAG + " - " + log + " \n";
        if (data.length() > maxSize) {
            // For a 9000-character line, i runs 0 to 2, giving [0,4000), [4000,8000) and
            // [8000,9000). At exactly 8000 the last slice is empty.
            for (int i = 0; i <= data.length() / maxSize; i++) {
                int start = i * maxSize;
                int end = (i + 1) * maxSize;
                end = end > data.length() ? data.length() : end;
                // the chunk is split off but not written anywhere
                data.substring(start, end);
            }
        }
    }
}
