/*
 * Handles the reply to an unset-contact-tag request. It clears the pending timeout entry. On an
 * enabled status with a contact id, a tag id and a logged-in user, it deletes that tag row,
 * rebuilds the contact's remaining tag ids from TagStorage, pushes them to MTDtManager and posts
 * 3099 with the removed and remaining ids. Any other reply posts 3100 with the status.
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
import com.zennoza.tm.tminner.sdkstorage.TagStorage
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import java.util.ArrayList
import java.util.HashMap

class RspUnsetContactTagProcessor : AbstractMessageProcessor<Any, Any>() {
    override fun onMessage(message: TMProtocol) {
        super.onMessage(message)
        val rsp = Messages.UnsetContactTagRsp.parseFrom(message.body)
        printReceived(message.head, rsp)

        // Cleared before the status check, so a failure reply also removes the pending entry.
        AsynTimeoutChecker.getDefault().removeContent("ReqUnsetContactTagProcessor")

        val contactId = rsp.contactId ?: ""
        val removedTagId = rsp.tagId ?: ""
        val userId = MTCoreData.getDefault().userid
        if (rsp.status == Messages.Enable.ENABLE && contactId.isNotBlank() && removedTagId.isNotBlank()
            && !userId.isNullOrBlank()) {
            val tagDB = DBHelper.getDefault()?.recentContactTagInfoService
            // This is skipped when DBHelper has no default instance. The remaining list below is
            // still rebuilt from TagStorage.
            tagDB?.deleteOne(userId, contactId, removedTagId)
            val tagIds = ArrayList<String>()
            // Every occurrence of the removed id is filtered out: stored ["a", "b", "a"] with
            // removedTagId "a" gives ["b"].
            TagStorage.getTagIds(contactId).forEach { if (it != removedTagId) tagIds.add(it) }
            MTDtManager.getDefault().updateTagIds(tagIds, contactId)

            val map = HashMap<String, Any?>()
            map["contactId"] = contactId
            map["tagId"] = removedTagId
            map["tagIds"] = tagIds
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3099, map)))
        } else {
            val map = HashMap<String, Any?>()
            map["contactId"] = contactId
            map["tagId"] = removedTagId
            // A null status falls back to 1. The tag id is echoed so receivers can tell which
            // removal failed.
            map["status"] = rsp.status?.number ?: 1
            BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3100, map)))
        }
    }
}
