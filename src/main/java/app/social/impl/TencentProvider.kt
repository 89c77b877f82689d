/*
 * Supplies the QQ SDK's Tencent instance, built on first call from the QQ app id in
 * SocialManager's global config and then cached; initSdk does nothing here.
 */
package app.social.impl

import android.app.Application
import android.content.Context
import app.social.QqProvider
import com.tencent.tauth.Tencent
import social.SocialConfig
import social.SocialManager

class TencentProvider : QqProvider {
    override fun initSdk(application: Application, socialConfig: SocialConfig) {

    }
    var tencent: Tencent? = null
    override fun createTencent(context: Context?): Tencent? {
        // If createInstance returns null, nothing is cached and the next call tries again.
        return tencent
            ?: Tencent.createInstance(SocialManager.socialConfig.qqAppId, context)
                .also {
                    tencent = it
                }
    }
}
