/*
 * Backs a paged list of template items with one trailing footer row, which shows either a loading
 * view or a no-more-data view. A scroll listener attached in init calls loadMoreListener when the
 * last visible position reaches the end of the list. It then sets loading and refreshes, which
 * adds the loading footer. The caller adds data with appendItems or replaceItems, neither of which
 * notifies. The caller then calls stopLoading, or setFinished(true) to switch to the no-more
 * footer and stop further requests. Row clicks go to itemListener and button clicks to
 * actionListener, and click tracking calls wrap each one.
 */
package com.britevik.suppliers.business.mail.template.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.britevik.suppliers.module.message.template.TemplateItem
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class TemplateListAdapter(recyclerView: RecyclerView) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Once true, scrolling no longer requests data, and the footer counted by getItemCount shows
     * the no-more view.
     */
    private var finished: Boolean = false
    private var loading: Boolean = false
    //总条数
    private var totalItemCount: Int = 0
    //最后一个可见的item的位置
    private var lastVisibleItem: Int = 0
    //加载更多监听接口
    private var loadMoreListener: (() -> Unit)? = null
    //主动监听
    private var actionListener: ((TemplateItem) -> Unit)? = null
    /**
     * Receives clicks on the whole row, while actionListener receives clicks on the row's button.
     */
    private var itemListener: ((TemplateItem) -> Unit)? = null
    //type
    private val itemViewType = 2
    // 底部 加载更多时使用
    private val loadingViewType = 3
    // 底部 没有更多
    private val noMoreDataViewType = 4

    /**
     * The single footer row sits at position items.size and exists only while finished or loading
     * is true.
     */
    private val footerCount = 1
    //设置阈值
    private val loadThreshold = 2
    //提前预判的item数量
    private var prefetchDistance: Int = 1

    private val items = ArrayList<TemplateItem>()


    /**
     * Clears the flag so the footer disappears unless finished is set. The full refresh also shows
     * items added since the last notify.
     */
    fun stopLoading() {
        loading = false
        notifyDataSetChanged()
    }

    /**
     * Used by TemplateItemDecoration. With 5 items, positions 0 to 3 return true, while 4 and the
     * footer at 5 return false.
     */
    fun isNotLastItem(position: Int) : Boolean {
        return position < items.size - 1
    }

    fun setActionListener(listener: (TemplateItem) -> Unit) {
        actionListener = listener
    }

    fun setFinished(finished: Boolean) {
        this.finished = finished
        notifyDataSetChanged()
    }

    fun setItemListener(listener: (TemplateItem) -> Unit) {
        itemListener = listener
    }

    /**
     * Does not notify, so the change appears only after a later refresh such as stopLoading or
     * setFinished.
     */
    fun replaceItems(items: List<TemplateItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    fun setLoadMoreListener(listener: (() -> Unit)?) {
        loadMoreListener = listener
    }

    /**
     * Example: 10 items while loading gives 11, where position 10 is the footer.
     */
    override fun getItemCount(): Int {
        return if (finished || loading) {
            items.size + footerCount
        } else {
            items.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the footer position matches. When loading and finished are both true, the loading
        // view takes precedence.
        if (position == items.size) {
            return if (loading) loadingViewType else noMoreDataViewType
        }

        return itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        // Only data rows are bound, and both footer holders need no data.
        when (holder) {
            is ViewHolder -> {
                holder.title.text = items[position].title
                holder.author.text = items[position].author
                holder.vipIcon.visibility = if (items[position].isVip()) View.VISIBLE else View.GONE
                holder.price.text = items[position].price
                holder.orderedBadge.visibility = if (items[position].isOrdered()) View.VISIBLE else View.GONE
                holder.buyTime.text = items[position].buyTime

                holder.button.setOnClickListener { view ->
                    ViewClickTracker.trackClick(view)
                    NBSActionInstrumentation.onClickEventEnter(view)
                    actionListener?.let {
                        // Reads the holder's current position at click time instead of the bound
                        // position, so the click uses the item the row shows now. getOrNull
                        // returns null for NO_POSITION or a stale index, and the click is then
                        // ignored.
                        val item = items.getOrNull(holder.adapterPosition)
                        if (item != null) it.invoke(item)
                    }
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

                holder.itemView.setOnClickListener { view ->
                    ViewClickTracker.trackClick(view)
                    NBSActionInstrumentation.onClickEventEnter(view)
                    itemListener?.let {
                        val item = items.getOrNull(holder.adapterPosition)
                        if (item != null) it.invoke(item)
                    }
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the two footer types produces a data row holder.
        return if (viewType == loadingViewType) {
            LoadingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.W8, parent, false))
        } else if (viewType == noMoreDataViewType) {
            NoMoreDataHolder(LayoutInflater.from(parent.context).inflate(R.layout.c9, parent, false))
        } else {
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bd, parent, false))
        }
    }

    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NoMoreDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView)



    /**
     * Like replaceItems, it does not notify on its own.
     */
    fun appendItems(items: List<TemplateItem>) {
        this.items.addAll(items)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.ve0)
        val author: TextView = itemView.findViewById(R.id.ne0)
        val vipIcon: ImageView = itemView.findViewById(R.id.oe0)
        val price: TextView = itemView.findViewById(R.id.ue0)
        val orderedBadge: TextView = itemView.findViewById(R.id.ON)
        val buyTime: TextView = itemView.findViewById(R.id.qe0)
        val button: TextView = itemView.findViewById(R.id.y2)
    }

    init {
        // The listener is attached only when a LinearLayoutManager is already set at construction.
        // Otherwise load-more never fires automatically.
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            //添加滑动监听事件
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                /**
                 * 此方法会在 RecyclerView 滑动完成后调用，此处我们可以对 RecyclerView
                 * 是否滑动到底部进行判断，如果到了底部就再次执行加载事件
                 */
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    if (finished) {
                        return
                    }
                    //获得总的条数
                    totalItemCount = layoutManager.itemCount
                    //如果滑动的Item没达到最小阈值则不加载
                    if (totalItemCount < loadThreshold) {
                        // A list with fewer than loadThreshold rows never requests more.
                        return
                    }
                    //得到最后一个可见的Item
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                    //判断是否正在加载并且加载条数小于等于滑动条数时才去加载更多
                    if (!loading && totalItemCount <= lastVisibleItem + prefetchDistance) {
                        loadMoreListener?.invoke()
                        // Setting loading makes getItemCount add the footer, and the refresh then
                        // shows the loading view.
                        loading = true
                        //通知加载视图
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }
}
