package com.prirator.frame.httpclient.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * The client's default cookie jar: keeps the cookies in FMFCookieManager.
 */
class FMFCookiesJar : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { FMFCookieManager.add(url, it) }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> = FMFCookieManager[url]
}
