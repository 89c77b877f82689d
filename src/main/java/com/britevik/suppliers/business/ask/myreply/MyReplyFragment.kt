/*
 * Hosts the reply list screen as a fragment and passes its widgets to MyReplyPresenter through the
 * View2 contract. onCreateView inflates the layout. onViewCreated then stores the root view,
 * builds the presenter and runs setup with the member flag, so setMember must be called before
 * that point to take effect. Every onResume shows the progress bar and asks the presenter to
 * reload. The three show methods toggle the list, progress bar and status page so that exactly one
 * of them is visible.
 */
package com.britevik.suppliers.business.ask.myreply

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class MyReplyFragment : BaseFragment(), MyReplyContract.View2 {

    /**
     * These lookups go through root!!, so reading them before onViewCreated throws. Each read
     * looks the widget up again in the latest view, which stays set after onDestroyView.
     */
    private val progressBar: SupplierProgressBar
        get() = root!!.findViewById(R.id.vQ)

    override val footerButton: TextView
        get() = footerButtonView

    private val footerButtonView: TextView
        get() = root!!.findViewById(R.id.Rr0)

    override val hostActivity: Activity?
        get() = activity

    override val statusPage: SupplierPageEmptyView
        get() = root!!.findViewById(R.id.oc0)

    override fun showList() {
        listView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        statusPage.visibility = View.GONE
    }

    override fun showEmpty() {
        listView.visibility = View.GONE
        progressBar.visibility = View.GONE
        statusPage.visibility = View.VISIBLE
    }

    private val listView: PullToRefreshListView
        get() = root!!.findViewById(R.id.aH)

    /**
     * Defaults to true, so a fragment that never receives setMember is set up as a member view.
     */
    private var isMember = true

    private var presenter: MyReplyContract.Presenter? = null
    private var root: View? = null

    fun setMember(isMember: Boolean) {
        this.isMember = isMember
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this,container)

        // Reuse the existing view if the fragment already has one
        val view: View? =  if (view == null) {
            inflater.inflate(R.layout.t6, container, false)
        } else {
            view
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        // Showing progress hides any earlier list or error until the reload's callback switches to
        // the list or empty state. presenter is null only before onViewCreated, and in that case
        // the reload is skipped.
        showProgress()
        presenter?.reload()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        root = view
        // A new presenter is built each time a view is created, so list setup and listeners are
        // applied to the fresh widgets.
        presenter = MyReplyPresenter(this)
        presenter?.setup(isMember)
    }

    override val refreshList: PullToRefreshListView
        get() = listView

    override fun showProgress() {
        statusPage.visibility = View.GONE
        listView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }
}
