/*
 * Runs a search fetch in the chat window. Callers pack the recent id, both time bounds and the
 * order flag with buildParams. doRequest reads them back leniently and sends a FetchMessageReq
 * with reqId 3 for a page of PAGE_SIZE messages. The key constants are the shared contract between
 * the two sides. Only a missing recent id stops the send.
 */
package com.zennoza.tm.tminner.android.processor.req

import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2

/**
 * @DEC: 聊天窗搜索消息处理 - 发送 FetchMessageReq（req_id=3）。
 *       type 填 PERSON（与 ReqFetchInitialFriendMsgProcessor 一致）。
 */
class ReqFetchMessageBySearchProcessor : AbstractProcessor<Map<String, *>, Void>() {
    private val logger = Logger2(ReqFetchMessageBySearchProcessor::class.java.simpleName)

    companion object {
        /** 搜索请求 FetchMessageReq.req_id 固定为 3 */
        const val REQ_ID_SEARCH = 3
        /** 每次向服务端请求的消息条数 */
        private const val PAGE_SIZE = 20

        const val KEY_RECENT_ID = "recentId"
        const val KEY_AFTER_TIMESTAMP = "afterTimestamp"
        const val KEY_BEFORE_TIMESTAMP = "beforeTimestamp"
        const val KEY_ASC = "asc"

        // Produces exactly the four keys that doRequest reads. The timestamps go in as Long and
        // asc as Boolean.
        @JvmStatic
        fun buildParams(recentId: String, afterTimestamp: Long, beforeTimestamp: Long, asc: Boolean): Map<String, Any> =
            mapOf(
                KEY_RECENT_ID to recentId,
                KEY_AFTER_TIMESTAMP to afterTimestamp,
                KEY_BEFORE_TIMESTAMP to beforeTimestamp,
                KEY_ASC to asc,
            )
    }

    private fun fetchRequest(recentId: String, afterTimestamp: Long, beforeTimestamp: Long, asc: Boolean) {
        try {
            val fetchMsgReqBuilder = Messages.FetchMessageReq.newBuilder().apply {
                type = Messages.RecentContactType.PERSON
                groupId = recentId
                reqId = REQ_ID_SEARCH
                isHistory = true
                syncFlag = true
                count = PAGE_SIZE
                this.afterTimestamp = afterTimestamp
                this.beforeTimestamp = beforeTimestamp
                // asc true asks for oldest first; false asks for newest first.
                order = if (asc) Messages.Order.ASC else Messages.Order.DESC
            }
            asynSend(MTCmd.REQ_FETCHMESSAGES.value, fetchMsgReqBuilder.build())
        } catch (e: Exception) {
            logger.error("fetchRequest $e")
        }
    }

    /**
     * Accepts any Number, so a bound stored as Int 1000 reads as 1000L. A missing key or a
     * non-number value gives 0.
     */
    private fun Map<String, *>.getLongOrZero(key: String): Long = (this[key] as? Number)?.toLong() ?: 0L

    override fun doRequest(data: Map<String, *>?): Void? {
        if (data == null) return null
        // A missing or non-String recent id returns without sending and without calling super.
        val recentId = data[KEY_RECENT_ID] as? String ?: return@doRequest null
        val afterTimestamp = data.getLongOrZero(KEY_AFTER_TIMESTAMP)
        val beforeTimestamp = data.getLongOrZero(KEY_BEFORE_TIMESTAMP)
        // A missing or non-Boolean asc falls back to descending order.
        val asc = data[KEY_ASC] as? Boolean ?: false
        fetchRequest(recentId, afterTimestamp, beforeTimestamp, asc)
        return super.doRequest(data)
    }
}
