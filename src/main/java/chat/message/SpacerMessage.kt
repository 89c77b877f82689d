package chat.message

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/** Message type whose plain text is empty. */
class SpacerMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    /**
     * Always returns an empty string, whatever the payload holds.
     */
    override fun getPlainText(): String = ""
}
