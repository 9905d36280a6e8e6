package com.ralrovex.android.nissan.Utilities;

import java.util.Date;

/**
 * Builds log lines; the lines are currently not written anywhere.
 */
public class NissanLogger {

    public static final String TAG = "NISSAN LOGS";

    public static void add(String logLevel, String className, String log) {
        int maxSize = 4000;
        // Same 15-character "MMM_dd_HH:mm:ss" slice as LogUtils.add.
        String data = new Date(System.currentTimeMillis()).toString().replace(' ', '_').substring(4, 19);
        data += " : " + logLevel + " : Method " + className + " - " + log + " \n";
        if (data.length() > maxSize) {
            // Splits lines longer than 4000 characters into 4000-character slices; an exact
            // multiple ends with an empty slice.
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
