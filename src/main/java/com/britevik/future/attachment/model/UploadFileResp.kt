package com.britevik.future.attachment.model

import d5.ArStateMapper

/**
 * 上传文件返回数据
 */
data class UploadFileResp(
    var content: String? = null
) : ArStateMapper()
