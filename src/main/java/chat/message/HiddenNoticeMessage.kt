/*
 * A chat message whose plain text is always the fixed string resource R.string.p5, read through
 * MessageDecoder. HiddenMessage2 shows the same text.
 */
package chat.message

import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

class HiddenNoticeMessage(messageInfo: MessageInfo) : ChatMessageBase(messageInfo) {
    override fun getPlainText(): String = MessageDecoder.getString(R.string.p5)
}
