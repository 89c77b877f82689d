package com.prirator.library_rtc.call.trtc;

import com.tencent.trtc.TRTCCloud;

/**
 * Holds the TRTC cloud of the call in progress.
 */
public class TRTCCallManager {
    private static TRTCCloud sCloud;

    public static void bindCloud(TRTCCloud cloud) {
        sCloud = cloud;
    }
}
