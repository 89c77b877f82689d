package com.zennoza.tm.tminner;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;

/** Whether the SDK has been loaded (started) in this process. */
public class MTInitHelper {

    private static final MTInitHelper DEFAULT = new MTInitHelper();

    public static MTInitHelper getDefault() {
        return DEFAULT;
    }

    /** The SDK service was created by startSDK, so a regained network may reconnect. */
    public boolean isFirstLoad() {
        return MTSDKCore.getDefault().checkServiceStatus();
    }
}
