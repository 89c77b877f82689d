/*
 * Converts between an OkHttp Cookie and a plain record of its nine properties. fromCookie copies
 * each one, and toCookie feeds them back through a Cookie.Builder.
 */
package com.prirator.frame.httpclient.cookie

import okhttp3.Cookie

/**
 * A cookie in the JSON form the cookie store keeps.
 */
data class FMFCookieData(
    val name: String,
    val value: String,
    val expiresAt: Long,
    val domain: String,
    val path: String,
    val secure: Boolean,
    val httpOnly: Boolean,
    val hostOnly: Boolean,
    val persistent: Boolean
) {
    fun toCookie(): Cookie {
        val builder = Cookie.Builder().name(name).value(value).path(path)
        // Only a persistent cookie gets its expiry back; otherwise the builder keeps its session
        // default.
        if (persistent) builder.expiresAt(expiresAt)
        // hostOnly decides whether the cookie matches only its exact host or domain-matches it.
        if (hostOnly) builder.hostOnlyDomain(domain) else builder.domain(domain)
        if (secure) builder.secure()
        if (httpOnly) builder.httpOnly()
        return builder.build()
    }

    companion object {
        @JvmStatic
        fun fromCookie(cookie: Cookie) = FMFCookieData(
            cookie.name, cookie.value, cookie.expiresAt, cookie.domain, cookie.path,
            cookie.secure, cookie.httpOnly, cookie.hostOnly, cookie.persistent
        )
    }
}
