package com.britevik.suppliers.components.analytics.sensors

/**
 * CommonParams ApiResult 参数类
 */
data class CommonApiResult(
        var api_biz_type: String,
        var http_status: String,
        var biz_plan: String,
        var result_message: String,
        var result_code: String,
        var request_id: String
)
