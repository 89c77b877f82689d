/*
 * Describes a message's first attached file as a localized sentence with its quoted name and
 * formatted size, or returns empty text when no file is attached.
 */
package chat.message

import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase
import json.JsonUtils

/**
 * Formats the first file of the payload with its name and size.
 */
class FileDetailMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    override fun getPlainText(): String {
        val msgMeta = JsonUtils.convert(info.msgMeta, MessageMeta::class.java)
        val customMeta = msgMeta.customMeta
        // A null custom meta, a null list or an empty list each leave the descriptor null.
        val multiMediaDescriptor = if (customMeta != null && customMeta.multiMedias != null && customMeta.multiMedias.isNotEmpty()) {
            customMeta.multiMedias[0]
        } else null

        if (multiMediaDescriptor != null) {
            val sz = MessageDecoder.formatFileSize(multiMediaDescriptor.size.toInt())
            // For fileName a.pdf this builds “a.pdf”（ followed by the formatted size and ）; a null
            // name leaves the quotes empty.
            val fName = "“" + (multiMediaDescriptor.fileName ?: "") + "”（" + sz + "）"
            return MessageDecoder.formatString(R.string.u6, fName)
        }
        return ""
    }
}
