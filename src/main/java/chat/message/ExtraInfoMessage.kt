package chat.message

import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/**
 * Shows a fixed localized text and exposes extra detail of the message.
 */
class ExtraInfoMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    /**
     * Fixed text; the per-message detail is only available through getExtraDetail.
     */
    override fun getPlainText(): String = MessageDecoder.getString(R.string.A6)

    /**
     * Nullable; callers must handle messages that have no extra detail.
     */
    fun getExtraDetail(): String? = MessageDecoder.resolveExtraDetail(info)
}
