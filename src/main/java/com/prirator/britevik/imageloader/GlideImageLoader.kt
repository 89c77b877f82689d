/*
 * Wraps Glide loading behind static helpers that first resolve a request manager from a context,
 * activity, fragment or view, and skip the load when the owning activity is already destroyed. The
 * load helpers choose the Glide model by the input's runtime type and apply optional request
 * options. They then hand the finished bitmap, drawable or file to a ResultCallback, with null
 * meaning failure or clearing. View-bound variants tie the request to a view target and fall back
 * to the view-less variant when no view is given.
 */
package com.prirator.britevik.imageloader

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import callback.ResultCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.lang.reflect.ParameterizedType
import java.net.URL

object GlideImageLoader {

    /**
     * Loads the image into Glide's cache and reports the resulting file. preload() starts the
     * request without a view target, so the listener is the only place the outcome is seen. When
     * the context is null or its activity is destroyed, nothing starts and the callback is never
     * called.
     */
    @JvmStatic
    fun loadAsFile(
        context: Context?,
        imageUrl: String?,
        callback: ResultCallback<File>?,
        options: RequestOptions? = null
    ) {
        getRequestManager(context)?.asFile()?.load(imageUrl)?.apply {
            options?.let { this.apply(options) }
        }?.listener(object : RequestListener<File> {
            override fun onResourceReady(
                resource: File?,
                model: Any?,
                target: Target<File>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                callback?.onResult(resource)
                // Returning false leaves Glide's own handling of the preload target in place after
                // the callback has been told.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>?,
                isFirstResource: Boolean
            ): Boolean {
                // A failure reaches the callback as a null file, not as the exception, so callers
                // cannot tell why it failed.
                callback?.onResult(null)
                return false
            }
        })?.preload()
    }

    /**
     * Returns the process-wide Glide instance for the context, or null for a null context without
     * calling Glide.get.
     */
    @JvmStatic
    fun getRetriever(context: Context?): Glide? {
        if (context != null) {
            return Glide.get(context)
        }
        return null
    }

    /**
     * Follows baseContext links through ContextWrapper layers until an Activity appears. A theme
     * wrapper around an activity yields that activity, while an application context ends at a
     * non-wrapper and yields null.
     */
    private fun findActivity(context: Context?): Activity? {
        var context = context
        while (context is ContextWrapper && context !is Activity) {
            context = context.baseContext
        }
        return if (context is Activity) context else null
    }

    private fun getGenericClass(any: Any) =
        (any.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>

    // Returns null when the receiver's host activity is destroyed or its type is not supported.
    private fun <T> T.nullIfDestroyed(): T? {
        // Each branch yields true when destroyed and false when alive or when no activity is
        // found. Only a null or unsupported receiver yields null. A View or Context with no
        // activity behind it, such as the application context, therefore counts as alive.
        return when (this) {
            is View -> {
                val activity = findActivity(this.context)
                activity?.isDestroyed == true
            }
            is Fragment -> {
                val fragmentActivity = this.activity
                fragmentActivity?.isDestroyed == true
            }
            is FragmentActivity -> {
                this.isDestroyed
            }
            is Activity -> {
                this.isDestroyed
            }
            is Context -> {
                val activity = findActivity(this)
                activity?.isDestroyed == true
            }
            else -> {
                null
            }
        }.let {
            // Null or true drop the receiver and false keeps it, which is how every
            // getRequestManager overload decides whether a load may start.
            if (it == null || it) null else this
        }
    }


    @JvmStatic
    fun buildHeaders(headerKey: String, headerValue: String): LazyHeaders {
        return LazyHeaders.Builder().apply {
            addHeader(headerKey, headerValue)
        }.build()
    }

    @JvmStatic
    fun buildHeaders(headerMap: Map<String, String>): LazyHeaders {
        return LazyHeaders.Builder().apply {
            // Headers are added in the map's iteration order.
            headerMap.forEach { (headerKey, headerValue) ->
                addHeader(headerKey, headerValue)
            }
        }.build()
    }

    /**
     * Decodes the target as a bitmap into a SimpleTarget that is not tied to any view. The request
     * still follows the lifecycle that getRequestManager bound it to.
     */
    @JvmStatic
    fun <T> loadBitmap(
        context: Context?,
        target: T?,
        callback: ResultCallback<Bitmap>?,
        options: RequestOptions? = null
    ) {
        getRequestManager(context)?.asBitmap()?.also {
            // Chooses the model by runtime type: a String, an Int resource id, a Bitmap, a Uri or
            // a File. Any other type, and null, loads an empty string in place of the target.
            when (target) {
                is String -> it.load(target)
                is Int -> it.load(target)
                is Bitmap -> it.load(target)
                is Uri -> it.load(target)
                is File -> it.load(target)
                else -> it.load("")
            }
            options?.let { requestOptions ->
                it.apply(requestOptions)
            }
        }?.into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback?.onResult(resource)
            }

            // Clearing is ignored here, unlike in the view-bound variant, so this callback only
            // ever gets a bitmap or a failure null.
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.onResult(null)
            }
        })
    }

    /**
     * Works like loadBitmap but binds the request to targetView, so Glide manages it together with
     * that view. A null view falls back to loadBitmap with the same arguments.
     */
    @JvmStatic
    fun <T> loadBitmapInto(
        context: Context?,
        targetView: View?,
        target: T?,
        callback: ResultCallback<Bitmap>?,
        options: RequestOptions? = null
    ) {
        if (targetView != null) {
            getRequestManager(context)?.asBitmap()?.also {
                when (target) {
                    is String -> it.load(target)
                    is Int -> it.load(target)
                    is Bitmap -> it.load(target)
                    is Uri -> it.load(target)
                    is File -> it.load(target)
                    else -> it.load("")
                }
                options?.let { requestOptions ->
                    it.apply(requestOptions)
                }
            }?.into(object : CustomViewTarget<View, Bitmap>(targetView) {
                // When the view's request is cleared, for example by a newer load into the same
                // view, the callback also gets null. Callers must therefore read null as either
                // failure or release.
                override fun onResourceCleared(placeholder: Drawable?) {
                    callback?.onResult(null)
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    callback?.onResult(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback?.onResult(null)
                }
            })
        } else {
            loadBitmap(context, target, callback, options)
        }
    }

    /**
     * Drawable counterpart of loadBitmap, with the same model selection, option handling and
     * ignored clearing.
     */
    @JvmStatic
    fun <T> loadDrawable(
        context: Context?,
        target: T?,
        callback: ResultCallback<Drawable>?,
        options: RequestOptions? = null
    ) {
        getRequestManager(context)?.asDrawable()?.also {
            when (target) {
                is String -> it.load(target)
                is Int -> it.load(target)
                is Bitmap -> it.load(target)
                is Uri -> it.load(target)
                is File -> it.load(target)
                else -> it.load("")
            }
            options?.let { requestOptions ->
                it.apply(requestOptions)
            }
        }?.into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                callback?.onResult(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback?.onResult(null)
            }
        })
    }

    /**
     * Drawable counterpart of loadBitmapInto, with the same view binding, null on clear and
     * fallback when targetView is null.
     */
    @JvmStatic
    fun <T> loadDrawableInto(
        context: Context?,
        targetView: View?,
        target: T?,
        callback: ResultCallback<Drawable>?,
        options: RequestOptions? = null
    ) {
        if (targetView != null) {
            getRequestManager(context)?.asDrawable()?.also {
                when (target) {
                    is String -> it.load(target)
                    is Int -> it.load(target)
                    is Bitmap -> it.load(target)
                    is Uri -> it.load(target)
                    is File -> it.load(target)
                    else -> it.load("")
                }
                options?.let { requestOptions ->
                    it.apply(requestOptions)
                }
            }?.into(object : CustomViewTarget<View, Drawable>(targetView) {
                override fun onResourceCleared(placeholder: Drawable?) {
                    callback?.onResult(null)
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    callback?.onResult(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback?.onResult(null)
                }
            })
        } else {
            loadDrawable(context, target, callback, options)
        }
    }

    /**
     * Combines a URL string and headers into a model that the load helpers accept as a target of
     * any type other than String, which sends the headers with the image request.
     */
    @JvmStatic
    fun createGlideUrl(url: String, headers: Headers): GlideUrl {
        return GlideUrl(url, headers)
    }

    @JvmStatic
    fun createGlideUrl(url: URL, headers: Headers): GlideUrl {
        return GlideUrl(url, headers)
    }

    /**
     * Builds a corner-rounding transformation with the given radius in pixels, suitable for
     * GlideRequestOptions.transformOptions.
     */
    @JvmStatic
    fun roundedCorners(roundingRadius: Int): RoundedCorners {
        return RoundedCorners(roundingRadius)
    }

    /**
     * Returns a RequestManager tied to the activity's lifecycle, or null when the activity is null
     * or destroyed. That null makes each caller's safe-call chain skip the load.
     */
    @JvmStatic
    fun getRequestManager(activity: Activity?) = activity.nullIfDestroyed().let {
        if (it != null) {
            Glide.with(it)
        } else {
            null
        }
    }

    /**
     * The load helpers use this overload. A context with no activity behind it still gets a
     * manager.
     */
    @JvmStatic
    fun getRequestManager(context: Context?) = context.nullIfDestroyed().let {
        if (it != null) {
            Glide.with(it)
        } else {
            null
        }
    }

    /**
     * Glide ties a view's requests to the fragment or activity that hosts the view.
     */
    @JvmStatic
    fun getRequestManager(view: View?) = view.nullIfDestroyed().let {
        if (it != null) {
            Glide.with(it)
        } else {
            null
        }
    }

    /**
     * A fragment that is not attached has no activity, so it passes the destroyed check.
     */
    @JvmStatic
    fun getRequestManager(fragment: Fragment?) = fragment.nullIfDestroyed().let {
        if (it != null) {
            Glide.with(it)
        } else {
            null
        }
    }

    @JvmStatic
    fun getRequestManager(fragmentActivity: FragmentActivity?) = fragmentActivity.nullIfDestroyed().let {
        if (it != null) {
            Glide.with(it)
        } else {
            null
        }
    }
}
