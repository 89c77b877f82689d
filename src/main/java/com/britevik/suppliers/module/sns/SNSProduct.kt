/*
 * Holds one SNS product, both for JSON conversion and for display as a multi-type list row.
 */
package com.britevik.suppliers.module.sns

import com.britevik.suppliers.business.sns.feature.adapter.SnsListItemType
import com.squareup.moshi.JsonClass

/**
 * The defaults fill any key the JSON omits; SNSProductJsonAdapter relies on them whenever its
 * constructor mask still has bits set.
 */
@JsonClass(generateAdapter = true)
data class SNSProduct(
        var prodId: String = "",
        var prodName: String = "",
        var prodImageUrl: String = "",
        var shareFlag: Boolean = false,
        var productStatus: String = "",
        var productDetailUrl: String = "",
        var showOriginalPicUrl: String? = "",
        var snsSignUpRulesDTO: SignUpInfo? = null,
        var snsProductShareInfoVO: SNSProductShareInfo? = null
) : SNSListItem {
    /**
     * Every product reports the SNS_PRODUCT value, so a multi-type list adapter can choose its row
     * layout.
     */
    override fun getItemType(): Int = SnsListItemType.SNS_PRODUCT.value
}
