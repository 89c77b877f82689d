/*
 * Maps the running application's package name to one of three license key constants, so a caller
 * holding any Activity gets its key string without knowing which app it runs in.
 */
package com.zennoza.library_room.ar;

import android.app.Activity;

public class ARKeyConfig {
    public static final String EASYAR_SDK_KEY_SUPPLIER = "YOUR_EASYAR_SUPPLIER_KEY";
    public static final String EASYAR_SDK_KEY_BUYER = "YOUR_EASYAR_BUYER_KEY";
    public static final String EASYAR_SDK_KEY_SDK_PROJECT = "YOUR_EASYAR_SDK_PROJECT_KEY";

    /**
     * Picks the EasyAR license key matching the host application's package name,
     * or an empty string for unknown packages.
     */
    public static String getKey(Activity activity) {
        // Checks run in order and compare exact, case-sensitive package names; the first match
        // returns, so each package gets exactly one key.
        if (activity.getApplication().getPackageName().equals("com.tm.support.mic.tmsupmicsdk")) {
            return EASYAR_SDK_KEY_SDK_PROJECT;
        }
        if (activity.getApplication().getPackageName().equals("com.britevik.suppliers")) {
            return EASYAR_SDK_KEY_SUPPLIER;
        }
        if (activity.getApplication().getPackageName().equals("com.madeinchina.b2b.trade")) {
            return EASYAR_SDK_KEY_BUYER;
        }
        return "";
    }
}
