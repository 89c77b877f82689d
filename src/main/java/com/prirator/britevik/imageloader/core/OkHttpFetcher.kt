/*
 * Fetches one GlideUrl over OkHttp for Glide and returns the response body as an InputStream.
 * loadData builds the request with the model's headers and stored cookies, keeps Glide's callback
 * and enqueues the call with this object as OkHttp's Callback. The result then arrives later in
 * onResponse or onFailure on an OkHttp dispatcher thread. The body and wrapped stream stay in
 * fields until Glide calls cleanup, which closes them and drops the callback; cancel aborts the
 * call in flight.
 */
package com.prirator.britevik.imageloader.core

import android.text.TextUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.util.ContentLengthInputStream
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.httpclient.cookie.FMFCookieManager
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class OkHttpFetcher(private var client: OkHttpClient, private val url: GlideUrl) : DataFetcher<InputStream>, Callback {
    private var callback: DataFetcher.DataCallback<in InputStream>? = null
    /**
     * This is written in loadData and read in cancel, which Glide may invoke from another thread;
     * volatile makes the latest call visible there.
     */
    @Volatile
    private var call: Call? = null

    private var stream: InputStream? = null
    private var body: ResponseBody? = null
    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun cleanup() {
        try {
            stream?.close()
        } catch (e: IOException) {
            // Ignored
        }

        body?.close()
        callback = null
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val requestBuilder = Request.Builder().url(url.toStringUrl())
        for ((key, value) in url.headers) {
            requestBuilder.addHeader(key, value)
        }
        val httpUrl = url.toStringUrl().toHttpUrlOrNull()
        httpUrl?.host?.let {
            // Cookies stored for the request host are joined with ';' into one Cookie header, so
            // ["a=1", "b=2"] becomes "a=1;b=2". The let block never yields null, so the elvis
            // branch runs only when the URL cannot be parsed, and then it adds the manager's whole
            // cookie string.
            if (FMFCookieManager.getCookies(it).isNotEmpty()){
                val cookies = TextUtils.join(";", FMFCookieManager.getCookies(it))
                requestBuilder.addHeader("Cookie", cookies)
            }
        } ?: requestBuilder.addHeader("Cookie", FMFCookieManager.cookiesToString)
        // Cookie values are session secrets and are not written to the log
        Logger2.debug("FMFGlide Cookie-->", "***")
        val request = requestBuilder.build()
        this.callback = callback
        this.call = client.newCall(request)
        this.call?.enqueue(this)
    }

    override fun cancel() {
        call?.cancel()
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun onFailure(call: Call, e: IOException) {
        Logger2.debug("FMFGlide", "OkHttp failed to obtain result $e")
        callback?.onLoadFailed(e)
    }

    override fun onResponse(call: Call, response: Response) {

        body = response.body

        if (response.isSuccessful) {
            val responseBody = body
            if (responseBody != null) {
                // The wrapped stream is kept in a field so cleanup can close it after Glide has
                // read it.
                stream = ContentLengthInputStream.obtain(responseBody.byteStream(), responseBody.contentLength())
                callback?.onDataReady(stream)
            } else {
                callback?.onLoadFailed(HttpException(response.message, response.code))
            }
        } else {
            callback?.onLoadFailed(HttpException(response.message, response.code))
        }
    }

}
