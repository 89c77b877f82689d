// Stand-in for the Tencent XG/TPNS push SDK (not served by any registry): only the members this app calls.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

/**
 * No XG push service runs here: registering gets no token (the result would come to the app's
 * XGPushBaseReceiver, and none comes), and the activity hooks record nothing.
 */
public class XGPushManager {
    public static void registerPush(Context context) {
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
