/*
 * Product share-record request adding a chooseCampaign flag, false by default, to
 * BaseShareRecordRequest.
 */
package com.britevik.suppliers.module.sns.sharerecord

public data class ShareRecordProductRequest(
  var chooseCampaign: Boolean = false
) : BaseShareRecordRequest()
