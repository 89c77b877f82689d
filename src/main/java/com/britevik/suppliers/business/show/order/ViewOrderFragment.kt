/*
 * Displays one service order's details, driven by ViewOrderPresenter through ServiceOrderContract.
 * newInstance puts the order id in the arguments, onViewCreated binds views and hands that id to
 * the presenter, and onStart asks the presenter to load. The presenter then calls back
 * showLoading, showOrderInfo or showNetworkError, and hideServiceManual when no booklet URL came
 * back. Each display state sets the progress bar, status view and scroll content so that only one
 * of them is visible. The manual row opens a web page with the booklet URL the presenter kept from
 * the latest successful response.
 */
package com.britevik.suppliers.business.show.order

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import app.constants.AppConstants

import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.service.ServiceOrderInfo
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.tracking.ViewClickTracker

@NBSInstrumented
class ViewOrderFragment : Fragment(), ServiceOrderContract.ServiceOrderView {

    companion object Factory {
        /**
         * newInstance writes the id under this key and onViewCreated reads it back, so both must
         * use the same key.
         */
        val orderIdKey = "order_id"

        fun newInstance(orderId: String): ViewOrderFragment {
            val fragment = ViewOrderFragment()
            val args = Bundle().apply {
                putString(ViewOrderFragment.orderIdKey, orderId)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var active = false

    /**
     * Built with the fragment itself as the view, so the order id and booklet URL live as long as
     * this fragment instance, not just its view.
     */
    private val presenter: ServiceOrderContract.ServiceOrderPresenter = ViewOrderPresenter(this)

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var llBack: LinearLayout
    private lateinit var serviceContent: TextView
    private lateinit var shootContact: TextView
    private lateinit var myContact: TextView
    private lateinit var shootAddress: TextView
    private lateinit var shootDate: TextView
    private lateinit var shootDateLayout: TableRow
    private lateinit var shootDateDivider: View
    private lateinit var viewServiceManual: LinearLayout
    private lateinit var pbLoading: SupplierProgressBar
    private lateinit var psStatus: SupplierPageEmptyView
    private lateinit var svContent: NestedScrollView

    /**
     * Inflates without attaching to the container because the fragment manager adds the view; the
     * begin/end calls bracket only inflation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val view = inflater.inflate(R.layout.l7, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack = view.findViewById(R.id.Ab)
        ivBack.setImageResource(R.drawable.yr)

        tvTitle = view.findViewById(R.id.Kb)
        tvTitle.setText(R.string.pS)
        llBack = view.findViewById(R.id.wb)
        llBack.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            activity!!.onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        serviceContent = view.findViewById(R.id.K90)
        shootContact = view.findViewById(R.id.la0)
        myContact = view.findViewById(R.id.QK)
        shootAddress = view.findViewById(R.id.ja0)
        shootDate = view.findViewById(R.id.pa0)
        shootDateLayout = view.findViewById(R.id.oa0)
        shootDateDivider = view.findViewById(R.id.na0)
        viewServiceManual = view.findViewById(R.id.mD0)
        pbLoading = view.findViewById(R.id.vQ)
        psStatus = view.findViewById(R.id.I4)
        svContent = view.findViewById(R.id.BN)

        // Retry from the error page reruns the same load with the stored order id; if no id was
        // ever set, the presenter skips the request and nothing changes.
        psStatus.setLinkOrRefreshOnClickListener {
            presenter.loadOrderInfo()
        }

        viewServiceManual.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            AnalyticsHelper.logPageEvent("22540")
            openServiceManual()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The id must reach the presenter here, before onStart triggers the first load; if the
        // arguments lack it, the presenter's id stays null and every load is skipped.
        arguments?.let {
            val orderId = it.getString(orderIdKey)
            orderId?.let { this@ViewOrderFragment.presenter.setOrderId(it) }
        }

        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        // Loading in onStart, not once in onViewCreated, refetches the order each time the
        // fragment starts again, for example after the opened manual page is closed.
        presenter.loadOrderInfo()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        AnalyticsHelper.logEvent("P0135")
        NBSFragmentSession.fragmentResumeEnd(this)
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    private fun openServiceManual() {
        val intent = Intent(context, WebViewActivity::class.java)
        // Passes whatever URL the presenter stored from its latest successful response.
        intent.putExtra("targetUri", presenter.getBookletUrl())
        intent.putExtra(
            "targetType",
            WebViewType.getValue(WebViewType.ShowUpgradeManual)
        )
        startActivity(intent)
    }

    override fun setActive(active: Boolean) {
        this.active = active
    }

    override fun hideServiceManual() {
        viewServiceManual.visibility = View.GONE
    }

    /**
     * Switches to the content state and fills every field from the response.
     */
    override fun showOrderInfo(info: ServiceOrderInfo) {
        pbLoading.visibility = View.GONE
        psStatus.visibility = View.GONE
        svContent.visibility = View.VISIBLE

        serviceContent.text = info.serviceName

        // Joins each name and phone number with a full-width comma, for example name A and mobile
        // 123 shown as "A，123".
        shootContact.text = "${info.photographContactName}\uff0c${info.photographContactMobile}"
        myContact.text = "${info.myContactName}\uff0c${info.myContactMobile}"
        shootAddress.text = info.photographAddress
        // The shoot date row and its divider are hidden together when the time is empty or equals
        // AppConstants.zeroStr, so no divider is left behind alone; any other value is formatted
        // and shown.
        if (TextUtils.isEmpty(info.photographTime) || AppConstants.zeroStr == info.photographTime) {
            shootDateLayout.visibility = View.GONE
            shootDateDivider.visibility = View.GONE
        } else {
            shootDateLayout.visibility = View.VISIBLE
            shootDateDivider.visibility = View.VISIBLE
            shootDate.text = DensityUtil.formatDate(info?.photographTime)
        }
    }

    /**
     * Hides both the status page and the content while a request is in flight.
     */
    override fun showLoading() {
        pbLoading.visibility = View.VISIBLE
        psStatus.visibility = View.GONE
        svContent.visibility = View.GONE
    }

    override fun showNetworkError() {
        pbLoading.visibility = View.GONE
        psStatus.visibility = View.VISIBLE
        // Puts the status view into network mode, whose refresh click is wired in onViewCreated to
        // reload the order.
        psStatus.mode = SupplierPageEmptyView.PageMode.PageNetwork
        svContent.visibility = View.GONE
    }

    /**
     * The presenter checks this before every callback; once the fragment is detached, isAdded is
     * false, so late responses leave the views untouched.
     */
    override fun isActive(): Boolean = isAdded
}
