/*
 * Acts as the app-level Glide configuration, routing GlideUrl loads through OkHttp and telling
 * Glide not to read modules declared in the manifest.
 */
package com.prirator.britevik.imageloader.core

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream

@GlideModule
class FMFGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        //替换底层实现为OkHttp
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpLoaderFactory())

    }

    /**
     * Returning false makes Glide skip any modules declared through manifest metadata.
     */
    override fun isManifestParsingEnabled(): Boolean {
        //不使用Manifest文件中所配置的Glide模块
        return false
    }

}
