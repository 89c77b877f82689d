/*
 * Static helpers over GlideImageLoader for loading images into ImageViews, fetching bitmaps
 * through ResultCallback, and building RequestOptions presets. Most view loaders get a request
 * manager, load the source, apply the caller's options or the p1 fallback preset, then call
 * into(). A null request manager ends the safe-call chain silently. saveRemoteImage resolves a URL
 * to a local file through Glide, decodes and caches it on an io thread, and delivers the cached
 * path or the error on the main thread through CallbackObserver.
 */
package com.britevik.suppliers.components.manager

import account.bridge.PicSelectCallback
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import callback.ResultCallback
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.prirator.britevik.imageloader.GlideImageLoader
import com.prirator.britevik.imageloader.GlideRequestOptions
import com.britevik.suppliers.components.R
import com.britevik.suppliers.widget_common.util.BitmapUtil
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream

object ImageLoader2 {
    @JvmStatic
    @JvmOverloads
    fun loadBitmap(context: Context?, view: View?, url: String?, callback: ResultCallback<Bitmap>, options: RequestOptions? = null) {
        GlideImageLoader.loadBitmapInto(context, view, url, callback, options)
    }

    @JvmStatic
    fun loadImageNoCache(context: Context?, url: String?, imageView: ImageView?) {
        imageView?.apply {
            // Skipping both memory and disk caches means every call loads the URL anew instead of
            // reusing an earlier result.
            GlideImageLoader.getRequestManager(context)
                    ?.load(url)
                    ?.skipMemoryCache(true)
                    ?.diskCacheStrategy(DiskCacheStrategy.NONE)
                    ?.into(imageView)
        }
    }

    @JvmStatic
    fun saveRemoteImage(context: Context, picUrl: String?, picName: String, callback: PicSelectCallback) {
        // A null file from Glide is reported as onPicSelected(null), not onPicFailed, so callers
        // must treat a null path as a failed download.
        GlideImageLoader.loadAsFile(context, picUrl, object : ResultCallback<File> {
            override fun onResult(result: File?) {
                if (result != null) {
                    // Decoding and saving run on the io scheduler, and CallbackObserver runs on
                    // the main thread, so the callback may touch views.
                    Observable.create(ObservableOnSubscribe<String> { decodeAndSave(result, context, picName, it) })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(CallbackObserver(callback))
                } else {
                    callback.onPicSelected(null)
                }
            }
        })
    }

    /**
     * Emits one path from BitmapUtil.saveToCache on success or one error on any exception, which
     * reaches the callback as onPicFailed with the exception's message; onComplete is never
     * emitted.
     */
    private fun decodeAndSave(file: File, context: Context, picName: String, it: ObservableEmitter<String>) {
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
            val bitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis)
            it.onNext(BitmapUtil.saveToCache(context, picName, bitmap))
        } catch (e: Exception) {
            e.printStackTrace()
            it.onError(e)
        } finally {
            // Runs on both outcomes, so the stream is closed even when decoding or saving throws.
            fis?.close()
        }
    }

    /**
     * B2 serves as both placeholder and error image.
     */
    @JvmStatic
    fun defaultOptions() = optionsWithPlaceholder(R.drawable.B2)

    /**
     * CenterCrop is applied before rounding, so the image first fills the target and its corners
     * are then cut from the cropped result; p1 is placeholder and error.
     */
    @JvmStatic
    fun roundedCornerOptions(cornerValue: Int) = GlideRequestOptions
            .placeholderOptions(R.drawable.p1)
            .transform(CenterCrop(), GlideImageLoader.roundedCorners(cornerValue))
            .error(R.drawable.p1) as RequestOptions

    @JvmStatic
    fun circleCropOptions(): RequestOptions = RequestOptions.circleCropTransform()

    /**
     * Like roundedCornerOptions but without CenterCrop, so only the corners are rounded.
     */
    @JvmStatic
    fun cornerOptions(cornerValue: Int) = GlideRequestOptions
            .placeholderOptions(R.drawable.p1)
            .transform(GlideImageLoader.roundedCorners(cornerValue))
            .error(R.drawable.p1) as RequestOptions

    /**
     * Preset used by the loaders when no options are given: p1 as placeholder and error.
     */
    private fun fallbackOptions() = optionsWithPlaceholder(R.drawable.p1)

    @JvmStatic
    fun optionsWithPlaceholder(@DrawableRes placeholderRes: Int) = GlideRequestOptions.placeholderOptions(placeholderRes)
            .error(placeholderRes) as RequestOptions

    @JvmStatic
    fun optionsWithPlaceholderAndError(@DrawableRes placeholderRes: Int, @DrawableRes errorRes: Int) = GlideRequestOptions.placeholderOptions(placeholderRes)
        .error(errorRes) as RequestOptions

    @JvmStatic
    @JvmOverloads
    fun loadImage(context: Context?, url: String?, imageView: ImageView?, options: RequestOptions? = null) {
        // A null view makes the call a no-op.
        if (imageView != null) {
            val myContext = context ?: imageView.context
            // Skips the load when the context leads to no Activity or to a destroyed one, since
            // Glide rejects loads bound to a destroyed Activity.
            val activity = WidgetUtils.getActivityFromContext(myContext)
            if (activity == null || activity.isDestroyed) {
                return
            }
            // An explicit context owns the request; otherwise the view does. Without options the
            // fallback p1 preset is applied.
            if (context != null) {
                GlideImageLoader.getRequestManager(context)
            } else {
                GlideImageLoader.getRequestManager(imageView)
            }
                    ?.load(url)
                    ?.apply { if (options != null) apply(options) else apply(fallbackOptions()) }
                    ?.into(imageView)
        }
    }

    /**
     * Same behaviour as loadImage under another name.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImageWithOptions(context: Context?, url: String?, imageView: ImageView?, options: RequestOptions? = null) = loadImage(context, url, imageView, options)

    @JvmStatic
    @JvmOverloads
    fun loadImageUrlWithOptions(url: String?, imageView: ImageView?, options: RequestOptions? = null) = loadImageUrl(url, imageView, options)

    /**
     * Passes a null context, so loadImage uses the view's own context for both the Activity check
     * and the request manager.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImageUrl(url: String?, imageView: ImageView?, options: RequestOptions? = null) {
        loadImage(null, url, imageView, options)
    }

    /**
     * The request follows the fragment; unlike loadImage there is no destroyed-Activity check and
     * no way to pass options.
     */
    @JvmStatic
    fun loadImageFromFragment(fragment: Fragment?, url: String?, imageView: ImageView?) {
        imageView?.apply {
            GlideImageLoader.getRequestManager(fragment)
                    ?.load(url)
                    ?.apply(fallbackOptions())
                    ?.into(this)
        }
    }

    @JvmStatic
    fun loadGif(@DrawableRes resId: Int, imageView: ImageView?, options: RequestOptions? = null) {
        imageView?.apply {
            GlideImageLoader.getRequestManager(this)
                    ?.asGif()
                    ?.load(resId)
                    ?.apply {
                        if (options != null) {
                            apply(options)
                        } else {
                            apply(fallbackOptions())
                        }
                    }
                    ?.into(this)
        }
    }

    /**
     * A null resId is handed to Glide unchanged.
     */
    @JvmStatic
    @JvmOverloads
    fun loadResourceImage(@DrawableRes resId: Int?, imageView: ImageView?, options: RequestOptions? = null) {
        imageView?.apply {
            GlideImageLoader.getRequestManager(this)
                    ?.load(resId)
                    ?.apply {
                        if (options != null) {
                            apply(options)
                        } else {
                            apply(fallbackOptions())
                        }
                    }
                    ?.into(this)
        }
    }

    /**
     * Runs an existing Bitmap through GlideImageLoader.loadBitmap with the given options and
     * returns the result through callback.
     */
    @JvmStatic
    fun processBitmap(context: Context?, bitmap: Bitmap?, callback: ResultCallback<Bitmap>, options: RequestOptions? = null) {
        GlideImageLoader.loadBitmap(context, bitmap, callback, options)
    }

    /**
     * Same as processBitmap but starts from a URL.
     */
    @JvmStatic
    fun fetchBitmap(context: Context?, url: String?, callback: ResultCallback<Bitmap>, options: RequestOptions? = null) {
        GlideImageLoader.loadBitmap(context, url, callback, options)
    }

    /**
     * Does nothing for a null file or view; asBitmap decodes a single still frame even from an
     * animated file.
     */
    @JvmStatic
    fun loadBitmapFile(file: File?, imageView: ImageView?) {
        imageView?.apply {
            if (file == null) return
            GlideImageLoader.getRequestManager(this)
                    ?.asBitmap()
                    ?.load(file)
                    ?.apply(fallbackOptions())
                    ?.into(this)
        }
    }

    /**
     * GIF counterpart of loadBitmapFile, with the same null checks.
     */
    @JvmStatic
    fun loadGifFile(file: File?, imageView: ImageView?) {
        imageView?.apply {
            if (file == null) return
            GlideImageLoader.getRequestManager(this)
                    ?.asGif()
                    ?.load(file)
                    ?.apply(fallbackOptions())
                    ?.into(this)
        }
    }

    @JvmStatic
    fun loadGifUrl(url: String?, imageView: ImageView?) {
        imageView?.apply {
            // Null or empty URLs stop here before any request, unlike loadImage, which passes them
            // to Glide.
            if (url.isNullOrEmpty()) return
            GlideImageLoader.getRequestManager(this)
                    ?.asGif()
                    ?.load(url)
                    ?.apply(fallbackOptions())
                    ?.into(this)
        }
    }
}
