/*
 * Hosts a global search screen: text typed into the search field goes to GlobalSearchViewModel,
 * and the view model's query, history and event flows drive what the screen shows. Results sit in
 * a ViewPager2 with one GlobalSearchListFragment per SearchTab entry, and a row of three tab views
 * mirrors the selected page. History words render as tappable chips that rerun a search. The
 * suppressTextCallbacks flag is the state shared between programmatic text changes and the text
 * watcher. onCreate must call setContentView before any lazy view property is read.
 */
package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zennoza.tm.tminner.util.ContextUtils
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.util.DensityUtil
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.repository.GlobalSearchRepository
import com.tm.support.mic.tmsupmicsdk.biz.globalSearch.viewmodel.GlobalSearchViewModel
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils
import com.tm.support.mic.tmsupmicsdk.view.TmFlowLayout
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@NBSInstrumented
class TMGlobalSearchActivity : NewBaseActivity() {

    /**
     * The view model is built from a factory that wraps a new GlobalSearchRepository, and it is
     * created only when first accessed.
     */
    private val viewModel: GlobalSearchViewModel by viewModels(
        factoryProducer = { createViewModelFactory() }
    )

    /**
     * Every lazy view below calls findViewById on first use, so none may be read before
     * setContentView in onCreate.
     */
    private val searchPanel: View? by lazy { findViewById(R.id.jq) }
    private val searchInput: EditText by lazy { findViewById(R.id.kq) }
    private val clearIcon: ImageView by lazy { findViewById(R.id.dq) }
    private val cancelButton: TextView by lazy { findViewById(R.id.aq) }
    private val resultsContainer: View by lazy { findViewById(R.id.yq) }
    private val historyFlowLayout: TmFlowLayout by lazy { findViewById(R.id.Aq) }
    private val clearHistoryButton: View by lazy { findViewById(R.id.xq) }
    private val emptyHistoryView: View by lazy { findViewById(R.id.zq) }
    private val historyContainer: View by lazy { findViewById(R.id.Bq) }
    private val resultPager: ViewPager2 by lazy { findViewById(R.id.Cq) }

    /**
     * Item i of this list is paired with pager page i, both in the click handlers and in
     * updateTabStyles.
     */
    private val tabs by lazy {
        listOf(
            TabHolder(findViewById(R.id.Fq), findViewById(R.id.Hq), findViewById(R.id.Gq)),
            TabHolder(findViewById(R.id.Iq), findViewById(R.id.Kq), findViewById(R.id.Jq)),
            TabHolder(findViewById(R.id.Lq), findViewById(R.id.Nq), findViewById(R.id.Mq))
        )
    }

    // Set while the input text is changed from code so the text watcher ignores it
    private var suppressTextCallbacks: Boolean = false

    companion object {
        @JvmStatic
        fun launch(context: Context?) {
            // A null context is ignored, and nothing is launched.
            if (context == null) return
            context.startActivity(Intent(context, TMGlobalSearchActivity::class.java))
        }
    }

    /**
     * The fields are nullable, so if a view is missing, the ?. calls skip it instead of crashing.
     */
    private class TabHolder(
        val container: View?,
        val textView: TextView?,
        val indicator: View?
    )

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return GlobalSearchViewModel.Factory(GlobalSearchRepository())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l3)

        // Listeners and the pager are set up before observing, so the first Refresh event or page
        // selection finds the adapter and callbacks in place.
        setupListeners()
        setupPager()
        historyFlowLayout.setBottomInsetPadding()
        observeViewModel()
        postFocusSearchInput()
    }

    private fun postFocusSearchInput() {
        // post defers the focus request until the input is attached. focusSearchInput checks again
        // whether the activity is finishing, because it may have closed in the meantime.
        searchInput.post { focusSearchInput() }
    }

    private fun focusSearchInput() {
        if (isFinishing || isDestroyed) return
        searchInput.requestFocus()
        showKeyboard()
    }

    private fun observeViewModel() {
        lifecycleScope.launch {
            // The block restarts each time the activity reaches STARTED, so loadHistory runs again
            // on every return to the foreground. The three collectors are cancelled when the
            // activity stops.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loadHistory()
                launch {
                    viewModel.query.collectLatest {
                        updateResultsVisibility(it)
                    }
                }
                launch {
                    viewModel.historyFlow.collectLatest {
                        renderHistory(it)
                    }
                }
                launch {
                    viewModel.eventFlow.collectLatest {
                        handleEffect(it)
                    }
                }
            }
        }
    }

    private fun renderHistory(words: List<String>?) {
        // A null list is treated like an empty one, so the empty-history view is shown.
        val historyWords = words ?: emptyList()
        // Old chips are removed first, so each emission replaces the chips rather than adding to
        // them. For example, emitting ["a","b"] twice still leaves two chips.
        historyFlowLayout.removeAllViews()
        if (historyWords.isEmpty()) {
            historyFlowLayout.visibility = View.GONE
            emptyHistoryView.visibility = View.VISIBLE
            clearHistoryButton.visibility = View.GONE
            return
        }
        historyFlowLayout.visibility = View.VISIBLE
        emptyHistoryView.visibility = View.GONE
        clearHistoryButton.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(this)
        for (word in historyWords) {
            val itemView = inflater.inflate(R.layout.e6, historyFlowLayout, false)
            // If the inflated item root is not a TextView, that word is skipped silently.
            val textView = itemView as? TextView ?: continue
            textView.text = word
            textView.setOnClickListener { submitKeyword(word) }
            historyFlowLayout.addView(textView)
        }
    }

    fun clearSearchInput() {
        searchInput.setText("")
    }

    private fun submitKeyword(word: String?) {
        // The word is trimmed before use: "  cat " becomes "cat". A null or blank word returns
        // without searching.
        val keyword = word?.trim().orEmpty()
        if (keyword.isEmpty()) return
        // The flag stops afterTextChanged from sending onQueryChanged, so submitSearch is the only
        // call the view model receives. Because the watcher is skipped, the clear icon is shown by
        // hand below.
        suppressTextCallbacks = true
        searchInput.setText(keyword)
        // This places the cursor after the last character of the inserted keyword.
        searchInput.setSelection(keyword.length)
        suppressTextCallbacks = false
        clearIcon.visibility = View.VISIBLE
        viewModel.submitSearch(keyword)
        hideKeyboard()
    }

    fun hideKeyboard() {
        DensityUtil.hide(this, searchInput)
    }

    /** A result list started scrolling: the keyboard makes room for it. */
    fun onListDragStarted() {
        hideKeyboard()
    }

    /** The contact's message search opened the chat: this search closes too. */
    fun onMessageSearchResult() {
        finish()
    }

    private fun updateResultsVisibility(keyword: String?) {
        // A non-empty keyword hides resultsContainer and shows historyContainer. A null or empty
        // keyword does the opposite.
        val hasKeyword = !keyword.isNullOrEmpty()
        resultsContainer.visibility = if (hasKeyword) View.GONE else View.VISIBLE
        historyContainer.visibility = if (hasKeyword) View.VISIBLE else View.GONE
    }

    private fun updateTabStyles(selectedPosition: Int) {
        // getDimension returns pixels, which is why setTextSize is given COMPLEX_UNIT_PX.
        val selectedTextSize = resources.getDimension(R.dimen.Ag)
        val normalTextSize = resources.getDimension(R.dimen.yg)
        tabs.forEachIndexed { index, holder ->
            val selected = index == selectedPosition
            holder.textView?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if (selected) selectedTextSize else normalTextSize
            )
            holder.textView?.setTypeface(
                null,
                if (selected) Typeface.BOLD else Typeface.NORMAL
            )
            // Unselected indicators use INVISIBLE rather than GONE, so they keep their space and
            // the tab layout does not shift.
            holder.indicator?.visibility =
                if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun getTab(position: Int): GlobalSearchViewModel.SearchTab? {
        // getOrNull returns null for a position outside the SearchTab entries, instead of
        // throwing.
        return GlobalSearchViewModel.SearchTab.entries.getOrNull(position)
    }

    private fun handleEffect(effect: GlobalSearchViewModel.Event) {
        when (effect) {
            is GlobalSearchViewModel.Event.Refresh -> {
                // A Refresh event moves the pager to the CONTACTS page. When the page actually
                // changes, onPageSelected restyles the tabs and calls selectTab.
                resultPager.setCurrentItem(GlobalSearchViewModel.SearchTab.CONTACTS.ordinal)
            }

            else -> Unit
        }
    }

    private fun setupPager() {
        resultPager.adapter = SearchPagerAdapter()
        resultPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // An unknown position returns early, so neither the styles nor the view model
                // change.
                val tab = getTab(position) ?: return
                updateTabStyles(position)
                viewModel.selectTab(tab)
            }
        })
        tabs.forEachIndexed { index, holder ->
            holder.container?.setOnClickListener {
                // A tab click only changes the page. The styling and the selectTab call follow
                // from the page callback.
                resultPager.currentItem = index
            }
        }
        // The tabs are styled right away for the current item, which is 0 on a new pager.
        updateTabStyles(resultPager.currentItem)
    }

    private fun setupListeners() {
        searchInput.setCursorDrawableRes(R.drawable.Qh, R.drawable.Ph)
        cancelButton.setOnClickListener {
            hideKeyboard()
            finish()
        }
        clearIcon.setOnClickListener {
            // Clearing the text goes through the text watcher, which hides the clear icon and
            // sends an empty query.
            searchInput.setText("")
        }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // This is true only during submitKeyword's setText.
                if (suppressTextCallbacks) {
                    return
                }
                // A null Editable becomes an empty keyword.
                val keyword = s?.toString().orEmpty()
                clearIcon.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
                viewModel.onQueryChanged(keyword)
            }
        })
        searchInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search action saves the current text to history. It does not call
                // submitSearch, because the query already reached the view model through
                // onQueryChanged. Returning true consumes the action; other actions return false.
                viewModel.saveHistory(searchInput.text?.toString())
                hideKeyboard()
                true
            } else {
                false
            }
        }
        clearHistoryButton.setOnClickListener {
            // The history list is refreshed only through historyFlow, which drives renderHistory.
            viewModel.clearHistory()
        }
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            // Keep the requested ui mode but take the rest from the base context
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        val configManager = ConfigManager.getInstance()
        // The user config's locale is used when ConfigManager and its config provide one.
        // Otherwise the locale comes from ContextUtils.getDefaultLocale for the incoming context.
        val locale = configManager?.getUserConfig()?.getLocale() ?: ContextUtils.getDefaultLocale(newBase)
        // The context is wrapped before super.attachBaseContext, so resources resolve with that
        // locale.
        val localizedContext = ContextUtils.setLocal(newBase, locale)
        super.attachBaseContext(localizedContext)
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        // The default edge-to-edge config is kept, except that the nav bar option is turned off.
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setEnableNavBar(false)
            .build()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Hide the keyboard when a touch ends outside the search panel
        if (ev != null && ev.action == MotionEvent.ACTION_UP && !ev.isTouchInside(searchPanel)) {
            hideKeyboard()
        }
        // The event is always passed on to super, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev)
    }

    private fun showKeyboard() {
        ThemeUtils.showKeyboard(this, searchInput)
    }

    private inner class SearchPagerAdapter : FragmentStateAdapter(this@TMGlobalSearchActivity) {
        override fun createFragment(position: Int): Fragment {
            // Each page builds its fragment from the tab at that position. A null tab is passed
            // through as is.
            return GlobalSearchListFragment.newInstance(getTab(position))
        }

        override fun getItemCount(): Int {
            // The page count follows the SearchTab entries, not the size of the tabs list.
            return GlobalSearchViewModel.SearchTab.entries.size
        }
    }
}
