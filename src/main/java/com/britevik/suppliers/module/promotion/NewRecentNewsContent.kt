/*
 * Holds a page of news entries parsed by Moshi, along with paging counts, and converts the entries
 * into LatestNewsMutiItem values. The paging counts take no part in the conversion.
 */
package com.britevik.suppliers.module.promotion

import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewRecentNewsContent(
        var list: List<NewRecentNews>? = listOf(),
        var total: Int = 0,
        var currentPage: Int = 0,
        var currentSize: Int = 0,
        var sizePerPage: Int = 0
) {

    /**
     * Each entry's releaseDate becomes publishDateStr. A null list gives an empty result instead of null.
     */
    fun transToSystemPromotionDiscovery(): List<LatestNewsMutiItem> {
        return list?.map {
            // Each result is a SystemPromotionDiscovery, with titleImg as its imageSrc and url as
            // its detailUrl.
            SystemPromotionDiscovery(
                    title = it.title,
                    imageSrc = it.titleImg,
                    detailUrl = it.url,
                    publishDateStr = it.releaseDate)
        } ?: listOf()
    }
}
