package com.britevik.devtools.testmode

/** The headers the test data switch asked for. */
object TestModeStore {
    val headers: MutableMap<String, String> = HashMap()

    fun applyHeaders(newHeaders: Map<String, String>?) {
        headers.clear()
        newHeaders?.let { headers.putAll(it) }
    }
}
