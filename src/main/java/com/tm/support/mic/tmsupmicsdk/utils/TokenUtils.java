package com.tm.support.mic.tmsupmicsdk.utils;

import com.zennoza.tm.tminner.mtcore.MTCoreData;

/**
 * Asks the IM service for a new RTC token for the call with the current chat partner; the token
 * comes back on the RxBus as MessageModel type 1091 (the call screens listen for it).
 */
public class TokenUtils {

    public static void requestToken() {
        ChatSdkFacade.requestNewRtcToken(MTCoreData.getDefault().chatUid);
    }
}
