/*
 * Adds creation of a nullable WeChat IWXAPI from an optional context to the social SDK provider.
 */
package app.social

import android.content.Context

import com.tencent.mm.opensdk.openapi.IWXAPI

interface WeChatProvider : SocialSdkProvider {
    fun createWxApi(context: Context?): IWXAPI?
}
