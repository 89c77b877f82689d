/*
 * Requests trade-guide entry data for a target user, sending the target id, a language code and
 * the connection's IP in one protobuf message. It registers nothing with a timeout checker and
 * posts no notice on any path, so a missing connection or an exception is only logged.
 */
package com.zennoza.tm.tminner.android.processor.req

import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.zennoza.tm.tminner.util.ContextUtils
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2

class ReqTradeGuideEntryProcessor : AbstractProcessor<Map<String, String>, Void>() {
    private val logger = Logger2(ReqTradeGuideEntryProcessor::class.java.simpleName)

    override fun doRequest(data: Map<String, String>): Void? {
        try {
            if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {
                // A missing targetTmUserId key gives an empty string, which is still sent.
                val userId = data["targetTmUserId"] ?: ""
                // The language comes from the SDK config and is mapped through
                // ContextUtils.getLangCode; the IP below falls back to empty when the TCP service
                // has none.
                val lan = ContextUtils.getLangCode(MTDtManager.getDefault().sdkConfig.language)
                val ip = tcpService().ip ?: ""

                logger.info("ReqTradeGuideEntryProcessor doRequest targetTmUserId=$userId, lan=$lan, ip=$ip")
                val builder = Messages.TradeGuideEntryReq.newBuilder()
                        .setTargetTmUserId(userId)
                        .setLan(lan)
                        .setIp(ip)
                asynSend(MTCmd.REQ_TradeGuideEntry.value, builder.build())

            } else {
                logger.info("ReqTradeGuideEntryProcessor no connection")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logger.error(e)
        }

        return null
    }

    /**
     * This only logs, so a timeout sends no result back to callers.
     */
    override fun onTimeout(parameter: Map<String, String>) {
        super.onTimeout(parameter)
        logger.info("ReqTradeGuideEntryProcessor onTimeout")
    }
}
