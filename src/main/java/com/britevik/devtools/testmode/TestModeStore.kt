package com.britevik.devtools.testmode

/** The headers the test data switch asked for: kept where the request cache shares them (RequestCache.sharedHeaders). */
object TestModeStore {
    fun applyHeaders(newHeaders: Map<String, String>?) {
        RequestCache.sharedHeaders = newHeaders?.let { HashMap(it) }
    }
}
