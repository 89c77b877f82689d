/*
 * Names the six kinds of value that a ShareRecordContent row can carry.
 */
package com.britevik.suppliers.module.sns.sharerecord

enum class ShareRecordContentType {
    content_type,
    shareTimes,
    clickTimes,
    recentShareName,
    recentShareTime,
    recentSharePlatform
}
