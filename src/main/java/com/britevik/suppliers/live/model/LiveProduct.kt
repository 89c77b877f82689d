/*
 * Holds one product shown in a live list, with a default for every field.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveProduct(
        var prodId: String = "",
        var prodName: String = "",
        var image: String = "",
        var minOrder: String = "",
        var prodPrice: String = "",
        var prodPriceUnit: String = "",
        var isNegotiable: String = "",
        var index: Int = -1,
        var onTalking: Boolean = false
) {
    /**
     * True only when isNegotiable is exactly "1"; "true", "01" or empty give false.
     */
    fun isPriceNegotiable(): Boolean = isNegotiable == "1"
}
