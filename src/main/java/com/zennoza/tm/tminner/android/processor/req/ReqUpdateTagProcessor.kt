/*
 * Sends a request to update a tag's name and/or color, and reports failure on a business bus.
 * doRequest always sets the tagId, adds only the optional fields that are non-null, sends
 * asynchronously and then registers with AsynTimeoutChecker under KEY. If there is no connection,
 * an exception is thrown or onTimeout runs, postFail publishes a BizMtNotice with code 3092 that
 * holds only a status.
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

class ReqUpdateTagProcessor : AbstractProcessor<ReqUpdateTagProcessor.UpdateTagReqData, Void>() {
    private val logger = Logger2(ReqUpdateTagProcessor::class.java.simpleName)

    override fun doRequest(data: UpdateTagReqData?): Void? {
        try {
            if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {
                val builder = Messages.UpdateTagReq.newBuilder()
                        .setTagId(data?.tagId ?: "")
                // A null name or color is left unset on the builder rather than set to empty; for
                // example, UpdateTagReqData("t1", null, "red") sends tagId t1 and color red with
                // no name.
                data?.name?.let { builder.setName(it) }
                data?.color?.let { builder.setColor(it) }
                asynSend(MTCmd.REQ_UPDATE_TAG.value, builder.build())
                logger.v("[send] REQ_UPDATE_TAG tagId=${data?.tagId} name=${data?.name} color=${data?.color}")
                // This is registered only after a send that did not throw; a throwing send goes to
                // the catch and posts the failure instead.
                AsynTimeoutChecker.getDefault().addAsynContent(
                        KEY, AsynContent(MTCmd.REQ_UPDATE_TAG.value, 30, 15, 1, data))
            } else {
                logger.info("ReqUpdateTagProcessor no connection")
                postFail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logger.error(e)
            postFail()
        }
        return null
    }

    override fun onTimeout(parameter: UpdateTagReqData?) {
        super.onTimeout(parameter)
        logger.info("ReqUpdateTagProcessor onTimeout tagId=${parameter?.tagId}")
        postFail()
    }

    /**
     * The payload is status 1 under code 3092, with no tagId, so subscribers cannot tell from the
     * notice alone which update failed.
     */
    private fun postFail() {
        val msgDataProper = HashMap<String, Any>()
        msgDataProper["status"] = 1
        val t = BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3092, msgDataProper))
        BizRxBus.getDefault().post(t)
    }

    /**
     * name and color are nullable so that a caller can change one field and leave the other
     * untouched.
     */
    data class UpdateTagReqData(val tagId: String, val name: String?, val color: String?)

    companion object {
        const val KEY = "ReqUpdateTagProcessor"
    }
}
