/*
 * Shows a decoder-built custom display when one applies, and otherwise the raw message text.
 */
package chat.message

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/**
 * Text message that uses a custom display text when one applies.
 */
class SelectableTextMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    /**
     * This is a constant true, so isHighlighted never returns false.
     */
    private val selectable = true

    override fun getPlainText(): String {
        // A null message gives empty text, but only when no custom display applies.
        val base = info.message ?: ""
        return if (MessageDecoder.hasCustomDisplay(info)) {
            MessageDecoder.buildCustomDisplay(info)
        } else base
    }

    override fun isHighlighted(): Boolean = selectable
}
