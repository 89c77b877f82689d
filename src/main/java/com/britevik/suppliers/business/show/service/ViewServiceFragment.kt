/*
 * Shows one order's service evaluation as one of three exclusive states: a progress bar, a network
 * error page, or scrolling content with the service name, shoot date, four ratings and a remark.
 * The fragment creates its presenter with itself as the view. onViewCreated binds the views and
 * passes the order id from the arguments to the presenter. onStart then starts loading, and the
 * presenter calls back into showLoading, showError or showServiceInfo. The views must be bound
 * before any presenter callback, because the lateinit fields are only set in onViewCreated.
 */
package com.britevik.suppliers.business.show.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.britevik.suppliers.R
import com.britevik.suppliers.business.show.order.ViewOrderFragment
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.service.EvaluationInfo
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

class ViewServiceFragment : Fragment(), ViewServiceContract.View2 {

    /**
     * The presenter is built when the fragment is constructed, so it and its stored order id
     * outlive any single view of this fragment.
     */
    private val presenter: ViewServiceContract.Presenter = ViewServicePresenter(this)

    private lateinit var pbLoading: SupplierProgressBar
    private lateinit var psStatus: SupplierPageEmptyView
    private lateinit var svContent: NestedScrollView

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var llBack: LinearLayout

    private lateinit var tvServiceName: TextView
    private lateinit var tvShootDate: TextView
    private lateinit var rbTimeliness: RatingBar
    private lateinit var rbProfession: RatingBar
    private lateinit var rbServiceAttitude: RatingBar
    private lateinit var rbPhotographyLevel: RatingBar
    private lateinit var tvRemark: TextView

    /**
     * Each show method sets all three containers, so exactly one of loading, error or content is
     * visible at a time.
     */
    override fun showLoading() {
        pbLoading.visibility = View.VISIBLE
        psStatus.visibility = View.GONE
        svContent.visibility = View.GONE
    }

    override fun showError() {
        pbLoading.visibility = View.GONE
        psStatus.visibility = View.VISIBLE
        // The network page mode gives the page the refresh action wired up in onViewCreated.
        psStatus.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        svContent.visibility = View.GONE
    }

    override fun showServiceInfo(info: EvaluationInfo) {
        pbLoading.visibility = View.GONE
        psStatus.visibility = View.GONE
        svContent.visibility = View.VISIBLE

        tvServiceName.text = info.serviceName
        // The timestamp is turned into a string before DensityUtil.formatDate, and the formatted
        // date fills the placeholder of the string resource.
        tvShootDate.text = getString(R.string.Ca0, DensityUtil.formatDate(info.photographTime.toString()))
        // RatingBar.rating takes a Float, so each score is converted before it is assigned.
        rbTimeliness.rating = info.timelinessScore.toFloat()
        rbProfession.rating = info.professionScore.toFloat()
        rbServiceAttitude.rating = info.serviceScore.toFloat()
        rbPhotographyLevel.rating = info.photographScore.toFloat()
        tvRemark.text = info.suggestion
    }

    // The stored value is kept, but activity is always reported from the attach state
    override var isActive: Boolean = false
        get() = isAdded

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.k7, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ivBack = view.findViewById(R.id.Ab)
        ivBack.setImageResource(R.drawable.yr)
        tvTitle = view.findViewById(R.id.Kb)
        tvTitle.setText(R.string.yx0)
        llBack = view.findViewById(R.id.wb)
        llBack.setOnClickListener {
            // The !! throws if a click arrives while the fragment has no host activity.
            activity!!.onBackPressed()
        }

        rbTimeliness = view.findViewById(R.id.If0)
        rbProfession = view.findViewById(R.id.sQ)
        rbServiceAttitude = view.findViewById(R.id.I90)
        rbPhotographyLevel = view.findViewById(R.id.bP)
        tvRemark = view.findViewById(R.id.x10)
        tvServiceName = view.findViewById(R.id.K90)
        tvShootDate = view.findViewById(R.id.pa0)

        pbLoading = view.findViewById(R.id.vQ)
        psStatus = view.findViewById(R.id.I4)
        svContent = view.findViewById(R.id.Dh)
        // Refresh reruns the same load, which shows loading again and does nothing if no order id
        // was set.
        psStatus.setLinkOrRefreshOnClickListener {
            presenter.loadData()
        }

        // The id is only forwarded when it is present. Otherwise the presenter keeps null, and
        // every load returns without changing the screen.
        arguments?.let {
            val orderId = it.getString(ViewOrderFragment.orderIdKey)
            if (orderId != null) {
                presenter.setOrderId(orderId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This event is logged on every resume, including each return to the screen.
        AnalyticsHelper.logEvent("P0139")
    }

    override fun onStart() {
        super.onStart()
        // Loading here runs after onViewCreated has bound the views and set the id. It also
        // refetches each time the fragment is started again.
        presenter.loadData()
    }

    companion object {

        val orderIdKey = "order_id"
        /**
         * Use this factory method to create a new instance.
         */
        fun newInstance(orderId: String?): ViewServiceFragment {
            // The id travels in the arguments bundle, which the framework restores when it
            // recreates the fragment, unlike a constructor parameter.
            val fragment = ViewServiceFragment()
            val args = Bundle()
            args.putString(orderIdKey, orderId)
            fragment.arguments = args
            return fragment
        }
    }

}
