// Stand-in for the Facebook SDK for Android (com.facebook.android: core, login, share), whose sign-in needs the Facebook app and its servers: only the members the app calls.
package com.facebook;

import android.content.Context;

/**
 * Keeps the app id and the application the app hands it. Auto-init is on, as the SDK's own default
 * (the app's manifest names no AutoInitEnabled entry).
 */
public final class FacebookSdk {
    private static volatile boolean autoInitEnabled = true;
    private static volatile String applicationId;
    private static volatile Context applicationContext;

    private FacebookSdk() {}

    public static boolean getAutoInitEnabled() { return autoInitEnabled; }

    public static void setAutoInitEnabled(boolean flag) { autoInitEnabled = flag; }

    public static void fullyInitialize() {}

    public static void setApplicationId(String id) { applicationId = id; }

    public static void sdkInitialize(Context context) { applicationContext = context.getApplicationContext(); }
}
