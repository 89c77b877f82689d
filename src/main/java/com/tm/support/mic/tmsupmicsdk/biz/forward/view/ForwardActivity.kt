/*
 * Lets the user pick contacts to forward a message to, then confirm the forward. onCreate reads
 * the source message from the intent, wires the views and starts collecting three view-model
 * streams, then asks for the first page. uiState drives the contact list, the selected-chip row
 * and the done button. searchState drives a separate results panel. events show toasts, end
 * load-more spinners, or close the screen after a successful forward. Selection only changes
 * through viewModel calls, and each new state is pushed back into the adapters.
 */
package com.tm.support.mic.tmsupmicsdk.biz.forward.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.britevik.future.toast.ToastUtils
import com.britevik.future.toast.model.FutureToastIconType
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardSearchState
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardSourceMessage
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardUiState
import com.tm.support.mic.tmsupmicsdk.biz.forward.repository.ForwardRepository
import com.tm.support.mic.tmsupmicsdk.biz.forward.viewmodel.ForwardViewModel
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view.isTouchInside
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view.setCursorDrawableRes
import com.tm.support.mic.tmsupmicsdk.utils.SkeletonHelper
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils
import com.tm.support.mic.tmsupmicsdk.view.TMIconFontTextView
import com.tm.support.mic.tmsupmicsdk.view.refresh.TmPullToRefreshView
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

@NBSInstrumented
class ForwardActivity : NewBaseActivity() {

    /**
     * Created lazily on first access and kept across configuration changes; the factory builds a
     * new ForwardRepository only when the model is first created.
     */
    private val viewModel: ForwardViewModel by viewModels(factoryProducer = {
        ForwardViewModel.Factory(ForwardRepository())
    })

    // Button view binding.
    private val backButton: View by lazy { findViewById<View>(R.id.W9) }
    /**
     * Bindings are lazy because findViewById only finds views after setContentView in onCreate;
     * touching one earlier would not find its view.
     */
    private val doneButton: TextView by lazy { findViewById<TextView>(R.id.J9) }
    // Selected recipients area binding.
    private val inputContainer: View? by lazy { findViewById<View>(R.id.da) }
    private val selectedContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ra) }
    private val selectedDivider: View by lazy { findViewById<View>(R.id.va) }
    private val selectedChipList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.qa) }
    private val selectedCountIcon: TMIconFontTextView by lazy { findViewById<TMIconFontTextView>(R.id.ia) }
    // Contact list binding.
    private val contactList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.R9) }
    /**
     * Used only for load-more on the contact list; pull-to-refresh is switched off in
     * setupContactList.
     */
    private val contactRefresh: TmPullToRefreshView by lazy { findViewById<TmPullToRefreshView>(R.id.Y9) }
    // Search binding.
    private val searchInput: EditText by lazy { findViewById<EditText>(R.id.ba) }
    private val searchBackground: View by lazy { findViewById<View>(R.id.Z9) }
    private val clearSearchButton: ImageView by lazy { findViewById<ImageView>(R.id.aa) }
    /**
     * Holds the skeleton, the results refresh view and the empty view, which renderSearch shows or
     * hides per search state.
     */
    private val searchResultsContainer: View by lazy { findViewById<View>(R.id.ea) }
    private val loadingView: View by lazy { findViewById<View>(R.id.ha) }
    private val searchRefresh: TmPullToRefreshView by lazy { findViewById<TmPullToRefreshView>(R.id.ga) }
    private val searchResultList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.fa) }
    private val emptyView: View by lazy { findViewById<View>(R.id.ca) }

    // Adapter.
    private val contactAdapter = ForwardContactAdapter { viewModel.toggleSelection(it.id) }
    private val contactFooterAdapter = ForwardFooterAdapter()
    /**
     * Uses the same toggle callback as contactAdapter, so a tap in the search results changes the
     * one shared selection.
     */
    private val searchAdapter = ForwardContactAdapter { viewModel.toggleSelection(it.id) }
    private val searchFooterAdapter = ForwardFooterAdapter()
    /**
     * A chip tap always deselects rather than toggles.
     */
    private val selectedChipAdapter = ForwardSelectedChipAdapter { viewModel.deselect(it.id) }

    private val loadingController: SkeletonHelper by lazy {
        SkeletonHelper(loadingView)
    }

    // Last rendered search keyword, used to scroll the results to the top when it changes.
    private var searchKeyword: String? = null

    /**
     * Set once in onCreate. When it is null the activity finishes, and confirmForward returns
     * early.
     */
    private var sourceMessage: ForwardSourceMessage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k3)
        // The as? cast turns a missing or wrong-typed extra into null instead of throwing.
        sourceMessage = intent.getSerializableExtra(EXTRA_SOURCE_MESSAGE) as? ForwardSourceMessage
        if (sourceMessage == null) {
            // Returns before any binding, so no listeners or collectors are started for a screen
            // with nothing to forward.
            finish()
            return
        }
        bindClickListeners()
        setupContactList()
        observeState()
        // Requested after the collectors are launched; collection itself begins once the activity
        // reaches STARTED.
        viewModel.refresh()
    }

    private fun handleEffect(effect: ForwardViewModel.ForwardEvent) {
        when (effect) {
            is ForwardViewModel.ForwardEvent.MaxLimit -> {
                // The limit from the event is formatted into the message.
                ToastUtils.show(this, getString(R.string.ng, effect.max))
            }
            is ForwardViewModel.ForwardEvent.ForwardDone -> {
                val success = effect.success
                val message = if (success) R.string.vg else R.string.mg
                val iconType = if (success) FutureToastIconType.SUCCESS else FutureToastIconType.FAIL
                ToastUtils.showWithIconType(this, getString(message), iconType)
                // Only a successful forward closes the screen; on failure it stays open.
                if (success) {
                    finish()
                }
            }
            // Only stops the spinner; whether load-more stays enabled is decided by updateFooter
            // from state.
            ForwardViewModel.ForwardEvent.NoMoreData -> contactRefresh.finishLoadMore()
            ForwardViewModel.ForwardEvent.LoadFailed -> {
                // Stopping the spinner here too lets the user pull again to retry.
                contactRefresh.finishLoadMore()
                ToastUtils.show(this, getString(R.string.Fk))
            }
            ForwardViewModel.ForwardEvent.NoMoreSearch -> searchRefresh.finishLoadMore()
            ForwardViewModel.ForwardEvent.SearchStale -> {
                ToastUtils.show(this, getString(R.string.on))
            }
        }
    }

    // Confirm forwarding.
    private fun confirmForward() {
        val message = sourceMessage ?: return
        val state = viewModel.uiState.value
        // Checks doneEnabled against the current state, so a click that lands before the button is
        // re-rendered does nothing.
        if (!state.doneEnabled) return
        // Forwarding starts only when the dialog is confirmed; the outcome returns later as a
        // ForwardDone event.
        ForwardConfirmDialog.newInstance(state.selectedContacts, message)
            .setOnConfirmListener { viewModel.forward(message) }
            .show(supportFragmentManager, "ForwardConfirmDialog")
    }

    // Show the selected recipients.
    private fun showSelectedContacts() {
        val state = viewModel.uiState.value
        // The sheet gets a snapshot of the selection. On done, each removed id is deselected with
        // its own call, so removing three contacts makes three deselect calls.
        SelectedContactsBottomSheet.newInstance(state.selectedContacts)
            .setOnDoneListener { removedIds ->
                removedIds.forEach(viewModel::deselect)
            }
            .show(supportFragmentManager, "SelectedContactsBottomSheet")
    }

    // show contact state.
    private fun renderState(state: ForwardUiState) {
        contactAdapter.submitList(state.contacts)
        contactAdapter.setSelectedIds(state.selectedIds)
        // The search adapter also gets the ids here, so its checkmarks stay in sync even when
        // searchState does not change.
        searchAdapter.setSelectedIds(state.selectedIds)
        val selectedContacts = state.selectedContacts
        val hasSelection = selectedContacts.isNotEmpty()
        selectedContainer.visibility = if (hasSelection) View.VISIBLE else View.GONE
        // keep separator along
        selectedDivider.visibility = if (hasSelection) View.VISIBLE else View.GONE
        // The scroll runs in the commit callback, after the new list is applied, so the last chip
        // exists; with 3 selected it scrolls to position 2.
        selectedChipAdapter.submitList(selectedContacts) {
            if (hasSelection) {
                selectedChipList.scrollToPosition(selectedContacts.size - 1)
            }
        }
        doneButton.text = getString(R.string.lg, state.selectedIds.size)
        doneButton.isEnabled = state.doneEnabled
        // Dims the button when forwarding is not allowed.
        doneButton.alpha = if (state.doneEnabled) 1f else 0.4f
        updateFooter(state)
    }

    // Toggle load-more and the end footer of the contact list.
    private fun updateFooter(state: ForwardUiState) {
        // Load-more is on only while more pages exist and no request is in flight.
        contactRefresh.setEnableLoadMore(state.hasMore && !state.loading)
        // With loading false and hasMore false, 5 contacts show the end footer and 4 do not, so
        // short lists get no end marker.
        val showFooter = !state.loading && !state.hasMore && state.contacts.size >= MAX_PREVIEW_CONTACTS
        if (showFooter) {
            contactFooterAdapter.showFooter()
        } else {
            contactFooterAdapter.hideFooter()
        }
    }

    // Render search state.
    private fun renderSearch(searchState: ForwardSearchState) {
        when (searchState) {
            is ForwardSearchState.Inactive -> {
                searchResultsContainer.visibility = View.GONE
                searchFooterAdapter.hideFooter()
                // Clearing the keyword makes the next Results count as a new keyword and scroll to
                // the top.
                searchKeyword = null
            }
            is ForwardSearchState.Loading -> {
                searchResultsContainer.visibility = View.VISIBLE
                loadingController.setSkeletonVisible(true)
                searchRefresh.visibility = View.GONE
                searchRefresh.setEnableLoadMore(false)
                searchFooterAdapter.hideFooter()
                emptyView.visibility = View.GONE
            }
            is ForwardSearchState.Results -> {
                searchResultsContainer.visibility = View.VISIBLE
                loadingController.setSkeletonVisible(false)
                emptyView.visibility = View.GONE
                searchRefresh.visibility = View.VISIBLE
                // Unlike the contact list, this follows hasMore alone, because search state
                // carries no loading flag.
                searchRefresh.setEnableLoadMore(searchState.hasMore)
                if (!searchState.hasMore && searchState.contacts.size >= MAX_PREVIEW_CONTACTS) {
                    searchFooterAdapter.showFooter()
                } else {
                    searchFooterAdapter.hideFooter()
                }
                searchAdapter.setKeyword(searchState.keyword)
                // Search state carries no selection, so the ids come from the current uiState
                // value.
                searchAdapter.setSelectedIds(viewModel.uiState.value.selectedIds)
                // Compared before searchKeyword is overwritten. Going from "ab" to "abc" scrolls
                // to 0, while another page for "abc" keeps the scroll position.
                val keywordChanged = searchState.keyword != searchKeyword
                searchKeyword = searchState.keyword
                searchAdapter.submitList(searchState.contacts) {
                    if (keywordChanged) {
                        searchResultList.scrollToPosition(0)
                    }
                }
            }
            is ForwardSearchState.Empty -> {
                searchResultsContainer.visibility = View.VISIBLE
                loadingController.setSkeletonVisible(false)
                searchRefresh.visibility = View.GONE
                searchRefresh.setEnableLoadMore(false)
                searchFooterAdapter.hideFooter()
                emptyView.visibility = View.VISIBLE
            }
        }
    }

    // Done button background.
    private fun applyDoneButtonDrawables() {
        // Hands both drawables to the base-class helper, which applies one of them.
        setBuyerOrSupplierBackground(doneButton, R.drawable.Ld, R.drawable.Md)
    }

    private fun applyBackgroundDrawables() {
        searchInput.setCursorDrawableRes(R.drawable.Rd, R.drawable.Sd)
    }

    /**
     * Besides the clicks, this applies drawables and sets up search, so all view wiring is done
     * before observeState.
     */
    private fun bindClickListeners() {
        backButton.setOnClickListener { finish() }
        doneButton.setOnClickListener { confirmForward() }
        selectedCountIcon.setOnClickListener { showSelectedContacts() }
        applyDoneButtonDrawables()
        applyBackgroundDrawables()
        setupSearch()
    }

    private fun setupContactList() {
        contactList.layoutManager = LinearLayoutManager(this)
        // ConcatAdapter puts the footer row after the contacts.
        contactList.adapter = ConcatAdapter(contactAdapter, contactFooterAdapter)
        disableChangeAnimations(contactList)
        contactRefresh.setEnableRefresh(false)
        // Load-more starts disabled; updateFooter turns it on once state reports more pages.
        contactRefresh.setEnableLoadMore(false)
        contactRefresh.setEnableAutoLoadMore(false)
        contactRefresh.setOnLoadMoreListener { viewModel.loadMore() }
        selectedChipList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        selectedChipList.adapter = selectedChipAdapter
    }

    // Collect the view model's state, search state and events while started.
    private fun observeState() {
        lifecycleScope.launch {
            // Collectors are cancelled when the screen drops below STARTED and are relaunched when
            // it returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // The three streams run in separate child coroutines, so one stream never
                    // waits on another.
                    viewModel.uiState.collectLatest { state -> renderState(state) }
                }
                launch {
                    viewModel.searchState.collectLatest { searchState -> renderSearch(searchState) }
                }
                // Handle the events from ViewModel.
                launch {
                    // Events use collect, not collectLatest, so a newer event never cancels the
                    // handling of an earlier one.
                    viewModel.events.collect { event -> handleEffect(event) }
                }
            }
        }
    }

    // Search list and input.
    private fun setupSearch() {
        searchResultList.layoutManager = LinearLayoutManager(this)
        searchResultList.adapter = ConcatAdapter(searchAdapter, searchFooterAdapter)
        disableChangeAnimations(searchResultList)
        searchRefresh.setEnableRefresh(false)
        searchRefresh.setEnableLoadMore(false)
        searchRefresh.setEnableAutoLoadMore(false)
        // Search load-more starts disabled here; renderSearch enables it from hasMore.
        searchRefresh.setOnLoadMoreListener { viewModel.loadMoreSearch() }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Runs on every edit, including the clear button's setText(""), so clearing also sends
            // an empty query to search.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                clearSearchButton.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                viewModel.search(text)
            }
        })
        // The search key only hides the keyboard, because typing has already started the search;
        // returning true consumes the action.
        searchInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ThemeUtils.hideKeyboard(this, searchInput)
                true
            } else {
                false
            }
        }
        clearSearchButton.setOnClickListener { searchInput.setText("") }
        searchInput.setOnFocusChangeListener { _, hasFocus ->
            updateSearchBackground(hasFocus)
        }
        // Sets the initial background to match current focus, because the listener only fires on
        // later changes.
        updateSearchBackground(searchInput.hasFocus())
    }

    // Turn off change animations for item updates.
    private fun disableChangeAnimations(recyclerView: RecyclerView) {
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    private fun updateSearchBackground(hasFocus: Boolean) {
        searchBackground.setBackgroundResource(
            if (hasFocus) R.drawable.Sh else R.drawable.Th
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // On a finger lift outside the input container, the keyboard is hidden and focus is
        // cleared. Clearing focus fires the focus listener, which swaps the search background.
        if (ev?.action == MotionEvent.ACTION_UP && !ev.isTouchInside(inputContainer)) {
            ThemeUtils.hideKeyboard(this, searchInput)
            searchInput.clearFocus()
        }
        // The event is always passed on, so the tap still reaches its target.
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        private const val EXTRA_SOURCE_MESSAGE = "extra_forward_source_msg"
        /**
         * The footer threshold shared by the contact list and the search results.
         */
        private const val MAX_PREVIEW_CONTACTS = 5
        @JvmStatic
        fun start(context: Context, sourceMessage: ForwardSourceMessage?) {
            // A null message starts nothing, which matches the null check in onCreate.
            if (sourceMessage == null) return
            val intent = Intent(context, ForwardActivity::class.java).apply {
                putExtra(EXTRA_SOURCE_MESSAGE, sourceMessage)
            }
            context.startActivity(intent)
        }
    }
}
