package chat.message.view

import android.text.SpannableString
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder

interface MessageItem {
    /**
     * Highlighted items are decoded into spans, and a null decode result throws. Other items are
     * wrapped without styling.
     */
    fun getDisplayText(): SpannableString {
        return if (isHighlighted()) {
            // 高亮时解析为富文本
            MessageDecoder.decodeSpannable(getPlainText(), 1)!!
        } else {
            SpannableString(getPlainText())
        }
    }

    /**
     * 高亮消息
     */
    fun isHighlighted() = false

    /**
     * Whether the item can be shown; true unless an item says otherwise.
     */
    val isValid: Boolean
        get() = true

    /**
     * 获取要显示的文本
     */
    fun getPlainText(): String

    val contactType: Int

    /**
     * 联系人id
     */
    val targetId: String

    /**
     * 发送消息的更新时间
     */
    val timestamp: Long
}
