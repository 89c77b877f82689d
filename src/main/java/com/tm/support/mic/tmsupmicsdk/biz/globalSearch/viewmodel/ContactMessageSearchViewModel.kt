/*
 * Searches the messages exchanged with one target user by keyword and exposes the keyword, list
 * state, total count and one-shot paging events as flows. onKeywordChanged resets paging and shows
 * a skeleton, then runs performSearch for page 0 after a debounce. loadMore fetches the next page.
 * Both paths pass their page to appendPage, which rebuilds the displayed list from the shared
 * resultRows buffer, while pageIndex tracks the last loaded page. Repository calls run on
 * Dispatchers.IO, and a null repository yields an empty page.
 */
package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchPage
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchListState
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchResultRow
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.repository.GlobalSearchRepository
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
 * 联系人内消息搜索 ViewModel。
 */
class ContactMessageSearchViewModel(
    private val repository: GlobalSearchRepository?,
    private val targetUserId: String?,
) : ViewModel() {

    /**
     * loadMore emits Completed after every call, including skipped ones, so the UI can end its
     * loading indicator. Failed marks a failed page fetch.
     */
    sealed class SearchEvent {
        data object Completed : SearchEvent()
        data object Failed : SearchEvent()
    }

    private val keywordState = MutableStateFlow("")
    val keyword: StateFlow<String> = keywordState.asStateFlow()

    private val listStateFlow = MutableStateFlow<SearchListState>(SearchListState.Idle)
    val listState: StateFlow<SearchListState> = listStateFlow.asStateFlow()

    private val totalCountFlow = MutableStateFlow(0)
    val totalCount: StateFlow<Int> = totalCountFlow.asStateFlow()

    /** 分页事件（一次性）。 */
    private val eventFlow = MutableSharedFlow<SearchEvent>(
        extraBufferCapacity = EVENT_BUFFER_SIZE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * Because the buffer drops the oldest event when full, tryEmit never suspends. With no replay,
     * events emitted while nothing collects are lost.
     */
    val events: SharedFlow<SearchEvent> = eventFlow.asSharedFlow()

    /**
     * resultRows accumulates message rows across pages. pageIndex is the number of the last page
     * that loaded successfully.
     */
    private val resultRows = mutableListOf<SearchResultRow>()
    private var pageIndex = 0
    private var searchJob: Job? = null
    private var loadMoreJob: Job? = null

    fun onKeywordChanged(text: String?) {
        val keywordValue = normalizeKeyword(text)
        // The comparison runs on the trimmed text, so changing "abc" to "abc " triggers no new
        // search.
        if (keywordValue == keywordState.value) return
        keywordState.value = keywordValue
        // Cancelling both jobs stops an older debounce or page fetch from writing rows for a stale
        // keyword.
        searchJob?.cancel()
        loadMoreJob?.cancel()
        resultRows.clear()
        pageIndex = 0
        totalCountFlow.value = 0
        if (keywordValue.isEmpty()) {
            // 清空关键词时不查询，直接回到初始空态。
            listStateFlow.value = SearchListState.Idle
            return
        }
        listStateFlow.value = SearchListState.Skeleton
        searchJob = viewModelScope.launch {
            // A newer keyword cancels this job while it waits, so only a keyword left unchanged
            // for 300 ms reaches the repository.
            delay(SEARCH_DEBOUNCE_MS)
            performSearch(keywordValue)
        }
    }

    fun loadMore() {
        val keywordValue = keywordState.value
        val currentState = listStateFlow.value
        if (keywordValue.isEmpty() ||
            currentState !is SearchListState.Content ||
            !currentState.hasMore
        ) {
            eventFlow.tryEmit(SearchEvent.Completed)
            return
        }
        // This guard allows only one page fetch at a time, so repeated scroll triggers cannot
        // request the same page twice.
        if (loadMoreJob?.isActive == true) {
            eventFlow.tryEmit(SearchEvent.Completed)
            return
        }
        loadMoreJob = viewModelScope.launch {
            try {
                val page = searchPage(keywordValue, pageIndex + 1)
                // 仅在成功时推进 pageIndex，避免失败后续页码错位。
                pageIndex += 1
                appendPage(page)
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Exception) {
                eventFlow.tryEmit(SearchEvent.Failed)
            } finally {
                eventFlow.tryEmit(SearchEvent.Completed)
            }
        }
    }

    private suspend fun performSearch(keyword: String) {
        val keywordValue = normalizeKeyword(keyword)
        if (keywordValue.isEmpty()) return
        // This repeats the skeleton state so the method also works when called on its own.
        listStateFlow.value = SearchListState.Skeleton
        try {
            val page = searchPage(keywordValue, 0)
            // 首页查询成功后再重置页码游标。
            pageIndex = 0
            resultRows.clear()
            appendPage(page)
        } catch (throwable: CancellationException) {
            throw throwable
        } catch (throwable: Exception) {
            listStateFlow.value = SearchListState.Empty
            eventFlow.tryEmit(SearchEvent.Failed)
        }
    }

    private fun normalizeKeyword(text: String?): String = text?.trim().orEmpty()

    private fun appendPage(page: GlobalSearchPage?) {
        val safePage = page ?: GlobalSearchPage()
        val messageRows = safePage.messages.map { item ->
            SearchResultRow.Message(item)
        }
        resultRows += messageRows
        // If messageTotal is 120, the count is 120. If messageTotal is 0 and 7 rows are loaded,
        // the count falls back to 7.
        totalCountFlow.value = safePage.messageTotal.takeIf { it > 0 }?.toInt() ?: resultRows.size
        if (resultRows.isEmpty()) {
            listStateFlow.value = SearchListState.Empty
            return
        }
        val hasMore = safePage.messageHitsHasMore
        // 结果不少于 5 条且没有更多时，在末尾追加“没有更多”行。
        val displayList = if (!hasMore && resultRows.size >= 5) {
            resultRows + SearchResultRow.NoMore
        } else {
            resultRows.toList()
        }
        listStateFlow.value = SearchListState.Content(displayList, hasMore)
    }

    private suspend fun searchPage(keyword: String, requestPageIndex: Int?): GlobalSearchPage {
        return withContext(Dispatchers.IO) {
            repository?.searchMessages(
                targetId = targetUserId,
                keyword = keyword,
                pageNo = requestPageIndex ?: 0,
                pageSize = 50,
            ) ?: GlobalSearchPage()
        }
    }

    /**
     * 联系人内消息搜索 ViewModel 工厂。
     */
    class Factory(
        private val repository: GlobalSearchRepository?,
        private val targetUserId: String?,
    ) : ViewModelProvider.Factory {
        /**
         * This factory always builds this view model, whatever modelClass is requested, so the
         * cast is unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ContactMessageSearchViewModel(repository, targetUserId) as T
        }
    }

    companion object {
        private const val SEARCH_DEBOUNCE_MS = 300L
        private const val EVENT_BUFFER_SIZE = 8
    }
}
