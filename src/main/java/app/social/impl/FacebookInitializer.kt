/*
 * Initializes the Facebook SDK and hands out a single callback manager that is created lazily.
 * When the config has no Facebook app id, it turns on SDK auto-initialization and fully
 * initializes the SDK, but only if auto-init was off. Otherwise it sets the configured id and
 * initializes the SDK explicitly with the application.
 */
package app.social.impl

import android.app.Application
import app.social.FacebookProvider
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import log.SocialLogger
import social.SocialConfig

/**
 * 配置了 Facebook AppId 时使用该 AppId 初始化 SDK, 否则开启 SDK 的自动初始化
 */
class FacebookInitializer : FacebookProvider {

    override fun initSdk(application: Application, socialConfig: SocialConfig) {
        SocialLogger.d(TAG, "<init> getAutoInitEnabled = ${FacebookSdk.getAutoInitEnabled()}")
        if (socialConfig.facebookAppId.isNullOrEmpty()) {
            if (!FacebookSdk.getAutoInitEnabled()) {
                FacebookSdk.setAutoInitEnabled(true)
                FacebookSdk.fullyInitialize()
            }
        } else {
            FacebookSdk.setApplicationId(socialConfig.facebookAppId)
            FacebookSdk.sdkInitialize(application)
        }
    }

    /**
     * Created on the first call and kept in callbackManager, so every later call returns that same
     * instance.
     */
    override fun getCallbackManager(): CallbackManager? = callbackManager
        ?: CallbackManager.Factory.create().also {
            callbackManager = it
        }

    private var callbackManager: CallbackManager? = null

    companion object {
        private const val TAG: String = "FacebookInitCallbackImpl"
    }
}
