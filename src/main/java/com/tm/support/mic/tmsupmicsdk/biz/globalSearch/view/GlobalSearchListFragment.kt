/*
 * Shows one tab of the global search results and shares one activity-scoped view model with the
 * other tabs, which holds the query and each tab's list state. When its view is created it binds
 * the views, builds the adapter and collects its tab's state, the shared query and the shared
 * events while the view is at least STARTED. It then calls searchIfChanged for its tab. Contact
 * taps and single-hit messages open the chat directly. A message with several hits opens a
 * per-contact message search, and that screen's result is passed on to the host activity.
 */
package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.toast.FutureToast.showToast
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchLocateArgs
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchContactItem
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchListState
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchMessageItem
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.repository.GlobalSearchRepository
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view.adapter.GlobalSearchResultAdapter
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.viewmodel.GlobalSearchViewModel
import com.tm.support.mic.tmsupmicsdk.utils.SkeletonHelper
import com.tm.support.mic.tmsupmicsdk.view.refresh.TmPullToRefreshView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.scwang.smart.refresh.layout.api.RefreshLayout

class GlobalSearchListFragment : Fragment() {

    companion object {
        private const val tabArgKey = "arg_tab"

        /**
         * A null tab is stored as ALL, so currentTab reads back ALL in that case.
         */
        fun newInstance(tab: GlobalSearchViewModel.SearchTab?): GlobalSearchListFragment {
            return GlobalSearchListFragment().apply {
                arguments = Bundle().apply {
                    putString(tabArgKey, (tab ?: GlobalSearchViewModel.SearchTab.ALL).name)
                }
            }
        }
    }

    /**
     * activityViewModels scopes the model to the host activity, so every list fragment there gets
     * the same instance; the factory is used only when none exists yet.
     */
    private val viewModel: GlobalSearchViewModel by activityViewModels { createViewModelFactory() }
    /**
     * These view references are set in bindViews and cleared in onDestroyView, so the fragment
     * keeps no views after its view is destroyed.
     */
    private var refreshView: TmPullToRefreshView? = null
    private var recyclerView: RecyclerView? = null
    private var skeletonView: View? = null
    private var emptyView: View? = null

    // Falls back to ALL when the argument is missing or not a known tab.
    private val currentTab: GlobalSearchViewModel.SearchTab
        get() =
            runCatching {
                GlobalSearchViewModel.SearchTab.valueOf(
                    arguments?.getString(tabArgKey)
                        ?: GlobalSearchViewModel.SearchTab.ALL.name
                )
            }.getOrDefault(GlobalSearchViewModel.SearchTab.ALL)

    private var resultAdapter: GlobalSearchResultAdapter? = null
    private var skeletonController: SkeletonHelper? = null

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created; openMessage launches it.
     */
    private val activityLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleActivityResult(result)
        }

    /**
     * A null root leaves every reference unset. The skeleton controller exists only when the
     * skeleton view was found.
     */
    private fun bindViews(root: View?) {
        if (root == null) {
            return
        }
        refreshView = root.findViewById(R.id.tq)
        recyclerView = root.findViewById(R.id.sq)
        skeletonView = root.findViewById(R.id.uq)
        emptyView = root.findViewById(R.id.rq)
        skeletonController = skeletonView?.let { SkeletonHelper(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.F5, container, false)

    override fun onDestroyView() {
        // The adapter is detached from the list and the skeleton hidden before all references are
        // dropped.
        recyclerView?.adapter = null
        skeletonController?.hideSkeleton()
        skeletonController = null
        refreshView = null
        recyclerView = null
        skeletonView = null
        emptyView = null
        resultAdapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupViews()
        observeData()
        observeEffects()
        // This runs on every new view, including a view recreated after returning from the back
        // stack.
        viewModel.searchIfChanged(currentTab)
    }

    private fun observeEffects() {
        // Collection pauses when the view drops below STARTED and ends with the view's lifecycle
        // scope.
        viewModel.eventFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { effect ->
                handleEffect(effect)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun handleEffect(effect: GlobalSearchViewModel.Event) {
        when (effect) {
            is GlobalSearchViewModel.Event.LoadMoreFinished -> {
                // Every tab receives the same events, so each fragment acts only on those tagged
                // with its own tab.
                if (effect.tab == currentTab) {
                    refreshView?.finishLoadMore()
                }
            }

            is GlobalSearchViewModel.Event.NetworkError -> {
                if (effect.tab == currentTab) {
                    // A detached fragment has no context, so no toast is shown.
                    val context = context ?: return
                    showToast(context, getString(R.string.on))
                }
            }

            else -> Unit
        }
    }

    private fun observeData() {
        // State is per tab, but the query flow below is shared by all tabs and is passed to the
        // adapter on each emission.
        viewModel.stateFor(currentTab)
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { state ->
                renderState(state)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.query
            .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .onEach { query ->
                resultAdapter?.setKeyword(query)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun setupViews() {
        // The callbacks handle, in order, a contact tap, a message tap and the show-more action.
        resultAdapter = GlobalSearchResultAdapter(
            { item -> openContact(item) },
            { item -> openMessage(item) },
            { onShowMore() }
        )
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = resultAdapter
            setBottomInsetPadding(false)
        }
        refreshView?.apply {
            // Refresh stays off. Load-more starts off, and renderState turns it on only for
            // Content with hasMore set.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setEnableAutoLoadMore(false)
            // Load-more requests the next page of this tab. The spinner stops when a
            // LoadMoreFinished event for this tab arrives.
            setOnLoadMoreListener { onRefresh(it) }
        }
        // Lets the host activity react as soon as the user starts dragging the list.
        recyclerView?.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        (activity as? TMGlobalSearchActivity)?.onListDragStarted()
                    }
                }
            }
        )
    }

    private fun onShowMore() {
        viewModel.retry()
    }

    private fun onRefresh(v: RefreshLayout) {
        viewModel.loadMore(currentTab)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory{
        return GlobalSearchViewModel.Factory(GlobalSearchRepository())
    }

    private fun openContact(item: SearchContactItem?) {
        item ?: return
        // Saves the current query before navigating, then opens the chat with no locate target.
        viewModel.saveCurrentQuery()
        ChatNavigator.openChatAt(
            context,
            item.userId
        )
    }

    private fun openMessage(item: SearchMessageItem?) {
        item ?: return
        viewModel.saveCurrentQuery()
        // For example, hitCount 3 opens the per-contact search with the current query, while
        // hitCount 1 or 0 opens the chat positioned at that message.
        if (item.hitCount > 1) {
            // If createIntent returns null, nothing is launched.
            val intent = TMContactMessageSearchActivity.createIntent(
                context,
                item.userId,
                item.displayName,
                viewModel.query.value
            ) ?: return
            activityLauncher.launch(intent)
        } else {
            ChatNavigator.openChatAt(
                context,
                item.userId,
                GlobalSearchLocateArgs.of(
                    item.fromUserId,
                    item.svrMsgId,
                    item.msgTime
                )
            )
        }
    }

    private fun handleActivityResult(result: ActivityResult?) {
        // Only RESULT_OPEN_CHAT reaches the host activity. Any other result code is ignored.
        if (result != null && result.resultCode == TMContactMessageSearchActivity.RESULT_OPEN_CHAT) {
            (activity as? TMGlobalSearchActivity)?.onMessageSearchResult()
        }
    }

    private fun renderState(state: SearchListState) {
        // Each branch sets the skeleton, the empty view and load-more, so no view keeps a setting
        // from the previous state.
        when (state) {
            is SearchListState.Skeleton -> {
                skeletonController?.setSkeletonVisible(true)
                emptyView?.visibility = View.GONE
                // The list is not resubmitted here, so earlier rows stay under the skeleton.
                refreshView?.setEnableLoadMore(false)
            }
            is SearchListState.Content -> {
                skeletonController?.setSkeletonVisible(false)
                emptyView?.visibility = View.GONE
                resultAdapter?.submitList(state.rows)
                refreshView?.setEnableLoadMore(state.hasMore)
            }
            is SearchListState.Empty -> {
                skeletonController?.setSkeletonVisible(false)
                emptyView?.visibility = View.VISIBLE
                resultAdapter?.submitList(emptyList())
                refreshView?.setEnableLoadMore(false)
            }
            else -> {
                // Any other state clears the list and hides both the skeleton and the empty view.
                skeletonController?.setSkeletonVisible(false)
                emptyView?.visibility = View.GONE
                resultAdapter?.submitList(emptyList())
                refreshView?.setEnableLoadMore(false)
            }
        }
    }
}
