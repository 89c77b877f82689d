/*
 * Registers, from a library module, an OkHttp-backed loader so Glide fetches GlideUrl models into
 * InputStreams through OkHttp.
 */
package com.prirator.britevik.imageloader.core

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.LibraryGlideModule
import java.io.InputStream

@GlideModule
class DefaultGlideModule : LibraryGlideModule() {
    /**
     * replace removes the loaders already registered for the GlideUrl-to-InputStream pair, leaving
     * OkHttpLoaderFactory as the one Glide uses for it.
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // 替换 Glide Engine 底层为 OkHttp3
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpLoaderFactory())
    }
}
