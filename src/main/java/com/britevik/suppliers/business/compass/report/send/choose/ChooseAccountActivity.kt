/*
 * Hosts the screen where the user picks accounts, and hands all logic to ChooseAccountPresenter.
 * onCreate sets the layout, builds the presenter, then calls initViews and getData in that order.
 * The presenter reaches this screen's widgets through the View2 getters. It switches the screen
 * between three states: content, status page and progress bar. In each state exactly one of these
 * is visible. The hardware back key goes through the same back-view click handler, so both exits
 * share one path.
 */
package com.britevik.suppliers.business.compass.report.send.choose

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

class ChooseAccountActivity : BaseCompatActivity(), ChooseAccountContract.View2 {

    private lateinit var presenter: ChooseAccountContract.Presenter

    /**
     * Each view is looked up on first use and cached. Every first use happens after setContentView
     * in onCreate, which the lookup needs to find the widget.
     */
    private val accountRecyclerView by lazy {
        findViewById<RecyclerView>(R.id.o50)
    }

    private val doneView by lazy {
        findViewById<TextView>(R.id.xo0)
    }

    private val backImageView by lazy {
        findViewById<ImageView>(R.id.Ab)
    }

    private val pageStatusView: SupplierPageEmptyView by lazy {
        findViewById<SupplierPageEmptyView>(R.id.oc0)
    }

    private val progressBar by lazy {
        findViewById<SupplierProgressBar>(R.id.vQ)
    }

    private val contentLayout: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.AB)
    }

    override fun getRecyclerView(): RecyclerView {
        return accountRecyclerView
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setStatusBarColor(ContextCompat.getColor(this, R.color.p0))
                .setLightStatusBar(true)
                .setNavigationBarColor(ContextCompat.getColor(this, R.color.w4))
                .setLightNavigationBar(false)
                .build()
    }

    override fun getDone(): TextView {
        return doneView
    }

    override fun getBackView(): ImageView {
        return backImageView
    }

    override fun getStatusView(): SupplierPageEmptyView {
        return pageStatusView
    }

    private fun getProgressView(): SupplierProgressBar {
        return progressBar
    }

    private fun getContentView(): LinearLayout {
        return contentLayout
    }

    /**
     * The status view's retry click was wired by the presenter to reload, so this state is left
     * only through that reload.
     */
    override fun showNetworkError() {
        getContentView().visibility = View.GONE
        getStatusView().setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        getStatusView().visibility = View.VISIBLE
        getProgressView().visibility = View.GONE
    }

    /**
     * Runs the back view's click listener, which the presenter set to finish the activity and log
     * a page event, instead of the default back handling.
     */
    override fun onBackPressed() {
        getBackView().callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the presenter is created, because initViews immediately resolves the
        // lazy views.
        setContentView(R.layout.h0)
        presenter = ChooseAccountPresenter(this)
        // initViews attaches the adapter and listeners before getData starts the request, so the
        // response always finds the list ready.
        presenter.initViews()
        presenter.getData()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0169")
    }

    /**
     * Shown after a successful load, even when the list is empty.
     */
    override fun showData() {
        getContentView().visibility = View.VISIBLE
        getStatusView().visibility = View.GONE
        getProgressView().visibility = View.GONE
    }

    /**
     * Also called again on retry, so the error page is hidden before the new request starts.
     */
    override fun showProgress() {
        getContentView().visibility = View.GONE
        getStatusView().visibility = View.GONE
        getProgressView().visibility = View.VISIBLE
    }

}
