/*
 * Sends a push-message receipt. It starts from the shared common parameters, adds the message id
 * and the product name, version and channel, builds the service from the Retrofit client, and
 * enqueues the call so the listener gets the Moshi-parsed reply asynchronously.
 */
package com.britevik.suppliers.push.http

import app.config2.CommonConfig2
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.widget_common.http.CommonRequestCenter
import kotlin.jvm.JvmStatic

object PushReceiptRequest : CommonRequestCenter() {

    /**
     * Push消息状态回执
     */
    @JvmStatic
    fun sendReceipt(mId: String?, listenerImpl: BaseResponseCallback<BaseResponse>?) {
        with(PushReceiptRequest) {
            createCommonParams().apply {
                // Null ids and config values become empty strings, since the field map holds only
                // non-null strings.
                put("mId", mId ?: "")
                put("productName", CommonConfig2.productName ?: "")
                put("productVersion", AppUtils.versionName)
                put("productChannel", CommonConfig2.productChannel ?: "")
            }.let { params ->
                createClient().create(MicPushCoreRequestInterface::class.java).apply {
                    FMFHttpClientExecutor.enqueue(this?.receiptPush(params), listenerImpl, FMFExecutorType.MOSHI)
                }
            }
        }
    }

}
