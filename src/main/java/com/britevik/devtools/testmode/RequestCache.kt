/*
 * Holds request messages for the whole process, with the newest first and at most 20 kept, plus
 * optional shared headers.
 */
package com.britevik.devtools.testmode

import com.britevik.devtools.model.OpenTestDataCacheRequestMsg

object RequestCache {
    var messages: ArrayList<OpenTestDataCacheRequestMsg> = arrayListOf()
    var sharedHeaders: Map<String, String>? = null

    // 最新的请求放在最前面，最多保留20条
    fun addMessage(msg: OpenTestDataCacheRequestMsg) = synchronized(messages) {
        messages.add(0, msg)
        if (messages.size > 20) {
            // Each call adds exactly one entry, so removing only the last one brings the size back
            // to 20.
            messages.removeAt(messages.size - 1)
        }
    }

    /**
     * Reports true only when the shared headers are neither null nor empty.
     */
    fun hasSharedHeaders(): Boolean = !sharedHeaders.isNullOrEmpty()
}
