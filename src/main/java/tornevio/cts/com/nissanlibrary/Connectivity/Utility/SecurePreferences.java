package tornevio.cts.com.nissanlibrary.Connectivity.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: the private SharedPreferences file "NissanPrefs", which BaseActivity
 * also opens directly. Keys and values are stored plainly, not encrypted. Values keep their own
 * type; a read of another type converts through the text form ("true" reads as a boolean, a
 * boolean reads as "true"), as long as the value is there.
 */
public class SecurePreferences {

    public static final String PREFS_NAME = "NissanPrefs";

    private static SecurePreferences instance;

    private final SharedPreferences preferences;

    private SecurePreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One store for the process. It is opened again when the application context changes.
     */
    public static synchronized SecurePreferences getInstance(Context context) {
        if (instance == null || instance.preferences != context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {
            instance = new SecurePreferences(context);
        }
        return instance;
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        Object value = preferences.getAll().get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = preferences.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    public int getInt(String key, int defaultValue) {
        Object value = preferences.getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return value == null ? defaultValue : Integer.parseInt(value.toString());
    }
}
