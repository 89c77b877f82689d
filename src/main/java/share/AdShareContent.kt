/*
 * Ad share content. Callers set a ShareDataContent with withContent, then buildShareContent
 * validates it and tags it with the target platform before returning the same object.
 */
package share

import android.content.Context
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.share.content.BaseShareContent
import message.MessageType2

class AdShareContent : BaseShareContent() {
    /**
     * Returns this so calls can be chained.
     */
    fun withContent(content: ShareDataContent?): AdShareContent {
        this.shareDataContent = content
        return this
    }

    override fun getContentName() = MessageType2.AD.toString()


    override fun buildShareContent(context: Context?, platform: SharePlatform): ShareDataContent? {
        checkShareDataContent()
        shareDataContent?.apply {
            withShareChannel(platform)
        }
        return shareDataContent
    }
}
