/*
 * Adds access to a nullable Facebook CallbackManager to the social SDK provider.
 */
package app.social

import com.facebook.CallbackManager

interface FacebookProvider : SocialSdkProvider {
    fun getCallbackManager(): CallbackManager?
}
