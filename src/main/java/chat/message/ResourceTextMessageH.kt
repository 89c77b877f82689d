/*
 * Chat message whose plain text is a fixed string resource fetched through
 * MessageDecoder.getString, independent of what its messageInfo contains.
 */
package chat.message

import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

class ResourceTextMessageH(messageInfo: MessageInfo) : ChatMessageBase(messageInfo) {
    override fun getPlainText(): String {
        return MessageDecoder.getString(R.string.p5)
    }
}
