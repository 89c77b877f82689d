/*
 * Shows the questions awaiting a reply and serves as the view for NeedReplyPresenter: it inflates
 * the layout, gives the presenter the pull-to-refresh list, the status view and the host activity,
 * and switches which of its three child views is visible. The presenter is created in
 * onViewCreated, after onCreateView has stored rootView, so the presenter's setup can already
 * reach the list. On each resume under AskBarActivity it shows the spinner and asks for data.
 */
package com.britevik.suppliers.business.ask.needreply

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.AskBarActivity
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 待回复的问题
 */
@NBSInstrumented
class NeedReplyFragment : BaseFragment(), NeedReplyContract.View2 {

    /**
     * Null until onViewCreated; callers use ?. so any call made before then is dropped.
     */
    private var presenter: NeedReplyContract.Presenter? = null

    private var rootView: View? = null

    /**
     * The three views are looked up on each use in the root view onCreateView last returned.
     * Touching any of them before onCreateView has returned a view throws at rootView!!.
     */
    private val progressBar: SupplierProgressBar
        get() = initProgressBar(this)

    private val statusView: SupplierPageEmptyView
        get() = initStatusView(this)

    private val listView: PullToRefreshListView
        get() = initListView(this)

    /**
     * Read only once, in onViewCreated, and passed to the presenter, so setMember must be called
     * before then to affect the adapter and item clicks.
     */
    private var isMember = true;

    fun setMember(isMember: Boolean) {
       this.isMember = isMember
    }

    private fun initListView(fragment: NeedReplyFragment): PullToRefreshListView {
        return fragment.rootView!!.findViewById(R.id.bH)
    }

    private fun initProgressBar(fragment: NeedReplyFragment): SupplierProgressBar {
        return fragment.rootView!!.findViewById(R.id.vQ)
    }

    private fun initStatusView(fragment: NeedReplyFragment): SupplierPageEmptyView {
        return fragment.rootView!!.findViewById(R.id.oc0)
    }


    override fun getRefreshListView(): PullToRefreshListView {
        return listView
    }

    override fun getActivity3(): Activity? {
        return activity
    }

    override fun getEmptyView(): SupplierPageEmptyView {
        return statusView
    }

    /**
     * Loading state: only the spinner is visible.
     */
    override fun showProgress() {
        statusView.visibility = View.GONE
        listView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Shows the list alone; the presenter calls this after putting a page into the list, or when a
     * later page comes back empty.
     */
    override fun showEmpty() {
        listView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    /**
     * Shows the status view alone; the presenter sets its mode (empty or network) alongside this
     * call.
     */
    override fun hideProgress() {
        listView.visibility = View.GONE
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Inflates only when the fragment has no view yet, otherwise reuses that view; either way
        // rootView is updated so the lookup getters find the children.
        val view = if (null == getView()) {
            inflater.inflate(R.layout.v6, container, false)
        } else {
            getView()
        }
        rootView = view
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        // Reloads on every resume, but only under AskBarActivity; in the search host, loading
        // starts through startFuzzySearch instead.
        if (activity is AskBarActivity) {
            showProgress()
            presenter?.initData()
        }
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = NeedReplyPresenter(this).apply {
            setMember(isMember)
        }
    }

    fun startFuzzySearch() {
        presenter?.startFuzzySearch()
    }

}
