/*
 * Gives unsupported message types a decoder comment chosen from the inherited type alone, and info
 * only reaches the base class.
 */
package chat.message

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/** Placeholder for unsupported message types. */
class UnsupportedMessage(info: MessageInfo) : ChatMessageBase(info) {
    override fun getPlainText(): String = MessageDecoder.getUnSupportComment(msgType)
}
