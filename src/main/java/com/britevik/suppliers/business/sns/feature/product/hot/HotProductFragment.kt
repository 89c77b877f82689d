/*
 * Shows a list of hot products and switches among three mutually exclusive states: a progress bar,
 * the product list, or a network-error status view. The fragment creates and attaches its
 * presenter in onCreate, then finds the list and starts the first load in onViewCreated. Results
 * come back through the View2 callbacks: showContent first, then showProducts, or showNetworkError
 * on failure. loadData starts a load without the progress bar, and the presenter is detached in
 * onDestroy.
 */
package com.britevik.suppliers.business.sns.feature.product.hot

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.resultview.view.FutureResultView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.ChildRecyclerView
import com.britevik.suppliers.business.sns.feature.BaseFeaturedChildFragment
import com.britevik.suppliers.business.sns.feature.adapter.SNSListAdapter
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.sns.SNSListItem
import com.britevik.suppliers.module.sns.SNSProduct

class HotProductFragment :
    BaseFeaturedChildFragment(), HotProductContract.View2 {

    /**
     * Set in onViewCreated and null until then, so every use goes through a safe call.
     */
    private var recyclerView: ChildRecyclerView? = null

    /**
     * Created and attached in onCreate, which runs before onViewCreated triggers the first load.
     */
    private var presenter: HotProductContract.Presenter? = null

    /**
     * Both views are looked up on first use. rootView must already be inflated by then, or
     * the !! throws.
     */
    private val progressBar: SupplierProgressBar by lazy {
        rootView!!.findViewById<SupplierProgressBar>(R.id.vQ)
    }

    private val statusView: SupplierPageEmptyView by lazy {
        rootView!!.findViewById<SupplierPageEmptyView>(R.id.oc0)
    }

    /**
     * Backing list handed to the adapter, cleared and refilled on every result. SNSProduct values
     * are added straight in, so SNSProduct must be a subtype of SNSListItem.
     */
    private val items = mutableListOf<SNSListItem>()

    /**
     * Starts with no data, so canRefresh stays true until a non-empty result reaches setNewData.
     */
    private var adapter = SNSListAdapter(this, emptyList())

    private fun initViews() {
        // The empty view is built only when the fragment has a context. Its icon is 265 by 195 dp,
        // and the 120 dp top margin applies only when the icon already has ConstraintLayout
        // params.
        context?.let {
            val emptyView = FutureResultView(it)
            emptyView.setIconResource(R.drawable.Ip)
            emptyView.setIconLayoutParams(
                FutureLayoutParams(
                    DensityUtils.dp2px(emptyView.context, 265f).toInt(),
                    DensityUtils.dp2px(emptyView.context, 195f).toInt()
                )
            )
            val iconLayoutParams = emptyView.icon?.layoutParams as? ConstraintLayout.LayoutParams
            iconLayoutParams?.setMargins(0, DensityUtils.dp2px(emptyView.context, 120f).toInt(), 0, 0)
            emptyView.setTipContent(getString(R.string.kN), 12f)
            adapter.setEmptyView(emptyView)
        }

        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.let { list ->
            val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            itemDecoration.setDrawable(resources.getDrawable(R.drawable.F3))
            // Adds the divider only to a list with no decoration yet, so running initViews again
            // on the same list does not draw doubled dividers.
            if (list.itemDecorationCount == 0) list.addItemDecoration(itemDecoration)
        }
    }

    /**
     * Defaults to showing the progress bar, as on the first load and on retry. Passing false
     * leaves the current views as they are while the presenter loads.
     */
    private fun fetchData(isShowPb: Boolean = true) {
        if (isShowPb) {
            showProgress()
        }
        presenter?.loadProducts()
    }

    /**
     * Each of the three state methods first hides the refresh indicator, then leaves exactly one
     * of the progress bar, list and status view visible.
     */
    private fun showProgress() {
        hideRefresh()
        progressBar.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    override fun getPageName(): String = HotProductFragment::class.java.simpleName

    override fun onCreateCacheView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.d6, container, false)
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    /**
     * True only while the adapter holds no items, for example before any data or after an empty
     * result.
     */
    override fun canRefresh(): Boolean {
        return adapter.data.isEmpty()
    }

    /**
     * Loads without the progress bar, so the visible list or status view stays on screen until the
     * result arrives.
     */
    override fun loadData() {
        fetchData(false)
    }

    override fun showNetworkError() {
        hideRefresh()
        progressBar.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        // Retry uses the default argument, so the progress bar replaces the error view while
        // reloading.
        statusView.setLinkOrRefreshOnClickListener { fetchData() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // attachView receives this fragment, which the presenter casts back to View2 when results
        // arrive.
        presenter = HotProductPresenter().apply { attachView(this@HotProductFragment) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must be assigned before initViews, which sets the adapter, layout manager and divider on
        // it.
        recyclerView = view.findViewById(R.id.U50)

        initViews()
        fetchData()
    }

    /**
     * Returns null whenever the fragment is not attached to an activity.
     */
    override fun getAppContext(): Context? = activity

    override fun showContent() {
        hideRefresh()
        progressBar.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

    /**
     * Copies the products into items and sets a tip only when there are products, with an empty
     * string otherwise. The same list is then handed to the adapter. For example, an empty result
     * clears items and leaves the adapter with no data.
     */
    override fun showProducts(content: List<SNSProduct>) {
        items.clear()
        if (content.isNotEmpty()) {
            items.addAll(content)
            showTip(getString(R.string.ac0))
        } else {
            showTip("")
        }
        adapter.setNewData(items)
    }
}
