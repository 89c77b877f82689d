/*
 * Holds a reply count and a nullable, mutable list of MyReply items.
 */
package com.britevik.suppliers.module.ask

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyReplys(
        var replyCount: Int = 0,
        var replyList: MutableList<MyReply>? = ArrayList()
)
