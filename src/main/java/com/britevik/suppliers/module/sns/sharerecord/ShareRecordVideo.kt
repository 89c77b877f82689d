/*
 * Share-record entry for a video or live stream. Every constructor field is nullable and defaults
 * to null, so the generated Moshi adapter can fill any subset.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.britevik.suppliers.module.sns.featuredvideo.SnsLiveShareInfoVO
import com.britevik.suppliers.module.sns.featuredvideo.SnsVideoShareInfoVO
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareRecordVideo(
  var shareItemId: String? = null,
  var clickTimes: String? = null,
  var coverUrl: String? = null,
  var recentShareName: String? = null,
  var recentSharePlatform: String? = null,
  var recentShareTime: String? = null,
  var shareTimes: String? = null,
  var snsLiveShareInfoVO: SnsLiveShareInfoVO? = null,
  var snsVideoShareInfoVO: SnsVideoShareInfoVO? = null,
  var status: String? = null,
  var title: String? = null,
  var type: String? = null
) : ShareRecordEntity {

  /**
   * Declared in the body, so it is left out of the data-class equals, hashCode, toString and copy.
   */
  var contentList: MutableList<ShareRecordContent>? = null

  override fun getItemType(): Int =
    1

  /**
   * True only for the exact string "3"; a null type gives false.
   */
  val isLivingStream: Boolean
    get() = type == "3"

}
