/*
 * Shows a list of hot products and swaps among a loading spinner, the pull-to-refresh list and a
 * network error page as a HotProductPresenterImpl reports back through the BestFeatureListView
 * callbacks. onActivityCreated creates the presenter, wires the views and starts the first load.
 * Results arrive in showProducts and showContent, and failures arrive in showError. The widgets
 * are looked up lazily from the fragment's view, so they must not be touched before onCreateView
 * has returned. The item list is owned here and shared with the adapter, which is told to redraw
 * after each rebuild.
 */
package com.britevik.suppliers.business.sns.hot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.adapter.ItemType
import com.britevik.suppliers.business.sns.adapter.SNSListAdapter
import com.britevik.suppliers.business.sns.hot.HotProductContract.BestFeatureListView
import com.britevik.suppliers.business.sns.hot.HotProductContract.HotProductPresenter
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.components.view.future.refresh.MICPullToRefreshView
import com.britevik.suppliers.module.sns.SNSListItem
import com.britevik.suppliers.module.sns.SNSProduct

class HotProductFragment : Fragment(), BestFeatureListView {

    private var presenter: HotProductPresenter? = null
    /**
     * Each lazy lookup runs once and keeps that widget for the fragment's whole life, and the
     * view!! call throws if it is first read while there is no view.
     */
    private val pullRefreshView: MICPullToRefreshView by lazy { view!!.findViewById(R.id.pull_refresh) }
    private val recyclerView: RecyclerView by lazy { view!!.findViewById(R.id.rv_product_list) }
    private val progressBar: SupplierProgressBar by lazy { view!!.findViewById(R.id.progress_bar) }
    private val statusView: SupplierPageEmptyView by lazy { view!!.findViewById(R.id.status_view) }

    /**
     * This same list instance is handed to the adapter below, so it is changed in place and never
     * replaced.
     */
    private val items = ArrayList<SNSListItem>()
    private val adapter: SNSListAdapter = SNSListAdapter(this, items)

    /**
     * This can run again if the activity is recreated, so each step here must be safe to repeat.
     */
    private fun initViews() {
        pullRefreshView.setOnRefreshListener {
            // The pull gesture already shows its own indicator, so the full-screen progress step
            // is skipped here.
            requestData(false)
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Without this check, every repeat call would stack one more divider decoration.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(resources.getDrawable(R.drawable.bg_divider_10))
            })
        }
    }

    /**
     * Callers choose whether to show the full-screen spinner, and then the presenter is always
     * asked to load.
     */
    private fun requestData(showProgress: Boolean = true) {
        if (showProgress) {
            showProgress()
        }

        presenter?.loadData()
    }

    private fun showProgress() {
        // The pull indicator is stopped before its container is hidden, so it is not left
        // spinning.
        pullRefreshView.finishRefresh()
        progressBar.visibility = View.VISIBLE
        pullRefreshView.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    /**
     * The list is rebuilt from scratch on each call. For example, 3 products give header, tips
     * header and 3 products, which is 5 rows, while an empty result gives only header and empty
     * row, which is 2 rows.
     */
    override fun showProducts(content: List<SNSProduct>) {
        items.clear()
        items.add(HeaderItem())

        if (content.isEmpty()) {
            items.add(EmptyItem())
        } else {
            items.add(TipsHeaderItem())
            items.addAll(content)
        }

        adapter.notifyDataSetChanged()
    }

    override fun showError() {
        pullRefreshView.finishRefresh()
        progressBar.visibility = View.GONE
        pullRefreshView.visibility = View.GONE

        statusView.visibility = View.VISIBLE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        // Tapping retry reloads with the full-screen spinner, which hides this error page.
        statusView.setLinkOrRefreshOnClickListener(object : SupplierPageEmptyView.OnLinkOrRefreshClickListener {
            override fun onClick(pageMode: SupplierPageEmptyView.PageMode?) {
                requestData(true)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is created before initViews and requestData, because requestData calls it
        // through a safe call and would do nothing while it is null.
        presenter = HotProductPresenterImpl(this)

        initViews()
        requestData(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null presenter means this is the first view creation, so the layout is inflated. After
        // that, the hierarchy holding the cached lazy widgets is returned instead, so those
        // widgets stay the ones on screen.
        val presenter = this.presenter
        if (presenter == null) {
            return inflater.inflate(R.layout.fragment_hot_product, container, false)
        } else {
            return recyclerView.rootView
        }
    }

    /**
     * Only the list container becomes visible, while the spinner and status page are hidden. The
     * list rows themselves are filled by showProducts.
     */
    override fun showContent() {
        pullRefreshView.finishRefresh()
        progressBar.visibility = View.GONE
        pullRefreshView.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

    /**
     * These marker rows carry no data, and only their item type tells the adapter which layout to
     * use.
     */
    class HeaderItem : SNSListItem {
        override fun getItemType(): Int {
            return ItemType.COMMON_HEADER.value
        }
    }

    class EmptyItem : SNSListItem {
        override fun getItemType(): Int {
            return ItemType.PRODUCT_EMPTY.value
        }
    }

    class TipsHeaderItem : SNSListItem {
        override fun getItemType(): Int {
            return ItemType.TIPS_HEADER_HOT.value
        }
    }

}
