/*
 * Ends a message's translating state and reports it through the callback's update event.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback

internal suspend fun clearTranslatingNotifyFirst(
    info: MessageInfo,
    callback: MessageCallback?,
    svrMsgId: String
) {
    info.isTranslating = false
    // Does nothing when callback is null, and the flag stays cleared.
    callback?.onTranslateUpdated(svrMsgId, info)
}
