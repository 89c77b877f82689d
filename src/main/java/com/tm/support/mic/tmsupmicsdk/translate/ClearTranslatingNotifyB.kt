/*
 * Ends a message's translating state and reports it to the callback as cleared.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback

internal suspend fun clearTranslatingNotifyB(
    info: MessageInfo,
    callback: MessageCallback?,
    svrMsgId: String
) {
    // Set before the callback runs, so the callback sees false.
    info.isTranslating = false
    callback?.onTranslateCleared(svrMsgId, info)
}
