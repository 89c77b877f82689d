/*
 * Rewrites the User-Agent header on each request passing through this interceptor, then lets the
 * rest of the OkHttp chain run with the rebuilt request.
 */
package com.prirator.britevik.httpclient.intercepter

import com.prirator.britevik.httpclient.util.MICHttpClientUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Replaces the request's User-Agent with the app's own (MICHttpClientUtils.getUserAgent).
 */
class EditUserAgentInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The old header is removed first because addHeader appends, so a request that already had
        // a User-Agent would otherwise carry two.
        val request = chain.request()
            .newBuilder()
            .removeHeader("User-Agent")
            .addHeader("User-Agent", MICHttpClientUtils.getUserAgent())
            .build()
        return chain.proceed(request)
    }
}
