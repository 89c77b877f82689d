/*
 * Holds one product's eight listing fields as nullable strings, each defaulting to null, for JSON
 * mapping through its generated adapter.
 */
package com.norlavo.tm.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductCardInfo(
    var prodId: String? = null,
    var prodName: String? = null,
    var unitPrice: String? = null,
    var packUnit: String? = null,
    var minOrder: String? = null,
    var prodImgUrl: String? = null,
    var detailUrl: String? = null,
    var touchUrl: String? = null
)
