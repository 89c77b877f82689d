/*
 * Labels file messages with a localized prefix plus the first file name, except that system file
 * notices get their own text.
 */
package chat.message

import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.MessageConverter
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase

/**
 * Handles file messages, appending the first file name when one is present.
 */
class FileMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    override fun getPlainText(): String {
        val meta = info.msgMeta
        if (meta.isFile) {
            // This check runs before the attachment list is read, so a system notice wins even
            // when files are attached.
            if (MessageConverter.isSystemFileNotice(info)) {
                return MessageConverter.showSystemFileNoticeMsg(info)
            }
            val customMeta = meta.customMeta
            if (customMeta != null && customMeta.multiMedias != null && customMeta.multiMedias.isNotEmpty()) {
                // The name follows the prefix with no separator, and a null name leaves only the
                // prefix.
                return MessageDecoder.getString(R.string.U5) + (customMeta.multiMedias[0].fileName ?: "")
            }
        }
        return MessageDecoder.getString(R.string.U5)
    }
}
