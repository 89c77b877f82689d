/*
 * Supplies a message type whose plain text is a single localized status string, looked up on each
 * call and independent of the message info.
 */
package chat.message

import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/**
 * Renders a fixed localized status text.
 */
class StatusMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    override fun getPlainText(): String = MessageDecoder.getString(R.string.x6)
}
