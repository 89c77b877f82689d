package com.tm.support.mic.tmsupmicsdk.bean.report

import com.squareup.moshi.JsonClass

/**
 * Desc: 提交工单 返回值
 */
@JsonClass(generateAdapter = true)
data class ReportContent(
    var code: Int,
    var content: ReportResp? = null,
    var success: Boolean
)
