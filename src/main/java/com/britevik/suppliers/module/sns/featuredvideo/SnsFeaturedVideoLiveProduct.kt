/*
 * Holds one product's nullable id, image URL and name; as a list entity it always reports item
 * type -1.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsFeaturedVideoLiveProduct(
  var prodId: String? = null,
  var prodImageUrl: String? = null,
  var prodName: String? = null
) : MultiItemEntity {
  override fun getItemType(): Int {
    return -1
  }
}
