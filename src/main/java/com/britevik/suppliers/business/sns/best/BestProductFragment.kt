/*
 * Shows a pull-to-refresh list of products fetched through a presenter, and switches between a
 * progress bar, the list and a network-error panel. onActivityCreated creates the presenter, wires
 * the list and its refresh listener, then starts a load. The presenter reports back through
 * showProducts, showContent and showNetworkError. Child views are found lazily from the fragment's
 * root view on first use, so none may be touched before onCreateView has returned a view.
 */
package com.britevik.suppliers.business.sns.best

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.adapter.ItemType
import com.britevik.suppliers.business.sns.adapter.SNSListAdapter
import com.britevik.suppliers.business.sns.best.BestProductContract.BestFeatureListView
import com.britevik.suppliers.business.sns.best.BestProductContract.HotProductPresenter
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.components.view.future.refresh.MICPullToRefreshView
import com.britevik.suppliers.module.sns.SNSListItem
import com.britevik.suppliers.module.sns.SNSProduct

class BestProductFragment : Fragment(), BestFeatureListView {


    /**
     * Resolved once on first access and then cached; because view is read with !!, touching this
     * or the other lazy views before onCreateView has produced a view throws.
     */
    private val pullRefreshLazy by lazy {

        view!!.findViewById<MICPullToRefreshView>(R.id.pull_refresh)

    }

    private val recyclerViewLazy by lazy {

        view!!.findViewById<RecyclerView>(R.id.rv_product_list)

    }

    private val progressBarLazy by lazy {

        view!!.findViewById<SupplierProgressBar>(R.id.progress_bar)

    }

    private val statusViewLazy by lazy {

        view!!.findViewById<SupplierPageEmptyView>(R.id.status_view)

    }

    /**
     * The adapter holds this same list, so showProducts changes it in place and then notifies the
     * adapter instead of handing over a new list.
     */
    private val items: MutableList<SNSListItem> = ArrayList()
    private val adapter = SNSListAdapter(this, items)
    /**
     * Stays null until onActivityCreated; onCreateView treats a non-null presenter as meaning the
     * layout was already inflated.
     */
    private var presenter: HotProductPresenter? = null

    private fun setupRecyclerView() {
        // A pull reloads without the full-screen progress bar; the pull indicator keeps spinning
        // until a show method calls finishRefresh.
        pullRefreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Guards against stacking a second divider when setup runs again on the same RecyclerView.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(resources.getDrawable(R.drawable.bg_divider_10))
            })
        }
    }

    /**
     * With progress true the list is swapped for the centred progress bar; pull-to-refresh passes
     * false because the pull header already shows activity. If the presenter is null, nothing is
     * fetched.
     */
    private fun loadData(progress: Boolean = true) {
        if (progress)
            showProgress()
        presenter?.fetchProducts()
    }

    /**
     * finishRefresh ends any pending pull before the refresh layout is hidden.
     */
    private fun showProgress() {
        pullRefreshView.finishRefresh()
        progressBar.setVisibility(View.VISIBLE)
        pullRefreshView.setVisibility(View.GONE)
        statusView.visibility = View.GONE
    }

    override fun showContent() {
        pullRefreshView.finishRefresh()
        progressBar.setVisibility(View.GONE)
        pullRefreshView.setVisibility(View.VISIBLE)
        statusView.visibility = View.GONE
    }

    override fun showNetworkError() {
        pullRefreshView.finishRefresh()
        progressBar.setVisibility(View.GONE)
        pullRefreshView.setVisibility(View.GONE)
        statusView.visibility = View.VISIBLE

        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        // Retry runs a full load, progress bar included.
        statusView.setLinkOrRefreshOnClickListener(object : SupplierPageEmptyView.OnLinkOrRefreshClickListener {
            override fun onClick(mode: SupplierPageEmptyView.PageMode?) {
                loadData()
            }
        })
    }

    /**
     * Each call rebuilds the rows from scratch, for example three products give common header,
     * tips header and three products (5 rows), and an empty list gives common header and the empty
     * row (2 rows). Visibility is left to showContent.
     */
    override fun showProducts(content: List<SNSProduct>) {
        items.clear()
        items.add(CommonHeaderItem())
        if (content.isEmpty()) {
            items.add(EmptyProductItem())
        } else {
            items.add(TipsHeaderItem())
            items.addAll(content)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Order matters: the presenter must exist before loadData fetches, and setupRecyclerView reads
     * the lazy views, which needs the view from onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter = BestProductPresenter(this)
        setupRecyclerView()
        loadData()
    }

    /**
     * On a later call after onActivityCreated has set the presenter, the cached RecyclerView's
     * root view is returned instead of inflating again, so the lazy references still point at the
     * views on screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (presenter == null) {
            inflater.inflate(R.layout.fragment_best_product, container, false)
        } else {
            recyclerView.rootView
        }
    }

    /**
     * These getters only forward to the lazy delegates above.
     */
    private val recyclerView: RecyclerView
        get() = recyclerViewLazy

    private val progressBar: SupplierProgressBar
        get() = progressBarLazy

    private val pullRefreshView: MICPullToRefreshView
        get() = pullRefreshLazy

    private val statusView: SupplierPageEmptyView
        get() = statusViewLazy

    /**
     * Marker rows that carry nothing but a view type for SNSListAdapter to render.
     */
    private class CommonHeaderItem : SNSListItem {
        override fun getItemType(): Int {
            return ItemType.COMMON_HEADER.type
        }
    }

    private class TipsHeaderItem : SNSListItem {
        override fun getItemType(): Int {
            return ItemType.TIPS_HEADER_BEST.type
        }
    }

    private class EmptyProductItem : SNSListItem {
        override fun getItemType(): Int {
            return ItemType.PRODUCT_EMPTY.type
        }

    }
}
