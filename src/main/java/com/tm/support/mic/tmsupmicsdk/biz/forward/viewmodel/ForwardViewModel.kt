/*
 * Drives a forward-message dialog: the recent-conversation list, selection and loading flags sit
 * in one StateFlow, a separate search state machine sits in another, and one-shot outcomes go out
 * through a buffered channel. Repository reads and sends run on Dispatchers.IO inside
 * viewModelScope, and their results are written back with atomic update calls. Paging the recent
 * list has two stages: loadMore only asks the repository to fetch and leaves loadingMore set, and
 * a later RxBus MessageModel of type 3066, 3067 or 3068 closes that round by resetting or
 * reloading. Every list or search read also merges its contacts into knownById, so items stay
 * resolvable by id.
 */
package com.tm.support.mic.tmsupmicsdk.biz.forward.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.zennoza.tm.tminner.utility.RxBus
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardContactModel
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardSearchState
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardSourceMessage
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardUiState
import com.tm.support.mic.tmsupmicsdk.biz.forward.repository.ForwardRepository
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * 聊天列表消息转发弹窗的 ViewModel。
 *
 * 维护 [uiState]（会话列表、选中项与加载状态）与 [searchState]（搜索状态机），
 * 一次性结果通过 [events] 发出。
 */
class ForwardViewModel(
    private val repository: ForwardRepository
) : ViewModel() {

    /** 一次性事件。 */
    sealed class ForwardEvent {
        data class MaxLimit(val max: Int) : ForwardEvent()
        object SearchStale : ForwardEvent()
        data class ForwardDone(val success: Boolean) : ForwardEvent()
        /** 加载更多结束（已无更多或本轮已完成）。 */
        object NoMoreData : ForwardEvent()
        /** 加载更多失败（可重试）。 */
        object LoadFailed : ForwardEvent()
        /** 搜索续页结束。 */
        object NoMoreSearch : ForwardEvent()
    }

    /**
     * Installed on the list, reload, refresh and forward coroutines, so an uncaught failure there
     * clears loading and loadingMore; the search coroutines are launched without it.
     */
    private val exceptionHandler = ExceptionHandler()

    private val _uiState = MutableStateFlow(ForwardUiState())
    val uiState: StateFlow<ForwardUiState> = _uiState.asStateFlow()

    /**
     * Buffered so that the non-suspending trySend calls throughout can enqueue without a collector
     * waiting; receiveAsFlow hands each event to a single collector and does not replay it.
     */
    private val eventChannel = Channel<ForwardEvent>(Channel.BUFFERED)
    val events: Flow<ForwardEvent> = eventChannel.receiveAsFlow()

    private val _searchState = MutableStateFlow<ForwardSearchState>(ForwardSearchState.Inactive)

    /** 搜索状态机（Inactive/Loading/Empty/Results）。 */
    val searchState: StateFlow<ForwardSearchState> = _searchState.asStateFlow()

    /**
     * Holds the single in-flight search coroutine, whether it is a debounced first page or a next
     * page; both search and loadMoreSearch consult or replace it.
     */
    private var searchJob: Job? = null
    /**
     * Last trimmed keyword accepted by search, compared against to drop repeated input and to
     * discard pages that arrive after the input changed.
     */
    private var query = ""
    private val disposables = CompositeDisposable()

    /**
     * Subscribes at construction; the subscription lives until onCleared clears the disposables.
     */
    init {
        observeMessages()
    }

    // ----- Exception handler -----

    private inner class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        /**
         * Receives only exceptions that escape a launch; the try blocks below catch ordinary
         * failures themselves and rethrow cancellation, which never reaches this handler.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            // 防御性复位，避免列表永远 loading=true 卡死转圈
            _uiState.update { it.copy(loading = false, loadingMore = false) }
        }
    }

    // ----- Core actions -----

    /** 重新读取最近会话：先置 loading，读取后写入列表并复位 loading/loadingMore。 */
    fun refresh() {
        // Set synchronously before launching, so a loadMore called right after is rejected by its
        // loading check.
        _uiState.update { it.copy(loading = true) }
        viewModelScope.launch(exceptionHandler) {
            val db = withContext(Dispatchers.IO) { repository.getRecentContacts() }
            // Also clears loadingMore, so a refresh closes any load-more round still waiting for
            // its result message.
            _uiState.update {
                it.copy(
                    contacts = db,
                    loading = false,
                    loadingMore = false,
                    knownById = mergeKnown(it.knownById, db)
                )
            }
        }
    }

    /**
     * 加载更多。
     * 进行中或已无更多时直接发出 [ForwardEvent.NoMoreData]；失败时复位 loadingMore 并发出 [ForwardEvent.LoadFailed]。
     */
    fun loadMore() {
        val s = _uiState.value
        // Busy and exhausted share one event, e.g. with hasMore false or a load already running,
        // NoMoreData is sent and the repository is not called.
        if (s.loading || s.loadingMore || !s.hasMore) {
            eventChannel.trySend(ForwardEvent.NoMoreData)
            return
        }
        _uiState.update { it.copy(loadingMore = true) }
        viewModelScope.launch(exceptionHandler) {
            try {
                // 仍有更多时保持 loadingMore，等待结果消息收口
                val more = withContext(Dispatchers.IO) { repository.hasRecentConversation() }
                // When more is true nothing is written here; loadingMore stays true until
                // handleMessage sees 3066, 3067 or 3068.
                if (!more) {
                    _uiState.update { it.copy(loadingMore = false, hasMore = false) }
                    eventChannel.trySend(ForwardEvent.NoMoreData)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.update { it.copy(loadingMore = false) }
                eventChannel.trySend(ForwardEvent.LoadFailed)
            }
        }
    }

    /** 加载更多的结果到达后重新读取最近会话；[reachedEnd] 为 true 时同时标记无更多。 */
    private fun reload(reachedEnd: Boolean) {
        // No loadingMore check here; handleMessage gates type 3067 on loadingMore but calls this
        // for 3068 unconditionally.
        viewModelScope.launch(exceptionHandler) {
            try {
                val list = withContext(Dispatchers.IO) { repository.getRecentContacts() }
                _uiState.update {
                    it.copy(
                        contacts = list,
                        loadingMore = false,
                        hasMore = if (reachedEnd) false else it.hasMore,
                        knownById = mergeKnown(it.knownById, list)
                    )
                }
                // Sent even when reachedEnd is false, ending the current load-more round as the
                // event's own doc describes.
                eventChannel.trySend(ForwardEvent.NoMoreData)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.update { it.copy(loadingMore = false) }
                eventChannel.trySend(ForwardEvent.LoadFailed)
            }
        }
    }

    /**
     * 搜索（带 300ms debounce）。
     * 空串回 inactive；非空置 loading；失败/空置 empty。
     */
    fun search(input: String) {
        val keyword = input.trim()
        // Compared after trimming, e.g. "abc " following "abc" is ignored and no new search
        // starts.
        if (keyword == query) return
        query = keyword
        // Cancelled before the empty check, so clearing the input also stops a pending first page
        // or next-page load.
        searchJob?.cancel()
        if (keyword.isEmpty()) {
            _searchState.value = ForwardSearchState.Inactive
            return
        }
        _searchState.value = ForwardSearchState.Loading(keyword)
        // Page index passed to repository.searchContacts; a new keyword restarts at page 0, and
        // loadMoreSearch requests the index one above this.
        searchOffset = 0
        searchJob = viewModelScope.launch {
            try {
                // Typing again within 300 ms cancels this job while it waits here, so only the
                // last keyword reaches the repository.
                delay(SEARCH_DEBOUNCE_MS)
                val result = withContext(Dispatchers.IO) { repository.searchContacts(keyword, 0) }
                if (result.contacts.isNotEmpty()) {
                    _uiState.update { it.copy(knownById = mergeKnown(it.knownById, result.contacts)) }
                }
                _searchState.value = if (result.contacts.isEmpty())
                    ForwardSearchState.Empty(keyword)
                else
                    ForwardSearchState.Results(keyword, result.contacts, result.hasMore)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed search shows the Empty state and additionally emits SearchStale; the
                // successful-but-empty case emits nothing.
                _searchState.value = ForwardSearchState.Empty(keyword)
                eventChannel.trySend(ForwardEvent.SearchStale)
            }
        }
    }

    /**
     * 加载搜索下一页。
     * 非 Results/无更多/输入已变/搜索进行中时只发出 [ForwardEvent.NoMoreSearch]。
     * 追加前确认输入未变，按 id 去重；失败发出 [ForwardEvent.SearchStale]，不改既有结果。
     */
    fun loadMoreSearch() {
        val st = _searchState.value
        // Besides the non-Results and no-more cases, a Results state whose keyword differs from
        // query means newer input is pending, so no page is fetched.
        if (st !is ForwardSearchState.Results || !st.hasMore || st.keyword != query) {
            eventChannel.trySend(ForwardEvent.NoMoreSearch)
            return
        }
        // Allows only one page request at a time by refusing while the previous search job is
        // still running.
        if (searchJob?.isActive == true) {
            eventChannel.trySend(ForwardEvent.NoMoreSearch)
            return
        }
        val keyword = st.keyword
        // E.g. after the first page searchOffset is 0, so page 1 is requested; the offset advances
        // only on success, so a failed page is retried with the same index.
        val nextOffset = searchOffset + 1
        searchJob = viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { repository.searchContacts(keyword, nextOffset) }
                if (keyword != query) return@launch // 用户已换输入，追加页作废
                searchOffset = nextOffset
                if (result.contacts.isNotEmpty()) {
                    _uiState.update { it.copy(knownById = mergeKnown(it.knownById, result.contacts)) }
                }
                // Built from the snapshot st, and HashSet.add returns false for repeats, e.g.
                // existing [a, b] plus page [b, c, c] appends only [c].
                val existing = st.contacts.mapTo(HashSet()) { it.id }
                val appended = result.contacts.filter { existing.add(it.id) }
                _searchState.value = ForwardSearchState.Results(keyword, st.contacts + appended, result.hasMore)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                eventChannel.trySend(ForwardEvent.SearchStale)
            } finally {
                // Runs on every outcome, including stale input, failure and cancellation, so the
                // UI always gets an end signal for this page request.
                eventChannel.trySend(ForwardEvent.NoMoreSearch)
            }
        }
    }

    private var searchOffset = 0

    fun setSelection(ids: Collection<String>) {
        // Replaces the selection in the given order; the MAX_SELECTED check is applied only in
        // toggleSelection.
        _uiState.update { it.copy(selectedIds = LinkedHashSet(ids)) }
    }

    fun toggleSelection(id: String) {
        val s = _uiState.value
        // Works on a copy, so the set held by the previous state is never mutated.
        val newSet = LinkedHashSet(s.selectedIds)
        if (newSet.contains(id)) {
            newSet.remove(id)
        } else {
            // E.g. with 10 already selected, tapping an eleventh emits MaxLimit(10) and changes
            // nothing, while tapping a selected one still removes it.
            if (newSet.size >= MAX_SELECTED) {
                // 达到上限：只发出提示事件，不改状态
                eventChannel.trySend(ForwardEvent.MaxLimit(MAX_SELECTED))
                return
            }
            newSet.add(id)
        }
        _uiState.update { it.copy(selectedIds = newSet) }
    }

    fun deselect(id: String) {
        val s = _uiState.value
        // Returns early so that an unselected id emits no new state.
        if (!s.selectedIds.contains(id)) return
        val newSet = LinkedHashSet(s.selectedIds)
        newSet.remove(id)
        _uiState.update { it.copy(selectedIds = newSet) }
    }

    /**
     * 将 [source] 转发给当前选中的会话。
     * 未连接时直接发出失败；发送完成发出成功，异常时发出失败。
     */
    fun forward(source: ForwardSourceMessage) {
        // Snapshot taken before launching, so selection changes made during the send do not alter
        // its recipients.
        val selected = _uiState.value.selectedContacts
        if (selected.isEmpty()) return
        // Reports failure immediately without calling the repository when the connection check
        // fails.
        if (!isConnected()) {
            eventChannel.trySend(ForwardEvent.ForwardDone(false))
            return
        }
        viewModelScope.launch(exceptionHandler) {
            try {
                withContext(Dispatchers.IO) {
                    repository.forwardToContacts(selected, source)
                }
                eventChannel.trySend(ForwardEvent.ForwardDone(true))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                eventChannel.trySend(ForwardEvent.ForwardDone(false))
            }
        }
    }

    /**
     * Connected requires a present TCP service that reports connected and a successful reconnect;
     * any exception while probing yields false.
     */
    private fun isConnected(): Boolean = runCatching {
        val tcp = MTCoreService.getService()?.tcpService
        tcp != null && tcp.isConnected && MTCoreService.isReconnectSuccess()
    }.getOrDefault(false)

    // ----- Message subscription -----

    private fun observeMessages() {
        // Null models are skipped; stream errors are only logged.
        val disposable = RxBus.getInstance().observe(MessageModel::class.java).subscribe({ model ->
            if (model != null) handleMessage(model)
        }, { e ->
            e.printStackTrace()
        })
        disposables.add(disposable)
    }

    private fun handleMessage(messageModel: MessageModel) {
        when (messageModel.type) {
            // These message types all lead to a debounced reload of the recent list.
            603, 1057, 1062, 10551, 10552 -> debouncedRefresh()
            // 加载更多失败：复位并提示
            3066 -> if (_uiState.value.loadingMore) {
                _uiState.update { it.copy(loadingMore = false) }
                eventChannel.trySend(ForwardEvent.LoadFailed)
            }
            // 加载更多完成：重新读取列表
            3067 -> if (_uiState.value.loadingMore) reload(false)
            // 已无更多：重新读取列表并标记无更多
            3068 -> reload(true)
        }
    }

    /**
     * Later items overwrite earlier entries with the same id while existing keys keep their
     * insertion order; an empty list returns the current map unchanged.
     */
    private fun mergeKnown(current: Map<String, ForwardContactModel>, items: List<ForwardContactModel>): Map<String, ForwardContactModel> {
        if (items.isEmpty()) return current
        return LinkedHashMap(current).also { m -> items.forEach { m[it.id] = it } }
    }


    /** 取消所有订阅，防泄漏。 */
    override fun onCleared() {
        super.onCleared()
        // Disposes the RxBus subscription; coroutines are cancelled by viewModelScope itself.
        if (!disposables.isDisposed) disposables.clear()
    }

    /** 自动全量刷新的防抖任务。 */
    private var refreshJob: Job? = null

    /** 会话变更时防抖刷新列表，多次事件合并为一次读取。 */
    private fun debouncedRefresh() {
        // Cancelling the previous job merges bursts, e.g. three events within 300 ms cause one
        // read, 300 ms after the last event; loading flags are left untouched.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch(exceptionHandler) {
            delay(REFRESH_DEBOUNCE_MS)
            val list = withContext(Dispatchers.IO) { repository.getRecentContacts() }
            _uiState.update { it.copy(contacts = list, knownById = mergeKnown(it.knownById, list)) }
        }
    }

    class Factory(
        private val repository: ForwardRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Throws IllegalArgumentException for any requested class that ForwardViewModel cannot
            // be assigned to, which makes the unchecked cast below hold.
            require(modelClass.isAssignableFrom(ForwardViewModel::class.java))
            return ForwardViewModel(repository) as T
        }
    }

    companion object {
        /** 选中上限。 */
        const val MAX_SELECTED = 10
        /**
         * Delay between the last search input and the first-page request.
         */
        private const val SEARCH_DEBOUNCE_MS = 300L

        /** 自动刷新防抖(ms)。 */
        private const val REFRESH_DEBOUNCE_MS = 300L
    }
}
