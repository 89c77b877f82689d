/*
 * Shows a list of products in a RecyclerView and switches among a progress bar, the list and an
 * error status view. onCreate attaches a BestProductPresenter, and onViewCreated wires the adapter
 * and then requests data with the progress bar showing. The presenter answers with showContent
 * plus onProductsLoaded, which refills items and hands them to the adapter, or with showError,
 * whose retry click requests again. loadData, called from the base class, requests without showing
 * progress, and onDestroy detaches the presenter.
 */
package com.britevik.suppliers.business.sns.feature.product.best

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

class BestProductFragment : BaseFeaturedChildFragment(), BestProductContract.ProductListView {

    override fun getPageName(): String = BestProductFragment::class.java.simpleName

    private var presenter: BestProductContract.ProductListPresenter? = null
    /**
     * These lazy lookups need the content view. Reading them before onCreateCacheView has run
     * throws on the !!.
     */
    private val progressBar: SupplierProgressBar by lazy { rootView!!.findViewById<SupplierProgressBar>(R.id.vQ) }
    private val statusView: SupplierPageEmptyView by lazy { rootView!!.findViewById<SupplierPageEmptyView>(R.id.oc0) }
    /**
     * Set only in onViewCreated, so before that every call made through it does nothing.
     */
    private var recyclerView: ChildRecyclerView? = null
    private val items = mutableListOf<SNSListItem>()
    /**
     * Built with an empty list, so canRefresh stays true until a load returns at least one
     * product.
     */
    private val adapter = SNSListAdapter(this, emptyList())

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.w5, container, false)
    }

    override fun getRecyclerView(): RecyclerView? = recyclerView

    /**
     * The parent tab fragment reads this to decide whether to hide its tip.
     */
    override fun canRefresh() = adapter.getData().isEmpty()

    /**
     * The empty view is only installed while an activity is present. Its sizes go from dp to px,
     * so at density 2 the 265 by 195 dp icon becomes 530 by 390 px with a 240 px top margin.
     */
    private fun setupRecyclerView() {
        activity?.let {
            adapter.setEmptyView(FutureResultView(it).apply {
                setIconResource(R.drawable.Ip)
                setIconLayoutParams(FutureLayoutParams(DensityUtils.dipToPx(context, 265f).toInt(), DensityUtils.dipToPx(context, 195f).toInt()))
                (this.getIcon()?.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(0, DensityUtils.dipToPx(context, 120f).toInt(), 0, 0)
                setTipContent(getString(R.string.lN), 12f)
            })
        }
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.let {
            // The count check keeps repeated setup from stacking a second divider on the same
            // list.
            if (it.itemDecorationCount == 0) it.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(resources.getDrawable(R.drawable.F3))
            })
        }
    }

    override fun loadData() {
        requestData(false)
    }

    /**
     * Defaults to showing the progress bar. loadData passes false, so a base-class reload leaves
     * the current views in place while the request runs.
     */
    private fun requestData(showProgress: Boolean = true) {
        if (showProgress) {
            showProgress()
        }
        presenter?.loadProducts()
    }

    /**
     * items is cleared and refilled before setNewData. An empty response leaves the list empty so
     * the adapter can show its empty view, and it passes an empty string to showTip.
     */
    override fun onProductsLoaded(content: List<SNSProduct>) {
        items.clear()
        if (content.isNotEmpty()) {
            items.addAll(content)
            showTip(getString(R.string.Fb0))
        } else {
            showTip("")
        }
        adapter.setNewData(items)
    }

    override fun getAppContext(): Context? {
        return activity
    }

    /**
     * The retry listener calls requestData with its default, so the progress bar shows again
     * during the retry.
     */
    override fun showError() {
        hideRefresh()
        progressBar.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        statusView.setLinkOrRefreshOnClickListener { requestData() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view exists, so the presenter is attached before onViewCreated calls
        // loadProducts.
        presenter = BestProductPresenter().also {
            it.attachView(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must be assigned before setupRecyclerView, which reads this field to attach the adapter
        // and layout manager.
        recyclerView = view.findViewById(R.id.U50)
        setupRecyclerView()
        requestData()
    }

    override fun showContent() {
        hideRefresh()
        progressBar.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

    private fun showProgress() {
        hideRefresh()
        progressBar.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        statusView.visibility = View.GONE
    }
}
