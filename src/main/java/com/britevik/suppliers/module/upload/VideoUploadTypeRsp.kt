/*
 * Wraps an optional VideoUploadTypeContent in a BaseResponse subclass for JSON decoding.
 */
package com.britevik.suppliers.module.upload

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoUploadTypeRsp(
        var content: VideoUploadTypeContent? = null) : BaseResponse()
