/*
 * Share content aimed at WeChat. buildShareContent copies the accessory title and description,
 * records the platform and sets a default icon. Then, only when withParams is true, it appends UTM
 * tracking parameters to the web URL. The companion builds those parameters from the platform's
 * channel name and the logged-in user's company id.
 */
package share

import android.content.Context
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.share.content.BaseShareContent
import com.britevik.supplier.social.R
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import message.MessageType2

class WeChatShareContent @JvmOverloads constructor(var withParams: Boolean = true) : BaseShareContent() {
    companion object ShareUrlBuilder {
        private const val WECHAT = "wechat"
        private const val TIMELINE = "timeline"
        private const val COPY_LINK = "copylink"
        private const val QR_CODE = "qr_code"

        /**
         * Platforms other than the four listed yield an empty utm_source value.
         */
        private fun channelName(platform: SharePlatform) = when(platform) {
            SharePlatform.WeiXin -> WECHAT
            SharePlatform.WeiXinTimeLine -> TIMELINE
            SharePlatform.CopyLink -> COPY_LINK
            SharePlatform.SavePic -> QR_CODE
            else -> ""
        }

        /**
         * Joins with '&', so shareUrl must already hold a query; e.g. u?x=1 with CopyLink and
         * company id 7 becomes u?x=1&utm_source=copylink&utm_medium=anchor&utm_content=7.
         */
        fun buildShareUrl(shareUrl: String?, sharePlatform: SharePlatform): String {
            val channel = channelName(sharePlatform)
            // A null company id becomes an empty utm_content.
            val loginUserInfo = LoginUserInfoManager.getInstance().companyId
            return "${shareUrl}&utm_source=$channel&utm_medium=anchor&utm_content=${loginUserInfo.orEmpty()}"
        }
    }

    fun withContent(content: ShareDataContent?): WeChatShareContent {
        this.shareDataContent = content
        return this
    }

    override fun getContentName() = MessageType2.LIVE.toString()

    override fun buildShareContent(context: Context?, platform: SharePlatform): ShareDataContent? {
        checkShareDataContent()
        shareDataContent?.apply {
            withShareContentTitle(shareDataContent?.accessoryTitle)
                ?.withShareContentDescription(shareDataContent?.accessoryDescription)
                ?.withShareChannel(platform)
                ?.withUrlDefaultIconResId(R.drawable.q3)
        }

        // When withParams is false the web URL is returned untouched.
        if (withParams) {
            shareDataContent?.withWebUrl(ShareUrlBuilder.buildShareUrl(shareDataContent?.webUrl, platform))
        }
        return shareDataContent
    }
}
