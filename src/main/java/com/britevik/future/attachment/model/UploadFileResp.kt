package com.britevik.future.attachment.model

import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * 上传文件返回数据
 */
data class UploadFileResp(
    var content: String? = null
) : BaseResponse()
