/*
 * Reads the device's preferred locale and builds contexts whose resources resolve in a chosen
 * locale, so call screens can show text in a language other than the system one.
 */
package com.prirator.library_rtc.call.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class TrtcLocalManageUtil {

    public static Locale getSystemLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the configuration holds a locale list, and entry 0 is the preferred one.
        // Older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /**
     * A context whose resources use the given locale.
     */
    public static Context setLocal(Context context, Locale locale) {
        // The configuration is copied first, so the locale change applies only to the new context
        // and not to the resources shared by the app.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
