/*
 * Tells the optional callback that translation of the given message has started, and changes no
 * message state.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback

internal suspend fun notifyStart(
    callback: MessageCallback?,
    svrMsgId: String,
    info: MessageInfo
) {
    callback?.onTranslateStart(svrMsgId, info)
}
