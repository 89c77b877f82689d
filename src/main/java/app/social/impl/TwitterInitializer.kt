/*
 * Initializes the Twitter SDK from the application and the given config.
 */
package app.social.impl

import android.app.Application
import android.util.Log
import app.social.SocialSdkProvider
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import social.SocialConfig

class TwitterInitializer : SocialSdkProvider {
    override fun initSdk(application: Application, socialConfig: SocialConfig) {
        // The config's twitterKey and twitterSecret form the auth config, logging runs at
        // Log.DEBUG level, and SDK debug mode is on.
        Twitter.initialize(TwitterConfig.Builder(application)
            .logger(
                DefaultLogger(Log.DEBUG)
            )
            .twitterAuthConfig(
                TwitterAuthConfig(
                    socialConfig.twitterKey,
                    socialConfig.twitterSecret
                )
            )
            .debug(true)
            .build())
    }
}
