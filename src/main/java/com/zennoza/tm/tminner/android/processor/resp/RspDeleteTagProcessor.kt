/*
 * Handles the delete-tag response. It decodes the body and clears the pending delete-tag timeout
 * entry. On success, with a current user, it removes that user's local tag row and posts 3093 with
 * the tag id. Otherwise it posts 3094 with no data.
 */
package com.zennoza.tm.tminner.android.processor.resp

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import java.util.HashMap

class RspDeleteTagProcessor : AbstractMessageProcessor<Any, Any>() {

    override fun onMessage(message: TMProtocol) {
        super.onMessage(message)
        val rsp = Messages.DeleteTagRsp.parseFrom(message.body)
        printReceived(message.head, rsp)
        AsynTimeoutChecker.getDefault().removeContent("ReqDeleteTagProcessor")
        val userid = MTCoreData.getDefault().userid
        // Success is judged by comparing status with Messages.Enable.ENABLE, not with 0 as in the
        // add-tag response.
        if (rsp.status == Messages.Enable.ENABLE && !userid.isNullOrBlank()) {
            // The !! cannot throw here, because the condition above already rejected a null or
            // blank id.
            DBHelper.getDefault()?.getTagLabelInfoService()?.delete(userid!!, rsp.tagId)
            val map = HashMap<String, Any?>()
            map["tagId"] = rsp.tagId
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3093,map)))
        } else {
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3094)))
        }
    }

}
