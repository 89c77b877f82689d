/*
 * Holds one product row for the room analytics list. Every field is a nullable string that
 * defaults to null, so an instance can be built with no arguments.
 */
package com.britevik.suppliers.livemeeting.module.room.analytics

import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * Counts, prices and flags are kept as strings, so any numeric or flag reading is up to the
 * caller.
 */
data class ProductAnalyticsListContent(
    // 咨询数量
    var consultationCount: String? = null,
    // gif标识
    var gifFlag: String? = null,
    // 产品图
    var picUrl: String? = null,
    // 产品价格
    var price: String? = null,
    // 价格单位
    var priceUnit: String? = null,
    // 产品详情页
    var prodDetailUrl: String? = null,
    // 产品Id
    var prodId: String? = null,
    // 产品名称
    var prodName: String? = null,
    // 视频标识
    var videoFlag: String? = null,
) : BaseResponse()
