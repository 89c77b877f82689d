/*
 * Requests the pending-reply list, stamped with the current time, and registers a timeout entry
 * under KEY so only one request is in flight at a time. Being offline and timing out both post
 * notice 3079. An exception from the send is not caught here.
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
 * 获取待回复消息列表
 */
class ReqPendReplyListProcessor : AbstractProcessor<String, Void>() {
    private val logger = Logger2(ReqPendReplyListProcessor::class.java.simpleName)

    /**
     * data is not put into the request. It only travels in the timeout entry and comes back as
     * onTimeout's parameter.
     */
    override fun doRequest(data: String): Void? {

        if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {
            // While an earlier request is still registered under KEY, the new call returns without
            // sending or posting anything.
            if (AsynTimeoutChecker.getDefault().findContent(KEY) != null) {
                logger.warn("ReqPendReplyListProcessor already exist")
                return null
            }
            val list = Messages.PendingReplyListReq.newBuilder()
                    .setTimestamp(TimeUtil.currentTimestamp())
                    .build()
            asynSend(MTCmd.REQ_PENDING_REPLY_LIST.value, list)
            // Registration follows the send, so the entry exists only once a request has gone out.
            AsynTimeoutChecker.getDefault().addAsynContent(
                    KEY, AsynContent(MTCmd.REQ_PENDING_REPLY_LIST.value,
                    30, 15, 1, data))
        } else {
            logger.warn("ReqPendReplyListProcessor no connection")
            BizRxBus.getDefault().post(
                    BizMtNotice(MTBIZTYPE.UNKNOWN,
                            MessageModel(3079)))
        }

        return null
    }

    /**
     * This posts the same code as the offline path, so listeners cannot tell a timeout from a
     * missing connection.
     */
    override fun onTimeout(parameter: String) {
        super.onTimeout(parameter)
        logger.warn("ReqPendReplyListProcessor onTimeout")
        BizRxBus.getDefault().post(
                BizMtNotice(MTBIZTYPE.UNKNOWN,
                        MessageModel(3079)))
    }

    companion object {
        const val KEY = "ReqPendReplyListProcessor"
    }
}
