// Stand-in for the HeyTap (OPPO) push SDK (not served by any registry): only the members this app calls.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

/**
 * No HeyTap push service runs here: push is reported unsupported, there is no register id, and
 * every request answers its callback with that error.
 */
public class HeytapPushManager {
    /** The response code reported: the push service is not on this device. */
    public static final int CODE_NOT_SUPPORTED = -2;
    private static final String MESSAGE_NOT_SUPPORTED = "push service not available on this device";

    public static void init(Context context, boolean needLog) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback != null) {
            callback.onError(CODE_NOT_SUPPORTED, MESSAGE_NOT_SUPPORTED, context.getPackageName(), null);
        }
    }

    public static String getRegister() {
        return null;
    }

    public static void getAppNotificationSwitch(IGetAppNotificationCallBackService callback) {
        callback.onGetAppNotificationSwitch(CODE_NOT_SUPPORTED, 0);
    }

    public static void enableAppNotificationSwitch(ISetAppNotificationCallBackService callback) {
        callback.onSetAppNotificationSwitch(CODE_NOT_SUPPORTED);
    }
}
