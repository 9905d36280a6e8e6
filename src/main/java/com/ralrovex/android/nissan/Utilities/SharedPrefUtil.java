/*
 * Stores simple user values as key-value pairs. The static read and save methods all use the app's
 * default shared preferences file through the application context, and each save commits
 * synchronously. An instance instead opens a separate file named by PREF_NAME and exposes its
 * editor, so values saved through an instance are not seen by the static readers, and the reverse.
 */
package com.ralrovex.android.nissan.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class in to save the user information in one file and
 * read the user information from the saved file. It helps to
 * maintain the user information throughout the app.
 */
public class SharedPrefUtil {

    public static final String PREF_USER_LOGGEDIN_STATUS = "logged_in";
    // Shared preferences file name
    private static final String PREF_NAME = "SharedPref";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public int mode;

    public SharedPrefUtil(Context context) {
        this.context = context;
        // mode is read while still at its default 0, which is Context.MODE_PRIVATE, since nothing
        // can set it before the constructor runs.
        preferences = this.context.getSharedPreferences(PREF_NAME, mode);
        // One editor is made per instance; its changes persist only when a caller commits or
        // applies it.
        editor = preferences.edit();
    }

    public static Boolean readBooleanPreferences(Context context, String key,
                                                 boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).getBoolean(key, defaultValue);
    }

    public static int readIntPreferences(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).getInt(key, defaultValue);
    }

    /**
     * Reads the same default file and type as readStringPreferences; the two differ only in name.
     */
    public static String readLoginPreferences(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).getString(key, defaultValue);
    }

    public static long readLongPreferences(Context context, String key, long defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).getLong(key, defaultValue);
    }

    /**
     * Returns defaultValue when the key is absent; a value stored under the key with another type
     * makes getString throw ClassCastException.
     */
    public static String readStringPreferences(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).getString(key, defaultValue);
    }

    public static void saveBooleanPreferences(Context context,
                                              String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext())
                .edit();
        // String.valueOf leaves a non-null key unchanged but turns a null key into the text
        // "null".
        editor.putBoolean(String.valueOf(key), value);
        editor.commit();
    }

    public static void saveIntegerPreferences(Context context,
                                              String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext())
                .edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveLoginPreferences(Context context,
                                            String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext())
                .edit();
        // On commit, clear is applied before the puts, so every other key in the default file is
        // erased and only this pair remains.
        editor.clear();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveLongPreferences(Context context,
                                           String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext())
                .edit();
        editor.putLong(String.valueOf(key), value);
        editor.commit();
    }

    public static void saveStringPreferences(Context context,
                                             String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext())
                .edit();
        // commit blocks until the change is written; its success flag is not returned to the
        // caller.
        editor.putString(key, value);
        editor.commit();
    }


}
