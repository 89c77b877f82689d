package com.britevik.suppliers.module.upload

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * Response of getting file upload configuration.
 */
@JsonClass(generateAdapter = true)
data class FileUploadConfigRsp(
    var content: FileUploadConfig? = null,
) : BaseResponse()
