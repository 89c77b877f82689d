/*
 * Turns a keyword into a page of display items: the public entry points normalize their arguments,
 * call the HTTP manager's global search or its search within one conversation, and map the results
 * into contact and message items. Both paths build a map of local profiles, keyed by conversation
 * recent id, from a copy of the watched conversation list. The mappers use it to fill in empty
 * names and avatars. Message text is decoded and then cut to a short snippet around the first
 * case-insensitive keyword match. A blank keyword or target returns an empty page without any
 * request.
 */
package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.repository

import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchContact
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchMessageHit
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchPage
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchContactItem
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchMessage
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchMessageItem
import com.tm.support.mic.tmsupmicsdk.http.TmHttpManager
import com.tm.support.mic.tmsupmicsdk.utils.ConversationUtils
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher
import com.tm.support.mic.tmsupmicsdk.utils.NicknameFormatter

class GlobalSearchRepository {

    suspend fun search(keyword: String?, scope: Int?, pageNo: Int?, pageSize: Int?): GlobalSearchPage? {
        val trimmedKeyword = keyword?.trim().orEmpty()
        // A keyword that is null or only whitespace ends here and returns an empty page with no
        // network call.
        if (trimmedKeyword.isEmpty()) return GlobalSearchPage()
        // Normalizes the arguments: a null scope becomes 0, a negative page is clamped (-3 becomes
        // 0), and a null or non-positive size becomes 50.
        return fetchGlobalSearch(
            keyword = trimmedKeyword,
            scope = scope ?: 0,
            pageNo = pageNo?.coerceAtLeast(0) ?: 0,
            pageSize = pageSize?.takeIf { it > 0 } ?: 50,
        )
    }

    suspend fun searchMessages(
        targetId: String?,
        keyword: String?,
        pageNo: Int?,
        pageSize: Int?
    ): GlobalSearchPage? {
        if (targetId.isNullOrEmpty()) return GlobalSearchPage()
        val trimmedKeyword = keyword?.trim().orEmpty()
        if (trimmedKeyword.isEmpty()) return GlobalSearchPage()
        val page = pageNo?.coerceAtLeast(0) ?: 0
        // Uses the same size default as search: null, 0 or -5 all give 50, while 20 stays 20.
        val size = pageSize.takeIf { (it ?: 0) > 0 } ?: 50
        val data = TmHttpManager.instance
            .messageRecord(targetId, trimmedKeyword, page, size)
        val profiles = buildProfiles()
        // A null response still gives a valid page with empty messages, hasMore false and total 0.
        return GlobalSearchPage(
            messages = toMessageItems(data?.messages, targetId, trimmedKeyword, profiles),
            messageHitsHasMore = data?.hasMore == true,
            messageTotal = data?.total ?: 0L,
        )
    }

    /** 全局搜索：服务端返回联系人与消息命中，用本地会话头像补齐 avatarUrl。 */
    private suspend fun fetchGlobalSearch(
        keyword: String,
        scope: Int,
        pageNo: Int,
        pageSize: Int,
    ): GlobalSearchPage {
        val data = TmHttpManager.instance
            .globalSearch(keyword, scope, pageNo, pageSize)
        val profiles = buildProfiles()
        // Null response data gives empty lists and false for both hasMore flags.
        return GlobalSearchPage(
            contacts = toContactItems(data?.contacts, profiles),
            messages = toMessageHitItems(data?.messageHits, keyword, profiles),
            contactsHasMore = data?.contactsHasMore == true,
            messageHitsHasMore = data?.messageHitsHasMore == true,
        )
    }

    private fun toContactItems(
        contacts: List<GlobalSearchContact?>?,
        profiles: Map<String, LocalProfile>?,
    ): List<SearchContactItem> {
        if (contacts.isNullOrEmpty()) return emptyList()
        return contacts.mapNotNull { contact ->
            val userId = contact?.userId?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val profile = profiles?.get(userId)
            // Passes userId as the fallback name for contacts that have neither a remark nor a
            // nickname.
            val displayName = NicknameFormatter.getDisplayName(
                remark = contact.remark,
                nickName = contact.nickName,
                fallback = userId,
            )
            // A null company name becomes an empty string.
            val email = contact.companyName.orEmpty()
            // 服务端 avatarUrl 为空时，回退到本地会话里的用户头像补齐。
            val avatarUrl = contact.avatarUrl
                ?.takeIf { it.isNotEmpty() }
                ?: profile?.avatarUrl.orEmpty()
            SearchContactItem(
                userId = userId,
                displayName = displayName,
                companyName = email,
                avatarUrl = avatarUrl,
            )
        }
    }

    /** 消息命中。avatarUrl 为空时回退到本地会话头像。 */
    private fun toMessageHitItems(
        messageHits: List<GlobalSearchMessageHit?>?,
        keyword: String?,
        profiles: Map<String, LocalProfile>?,
    ): List<SearchMessageItem> {
        if (messageHits.isNullOrEmpty()) return emptyList()
        return messageHits.mapNotNull { item ->
            val userId = item?.userId?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val last = item.latestMessage
            val profile = profiles?.get(userId)
            // Passes an empty fallback so an unnamed hit can be detected here. It then falls back
            // to the local conversation name and finally to userId.
            val displayName = NicknameFormatter.getDisplayName(item.remark, item.nickName, "")
                .ifEmpty { profile?.displayName?.takeIf { it.isNotEmpty() } ?: userId }
            SearchMessageItem(
                userId = userId,
                displayName = displayName,
                avatarUrl = item.avatarUrl?.takeIf { it.isNotEmpty() } ?: profile?.avatarUrl.orEmpty(),
                svrMsgId = last?.svrMsgId.orEmpty(),
                snippet = snippet(decodeMessage(last?.msg), keyword),
                msgTime = last?.timestamp ?: item.lastContactTime,
                hitCount = item.hitCount.coerceAtLeast(1),
                fromUserId = last?.fromUserId.orEmpty(),
            )
        }
    }

    private fun toMessageItems(
        messages: List<SearchMessage?>?,
        targetId: String?,
        keyword: String?,
        profiles: Map<String, LocalProfile>?,
    ): List<SearchMessageItem> {
        if (messages.isNullOrEmpty() || targetId.isNullOrEmpty()) return emptyList()
        // Looked up once, because every returned message belongs to the same target conversation.
        val profile = profiles?.get(targetId)
        return messages.mapNotNull { item ->
            if (item == null) return@mapNotNull null
            SearchMessageItem(
                userId = targetId,
                displayName = profile?.displayName?.takeIf { it.isNotEmpty() } ?: targetId,
                avatarUrl = profile?.avatarUrl.orEmpty(),
                svrMsgId = item.svrMsgId.orEmpty(),
                snippet = snippet(decodeMessage(item.msg), keyword),
                msgTime = item.timestamp,
                hitCount = 1,
                fromUserId = item.fromUserId.orEmpty(),
            )
        }
    }

    private fun buildProfiles(): Map<String, LocalProfile> {
        // When the copied list is null, the empty map leaves every local fallback unavailable.
        val copies = ConversationUtils.copyConversations(
            MessageDataWatcher.getInstance()?.conversationVm?.conversations
        ) ?: return emptyMap()
        val map = hashMapOf<String, LocalProfile>()
        copies.forEach { vm ->
            if (vm == null) return@forEach
            val recentId = vm.conversationInfo?.conversation?.recentId
            // Skips conversations without a recent id. When two share an id, the later one
            // overwrites the earlier one.
            if (recentId.isNullOrEmpty()) return@forEach
            map[recentId] = LocalProfile(
                displayName = pickDisplayName(vm.conversationName, vm.fullName, ""),
                avatarUrl = vm.conversationHeadUrl.orEmpty(),
            )
        }
        return map
    }

    private fun pickDisplayName(conversationName: String?, fullName: String?, fallback: String): String =
        conversationName?.takeIf { it.isNotEmpty() }
            ?: fullName?.takeIf { it.isNotEmpty() }
            ?: fallback

    /** 截取命中关键词附近的片段。 */
    private fun snippet(raw: String?, keyword: String?): String {
        if (raw.isNullOrEmpty()) return ""
        val kw = keyword?.trim().orEmpty()
        if (kw.isEmpty()) return raw.take(SNIPPET_LENGTH)
        // The window is the keyword length plus 8, but at least 120: a 5-character keyword gives
        // 120 and a 200-character keyword gives 208.
        val length = (kw.length + CONTEXT_LENGTH).coerceAtLeast(SNIPPET_LENGTH)
        val index = raw.indexOf(kw, ignoreCase = true)
        // A miss (-1) or a match within the first 8 characters takes from the start. A match at 30
        // gives "…" plus the text from 22, limited to the window.
        return if (index <= CONTEXT_LENGTH) {
            raw.take(length)
        } else {
            ELLIPSIS + raw.substring(index - CONTEXT_LENGTH).take(length)
        }
    }

    private fun decodeMessage(raw: String?): String {
        if (raw.isNullOrEmpty()) return ""
        // A null result or an exception from the decoder gives "", which snippet turns into an
        // empty snippet.
        return runCatching { MessageDecoder.decode(raw, false) }.getOrNull().orEmpty()
    }

    /**
     * Local fallback values for one conversation. Both fields are non-null, and an empty string
     * means absent.
     */
    private data class LocalProfile(
        val displayName: String,
        val avatarUrl: String,
    )

    companion object {
        /**
         * SNIPPET_LENGTH is the minimum snippet length, and CONTEXT_LENGTH is the number of
         * characters kept before the match.
         */
        private const val SNIPPET_LENGTH = 120
        private const val CONTEXT_LENGTH = 8
        private const val ELLIPSIS = "…"
    }
}
