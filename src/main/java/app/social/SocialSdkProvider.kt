/*
 * Common contract: each social SDK is initialized with the Application and a SocialConfig.
 */
package app.social

import android.app.Application
import social.SocialConfig

interface SocialSdkProvider {
    fun initSdk(application: Application, config: SocialConfig)
}
