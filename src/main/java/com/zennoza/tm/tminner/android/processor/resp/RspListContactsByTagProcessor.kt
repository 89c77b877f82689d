/*
 * Handles the list-contacts-by-tag response. It reads the tag id and load-more flag from the
 * parameters stored with the pending request, then clears that pending entry. Each recent contact
 * becomes a Conversation wrapped in a ConversationInfoModel, and TagStorage is told about each
 * synced contact. Finally it posts 3097 with the tag id, the flag, the models and the server's
 * hasMore.
 */
package com.zennoza.tm.tminner.android.processor.resp

import com.zennoza.tm.tminner.android.Pb2DbBean
import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.processor.AsynTimeoutChecker
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.zennoza.tm.tminner.sdkstorage.TagStorage
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import greendao.gen.Conversation
import java.util.HashMap

class RspListContactsByTagProcessor : AbstractMessageProcessor<Any, Any>() {

    override fun onMessage(message: TMProtocol) {
        super.onMessage(message)
        val rsp = Messages.ListContactsByTagRsp.parseFrom(message.body)
        printReceived(message.head, rsp)
        // findContent runs before removeContent below, so the stored request parameters are still
        // there to read.
        val pair = AsynTimeoutChecker.getDefault().findContent("ReqListContactsByTagProcessor")
        val parameter = pair?.parameter
        // A missing or non-map parameter, or a value of the wrong type, falls back to the defaults
        // below, so the event is still posted.
        val param = if (parameter is Map<*, *>) parameter as Map<String, Any?> else null
        val tagId = param?.get("tagId") as? String ?: ""
        val isLoadMore = param?.get("isLoadMore") as? Boolean ?: false
        AsynTimeoutChecker.getDefault().removeContent("ReqListContactsByTagProcessor")
        val userId = MTCoreData.getDefault().userid ?: ""
        // The list is sized to the contact count and keeps the response order.
        val conversationInfoModels = ArrayList<ConversationInfoModel>(rsp.recentContactsCount)
        for (recentContact in rsp.recentContactsList) {
            val conversation = Conversation()
            conversation.userId = userId
            Pb2DbBean.toConversation(conversation, recentContact)
            val infoModel = ConversationInfoModel()
            infoModel.conversation = conversation
            conversationInfoModels.add(infoModel)
            TagStorage.onRecentContactSynced(recentContact)
        }
        val map = HashMap<String, Any?>()
        map["tagId"] = tagId
        map["isLoadMore"] = isLoadMore
        map["conversationInfoModels"] = conversationInfoModels
        map["hasMore"] = rsp.hasMore
        BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3097,map)))
    }

}
