/*
 * Supplies forward targets and sends forwards. Local targets come from the shared conversation
 * list in MessageDataWatcher, with pinned items first; that list is copied and filtered through
 * MessageFilter before each item is mapped to ForwardContactModel. Remote targets come from a
 * paged global contact search, and any result missing an avatar gets one from that same local
 * list. forwardToContacts packs a ForwardSourceMessage and the target ids into one
 * ForwardMsgModel, which the SDK then sends.
 */
package com.tm.support.mic.tmsupmicsdk.biz.forward.repository

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.ForwardMsgModel
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardContactModel
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardSourceMessage
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchContact
import com.tm.support.mic.tmsupmicsdk.http.TmHttpManager
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade
import com.tm.support.mic.tmsupmicsdk.utils.ConversationUtils
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher
import com.tm.support.mic.tmsupmicsdk.utils.NicknameFormatter
import com.tm.support.mic.tmsupmicsdk.utils.message.MessageFilter

/**
 * 转发业务数据仓库：提供远端联系人搜索与本地会话数据的访问。
 */
class ForwardRepository {

    companion object {
        /**
         * Page size passed to the lazy load in hasRecentConversation.
         */
        private const val DEFAULT_LIMIT = 50
    }

    /**
     * 从内存中的会话列表构建 recentId → headUrl 映射，用于搜索结果头像补全。
     */
    private fun buildHeadUrlMap(): Map<String, String> {
        val conversationVm = MessageDataWatcher.getInstance().getConversationVm()
        // Works on a copy of the list; a null copy yields an empty map, so search results then
        // keep empty avatars.
        val conversations = ConversationUtils.copyConversations(conversationVm?.getConversations())
            ?: return emptyMap()
        val map = HashMap<String, String>()
        for (vm in conversations) {
            val id = vm.getConversationInfo()?.getConversation()?.getRecentId() ?: continue
            val headUrl = vm.getConversationHeadUrl()
            // Only non-empty URLs are stored, and a later duplicate recentId overwrites an earlier
            // one.
            if (headUrl?.isNotEmpty() == true) {
                map[id] = headUrl
            }
        }
        return map
    }

    /**
     * 将远端搜索联系人列表映射为转发用的 [ForwardContactModel] 列表，跳过被 [MessageFilter] 过滤的 id，头像缺省时从本地会话补全。
     */
    private fun toForwardContacts(contactList: List<GlobalSearchContact?>?): List<ForwardContactModel> {
        if (contactList.isNullOrEmpty()) return emptyList()
        val headUrlMap = buildHeadUrlMap()
        // Drops null contacts, missing or empty user ids, and ids matched by
        // MessageFilter.isContact. Remote results always get contactType 0, isContact false and
        // timestamp 0.
        return contactList.mapNotNull { contact ->
            val id = contact?.userId?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            // MessageFilter.isContact 命中的 id 不参与转发
            if (MessageFilter.isContact(id)) return@mapNotNull null
            val displayName = NicknameFormatter.getDisplayName(
                contact.remark,
                contact.nickName,
                id
            )
            // Avatar order is the result's non-empty URL, then the local head URL, then an empty
            // string; e.g. an empty avatarUrl with a local entry uses the local URL.
            ForwardContactModel(
                id = id,
                contactType = 0,
                displayName = displayName,
                companyName = contact.companyName ?: "",
                avatarUrl = contact.avatarUrl?.takeIf { it.isNotEmpty() }
                    ?: headUrlMap[id] ?: "",
                isContact = false,
                timestamp = 0L
            )
        }
    }

    /**
     * 调用远端搜索接口并转换为 [SearchPage]，供 searchContacts 使用。
     */
    private suspend fun searchPage(keyword: String, pageNo: Int): SearchPage {
        // A null response yields an empty page with hasMore false.
        val data =
            TmHttpManager.instance.globalSearchContacts(keyword, 3, pageNo)
        return SearchPage(
            contacts = toForwardContacts(data?.contacts),
            hasMore = data?.contactsHasMore ?: false
        )
    }

    /**
     * 将 SDK 会话列表项转换为转发模型；不满足 [MessageFilter] 条件的返回 null。
     */
    private fun toForwardContact(conversationVm: ConversationVm): ForwardContactModel? {
        if (!MessageFilter.isEligibleForTip(conversationVm)) return null
        val conversation = conversationVm.getConversationInfo()?.getConversation() ?: return null
        val recentId = conversation.getRecentId() ?: return null
        val type = conversation.getRecentContactType()
        // The display name falls back from conversation name to full name to the raw recentId,
        // skipping empty strings.
        val name = conversationVm.getConversationName()?.takeIf { it.isNotEmpty() }
            ?: conversationVm.getFullName()?.takeIf { it.isNotEmpty() } ?: recentId
        val headUrl = conversationVm.getConversationHeadUrl() ?: ""
        val companyName = conversationVm.getCompanyName() ?: ""
        // Types 1 and 2 count as contacts; the non-null assertion on type below throws if the
        // conversation reports a null type.
        val isContact = type == 1 || type == 2
        return ForwardContactModel(
            id = recentId,
            contactType = type!!,
            displayName = name,
            companyName = companyName,
            avatarUrl = headUrl,
            isContact = isContact,
            timestamp = conversation.getTimestamp()
        )
    }

    /**
     * 转发采用构建好的转发数据源消息。
     */
    fun forwardToContacts(
        targets: List<ForwardContactModel>?,
        source: ForwardSourceMessage?
    ): Boolean {
        // Returns false without sending when there are no targets or no source; otherwise it
        // returns the SDK's send result.
        if (targets.isNullOrEmpty() || source == null) return false
        val model = ForwardMsgModel()
        model.setMsg(source.msg)
        model.setMsgMeta(source.msgMeta)
        model.setMessageType(source.messageType)
        // Only the ids of the targets are forwarded, and duplicate targets stay duplicated.
        val userIds = ArrayList<String>(targets.size)
        for (contact in targets) {
            userIds.add(contact.id)
        }
        model.setToUserIds(userIds)
        model.setFileInfo(source.fileInfo)
        return MTSDKCore.getDefault().asyncSendForwardFileMessage(model)
    }

    /**
     * 从 MessageDataWatcher 获取最近会话列表（置顶优先），过滤转发资格后返回。
     */
    fun getRecentContacts(): List<ForwardContactModel> {
        val conversationVm =
            MessageDataWatcher.getInstance().getConversationVm() ?: return emptyList()
        // Sorts the shared list in place before copying, so pinned conversations come first in the
        // result.
        conversationVm.topSort()
        val conversations =
            ConversationUtils.copyConversations(conversationVm.getConversations())
                ?: return emptyList()
        return conversations.mapNotNull(::toForwardContact)
    }

    /**
     * 判断当前是否有最近会话，并以首个会话的时间戳触发懒加载。
     */
    fun hasRecentConversation(): Boolean {
        val conversationVm = MessageDataWatcher.getInstance().getConversationVm() ?: return false
        conversationVm.topSort()
        val conversations =
            ConversationUtils.copyConversations(conversationVm.getConversations())
        if (conversations.isNullOrEmpty()) return false
        val first = conversations.first().getConversationInfo()?.getConversation() ?: return false
        // As a side effect, this starts a lazy load of DEFAULT_LIMIT conversations keyed on the
        // first conversation's timestamp.
        ChatSdkFacade.lazyLoadConversation(first.getTimestamp(), DEFAULT_LIMIT)
        return true
    }

    /**
     * 统一搜索转发联系人：空关键字直接返回空页；否则请求远端并将结果映射为 [SearchPage]。
     */
    suspend fun searchContacts(keyword: String?, pageNo: Int = 0): SearchPage {
        // Null or whitespace-only keywords return an empty page without any request; pageNo
        // defaults to 0.
        val trimmed = keyword?.trim().orEmpty()
        if (trimmed.isEmpty()) return SearchPage(emptyList(), false)
        return searchPage(trimmed, pageNo)
    }

    /**
     * One page of mapped results, where hasMore repeats the server's flag.
     */
    data class SearchPage(
        val contacts: List<ForwardContactModel>,
        val hasMore: Boolean
    )
}
