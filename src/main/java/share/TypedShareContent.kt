/*
 * Share content built from a ShareDataContent passed to the constructor, which init copies into
 * the base field. buildShareContent marks it as a URL share and records the platform. It then
 * fills the web URL for LinkedIn, or the description for any other platform.
 */
package share

import android.content.Context
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.model.share.ShareType
import com.britevik.social.share.content.BaseShareContent
import message.MessageType2

class TypedShareContent(var shareDataContent2: ShareDataContent, var shareType: String) : BaseShareContent() {

    init {
        shareDataContent = shareDataContent2
    }

    override fun getContentName() = MessageType2.SNS.toString()

    override fun buildShareContent(context: Context?, platform: SharePlatform): ShareDataContent {
        checkShareDataContent()
        // Setting picUrl and webUrl from their own values leaves them as they were.
        shareDataContent?.withPicUrl(shareDataContent?.picUrl)
                    ?.withShareType(ShareType.URL)
                    ?.withWebUrl(shareDataContent?.webUrl)
                    ?.withShareChannel(platform)
        when (platform) {
            SharePlatform.LinkedIn -> {
                // For LinkedIn a non-empty accessory description replaces the web URL; otherwise
                // the URL is kept.
                shareDataContent?.withWebUrl(
                    if (shareDataContent?.accessoryDescription.isNullOrEmpty()) shareDataContent?.webUrl else shareDataContent?.accessoryDescription
                )
            }
            else -> {
                shareDataContent?.withShareContentDescription(shareDataContent?.accessoryDescription)
            }
        }

        // Throws NullPointerException if shareDataContent has been set to null.
        return shareDataContent!!
    }

}
