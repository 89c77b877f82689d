/*
 * Binds the share-link request to its success and error handlers through the base response
 * callback, passing null as its first argument.
 */
package com.britevik.suppliers.livemeeting.room

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.livemeeting.module.list.MeetingShareLinkResponse

/**
 * 分享链接接口的回调：
 *  - [success]：拿到分享链接后弹出邀请弹窗
 *  - [error]：关闭 loading + Toast 错误
 */
class ShareLinkCallback : ResponseCallbackWithUnit<MeetingShareLinkResponse> {
    constructor(
        success: ShareLinkSuccessHandler,
        error: ShareLinkErrorHandler
    ) : super(null, success, error)
}
