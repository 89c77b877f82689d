/*
 * Shares a web link or a local image to QQ through the Tencent SDK, choosing the request by the
 * content's share type. The URL and IMAGE branches first check that the SDK object exists and QQ
 * is installed; if not, they report the platform through onPlatformClick and stop. Otherwise they
 * fill a Bundle with string keys and numeric values and call shareToQQ with a listener that
 * forwards the SDK's result. Other share types end at once with onComplete. onActivityResult hands
 * the returned data to the Tencent SDK with a listener that ignores every callback, so results
 * reach the app only through the listener given to shareToQQ.
 */
package com.britevik.social.share.executor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.share.ShareListener
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.model.share.ShareType
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

class QqShareExecutor(
        val qqApi: Tencent?,
        shareContent: ShareDataContent,
        responseListener: ShareListener
) : ShareExecutor(shareContent, responseListener) {
    override fun execute(activity: Activity?) {
        when (shareDataContent.shareType) {
            ShareType.URL -> {
                // The null check lets qqApi be used below without a safe call, because it is a
                // read-only val that is smart-cast to non-null.
                if (qqApi == null || !qqApi.isQQInstalled(activity)) {
                    responseListener.onPlatformClick(SharePlatform.QQ)
                    return
                }
                val params = Bundle()
                params.putInt("req_type", 1)
                params.putString("targetUrl", shareDataContent.webUrl)
                params.putString("title", shareDataContent.accessoryTitle)
                // The summary is added only when the description is non-empty and shorter than 40
                // characters. A 39-character text is sent, while a 40-character one is left out
                // and the share goes without a summary. The !! holds because isEmpty has just
                // ruled out null.
                if (!TextUtils.isEmpty(shareDataContent.accessoryDescription)
                        && shareDataContent.accessoryDescription!!.length < 40) {
                    params.putString("summary", shareDataContent.accessoryDescription)
                }
                params.putInt("cflag", 2)
                // A successful SDK callback is reported as onShareStart for the content's
                // platform, a cancel as onCancel, and an error as onComplete, the same call the
                // early exits use.
                qqApi.shareToQQ(activity, params, object : IUiListener {
                    override fun onComplete(response: Any?) {
                        responseListener.onShareStart(shareDataContent.platform)
                    }

                    override fun onCancel() {
                        responseListener.onCancel()
                    }

                    override fun onError(error: UiError?) {
                        responseListener.onComplete()
                    }
                })
            }

            ShareType.IMAGE -> {
                if (qqApi == null || !qqApi.isQQInstalled(activity)) {
                    responseListener.onPlatformClick(SharePlatform.QQ)
                    return
                }
                // This branch needs a local file path. An empty path, or a picture that
                // isPicTooLarge rejects, ends the share with onComplete before any SDK call.
                if (TextUtils.isEmpty(shareDataContent.picLocalUrl)) {
                    responseListener.onComplete()
                    return
                }
                if (isPicTooLarge(shareDataContent.picLocalUrl)) {
                    responseListener.onComplete()
                    return
                }
                val params = Bundle()
                params.putInt("req_type", 5)
                params.putString("imageLocalUrl", shareDataContent.picLocalUrl)
                params.putInt("cflag", 2)
                qqApi.shareToQQ(activity, params, object : IUiListener {
                    override fun onComplete(response: Any?) {
                        responseListener.onShareStart(shareDataContent.platform)
                    }

                    override fun onCancel() {
                        responseListener.onCancel()
                    }

                    override fun onError(error: UiError?) {
                        responseListener.onComplete()
                    }
                })
            }

            else -> {
                responseListener.onComplete()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, QqNoOpListener())
    }

    // Empty listener; the results are ignored.
    private class QqNoOpListener : IUiListener {

        override fun onComplete(response: Any?) {
        }

        override fun onCancel() {
        }

        override fun onError(error: UiError?) {
        }
    }
}
