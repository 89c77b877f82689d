/*
 * Hands all plain-text building for revoke notices to the message decoder, which receives the
 * whole message info rather than only its text.
 */
package chat.message

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/**
 * Represents revoke notices.
 */
class RevokedMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    override fun getPlainText(): String = MessageDecoder.getRevokeMsg(info)
}
