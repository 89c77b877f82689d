/*
 * Shows a developer screen that lists web-view configuration records under three tabs (JS bridge,
 * version, URL), with search, clear and refresh tools. All list and selection state sits in the
 * companion object, so it outlives any one activity instance, and reopening the screen restores
 * the last tab and search text. initView finds the views and builds an adapter over allConfigs. It
 * sends records arriving through DevToolsManager.webConfigCallback into a RecordQueueProcessor,
 * wires the listeners, and then replays the saved tab with callOnClick. onDestroy drops
 * filterCallback and points the manager callback at RecordQueueProcessor.store.
 */
package com.britevik.devtools.webview

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.devtools.DevToolsBaseActivity
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.R
import com.britevik.devtools.model.WebConfigInfo
import com.britevik.devtools.model.WebConfigType
import com.britevik.devtools.util.RecordQueueProcessor
import com.britevik.devtools.util.SharedPrefsUtil
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@NBSInstrumented
class WebviewConfigActivity : DevToolsBaseActivity() {

    /**
     * Static state shared by every instance of this screen and by the click handlers below, which
     * take the views they touch as parameters rather than reading activity fields.
     */
    companion object {
        /**
         * Set by initView to run filterConfigs against that screen's adapter, and cleared in
         * onDestroy. Search typing and JS bridge tab selection both go through it, so with no
         * screen open they do nothing.
         */
        var filterCallback: (() -> Unit)? = null
        /**
         * The adapter's starting list and the source that filterConfigs reads. onClearClick
         * empties it in place, so the same list object stays in use.
         */
        var allConfigs: MutableList<WebConfigInfo> = LinkedList()
        var versionItems: MutableList<WebConfigInfo> = LinkedList()
        /**
         * Shown unchanged when the URL tab is picked; no search filter is applied to it.
         */
        var urlItems: MutableList<WebConfigInfo> = LinkedList()
        /**
         * Starts at JS_BRIDGE and is set by each tab handler. initView reads it last to reselect
         * the same tab.
         */
        var selectedType: WebConfigType = WebConfigType.JS_BRIDGE
        /**
         * Trimmed search text; an empty value means no filtering.
         */
        var searchText: String = ""

        /**
         * Marks the version tab with alpha 1.0 and the others with 0.5. That alpha is also the tab
         * state that refreshVersionItems checks after a fetch.
         */
        @SensorsDataInstrumented
        private fun onVersionTabClick(
            jsBridgeTab: View,
            versionTab: View,
            urlTab: View,
            adapter: WebviewConfigAdapter,
            versionTools: View,
            jsBridgeTools: View,
            activity: WebviewConfigActivity,
            appletVersionText: TextView,
            debugUrlText: TextView,
            refreshButton: View,
            clickedView: View
        ) {
            ViewClickTracker.trackViewOnClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(jsBridgeTab)
            jsBridgeTab.alpha = 0.5f
            versionTab.alpha = 1.0f
            urlTab.alpha = 0.5f
            adapter.setNewData(versionItems)
            versionTools.visibility = View.VISIBLE
            jsBridgeTools.visibility = View.GONE
            selectedType = WebConfigType.VERSION
            // An empty stored value falls back to the default_version label.
            val value = SharedPrefsUtil.get<String>(
                activity,
                "sp_applet_biz_version", ""
            )
            appletVersionText.text = activity.getString(R.string.version_label_format,
                value.ifEmpty { activity.getString(R.string.default_version) })
            debugUrlText.text = activity.getString(R.string.debug_url_format, DevToolsManager.getDebugUrl())
            // The debug URL line is hidden when the manager returns an empty URL.
            if (DevToolsManager.getDebugUrl().isEmpty()) {
                debugUrlText.visibility = View.GONE
            } else {
                debugUrlText.visibility = View.VISIBLE
            }
            // With no version data yet, this goes through the refresh button's own listener, so
            // its busy check also applies to this automatic refresh.
            if (versionItems.isEmpty()) {
                refreshButton.callOnClick()
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }

        /**
         * Shows urlItems and hides both the version and JS bridge tool rows.
         */
        @SensorsDataInstrumented
        private fun onUrlTabClick(
            jsBridgeTab: View,
            versionTab: View,
            urlTab: View,
            adapter: WebviewConfigAdapter,
            versionTools: View,
            jsBridgeTools: View,
            clickedView: View
        ) {
            ViewClickTracker.trackViewOnClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(jsBridgeTab)
            jsBridgeTab.alpha = 0.5f
            versionTab.alpha = 0.5f
            urlTab.alpha = 1.0f
            adapter.setNewData(urlItems)
            versionTools.visibility = View.GONE
            jsBridgeTools.visibility = View.GONE
            selectedType = WebConfigType.URL
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }

        /**
         * Uses the progress view's visibility as the busy flag: a tap while it is visible does
         * nothing more than the tracking calls.
         */
        @SensorsDataInstrumented
        private fun handleRefreshClick(
            refreshProgress: View,
            refreshIcon: View,
            versionTab: View,
            adapter: WebviewConfigAdapter,
            clickedView: View
        ) {
            ViewClickTracker.trackViewOnClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(refreshProgress)
            // A refresh is already running
            if (refreshProgress.visibility == View.VISIBLE) {
                // The early return still closes the tracking enter/exit pair that was opened
                // above.
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
                return
            }
            refreshIcon.visibility = View.INVISIBLE
            refreshProgress.visibility = View.VISIBLE
            // The fetch runs on the IO dispatcher in a new scope created for each tap; the views
            // are only touched again after switching back to Main.
            CoroutineScope(Dispatchers.IO).launch {
                refreshVersionItems(refreshIcon, refreshProgress, versionTab, adapter)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }

        /**
         * Replaces versionItems with a fresh list from fetchAppletInfos on the calling IO thread.
         * It then switches to Main to swap the progress view back to the icon, which also clears
         * the busy flag used by handleRefreshClick.
         */
        private suspend fun refreshVersionItems(
            refreshIcon: View,
            refreshProgress: View,
            versionTab: View,
            adapter: WebviewConfigAdapter
        ) {
            versionItems =
                DevToolsManager.fetchAppletInfos().toMutableList()
            withContext(Dispatchers.Main) {
                refreshIcon.visibility = View.VISIBLE
                refreshProgress.visibility = View.INVISIBLE
                // Only show the new data while the version tab is selected
                if (versionTab.alpha == 1.0f) {
                    adapter.setNewData(versionItems)
                }
            }
        }

        /**
         * Runs on every text change. searchText is stored before the callback because
         * filterConfigs reads it; for example, input "  ab " is stored as "ab".
         */
        private fun handleSearchInput(
            searchInput: EditText,
            clearSearchButton: View
        ) {
            searchText = searchInput.text.toString().trim()
            filterCallback?.invoke()
            // Visibility follows the trimmed text, so input made only of spaces hides the clear
            // button.
            if (searchText.isEmpty()) {
                clearSearchButton.visibility = View.GONE
            } else {
                clearSearchButton.visibility = View.VISIBLE
            }
        }

        /**
         * An empty search hands the adapter allConfigs itself; otherwise it gets a new list of
         * items whose content contains the text, ignoring case. For example, "bridge" matches
         * "JSBridge.call", and items with null content never match.
         */
        private fun filterConfigs(adapter: WebviewConfigAdapter) {
            if (searchText.isEmpty()) {
                adapter.setNewData(allConfigs)
            } else {
                adapter.setNewData(allConfigs.filter { item ->
                    item.content?.contains(searchText, ignoreCase = true) ?: false
                })
            }
        }

        /**
         * Shows data through filterCallback instead of setNewData so the current search stays
         * applied to allConfigs.
         */
        @SensorsDataInstrumented
        private fun onJsBridgeTabClick(
            jsBridgeTab: View,
            versionTab: View,
            urlTab: View,
            versionTools: View,
            jsBridgeTools: View,
            clickedView: View
        ) {
            ViewClickTracker.trackViewOnClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(jsBridgeTab)
            jsBridgeTab.alpha = 1.0f
            versionTab.alpha = 0.5f
            urlTab.alpha = 0.5f
            // With no screen attached the callback is null, and the list keeps whatever data it
            // showed before.
            filterCallback?.invoke()
            versionTools.visibility = View.GONE
            jsBridgeTools.visibility = View.VISIBLE
            selectedType = WebConfigType.JS_BRIDGE
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }

        /**
         * Empties allConfigs in place and rebinds it; versionItems and urlItems are left as they
         * are.
         */
        @SensorsDataInstrumented
        private fun onClearClick(
            adapter: WebviewConfigAdapter,
            clickedView: View
        ) {
            ViewClickTracker.trackViewOnClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(clickedView)
            allConfigs.clear()
            adapter.setNewData(allConfigs)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }

        /**
         * setText("") fires the TextWatcher, which resets searchText to empty and refilters before
         * the button is hidden here.
         */
        @SensorsDataInstrumented
        private fun onClearSearchClick(
            searchInput: EditText,
            clearSearchButton: View,
            clickedView: View
        ) {
            ViewClickTracker.trackViewOnClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(clearSearchButton)
            searchInput.setText("")
            clearSearchButton.visibility = View.GONE
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }
    }

    /**
     * Order matters here: filterCallback must be assigned before the saved tab is replayed at the
     * end, because the JS bridge tab fills its list through that callback.
     */
    private fun initView() {
        val recyclerView: RecyclerView = findViewById(R.id.web_config_list)
        val jsBridgeTab: View = findViewById(R.id.tab_js_bridge)
        val versionTab: View = findViewById(R.id.tab_version)
        val urlTab: View = findViewById(R.id.tab_url)
        val jsBridgeTools: View = findViewById(R.id.layout_js_bridge_tools)
        val clearButton: View = findViewById(R.id.btn_clear)
        val searchInput: EditText = findViewById(R.id.et_search)
        val clearSearchButton: View = findViewById(R.id.iv_clear_search)
        val versionTools: View = findViewById(R.id.layout_version_tools)
        val appletVersionText: TextView = findViewById(R.id.tv_applet_version)
        val refreshButton: View = findViewById(R.id.btn_refresh)
        val refreshIcon: View = findViewById(R.id.iv_refresh)
        val refreshProgress: View = findViewById(R.id.pb_refresh)
        val debugUrlText: TextView = findViewById(R.id.tv_debug_url)
        val adapter = WebviewConfigAdapter(allConfigs)
        // Each override catches exceptions from prefetch, layout and scrolling and only prints
        // them. A failed scroll reports 0, meaning no distance was moved.
        recyclerView.layoutManager = object : LinearLayoutManager(this) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }

            override fun collectInitialPrefetchPositions(
                adapterItemCount: Int,
                layoutPrefetchRegistry: RecyclerView.LayoutManager.LayoutPrefetchRegistry
            ) {
                try {
                    super.collectInitialPrefetchPositions(adapterItemCount, layoutPrefetchRegistry)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun collectAdjacentPrefetchPositions(
                dx: Int, dy: Int, state: RecyclerView.State,
                layoutPrefetchRegistry: RecyclerView.LayoutManager.LayoutPrefetchRegistry
            ) {
                try {
                    super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
                return try {
                    super.scrollVerticallyBy(dy, recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                    0
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            }
        }
        recyclerView.setAdapter(adapter)
        // A null item animator turns off change animations for rows updated by the queue
        // processor.
        recyclerView.setItemAnimator(null)
        val queueProcessor = RecordQueueProcessor(recyclerView, adapter)
        // Records from the manager are queued through the processor bound to this list and adapter
        // until onDestroy swaps the callback.
        DevToolsManager.webConfigCallback = { queueProcessor.enqueue(it) }
        // 双击退出检测
        val doubleTapDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                finish()
                return true
            }
        })
        // Returning the detector's result leaves other touches to the list, so scrolling still
        // works; a null event counts as not handled.
        recyclerView.setOnTouchListener { _, event ->
            event?.let { doubleTapDetector.onTouchEvent(it) } ?: false
        }

        refreshButton.setOnClickListener { handleRefreshClick(refreshProgress, refreshIcon, versionTab, adapter, it) }
        clearButton.setOnClickListener { onClearClick(adapter, it) }
        // The saved text is restored before the watcher is attached, so no filter runs here;
        // filtering happens when the tab is replayed below.
        searchInput.setText(searchText)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                handleSearchInput(searchInput, clearSearchButton)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        clearSearchButton.setOnClickListener { onClearSearchClick(searchInput, clearSearchButton, it) }
        // Captures this screen's adapter, so a later screen replaces the callback with one bound
        // to its own adapter.
        filterCallback = { filterConfigs(adapter) }
        jsBridgeTab.setOnClickListener {
            onJsBridgeTabClick(jsBridgeTab, versionTab, urlTab, versionTools, jsBridgeTools, it)
        }
        versionTab.setOnClickListener {
            onVersionTabClick(jsBridgeTab, versionTab, urlTab, adapter, versionTools, jsBridgeTools, this,
                appletVersionText, debugUrlText, refreshButton, it)
        }
        urlTab.setOnClickListener {
            onUrlTabClick(jsBridgeTab, versionTab, urlTab, adapter, versionTools, jsBridgeTools, it)
        }
        // Replaying the click rebuilds the tab alpha, tool rows and list data. Any type other than
        // JS_BRIDGE or VERSION selects the URL tab.
        when (selectedType) {
            WebConfigType.JS_BRIDGE -> jsBridgeTab.callOnClick()
            WebConfigType.VERSION -> versionTab.callOnClick()
            else -> urlTab.callOnClick()
        }
    }

    /**
     * Edge-to-edge settings for this screen, with the navigation bar option turned on.
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setEnableNavBar(true)
            .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_config)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing this keeps search and tab actions from reaching the adapter of a destroyed
        // screen.
        filterCallback = null
        // Records that come while no screen is open are still stored, without this screen's views.
        DevToolsManager.webConfigCallback = { RecordQueueProcessor.store(it) }
    }
}
