/*
 * Fragment that lists the user's activities in a RecyclerView, driven by a presenter that is
 * created and attached in onCreate and detached in onDestroy. Once the view exists, it binds its
 * widgets and asks the presenter to load, and it loads again on every onResume. The presenter
 * answers through showActivities, showEmptyState or showError, which switch which of the list, the
 * loading view, the empty view and the empty text's parent is visible. Tapping the empty text
 * opens a joining page, using the user's configured address when one is present.
 */
package com.britevik.suppliers.business.service

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.business.service.MyContract.MyBasePresenter
import com.britevik.suppliers.business.service.MyContract.MyView
import com.britevik.suppliers.business.service.adapter.MyActivityAdapter
import com.britevik.suppliers.module.myactivity.ActivityInfo
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.webview.intenthandler.ApplyIntentHandler
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.widget.recyclerview.DividerItemDecoration

class MyActivity : BaseFragment(), MyView {

    private var recyclerView: RecyclerView? = null
    private var loadingView: LinearLayout? = null
    private var emptyView: RelativeLayout? = null
    private var emptyText: TextView? = null

    private var presenter: MyBasePresenter? = null
    private var adapter: MyActivityAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.n1, container, false)
        return inflate
    }

    /**
     * onResume follows this callback, so the first display requests data twice. bindViews must run
     * first because the presenter's answers touch these views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        showProgress()
        presenter?.loadData()
    }

    override fun onResume() {
        super.onResume()
        presenter?.loadData()
    }

    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.PK)
        loadingView = view.findViewById(R.id.BL)
        emptyView = view.findViewById(R.id.vQ)
        emptyText = view.findViewById(R.id.Tk0)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
        emptyText?.setOnClickListener(this::onJoinClick)
    }

    /**
     * Falls back to a fixed address when the logged-in user, its content or the join URL is null
     * or empty.
     */
    private fun onJoinClick(v: View) {
        val content = LoginUserInfoManager.getInstance().user?.content
        if (!TextUtils.isEmpty(content?.joinAdvancedSupplierUrl)) {
            WebViewActivity.launchHandler(ApplyIntentHandler(activity, content?.joinAdvancedSupplierUrl))
        } else {
            WebViewActivity.launchHandler(
                ApplyIntentHandler(
                    activity,
                    "https://m.tradeportal.example/company/authenticService/joinSeniorMember"
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MyPresenter()
        presenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }


    /**
     * The adapter is built only on the first non-empty result. Later loads, such as those from
     * onResume, leave the existing adapter and its list in place, and an empty or null list leaves
     * the RecyclerView without an adapter.
     */
    override fun showActivities(winActionList: List<ActivityInfo>?) {
        recyclerView?.visibility = View.VISIBLE
        (emptyText?.parent as? View)?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        hideProgress()
        if (adapter == null && winActionList?.isNotEmpty() == true) {
            adapter = MyActivityAdapter(winActionList)
            recyclerView?.adapter = adapter
        }
    }

    /**
     * Progress here means making emptyView visible; hideProgress hides it again in every result
     * path.
     */
    override fun showProgress() {
        emptyView?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        emptyView?.visibility = View.GONE
    }

    override fun getAppContext(): Context? {
       return this.activity
    }

    override fun showError(errMsg: String?) {
        recyclerView?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
       hideProgress()

    }

    override fun showEmptyState() {
        hideProgress()
        recyclerView?.visibility = View.GONE
        (emptyText?.parent as? View)?.visibility = View.VISIBLE
        // Uses a non-null assertion, so this throws if called before bindViews has set
        // loadingView.
        loadingView!!.visibility = View.GONE

    }

}
