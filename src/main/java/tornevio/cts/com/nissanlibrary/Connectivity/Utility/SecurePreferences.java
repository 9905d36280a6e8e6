/*
 * Wraps one private SharedPreferences file behind a singleton that is tied to a context.
 * getInstance keeps the last instance and replaces it whenever a different context asks. Every
 * read or write reopens the file through preferences(), which falls back to the application
 * context when the given context is null or not yet attached. Writes use apply(), so they land in
 * memory at once and reach disk later. Reads take the whole stored map and convert the value to
 * the type asked for.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.ralrovex.android.nissan.TorneVioApplication;

/**
 * The app's settings store: the private SharedPreferences file "NissanPrefs", which BaseActivity
 * also opens directly. Keys and values are stored plainly, not encrypted. Values keep their own
 * type; a read of another type converts through the text form ("true" reads as a boolean, a
 * boolean reads as "true"), as long as the value is there.
 */
public class SecurePreferences {

    public static final String PREFS_NAME = "NissanPrefs";

    private static SecurePreferences instance;

    private final Context context;

    private SecurePreferences(Context context) {
        this.context = context;
    }

    /**
     * The store for the given context. Activities ask for it while they are being constructed,
     * before their base context is attached, so the file is opened on each use, not here.
     */
    public static synchronized SecurePreferences getInstance(Context context) {
        // The check compares identity, so a second activity replaces the shared instance. A
        // reference kept from earlier still uses the context it was built with.
        if (instance == null || instance.context != context) {
            instance = new SecurePreferences(context);
        }
        return instance;
    }

    private SharedPreferences preferences() {
        Context target = context;
        if (context == null || context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null) {
            // An activity still under construction has no base context yet, and a fragment not yet
            // attached passes null: the application's serves.
            target = TorneVioApplication.mContext;
        }
        return target.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor edit() {
        return preferences().edit();
    }

    public void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        // Going through getAll lets a value of any stored type come back as text; for example, an
        // int 5 reads as "5".
        Object value = preferences().getAll().get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = preferences().getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Any stored text other than "true" (in any case) parses to false, not to defaultValue;
        // for example, "yes" reads as false.
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    public int getInt(String key, int defaultValue) {
        Object value = preferences().getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        // Text that is not a whole number, such as a stored boolean or "1.5", makes parseInt throw
        // NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value.toString());
    }
}
