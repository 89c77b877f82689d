/*
 * Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
 * Sharing hands the web page to the platform app through a plain send intent.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Entry of the SDK. Results of the platform apps need no handling here: a send intent returns
 * nothing.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
