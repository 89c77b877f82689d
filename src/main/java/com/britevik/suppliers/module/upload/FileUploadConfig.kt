package com.britevik.suppliers.module.upload

import com.squareup.moshi.JsonClass

/**
 * File Upload Configuration.
 */
@JsonClass(generateAdapter = true)
data class FileUploadConfig(
    var bucket: String? = "",
    var region: String? = "",
    var requestId: String? = "", // 请求ID
    var uploadUrl: String? = "", // 上传服务地址
    var storageType: String? = "",
    var fileKeyPrefix: String? = "",
    var cloudSecretId : String?= "",
    var cloudSecretKey: String?= "",
    var cloudSecretToken: String?= "",
    var startTime: Long? = 0L,
    var expireTime: Long? = 0L,
)
