/*
 * Decodes a latest-product-card query response and, when both the target user id and card id are
 * present, posts a 3085 notice on the shared bus whose map holds result, conversationId,
 * productCardId and updateTime. Any exception from parsing or posting is caught and logged, so a
 * malformed body produces no notice at all.
 */
package com.zennoza.tm.tminner.android.processor.resp

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2
import java.util.HashMap

class RspQueryLatestProductCardProcessor : AbstractMessageProcessor<Any, Any>() {
    private val logger = Logger2(RspQueryLatestProductCardProcessor::class.java.simpleName)

    override fun onMessage(message: TMProtocol) {
        try {
            val rsp = Messages.QueryLatestProductCardRsp.parseFrom(message.body)
            printReceived(message.head, rsp)
            val conversationId = rsp.toUserId
            val productCardId = rsp.productCardId
            // A null or blank toUserId or productCardId drops the response silently, and no notice
            // of any kind is posted for it.
            if (conversationId.isNullOrBlank() || productCardId.isNullOrBlank()) return
            val map: MutableMap<String, Any> = HashMap()
            map["result"] = rsp.result
            // The conversationId key carries the response's toUserId, the same value checked
            // above.
            map["conversationId"] = rsp.toUserId
            map["productCardId"] = rsp.productCardId
            map["updateTime"] = rsp.updateTime
            BizRxBus.getDefault().post(
                    BizMtNotice(
                            MTBIZTYPE.UNKNOWN,
                            MessageModel(3085, map)
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            logger.error(e)
        }
    }
}
