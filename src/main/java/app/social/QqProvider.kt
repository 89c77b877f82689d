/*
 * Adds creation of a nullable Tencent instance to the social SDK provider.
 */
package app.social

import android.content.Context

import com.tencent.tauth.Tencent

interface QqProvider : SocialSdkProvider {
    fun createTencent(context: Context?): Tencent?
}
