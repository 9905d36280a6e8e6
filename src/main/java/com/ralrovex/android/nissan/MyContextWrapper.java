/*
 * Builds a Context whose resources use a chosen language. wrap reads the current Configuration.
 * When a non-empty language code is given, it sets that Locale as the process default and on the
 * configuration, then creates a configuration context from it. The four static helpers choose
 * between the API 24+ locale-list calls and the deprecated single-locale field, depending on the
 * platform version.
 */
package com.ralrovex.android.nissan;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getSystemLocale(config);
        } else {
            getSystemLocaleLegacy(config);
        }
        // With a null or empty language nothing is changed, and the original context is wrapped as
        // it is.
        if (language != null && !language.equals("")) {
            Locale locale = new Locale(language);
            // Locale.setDefault changes the default for the whole process, not just the returned
            // context.
            Locale.setDefault(locale);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setSystemLocale(config, locale);
            } else {
                setSystemLocaleLegacy(config, locale);
            }
            context = context.createConfigurationContext(config);
        }
        return new MyContextWrapper(context);
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration config, Locale locale) {
        config.locale = locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }
}
