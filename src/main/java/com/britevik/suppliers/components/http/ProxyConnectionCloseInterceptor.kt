/*
 * Marks a connection as not reusable once a response carries Proxy-Connection: Close, so later
 * requests open a fresh connection.
 */
package com.britevik.suppliers.components.http

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.connection.RealConnection

/**
 * 当响应头中包含 Proxy-Connection: Close 时，不再复用本次连接。
 */
class ProxyConnectionCloseInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val proxyConnection = response.headers["Proxy-Connection"]
        // The comparison ignores case. chain.connection() is null in an application interceptor,
        // so this has effect only when installed as a network interceptor.
        if ("Close".equals(proxyConnection, true)) {
            (chain.connection() as? RealConnection)?.noNewExchanges = true
        }
        return response
    }
}
