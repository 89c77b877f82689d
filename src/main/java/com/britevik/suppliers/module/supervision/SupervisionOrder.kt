/*
 * Data holder for a supervision order's numbers, photo time, operator, buyer and pickup type;
 * every property is nullable, defaults to null, and gets a Moshi-generated adapter.
 */
package com.britevik.suppliers.module.supervision

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupervisionOrder(
        //订单号
        var orderNo: String? = null,
        var photoTime: String? = null,
        var operatorNo: String? = null,
        //采购号
        var purchaseOrderNo: String? = null,
        var buyerName: String? = null,
        var pickupType: String? = null
)
