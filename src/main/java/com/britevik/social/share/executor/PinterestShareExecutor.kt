/*
 * Shares to Pinterest by building a pin-create URL from the web link, picture URL and description,
 * then opening it with ACTION_VIEW and aiming it at the Pinterest app when one is installed. A
 * missing activity or a launch failure ends at onComplete, and a return with request code 4100 is
 * reported as onShareStart for Pinterest.
 */
package com.britevik.social.share.executor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.share.ShareListener
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class PinterestShareExecutor(shareContent: ShareDataContent,
                             responseListener: ShareListener) : ShareExecutor(shareContent,
        responseListener) {
    override fun execute(activity: Activity?) {
        val webUrl = getShareDataContent().webUrl ?: ""
        val rawPicUrl = getShareDataContent().picUrl ?: ""
        val content = getShareDataContent().accessoryDescription ?: ""
        if (activity != null) {
            try {
                sharePin(activity, webUrl, rawPicUrl, content)
            } catch (ane: Exception) {
                getResponseListener().onComplete()
            }
        } else {
            getResponseListener().onComplete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 4100) {
            getResponseListener().onShareStart(SharePlatform.Pinterest)
        }
    }

    /**
     * Takes the first matching activity whose lowercased package name starts with the given prefix
     * and pins the intent to it. With no match, the intent stays open to any handler, such as a
     * browser.
     */
    private fun setPinterestPackage(context: Context, intent: Intent, packageName: String) {
        val packageManager = context.packageManager
        val resInfos = packageManager.queryIntentActivities(intent, 0)
        for (info in resInfos) {
            if (info.activityInfo.packageName.lowercase().startsWith(packageName)) {
                intent.setPackage(info.activityInfo.packageName)
                break
            }
        }
    }

    fun sharePin(context: Activity, shareUrl: String, mediaUrl: String, description: String) {
        // Each of the three values is encoded on its own, so an & or = inside the description
        // cannot split off into a new query parameter.
        val pin = String.format("https://www.pinterest.com/pin/create/button/?url=%s&media=%s&description=%s",
                encodeUrl(shareUrl), encodeUrl(mediaUrl), encodeUrl(description))
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(pin))
        setPinterestPackage(context, intent, "com.pinterest")
        context.startActivityForResult(intent, 4100);
    }

    /**
     * URLEncode the entire string.
     */
    private fun encodeUrl(input: String): String {
        try {
            return URLEncoder.encode(input, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            Log.e("", "UTF-8 should always be supported", e)
            return ""
        }

    }
}
