/*
 * Asks the server for the last chat time with one person, but only when no local timestamp for
 * that target is stored yet; every path, including the empty-target return, ends in
 * super.doRequest.
 */
package com.zennoza.tm.tminner.android.processor.req

import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2
import commonutil.StringUtils2

class ReqGetFriendChatTimeProcessor : AbstractProcessor<String, Void>() {
    private val logger = Logger2(ReqGetFriendChatTimeProcessor::class.java.simpleName)

    override fun doRequest(targetId: String?): Void? {
        if (StringUtils2.isEmpty(targetId)) return super.doRequest(targetId)
        try {
            // 0L is the default when nothing is stored, so any value above 0 means the local
            // database already has it and no request is sent.
            val timestamp = lastTimestampDb().getDataTimestamp(userId, targetId, 0L)
            if (timestamp > 0L) {
                logger.debug("skip, local lastChatTime exists: targetId=$targetId, timestamp=$timestamp")
                return super.doRequest(targetId)
            }
            // With no local value, the request starts from timestamp 0 and is scoped to PERSON
            // contacts.
            val req = Messages.GetLastChatTimeReq.newBuilder()
                .setReqId(2)
                .setLastTimestamp(0L)
                .setRecentContactType(Messages.RecentContactType.PERSON)
                .setTargetId(targetId)
                .build()
            asynSend(MTCmd.REQ_GET_FRIEND_LASTCHATTIME.value, req)
            logger.debug("send GetLastChatTimeReq for targetId=$targetId")
        } catch (e: Exception) {
            logger.error("ReqGetFriendChatTimeProcessor doRequest error $e")
        }
        return super.doRequest(targetId)
    }
}
