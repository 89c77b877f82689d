/*
 * Shows a search page over one contact's chat history. Typed text goes to a
 * ContactMessageSearchViewModel that is bound to the contact id from the launching intent. The
 * view model's list state, keyword, total count and one-off events then drive the result list, the
 * hit-count label and the load-more footer. The contact id, title and initial keyword arrive only
 * through the extras that createIntent writes. Tapping a result opens that chat at the message,
 * while the confirm button closes the page with RESULT_OPEN_CHAT.
 */
package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.util.ContextUtils
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.util.DensityUtil
import com.britevik.future.toast.ToastUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.GlobalSearchLocateArgs
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchListState
import com.tm.support.mic.tmsupmicsdk.bean.globalSearch.SearchMessageItem
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.repository.GlobalSearchRepository
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view.adapter.GlobalSearchResultAdapter
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.viewmodel.ContactMessageSearchViewModel
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.SkeletonHelper
import com.tm.support.mic.tmsupmicsdk.view.refresh.TmPullToRefreshView
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 在单个联系人的聊天记录中搜索消息的页面。
 */
@NBSInstrumented
class TMContactMessageSearchActivity : NewBaseActivity() {
    companion object {
        /** 点确定按钮关闭本页时设置的返回码。 */
        const val RESULT_OPEN_CHAT = android.app.Activity.RESULT_FIRST_USER + 1
        private const val EXTRA_USER_ID = "extra_user_id"
        private const val EXTRA_CONTACT_NAME = "extra_contact_name"
        private const val EXTRA_KEYWORD = "extra_keyword"

        /**
         * Builds the launch intent, or returns null when the context is null or the user id is
         * null or empty. A missing name or keyword is stored as an empty string, so the later
         * reads never see null for them.
         */
        @JvmStatic
        fun createIntent(
            context: Context?,
            userId: String?,
            contactName: String?,
            keyword: String?
        ): Intent? {
            if (context == null || userId.isNullOrEmpty()) return null
            return Intent(context, TMContactMessageSearchActivity::class.java).apply {
                putExtra(EXTRA_USER_ID, userId)
                putExtra(EXTRA_CONTACT_NAME, contactName.orEmpty())
                putExtra(EXTRA_KEYWORD, keyword.orEmpty())
            }
        }
    }

    /**
     * The factory runs on first access, which happens in onCreate, so the intent and its user id
     * extra are already available.
     */
    private val viewModel: ContactMessageSearchViewModel by viewModels {
        ContactMessageSearchViewModel.Factory(
            repository = GlobalSearchRepository(),
            targetUserId = intent?.getStringExtra(EXTRA_USER_ID)
        )
    }
    /**
     * Stays null until setupResultList runs, which is why every use goes through a safe call.
     */
    private var adapter: GlobalSearchResultAdapter? = null

    /**
     * The lazy views resolve on first use and are only valid after setContentView in onCreate. The
     * search panel is nullable because dispatchTouchEvent may reach it before the layout exists.
     */
    private val searchPanel: View? by lazy { findViewById(R.id.W4) }
    private val backButton: View by lazy { findViewById(R.id.R4) }
    private val titleView: TextView by lazy { findViewById(R.id.U4) }
    private val searchInput: EditText by lazy { findViewById(R.id.X4) }
    private val clearButton: ImageView by lazy { findViewById(R.id.T4) }
    private val confirmButton: TextView by lazy { findViewById(R.id.S4) }
    private val hitCountView: TextView by lazy { findViewById(R.id.b5) }
    private val refreshView: TmPullToRefreshView by lazy { findViewById(R.id.Z4) }
    private val resultList: RecyclerView by lazy { findViewById(R.id.Y4) }
    private val skeletonTarget: View by lazy { findViewById(R.id.a5) }
    private val emptyView: View by lazy { findViewById(R.id.V4) }
    private val skeletonHelper: SkeletonHelper by lazy { SkeletonHelper(skeletonTarget) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.i3)

        setupSearchBar()
        setupResultList()
        observeViewModel()
        // The initial keyword is seeded only on first creation, not on recreation. setupSearchBar
        // has already run, so this setText also reaches its text watcher.
        if (savedInstanceState == null) {
            val initialKeyword = intent?.getStringExtra(EXTRA_KEYWORD).orEmpty()
            searchInput.setText(initialKeyword)
            searchInput.setSelection(initialKeyword.length)
            clearButton.isVisible = initialKeyword.isNotEmpty()
            viewModel.onKeywordChanged(initialKeyword)
        }
    }

    /**
     * Replaces the incoming override with the base context's configuration, which carries the
     * locale applied in attachBaseContext. Only the override's uiMode is kept, so the language
     * stays fixed while the night-mode value still comes from the override.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Prefers the locale from the user config. It falls back to the context's own locale when the
     * config manager or its user config is missing.
     */
    override fun attachBaseContext(newBase: Context) {
        val locale = ConfigManager.getInstance()?.userConfig?.locale
            ?: ContextUtils.getLocale(newBase)
        super.attachBaseContext(ContextUtils.setLocal(newBase, locale))
    }

    /**
     * On a finger lift inside the search panel the keyboard is left open. A lift anywhere else
     * hides it first. In both cases the event still goes to the normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP && ev.isTouchInside(searchPanel)) {
            return super.dispatchTouchEvent(ev)
        }
        if (ev?.action == MotionEvent.ACTION_UP) hideKeyboard()
        return super.dispatchTouchEvent(ev)
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setEnableNavBar(false)
            .build()
    }

    /** 观察搜索 ViewModel 状态。 */
    private fun observeViewModel() {
        lifecycleScope.launch {
            // Collection runs only while the page is at least STARTED. It is cancelled on stop and
            // restarted on start, so the four collectors below run side by side with no UI updates
            // in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.listState.collectLatest { state -> renderListState(state) }
                }
                launch {
                    // The keyword and totalCount collectors each read the other's current value,
                    // so the label follows whichever of the two changes. For example, keyword
                    // "abc" with a count of 3 shows the string filled with 3 and "abc".
                    viewModel.keyword.collectLatest { keyword ->
                        adapter?.setKeyword(keyword)
                        showHitCount(keyword = keyword, hitCount = viewModel.totalCount.value)
                    }
                }
                launch {
                    viewModel.totalCount.collectLatest { hitCount ->
                        showHitCount(keyword = viewModel.keyword.value, hitCount = hitCount)
                    }
                }
                launch {
                    viewModel.events.collectLatest { event -> handleEvent(event) }
                }
            }
        }
    }

    /** 点结果后打开与该联系人的聊天, 并定位到所点的消息。 */
    private fun openChatAtMessage(item: SearchMessageItem?) {
        if (item == null) return
        ChatNavigator.openChatAt(
            this,
            item.userId,
            GlobalSearchLocateArgs.of(item.fromUserId, item.svrMsgId, item.msgTime)
        )
    }

    /**
     * Skeleton keeps the refresh container visible but leaves the adapter's old rows in place.
     * Content replaces the rows and enables load-more only when hasMore is true. Empty swaps the
     * list for the empty view.
     */
    private fun renderListState(state: SearchListState) {
        when (state) {
            is SearchListState.Skeleton -> {
                skeletonHelper.setSkeletonVisible(true)
                emptyView.isVisible = false
                refreshView.isVisible = true
                refreshView.setEnableLoadMore(false)
            }

            is SearchListState.Content -> {
                skeletonHelper.setSkeletonVisible(false)
                emptyView.isVisible = false
                refreshView.isVisible = true
                adapter?.submitList(state.rows)
                refreshView.setEnableLoadMore(state.hasMore)
            }

            is SearchListState.Empty -> {
                skeletonHelper.setSkeletonVisible(false)
                emptyView.isVisible = true
                refreshView.isVisible = false
                adapter?.submitList(emptyList())
                refreshView.setEnableLoadMore(false)
            }

            else -> {
                // Any other state hides the skeleton, the empty view and the list, and clears the
                // rows.
                skeletonHelper.setSkeletonVisible(false)
                emptyView.isVisible = false
                refreshView.isVisible = false
                adapter?.submitList(emptyList())
                refreshView.setEnableLoadMore(false)
            }
        }
    }

    /**
     * A null or empty keyword hides the label entirely, so no count is shown for an empty search.
     */
    private fun showHitCount(keyword: String?, hitCount: Int) {
        if (keyword.isNullOrEmpty()) {
            hitCountView.isVisible = false
        } else {
            hitCountView.isVisible = true
            hitCountView.text = getString(R.string.rn, hitCount, keyword)
        }
    }

    private fun setupSearchBar() {
        titleView.text = intent?.getStringExtra(EXTRA_CONTACT_NAME).orEmpty()
        GlobalSearchResultAdapter.applyClickEffect(backButton)
        backButton.setOnClickListener {
            hideKeyboard()
            finish()
        }
        confirmButton.setOnClickListener { confirmSearch() }
        // Setting empty text goes through the watcher, which hides this button and sends an empty
        // keyword to the view model.
        clearButton.setOnClickListener { searchInput.setText("") }

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                clearButton.isVisible = text.isNotEmpty()
                viewModel.onKeywordChanged(text)
            }
        })
        // Searching already happens on every text change, so the IME search action only hides the
        // keyboard and consumes the event.
        searchInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                true
            } else {
                false
            }
        }
    }

    /** 按确定时隐藏键盘, 以约定返回码关闭本页。 */
    private fun confirmSearch() {
        hideKeyboard()
        // RESULT_FIRST_USER is 1, so the caller receives result code 2 with no data intent.
        setResult(RESULT_OPEN_CHAT)
        finish()
    }

    private fun setupResultList() {
        adapter = GlobalSearchResultAdapter(
            onMessageClick = ::openChatAtMessage
        )
        resultList.layoutManager = LinearLayoutManager(this)
        resultList.adapter = adapter
        resultList.setBottomInsetPadding(false)
        // Pull-to-refresh and automatic load-more are off. Manual load-more is switched on later
        // by renderListState, and only for Content that has more rows.
        refreshView.setEnableRefresh(false)
        refreshView.setEnableLoadMore(false)
        refreshView.setEnableAutoLoadMore(false)
        // A pull at the bottom asks the view model for the next page. The footer keeps loading
        // until a Completed event calls finishLoadMore.
        refreshView.setOnLoadMoreListener { viewModel.loadMore() }
        // The keyboard is hidden as soon as the user starts dragging the list.
        resultList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) hideKeyboard()
            }
        })
    }

    private fun handleEvent(effect: ContactMessageSearchViewModel.SearchEvent) {
        when (effect) {
            is ContactMessageSearchViewModel.SearchEvent.Completed -> refreshView.finishLoadMore()
            is ContactMessageSearchViewModel.SearchEvent.Failed -> {
                // A failure only shows a toast with the failure string.
                ToastUtils.show(this, getString(R.string.on))
            }
        }
    }

    /**
     * Every keyboard-hiding path goes through here, using the search input as the field that owns
     * the keyboard.
     */
    private fun hideKeyboard() {
        DensityUtil.hideSoftInput(this, searchInput)
    }
}
