/*
 * Wraps a MessageInfo as a MessageItem, copying its timestamp and account id, and decodes the text
 * through MessageDecoder on each getPlainText call.
 */
package chat.item

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import chat.message.view.MessageItem

class MessagePreview(private val messageInfo: MessageInfo) : MessageItem {
    override val contactType: Int = 4
    override val timestamp: Long = messageInfo.timestamp
    /**
     * A null account id becomes an empty target.
     */
    override val targetId: String = messageInfo.officialAccountId ?: ""

    override fun getPlainText(): String {
        return MessageDecoder.parserOfficialText(messageInfo)
    }

}
