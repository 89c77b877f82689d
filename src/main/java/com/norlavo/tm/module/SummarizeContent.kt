/*
 * Holds four nullable strings, each defaulting to null, and gets a Moshi-generated JSON adapter.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SummarizeContent(
        var summarizeId: String? = null,
        var svrMsgId: String? = null,
        var contactTime: String? = null,
        var code: String? = null
        )
