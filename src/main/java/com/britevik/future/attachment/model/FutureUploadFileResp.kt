/*
 * Upload response that adds a nullable content string to BaseResponse.
 */
package com.britevik.future.attachment.model

import com.prirator.britevik.httpclient.model.BaseResponse

data class FutureUploadFileResp(
    var content: String? = null
) : BaseResponse()
