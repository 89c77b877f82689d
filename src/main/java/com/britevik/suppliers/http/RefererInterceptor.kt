/*
 * An OkHttp interceptor that rebuilds every outgoing request so that it carries one fixed Referer
 * header, then passes it down the chain.
 */
package com.britevik.suppliers.http

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class RefererInterceptor : Interceptor {
    private val referer = "Referer"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Removing the header before adding it leaves exactly one Referer value, whatever the
        // caller set.
        val r = original.newBuilder()
                .removeHeader(referer)
                .addHeader(referer, " http://www.supplier-portal.example")
                .build()
        return chain.proceed(r)
    }
}
