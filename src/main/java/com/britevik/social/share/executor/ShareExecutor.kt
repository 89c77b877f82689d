/*
 * Common base for platform share executors. Each holds the content to share and the listener to
 * report to, starts the share in execute, and reads the outcome in onActivityResult, which the
 * host must forward. Image helpers sit alongside: loadPicture downloads a URL to a file with
 * Glide, ImageLoadCallback decodes that file for a BitmapCallback, compressBitmap turns a bitmap
 * into JPEG bytes, and isPicTooLarge applies a size limit.
 */
package com.britevik.social.share.executor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import app.share.BitmapCallback
import app.share.ShareListener
import com.britevik.social.model.share.ShareDataContent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

/**
 * The JvmName annotations rename the generated property getters, so they don't clash on the JVM
 * with the explicit getShareDataContent and getResponseListener below.
 */
abstract class ShareExecutor(@get:JvmName("shareDataContent") protected val shareDataContent: ShareDataContent,
                             @get:JvmName("responseListener") protected val responseListener: ShareListener) {

    abstract fun execute(activity: Activity?)

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun compressBitmap(bmp: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        // Quality 100 keeps full JPEG quality. The bitmap is recycled right after, so the caller
        // must not draw or reuse bmp once this returns.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        bmp.recycle()
        val output = baos.toByteArray()
        try {
            baos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return output
    }

    /**
     * With a null activity, the callback gets null at once on the calling thread, without any
     * download.
     */
    fun loadPicture(activity: Activity?, picUrl: String?, callback: BitmapCallback) {
        if (activity != null) {
            Glide.with(activity).downloadOnly().load(picUrl)
                    .listener(ImageLoadCallback(callback))
                    .submit()
        } else {
            callback.onBitmapLoaded(null)
        }
    }


    fun getResponseListener() = responseListener

    fun getShareDataContent() = shareDataContent

    /**
     * Both paths return false, leaving Glide's own target handling in place. If opening or
     * decoding throws, the exception is printed and the callback gets null.
     */
    class ImageLoadCallback(private val callback: BitmapCallback) : RequestListener<File> {
        override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            var f: FileInputStream? = null
            var bitmap: Bitmap? = null
            try {
                f = FileInputStream(resource)
                bitmap = NBSBitmapFactoryInstrumentation.decodeStream(f)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                f?.close()
            }
            callback.onBitmapLoaded(bitmap)
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
            callback.onBitmapLoaded(null)
            return false
        }
    }

    /**
     * File.length gives 0 for a path with no file behind it, so such a picUrl never counts as too
     * large. The limit is 10 * 1024 * 1024 = 10,485,760 bytes, and a file of exactly that size
     * counts.
     */
    fun isPicTooLarge(picUrl: String?): Boolean {
        val file = File(picUrl)
        val picSize = file.length()
        return picSize >= 10 * 1024 * 1024
    }

}
