/*
 * Lists the conferences the user has applied to, acting as the passive view for
 * AppliedConferencePresenter. onCreateView binds the list, progress bar and status view.
 * onViewCreated creates the presenter and lets it wire the adapter, item clicks and retry.
 * onResume asks the presenter to load data each time the fragment resumes. The presenter then
 * switches between the three visibility states defined here.
 */
package com.britevik.suppliers.business.service

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class AppliedConferenceFragment : BaseFragment(), ServiceListContract.ServiceListView {

    private lateinit var presenter: ServiceListContract.ServiceListCallback
    private lateinit var list: ListView
    private lateinit var progressBar: SupplierProgressBar
    private lateinit var statusView: SupplierPageEmptyView

    /**
     * Each of the three state methods leaves exactly one of the list, the progress bar and the
     * status view visible.
     */
    override fun showContent() {
        list.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    /**
     * Besides hiding the progress bar, this reveals the status view, whose page mode the presenter
     * sets just before calling it.
     */
    override fun hideProgress() {
        list.visibility = View.GONE
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    override fun showProgress() {
        statusView.visibility = View.GONE
        list.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // The lateinit view fields are assigned here, so every state method and getter below
        // depends on onCreateView having run.
        val view = inflater.inflate(R.layout.v5, container, false)!!
        list = view.findViewById(R.id.SG)
        progressBar = view.findViewById(R.id.vQ)
        statusView = view.findViewById(R.id.oc0)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Null while the fragment is not attached; the presenter skips adapter setup and navigation in
     * that case.
     */
    override val hostActivity: Activity? get() {
        return activity
    }

    override fun getListView(): ListView {
        return list
    }

    override fun getEmptyView(): SupplierPageEmptyView {
        return statusView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onResume calls loadData on this presenter, so it relies on onViewCreated having run
        // first in the fragment lifecycle.
        presenter = AppliedConferencePresenter(this)
        presenter.onConfirm()
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        presenter.loadData()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

}
