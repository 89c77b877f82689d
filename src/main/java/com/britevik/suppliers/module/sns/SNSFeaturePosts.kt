/*
 * Holds one page of feature posts and its paging counts, which default to 0, with an empty post
 * list by default.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SNSFeaturePosts (
    var currentPage: Int = 0,
    var totalPage: Int = 0,
    var sizePerPage: Int = 0,
    var currentSize: Int = 0,
    var total: Int = 0,
    var snsOrderPublishItemVOList: List<FeaturePost>? = ArrayList()
)
