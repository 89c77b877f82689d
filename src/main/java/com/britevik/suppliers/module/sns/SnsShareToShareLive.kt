/*
 * Pairs a share item id with its live share info; both default to null.
 */
package com.britevik.suppliers.module.sns

import com.britevik.suppliers.module.sns.featuredvideo.SnsLiveShareInfoVO

data class SnsShareToShareLive(
    var shareItemId: String? = null,
    var snsLiveShareInfoVO: SnsLiveShareInfoVO? = null
)
