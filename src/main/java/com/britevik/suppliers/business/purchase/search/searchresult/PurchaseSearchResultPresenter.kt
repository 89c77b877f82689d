/*
 * Holds the search terms and one growing result list for the result screen. start reads keyword,
 * category and category name from the fragment arguments, so it must run before the first search.
 * bindViews builds the adapter over the shared results list and routes pull-down to a first-page
 * search and pull-up to the next page. handleActivityResult takes new terms from the filter screen
 * and searches again from page 1. Each answer replaces the list (page 1) or extends it, then
 * updates the count text and switches between the list and the empty page.
 */
package com.britevik.suppliers.business.purchase.search.searchresult

import android.content.Intent
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.britevik.suppliers.business.purchase.PurchaseActivity
import com.britevik.suppliers.business.purchase.dashboard.PurchaseInfoAdapter
import com.britevik.suppliers.business.purchase.search.searchfilter.activity.PurchaseSearchFilterActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.purchase.PurchaseInfo
import com.britevik.suppliers.module.purchase.SearchResultContent
import com.britevik.suppliers.util.DensityUtil
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit

/**
 * Searches RFQs by keyword and category (plus the location the filter screen picks) and pages
 * through the results.
 */
class PurchaseSearchResultPresenter(private val view: PurchaseSearchResultContract.ContractView) :
    PurchaseSearchResultContract.ContractPresenter {

    private var keyword: String? = null
    private var category: String? = null
    private var categoryName: String? = null
    /**
     * Set only from the filter screen's answer; null until then.
     */
    private var location: String? = null
    /**
     * Handed back to the filter screen so it starts from the current choice.
     */
    private var postDate: String? = null
    private var page = 1
    /**
     * The same list object the adapter is built over and each answer refills; it is cleared in
     * place and never replaced.
     */
    private val results = ArrayList<PurchaseInfo>()
    private var adapter: PurchaseInfoAdapter? = null
    private var countView: TextView? = null

    override fun start() {
        val args = view.fragment.arguments
        keyword = args?.getString("keyword")
        category = args?.getString("category")
        categoryName = args?.getString("categoryname")
    }

    /**
     * The fragment's class name, so every result screen shares one stored refresh time.
     */
    override fun getRefreshTimeKey(): String = PurchaseSearchResultFragment::class.java.name

    override fun bindResultCountView(resultCountView: TextView) {
        // bindViews sets the same field; whichever call runs later wins.
        countView = resultCountView
    }

    override fun bindViews(topImage: ImageView, listView: PullToRefreshListView, sortIcon: ImageView, filterIcon: ImageView,
                           resultCountView: TextView, emptyView: SupplierPageEmptyView) {
        countView = resultCountView
        val listAdapter = PurchaseInfoAdapter(view.hostActivity2, results)
        adapter = listAdapter
        listView.setAdapter(listAdapter)
        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) = search(false)
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) = search(true)
        })
        // A row that is not a PurchaseInfo reaches openRfq as null and is ignored.
        listView.setOnItemClickListener { parent, _, position, _ -> openRfq(parent.getItemAtPosition(position) as? PurchaseInfo) }
        // The back-to-top button shows once the list has scrolled past its first row.
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(v: AbsListView?, scrollState: Int) {}
            override fun onScroll(v: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) =
                view.setHeaderVisible(firstVisibleItem > 0)
        })
        // Scrolls the inner ListView, not the pull-to-refresh wrapper, back to its first row.
        topImage.setOnClickListener { listView.refreshableView.setSelection(0) }
        sortIcon.setOnClickListener { view.hostActivity2?.finish() }
        filterIcon.setOnClickListener { openFilter() }
        // The empty view serves both network errors and empty results; either way it shows loading
        // and restarts from page 1.
        emptyView.setLinkOrRefreshOnClickListener {
            view.showLoading()
            search(false)
        }
    }

    /**
     * Resets paging and empties the rows without sending a request; the next search call fetches
     * page 1.
     */
    override fun loadData() {
        page = 1
        results.clear()
        view.setHeaderVisible(false)
    }

    override fun search(loadMore: Boolean) {
        // Pull-up advances first, for example from page 2 to 3 before the request; a failure steps
        // it back.
        if (loadMore) page++ else page = 1
        // Copied so each answer is applied by the page it asked for, even if a later pull changes
        // page meanwhile.
        val requested = page
        RequestCenter.searchPurchase(category, location, keyword, "", requested, PAGE_SIZE, object : ResponseCallbackWithUnit<SearchResultContent>(null, { rsp ->
            val items = rsp.content?.rfq.orEmpty()
            if (requested == 1) {
                // Page 1 replaces the list, so a refresh after three pages (60 rows) starts again
                // from the first 20 returned.
                results.clear()
                DensityUtil.saveRefreshTime(refreshTimeKey)
            }
            results.addAll(items)
            adapter?.updateData(results, 0)
            adapter?.notifyDataSetChanged()
            // Counts the rows loaded so far, not a server total: after two full pages it reads 40.
            countView?.text = results.size.toString()
            // An empty further page keeps the list shown, because results still hold the earlier
            // rows.
            if (results.isEmpty()) view.showEmptyPage() else view.showList()
            view.stopRefresh()
        }, { _, _ ->
            if (requested > 1) page-- else view.showNetworkError()
            view.stopRefresh()
        }) {})
    }

    private fun openRfq(item: PurchaseInfo?) {
        item ?: return
        view.fragment.startActivity(Intent(view.hostActivity2, PurchaseActivity::class.java)
            .putExtra("fragment", "rfqinfo")
            .putExtra("reqFrom", "0")
            .putExtra("rfqid", item.rfqId)
            .putExtra("isrecommend", item.isRecommended)
            .putExtra("quoteSource", "1"))
    }

    private fun openFilter() {
        view.fragment.startActivityForResult(Intent(view.hostActivity2, PurchaseSearchFilterActivity::class.java)
            .putExtra("type", 1)
            .putExtra("keyword", keyword)
            .putExtra("country", location)
            .putExtra("category", category)
            .putExtra("postDate", postDate)
            .putExtra("categoryname", categoryName), REQUEST_FILTER)
    }

    /** The filter screen answers with the chosen category, location and post date. */
    override fun handleActivityResult(requestCode: Int, data: Intent?) {
        // Any other request code, or no result intent, leaves the search unchanged.
        if (requestCode != REQUEST_FILTER || data == null) return
        // A missing category keeps the current one, but location and post date are overwritten, so
        // a missing value clears them.
        category = data.getStringExtra("category") ?: category
        location = data.getStringExtra("location")
        postDate = data.getStringExtra("postdate")
        view.showLoading()
        search(false)
    }

    companion object {
        private const val PAGE_SIZE = 20
        /**
         * Request code that handleActivityResult matches for the filter screen's answer.
         */
        private const val REQUEST_FILTER = 0x1301
    }
}
