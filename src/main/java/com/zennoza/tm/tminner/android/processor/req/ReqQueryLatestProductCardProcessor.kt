/*
 * Sends a QueryLatestProductCardReq for the user id passed as data when connected and reconnect
 * has succeeded. Otherwise it returns null with no log and no notice.
 */
package com.zennoza.tm.tminner.android.processor.req

import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.prirator.tm.open.sdk.messages.protobuf.Messages

class ReqQueryLatestProductCardProcessor: AbstractProcessor<String, Void>() {

    override fun doRequest(data: String): Void? {

        if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {

            val queryReq = Messages.QueryLatestProductCardReq.newBuilder()
                    .setToUserId(data)
                    .build()

            // 此请求不注册超时检查
            asynSend(MTCmd.REQ_QueryLatestProductCard.value, queryReq)
        } else {
            return null
        }

        return null
    }

    /**
     * No timeout entry is registered by this processor, and this override only defers to the base
     * class.
     */
    override fun onTimeout(parameter: String) {
        super.onTimeout(parameter)
    }
}
