/*
 * A developer screen for trying out route navigation, with three panels that switch in place. The
 * first panel runs a typed route once and keeps it in a history list. The second and third list
 * page routes and action routes loaded through RouteMapLoader. Each loaded list has a full source
 * list and a filtered list that its adapter shows, and typing in a filter rebuilds the shown list
 * from the source. Every launch goes through launchRoute, whose callback posts results to the main
 * thread, records successes in PassedRouteRegistry and refreshes both pass-count summaries. The
 * edit dialog changes a RouteInfo's params in place and redraws its row.
 */
package com.britevik.devtools.router

import android.app.AlertDialog
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.devtools.DevToolsBaseActivity
import com.britevik.devtools.R
import com.britevik.future.toast.ToastUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.util.Locale
import route.RouteInfo

@NBSInstrumented
class RouterTestActivity : DevToolsBaseActivity() {

    /**
     * Each view is looked up on first access, so none of these may be read before setContentView
     * runs in onCreate.
     */
    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.m1) }
    private val titleText: TextView by lazy { findViewById<TextView>(R.id.o1) }
    private val tabSingle: TextView by lazy { findViewById<TextView>(R.id.v8) }
    private val tabPage: TextView by lazy { findViewById<TextView>(R.id.u8) }
    private val tabAction: TextView by lazy { findViewById<TextView>(R.id.t8) }
    private val singlePanel: View by lazy { findViewById<View>(R.id.A3) }
    private val pagePanel: View by lazy { findViewById<View>(R.id.z3) }
    private val actionPanel: View by lazy { findViewById<View>(R.id.y3) }
    private val routeInput: EditText by lazy { findViewById<EditText>(R.id.r2) }
    private val addRouteButton: TextView by lazy { findViewById<TextView>(R.id.U0) }
    private val historyList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.e7) }
    private val batchFilter: EditText by lazy { findViewById<EditText>(R.id.u2) }
    private val pagesSummary: TextView by lazy { findViewById<TextView>(R.id.ea) }
    private val batchButton: TextView by lazy { findViewById<TextView>(R.id.S0) }
    private val batchList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.f7) }
    private val actionFilter: EditText by lazy { findViewById<EditText>(R.id.s2) }
    private val actionsSummary: TextView by lazy { findViewById<TextView>(R.id.s9) }
    private val actionButton: TextView by lazy { findViewById<TextView>(R.id.T0) }
    private val actionList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.b7) }

    /**
     * These lists are handed to the three adapters, and they are only ever changed in place,
     * followed by a notify call on the matching adapter.
     */
    private val historyRoutes = mutableListOf<RouteInfo>()
    private val batchRoutes = mutableListOf<RouteInfo>()
    private val actionRoutes = mutableListOf<RouteInfo>()
    /**
     * The source lists hold everything last loaded, and batchRoutes and actionRoutes are rebuilt
     * from them on each filter change; the summaries compare the two sizes to tell when a filter
     * is hiding rows.
     */
    private val batchSource = mutableListOf<RouteInfo>()
    private val actionSource = mutableListOf<RouteInfo>()

    private lateinit var historyAdapter: RouterTestAdapter
    private lateinit var batchAdapter: RouterTestAdapter
    private lateinit var actionAdapter: RouterTestAdapter
    private var currentTab: Tab = Tab.SINGLE
    /**
     * Route callbacks post through this handler, so registry, view and toast updates run on the
     * main thread whichever thread the callback arrives on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.K)
        // initView must come before the two reloads, because they use batchAdapter and
        // actionAdapter, which are lateinit and only assigned in initView.
        initView()
        reloadBatch()
        reloadActions()
    }

    private fun initView() {
        backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        titleText.text = "Router Test"

        tabSingle.setOnClickListener { selectTab(Tab.SINGLE) }
        tabPage.setOnClickListener { selectTab(Tab.PAGE) }
        tabAction.setOnClickListener { selectTab(Tab.ACTION) }

        addRouteButton.setOnClickListener { addHistoryRoute() }
        // A history click passes no position, so a success updates the registry and summaries but
        // leaves the history row as drawn; the edit lambda reads historyAdapter only when clicked,
        // after the assignment has finished.
        historyAdapter = RouterTestAdapter(
            items = historyRoutes,
            onItemClick = { routeInfo, _ -> runRoute(routeInfo) },
            onCheckChanged = null,
            onEditClick = { routeInfo, position -> showRouteEditDialog(routeInfo, position, historyAdapter) }
        )
        historyList.layoutManager = LinearLayoutManager(this)
        historyList.adapter = historyAdapter

        batchButton.setOnClickListener { reloadBatch() }
        // A click here passes its row position and adapter, so a successful launch redraws just
        // that row; a check change only recounts the summary.
        batchAdapter = RouterTestAdapter(
            items = batchRoutes,
            onItemClick = { routeInfo, position -> launchRoute(routeInfo, position, batchAdapter) },
            onCheckChanged = { _, _, _ -> refreshPagesSummary() },
            onEditClick = { routeInfo, position -> showRouteEditDialog(routeInfo, position, batchAdapter) })
        batchList.layoutManager = LinearLayoutManager(this)
        batchList.adapter = batchAdapter
        // Filtering runs after each edit of the text. When the box held text, the clear in
        // reloadBatch also triggers this with an empty keyword.
        batchFilter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                filterBatch(s?.toString().orEmpty())
            }
        })

        actionButton.setOnClickListener { reloadActions() }
        actionAdapter = RouterTestAdapter(
            items = actionRoutes,
            onItemClick = { routeInfo, position -> launchRoute(routeInfo, position, actionAdapter) },
            onCheckChanged = { _, _, _ -> refreshActionsSummary() },
            onEditClick = { routeInfo, position -> showRouteEditDialog(routeInfo, position, actionAdapter) })
        actionList.layoutManager = LinearLayoutManager(this)
        actionList.adapter = actionAdapter
        actionFilter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                filterActions(s?.toString().orEmpty())
            }
        })
    }

    /**
     * Input is trimmed before use, so "  /a/b " runs as "/a/b", and blank input only shows a
     * toast.
     */
    private fun addHistoryRoute() {
        val routeText = routeInput.text.toString().trim()
        if (routeText.isEmpty()) {
            ToastUtils.showShort(this, "Please enter a route URL")
            return
        }
        val routeInfo = RouteInfo(routeText, "")
        // The launch starts before the entry is stored, and the entry is kept whether or not
        // navigation later succeeds.
        runRoute(routeInfo)
        // Inserting at index 0 keeps the newest entry on top, and notifyItemInserted(0) animates
        // that single row instead of rebinding the list.
        historyRoutes.add(0, routeInfo)
        historyAdapter.notifyItemInserted(0)
        routeInput.text.clear()
    }

    /**
     * Replaces the page source with a fresh load and shows all of it unfiltered. The adapter
     * keyword is reset to match the cleared filter box.
     */
    private fun reloadBatch() {
        batchSource.clear()
        batchSource.addAll(RouteMapLoader.loadRouteMap(this))
        batchFilter.text.clear()
        batchRoutes.clear()
        batchRoutes.addAll(batchSource)
        refreshPagesSummary()
        batchAdapter.keyword = ""
        batchAdapter.notifyDataSetChanged()
    }

    private fun reloadActions() {
        actionSource.clear()
        actionSource.addAll(RouteMapLoader.loadActionMap(this))
        actionFilter.text.clear()
        actionRoutes.clear()
        actionRoutes.addAll(actionSource)
        refreshActionsSummary()
        actionAdapter.keyword = ""
        actionAdapter.notifyDataSetChanged()
    }

    /**
     * The keyword is trimmed and lowercased with Locale.ROOT, so "  Home " becomes "home". An
     * empty keyword restores the whole source, and any other keyword keeps matching rows in source
     * order.
     */
    private fun filterBatch(rawKeyword: String) {
        val keyword = rawKeyword.trim().lowercase(Locale.ROOT)
        batchAdapter.keyword = keyword
        batchRoutes.clear()
        if (keyword.isEmpty()) {
            batchRoutes.addAll(batchSource)
        } else {
            batchRoutes.addAll(batchSource.filter { matchesKeyword(it, keyword) })
        }
        refreshPagesSummary()
        batchAdapter.notifyDataSetChanged()
    }

    /**
     * Works the same as filterBatch, but on the action lists and the action summary.
     */
    private fun filterActions(rawKeyword: String) {
        val keyword = rawKeyword.trim().lowercase(Locale.ROOT)
        actionAdapter.keyword = keyword
        actionRoutes.clear()
        if (keyword.isEmpty()) {
            actionRoutes.addAll(actionSource)
        } else {
            actionRoutes.addAll(actionSource.filter { matchesKeyword(it, keyword) })
        }
        refreshActionsSummary()
        actionAdapter.notifyDataSetChanged()
    }

    /**
     * A route matches when any of path, description or className contains the keyword, compared in
     * lowercase; for example, "detail" matches a className ending in "DetailActivity". The keyword
     * must already be lowercased.
     */
    private fun matchesKeyword(routeInfo: RouteInfo, keyword: String): Boolean {
        return routeInfo.path.lowercase(Locale.ROOT).contains(keyword)
                || routeInfo.description.lowercase(Locale.ROOT).contains(keyword)
                || routeInfo.className.lowercase(Locale.ROOT).contains(keyword)
    }

    /**
     * Dims all tabs and hides all panels first, then lights and shows only the chosen one, so
     * exactly one panel is visible afterwards.
     */
    private fun selectTab(tab: Tab) {
        currentTab = tab
        tabSingle.alpha = 0.5f
        tabPage.alpha = 0.5f
        tabAction.alpha = 0.5f
        singlePanel.visibility = View.GONE
        pagePanel.visibility = View.GONE
        actionPanel.visibility = View.GONE

        when (tab) {
            Tab.SINGLE -> {
                tabSingle.alpha = 1f
                singlePanel.visibility = View.VISIBLE
            }
            Tab.PAGE -> {
                tabPage.alpha = 1f
                pagePanel.visibility = View.VISIBLE
            }
            Tab.ACTION -> {
                tabAction.alpha = 1f
                actionPanel.visibility = View.VISIBLE
            }
        }
    }

    private fun runRoute(routeInfo: RouteInfo) {
        // A position of -1 with no adapter means a success updates the registry and the
        // summaries but redraws no row.
        launchRoute(routeInfo, -1, null)
    }

    /**
     * Uses navigateWithParams with the path and params map when params exist, and otherwise
     * navigates by the URL from buildUrl. Success, failure and error each post a toast, and only
     * success touches the registry.
     */
    private fun launchRoute(routeInfo: RouteInfo, position: Int, adapter: RouterTestAdapter?) {
        val url = routeInfo.buildUrl()
        val callback = object : RouteMapLoader.RouteCallback {
            override fun onSuccess(path: String) {
                mainHandler.post {
                    // Passes are recorded by path, so every row in either list sharing this path
                    // counts as passed. That is why both summaries are refreshed whichever list
                    // launched.
                    PassedRouteRegistry.setPassed(routeInfo.path, true)
                    // Only a real row position together with an adapter redraws a row; runRoute
                    // passes -1 and null to skip this.
                    if (position >= 0 && adapter != null) {
                        adapter.refreshItem(position)
                    }
                    refreshPagesSummary()
                    refreshActionsSummary()
                    ToastUtils.showShort(this@RouterTestActivity, "Route arrived: $path")
                }
            }

            override fun onFailure(path: String) {
                mainHandler.post {
                    ToastUtils.showShort(this@RouterTestActivity, "Route lost: $path")
                }
            }

            override fun onError(path: String, error: Exception) {
                mainHandler.post {
                    ToastUtils.showShort(this@RouterTestActivity, "Route error: ${error.message}")
                }
            }
        }

        val ok = if (routeInfo.params.isNotEmpty()) {
            RouteMapLoader.navigateWithParams(this, routeInfo.path, routeInfo.params, callback)
        } else {
            RouteMapLoader.navigate(this, url, callback)
        }

        // A false return means navigation could not be started at all, which is reported with the
        // built URL; no callback outcome is shown here.
        if (!ok) {
            ToastUtils.showShort(this, "Route test failed: $url")
        }
    }

    /**
     * Only shown rows are counted. With 120 loaded, 30 left by a filter and 12 of those passed,
     * the summary reads "Pages: 12 / 30 passed (showing 30)"; with no rows hidden the suffix is
     * left off.
     */
    private fun refreshPagesSummary() {
        val total = batchRoutes.size
        val sourceTotal = batchSource.size
        val passed = PassedRouteRegistry.countPassed(batchRoutes.map { it.path })
        val suffix = if (total < sourceTotal) " (showing $total)" else ""
        pagesSummary.text = "Pages: $passed / $total passed$suffix"
    }

    /**
     * Works the same as refreshPagesSummary, but over the action lists.
     */
    private fun refreshActionsSummary() {
        val total = actionRoutes.size
        val sourceTotal = actionSource.size
        val passed = PassedRouteRegistry.countPassed(actionRoutes.map { it.path })
        val suffix = if (total < sourceTotal) " (showing $total)" else ""
        actionsSummary.text = "Actions: $passed / $total passed$suffix"
    }

    /**
     * Builds the dialog layout in code, with a read-only route label above a multi-line params box
     * that is prefilled from displayText when it is not empty.
     */
    private fun showRouteEditDialog(routeInfo: RouteInfo, position: Int, adapter: RouterTestAdapter) {
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes pixel values, so this spacing is not scaled for screen density.
            setPadding(48, 32, 48, 16)
        }

        val routeLabel = TextView(this).apply {
            text = "Route: ${routeInfo.path}"
            textSize = 12f
            setTextColor(Color.GRAY)
        }
        container.addView(routeLabel)

        val paramsInput = EditText(this).apply {
            hint = "Enter params (key=value, one per line)\ne.g.\nid=123\nname=test"
            minLines = 4
            setTextColor(Color.BLACK)
            textSize = 14f
            val existingText = routeInfo.displayText
            if (existingText.isNotEmpty()) {
                setText(existingText)
            }
        }
        val inputParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 24
        }
        container.addView(paramsInput, inputParams)

        AlertDialog.Builder(this)
            .setTitle("Edit Route Params")
            .setView(container)
            .setPositiveButton("Save") { dialog, which ->
                routeInfo.applyText(paramsInput.text.toString())
                // The position is the one captured when the dialog opened, so Save redraws that
                // row. The RouteInfo itself is already changed in place by applyText.
                adapter.refreshItem(position)
                ToastUtils.showShort(this@RouterTestActivity, "Params saved")
            }
            .setNegativeButton("Cancel", null)
            .setNeutralButton("Clear") { dialog, which ->
                routeInfo.clear()
                // Clear empties the route's params through clear() and redraws the same captured
                // row; Cancel leaves the route unchanged.
                adapter.refreshItem(position)
                ToastUtils.showShort(this@RouterTestActivity, "Params cleared")
            }
            .show()
    }

    /**
     * One value for each of the three panels that selectTab switches between.
     */
    private enum class Tab {
        SINGLE,
        PAGE,
        ACTION
    }
}
