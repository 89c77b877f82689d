/*
 * Drives a label filter dropdown that slides down beneath an anchor view, lists filter items or an
 * empty state, and keeps the chosen filter's id and label. Construction wires up the list, the tag
 * click and the dismiss area, reports exposure, and subscribes to the RxBus message stream, which
 * stays live until disposeSubscription is called. Picking a row passes the item to
 * onItemClickListener and hides the panel, while select and clearSelection store the selection and
 * mirror it into TagViewGroup views. Messages of certain types reload the list through
 * TagLabelManager, reconcile the stored selection with it, and refresh rows only while the panel
 * is visible.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import android.app.Activity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.util.AppTypeChecker
import com.zennoza.tm.tminner.util.ReportEventType
import com.zennoza.tm.tminner.util.TmTrackReporter
import com.zennoza.tm.tminner.utility.RxBus
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.labelManage.FilterListAdapter.FilterItem
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import io.reactivex.disposables.Disposable

/**
 * 标签筛选面板，管理自身显隐动画、RecyclerView、空状态、筛选选中状态和消息订阅
 *
 * @param rootView 包含面板、背景、RecyclerView 等子视图的根布局
 */
@NBSInstrumented
class LabelFilterPanel(private val rootView: View) {

    private val panel: View = rootView.findViewById(R.id.Uf)
    private val slideView: View = rootView.findViewById(R.id.Wf)
    private val dismissArea: View = rootView.findViewById(R.id.pC)
    private val recyclerView: RecyclerView = rootView.findViewById(R.id.Gp)
    private val emptyView: View = rootView.findViewById(R.id.Vf)
    private val adapter = FilterListAdapter()

    private var animating = false
    private var subscription: Disposable? = null
    var onItemClickListener: ((FilterItem) -> Unit)? = null
    var onCloseListener: (() -> Unit)? = null
    var onHiddenListener: (() -> Unit)? = null
    var onSelectionChangedListener: (() -> Unit)? = null
    var onLabelChangedListener: ((String) -> Unit)? = null

    var selectedId: String? = null
        private set
    var selectedLabel: String? = null
        private set

    var onDeselectedListener: (() -> Unit)? = null

    init {
        val tagView = rootView.findViewById<TextView>(R.id.Sz)
        recyclerView.layoutManager = LinearLayoutManager(rootView.context)
        recyclerView.adapter = adapter
        // The row position the adapter passes is ignored; only the item is used.
        adapter.setListener { item, _ ->
            onItemSelected(item)
        }
        if (AppTypeChecker.isSupplier()) {
            tagView.setBackgroundResource(R.drawable.Bd)
            tagView.setTextColor(ContextCompat.getColor(rootView.context, R.color.Fh))
        }
        reportExposure(tagView)
        tagView.setOnClickListener { onTagClick(it) }
        dismissArea.setOnClickListener { onDismissClick(it) }
        subscribeMessages()
    }

    /**
     * 显示筛选面板
     *
     * @param anchorView 用于计算位置锚定的标签视图
     * @param items      当前标签列表数据
     */
    fun show(anchorView: View, items: List<FilterItem>) {
        // Items are bound before the panel becomes visible, so the first frame already shows
        // either rows or the empty view.
        updateItems(items)
        positionBelow(anchorView)
        showWithAnimation()
        // The list is shown from the caller's items right away, and TagLabelManager is then asked
        // for a fresh tag list.
        TagLabelManager.requestTagList(true)
    }

    /**
     * 面板可见时隐藏，否则显示
     *
     * @param anchorView 用于计算位置锚定的标签视图
     * @param items      当前标签列表数据
     */
    fun toggle(anchorView: View, items: List<FilterItem>) {
        if (isVisible()) {
            hide()
        } else {
            show(anchorView, items)
        }
    }

    /**
     * 刷新面板数据
     */
    fun refreshItems(items: List<FilterItem>) {
        updateItems(items)
    }

    /**
     * 选中一个筛选标签
     *
     * @param id 标签唯一标识
     * @param label 展示标签名称
     * @param tagGroups 需要同步更新的标签组视图
     */
    fun select(id: String, label: String, vararg tagGroups: TagViewGroup) {
        // Only the stored fields and the given tag views change here; the adapter's own row state
        // is left as it is.
        selectedId = id
        selectedLabel = label
        tagGroups.forEach { it.showText(label) }
        onSelectionChangedListener?.invoke()
    }

    /**
     * 清除筛选选中状态
     *
     * @param tagGroups 需要重置的标签视图
     */
    fun clearSelection(vararg tagGroups: TagViewGroup) {
        selectedId = null
        selectedLabel = null
        // Unlike select, this also resets the adapter's selection, so no row stays marked.
        adapter.clearSelection()
        tagGroups.forEach { it.hide() }
        onSelectionChangedListener?.invoke()
    }

    /**
     * 隐藏面板
     */
    fun hide() {
        val wasShown = isVisible()
        // Returns early when the panel is already hidden and no animation is flagged, so repeat
        // calls do nothing.
        if (!wasShown && !animating) return
        hideImmediately()
        // The hidden callback fires only for a panel that was actually visible before this call.
        if (wasShown) onHiddenListener?.invoke()
    }

    /**
     * 面板是否可见
     */
    fun isVisible(): Boolean = panel.visibility == View.VISIBLE && !animating

    /**
     * 绑定已选标签到指定标签组
     */
    fun bindSelectedLabel(tagGroup: TagViewGroup) {
        val label = selectedLabel
        if (label != null) {
            tagGroup.showText(label)
        } else {
            tagGroup.hide()
        }
    }

    /**
     * The subscription made in init is the only one, so after this the panel no longer reacts to
     * bus messages until a new instance is created.
     */
    fun disposeSubscription() {
        subscription?.dispose()
        subscription = null
    }

    private fun onItemSelected(item: FilterItem) {
        onItemClickListener?.invoke(item)
        // Hiding runs after the click callback, so the listener still sees the panel as visible.
        hide()
    }

    private fun hideImmediately() {
        // Cancelling first stops a running slide-in from later overwriting the translation reset
        // below.
        slideView.animate().cancel()
        animating = false
        panel.visibility = View.GONE
        slideView.translationY = 0f
    }

    private fun showWithAnimation() {
        animating = false
        slideView.animate().cancel()
        panel.visibility = View.VISIBLE
        // Before the view is measured its height is unknown, so it is pushed far off screen first
        // to avoid a visible flash; with a density of 3 this is -6000 px.
        slideView.translationY = -computeSlideDistance()
        slideView.doOnPreDraw {
            // Once laid out, the start point becomes exactly one view height above its rest
            // position, and it then slides down to 0 over animDuration.
            slideView.translationY = -slideView.height.toFloat()
            slideView.animate()
                .translationY(0f)
                .setDuration(animDuration)
                .setInterpolator(DecelerateInterpolator(1.6f))
                .start()
        }
    }

    private fun positionBelow(anchor: View) {
        val anchorLoc = IntArray(2)
        anchor.getLocationOnScreen(anchorLoc)
        // Screen-space y of the anchor's bottom edge.
        val bottom = anchorLoc[1] + anchor.height

        val rootLoc = IntArray(2)
        rootView.getLocationOnScreen(rootLoc)
        // Converted into the root's coordinates: an anchor at y=300 with height 100 inside a root
        // at y=80 gives a top margin of 320.
        val offset = bottom - rootLoc[1]

        (panel.layoutParams as? FrameLayout.LayoutParams)?.let {
            it.topMargin = offset
            panel.layoutParams = it
        }
    }

    private fun computeSlideDistance(): Float {
        return slideView.resources.displayMetrics.density * 2000f
    }

    private fun syncSelection(latestItems: List<FilterItem>) {
        // Nothing to reconcile when no filter is selected.
        val currentId = selectedId ?: return
        val matchedItem = latestItems.find { it.id == currentId }
        // The selected item is gone from the new list, so the selection is dropped and
        // onDeselectedListener is notified instead of onSelectionChangedListener.
        if (matchedItem == null) {
            selectedId = null
            selectedLabel = null
            onDeselectedListener?.invoke()
        } else if (matchedItem.label != selectedLabel) {
            selectedLabel = matchedItem.label
            onLabelChangedListener?.invoke(matchedItem.label)
        }
    }

    private fun subscribeMessages() {
        subscription = RxBus.getInstance()
            .observe(MessageModel::class.java)
            .subscribe({ msg -> onMessage(msg) }, Throwable::printStackTrace)
    }

    private fun onMessage(msg: MessageModel) {
        // 收到这些消息类型时重新加载标签列表
        when (msg.getType()) {
            3088,
            3089,
            3091,
            3093 -> {
                // No reload when there is neither a selection to check nor a visible list to
                // refresh.
                if (selectedId == null && !isVisible()) return
                TagLabelManager.loadFilterList { items ->
                    syncSelection(items)
                    // Visibility is checked again inside the callback because the panel may have
                    // closed while the load was running.
                    if (isVisible()) updateItems(items)
                }
            }
        }
    }

    private fun trackClick() {
        // Click tracking runs only for the supplier app type, and any exception from the reporter
        // is swallowed so a click never fails.
        if (!AppTypeChecker.isSupplier()) return
        try {
            TmTrackReporter.trackEventWithMap(
                ReportEventType.supAppClick.eventName,
                TrackParams()
            )
        } catch (_: Exception) {
        }
    }

    private fun onTagClick(v: View) {
        trackClick()
        hide()
        // The close callback runs even when the panel was already hidden.
        onCloseListener?.invoke()
    }

    private fun onDismissClick(v: View) {
        hide()
    }

    private fun updateItems(items: List<FilterItem>) {
        adapter.updateItems(items)
        // An empty list swaps the RecyclerView for the empty-state view; otherwise the reverse.
        if (items.isEmpty()) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    private fun reportExposure(view: View) {
        // Exposure is reported only for non-supplier apps, and only when the root view's context
        // is an Activity.
        if (AppTypeChecker.isSupplier()) return
        val tracker = ConfigManager.getInstance().getTrackListener()
        val activity = rootView.context as? Activity ?: return
        tracker.trackExposure(
            LabelFilterPanel::class.java.name,
            activity,
            view,
            mapOf("module" to "tm_user_lab_filter", "st" to "449")
        )
    }

    /**
     * Fixed parameter map sent with the supplier click event.
     */
    private class TrackParams : HashMap<String, String>() {
        init {
            put("module_name", "tm_user_lab_filter")
            put("ele_st", "449")
        }
    }

    /**
     * 标签视图组，封装标签布局、文本和关闭按钮视图
     *
     * @param layout 标签布局容器
     * @param label 标签文本视图
     * @param closeBtn 关闭按钮视图
     */
    data class TagViewGroup(
        val layout: View?,
        val label: TextView?,
        val closeBtn: View?
    ) {

        /** 是否当前显示 */
        fun isShown(): Boolean = layout?.visibility == View.VISIBLE

        /** 显示指定文本 */
        fun showText(text: String) {
            // Views are nullable, so a group missing its layout or label silently skips that part.
            label?.text = text
            layout?.visibility = View.VISIBLE
        }

        /** 隐藏标签视图 */
        fun hide() {
            layout?.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Slide-in duration in milliseconds.
         */
        private const val animDuration = 220L
    }
}
