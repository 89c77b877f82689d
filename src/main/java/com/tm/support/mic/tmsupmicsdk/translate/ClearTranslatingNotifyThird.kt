/*
 * Sets a message's translating flag to false, then notifies the callback's update event.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback

internal suspend fun clearTranslatingNotifyThird(
    info: MessageInfo,
    callback: MessageCallback?,
    svrMsgId: String
) {
    info.isTranslating = false
    // The callback sees isTranslating already false, since the flag is set first.
    callback?.onTranslateUpdated(svrMsgId, info)
}
