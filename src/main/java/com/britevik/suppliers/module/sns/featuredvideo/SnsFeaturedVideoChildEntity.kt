/*
 * Holds four integer item-type codes, 0 to 3, that featured-video list entries report through
 * MultiItemEntity.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.chad.library.adapter.base.entity.MultiItemEntity

interface SnsFeaturedVideoChildEntity : MultiItemEntity {
    companion object {
        const val TYPE_VIDEO_PRODUCT = 0
        const val TYPE_VIDEO_COMPANY = 1
        const val TYPE_VIDEO_BRAND = 2
        const val TYPE_VIDEO_LIVE = 3
    }
}
