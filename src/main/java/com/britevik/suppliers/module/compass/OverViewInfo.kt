package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonClass

/**
 *  关键指标
 */
@JsonClass(generateAdapter = true)
data class OverViewInfo(
    var visitorNum: String = "0",//客户数
    var visitNum: String = "0",//访问量
    var exposureNum: String = "0",//曝光量
    var inquiryNum: String = "0",//询盘量
    var date: String = "",//更新时间
    var tmSendUsers: String? = null,
    var newBizPersonNum: String? = null,
    var busiConversionRate: String? = null
)
