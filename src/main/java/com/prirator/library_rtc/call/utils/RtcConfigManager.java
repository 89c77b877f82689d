/*
 * One instance is created when the class loads, so a locale set through it is seen by every caller
 * of getRtcConfigManager.
 */
package com.prirator.library_rtc.call.utils;

import java.util.Locale;

/**
 * The language the call screens use; null means the system language.
 */
public class RtcConfigManager {
    private static final RtcConfigManager INSTANCE = new RtcConfigManager();
    private Locale locale;
    private boolean enableInterNational;

    public static RtcConfigManager getRtcConfigManager() {
        return INSTANCE;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Passing null returns the call screens to the system language.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean isEnableInterNational() {
        return enableInterNational;
    }
}
