/*
 * Turns the SDK's in-memory conversation view models into ConversationModel rows for a
 * conversation list, offered as a one-shot Flow and as suspend functions that switch to
 * Dispatchers.IO. Every path ends in buildConversationItem, which reads one ConversationVm, adds a
 * last-message preview from buildLastMessageItem plus labels and pending-reply time, and drops the
 * row when ids are missing or reading throws. buildLastMessageItem picks one preview kind by a
 * fixed order of checks. The class keeps no state of its own and reads shared singletons such as
 * MessageDataWatcher, MTDtManager, DBHelper and DataRepository.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.repository

import com.zennoza.tm.tminner.android.pojo.sdkbean.conversation.ConversationInfoModel
import com.zennoza.tm.tminner.android.pojo.sdkbean.friend.FriendModel
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.sdkstorage.DataRepository
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.zennoza.tm.tminner.util.ContactTypes
import com.zennoza.tm.tminner.util.FriendNameResolver
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.labelManage.TagLabelManager
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade
import com.tm.support.mic.tmsupmicsdk.utils.ConversationUtils
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher
import commonutil.StringUtils2
import app.conversation.state.ConversationModel
import greendao.gen.Conversation
import greendao.gen.Verification
import chat.item.DraftPreview
import chat.item.MergeBuyerPreview
import chat.item.MessagePreview
import chat.item.VerificationPreview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import chat.message.view.MessageItem
import chat.message.view.createMessageView

/**
 * 会话仓储：
 * - Flow 方法
 * - suspend 版本 API
 */
class ConversationListRepository {

    /**
     * Emits exactly one snapshot and then completes, so collectors see no later changes unless
     * they collect again; flowOn moves the upstream read onto IO.
     */
    fun conversationsFlow(): Flow<List<ConversationModel>> = flow {
        emit(getCurrentConversations())
    }.flowOn(Dispatchers.IO)

    /**
     * Only asks ChatSdkFacade to load another page, starting from the given last timestamp, with a
     * page size that defaults to 100; nothing is returned, so new rows appear only on a later
     * read.
     */
    fun requestPage(currentLastTime: Long, maxCount: Int = 100) {
        ChatSdkFacade.lazyLoadConversation(currentLastTime, maxCount)
    }

    /**
     * Reads the same current snapshot as conversationsFlow, but as a suspend call on IO.
     */
    suspend fun fetchConversations(forceRemote: Boolean = false): List<ConversationModel> = withContext(Dispatchers.IO) {
        getCurrentConversations()
    }

    /**
     * Sorts and maps a caller-supplied AllConversationVm the same way as getCurrentConversations,
     * on IO.
     */
    suspend fun convertAllSuspend(allConversationVm: AllConversationVm): List<ConversationModel> = withContext(Dispatchers.IO) {
        allConversationVm.toConversationItems()
    }

    suspend fun convertListSuspend(conversationVmList: List<ConversationVm>): List<ConversationModel> {
        // Snapshot the list before switching threads
        val snapshot = conversationVmList.toList()
        // Unlike the AllConversationVm path, this keeps the caller's order, with no
        // getSortedConversations, and only skips entries that fail to build.
        return withContext(Dispatchers.IO) {
            snapshot.mapNotNull { buildConversationItem(it) }
        }
    }

    private fun getCurrentConversations(): List<ConversationModel> {
        // Yields an empty list while the watcher has no conversation view model.
        val conversationVm = MessageDataWatcher.getInstance().getConversationVm() ?: return emptyList()
        return conversationVm.toConversationItems()
    }


    private fun AllConversationVm.toConversationItems(): List<ConversationModel> {
        // ConversationUtils sorts first; mapNotNull keeps that order while skipping rows that
        // buildConversationItem rejects.
        return ConversationUtils.getSortedConversations(this)
            .mapNotNull { buildConversationItem(it) }
    }

    /**
     * Returns null when the info, the conversation or recentId is missing, or when any step
     * throws; the error is printed and the row skipped, so one bad conversation does not abort the
     * whole list.
     */
    private fun buildConversationItem(conversationVm: ConversationVm): ConversationModel? {
        try {
            val conversationInfo = conversationVm.conversationInfo ?: return null
            val conversation = conversationInfo.conversation ?: return null
            val conversationId = conversation.recentId ?: return null
            val conversationType = conversation.recentContactType
            val lastMessage = buildLastMessageItem(conversationInfo)
            val mergeBuyerList = MessageDecoder.isMergeBuyerConversation(conversation)
            // Stays empty unless the conversation is a merge-buyer one, and is also empty when its
            // mergeBuyerUserId is null.
            val mergeBuyerId = if (mergeBuyerList) conversation.mergeBuyerUserId ?: "" else ""
            val customerName = conversationVm.fullName ?: ""
            val customSourceIdName = conversationVm.companyName ?: ""
            val companyId = conversationVm.companyId ?: ""
            val companyStatus = conversationVm.companyStatus ?: ""
            val companySourceUrl = conversationVm.nationalUrl ?: ""
            val showSource = conversationVm.isShowNationalUrl
            val conversationName = conversationVm.conversationName ?: ""
            // Prefers the customer's full name when StringUtils2.hasText reports text, otherwise
            // falls back to the conversation name.
            val mName = if (StringUtils2.hasText(customerName)) customerName else conversationName
            val showSuspiciousTip = conversationVm.isShowSuspiciousTip
            val showRiskCountryTip = conversationVm.isShowReportTip
            val showPendReplyTip = conversationVm.isShowPendReplyTime
            val showPendReplyTime = conversationVm.showPendReplyTime ?: ""
            // Is 0 when MTDtManager has no pending-reply record for this id.
            val pendingStartTime = getPendingReplyStartTime(conversationId)
            val isReplyingPendMsg = conversationVm.isReplyingPendMsg
            val labels = TagLabelManager.getRecentLabelsWithAi(conversationId, conversationVm.isShowAIFlag)

            // customId joins type and id, e.g. type 1 and id "abc" give "1_abc", so one id under
            // two types gets distinct keys; with no preview, messageText is "" and isHighlighted
            // false, and a null isReplyingPendMsg becomes false.
            return ConversationModel(
                customId = buildConversationKey(conversationType, conversationId),
                id = conversationId,
                type = conversationType,
                name = mName,
                avatarUrl = conversationVm.conversationHeadUrl ?: "",
                timestamp = conversation.timestamp,
                isTop = conversationVm.isTop,
                unReadCount = conversationVm.unread,
                isConversationShowUnreadTv = conversationVm.isConversationShowUnreadTv,
                isShowUnReadCountStyle = conversationVm.isShowUnReadCountStyle,
                isShowNotify = conversationVm.isShowNotify,
                isShowMsgSendIcon = conversationVm.isShowMsgSendIcon,
                isInitSelfMsgSendStatus = conversationVm.isInitSelfMsgSendStatus,
                initChatTime = conversationVm.initChatTime ?: "",
                isMergeBuyer = mergeBuyerList,
                mergeBuyerId = mergeBuyerId,
                lastMessage = lastMessage,
                messageText = lastMessage?.getPlainText() ?: "",
                isHighlighted = lastMessage?.isHighlighted() ?: false,
                customSourceIdName = customSourceIdName,
                companyId = companyId,
                companyStatus = companyStatus,
                companySourceUrl = companySourceUrl,
                showSource = showSource,
                showSuspiciousTip = showSuspiciousTip,
                showRiskCountryTip = showRiskCountryTip,
                showPendReplyTip = showPendReplyTip,
                showPendReplyTime = showPendReplyTime,
                pendingStartTime = pendingStartTime,
                isReplyingPendMsg = isReplyingPendMsg==true,
                labels=labels,
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * The order of checks decides which preview wins: verification, then type 3, then draft, then
     * merge-buyer, then latest message; a missing id or userId returns null before any check.
     */
    private fun buildLastMessageItem(conversationInfo: ConversationInfoModel): MessageItem? {
        val conversation = conversationInfo.conversation ?: return null
        val conversationId = conversation.recentId ?: return null
        val conversationType = conversation.recentContactType
        val userId = conversation.userId ?: return null
        // Verification conversations show the newest verification record rather than a message.
        if (conversationType == ContactTypes.VERIFICATION) {
            return buildVerificationItem(
                userId = userId,
                conversationId = conversationId,
                conversationType = conversationType,
            )
        }
        // Type 3 wraps the latest stored message in MessagePreview and skips the draft and
        // merge-buyer checks.
        if (conversationType == 3) {
            return MTDtManager.getDefault()
                .lastestMessage(conversationId, conversationType)
                ?.let { MessagePreview(it) }
        }
        // Any non-null draft wins over merge-buyer and message previews.
        val draftText = DataRepository.getDraftMsg(conversationId, conversationType)
        if (draftText != null) {
            return DraftPreview(draftText)
        }
        val mergeBuyerList = MessageDecoder.isMergeBuyerConversation(conversation)
        // Either the conversation's own merge-buyer flag or a friend with a distinct merge visitor
        // selects the merge-buyer preview.
        if (mergeBuyerList || hasMergeVisitor(conversationId)) {
            return buildMergeBuyerItem(conversation)
        }
        // Falls back to rendering the latest stored message through createMessageView, or null
        // when there is none.
        return MTDtManager.getDefault()
            .lastestMessage(conversationId, conversationType)
            ?.createMessageView()
    }

    private fun hasMergeVisitor(conversationId: String): Boolean {
        if (conversationId.isEmpty()) {
            return false
        }
        // Checks the in-memory friend cache first; on a miss it loads the friend for the current
        // user from the database and stores it with addOrUpdateFriendDetail, so later lookups hit
        // the cache.
        var friend = MTDtManager.getDefault().findFriendByFriendUserId(conversationId)
        if (friend == null) {
            friend = DBHelper.getDefault().friendDb
                .getFriend(MTCoreData.getDefault().currentUserId, conversationId)
                ?.also { MTDtManager.getDefault().addOrUpdateFriendDetail(it) }
        }
        val mergeVisitorUserId = friend?.mergeVisitorUserId
        // True only when mergeVisitorUserId is non-empty and differs from the friend's own id, so
        // a friend that points to itself does not count.
        return !mergeVisitorUserId.isNullOrEmpty() && friend.friendUserId != mergeVisitorUserId
    }

    /**
     * Returns "%s" when there is no app context or the lookup throws; the result is passed on as
     * MergeBuyerPreview's tipTemplate.
     */
    private fun getStringSafe(resId: Int): String {
        return try {
            MTSDKCore.getDefault()?.appContext?.getString(resId) ?: "%s"
        } catch (e: Exception) {
            "%s"
        }
    }

    private fun buildVerificationItem(
        userId: String,
        conversationId: String,
        conversationType: Int,
    ): VerificationPreview? {
        // A database exception and a missing verification both end in null, and then no preview is
        // shown.
        val verification: Verification = try {
            DBHelper.getDefault().verificationService.getNewVerification(userId)
        } catch (e: Exception) {
            null
        } ?: return null
        val recentUserName = resolveDisplayName(
            userId = userId,
            conversationId = conversationId,
            verification = verification,
        )
        return VerificationPreview(verification, conversationType, recentUserName)
    }

    private fun resolveDisplayName(
        userId: String,
        conversationId: String,
        verification: Verification,
    ): String {
        // Uses the friend's displayName when it is non-empty; otherwise, including after any
        // exception, it falls back to srcUserName, or "" when that is null.
        try {
            DBHelper.getDefault().friendDb.getFriend(userId, conversationId)?.let { friendDb ->
                FriendModel(friendDb).displayName()?.takeIf { it.isNotEmpty() }?.let { return it }
            }
        } catch (e: Exception) {
            // fall back to the verification's sender name
        }
        return verification.srcUserName ?: ""
    }

    private fun buildMergeBuyerItem(conversation: Conversation): MergeBuyerPreview? {
        // A null or empty mergeBuyerUserId returns null here, so buildLastMessageItem shows no
        // preview at all instead of trying the latest message.
        val mergeBuyerUserId = conversation.mergeBuyerUserId ?: return null
        if (mergeBuyerUserId.isEmpty()) {
            return null
        }
        val nickName = FriendNameResolver.getDisplayName(mergeBuyerUserId)
        val txt = getStringSafe(R.string.Ql)
        return MergeBuyerPreview.create(
            contactType = conversation.recentContactType.toInt(),
            targetId = conversation.recentId ?: "",
            timestamp = conversation.timestamp,
            mergeBuyerUserId = mergeBuyerUserId,
            buyerName = nickName,
            tipTemplate = txt,
        )
    }


    private fun buildConversationKey(conversationType: Int, conversationId: String?): String {
        return "${conversationType}_${conversationId ?: ""}"
    }

    /**
     * Pending-reply start time comes from MTDtManager's record for this id, or 0 when there is
     * none.
     */
    private fun getPendingReplyStartTime(conversationId: String): Long {
        return MTDtManager.getDefault().getPendReplyUserById(conversationId)?.pendingStartTime ?: 0L
    }

}
