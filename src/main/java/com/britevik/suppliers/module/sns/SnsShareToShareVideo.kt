/*
 * Pairs a share item id with its video share info; both default to null.
 */
package com.britevik.suppliers.module.sns

import com.britevik.suppliers.module.sns.featuredvideo.SnsVideoShareInfoVO

data class SnsShareToShareVideo(
    var shareItemId: String? = null,
    var snsVideoShareInfoVO: SnsVideoShareInfoVO? = null
)
