/*
 * Requests the messages around one server message. buildParams packs the sender id, the server
 * message id and the timestamp, with the timestamp turned into a decimal string because the
 * request field is a String. doRequest requires all three values to be present, to be Strings and
 * to be non-empty. Only then does it send a FetchMessageContextReq for MSG_COUNT messages and call
 * the base doRequest.
 */
package com.zennoza.tm.tminner.android.processor.req

import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2

/**
 * 上下文消息请求处理器。
 * 发送 FetchMessageContextReq，拉取指定消息的上下文。
 */
class ReqFetchMessageContextProcessor : AbstractProcessor<Map<String, *>, Void>() {
    private val logger = Logger2(ReqFetchMessageContextProcessor::class.java.simpleName)

    companion object {
        const val KEY_FROM_USER_ID = "fromUserId"
        const val KEY_SVR_MSG_ID = "svrMsgId"
        const val KEY_TIMESTAMP = "timestamp"
        /** 一次请求的消息条数 */
        private const val MSG_COUNT = 20

        @JvmStatic
        fun buildParams(fromUserId: String, svrMsgId: String, timestamp: Long): Map<String, Any> =
            mapOf(
                KEY_FROM_USER_ID to fromUserId,
                KEY_SVR_MSG_ID to svrMsgId,
                KEY_TIMESTAMP to timestamp.toString(),
            )
    }

    private fun fetchRequest(fromUserId: String, svrMsgId: String, timestamp: String) {
        try {
            val req = Messages.FetchMessageContextReq.newBuilder().apply {
                this.fromUserId = fromUserId
                this.svrMsgId = svrMsgId
                this.timestamp = timestamp
                this.msgCount = MSG_COUNT
            }.build()
            asynSend(MTCmd.REQ_FETCH_MSG_CONTEXT.value, req)
        } catch (e: Exception) {
            logger.error("fetchRequest $e")
        }
    }

    override fun doRequest(data: Map<String, *>?): Void? {
        if (data == null) return null
        // Any missing or non-String value returns silently, with no send and no call to super.
        val fromUserId = data[KEY_FROM_USER_ID] as? String ?: return@doRequest null
        val svrMsgId = data[KEY_SVR_MSG_ID] as? String ?: return@doRequest null
        val timestamp = data[KEY_TIMESTAMP] as? String ?: return@doRequest null
        // Empty strings are also rejected, but unlike missing values they are logged.
        if (fromUserId.isEmpty() || svrMsgId.isEmpty() || timestamp.isEmpty()) {
            logger.error("fetchContext skipped: empty param")
            return@doRequest null
        }
        fetchRequest(fromUserId, svrMsgId, timestamp)
        return super.doRequest(data)
    }
}
