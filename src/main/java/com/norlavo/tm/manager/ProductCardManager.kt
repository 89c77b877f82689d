/*
 * Fetches product info for a chat message and turns it into a FaqCardInfo for the caller. A single
 * lazily created instance keeps a per-message flag in requestStates, so a message id with a
 * request in flight is ignored until success or failure resets the flag.
 */
package com.norlavo.tm.manager

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta.FaqCardInfo
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.norlavo.tm.module.ProductInfoRsp
import java.util.concurrent.ConcurrentHashMap
import request2.ChatRequestApi

class ProductCardManager private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy init makes concurrent first accesses share one instance.
         */
        private val instance_: Lazy<ProductCardManager> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ProductCardManager() }

        val instance: ProductCardManager by instance_
    }

    private val requestStates = ConcurrentHashMap<String, Boolean>()

    fun fetchProductCard(
        svrMsgId: String,
        productId: String,
        callback: (FaqCardInfo?) -> Unit
    ) {
        // The check and the set run under one lock, so two threads cannot both see the flag unset
        // and send duplicate requests; a repeated call returns without ever invoking its callback.
        synchronized(requestStates) {
            if (requestStates[svrMsgId] == true) return
            requestStates[svrMsgId] = true
        }
        ChatRequestApi.fetchProductInfo(
            object : ResponseCallback<ProductInfoRsp>() {
                override fun onFailure(code: String, msg: String?) {
                    handleFailure(svrMsgId, code, msg, callback)
                }

                override fun onMicSuccess(response: ProductInfoRsp) {
                    handleSuccess(svrMsgId, response, callback)
                }
            }, productId
        )
    }

    private fun handleFailure(
        svrMsgId: String,
        code: String,
        msg: String?,
        callback: ((FaqCardInfo?) -> Unit)?
    ) {
        requestStates[svrMsgId] = false
        callback?.invoke(null)
    }

    private fun handleSuccess(
        svrMsgId: String,
        response: ProductInfoRsp,
        callback: ((FaqCardInfo?) -> Unit)?
    ) {
        // The flag is reset before the callback, so a new fetch for the same message is allowed
        // again; null content gives the callback null, and each missing field becomes an empty
        // string.
        requestStates[svrMsgId] = false
        response.content?.let {
            FaqCardInfo().run {
                prodId = it.prodId ?: ""
                prodName = it.prodName ?: ""
                productUrl = it.detailUrl ?: ""
                pictureUrl = it.prodImgUrl ?: ""
                priceUnit = it.packUnit ?: ""
                prodPrice = it.unitPrice ?: ""
                prodMinnumOrder = it.minOrder ?: ""
                this
            }.also { callback?.invoke(it) }
        } ?: callback?.invoke(null)
    }

    /**
     * Resets every flag, so ids whose requests are still in flight may be fetched again.
     */
    fun clearRequestStates() {
        requestStates.clear()
    }
}
