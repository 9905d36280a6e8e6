/*
 * A single static helper with no state. ClimateActivity calls it after a configuration change,
 * passing the code it derived from the stored language preference.
 */
package com.ralrovex.android.nissan.Helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language of the strings an already running screen loads. Used by the phone
 * screens and by the watch.
 */
public class LocaleHelper {

    /**
     * Makes language ("en", "fr" …) the default Locale and writes it into the configuration of the
     * context's resources, so strings read after this call come in that language. The screen's
     * views keep their text until it sets them again.
     */
    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // Changing the JVM default also affects Locale.getDefault formatting, such as dates and
        // numbers, across the whole process.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The configuration is copied so the live one is not edited in place before
        // updateConfiguration applies it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
