package com.britevik.suppliers.module.message.fm

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * 模板预览视图
 */
@JsonClass(generateAdapter = true)
data class TemplatePreviewRsp(var content: String = "") : BaseResponse()
