/*
 * Sends a web page or an image to WeChat, either to a chat or to the timeline depending on
 * isWeChatTimeLine. Both branches first check that the API object exists and WeChat is installed;
 * if not, they report the matching platform through onPlatformClick. The message, with a thumbnail
 * about 150 pixels wide, is built on an RxJava io thread, and sendReq is called on the main
 * thread. Any exception while building reaches onError and ends with onComplete. Pictures arrive
 * through loadPicture, so the send happens after execute has returned.
 */
package com.britevik.social.share.executor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import app.share.BitmapCallback
import app.share.ShareListener
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import com.britevik.social.model.share.ShareType
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.prirator.frame.common.util.BitmapDecoder
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@NBSInstrumented
class WeChatShareExecutor(
        val wxApi: IWXAPI?,
        shareContent: ShareDataContent,
        val isWeChatTimeLine: Boolean = false,
        responseListener: ShareListener
) : ShareExecutor(shareContent, responseListener) {
    override fun execute(activity: Activity?) {
        when (shareDataContent.shareType) {
            ShareType.URL -> {
                if (wxApi == null || !wxApi.isWXAppInstalled) {
                    // Timeline shares report WeiXinTimeLine; chat shares report WeiXin.
                    if (isWeChatTimeLine) {
                        responseListener.onPlatformClick(SharePlatform.WeiXinTimeLine)
                    } else {
                        responseListener.onPlatformClick(SharePlatform.WeiXin)
                    }
                    return
                }
                // Resources are read once here. A null activity leaves them null for the
                // default-icon decode below.
                val resources = activity?.resources
                // Builds and sends the web-page message for a given thumbnail. It is a lambda so
                // the same code can run right away with null or later from the picture callback.
                val sendWebpageWithBitmap = { bitmap: Bitmap? ->
                    Observable.create(ObservableOnSubscribe<SendMessageToWX.Req> { sub ->
                        // Init a WXWebpageObject to hold the webpage.
                        val webpage = WXWebpageObject()
                        webpage.webpageUrl = shareDataContent.webUrl

                        val msg = WXMediaMessage(webpage)
                        msg.title = shareDataContent.accessoryTitle
                        msg.description = shareDataContent.accessoryDescription

                        // Load a default icon if bitmap fails to load.
                        val thumbBmp = bitmap ?: NBSBitmapFactoryInstrumentation.decodeResource(resources, shareDataContent.urlDefaultIconResId)

                        // Scaling keeps the aspect ratio with a target width of 150. A 600x400
                        // picture gives scale 0.25 and a 150x100 thumbnail. Float rounding can
                        // make the width one pixel smaller. If either side is not positive, a
                        // 150x150 size is used.
                        val THUMB_SIZE = 150
                        var scaledWidth = THUMB_SIZE
                        val scaledHeight: Int
                        if (thumbBmp.width > 0 && thumbBmp.height > 0) {
                            val scale = THUMB_SIZE.toFloat() / thumbBmp.width
                            scaledWidth = (thumbBmp.width * scale).toInt()
                            scaledHeight = (thumbBmp.height * scale).toInt()
                        } else {
                            scaledHeight = THUMB_SIZE
                        }
                        val thumbBitmap = Bitmap.createScaledBitmap(thumbBmp, scaledWidth, scaledHeight, true)
                        // thumbData is taken from the scaled bitmap before the source is recycled.
                        msg.thumbData = BitmapDecoder.bitmapToBytes(thumbBitmap)
                        // createScaledBitmap can return the same object when the size does not
                        // change. Recycling it then would free the bitmap just used, so only a
                        // distinct source is recycled.
                        if (thumbBitmap != thumbBmp) {
                            thumbBmp.recycle()
                        }

                        val req = SendMessageToWX.Req()
                        // The transaction is the current time in milliseconds, which gives a
                        // distinct string per request unless two are made in the same millisecond.
                        req.transaction = System.currentTimeMillis().toString()
                        if (isWeChatTimeLine) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline
                        } else {
                            req.scene = SendMessageToWX.Req.WXSceneSession
                        }
                        req.message = msg
                        sub.onNext(req)
                        sub.onComplete()
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<SendMessageToWX.Req> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onNext(t: SendMessageToWX.Req) {
                                    wxApi.sendReq(t)
                                }

                                override fun onError(e: Throwable) {
                                    responseListener.onComplete()
                                }

                                override fun onComplete() {

                                }

                            })
                }
                // A blank picLocalUrl sends at once with the default icon. Otherwise the local
                // picture is loaded first, and whatever bitmap comes back, null included, goes to
                // the lambda, where null again falls back to the icon.
                if (shareDataContent.picLocalUrl.isNullOrBlank()) {
                    sendWebpageWithBitmap.invoke(null)
                } else {
                    loadPicture(activity, shareDataContent.picLocalUrl, object : BitmapCallback {
                        override fun onBitmapLoaded(bitmap: Bitmap?) {
                            sendWebpageWithBitmap.invoke(bitmap)
                        }

                    })
                }
            }

            ShareType.IMAGE -> {
                if (wxApi == null || !wxApi.isWXAppInstalled) {
                    if (isWeChatTimeLine) {
                        responseListener.onPlatformClick(SharePlatform.WeiXinTimeLine)
                    } else {
                        responseListener.onPlatformClick(SharePlatform.WeiXin)
                    }
                    return
                }

                // picUrl wins when set, and picLocalUrl is used only when picUrl is null or empty.
                // For example, an empty picUrl with picLocalUrl "/sdcard/a.jpg" gives the local
                // path. When both are empty the result is null, which ends with onComplete below.
                val url = when {
                    shareDataContent.picUrl.isNullOrEmpty() && !shareDataContent.picLocalUrl.isNullOrEmpty() -> shareDataContent.picLocalUrl
                    !shareDataContent.picUrl.isNullOrEmpty() -> shareDataContent.picUrl
                    else -> null
                }

                if (TextUtils.isEmpty(url)) {
                    responseListener.onComplete()
                    return
                }

                // The size check comes before loading, so an oversized picture is never fetched.
                if (isPicTooLarge(url)) {
                    responseListener.onComplete()
                    return
                }

                loadPicture(activity, url, object : BitmapCallback {
                    override fun onBitmapLoaded(bmp: Bitmap?) {
                        // A null bitmap ends this branch with no listener call.
                        if (bmp != null) {
                            // The message is built on an io thread. The request is then created
                            // and sent on the main thread in onNext, using the same scene choice
                            // as the URL branch.
                            Observable.create(ObservableOnSubscribe<WXMediaMessage> {
                                buildImageMessage(bmp, this@WeChatShareExecutor, it)
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Observer<WXMediaMessage> {
                                        override fun onComplete() {

                                        }

                                        override fun onSubscribe(d: Disposable) {

                                        }

                                        override fun onNext(t: WXMediaMessage) {
                                            val req = SendMessageToWX.Req()
                                            req.transaction = System.currentTimeMillis().toString()
                                            if (isWeChatTimeLine) {
                                                req.scene = SendMessageToWX.Req.WXSceneTimeline
                                            } else {
                                                req.scene = SendMessageToWX.Req.WXSceneSession
                                            }
                                            req.message = t
                                            wxApi.sendReq(req)
                                        }

                                        override fun onError(e: Throwable) {
                                            responseListener.onComplete()
                                        }

                                    })
                        }
                    }
                })
            }

            else -> {
                responseListener.onComplete()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Nothing to handle.
    }

    companion object {
        /**
         * Wraps the full bitmap in a WXImageObject, copies the title and description, and emits
         * one message through the emitter. Only onNext is emitted here, so the subscriber's
         * onComplete is not reached.
         */
        private fun buildImageMessage(originalBitmap: Bitmap, wechatShareExecutor: WeChatShareExecutor, it: ObservableEmitter<WXMediaMessage>) {
            val wxImageObject = WXImageObject(originalBitmap)
            val msg = WXMediaMessage()
            msg.mediaObject = wxImageObject
            msg.title = wechatShareExecutor.shareDataContent.accessoryTitle
            msg.description = wechatShareExecutor.shareDataContent.accessoryDescription
            val THUMB_SIZE = 150
            var scaledWidth = THUMB_SIZE
            val scaledHeight: Int
            // Uses the same 150-wide scaling as the URL branch; for example, 300x600 gives scale
            // 0.5 and a 150x300 thumbnail.
            if (originalBitmap.width > 0 && originalBitmap.height > 0) {
                val scale = THUMB_SIZE.toFloat() / originalBitmap.width
                scaledWidth = (originalBitmap.width * scale).toInt()
                scaledHeight = (originalBitmap.height * scale).toInt()
            } else {
                scaledHeight = THUMB_SIZE
            }
            val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true)
            if (scaledBitmap != originalBitmap) {
                originalBitmap.recycle()
            }
            // compressBitmap is given only the scaled copy, which stays valid after the source is
            // recycled.
            msg.thumbData = wechatShareExecutor.compressBitmap(scaledBitmap)
            it.onNext(msg)
        }
    }
}
