/*
 * Process-wide cache of the sender email list and the batch-marketing flag, both filled from the
 * same getSenderEmails request and reset together by clear.
 */
package com.britevik.suppliers.business.mx

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.message.fm.SenderEmailsRsp

/**
 * 发送者邮箱管理者
 */
object SenderEmailManager {
    var enableBatchMarketing = false
    var usableEmailList: List<String> = ArrayList()

    fun clear() {
        usableEmailList = ArrayList()
        enableBatchMarketing = false
    }

    /**
     * 是否开启 batchMarketing功能
     */
    fun checkEnableBatchMarketing(success: (Boolean) -> Unit, fail: (String?) -> Unit) {
        // Only a cached true skips the request, so while the flag is false every call asks the
        // server again.
        if (enableBatchMarketing) {
            success(enableBatchMarketing)
            return
        }
        RequestCenter.getSenderEmails(object : ResponseCallbackWithUnit<SenderEmailsRsp>(null, success = {
            val response = it.content
            val emailList = response?.usableEmailList
            if (response == null || emailList == null) {
                // A missing body or missing list reports an empty description and leaves both
                // cached values untouched.
                fail("")
            } else {
                usableEmailList = emailList
                enableBatchMarketing = response.enable
                success(enableBatchMarketing)
            }
        }, fail = { _, desc ->
            fail(desc ?: "")
        }) {})
    }

    /**
     * 发送者邮箱
     */
    fun getSenderEmail(success: (List<String>) -> Unit, fail: (String?) -> Unit) {
        // An empty list counts as not loaded, so an empty server answer makes the next call fetch
        // again, and this path updates the list but never the batch-marketing flag.
        if (usableEmailList.isEmpty()) {
            RequestCenter.getSenderEmails(object : ResponseCallbackWithUnit<SenderEmailsRsp>(null, success = {
                val response = it.content
                val emailList = response?.usableEmailList
                if (emailList == null) {
                    fail("")
                } else {
                    usableEmailList = emailList
                    success(usableEmailList)
                }
            }, fail = { _, desc ->
                fail(desc ?: "")
            }) {})
        } else {
            success(usableEmailList)
        }
    }
}
