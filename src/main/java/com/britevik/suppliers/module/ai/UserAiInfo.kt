/*
 * Remaining count as text and a nullable MAI member flag.
 */
package com.britevik.suppliers.module.ai

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class UserAiInfo (
    var remainingTimes: String? = "", // 剩余次数
    var maiMember: Boolean? = null // 是否是 MAI 会员
)
