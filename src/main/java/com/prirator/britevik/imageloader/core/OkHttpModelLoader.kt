/*
 * Turns every GlideUrl into load data whose fetcher runs on the shared OkHttp client.
 */
package com.prirator.britevik.imageloader.core

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream
import okhttp3.OkHttpClient

class OkHttpModelLoader(private var client: OkHttpClient) : ModelLoader<GlideUrl, InputStream> {

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int,
                               options: Options): ModelLoader.LoadData<InputStream> {
        // The model itself serves as the cache key, and each request gets a new fetcher because a
        // fetcher holds per-load state.
        return ModelLoader.LoadData(model, OkHttpFetcher(client, model))
    }

    override fun handles(model: GlideUrl): Boolean {
        return true
    }
}
