/*
 * Handles a pushed product card update notification. It decodes the protobuf body, logs it, copies
 * the recipient id, card id and update time into a map, and posts the map on the business bus
 * under code 3086. Any parse or post error is printed and logged instead of being rethrown.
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

/**
 * 产品卡片更新通知
 **/
class NtyProductCardUpdateProcessor : AbstractMessageProcessor<Any, Any>() {
    private val logger = Logger2(NtyProductCardUpdateProcessor::class.java!!.getSimpleName())
    override fun onMessage(message: TMProtocol) {
        try {
            val nty = Messages.ProductCardNty.parseFrom(message.body)
            printReceived(message.head,nty)
            val map = HashMap<String,Any?>()
            // The notification's toUserId is stored under the key conversationId rather than under
            // a user key.
            map["conversationId"] = nty.toUserId
            map["productCardId"] = nty.productCardId
            map["updateTime"] = nty.updateTime
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN,
                    MessageModel(3086, map)))

        } catch (e: Exception) {
            e.printStackTrace()
            logger.logException(e)
        }

    }
}
