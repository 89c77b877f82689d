/*
 * Handles the add-tag response. It decodes the body and clears the pending timeout entry for the
 * add-tag request. It then either stores the returned tag for the current user and posts 3089, or
 * posts 3090 carrying the server status. Storing needs a zero status, a tag in the reply and a
 * non-blank current user id. If any one of these is missing, the failure event is sent.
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
import greendao.gen.TagLabelInfo
import java.util.HashMap

class RspAddTagProcessor : AbstractMessageProcessor<Any, Any>() {

    override fun onMessage(message: TMProtocol) {
        super.onMessage(message)
        val rsp = Messages.AddTagRsp.parseFrom(message.body)
        printReceived(message.head, rsp)
        // This runs before the status check, so the pending entry is removed on both branches.
        AsynTimeoutChecker.getDefault().removeContent("ReqAddTagProcessor")
        val userid = MTCoreData.getDefault().userid
        if (rsp.status == 0 && rsp.hasTag() && !userid.isNullOrBlank()) {
            val tag = rsp.tag
            val entity = TagLabelInfo()
            entity.userId = userid
            entity.tagId = tag.tagId
            // The tag type enum is kept as its number in text form, so an enum with number 2 is
            // stored as "2".
            entity.type = tag.type.number.toString()
            entity.name = tag.name
            entity.color = tag.color
            entity.count = if (tag.hasCount()) tag.count else 0
            entity.timestamp = System.currentTimeMillis()
            // If DBHelper or its tag service is null, the write is skipped without notice, yet
            // 3089 is still posted.
            DBHelper.getDefault()?.getTagLabelInfoService()?.insertOrUpdate(entity)
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3089)))
        } else {
            val map = HashMap<String, Any?>()
            map["status"] = rsp.status
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3090, map)))
        }
    }

}
