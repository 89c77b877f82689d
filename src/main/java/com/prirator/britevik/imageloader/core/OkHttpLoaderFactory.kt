/*
 * Supplies Glide with OkHttpModelLoader instances that share one OkHttpClient. The no-argument
 * constructor, which the Glide modules use, builds that client through FMFHttpClientConfigHelper.
 */
package com.prirator.britevik.imageloader.core

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import java.io.InputStream
import okhttp3.OkHttpClient

class OkHttpLoaderFactory(private val client: OkHttpClient) : ModelLoaderFactory<GlideUrl, InputStream> {

    constructor() : this(FMFHttpClientConfigHelper.ClientBuilder().createOkHttpClient(true, 30L))

    /**
     * Each build call returns a new loader, but every loader gets this factory's single client.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
        return OkHttpModelLoader(client)
    }

    override fun teardown() {
        // Do nothing.
    }
}
