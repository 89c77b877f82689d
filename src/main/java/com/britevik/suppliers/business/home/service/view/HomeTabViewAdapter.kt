/*
 * Shows the home tabs, where each tab item holds one list drawn by a nested vertical RecyclerView
 * with its own child adapter and empty view. Callers build it with tab items, then push fresh rows
 * through updateLatestNews or updateQuotesQuarterly. Each of these finds the first item with the
 * matching type code, swaps its datas and refreshes. convert then builds the child adapter again
 * from that item on each bind. The optional afterLogin callback is handed only to the quotes child
 * adapter.
 */
package com.britevik.suppliers.business.home.service.view

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.tabs.model.BaseFutureTabAdapterData
import com.britevik.future.tabs.view.adapter.FutureTabViewAdapter
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.service.latestnews.LatestNewsAdapter
import com.britevik.suppliers.business.home.service.quotesquarterly.QuotesQuarterlyAdapter
import com.britevik.suppliers.business.sns.ChildRecyclerView
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyMutiItem

/**
 * Home page pagetab view adapter
 *
 */
class HomeTabViewAdapter(datas: List<HomeTabData>, private val afterLogin: (() -> Unit)? = null) : FutureTabViewAdapter<HomeTabData>(datas) {

    /**
     * Both type codes use the same layout, so both branches of convert find the same child list
     * view.
     */
    init {
        // 第一层是新闻列表
        addItemType(HomeTabData.LATEST_NEWS_TYPE, R.layout.K8)
        // 第二层是季度报表列表
        addItemType(HomeTabData.QUOTES_QUARTERLY_TYPE, R.layout.K8)
    }

    override fun getSelf(): FutureTabViewAdapter<HomeTabData> = this

    /**
     * 刷新数据
     * @param latestNews
     */
    fun updateLatestNews(latestNews: List<LatestNewsMutiItem>) {
        // Only the first item with code 0 is updated; with none, nothing changes but the views
        // still refresh. Any item reporting code 0 must be a LatestNewsTabData, or the cast
        // throws.
        mData.firstOrNull { it.itemType == HomeTabData.LATEST_NEWS_TYPE }?.apply {
            (this as LatestNewsTabData).datas = latestNews
        }
        notifyDataSetChanged()
    }

    /**
     * 刷新数据
     * @param quotesQuarterly
     */
    fun updateQuotesQuarterly(quotesQuarterly: List<QuotesQuarterlyMutiItem>) {
        // Same rule as updateLatestNews, here for code 1 and QuotesQuarterlyTabData.
        mData.firstOrNull { it.itemType == HomeTabData.QUOTES_QUARTERLY_TYPE }?.apply {
            (this as QuotesQuarterlyTabData).datas = quotesQuarterly
        }
        // Passes the same list back in so the adapter rebinds every tab.
        setNewData(mData)
    }

    /**
     * A null holder or item binds nothing. Each bind builds a new child adapter and empty view
     * from the item's current datas, which is how swapped rows reach the screen.
     */
    override fun convert(helper: BaseViewHolder?, item: BaseFutureTabAdapterData?) {
        helper?.let {
            when (item?.itemType) {
                HomeTabData.LATEST_NEWS_TYPE -> {
                    val childList = it.getView<ChildRecyclerView>(R.id.G50)
                    childList.layoutManager = LinearLayoutManager(mContext)
                    val adapter = LatestNewsAdapter((item as LatestNewsTabData).datas)
                    val emptyView = SupplierPageEmptyView(mContext)
                    emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty)
                    emptyView.setMsg(R.drawable.zm)
                    emptyView.setErrorTip(mContext.getString(R.string.vG))
                    adapter.emptyView = emptyView
                    childList.adapter = adapter
                    childList.isNestedScrollingEnabled = false
                }
                HomeTabData.QUOTES_QUARTERLY_TYPE -> {
                    val childList = it.getView<ChildRecyclerView>(R.id.G50)
                    childList.layoutManager = LinearLayoutManager(mContext)
                    val adapter = QuotesQuarterlyAdapter((item as QuotesQuarterlyTabData).datas, afterLogin)
                    val emptyView = SupplierPageEmptyView(mContext)
                    emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty)
                    emptyView.setMsg(R.drawable.zm)
                    emptyView.setErrorTip(mContext.getString(R.string.vG))
                    adapter.emptyView = emptyView
                    childList.adapter = adapter
                    childList.isNestedScrollingEnabled = false
                }
            }
        }
    }
}
