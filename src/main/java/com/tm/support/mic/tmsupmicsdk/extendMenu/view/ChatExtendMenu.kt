/*
 * Shows extend actions in a paged grid with a row of page dots beneath it. Columns, rows and the
 * default entries come from ExtendMenuConfig. setup must run before any entry is added, because it
 * creates the grid adapter and the indicator adapter that addItem notifies. The grid adapter holds
 * this view's own items list, so adding or re-sorting entries here changes what the grid shows.
 * Page changes from the scroll helper move the checked dot, and row clicks and binds are turned
 * from positions into item ids for the outside listener.
 */
package com.tm.support.mic.tmsupmicsdk.extendMenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.chat.menu.ChatExtendMenuListenerSetter
import app.chat.menu.ExtendMenuConfig
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.extendMenu.adapter.ChatExtendMenuAdapter
import com.tm.support.mic.tmsupmicsdk.extendMenu.adapter.ChatExtendMenuIndicatorAdapter
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils
import java.util.Collections
import kotlin.math.ceil

class ChatExtendMenu @JvmOverloads constructor(
    var mContext: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(
    mContext, attrs, defStyle
), PagingScrollHelper.OnPageChangeListener2, ChatExtendMenuListenerSetter,
    ChatExtendMenuAdapter.AdapterItemListener {
    private var pagerView: RecyclerView? = null
    private var indicatorView: RecyclerView? = null
    private var adapter: ChatExtendMenuAdapter? = null
    /**
     * Columns and rows per page; their product is how many entries fit on one page.
     */
    private var columns = 0
    private var rows = 0
    /**
     * Last page index reported by the scroll helper; it is pushed to the indicator when the
     * indicator is created.
     */
    private var currentPage = 0
    private var pagingHelper: PagingScrollHelper? = null
    private var indicatorAdapter: ChatExtendMenuIndicatorAdapter? = null

    /**
     * 菜单 item 点击监听
     */
    private var itemClickListener: MenuItemListener? = null
    /**
     * Display order of the entries, and the same list object the grid adapter reads, so adapter
     * positions index straight into it.
     */
    private val items: MutableList<MenuItem2> = ArrayList()
    /**
     * Lookup by item id, used to refuse duplicate ids and to find the entry that updateItem
     * changes.
     */
    private val itemsById: MutableMap<Int, MenuItem2> = HashMap()
    /**
     * The three config arrays are read in parallel: entry i takes label i, icon i and id i.
     */
    private val labelResIds: IntArray = ExtendMenuConfig.getTextIds()
    private val iconResIds: IntArray = ExtendMenuConfig.getIconIds()
    private val itemIds: IntArray = ExtendMenuConfig.getItemIds()

    init {
        loadConfig(mContext, attrs)
        inflateViews()
    }

    private fun addDefaultItems() {
        val length = labelResIds.size
        // Loops over the label count, so the icon and id arrays must be at least as long.
        for (i in 0..<length) {
            addItem(
                mContext.getString(labelResIds[i]),
                iconResIds[i],
                itemIds[i]
            )
        }
    }

    private fun loadConfig(mContext: Context, attrs: AttributeSet?) {
        // Assigns the same context the constructor already stored.
        this.mContext = mContext
        columns = ExtendMenuConfig.getColumnCount()
        rows = ExtendMenuConfig.getRowCount()
    }

    private fun setupPager() {
        val layoutManager =
            HorizontalPageLayoutManager(rows, columns)
        // Each cell is 110 dp, converted to pixels for the current screen density.
        layoutManager.setItemSize(ThemeUtils.dpToPx(mContext, 110f))
        pagerView!!.layoutManager = layoutManager
        pagerView!!.setHasFixedSize(true)

        val concatAdapter = ConcatAdapter()
        adapter = ChatExtendMenuAdapter()
        concatAdapter.addAdapter(adapter!!)
        pagerView!!.adapter = concatAdapter
        // Hands over the live items list, still empty here; entries arrive later through addItem.
        adapter!!.setItems(items)

        pagingHelper = PagingScrollHelper()
        pagingHelper!!.attachToRecyclerView(pagerView)
        pagingHelper!!.updateLayoutManager()
        // Starts on the first page before the page listener is attached.
        pagingHelper!!.scrollToPosition(0)
        this.isHorizontalFadingEdgeEnabled = true
        pagingHelper!!.setOnPageChangeListener(this)
        adapter!!.setItemListener(this)
    }

    private fun setupIndicator() {
        indicatorAdapter = ChatExtendMenuIndicatorAdapter()
        indicatorView!!.adapter = indicatorAdapter
        val dividerItemDecoration = DividerItemDecoration(
            mContext,
            DividerItemDecoration.HORIZONTAL
        )
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.ad)
        dividerItemDecoration.setDrawable(drawable!!)
        indicatorView!!.addItemDecoration(dividerItemDecoration)
        // Marks the stored page, 0 on first setup, as checked.
        indicatorAdapter!!.setCurrentPage(currentPage)
    }

    private fun inflateViews() {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.u6, this)

        pagerView = view.findViewById(R.id.Fp)
        indicatorView = view.findViewById(R.id.Hp)
        pagerView?.scaleX = if (ThemeUtils.isRtl()) -1f else 1f
    }

    private fun addItem(name: String, drawableRes: Int, itemId: Int) {
        // A repeated id is ignored, so the first entry with that id keeps its label, icon and
        // position.
        if (itemsById.containsKey(itemId)) {
            return
        }
        val item = MenuItem2()
        item.label = name
        item.iconRes = drawableRes
        item.itemId = itemId
        itemsById[itemId] = item

        items.add(item)
        // Needs both adapters to exist already; called before setup, these non-null assertions
        // throw.
        adapter!!.notifyItemInserted(items.size - 1)
        // Page count rounds up: with 4 columns and 2 rows, 9 entries give ceil(9 / 8) = 2 pages,
        // while 8 entries give 1.
        indicatorAdapter!!.setPageCount(
            ceil(
                (items.size * 1.0f / (columns * rows)).toDouble()
            ).toInt()
        )
    }

    private fun sortItems(itemModels: MutableList<MenuItem2>) {
        // Sorts ascending by order; e.g., orders 3 and 1 differ by 2, which maps to 1, so the
        // first entry goes after. Collections.sort is stable, so entries with equal order keep
        // their insertion order.
        Collections.sort(itemModels) { item1: MenuItem2, item2: MenuItem2 ->
            val order1 = item1.order
            val order2 = item2.order
            val i = order1 - order2
            if (i > 0) 1 else if (i == 0) 0 else -1
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // The position comes from the row binding and indexes items directly, which holds because
        // the adapter shows this same list.
        val item = items[position]
        if (itemClickListener != null) {
            itemClickListener!!.onItemClick(item.itemId, view)
        }
    }

    override fun onPageChanged(index: Int) {
        // Saves the index so a later setupIndicator call starts from it.
        currentPage = index
        indicatorAdapter!!.setCurrentPage(index)
    }

    override fun onItemBound(view: View, position: Int) {
        // Fires on each row bind and passes the bound entry's id to the listener.
        val item = items[position]
        if (itemClickListener != null) {
            itemClickListener!!.onItemLongClick(item.itemId, view)
        }
    }

    fun setup() {
        // Order matters: both adapters must exist before addDefaultItems, because every added
        // entry notifies them.
        setupPager()
        setupIndicator()
        addDefaultItems()
    }

    fun updateItem(itemId: Int, isNew: Boolean) {
        // Unknown ids are ignored.
        if (!itemsById.containsKey(itemId)) {
            return
        }
        val item = itemsById[itemId]
        items.indexOf(item)
        if (item != null) {
            item.isNew = isNew
            // Re-sorts the whole list by order and rebinds every row, so click positions follow
            // the new order.
            sortItems(items)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Returns the pager to the first page, then releases the scroll helper; both steps are
        // skipped if setup never ran.
        if (pagingHelper != null && pagerView != null) {
            pagingHelper!!.scrollToPosition(0)
            pagingHelper!!.release()
        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    override fun setChatExtendMenuItemClickListener(listener: MenuItemListener) {
        itemClickListener = listener
    }

    /**
     * One menu entry: itemId identifies it to listeners, label and iconRes fill its row, and isNew
     * shows the badge.
     */
    class MenuItem2 {
        var itemId: Int = 0
        @JvmField
        var label: String? = null
        @JvmField
        var iconRes: Int = 0

        /**
         * 菜单 item 展示顺序
         */
        var order: Int = 0
        /**
         * Drives the row badge and is changed through updateItem.
         */
        var isNew: Boolean = false
    }

    /**
     * 菜单 item 点击监听
     */
    interface MenuItemListener {
        /**
         * 菜单 item 点击事件
         */
        fun onItemClick(itemId: Int, view: View)

        /**
         * 菜单 item 视图绑定时回调
         */
        fun onItemLongClick(itemId: Int, view: View)
    }
}
