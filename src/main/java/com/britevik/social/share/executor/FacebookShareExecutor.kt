/*
 * Shares to Facebook through the SDK ShareDialog, as a link for URL content or as a single photo
 * for IMAGE content. execute checks that the app is installed, registers result callbacks on the
 * optional CallbackManager, then chooses the payload by shareType. Images are first fetched
 * through loadPicture and shown from FacebookBitmapCallback. SDK results reach the ShareListener
 * only if the host forwards activity results to onActivityResult, which hands them on to the
 * CallbackManager.
 */
package com.britevik.social.share.executor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import app.share.BitmapCallback
import app.share.ShareListener
import util.ShareHelper
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.model.share.ShareType

class FacebookShareExecutor(private val callbackManager: CallbackManager?,
                            shareContent: ShareDataContent,
                            responseListener: ShareListener) : ShareExecutor(shareContent,
        responseListener) {

    override fun execute(activity: Activity?) {
        // When the app is missing, the listener gets onPlatformClick instead of a share, and
        // nothing else runs.
        if (!ShareHelper.isFacebookInstalled(activity)) {
            getResponseListener().onPlatformClick(SharePlatform.FaceBook)
            return
        }
        // A null activity ends execute here without any listener call.
        val shareDialog = ShareDialog(activity ?: return)
        if (callbackManager != null) {
            // Success maps to onShareStart with the content's platform, cancel maps to onCancel,
            // and an SDK error maps to onComplete.
            shareDialog.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {

                override fun onSuccess(result: Sharer.Result) {
                    getResponseListener().onShareStart(getShareDataContent().platform)
                }

                override fun onCancel() {
                    getResponseListener().onCancel()
                }

                override fun onError(error: FacebookException) {
                    error.printStackTrace()
                    ShareHelper.d("ShareToFaceBookExecutor", "<execute> onError = $Unit")
                    getResponseListener().onComplete()
                }

            })
        } else
            ShareHelper.d("ShareToFaceBookExecutor", "<execute> fbCallbackManager is null")

        when (getShareDataContent().shareType) {
            ShareType.URL -> {
                // If the device can't show link content, this branch makes no listener call.
                if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                    val linkContent = ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(getShareDataContent().webUrl))
                            .setQuote(getShareDataContent().accessoryDescription)
                            .build()
                    shareDialog.show(linkContent, ShareDialog.Mode.NATIVE)
                }
            }
            ShareType.IMAGE -> {
                // The checks run in order: an empty path, a file of 10 MB or more, or a device
                // that can't show photo content each end at onComplete before anything is loaded.
                when {
                    TextUtils.isEmpty(getShareDataContent().picUrl) -> getResponseListener().onComplete()
                    isPicTooLarge(getShareDataContent().picUrl) -> getResponseListener().onComplete()
                    ShareDialog.canShow(SharePhotoContent::class.java) -> {
                        loadPicture(activity, getShareDataContent().picUrl, FacebookBitmapCallback(shareDialog))
                    }
                    else -> getResponseListener().onComplete()
                }
            }
            else -> {
                getResponseListener().onComplete()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A null bitmap, from a failed download or decode, shows nothing and makes no listener call.
     */
    class FacebookBitmapCallback(private val dialog: ShareDialog) : BitmapCallback {
        override fun onBitmapLoaded(bitmap: Bitmap?) {
            bitmap?.let {
                val photo = SharePhoto.Builder().setBitmap(it).build()
                val photos = ArrayList<SharePhoto>()
                photos.add(photo)
                val imageContent = SharePhotoContent.Builder().setPhotos(photos).build()
                dialog.show(imageContent, ShareDialog.Mode.NATIVE)
            }
        }
    }
}
