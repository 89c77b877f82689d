package chat.message

import android.graphics.Point
import com.zennoza.tm.tminner.R
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base.ChatMessageBase
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.MediaUrlHelper

/**
 * Media message exposing its display size, duration and URLs.
 */
class MediaMessage(private val info: MessageInfo) : ChatMessageBase(info) {
    override fun getPlainText(): String = MessageDecoder.getString(R.string.Y5)

    /** Returns the display size matched from the media size. */
    fun getThumbnailSize(): Point {
        val size = info.mediaSize
        // The raw media width and height are matched to a display size, not returned as they are.
        val correctedSize = ImageSizeUtils2.machingImageSize(size.x, size.y)
        return correctedSize
    }

    /** Duration formatted as minutes and seconds. */
    fun getDuration(): String = MessageTextUtils.getTimeMinSec(info)

    /**
     * Nullable; the value comes from the media preview image lookup.
     */
    fun getCoverUrl(): String? = MediaUrlHelper.getPreviewUrl(info)

    /**
     * Nullable; callers must handle media that has no preview.
     */
    fun getPreviewUrl(): String? = MediaUrlHelper.getPreviewUrl(info)
}
