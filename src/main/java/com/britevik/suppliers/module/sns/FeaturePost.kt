/*
 * Describes one feature post by links, id and share flag, which SNS lists show as the FEATURE_POST
 * row type.
 */
package com.britevik.suppliers.module.sns

import com.britevik.suppliers.business.sns.feature.adapter.SnsListItemType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeaturePost(
    var publishUrl: String = "",
    var picUrl: String = "",
    var publishId: String = "",
    var hasShare: Boolean = false
) : SNSListItem {
    override fun getItemType(): Int =
        SnsListItemType.FEATURE_POST.value
}
