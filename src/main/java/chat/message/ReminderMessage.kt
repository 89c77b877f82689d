/*
 * Supplies a message whose plain text is one fixed localized string, the same resource
 * AlertMessage returns, and ignores the message content.
 */
package chat.message

import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/**
 * Renders a fixed localized reminder text.
 */
class ReminderMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    override fun getPlainText(): String = MessageDecoder.getString(R.string.v6)
}
