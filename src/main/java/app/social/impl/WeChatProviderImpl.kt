/*
 * Lazily creates the WeChat API object for the app id in SocialManager's global config and reuses
 * it on later calls; initSdk does nothing.
 */
package app.social.impl

import android.app.Application
import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import social.SocialConfig
import social.SocialManager

class WeChatProviderImpl : app.social.WeChatProvider {

    var wxApi: IWXAPI? = null

    override fun initSdk(application: Application, socialConfig: SocialConfig) {

    }

    override fun createWxApi(context: Context?): IWXAPI? {
        if (wxApi == null) {
            // The app is registered right after creation, so any instance this method returns has
            // already been registered with the same app id.
            wxApi = WXAPIFactory.createWXAPI(context, SocialManager.socialConfig.weChatAppId, true)
            wxApi?.registerApp(SocialManager.socialConfig.weChatAppId)
        }
        return wxApi
    }
}
