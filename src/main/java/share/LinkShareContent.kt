/*
 * Link share content. withContent stores a ShareDataContent. buildShareContent then copies the
 * accessory title and description into the share fields, rewrites the web URL with UTM tracking
 * parameters and records the platform. The companion builds that URL from the platform's channel
 * name and the logged-in user's company id.
 */
package share

import android.content.Context
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.share.content.BaseShareContent
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import message.MessageType2

class LinkShareContent : BaseShareContent() {
    companion object UtmUrlBuilder {
        private const val WECHAT = "wechat"
        private const val TIMELINE = "timeline"
        private const val COPY_LINK = "copylink"
        private const val QR_CODE = "qr_code"

        /**
         * Platforms other than the four listed map to an empty channel, giving utm_source with no
         * value.
         */
        private fun channelName(platform: SharePlatform) = when(platform) {
            SharePlatform.WeiXin -> WECHAT
            SharePlatform.WeiXinTimeLine -> TIMELINE
            SharePlatform.CopyLink -> COPY_LINK
            SharePlatform.SavePic -> QR_CODE
            else -> ""
        }

        /**
         * Starts the query with '?', so shareUrl should carry no query yet; e.g. u with WeiXin and
         * company id 7 becomes u?utm_source=wechat&utm_medium=anchor&utm_content=7.
         */
        fun buildShareUrl(shareUrl: String?, sharePlatform: SharePlatform): String {
            val channel = channelName(sharePlatform)
            // A null company id becomes an empty utm_content through orEmpty.
            val loginUserInfo = LoginUserInfoManager.getInstance().companyId
            return "${shareUrl}?utm_source=$channel&utm_medium=anchor&utm_content=${loginUserInfo.orEmpty()}"
        }
    }

    fun withContent(content: ShareDataContent?): LinkShareContent {
        this.shareDataContent = content
        return this
    }

    override fun getContentName(): String {
        return MessageType2.LIVE.toString()
    }

    override fun buildShareContent(context: Context?, platform: SharePlatform): ShareDataContent? {
        checkShareDataContent()
        // Each step uses ?., so the chain stops at the first with call that returns null.
        shareDataContent?.apply {
            withShareContentTitle(shareDataContent?.accessoryTitle)
                ?.withShareContentDescription(shareDataContent?.accessoryDescription)
                ?.withWebUrl(UtmUrlBuilder.buildShareUrl(shareDataContent?.webUrl, platform))
                ?.withShareChannel(platform)
        }
        return shareDataContent
    }
}
