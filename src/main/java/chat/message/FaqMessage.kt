/*
 * Turns an FAQ message into plain text by passing its info and parsed type to the shared FAQ
 * parser.
 */
package chat.message

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.sdkbean.faq.FaqMessageUtils
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/**
 * Builds textual representations for FAQ messages.
 */
class FaqMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    override fun getPlainText(): String {
        // msgType comes from ChatMessageBase and is parsed again on every call.
        return FaqMessageUtils.parseMsgContent(info, MTMessageType.parse(msgType))
    }
}
