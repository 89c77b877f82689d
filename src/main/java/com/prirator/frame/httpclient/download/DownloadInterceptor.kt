/*
 * Wraps the body of each response passing through this interceptor in a DownloadResponseBody, so
 * reading it reports byte progress to the callback, which may be null.
 */
package com.prirator.frame.httpclient.download

import com.prirator.frame.httpclient.callback.FMFResponseCallback
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

internal class DownloadInterceptor<K>(private val callback: FMFResponseCallback<K>?) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return response.newBuilder()
            .body(DownloadResponseBody(response.body, callback))
            .build()
    }
}
