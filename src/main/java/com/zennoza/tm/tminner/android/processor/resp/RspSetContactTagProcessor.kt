/*
 * Handles the reply to a set-contact-tag request. It clears the pending timeout entry, then, on an
 * enabled status with a contact id and a logged-in user, replaces the contact's tags in the
 * database and in MTDtManager and posts 3095. Any other reply posts 3096 with the status. Parse
 * errors are not caught here.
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
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import java.util.HashMap

class RspSetContactTagProcessor : AbstractMessageProcessor<Any, Any>() {
    override fun onMessage(message: TMProtocol) {
        super.onMessage(message)
        val rsp = Messages.SetContactTagRsp.parseFrom(message.body)
        printReceived(message.head, rsp)

        // This runs before any status check, so the entry is cleared for success and failure
        // replies alike.
        AsynTimeoutChecker.getDefault().removeContent("ReqSetContactTagProcessor")

        val contactId = rsp.contactId ?: ""
        val rspTagIds = rsp.tagIdsList?.toList() ?: emptyList()
        val userId = MTCoreData.getDefault().userid
        if (rsp.status == Messages.Enable.ENABLE && contactId.isNotBlank() && !userId.isNullOrBlank()) {
            // Blank ids are dropped: ["a", "", "b"] is stored and reported as ["a", "b"].
            val tagIds = rspTagIds.filter { it.isNotBlank() }
            val tagDB = DBHelper.getDefault()?.recentContactTagInfoService
            // When DBHelper has no default instance the database write is skipped, but the
            // MTDtManager update and the notice still happen.
            tagDB?.replaceContactTags(userId, contactId, tagIds)
            MTDtManager.getDefault().updateTagIds(tagIds, contactId)
            val map = HashMap<String, Any?>()
            map["contactId"] = contactId
            map["tagIds"] = tagIds
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3095, map)))
        } else {
            val map = HashMap<String, Any?>()
            map["contactId"] = contactId
            // A null status falls back to 1, so the failure map always carries a number.
            map["status"] = rsp.status?.number ?: 1
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3096, map)))
        }
    }
}
