/*
 * Asks the server to delete the pending-reply record for one user, whose id is the string passed
 * to doRequest. It uses the same connection check, send and AsynTimeoutChecker registration under
 * KEY as the other request processors. No connection and a timeout both post a bare notice with
 * model code 3082. An exception is only logged and posts nothing, so listeners waiting for 3082
 * hear nothing in that case.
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
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.prirator.frame.common.util.Logger2

/**
 * 删除待回复记录
 *
 */
class ReqDeletePendReplyProcessor : AbstractProcessor<String, Void>() {
    companion object {
        const val KEY = "ReqDeletePendReplyProcessor"
    }

    private val logger = Logger2(ReqDeletePendReplyProcessor::class.java.simpleName)

    override fun onReceipt(message: TMProtocol): Boolean = super.onReceipt(message)

    /**
     * The parameter is the user id; unlike the other processors here, its type is non-null.
     */
    override fun doRequest(req: String): Void? {
        try {
            if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {
                val deleteReq = Messages.DeletePendingReplyReq.newBuilder()
                deleteReq.userId = req
                val cmd = MTCmd.REQ_DELETE_PENDING_REPLY.value
                asynSend(cmd, deleteReq.build())
                // The pending entry carries the user id.
                val content = AsynContent(cmd, 30, 15, 1, req)
                AsynTimeoutChecker.getDefault().addAsynContent(KEY, content)
            } else {
                logger.warn("ReqDeletePendReplyProcessor no connection")
                // The no-connection failure posts a MessageModel with no extra fields.
                BizRxBus.getDefault()
                    .post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3082)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // No notice is posted here, unlike the no-connection and timeout paths.
            logger.logException(e)
        }
        return null
    }

    override fun onTimeout(parameter: String?) {
        super.onTimeout(parameter)
        // A timeout posts the same notice as no connection, so a listener cannot tell the two
        // apart.
        BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3082)))
    }
}
