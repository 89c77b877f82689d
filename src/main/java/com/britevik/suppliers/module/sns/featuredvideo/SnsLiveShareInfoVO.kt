package com.britevik.suppliers.module.sns.featuredvideo

import com.squareup.moshi.JsonClass

/**
 * Description：分享信息
 */
@JsonClass(generateAdapter = true)
data class SnsLiveShareInfoVO(
  var liveStartTime: String? = null,
  var liveStatus: String? = null,
  var shareUrl: String? = null,
  var tagList: List<String>? = null,
  var title: String? = null
)
