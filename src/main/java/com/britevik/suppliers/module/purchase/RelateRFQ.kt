/*
 * Holds one RelateRFQ entry as eleven string fields, each defaulting to empty, with Moshi
 * generating its JSON adapter.
 */
package com.britevik.suppliers.module.purchase

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RelateRFQ(
        var subject: String = "",
        var countryImageUrl: String = "",
        var country: String = "",
        var estimatedQuantity: String = "",
        var estimatedQuantityType: String = "",
        var lastCheckTime: String = "",
        var postDate: String = "",
        var quoteLeft: String = "",
        var rfqId: String = "",
        var isRecommended: String = "",
        var qualityType: String = "" // 1: select标签
) {
        /**
         * True only when qualityType is exactly "1"; an empty string or any other value, such as
         * "01", gives false.
         */
        fun hasSelectTag():Boolean{
                return "1" == qualityType
        }
}
