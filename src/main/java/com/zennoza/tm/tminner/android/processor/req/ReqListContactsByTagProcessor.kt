/*
 * Fetches the contacts under one tag. It reads tagId, isLoadMore, lastTimestamp and count from a
 * loosely typed map, sends ListContactsByTagReq and registers a timeout entry under KEY. Only one
 * request can be in flight, since a call made while the entry exists is dropped. Both the offline
 * path and a timeout post notice 3098 carrying tagId and isLoadMore, so listeners can tell which
 * tag and which kind of load failed.
 */
package com.zennoza.tm.tminner.android.processor.req

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.android.processor.AsynContent
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.zennoza.tm.tminner.utility.TimeUtil
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2

/**
 * 按标签查询联系人
 *
 * @see Messages.ListContactsByTagReq
 */
class ReqListContactsByTagProcessor : AbstractProcessor<Map<String, Any?>, Void>() {

    private val logger = Logger2(ReqListContactsByTagProcessor::class.java.simpleName)

    override fun doRequest(data: Map<String, Any?>): Void? {
        // A value of the wrong type falls back via as?, so a non-String tagId counts as blank. A
        // blank tagId returns without sending anything and without posting a notice.
        val tagId = data["tagId"] as? String ?: ""
        if (tagId.isBlank()) {
            logger.warn("ReqListContactsByTagProcessor blank tagId")
            return null
        }
        val isLoadMore = data["isLoadMore"] as? Boolean ?: false
        // A missing or non-positive lastTimestamp becomes the current time, and an Int stored here
        // fails the Long cast and falls back too. Likewise, a count of 0 or -5 becomes
        // DEFAULT_COUNT, 100.
        val lastTimestamp = (data["lastTimestamp"] as? Long).takeIf { it != null && it > 0 }
            ?: TimeUtil.currentTimestamp()
        val count = (data["count"] as? Int).takeIf { it != null && it > 0 }
            ?: DEFAULT_COUNT
        if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {
            // The duplicate check runs only when connected, so an offline call always posts a
            // failure even if an entry exists.
            if (AsynTimeoutChecker.getDefault().findContent(KEY) != null) {
                logger.warn("ReqListContactsByTagProcessor already exist")
                return null
            }
            val req = Messages.ListContactsByTagReq.newBuilder()
                .setTagId(tagId)
                .setTimestamp(lastTimestamp)
                .setCount(count)
                .build()
            asynSend(MTCmd.REQ_LIST_CONTACTS_BY_TAG.value, req)
            // The whole input map is stored so that onTimeout can read tagId and isLoadMore back
            // out of it.
            AsynTimeoutChecker.getDefault().addAsynContent(
                KEY, AsynContent(MTCmd.REQ_LIST_CONTACTS_BY_TAG.value,
                    30, 15, 1, data))
        } else {
            logger.warn("ReqListContactsByTagProcessor no connection")
            postFail(tagId, isLoadMore)
        }
        return null
    }

    override fun onTimeout(parameter: Map<String, Any?>) {
        super.onTimeout(parameter)
        val tagId = parameter["tagId"] as? String ?: ""
        val isLoadMore = parameter["isLoadMore"] as? Boolean ?: false
        logger.warn("ReqListContactsByTagProcessor onTimeout tagId=$tagId isLoadMore=$isLoadMore")
        postFail(tagId, isLoadMore)
    }

    /**
     * Shared by the offline path and onTimeout, so listeners get the same code and extras from
     * both.
     */
    private fun postFail(tagId: String, isLoadMore: Boolean) {
        val extra = HashMap<String, Any?>()
        extra["tagId"] = tagId
        extra["isLoadMore"] = isLoadMore
        BizRxBus.getDefault().post(
            BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3098, extra)))
    }

    companion object {
        const val KEY = "ReqListContactsByTagProcessor"
        private const val DEFAULT_COUNT = 100
    }
}
