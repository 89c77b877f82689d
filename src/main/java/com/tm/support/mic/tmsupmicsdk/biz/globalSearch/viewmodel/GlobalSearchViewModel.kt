/*
 * Drives a global search screen: it holds the trimmed query, the recent-search history, one list
 * state per tab and a stream of one-off events. A query change clears all per-tab caches, shows
 * Skeleton everywhere and, after a 300 ms debounce, searches the current tab. The search fetches
 * page 0, builds that tab's rows and fills the other tabs from the same response. loadMore then
 * appends further pages. The per-tab maps are only changed from viewModelScope coroutines and
 * public calls, while the repository call itself runs on Dispatchers.IO.
 */
package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchPage
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchListState
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchResultRow
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.repository.GlobalSearchRepository
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.repository.RecentSearchRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The repository may be null; fetchPage then returns an empty GlobalSearchPage, so every search
 * ends in the Empty state.
 */
class GlobalSearchViewModel(private val repository: GlobalSearchRepository?) : ViewModel() {
    /**
     * One-off signals sent through eventFlow; tab says which list they concern, and Refresh has no
     * tab.
     */
    sealed class Event {
        data class NetworkError(val tab: SearchTab?) : Event()

        data class LoadMoreFinished(val tab: SearchTab?) : Event()

        // 搜索结果外的全局事件
        object Refresh : Event()
    }


    enum class SearchTab {
        ALL,
        CONTACTS,
        MESSAGES,
        ;

        /**
         * Gives ALL 0, CONTACTS 1 and MESSAGES 2; pageSizeFor passes this as the page size for the
         * two non-ALL tabs.
         */
        val slot: Int
            get() = when (this) {
                ALL -> 0
                CONTACTS -> 1
                MESSAGES -> 2
            }
    }

    /**
     * 当前搜索关键词。
     *
     * ViewModel 内统一使用 normalize 后的值。
     */
    private val queryInput = MutableStateFlow("")
    /**
     * Holds the trimmed keyword; an empty string means no active search and every tab Idle.
     */
    val query: StateFlow<String> = queryInput.asStateFlow()


    private val searchHistory = MutableStateFlow<List<String>>(emptyList())
    val historyFlow: StateFlow<List<String>> = searchHistory.asStateFlow()

    /**
     * 页面事件（加载更多结束、网络错误等）。
     */
    private val events = MutableSharedFlow<Event>(
        extraBufferCapacity = Companion.BUFFER_SIZE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * tryEmit never fails here because of DROP_OLDEST: past 16 pending events the oldest is
     * discarded. With no collector and no replay, events are lost.
     */
    val eventFlow: SharedFlow<Event> = events.asSharedFlow()

    /**
     * 每个 tab 一个状态源。
     */
    private val tabStates: Map<SearchTab, MutableStateFlow<SearchListState>> =
        SearchTab.entries.associateWith { MutableStateFlow<SearchListState>(SearchListState.Idle) }

    // 以下每个 SearchTab 对应的运行状态。
    private val lastKeywords = hashMapOf<SearchTab, String>()
    /**
     * Index of the last page loaded per tab; 0 after the first search, and loadMore asks for this
     * plus one.
     */
    private val pageCounts = hashMapOf<SearchTab, Int>()
    /**
     * Only the ALL tab gets entries here (the contact preview); other tabs store an empty list.
     */
    private val contactRows = hashMapOf<SearchTab, List<SearchResultRow>>()
    /**
     * Mutable so appendPage can add to it; for CONTACTS it holds contact rows, not messages.
     */
    private val messageRows = hashMapOf<SearchTab, MutableList<SearchResultRow>>()
    /**
     * At most one running job per tab; the isActive checks stop a search or loadMore from
     * overlapping another on the same tab.
     */
    private val loadJobs = hashMapOf<SearchTab, Job>()

    // 输入防抖任务
    private var debounceJob: Job? = null
    /**
     * Tab that the debounced search and submitSearch target.
     */
    private var currentTab = SearchTab.ALL

    /**
     * Example: "  cat " becomes "cat". If the query changed, onQueryChanged resets state and
     * schedules a debounce, which is cancelled here so the search starts at once. If it did not
     * change, the tab is still searched again.
     */
    fun submitSearch(word: String?) {
        val keyword = word.normalize()
        if (keyword.isEmpty()) return
        onQueryChanged(keyword)
        saveHistory(keyword)
        debounceJob?.cancel()
        launchSearch(currentTab, keyword)
    }

    fun selectTab(tab: SearchTab?) {
        if (tab == null) return
        currentTab = tab
        searchIfChanged(tab)
    }

    /**
     * Skips the fetch when this tab already holds results for the keyword or is still loading one,
     * so switching tabs reuses rows filled by refreshOtherTabs.
     */
    fun searchIfChanged(tab: SearchTab?) {
        tab ?: return
        val keyword = queryInput.value
        if (keyword.isEmpty()) {
            tabStates[tab]?.value = SearchListState.Idle
            return
        }
        if (lastKeywords[tab] == keyword) return
        if (loadJobs[tab]?.isActive == true) return
        launchSearch(tab, keyword)
    }

    /**
     * Emits LoadMoreFinished on every path, either at once or in finally, so the UI can always
     * close its loading footer.
     */
    fun loadMore(tab: SearchTab?) {
        tab ?: return
        val keyword = queryInput.value
        val state = tabStates[tab]?.value
        if (keyword.isEmpty() || state !is SearchListState.Content || !state.hasMore) {
            events.tryEmit(Event.LoadMoreFinished(tab))
            return
        }
        if (loadJobs[tab]?.isActive == true) {
            events.tryEmit(Event.LoadMoreFinished(tab))
            return
        }
        // Example: after the first search pageCounts is 0, so page 1 is requested; appendPage then
        // stores 1.
        val nextPage = (pageCounts[tab] ?: 0) + 1
        loadJobs[tab] = viewModelScope.launch {
            try {
                val page = fetchPage(keyword, nextPage, pageSizeFor(tab))
                appendPage(tab, keyword, page)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                events.tryEmit(Event.NetworkError(tab))
            } finally {
                events.tryEmit(Event.LoadMoreFinished(tab))
            }
        }
    }

    /**
     * Only records the query in history and emits Refresh; it starts no search itself.
     */
    fun retry() {
        saveCurrentQuery()
        events.tryEmit(Event.Refresh)
    }

    /**
     * Caches must be cleared before the debounce runs; otherwise an old lastKeywords entry or an
     * active job could block the new search.
     */
    fun onQueryChanged(text: String?) {
        val normalized = text.normalize()
        if (normalized == queryInput.value) return
        queryInput.value = normalized
        debounceJob?.cancel()
        loadJobs.values.forEach { it.cancel() }
        loadJobs.clear()
        lastKeywords.clear()
        pageCounts.clear()
        contactRows.clear()
        messageRows.clear()
        if (normalized.isEmpty()) {
            tabStates.values.forEach { it.value = SearchListState.Idle }
            return
        }
        tabStates.values.forEach { it.value = SearchListState.Skeleton }
        // Each change within 300 ms cancels the previous wait, so only the last keystroke triggers
        // a fetch.
        debounceJob = viewModelScope.launch {
            delay(Companion.DEBOUNCE_MILLIS)
            searchIfChanged(currentTab)
        }

    }

    /**
     * A null tab maps to ALL; the fallback flow is not connected to this view model and never
     * updates.
     */
    fun stateFor(tab: SearchTab?): StateFlow<SearchListState> =
        tabStates[tab ?: SearchTab.ALL]?.asStateFlow()
            ?: MutableStateFlow<SearchListState>(SearchListState.Idle).asStateFlow()


    fun loadHistory() {
        searchHistory.value = RecentSearchRepository.getHistory()
    }

    fun clearHistory() {
        RecentSearchRepository.clearHistory()
        searchHistory.value = emptyList()
    }

    /**
     * The repository returns the updated history list, which replaces the exposed value.
     */
    fun saveHistory(text: String?) {
        val keyword = text.normalize()
        if (keyword.isEmpty()) return
        searchHistory.value = RecentSearchRepository.search(keyword)
    }

    fun saveCurrentQuery() {
        saveHistory(queryInput.value)
    }

    /**
     * Cancels the tab's previous job first, so a stale response cannot overwrite a newer one.
     */
    private fun launchSearch(tab: SearchTab?, keyword: String?) {
        tab ?: return
        val normalized = keyword.normalize()
        if (normalized.isEmpty()) return
        loadJobs[tab]?.cancel()
        loadJobs[tab] = viewModelScope.launch {
            search(tab, normalized)
        }
    }

    private suspend fun search(tab: SearchTab?, keyword: String) {
        tab ?: return
        val normalized = keyword.normalize()
        if (normalized.isEmpty()) return
        tabStates[tab]?.value = SearchListState.Skeleton
        try {
            // The first request passes page 0 and page size 0, unlike loadMore, which uses
            // pageSizeFor.
            val page = fetchPage(normalized, 0, 0)
            replacePage(tab, normalized, page)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // A failed first page shows Empty rather than keeping the Skeleton.
            tabStates[tab]?.value = SearchListState.Empty
            events.tryEmit(Event.NetworkError(tab))
        }
    }

    /**
     * A null repository or a null result yields an empty page, which publishes as Empty; the
     * trailing 50 is passed unchanged.
     */
    private suspend fun fetchPage(keyword: String, page: Int, pageSize: Int): GlobalSearchPage =
        withContext(Dispatchers.IO) {
            val repo =
                repository ?: return@withContext GlobalSearchPage()
            repo.search(
                keyword,
                pageSize,
                page,
                50
            ) ?: GlobalSearchPage()
        }

    /**
     * Resets the page index to 0 and replaces both row lists before publishing, then reuses the
     * same response for the other tabs.
     */
    private fun replacePage(tab: SearchTab, keyword: String, page: GlobalSearchPage?) {
        val safePage = page ?: GlobalSearchPage()
        lastKeywords[tab] = keyword
        pageCounts[tab] = 0
        val contacts = buildPreviewRows(tab, safePage)
        val messages = buildRows(tab, safePage).toMutableList()
        contactRows[tab] = contacts
        messageRows[tab] = messages

        publishState(tab, hasMore(tab, safePage))
        refreshOtherTabs(tab, keyword, safePage)

    }

    /**
     * Example: a search for "cat" on ALL also fills CONTACTS and MESSAGES, unless a tab already
     * has "cat" or is loading, whose rows are left as they are.
     */
    private fun refreshOtherTabs(
        loaded: SearchTab,
        keyword: String,
        page: GlobalSearchPage,
    ) {
        SearchTab.entries.forEach { tab ->
            if (tab == loaded || lastKeywords[tab] == keyword) return@forEach
            // 该 tab 正在加载时，不动它的行列表。
            if (loadJobs[tab]?.isActive == true) return@forEach

            lastKeywords[tab] = keyword
            pageCounts[tab] = 0
            contactRows[tab] = buildPreviewRows(tab, page)
            messageRows[tab] = buildRows(tab, page).toMutableList()
            publishState(tab, hasMore(tab, page))
        }
    }

    /**
     * Only messageRows grows; the ALL contact preview stays as built from page 0.
     */
    private fun appendPage(tab: SearchTab, keyword: String, page: GlobalSearchPage?) {
        val safePage = page ?: GlobalSearchPage()
        lastKeywords[tab] = keyword
        pageCounts[tab] = (pageCounts[tab] ?: 0) + 1
        messageRows.getOrPut(tab) { mutableListOf() }.addAll(buildRows(tab, safePage))
        publishState(tab, hasMore(tab, safePage))
    }

    /**
     * For ALL, a header and rows are added per non-empty section, with a divider only when both
     * exist. Example: 3 contacts, ViewMoreContacts and no messages give 5 rows, so NoMore is added
     * once hasMore is false.
     */
    private fun publishState(tab: SearchTab, hasMore: Boolean) {
        val contacts = contactRows[tab].orEmpty()
        val messages = messageRows[tab].orEmpty()
        val rows = when (tab) {
            SearchTab.ALL -> buildList {
                if (contacts.isNotEmpty()) {
                    add(SearchResultRow.SectionHeader(R.string.un))
                    addAll(contacts)
                }
                if (contacts.isNotEmpty() && messages.isNotEmpty()) add(SearchResultRow.SectionDivider)
                if (messages.isNotEmpty()) {
                    add(SearchResultRow.SectionHeader(R.string.vn))
                    addAll(messages)
                }
            }

            else -> messages
        }
        if (rows.isEmpty()) {
            tabStates[tab]?.value = SearchListState.Empty

        } else {
            // 列表底部追加 NoMoreRow：加载到内容足够（>= 5） 且 已经没有更多数据了
            val finalRows = if (!hasMore && rows.size >= 5) rows + SearchResultRow.NoMore else rows
            tabStates[tab]?.value =
                SearchListState.Content(finalRows, hasMore)
        }
    }

    /**
     * Example: 5 contacts give 3 Contact rows plus ViewMoreContacts; 3 or fewer give no entry row.
     */
    private fun buildPreviewRows(
        tab: SearchTab,
        page: GlobalSearchPage,
    ): List<SearchResultRow> {
        if (tab != SearchTab.ALL) return emptyList()
        val contacts = page.contacts
        if (contacts.isEmpty()) return emptyList()
        val rows = ArrayList<SearchResultRow>(Companion.PREVIEW_COUNT + 1)
        contacts.take(Companion.PREVIEW_COUNT).forEach { rows.add(SearchResultRow.Contact(it)) }
        // 联系人超过 3 条时显示“更多联系人”入口。
        if (contacts.size > Companion.PREVIEW_COUNT) rows.add(SearchResultRow.ViewMoreContacts)
        return rows
    }

    /**
     * CONTACTS lists contacts; ALL and MESSAGES list message hits.
     */
    private fun buildRows(tab: SearchTab, page: GlobalSearchPage): List<SearchResultRow> =
        when (tab) {
            SearchTab.CONTACTS -> page.contacts.map { SearchResultRow.Contact(it) }
            else -> page.messages.map { SearchResultRow.Message(it) }
        }

    private fun hasMore(tab: SearchTab, page: GlobalSearchPage): Boolean =
        when (tab) {
            SearchTab.CONTACTS -> page.contactsHasMore
            else -> page.messageHitsHasMore
        }

    /**
     * Gives ALL 2, CONTACTS 1 and MESSAGES 2.
     */
    private fun pageSizeFor(tab: SearchTab): Int =
        when (tab) {
            SearchTab.ALL -> 2
            else -> tab.slot
        }

    /**
     * Maps null to an empty string and trims surrounding whitespace, so whitespace-only input
     * counts as empty.
     */
    private fun String?.normalize(): String = this?.trim().orEmpty()

    /**
     * Ignores modelClass and always builds a GlobalSearchViewModel with the given repository.
     */
    class Factory(private val repository: GlobalSearchRepository?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return GlobalSearchViewModel(repository) as T
        }
    }

    companion object {
        private const val DEBOUNCE_MILLIS = 300L

        // 搜索页全部 tab 中联系人分区最多展示的结果数，超过后显示“更多联系人”入口。
        private const val PREVIEW_COUNT = 3
        /**
         * Extra buffer slots for the events flow.
         */
        private const val BUFFER_SIZE = 16
    }
}
