/*
 * A chat message for an image. Its plain text is a fixed string resource, and two computed
 * properties give the first media display path and a display size fitted by ImageSizeUtils2 from
 * the stored media size.
 */
package chat.message

import android.graphics.Point
import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageMediaUtils

class ImageMessage(messageInfo: MessageInfo) : ChatMessageBase(messageInfo) {
    override fun getPlainText(): String = MessageDecoder.getString(R.string.V5)

    /**
     * Recomputed from messageInfo on every read, and may be null.
     */
    val displayMediaPath: String?
        get() = MessageMediaUtils.getFirstMediaDisplayPath(messageInfo)

    /**
     * Passes the raw width and height to machingImageSize on every read, so later changes to
     * messageInfo.mediaSize are picked up.
     */
    val scaledMediaSize: Point
        get() {
            val mediaSize = messageInfo.mediaSize
            return ImageSizeUtils2.machingImageSize(mediaSize.x, mediaSize.y)
        }
}
