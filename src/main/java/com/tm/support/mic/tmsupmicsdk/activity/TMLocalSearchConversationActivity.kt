/*
 * Runs a local conversation search: each edit to the input field queries FriendSearchIndex at once
 * and shows either the adapter's results or the empty view. A delayed message to SearchHandler
 * reports the search word only after typing pauses. Selecting a result opens ChatListActivity for
 * that conversation. The keyboard opens shortly after start and closes on the search action or
 * when the list is dragged. attachBaseContext and applyOverrideConfiguration together give the
 * screen the locale from the user config while keeping the requested uiMode.
 */
package com.tm.support.mic.tmsupmicsdk.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import com.zennoza.tm.tminner.util.ContextUtils
import com.zennoza.tm.tminner.util.TmTrackReporter
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.util.DensityUtil
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity
import com.tm.support.mic.tmsupmicsdk.bean.SearchResultInfo
import com.tm.support.mic.tmsupmicsdk.biz.search.LocalSearchWordAdapter
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.FriendSearchIndex
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils
import com.tm.support.mic.tmsupmicsdk.view.chatView.EmptyDataView
import commonutil.StringUtils2

/**
 * 功能描述：本地搜索界面
 */


private const val S_what = 1

@NBSInstrumented
class TMLocalSearchConversationActivity : NewBaseActivity() {
    private val searchInput by lazy { findViewById<EditText>(R.id.Aw) }
    private val titleView by lazy { findViewById<TextView>(R.id.bx) }
    private val clearButton by lazy { findViewById<ImageView>(R.id.Sv) }
    private val resultList by lazy { findViewById<RecyclerView>(R.id.Ow) }
    private val emptyView by lazy { findViewById<EmptyDataView>(R.id.mC) }
    private val navImage by lazy{
        findViewById<ImageView>(R.id.Oq)
    }

    /**
     * Created on the first search; all queries go through this one instance.
     */
    private val conversationFilter by lazy { FriendSearchIndex() }
    private val searchAdapter by lazy { LocalSearchWordAdapter() }
    /**
     * One list instance is cleared and refilled on every search and handed to the adapter each
     * time.
     */
    private val searchResults = arrayListOf<SearchResultInfo>()
    /**
     * SearchHandler is a nested, not inner, class, so it holds no reference to the activity; built
     * during construction, it posts to the main thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private val searchHandler: Handler = SearchHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.B6)
        initView()
        if (ThemeUtils.isLayoutRtl()){
            ThemeUtils.mirrorView(navImage)
        }

    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Only uiMode is kept from the requested override; every other field is replaced by the
        // base context configuration, which carries the locale chosen in attachBaseContext.
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale comes from the user config when it is set; without it the context's own
        // locale is applied again, and on either path super.attachBaseContext is called once with
        // the wrapped context.
        val micInitParams = ConfigManager.getInstance().getUserConfig()
        if (micInitParams != null) {
            ContextUtils.setLocal(newBase, micInitParams.locale).run {
                super.attachBaseContext(this)
            }
        }else{
            ContextUtils.setLocal(newBase, ContextUtils.getLocal(newBase)).run {
                super.attachBaseContext(this)
            }
        }
    }


    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return  FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setEnableNavBar(true)
            .build()
    }

    private fun updateSearchResults(string: String) {
        searchResults.clear()
        val searchList = conversationFilter.searchConversations(string)
        // any { true } is true for any non-empty list, so results are copied only when hasItems
        // accepts the list and it has at least one entry.
        if (StringUtils2.hasItems(searchList) && searchList.any{ true }) {
            searchResults.addAll(searchList)
        }
        // An empty result hides the list and shows the empty view with text oh; the adapter keeps
        // whatever it was last given.
        if (searchResults.size > 0) {
            emptyView.visibility = View.GONE
            resultList.visibility = View.VISIBLE
            searchAdapter.setSearchResults(this, searchResults, string)
        } else {
            resultList.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            emptyView.setEmptyDataText(resources.getString(R.string.oh))
        }
    }

    private fun initView() {
        titleView.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        clearButton.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            // setText fires afterTextChanged first, which hides the list and queues an empty
            // search word; the lines below then show the list again with no results.
            searchInput.setText("")
            searchResults.clear()
            emptyView.visibility = View.GONE
            resultList.visibility = View.VISIBLE
            searchAdapter.setSearchResults(this, searchResults, "")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        resultList.layoutManager = LinearLayoutManager(this)
        resultList.adapter = searchAdapter
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // Whitespace-only input counts as empty, but other input is searched untrimmed, so
                // "  ab" is searched with its leading spaces.
                if (!TextUtils.isEmpty(searchInput.text.toString().trim())) {
                    resultList.visibility = View.VISIBLE
                    clearButton.visibility = View.VISIBLE
                    updateSearchResults(searchInput.text.toString())
                } else {
                    resultList.visibility = View.GONE
                    clearButton.visibility = View.GONE
                    emptyView.visibility = View.GONE
                }
                // Each change cancels the pending message and posts a new one for 1500 ms later,
                // so only text left unchanged that long reaches SearchHandler: typing a, ab and
                // abc within a second reports abc once. This runs for empty input too.
                searchHandler.let {
                    it.removeMessages(S_what)
                    val msg = Message()
                    msg.obj = searchInput.text.toString()
                    msg.what = S_what
                    it.sendMessageDelayed(msg, 1500)
                }
            }
        })
        // Returning false lets the default editor action handling continue; the keyboard is hidden
        // 300 ms after the search key.
        searchInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchInput.postDelayed((Runnable {
                    DensityUtil.hideSoftInput(this, searchInput)
                }), 300)
            }
            false
        }
        searchInput.postDelayed(Runnable { DensityUtil.showSoftInput(this, searchInput) }, 300)

        searchAdapter.setOnItemClickListener { data, _ ->
            data?.let {
                // A null item is ignored; otherwise the conversation type and id are passed, with
                // flag marking that the chat was opened from this search screen.
                val intent = Intent(this, ChatListActivity::class.java)
                val bundle = Bundle().apply {
                    putInt("chat_type_key", data.type)
                    putString("chat_id_key", data.id)
                    putString("flag", "isFromLocalSerachActivity")//从本地搜索进入
                }
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        resultList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting to drag the list hides the keyboard.
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> hideKeyboard(recyclerView)
                }
            }
        })

    }

    fun hideKeyboard(view: View) {
        // The safe cast skips the hide call if the service is not an InputMethodManager; focus is
        // cleared either way.
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    /**
     * Handles only S_what messages, whose obj is the String posted by the text watcher, and runs
     * on the looper it was created on.
     */
    @NBSInstrumented
    class SearchHandler : Handler(){        @Transient
    var nbsHandler = NBSRunnableInspect()
        override fun handleMessage(msg: Message) {
            NBSRunnableInstrumentation.preRunMethod(this)
            super.handleMessage(msg)
            if (S_what == msg.what) {
                val searchWords = msg.obj as String
                // Only words accepted by hasText are logged and reported to TmTrackReporter.
                if (StringUtils2.hasText(searchWords)) {
                    Log.d("ddddd", "handleMessage() returned:输入完成 ")
                    TmTrackReporter.trackSearchWord(searchWords)
                }
            }
            NBSRunnableInstrumentation.sufRunMethod(this)
        }
    }
}
