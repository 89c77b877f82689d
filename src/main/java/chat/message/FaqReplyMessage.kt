/*
 * Produces plain text for FAQ reply messages with the same parsing call that FaqMessage and
 * FaqTipMessage use, so all three give the same text for the same input.
 */
package chat.message

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.sdkbean.faq.FaqMessageUtils
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/**
 * Handles FAQ reply payloads, delegating text extraction to [FaqMessageUtils].
 */
class FaqReplyMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    override fun getPlainText(): String =
        FaqMessageUtils.parseMsgContent(info, MTMessageType.parse(msgType))
}
