/*
 * Holds the common code and error fields of a server response; after syncErrorFields runs, both
 * err and message return the same non-blank error text.
 */
package com.prirator.britevik.httpclient.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmField

@JsonClass(generateAdapter = true)
open class BaseResponse {
    var code: String? = null

    @Deprecated(
        "Use message instead",
        ReplaceWith("message"),
        DeprecationLevel.WARNING
    )
    var err: String? = null
        get() {
            // A non-blank synced message takes precedence over whatever was parsed into err.
            return if (syncErrMsg.isNullOrBlank()) {
                field
            } else {
                syncErrMsg
            }
        }
    var message: String? = null
        get() {
            return if (syncErrMsg.isNullOrBlank()) {
                field
            } else {
                syncErrMsg
            }
        }

    /**
     * 从 [message] 或 [err] 同步的错误信息，不为空时优先于两者返回
     */
    @Transient
    @Json(ignore = true)
    @JvmField
    internal var syncErrMsg: String? = null

    /**
     * Prefers message over err. For example, message "" and err "bad" give syncErrMsg "bad", so
     * message then also returns "bad"; if both are blank, syncErrMsg becomes null and each getter
     * falls back to its own field.
     */
    fun syncErrorFields() {
        val msg =
            if (!message.isNullOrBlank()) message
            else if (!err.isNullOrBlank()) err
            else null
        syncErrMsg = msg
    }
}
