/*
 * Sends a request to remove one tag from one contact, and reports failure on a business bus.
 * doRequest builds the protobuf message from UnsetContactTagReqData, sends it asynchronously and
 * then registers it with AsynTimeoutChecker under KEY along with the request data. If there is no
 * connection, an exception is thrown or onTimeout runs, postFail publishes a BizMtNotice with code
 * 3100 that carries both the contactId and the tagId.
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

class ReqUnsetContactTagProcessor : AbstractProcessor<ReqUnsetContactTagProcessor.UnsetContactTagReqData, Void>() {
    private val logger = Logger2(ReqUnsetContactTagProcessor::class.java.simpleName)

    override fun doRequest(data: UnsetContactTagReqData?): Void? {
        // A null request sends an empty contactId and an empty tagId when the link is up.
        val contactId = data?.contactId ?: ""
        val tagId = data?.tagId ?: ""
        try {
            // Both the socket connection and the reconnect flag must hold; otherwise the failure
            // notice is posted right away and nothing is queued.
            if (tcpService().isConnected && MTCoreService.isReconnectSuccess()) {
                val sentData = Messages.UnsetContactTagReq.newBuilder()
                        .setContactId(contactId)
                        .setTagId(tagId)
                        .build()
                asynSend(MTCmd.REQ_UNSET_CONTACT_TAG.value, sentData)
                logger.v("[send] REQ_UNSET_CONTACT_TAG contactId=$contactId tagId=$tagId")
                // This is added after asynSend, so if the send throws, no entry exists and the
                // catch posts the failure instead.
                AsynTimeoutChecker.getDefault().addAsynContent(
                        KEY, AsynContent(MTCmd.REQ_UNSET_CONTACT_TAG.value, 30, 15, 1, data))
            } else {
                logger.info("ReqUnsetContactTagProcessor no connection contactId=$contactId tagId=$tagId")
                postFail(contactId, tagId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logger.error(e)
            postFail(contactId, tagId)
        }
        return null
    }

    override fun onTimeout(parameter: UnsetContactTagReqData?) {
        super.onTimeout(parameter)
        logger.info("ReqUnsetContactTagProcessor onTimeout contactId=${parameter?.contactId} tagId=${parameter?.tagId}")
        // Null parameters become empty strings, so the notice always has both keys.
        postFail(parameter?.contactId ?: "", parameter?.tagId ?: "")
    }

    /**
     * The payload holds contactId, tagId and status 1 under code 3100, which lets a subscriber
     * match the failure to the exact contact and tag pair.
     */
    private fun postFail(contactId: String, tagId: String) {
        val msgDataProper = HashMap<String, Any>()
        msgDataProper["contactId"] = contactId
        msgDataProper["tagId"] = tagId
        msgDataProper["status"] = 1
        val t = BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3100, msgDataProper))
        BizRxBus.getDefault().post(t)
    }

    /**
     * Each request carries a single tagId, so removing several tags takes one request per tag.
     */
    data class UnsetContactTagReqData(val contactId: String, val tagId: String)

    companion object {
        const val KEY = "ReqUnsetContactTagProcessor"
    }
}
