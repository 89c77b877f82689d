/*
 * Shares a link or an image to Twitter by opening the TweetComposer screen. A null activity, an
 * unsupported share type, a missing or oversized picture, or a composer exception each end with
 * onComplete. For images, the picture is loaded from picUrl through loadPicture.
 * TwitterImageCallback then saves the bitmap to a file and passes that file's Uri to the composer,
 * so the image path finishes after execute has returned.
 */
package com.britevik.social.share.executor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import app.share.BitmapCallback
import app.share.ShareListener
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.ShareType
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import com.prirator.frame.common.util.BitmapDecoder
import java.io.File
import java.net.MalformedURLException
import java.net.URL

class TwitterShareExecutor(
        shareContent: ShareDataContent,
        responseListener: ShareListener
) : ShareExecutor(shareContent, responseListener) {
    override fun execute(activity: Activity?) {
        if (activity == null) {
            responseListener.onComplete()
            return
        }
        when (shareDataContent.shareType) {
            ShareType.URL -> {
                // URL(webUrl) is built before show(). A link that the java.net.URL constructor
                // rejects, such as one with no protocol, raises MalformedURLException and ends
                // with onComplete without opening the composer.
                try {
                    TweetComposer.Builder(activity)
                            .text(shareDataContent.accessoryDescription)
                            .url(URL(shareDataContent.webUrl))
                            .show()
                } catch (mue: MalformedURLException) {
                    responseListener.onComplete()
                } catch (nfe: IllegalArgumentException) {
                    responseListener.onComplete()
                } catch (ise: IllegalStateException) {
                    responseListener.onComplete()
                }
            }

            ShareType.IMAGE -> {
                if (TextUtils.isEmpty(shareDataContent.picUrl)) {
                    responseListener.onComplete()
                    return
                }
                // The size check comes before loading, so an oversized picture is never fetched.
                if (isPicTooLarge(shareDataContent.picUrl)) {
                    responseListener.onComplete()
                    return
                }
                loadPicture(activity, shareDataContent.picUrl, TwitterImageCallback(activity, this))
            }

            else -> {
                responseListener.onComplete()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Nothing to handle.
    }

    /**
     * Holds the activity and the executor so the callback can reach the share content and the
     * listener once the bitmap arrives.
     */
    internal class TwitterImageCallback(private val activity: Activity, private val executor: TwitterShareExecutor) : BitmapCallback {
        override fun onBitmapLoaded(bitmap: Bitmap?) {
            // A null bitmap ends the share here with no listener call.
            if (bitmap == null) {
                return
            }
            // The name comes from the current time in milliseconds, so each save gets a new file
            // unless two saves happen in the same millisecond.
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val imagePath = BitmapDecoder.saveBitmap(activity, fileName, bitmap)
            // An empty path from saveBitmap means there is no file to attach, so the share ends
            // with onComplete.
            if (TextUtils.isEmpty(imagePath)) {
                executor.responseListener.onComplete()
                return
            }
            try {
                TweetComposer.Builder(activity)
                        .text(executor.shareDataContent.accessoryDescription)
                        .image(Uri.fromFile(File(imagePath)))
                        .show()
            } catch (nfe: IllegalArgumentException) {
                executor.responseListener.onComplete()
            } catch (ise: IllegalStateException) {
                executor.responseListener.onComplete()
            }

        }
    }
}
