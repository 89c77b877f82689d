package app.social

import android.app.Application
import app.share2.ShareConstants
import app.social.impl.FacebookInitializer
import app.social.impl.TencentProvider
import app.social.impl.TwitterInitializer
import app.social.impl.WeChatProviderImpl
import social.SocialConfig
import social.SocialManager

/**
 * Starts the share and login SDKs that SocialManager.findListener hands out (WeChat, QQ, Twitter,
 * Facebook). Only the WeChat app id is named in this tree; the others stay null, which the
 * providers accept.
 */
object SocialSdks {

    @JvmStatic
    fun init(application: Application) {
        SocialManager.initialize(
            application,
            SocialConfig.Builder()
                .withWeChatAppId(ShareConstants.WX_APP_ID)
                .addCallback(WeChatProviderImpl())
                .addCallback(TencentProvider())
                .addCallback(TwitterInitializer())
                .addCallback(FacebookInitializer())
                .build()
        )
    }
}
