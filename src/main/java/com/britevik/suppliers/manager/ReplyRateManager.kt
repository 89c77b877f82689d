/*
 * Caches the reply info returned by RequestCenter and reuses it only while it reports being from
 * today and for the current user. Otherwise a fresh copy is requested. The result is stored and
 * stamped with the logged-in user's key.
 */
package com.britevik.suppliers.manager

import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.replyrate.ReplyInfo
import com.britevik.suppliers.module.replyrate.ReplyInfoRsp
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import app.common.ToastUtils

object ReplyRateManager {
    private var replyInfo: ReplyInfo? = null

    fun getReplyInfo() = replyInfo

    fun setReplyInfo(info: ReplyInfo?) {
        replyInfo = info
    }

    fun fetchReplyInfo(success: (ReplyInfo) -> Unit) {
        replyInfo?.let {
            // Both checks must pass for the cached copy to be reused.
            if (it.isToday() && it.isCurrentUser()) {
                success(it)
                return
            }
        }
        RequestCenter.requestReplyInfo(object : ResponseCallbackWithUnit<ReplyInfoRsp>(
                null,
                success = {
                    it.content?.let { replyInfo ->
                        this@ReplyRateManager.replyInfo = replyInfo
                        // The stamped object is the same instance that was just cached, so the
                        // cached copy carries the key too.
                        replyInfo.domainUserId = LoginUserInfoManager.getInstance().userKey
                        success(replyInfo)
                    }
                },
                fail = { _, msg ->
                    ActivityStackManager.getTopActivity()?.let {
                        // On failure success is never called; the message is shown only if there
                        // is a top activity.
                        ToastUtils.showShort(it, msg)
                    }
                }) {})
    }
}
