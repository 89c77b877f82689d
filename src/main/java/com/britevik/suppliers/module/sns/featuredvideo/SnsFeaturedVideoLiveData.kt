/*
 * Describes one featured live-video entry with all fields nullable, and can be used wherever an
 * SnsFeaturedVideoChildEntity is expected.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsFeaturedVideoLiveData(
    var hasLiveProduct: Boolean? = null,
    var hasShare: Boolean? = null,
    var liveStatus: String? = null,
    var picUrl: String? = null,
    var shareItemId: String? = null,
    var shareUrl: String? = null,
    var snsLiveShareInfoVO: SnsLiveShareInfoVO? = null,
    var tagName: String? = null,
    var title: String? = null
) : SnsFeaturedVideoChildEntity {

    /**
     * Always reports type 3, whatever the entry's field values are.
     */
    override fun getItemType(): Int {
        return 3
    }
}
