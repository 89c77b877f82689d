/*
 * Builds and maintains the list of conversations that are waiting for a reply. buildReplyList
 * matches each pending-reply entry from MTDtManager against the current conversations. When no
 * conversation matches, it creates a placeholder and queues user-info and local-refresh requests
 * on CmdWorker. It then sorts the result with the newest first. The other public methods walk a
 * list like that one and refresh view-model fields on entries picked by recent id or by the
 * pending-time flag.
 */
package com.tm.support.mic.tmsupmicsdk.utils

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.processor.CmdWorker
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm
import greendao.gen.Conversation
import com.prirator.frame.common.util.Logger2
import okhttp3.internal.toImmutableList

object PendReplyRepository {

    private class ConversationTimeComparator : Comparator<ConversationVm> {

        override fun compare(
            o1: ConversationVm,
            o2: ConversationVm,
        ): Int {
            // The arguments are swapped so that larger timestamps come first, so timestamps 100
            // and 200 end up ordered 200, 100.
            return compareValues(o2.conversationInfo.lastMessageTimestamp, o1.conversationInfo.lastMessageTimestamp)
        }

    }

    private val logger = Logger2(PendReplyRepository::class.java.simpleName)

    private fun requestUserInfo(recentId: String) {
        val processor = MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).processor
        processor.doRequest(recentId)
    }

    private fun refreshConversation(conversationInfo: ConversationInfoModel) {
        MTCmd.sendProcessor(MTCmd.LOCAL_REFRESHCONVERSATION).processor.doRequest(conversationInfo)
        // Posts a BizRxBus notice carrying the conversation's recent id so that subscribers can
        // react after the local refresh.
        BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(conversationInfo.conversation.recentId, 1052))
        )

    }

    fun buildReplyList(allConversationVm: AllConversationVm?): List<ConversationVm> {
        if (allConversationVm == null) {
            logger.v("PendReplyRepository buildReplyList allConversationVm is null, return empty list")
            return emptyList()
        }
        val pendReplyList = MTDtManager.getDefault().pendReplyList
        val list = mutableListOf<ConversationVm>()
        // A null result from copyConversations is treated as empty, so every pending entry then
        // becomes a placeholder.
        val copyConversations = ConversationUtils.copyConversations(allConversationVm.conversations) ?: emptyList()
        pendReplyList.forEach { pendCo ->
            val convId = pendCo.userId
            // Pending entries are keyed by userId and compared with each conversation's recentId,
            // and only the first match is used.
            val conversationVm = copyConversations.firstOrNull { it.conversation.recentId == convId }
            if (conversationVm != null) {
                list.add(conversationVm)
            } else {
                logger.v("PendReplyRepository buildReplyList new conversation convId = $convId")
                val friend = MTDtManager.getDefault().findFriendByFriendUserId(convId)
                // A user-info fetch is queued on CmdWorker only when no friend record exists for
                // this id.
                if (friend == null) {
                    logger.v("PendReplyRepository buildReplyList new conversation pull user info convId = $convId")
                    CmdWorker.runnable(Runnable { requestUserInfo(convId) })
                }
                // The placeholder belongs to the current user, with recentId set to the pending id
                // and timestamp set to when the reply became pending.
                val dbConversation = Conversation().apply {
                    userId = MessageDataWatcher.getInstance().getCurrentUserId()
                    role = 1
                    recentId = convId
                    recentContactType = 0
                    timestamp = pendCo.pendingStartTime
                }
                val conversationInfo = ConversationInfoModel().apply {
                    conversation = dbConversation
                }
                // The placeholder joins the list at once, while its local refresh and notice
                // happen later on CmdWorker.
                CmdWorker.runnable(Runnable { refreshConversation(conversationInfo) })
                list.add(ConversationVm(conversationInfo))
            }
        }

        return list.sortedWith(ConversationTimeComparator())
    }

    fun refreshConversationsById(list: List<ConversationVm>, recentId: String) {
        // An empty list skips the loop, and every entry whose recentId matches, not just the
        // first, gets all five update calls.
        if (list.toImmutableList().isNotEmpty()) {
            list.forEach {
                if (it.conversation.recentId == recentId) {
                    it.updateConversationInfo()
                    it.updateConmanyStatus()
                    it.updateFullName()
                    it.updateSuspiciousAndReportTip()
                    it.updateAIFlag()
                }
            }
        }

    }

    fun refreshPendReplyTimes(list: List<ConversationVm>) {
        if (list.toImmutableList().isNotEmpty()) {
            list.forEach {
                // Only entries that currently show a pending-reply time have that time recomputed.
                if (it.isShowPendReplyTime) {
                    it.updatePendReplyTime()
                }
            }
        }

    }

    fun checkPendReplyTime(list: List<ConversationVm>, recentId: String) {
        if (list.toImmutableList().isNotEmpty()) {
            list.forEach {
                // Re-evaluates the show flag for matching entries, and refreshPendReplyTimes later
                // reads isShowPendReplyTime to choose which entries to update.
                if (it.conversation.recentId == recentId) {
                    it.checkIsShowPendReplyTime()
                }
            }
        }
    }

}
