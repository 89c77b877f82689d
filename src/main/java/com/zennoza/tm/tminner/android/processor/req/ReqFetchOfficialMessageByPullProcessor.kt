/*
 * Pulls the message history of an official account. It builds a FetchOfficialAccountMessageReq for
 * twenty messages before the given timestamp, newest first, and sends it. After that it calls the
 * base doRequest. There is no connection check or timeout registration. A build or send error is
 * only logged.
 */
package com.zennoza.tm.tminner.android.processor.req

import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage
import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2
import commonutil.StringUtils2

/**
 * @DEC: 公众号消息历史记录拉取
 */
class ReqFetchOfficialMessageByPullProcessor : AbstractProcessor<LoadMessage, Void>() {
    private val logger = Logger2(ReqFetchOfficialMessageByPullProcessor::class.java.simpleName)

    private fun fetchRequest(data: LoadMessage) {
        try {
            val req = Messages.FetchOfficialAccountMessageReq.newBuilder().apply {
                // The LoadMessage's recentId is used as the official account id.
                this.officialAccountId = data.recentId
                count = 20
                // With afterTimestamp 0 and DESC order, a timeStamp of 1000 asks for up to 20
                // messages before 1000, newest first.
                afterTimestamp = 0
                beforeTimestamp = data.timeStamp
                syncFlag = true
                order = Messages.Order.DESC
            }
            asynSend(MTCmd.REQ_FETCH_OFFICIAL_ACCOUNT.value, req.build())
        } catch (e: Exception) {
            logger.error("fetch_request $e")
        }
    }

    override fun doRequest(data: LoadMessage?): Void? {
        // Without an account id nothing is sent and the base request is skipped
        if (data == null || StringUtils2.isEmpty(data.recentId)) return null
        fetchRequest(data)
        return super.doRequest(data)
    }
}
