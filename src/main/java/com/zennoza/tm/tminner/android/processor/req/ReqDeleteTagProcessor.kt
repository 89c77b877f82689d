/*
 * Sends a delete-tag request for one tag id when the link is connected and the reconnect has
 * succeeded. It then stores the tag id in a pending entry under KEY with AsynTimeoutChecker. No
 * connection, any exception and a timeout all route to postFail, which posts model code 3094.
 * Unlike the add-tag processor, this notice carries no status map.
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

class ReqDeleteTagProcessor : AbstractProcessor<String, Void>() {
    companion object {
        const val KEY = "ReqDeleteTagProcessor"
    }

    private val logger = Logger2(ReqDeleteTagProcessor::class.java.simpleName)

    private fun postFail() {
        BizRxBus.getDefault().post(
            BizMtNotice(
                MTBIZTYPE.UNKNOWN,
                MessageModel(3094)
            )
        )
    }

    /**
     * A null tagId is sent as an empty string rather than being rejected.
     */
    override fun doRequest(tagId: String?): Void? {
        try {
            if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {
                val req = Messages.DeleteTagReq.newBuilder()
                    .setTagId(tagId ?: "")
                    .setStatus(Messages.Enable.ENABLE)
                    .build()
                val cmd = MTCmd.REQ_DELETE_TAG.value
                asynSend(cmd, req)
                logger.verbose("[send] REQ_DELETE_TAG tagId=$tagId")
                // The tag id travels with the pending entry, so the timeout log can show it.
                val content = AsynContent(cmd, 30, 15, 1, tagId)
                AsynTimeoutChecker.getDefault().addAsynContent(KEY, content)
            } else {
                logger.warn("ReqDeleteTagProcessor no connection")
                postFail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logger.logException(e)
            postFail()
        }
        return null
    }

    override fun onTimeout(parameter: String?) {
        super.onTimeout(parameter)
        // Logs the tag id before posting the same failure notice used when there is no connection.
        logger.warn("ReqDeleteTagProcessor onTimeout tagId=$parameter")
        postFail()
    }
}
