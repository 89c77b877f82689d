package com.britevik.suppliers.module.wx

/**
 * What a WeChat message that opens the app carries in its extra info: the route to open, who it
 * was for, the push message id and the campaign tags.
 */
class WxLaunch {
    var pushMessageId: String? = null
    var router: String? = null
    var receiverUserId: String? = null
    var receiverAccount: String? = null
    var utm_source: String? = null
    var utm_medium: String? = null
    var utm_campaign: String? = null
    var utm_content: String? = null
    var utm_term: String? = null
}
