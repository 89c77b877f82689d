/*
 * Holds twelve notification settings as nullable strings, all null by default; UploadNoticeCheck
 * sends it as its settings.
 */
package com.britevik.suppliers.module.setting

open class NoticeCheckDetail(
    var sysNfm: String? = null,
    var onl: String? = null,
    var push: String? = null,
    var sysMsg: String? = null,
    var schedule: String? = null,
    var tradeMsg: String? = null,
    var instantMsg: String? = null,
    var mediaNotice: String? = null,
    var ordinaryNotice: String? = null,
    var serviceReminder: String? = null,
    var bgrd: String? = null,
    var workInfo: String? = null
)
