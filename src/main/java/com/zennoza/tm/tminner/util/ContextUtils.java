package com.zennoza.tm.tminner.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Locale helpers of the IM core. */
public class ContextUtils {

    /** A context whose resources use the given locale; the context itself when locale is null. */
    public static Context wrapLocale(Context context, Locale locale) {
        if (context == null || locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /** The first locale of the context's configuration. */
    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** The server's code for a language: ar, ko, ja and in go as sa, kr, jp and id. */
    public static String getLangCode(String language) {
        if (language == null) {
            return "zh";
        }
        switch (language) {
            case "ar":
                return "sa";
            case "ko":
                return "kr";
            case "ja":
                return "jp";
            case "in":
                return "id";
            default:
                return language;
        }
    }
}
