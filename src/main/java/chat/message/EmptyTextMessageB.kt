/*
 * Chat message that always reports an empty plain text, whatever its messageInfo holds.
 */
package chat.message

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

class EmptyTextMessageB(messageInfo: MessageInfo) : ChatMessageBase(messageInfo) {
    override fun getPlainText(): String {
        return ""
    }
}
