/*
 * Sends an add-tag request to the server, but only when the TCP link is connected and the
 * reconnect has succeeded. After sending, it stores a pending entry under KEY with
 * AsynTimeoutChecker. Each failure path here calls postFail, so listeners get one failure notice
 * whatever the cause: no connection, an exception while building or sending, or a timeout. Success
 * is never posted from this class.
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

class ReqAddTagProcessor : AbstractProcessor<ReqAddTagProcessor.AddTagReqData, Void>() {
    companion object {
        /**
         * Key under which pending add-tag requests are stored in AsynTimeoutChecker.
         */
        const val KEY = "ReqAddTagProcessor"
    }

    private val logger = Logger2(ReqAddTagProcessor::class.java.simpleName)

    /**
     * Name and color are sent as given. When the whole object is null, both are sent as empty
     * strings rather than the send being skipped.
     */
    data class AddTagReqData(val name: String, val color: String)

    /**
     * The single failure notice for this class: model code 3090 with a map holding status 1.
     */
    private fun postFail() {
        BizRxBus.getDefault().post(
            BizMtNotice(
                MTBIZTYPE.UNKNOWN,
                MessageModel(3090, hashMapOf<String, Any>("status" to 1))
            )
        )
    }

    override fun doRequest(data: AddTagReqData?): Void? {
        try {
            // Both checks must pass; if either is false, nothing is sent and failure is posted at
            // once.
            if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {
                val req = Messages.AddTagReq.newBuilder()
                    .setName(data?.name ?: "")
                    .setColor(data?.color ?: "")
                    .build()
                val cmd = MTCmd.REQ_ADD_TAG.value
                asynSend(cmd, req)
                logger.verbose("[send] REQ_ADD_TAG name=${data?.name} color=${data?.color}")
                // The caller's data travels with the pending entry under KEY.
                val content = AsynContent(cmd, 30, 15, 1, data)
                AsynTimeoutChecker.getDefault().addAsynContent(KEY, content)
            } else {
                logger.warn("ReqAddTagProcessor no connection")
                postFail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logger.logException(e)
            // Failure is posted even if the exception is thrown after asynSend has already run.
            postFail()
        }
        return null
    }

    override fun onTimeout(parameter: AddTagReqData?) {
        // The base timeout handling runs before the failure notice is posted.
        super.onTimeout(parameter)
        logger.warn("ReqAddTagProcessor onTimeout name=${parameter?.name}")
        postFail()
    }
}
