/*
 * Holds one featured-video item with share and media fields, and exposes pageType as its list item
 * type.
 */
package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonClass

/**
 * Description: 精选视频详情返回对象
 *
 */
@JsonClass(generateAdapter = true)
data class SnsFeaturedVideoChildData(
		var hasShare: Boolean? = null,
		var shareItemId: String? = null,
		var shareUrl: String? = null,
		var snsVideoShareInfoVO: SnsVideoShareInfoVO? = null,
		var tag: String? = null,
		var title: String? = null,
		var updateDate: String? = null,
		var videoCoverUrl: String? = null,
		var videoUrl: String? = null,
		var pageType: Int = 0
) : SnsFeaturedVideoChildEntity {
	/**
	 * Items whose JSON lacks pageType keep the default 0, so they all report type 0.
	 */
	override fun getItemType(): Int =
		pageType
}
