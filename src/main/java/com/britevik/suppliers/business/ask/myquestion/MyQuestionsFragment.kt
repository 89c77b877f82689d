/*
 * Hosts the question list and acts as its view. onCreateView inflates the layout. onViewCreated
 * makes a MyQuestionsPresenter, whose setupList attaches the adapter and listeners. onResume then
 * shows the spinner and asks the presenter to refresh. Each of showProgress, showContent and
 * showEmpty makes one of the progress bar, list and status view visible and hides the other two,
 * so the presenter's replies decide which one the user sees.
 */
package com.britevik.suppliers.business.ask.myquestion

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import org.jetbrains.anko.find

class MyQuestionsFragment : BaseFragment(),MyQuestionsContract.MyQuestionsViewContract{
    private var rootView: View? = null

    /**
     * These lookups need a view from onCreateView; each read looks the widget up in the root view
     * onCreateView last returned (kept after the view is destroyed, so a late reply lands there).
     */
    private val progressBar
        get() = rootView!!.find<SupplierProgressBar>(R.id.vQ)

    private val statusView
        get() = rootView!!.find<SupplierPageEmptyView>(R.id.oc0)

    private val listView
        get() = rootView!!.find<PullToRefreshListView>(R.id.aH)

    /**
     * Null until onViewCreated, and replaced each time the view is created, so the safe call in
     * onResume skips the refresh while it is missing.
     */
    private var qaPresenter: MyQuestionsContract.MyQuestionsPresenterContract?= null

    override fun getActivity2(): Activity? = activity

    override fun getStatusView3(): SupplierPageEmptyView = statusView

    override fun showProgress() {
        statusView.visibility = View.GONE
        listView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    override fun showContent() {
        listView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    override fun showEmpty() {
        listView.visibility = View.GONE
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Reuses the existing view while there is one.
        rootView = view?: inflater.inflate(R.layout.s6, container, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Showing progress first keeps the spinner over the list until the presenter's reply calls
        // showContent or showEmpty.
        showProgress()
        qaPresenter?.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created only here because setupList reaches the list and status widgets through this
        // fragment, which need the inflated view.
        qaPresenter = MyQuestionsPresenter(this)
        qaPresenter?.setupList()
    }

    override fun getPullToRefreshListView(): PullToRefreshListView {
        return listView
    }

}
