/*
 * Holds a sender id, a server message id and a timestamp as a Serializable value, and of() builds
 * one only from complete input.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import androidx.annotation.Keep
import java.io.Serializable
import kotlin.jvm.JvmStatic

@Keep
data class GlobalSearchLocateArgs(
    val fromUserId: String,
    val svrMsgId: String,
    val timestamp: Long
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun of(fromUserId: String?, svrMsgId: String?, timestamp: Long): GlobalSearchLocateArgs? {
            if (fromUserId.isNullOrEmpty() || svrMsgId.isNullOrEmpty() || timestamp <= 0L) {
                return null
            }
            return GlobalSearchLocateArgs(fromUserId, svrMsgId, timestamp)
        }
    }

    /**
     * The primary constructor does no checks, so instances built directly can hold empty ids or a
     * zero timestamp; this applies the same rules as of().
     */
    fun isValid(): Boolean = fromUserId.isNotEmpty() && svrMsgId.isNotEmpty() && timestamp > 0L
}
