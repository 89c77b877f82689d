/*
 * Lists the company's products page by page and lets the user tick some of them, with a limit when
 * chooseMax is above 0. bindViews wires the list, search box, filter toggle and submit button to
 * this presenter. initData, search, refresh and the pull gestures all go through requestData,
 * which sends the page, the keyword and the chosen filter values. onProducts then replaces or
 * appends the adapter rows and builds the filter groups once, from the facets of the first page.
 * The released flag makes responses that arrive after release() change nothing, and listView is
 * only reached through safe calls until bindViews sets it.
 */
package com.britevik.suppliers.business.purchase.chooseproductfromroom

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.purchase.PurchaseActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.purchase.ProductContent
import com.britevik.suppliers.module.purchase.ProductFacet
import com.britevik.suppliers.module.purchase.ProductFilteItem
import com.britevik.suppliers.module.purchase.ProductFilter
import com.britevik.suppliers.module.purchase.ProductProperty
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.module.chat.ProductItem
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit

/**
 * The product picker: pages through the company's products (keyword and filters), keeps the
 * picked ones (at most chooseMax when it is above 0) and hands them back as "products".
 */
class ChooseProductFromRoomPresenter(
    private val view: ChooseProductFromRoomContract.ChooseProductFromRoomView<*>,
    chooseType: String?,
    private val chooseMax: Int,
    selectedProd: ArrayList<ProductItem>?
) : ChooseProductFromRoomContract.ChooseProductFromRoomPresenterApi {

    /**
     * Starts with no rows; the adapter also holds the selection, seeded from selectedProd, and is
     * the source of selectedCount and selectedProducts.
     */
    private val adapter = ChooseProductAdapter(view.hostActivity, ArrayList(), chooseType, selectedProd, chooseMax)
    private var listView: PullToRefreshListView? = null
    /**
     * One-based number of the page last asked for. A pull-up raises it before the request, and a
     * failed load-more lowers it again.
     */
    private var page = 1
    private var keyword = ""
    private var filterOpen = false
    /**
     * Set by release(); each callback checks it so that a late response touches no view.
     */
    private var released = false
    /**
     * Stays null until a page-1 response brings facets; openFilter does nothing while it is null.
     */
    private var filterGroups: ArrayList<ProductFilter>? = null
    /** The facet field each filter group is sent as, by group index. */
    private val filterKeys = ArrayList<String>()
    /**
     * The names and values the filter screen sent back, one per group, indexed like filterKeys;
     * values go to the server and both are handed back to the filter screen.
     */
    private var filterNames: Array<String?>? = null
    private var filterValues: Array<String?>? = null

    /**
     * A null response or a response with null content counts as invalid.
     */
    override fun isProductValid(prod: ProductContent?): Boolean = prod?.content != null

    override fun initData() {
        page = 1
        keyword = ""
        requestData(false)
    }

    override fun requestData(loadMore: Boolean) {
        if (!loadMore) page = 1
        // The page is copied so the callbacks know which page answered, even if page changes in
        // the meantime.
        val requested = page
        val params = HashMap<String, String>()
        // Only non-empty values whose index has a key are sent; with values ["", "7"] and keys
        // ["operatorId", "prodStar"], only prodStar=7 goes out.
        filterValues?.forEachIndexed { i, value -> if (!value.isNullOrEmpty() && i < filterKeys.size) params[filterKeys[i]] = value }
        RequestCenter.getProductList(requested, PAGE_SIZE, keyword, params, object : ResponseCallbackWithUnit<ProductContent>(null, { rsp ->
            if (!released) onProducts(rsp, requested)
        }, { _, _ ->
            if (!released) {
                // A failed load-more rolls the page back, so the next pull-up asks again for the
                // page that failed: page 3 fails, page goes back to 2, and the next pull-up
                // requests 3.
                if (requested > 1) page--
                listView?.onRefreshComplete()
                // The error page replaces the list only when no rows are shown; otherwise the
                // loaded rows stay.
                if (adapter.count == 0) view.showNetworkError()
            }
        }) {})
    }

    private fun onProducts(rsp: ProductContent, requested: Int) {
        listView?.onRefreshComplete()
        // An invalid answer leaves any loaded rows in place and shows the empty page only on an
        // empty list.
        if (!isProductValid(rsp)) {
            if (adapter.count == 0) view.showEmpty()
            return
        }
        val content = rsp.content
        // A null product list is handled as a page with no products.
        val items = content.product.orEmpty()
        if (requested == 1) {
            adapter.setProducts(items)
            DensityUtil.saveRefreshTime(storageKey)
            // Filters are built only once, so facets in later responses are ignored and the group
            // indexes stay in line with the saved filterValues.
            if (filterGroups == null) content.facet?.let { buildFilterGroups(it) }
        } else {
            adapter.appendProducts(items)
        }
        adapter.notifyDataSetChanged()
        if (adapter.count == 0) view.showEmpty() else view.showList()
        // Runs after every load so that the count and submit button match the selection.
        refreshSelection()
    }

    /**
     * Each non-empty facet list adds a group and its key at the same moment, which keeps
     * filterKeys[i] in step with group i. Without an activity, filterGroups stays null and the
     * next page-1 response tries again.
     */
    private fun buildFilterGroups(facet: ProductProperty) {
        val activity = view.hostActivity ?: return
        val groups = ArrayList<ProductFilter>()
        fun add(key: String, nameRes: Int, facets: List<ProductFacet>?) {
            if (!facets.isNullOrEmpty()) {
                groups.add(ProductFilter(activity.getString(nameRes), convertFacets(facets)))
                filterKeys.add(key)
            }
        }
        // The order of these calls fixes the indexes: if the group facet is hidden and master is
        // empty, the star filter becomes index 0.
        if (facet.showProductGroup()) add("groupId", R.string.p10_filter_group, facet.group)
        add("operatorId", R.string.p10_filter_owner, facet.master)
        add("prodStar", R.string.p10_filter_star, facet.productStar)
        add("prodType", R.string.kt, facet.productType)
        filterGroups = groups
    }

    /**
     * A null key searches with an empty keyword, and each search starts again from page 1.
     */
    override fun search(key: String?) {
        keyword = key.orEmpty()
        view.showLoading()
        requestData(false)
    }

    override fun clearSearch() {
        // Clearing the text also fires afterTextChanged, which updates the clear button.
        view.searchInput.setText("")
        search("")
    }

    override fun refresh() {
        view.showLoading()
        requestData(false)
    }

    override fun createRefreshListener(): PullToRefreshBase.OnRefreshListener<ListView> =
        object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) = this@ChooseProductFromRoomPresenter.onPullDownToRefresh(refreshView)
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) = onPullUpToLoadMore(refreshView)
        }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<*>?) {
        requestData(false)
    }

    override fun onPullUpToLoadMore(refreshView: PullToRefreshBase<*>?) {
        // The page is raised before the request; requestData(true) keeps it and does not reset it
        // to 1.
        page++
        requestData(true)
    }

    override fun convertFacets(facets: List<ProductFacet>): List<ProductFilteItem> =
        facets.map { ProductFilteItem(it.name, it.value) }

    override fun bindViews(searchInput: EditText, searchIcon: ImageView, clearIcon: ImageView, listView: PullToRefreshListView,
                           toggleIcon: ImageView, filterIcon: ImageView, submitButton: TextView, emptyView: SupplierPageEmptyView) {
        this.listView = listView
        listView.setAdapter(adapter)
        listView.setOnRefreshListener(createRefreshListener())
        // A row that is not a ProductItem reaches toggleProduct as null and is ignored.
        listView.setOnItemClickListener { parent, _, position, _ -> toggleProduct(parent.getItemAtPosition(position) as? ProductItem) }
        // Only the search action runs a search and consumes the event; other editor actions fall
        // through.
        searchInput.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.text.toString().trim())
                true
            } else false
        }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = view.updateClearButton()
        })
        searchIcon.setOnClickListener { search(searchInput.text.toString().trim()) }
        clearIcon.setOnClickListener { clearSearch() }
        // The toggle opens and closes the filter entry.
        toggleIcon.setOnClickListener {
            filterOpen = !filterOpen
            view.setToggleImage(filterOpen)
            view.setFilterVisible(filterOpen)
        }
        filterIcon.setOnClickListener { openFilter() }
        submitButton.setOnClickListener { submit() }
        emptyView.setLinkOrRefreshOnClickListener { refresh() }
    }

    /** A tap checks or unchecks the product; a full selection (chooseMax above 0) takes no more. */
    private fun toggleProduct(item: ProductItem?) {
        item ?: return
        if (item.checkStatus) {
            item.checkStatus = false
            adapter.deselectProduct(item.productId)
        } else {
            // With chooseMax 3 and three picked, a tap on an unchecked row is ignored; chooseMax 0
            // or below sets no limit.
            if (chooseMax > 0 && adapter.selectedCount >= chooseMax) return
            item.checkStatus = true
            adapter.selectProduct(item)
        }
        adapter.notifyDataSetChanged()
        refreshSelection()
    }

    private fun refreshSelection() {
        val count = adapter.selectedCount
        // With nothing picked the submit button is turned off; otherwise the count is shown.
        if (count > 0) view.showSelectedCount(count) else view.updateSubmitButton(false)
    }

    /**
     * Does nothing before filter groups exist or when the view has no fragment. The current names
     * and values go along, and the answer comes back through the fragment to handleActivityResult.
     */
    private fun openFilter() {
        val groups = filterGroups ?: return
        val fragment = view.fragment ?: return
        val intent = Intent(view.hostActivity, PurchaseActivity::class.java)
            .putExtra("fragment", "productfilter")
            .putParcelableArrayListExtra("data", groups)
            .putExtra("name", filterNames)
            .putExtra("value", filterValues)
        fragment.startActivityForResult(intent, REQUEST_FILTER)
    }

    private fun submit() {
        val activity = view.hostActivity ?: return
        // The selection goes back to the caller under "products" with RESULT_OK, and the screen
        // then closes.
        activity.setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("products", adapter.selectedProducts))
        activity.finish()
    }

    /** The filter screen answers with the chosen value and name of each group. */
    override fun handleActivityResult(data: Intent?) {
        // A result without "choose" leaves the filters as they were and does not reload.
        val values = data?.getStringArrayExtra("choose") ?: return
        filterValues = values
        filterNames = data.getStringArrayExtra("choosename")
        // Reloads from page 1 so the new filter values are sent.
        refresh()
    }

    override fun release() {
        released = true
    }

    /**
     * The fragment class name is the key under which the list's refresh time is saved.
     */
    override fun getStorageKey(): String = ChooseProductFromRoomFragment::class.java.name

    companion object {
        private const val PAGE_SIZE = 20
        private const val REQUEST_FILTER = 0x1201
    }
}
