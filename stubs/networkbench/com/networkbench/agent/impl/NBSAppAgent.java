// Stand-in for the Tingyun (networkbench) APM agent (not served by any registry): only the members this app calls.
package com.networkbench.agent.impl;

import android.util.Log;
import java.util.Map;

/**
 * The agent's entry points the app calls. No agent runs here: the logs go to logcat under the
 * caller's tag, error reports are logged there too, and there is nothing to start.
 */
public class NBSAppAgent {
    private static final String TAG = "NBSAppAgent";

    public static void triggleAgentInit() {
    }

    public static void infoLog(String message, String tag) {
        Log.i(tag == null ? TAG : tag, message);
    }

    public static void warningLog(String message, String tag) {
        Log.w(tag == null ? TAG : tag, message);
    }

    public static void errorLog(String message, String tag) {
        Log.e(tag == null ? TAG : tag, message);
    }

    public static void reportError(String message, Map<String, ?> metaData) {
        Log.e(TAG, message + " " + metaData);
    }
}
