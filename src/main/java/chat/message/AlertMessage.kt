/*
 * Supplies a chat message whose plain text is always one localized string resource, the same one
 * ReminderMessage returns, and ignores the message content.
 */
package chat.message

import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/**
 * Renders a fixed localized alert text.
 */
class AlertMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    override fun getPlainText(): String {
        val text = MessageDecoder.getString(R.string.v6)
        return text
    }
}
