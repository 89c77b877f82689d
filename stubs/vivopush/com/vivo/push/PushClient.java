// Stand-in for the vivo push SDK (not served by any registry): only the members this app calls.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;

/**
 * No vivo push service runs here: the device is reported unsupported, and turning push on or
 * asking for the reg id answers with that failure through the listener given.
 */
public class PushClient {
    /** The state and error code reported: the push service is not on this device. */
    public static final int CODE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize(PushConfig config) {
    }

    public boolean isSupport() {
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(CODE_NOT_SUPPORTED);
    }

    public void getRegId(IPushQueryActionListener listener) {
        listener.onFail(CODE_NOT_SUPPORTED);
    }
}
