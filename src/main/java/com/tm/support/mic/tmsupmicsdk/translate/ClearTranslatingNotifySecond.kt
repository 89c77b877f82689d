/*
 * Clears a message's translating flag, then passes the message to the callback as updated.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback

internal suspend fun clearTranslatingNotifySecond(
    info: MessageInfo,
    callback: MessageCallback?,
    svrMsgId: String
) {
    info.isTranslating = false
    // When callback is null, the cleared flag is the only effect.
    callback?.onTranslateUpdated(svrMsgId, info)
}
