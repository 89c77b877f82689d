// Stand-in for the Honor push SDK (not served by any registry): only the members this app calls.
package com.hihonor.push.sdk;

import android.content.Context;

/**
 * No Honor push service runs here: push is reported unsupported, and a token request answers its
 * callback with that failure.
 */
public class HonorPushClient {
    /** The error code reported: the push service is not on this device. */
    public static final int CODE_NOT_SUPPORTED = 8001002;

    private static final HonorPushClient instance = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return instance;
    }

    public void init(Context context, boolean autoInitEnabled) {
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        callback.onFailure(CODE_NOT_SUPPORTED, "push service not available on this device");
    }
}
