/*
 * Shows a city list screen, implements CityListContract.View2 and hands its views to
 * CityListPresenter through the getters. The views are looked up lazily, so they resolve on first
 * use after setContentView in onCreate. Each of the three visibility methods makes exactly one of
 * three parts visible: the progress bar, the list's parent container or the status view. The
 * presenter is started in onCreate, and data is loaded again in every onResume.
 */
package com.britevik.suppliers.business.discovery.course.city

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget.flowlayout.FlowLayout

class CityListActivity : BaseCompatActivity(), CityListContract.View2 {

    private var presenter: CityListContract.Presenter? = null

    private val clearImage: ImageView by lazy {
        findViewById<ImageView>(R.id.Ab)
    }
    private val cityListView: ListView by lazy {
        findViewById<ListView>(R.id.UG)
    }
    private val progressBar: SupplierProgressBar by lazy {
        findViewById<SupplierProgressBar>(R.id.vQ)
    }
    private val statusView: SupplierPageEmptyView by lazy {
        findViewById<SupplierPageEmptyView>(R.id.oc0)
    }
    private val flowLayout by lazy {
        findViewById<FlowLayout>(R.id.Gk)
    }
    private val tipText by lazy {
        findViewById<TextView>(R.id.uo0)
    }
    private val titleText by lazy {
        findViewById<TextView>(R.id.xo0)
    }

    override fun getCloseButton(): ImageView = clearImage

    override fun getListView() = cityListView

    override fun getAttentionLayout() = flowLayout

    override fun getEmptyView() = tipText

    override fun getSubmitButton() = titleText

    override fun getActivity(): Activity = this

    override fun showProgress() {
        // The list's parent is hidden rather than the list itself, so anything sharing that
        // container is hidden with it.
        progressBar.visibility = View.VISIBLE
        (cityListView.parent as View).visibility = View.GONE
        statusView.visibility = View.GONE
    }

    override fun showStatus() {
        progressBar.visibility = View.GONE
        (cityListView.parent as View).visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressBar.visibility = View.GONE
        (cityListView.parent as View).visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.d0)
        // apply runs start() before the assignment completes, so presenter is still null while
        // start executes.
        presenter = CityListPresenter(this).apply {
            start()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on the first display and on each return to the foreground, so the list is
        // refreshed every time.
        presenter?.loadData()
        AnalyticsHelper.logEvent("P0070") // 页面展示埋点
    }
}
