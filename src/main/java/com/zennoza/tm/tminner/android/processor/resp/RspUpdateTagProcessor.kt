/*
 * Handles the reply to an update-tag request. It clears the pending timeout entry. When status is
 * 0, a tag is present and a user is logged in, it merges the response tag with the stored row for
 * that user and tag id, saves it and posts 3091 with no data. Any other reply posts 3092 with the
 * raw status.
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

class RspUpdateTagProcessor : AbstractMessageProcessor<Any, Any>() {
    override fun onMessage(message: TMProtocol) {
        super.onMessage(message)
        val rsp = Messages.UpdateTagRsp.parseFrom(message.body)
        printReceived(message.head, rsp)

        AsynTimeoutChecker.getDefault().removeContent("ReqUpdateTagProcessor")

        val userId = MTCoreData.getDefault().userid
        // Success here is the integer 0, whereas the contact-tag replies compare against
        // Messages.Enable.ENABLE.
        if (rsp.status == 0 && rsp.hasTag() && !userId.isNullOrBlank()) {
            val protoTag = rsp.tag
            val db = DBHelper.getDefault()?.tagLabelInfoService
            val oldInfo = db?.query(userId, protoTag.tagId)
            // Keep the stored count and timestamp when the response does not carry them
            val tag = TagLabelInfo().apply {
                this.userId = userId
                this.tagId = protoTag.tagId
                // The enum's number is stored as text, so number 2 becomes "2".
                this.type = protoTag.type.number.toString()
                this.name = protoTag.name
                this.color = protoTag.color
                this.count = if (protoTag.hasCount()) protoTag.count else oldInfo?.count ?: 0
                // The timestamp is never read from the response. A tag with no stored row gets the
                // current time.
                this.timestamp = oldInfo?.timestamp ?: System.currentTimeMillis()
            }
            db?.insertOrUpdate(tag)
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3091)))
        } else {
            val map = HashMap<String, Any?>()
            map["status"] = rsp.status
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3092, map)))
        }
    }
}
