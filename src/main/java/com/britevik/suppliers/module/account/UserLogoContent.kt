package com.britevik.suppliers.module.account

import com.squareup.moshi.JsonClass

/**
 * 上传Logo 内容体
 */
@JsonClass(generateAdapter = true)
data class UserLogoContent(
    var url: String? = "",
    var success: Boolean? = false
)
