/*
 * Handles the tag-list response. It clears the pending list-tag timeout entry. When a current user
 * id exists, it converts every returned tag into a TagLabelInfo row, passes the full list to
 * syncFromServer for that user and posts 3088. Without a user id nothing is stored and 3087 is
 * posted.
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

class RspListTagProcessor : AbstractMessageProcessor<Any, Any>() {

    override fun onMessage(message: TMProtocol) {
        super.onMessage(message)
        val rsp = Messages.ListTagRsp.parseFrom(message.body)
        printReceived(message.head, rsp)
        AsynTimeoutChecker.getDefault().removeContent("ReqListTagProcessor")
        val userid = MTCoreData.getDefault().userid
        if (!userid.isNullOrBlank()) {
            val dbEntities = ArrayList<TagLabelInfo>(rsp.tagsCount)
            rsp.tagsList.forEach {
                val entity = TagLabelInfo()
                entity.userId = userid
                entity.tagId = it.tagId
                // The type is stored as its enum number in text, and an absent count as 0. Unlike
                // add-tag rows, no timestamp is set.
                entity.type = it.type.number.toString()
                entity.name = it.name
                entity.color = it.color
                entity.count = if (it.hasCount()) it.count else 0
                dbEntities.add(entity)
            }
            // An empty tag list is still passed to the sync. A null DBHelper or service skips the
            // sync, but 3088 is still posted.
            DBHelper.getDefault()?.getTagLabelInfoService()?.syncFromServer(userid, dbEntities)
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3088)))
        } else {
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3087)))
        }
    }

}
