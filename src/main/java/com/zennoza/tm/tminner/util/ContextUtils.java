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

    /** Same as wrapLocale. */
    public static Context wrap(Context context, Locale locale) {
        return wrapLocale(context, locale);
    }

    /** Same as wrapLocale. */
    public static Context setLocal(Context context, Locale locale) {
        return wrapLocale(context, locale);
    }

    /** Same as getLocale. */
    public static Locale getLocal(Context context) {
        return getLocale(context);
    }

    /** Same as getLocale: the locale the context already has. */
    public static Locale defaultLocale(Context context) {
        return getLocale(context);
    }

    /** Same as getLangCode. */
    public static String languageCode(String language) {
        return getLangCode(language);
    }

    /** Same as getLocale. */
    public static Locale getDefaultLocale(Context context) {
        return getLocale(context);
    }

    /** The device's (system) locale, whatever the app's own configuration says. */
    public static Locale getSystemLocale(Context context) {
        return android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** The language of the device's locale. */
    public static String getSystemLanguage(Context context) {
        return getSystemLocale(context).getLanguage();
    }

    /** The language of the context's locale. */
    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    /** Same as getLocale: the locale the context was set to. */
    public static Locale getSavedLocale(Context context) {
        return getLocale(context);
    }

    /** Same as wrapLocale. */
    public static Context wrapContext(Context context, Locale locale) {
        return wrapLocale(context, locale);
    }

    /** Same as wrapLocale. */
    public static Context attachLocale(Context context, Locale locale) {
        return wrapLocale(context, locale);
    }

    /** Same as wrapLocale. */
    public static Context applyLocale(Context context, Locale locale) {
        return wrapLocale(context, locale);
    }

    /** Same as wrapLocale. */
    public static Context createLocalizedContext(Context context, Locale locale) {
        return wrapLocale(context, locale);
    }

    /** wrapLocale with the locale of a language code; the context itself for a null or empty code. */
    public static Context wrapLanguage(Context context, String language) {
        if (language == null || language.isEmpty()) {
            return context;
        }
        return wrapLocale(context, new Locale(language));
    }

    /** Same as wrapLanguage. */
    public static Context attachLanguage(Context context, String language) {
        return wrapLanguage(context, language);
    }

    /** Same as wrapLocale. */
    public static Context attachLanguage(Context context, Locale locale) {
        return wrapLocale(context, locale);
    }
}
