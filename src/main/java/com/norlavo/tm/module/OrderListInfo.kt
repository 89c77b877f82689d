/*
 * One page of OrderCardInfo items with two optional counts, all defaulting to null.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderListInfo(
  var items: ArrayList<OrderCardInfo>? = null,
  var total: Int? = null,
  var totalPage: Int? = null
)
