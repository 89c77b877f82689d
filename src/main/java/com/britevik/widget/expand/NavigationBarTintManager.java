package com.britevik.widget.expand;

import android.app.Activity;

/**
 * Colors the system navigation bar of an activity while tinting is enabled.
 */
public class NavigationBarTintManager {

    private final Activity activity;
    private boolean tintEnabled;

    public NavigationBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        this.tintEnabled = enabled;
    }

    public void setNavigationBarTintColor(int color) {
        if (tintEnabled) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }
}
