package com.britevik.suppliers.components.analytics.sensors

/**
 * CommonParams ApiResult 参数类
 */
data class CommonApiResult(
        var apiBizType: String,
        var httpStatus: String,
        var bizPlan: String,
        var resultMessage: String,
        var resultCode: String,
        var requestId: String
)
