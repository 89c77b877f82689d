/*
 * Returns the message's own text unchanged, as RawTextMessage does.
 */
package chat.message

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/**
 * Alternative implementation for plain text payloads.
 */
class PlainTextMessage2(private val info: MessageInfo) : ChatMessageBase(info) {
    /**
     * info.message must be non-null, or the !! throws.
     */
    override fun getPlainText(): String = info.message!!
}
