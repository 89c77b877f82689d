/*
 * Builds share requests for ShareLauncher, and mini program launch requests for the API object
 * that the registered WeChatProvider creates. share and shareLink both go through shareContent,
 * which attaches a toast callback tied to the same activity.
 */
package com.britevik.social

import android.app.Activity
import android.content.Context
import app.social.WeChatProvider
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.model.share.ShareType
import com.britevik.social.share.ShareLauncher
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import social.SocialManager
import social.share.ShareToastCallback

/**
 * One-call shares for screens that show no share panel, and the WeChat mini program launch.
 */
object SocialShareHelper {

    @JvmStatic
    fun share(activity: Activity?, platform: SharePlatform, webUrl: String, picUrl: String, title: String) {
        // Always a URL-type share: the link, its picture and its title go to the given platform.
        shareContent(activity, ShareDataContent()
            .withShareType(ShareType.URL)
            .withShareChannel(platform)
            .withWebUrl(webUrl)
            .withPicUrl(picUrl)
            .withShareContentTitle(title))
    }

    @JvmStatic
    fun shareLink(activity: Activity?, platform: SharePlatform, webUrl: String, picUrl: String, title: String) {
        share(activity, platform, webUrl, picUrl, title)
    }

    @JvmStatic
    fun shareContent(activity: Activity?, shareContent: ShareDataContent) {
        // The activity may be null; it is passed unchanged to both the launcher and the toast
        // callback.
        ShareLauncher.share(activity, shareContent, ShareToastCallback(activity))
    }

    @JvmStatic
    fun openMiniProgram(context: Context?, userName: String) {
        launchMiniProgram(context, userName, "")
    }

    @JvmStatic
    fun launchMiniProgram(context: Context?, userName: String, path: String) {
        // Only the release build of the mini program is requested; openMiniProgram calls this with
        // an empty path.
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        // When createWxApi returns null, no request is sent.
        SocialManager.findListener(WeChatProvider::class.java).createWxApi(context)?.sendReq(req)
    }
}
