package com.prirator.frame.httpclient.callback

import okhttp3.CookieJar

/**
 * A cookie jar the app hands to the client builder in place of the default FMFCookiesJar.
 */
interface FMFCookieJarCallback : CookieJar
