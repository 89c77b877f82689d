package com.britevik.suppliers.module.download

import com.squareup.moshi.JsonClass

/**
 * ClassName : AttachmentListContent
 */
@JsonClass(generateAdapter = true)
data class AttachmentListContent(
  var title: String? = "",
  var sendTime: Long? = 0,
  var senderComId: String? = "",
  var remainingDay: Int? = 0,
  var attachments: MutableList<Attachment>? = mutableListOf(),
  var senderMsgId: String? = ""
)
