package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonClass

/**
 * Description: 精选视频详情返回对象
 *
 */
@JsonClass(generateAdapter = true)
data class SnsFeaturedVideoChildContent(
		var currentPage: Int? = null,
		var data: List<SnsFeaturedVideoChildData>? = null,
		var sizePerPage: Int? = null,
		var totalPage: Int? = null,
		var existNotApprovedVideo: Boolean? = null
)
