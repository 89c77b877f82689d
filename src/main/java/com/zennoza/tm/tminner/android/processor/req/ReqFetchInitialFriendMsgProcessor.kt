/*
 * Fetches the first page of a one-to-one conversation's history. It builds a FetchMessageReq for
 * twenty messages before the given timestamp, newest first, sends it, and then calls the base
 * doRequest. There is no connection check and no timeout registration. A build or send error is
 * only logged.
 */
package com.zennoza.tm.tminner.android.processor.req

import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage
import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2

/**
 * @DEC: 初次拉取好友会话消息，每次20条
 */
class ReqFetchInitialFriendMsgProcessor : AbstractProcessor<LoadMessage, Void>() {
    private val logger = Logger2(ReqFetchInitialFriendMsgProcessor::class.java.simpleName)

    private fun fetchRequest(data: LoadMessage?) {
       // A null LoadMessage sends nothing, yet doRequest still goes on to call super.
       if (data ==null) return
        try {
            val fetchMsgReqBuilder =  Messages.FetchMessageReq.newBuilder() .apply {
                type = Messages.RecentContactType.PERSON
                groupId = data.recentId
                // This reqId of 2 differs from the 3 used by the search processor.
                reqId = 2
                isHistory = true
                syncFlag = true
                count = 20
                // With afterTimestamp 0 and DESC order, a timeStamp of 1000 asks for up to 20
                // messages before 1000, newest first.
                afterTimestamp = 0
                beforeTimestamp = data.timeStamp
                order = Messages.Order.DESC
            }
            asynSend(MTCmd.REQ_FETCHMESSAGES.value, fetchMsgReqBuilder.build())
        } catch (e: Exception) {
            logger.error("ReqFetchInitialFriendMsgProcessor fetch_request $e")
        }
    }

    override fun doRequest(data: LoadMessage?): Void? {
        fetchRequest(data)
        return super.doRequest(data)
    }
}
