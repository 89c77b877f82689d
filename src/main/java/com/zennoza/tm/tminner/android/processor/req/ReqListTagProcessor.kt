/*
 * Requests the tag list from the server, optionally with per-tag counts, and registers a timeout
 * entry under KEY. Three cases post the same detail-free notice, MessageModel(3087), on BizRxBus:
 * no connection, an exception during sending or registration, and a timeout.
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
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2

/**
 * 获取标签列表
 *
 * 服务端接口：ListTagReq
 *
 * @see com.prirator.tm.open.sdk.messages.protobuf.Messages.ListTagReq
 */
class ReqListTagProcessor : AbstractProcessor<Boolean, Void>() {

    private val logger = Logger2(ReqListTagProcessor::class.java.simpleName)

    override fun doRequest(queryCountFlag: Boolean?): Void? {
        // A null argument is treated as false.
        val flag = queryCountFlag == true
        try {
            if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {
                val req = Messages.ListTagReq.newBuilder()
                    .setQueryCountFlag(flag)
                    .build()
                asynSend(MTCmd.REQ_LIST_TAG.value, req)
                logger.debug("[send] REQ_LIST_TAG queryCountFlag=$flag")

                // Each call sends and registers; no existing entry under KEY is looked up first.
                // The resolved flag, not the nullable argument, is stored as the timeout
                // parameter.
                AsynTimeoutChecker.getDefault().addAsynContent(
                    KEY, AsynContent(MTCmd.REQ_LIST_TAG.value,
                        30, 15, 1, flag))
            } else {
                logger.warn("ReqListTagProcessor no connection")
                postFail()
            }
        } catch (e: Exception) {
            // The exception is printed and logged, then reported exactly like the offline case.
            e.printStackTrace()
            logger.exception(e)
            postFail()
        }

        return null
    }

    /**
     * The stored flag comes back here as parameter and is only logged; the notice carries no
     * detail.
     */
    override fun onTimeout(parameter: Boolean?) {
        super.onTimeout(parameter)
        logger.warn("ReqListTagProcessor onTimeout queryCountFlag=$parameter")
        postFail()
    }

    private fun postFail() {
        BizRxBus.getDefault().post(
            BizMtNotice(MTBIZTYPE.UNKNOWN,
                MessageModel(3087)))
    }

    companion object {
        const val KEY = "ReqListTagProcessor"
    }
}
