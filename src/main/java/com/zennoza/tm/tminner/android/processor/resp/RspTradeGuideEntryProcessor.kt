/*
 * Decodes a trade-guide entry response, logs its three fields and posts them unchanged in a 3103
 * map on the bus. Any exception from parsing or posting is caught and logged, so a bad body yields
 * no notice.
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

class RspTradeGuideEntryProcessor : AbstractMessageProcessor<Any, Any>() {
    private val logger = Logger2(RspTradeGuideEntryProcessor::class.java.simpleName)

    override fun onMessage(message: TMProtocol) {
        try {
            val rsp = Messages.TradeGuideEntryRsp.parseFrom(message.body)
            printReceived(message.head, rsp)
            logger.info("RspTradeGuideEntryProcessor showEntry=${rsp.showEntry}, entryType=${rsp.entryType}, lastProductId=${rsp.lastProductId}")

            // Every parsed response is posted, even with showEntry false or an empty
            // lastProductId. Receivers must read those values themselves.
            val map = HashMap<String, Any>()
            map["showEntry"] = rsp.showEntry
            map["entryType"] = rsp.entryType
            map["lastProductId"] = rsp.lastProductId

            BizRxBus.getDefault().post(
                    BizMtNotice(
                            MTBIZTYPE.UNKNOWN,
                            MessageModel(3103, map)
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            logger.error(e)
        }
    }
}
