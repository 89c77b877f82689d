/*
 * Loads images into an ImageView through Glide from a drawable resource, a url string, a file or a
 * GIF file. Each call starts a Glide request tied to the view through Glide.with(view) and shows
 * the result in that view. The loadImage overloads only forward to loadUrl and loadFile.
 */
package com.britevik.future.common.utils

import android.webkit.CookieManager
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import java.io.File

/**
 * Glide loading for the kit's image views.
 */
object ImageLoader {

    @JvmStatic
    fun load(@DrawableRes drawableResId: Int?, view: ImageView) {
        Glide.with(view).load(drawableResId).into(view)
    }

    @JvmStatic
    fun loadUrl(url: String?, view: ImageView) {
        Glide.with(view).load(url).into(view)
    }

    /**
     * Sends the WebView cookies of the url along, for images behind a login.
     */
    @JvmStatic
    fun loadUrlWithCookie(url: String?, view: ImageView) {
        // A null or empty url goes through plain loadUrl, so a GlideUrl is only ever built from a
        // non-empty string.
        if (url.isNullOrEmpty()) {
            loadUrl(url, view)
            return
        }
        // CookieManager returns null when no cookie is stored for the url; the header is then sent
        // with an empty value.
        val cookie = CookieManager.getInstance().getCookie(url) ?: ""
        Glide.with(view).load(GlideUrl(url, LazyHeaders.Builder().addHeader("Cookie", cookie).build())).into(view)
    }

    @JvmStatic
    fun loadFile(file: File, view: ImageView) {
        Glide.with(view).load(file).into(view)
    }

    @JvmStatic
    fun loadImage(url: String?, view: ImageView) {
        loadUrl(url, view)
    }

    @JvmStatic
    fun loadImage(file: File, view: ImageView) {
        loadFile(file, view)
    }

    @JvmStatic
    fun loadGif(file: File, view: ImageView) {
        Glide.with(view).asGif().load(file).into(view)
    }
}
