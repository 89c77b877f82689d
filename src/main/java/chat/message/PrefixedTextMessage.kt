/*
 * Puts a localized prefix directly before the message's own text.
 */
package chat.message

import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/**
 * Shows the message text preceded by a localized prefix.
 */
class PrefixedTextMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    override fun getPlainText(): String {
        // No separator is added, and a null message becomes the literal text null through string
        // concatenation.
        val text = MessageDecoder.getString(R.string.e6) + info.message
        return text
    }
}
