/*
 * Sends a request to put a list of tags on one contact over the TCP link, and reports failure on a
 * business bus. doRequest builds a protobuf message from SetContactTagReqData, sends it
 * asynchronously and then registers it with AsynTimeoutChecker under KEY. If there is no
 * connection, an exception is thrown or onTimeout runs, postFail publishes a BizMtNotice with code
 * 3096 that carries the contactId.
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

class ReqSetContactTagProcessor : AbstractProcessor<ReqSetContactTagProcessor.SetContactTagReqData, Void>() {
    private val logger = Logger2(ReqSetContactTagProcessor::class.java.simpleName)

    override fun doRequest(data: SetContactTagReqData?): Void? {
        // A null request falls back to an empty contactId and an empty tag list, and these are
        // still sent if the link is up.
        val contactId = data?.contactId ?: ""
        val tagIds = data?.tagIds ?: listOf()
        try {
            // The socket must be connected and MTCoreService must report a successful reconnect;
            // otherwise nothing is sent and the failure notice is posted at once.
            if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {
                val sentData = Messages.SetContactTagReq.newBuilder()
                        .setContactId(contactId)
                        .addAllTagIds(tagIds)
                        .build()
                asynSend(MTCmd.REQ_SET_CONTACT_TAG.value, sentData)
                logger.v("[send] REQ_SET_CONTACT_TAG contactId=$contactId tagIds=$tagIds")
                // This is registered only after asynSend returns, so a send that throws leaves no
                // pending entry and the catch below posts the notice instead; the original data
                // object is stored with it.
                AsynTimeoutChecker.getDefault().addAsynContent(
                        KEY, AsynContent(MTCmd.REQ_SET_CONTACT_TAG.value, 30, 15, 1, data))
            } else {
                logger.info("ReqSetContactTagProcessor no connection contactId=$contactId")
                postFail(contactId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logger.error(e)
            postFail(contactId)
        }
        return null
    }

    override fun onTimeout(parameter: SetContactTagReqData?) {
        super.onTimeout(parameter)
        logger.info("ReqSetContactTagProcessor onTimeout contactId=${parameter?.contactId}")
        postFail(parameter?.contactId ?: "")
    }

    /**
     * The same payload, contactId plus status 1 under code 3096, goes out for no connection, an
     * exception and a timeout, so subscribers cannot tell these causes apart.
     */
    private fun postFail(contactId: String) {
        val msgDataProper = HashMap<String, Any>()
        msgDataProper["contactId"] = contactId
        msgDataProper["status"] = 1
        val t = BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3096, msgDataProper))
        BizRxBus.getDefault().post(t)
    }

    /**
     * tagIds are added through addAllTagIds in list order; an empty list sends the request with no
     * tags.
     */
    data class SetContactTagReqData(val contactId: String, val tagIds: List<String>)

    companion object {
        const val KEY = "ReqSetContactTagProcessor"
    }
}
