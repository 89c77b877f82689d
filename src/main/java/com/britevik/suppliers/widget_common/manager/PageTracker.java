package com.britevik.suppliers.widget_common.manager;

import android.app.Activity;

/**
 * Page statistics: a screen reports a page view (named after its class) when it resumes, or a
 * page by its code when it is shown.
 */
public class PageTracker {

    private static final PageTracker INSTANCE = new PageTracker();

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public static void onResume(Activity activity) {
        TrackingManager.getInstance().trackActivity(activity);
    }

    /**
     * A page view is one event, reported on resume; leaving the page reports nothing.
     */
    public static void onPause(Activity activity) {
    }

    public void onPageShow(String pageCode) {
        AnalyticsHelper.logPageEvent(pageCode);
    }
}
