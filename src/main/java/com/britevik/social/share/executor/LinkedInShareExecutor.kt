/*
 * Shares a web link to LinkedIn by opening its share-offsite page with ACTION_VIEW, so whichever
 * app or browser handles that URL takes over. A return with request code 4101 is reported as
 * onShareStart for LinkedIn.
 */
package com.britevik.social.share.executor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.share.ShareListener
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class LinkedInShareExecutor(shareContent: ShareDataContent,
                            responseListener: ShareListener) : ShareExecutor(shareContent,
        responseListener) {
    override fun execute(activity: Activity?) {
        val webUrl = getShareDataContent().webUrl ?: ""
        val rawPicUrl = getShareDataContent().picUrl ?: ""
        val content = getShareDataContent().accessoryDescription ?: ""
        // A missing activity or any launch failure, such as no app that can view the URL, ends at
        // onComplete.
        if (activity != null) {
            try {
                openLinkedIn(activity, webUrl, rawPicUrl, content)
            } catch (ane: Exception) {
                getResponseListener().onComplete()
            }
        } else {
            getResponseListener().onComplete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 4101) {
            getResponseListener().onShareStart(SharePlatform.LinkedIn)
        }
    }


    private fun openLinkedIn(context: Activity, shareUrl: String, mediaUrl: String,
                             description: String) {

        val pin = String.format("https://www.linkedin.com/sharing/share-offsite/?url=%s",
                encodeUrl(shareUrl));
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(pin));
        context.startActivityForResult(intent, 4101);
    }

    /**
     * URLEncode the entire string.
     */
    private fun encodeUrl(input: String): String {
        // URLEncoder turns spaces into '+', and an empty input gives an empty string.
        try {
            return URLEncoder.encode(input, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            Log.e("", "UTF-8 should always be supported", e)
            return ""
        }

    }
}
