/*
 * A single commodity line: name, quantity and unit, each an optional string defaulting to null.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommodityInfo(
    // 商品名称
    var name: String? = null,
    // 数量
    var quantity: String? = null,
    // 数量单位
    var unit: String? = null,
)
