/*
 * Shows a form where the user rates a finished service on four star bars and adds an optional
 * remark, then submits it through a presenter. newInstance packs the order id, service name and
 * date into the arguments. onViewCreated binds the views and fills the header from those
 * arguments, and onStart passes the order id to the presenter. Tapping submit calls
 * presenter.loadData, which reads the form back through getEvaluationInfo and later calls
 * showLoading, hideLoading, showMessage and close on this fragment. Any rating or text change sets
 * isDirty, which confirmExit checks to decide whether to ask before leaving.
 */
package com.britevik.suppliers.business.show.service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.common.ToastUtils
import app.tracking.ViewClickTracker

import com.google.android.material.textfield.TextInputEditText
import com.britevik.suppliers.R
import com.britevik.suppliers.module.service.EvaluationInfo
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class EvaluationServiceFragment : Fragment(), ServiceContract.View2 {
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var llBack: LinearLayout
    private lateinit var tvSubmit: TextView
    private lateinit var tvServiceName: TextView
    private lateinit var tvShootDate: TextView
    private lateinit var rbTimeliness: RatingBar
    private lateinit var rbProfession: RatingBar
    private lateinit var rbServiceAttitude: RatingBar
    private lateinit var rbPhotographyLevel: RatingBar
    private lateinit var etRemark: TextInputEditText
    /**
     * Set by the rating listener and the remark watcher and never reset, so one edit makes every
     * later exit ask for confirmation.
     */
    private var isDirty: Boolean = false
    private var isActive: Boolean = false

    /**
     * Built when the fragment is constructed, with this fragment as its view; the order id is only
     * set in onStart, so loadData relies on onStart having run.
     */
    private val presenter: ServiceContract.Presenter = EvaluationServicePresenter(this)

    companion object Companion {
        private const val ARG_ORDER_ID = "order_id"
        private const val ARG_SERVICE_NAME = "service_name"
        private const val ARG_SHOOT_DATE = "shoot_date"

        fun orderIdKey() = ARG_ORDER_ID
        fun serviceNameKey() = ARG_SERVICE_NAME
        fun shootDateKey() = ARG_SHOOT_DATE

        // Any of the three values may be null; each is stored under its key and read back in
        // onViewCreated or onStart.
        fun newInstance(serviceName: String?, date: String?, orderId: String?) = EvaluationServiceFragment().apply {
            arguments = Bundle().apply {
                putString(orderIdKey(), orderId)
                putString(serviceNameKey(), serviceName)
                putString(shootDateKey(), date)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this,container)
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.j7, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return rootView
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack = view.findViewById(R.id.Ab)
        ivBack.setImageResource(R.drawable.yr)
        tvTitle = view.findViewById(R.id.Kb)
        tvTitle.setText(R.string.Op)
        llBack = view.findViewById(R.id.wb)
        llBack.setOnClickListener {
            ViewClickTracker.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            // Leaves through the activity's normal back handling; the !! throws if the fragment is
            // detached when the click arrives.
            activity!!.onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        tvSubmit = view.findViewById(R.id.Qb)
        tvSubmit.setText(R.string.Cd0)
        tvSubmit.setTextColor(ContextCompat.getColor(context!!, R.color.E5))
        tvSubmit.visibility = View.VISIBLE
        tvSubmit.setOnClickListener {
            ViewClickTracker.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            AnalyticsHelper.logPageEvent("22552")
            // Starts the submit flow: the presenter shows the loading dialog and pulls the scores
            // and remark from getEvaluationInfo.
            presenter.loadData()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        rbTimeliness = view.findViewById(R.id.If0)
        rbProfession = view.findViewById(R.id.sQ)
        rbServiceAttitude = view.findViewById(R.id.I90)
        rbPhotographyLevel = view.findViewById(R.id.bP)

        // All four bars share one listener, which tells them apart by comparing the bar it
        // receives with these fields.
        rbTimeliness.setOnRatingBarChangeListener(ratingListener)
        rbProfession.setOnRatingBarChangeListener(ratingListener)
        rbServiceAttitude.setOnRatingBarChangeListener(ratingListener)
        rbPhotographyLevel.setOnRatingBarChangeListener(ratingListener)

        etRemark = view.findViewById(R.id.x10)

        tvServiceName = view.findViewById(R.id.K90)
        tvShootDate = view.findViewById(R.id.pa0)

        // A missing service name sets null, which leaves the label empty.
        tvServiceName.text = arguments?.getString(serviceNameKey())
        tvShootDate.text = getString(R.string.Ca0,DensityUtil.formatDate(arguments?.getString(shootDateKey())))

        etRemark.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                isDirty = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // start is 0 for any change at the beginning of the text, such as the first
                // character typed into an empty field, so this event can be logged more than once.
                if (start == 0){
                    AnalyticsHelper.logPageEvent("22548")
                }
            }

        })
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Property initializers run in the constructor, so this listener exists before onViewCreated
     * registers it even though it is declared below.
     */
    private val ratingListener: RatingBar.OnRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
        isDirty = true
        // A rating may not go below one star
        if (rating < 1f){
            // Moving a bar below one star, for example dragging it to 0, snaps it back to 1;
            // setting the rating calls this listener again with 1, which passes the check.
            ratingBar?.rating = 1f
        }

        when(ratingBar){
            rbTimeliness -> {
                AnalyticsHelper.logPageEvent("22544")
            }
            rbProfession -> {
                AnalyticsHelper.logPageEvent("22545")
            }
            rbServiceAttitude -> {
                AnalyticsHelper.logPageEvent("22546")
            }
            rbPhotographyLevel -> {
                AnalyticsHelper.logPageEvent("22547")
            }
            else -> {
            }
        }
        // Recorded as a click on every rating change, including the programmatic reset to one
        // star.
        SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar)
    }

    fun confirmExit() {
        // Ask before leaving when the user has changed anything
        if (isDirty){
            CommonDialog(context)
                .setMessage(getString(R.string.Lp))
                .setNegativeText(getString(R.string.Np))
                .setNegativeListener {
                    AnalyticsHelper.logPageEvent("22551")
                }
                .setPositiveListener {
                    AnalyticsHelper.logPageEvent("22550")
                    activity?.setResult(Activity.RESULT_OK, Intent())
                    activity?.finish()
                }
                .show(getString(R.string.Mp))
        }else{
            activity?.finish()
        }
    }

    override fun getEvaluationInfo(): EvaluationInfo {
        return EvaluationInfo().apply {
            // toInt truncates half stars, so a rating of 3.5 is sent as 3.
            timelinessScore = rbTimeliness.rating.toInt()
            professionScore = rbProfession.rating.toInt()
            serviceScore = rbServiceAttitude.rating.toInt()
            photographScore = rbPhotographyLevel.rating.toInt()
            // Surrounding whitespace is trimmed, so a blank remark is sent as an empty string.
            suggestion = etRemark.text.toString().trim()
        }
    }

    override fun showLoading() {
        // hideLoading dismisses this same shared LoadingDialog instance.
        LoadingDialog.getInstance().show(context,getString(R.string.Zx0))
    }

    override fun close() {
        activity?.finish()
    }

    override fun hideLoading() {
        LoadingDialog.getInstance().dismiss()
    }

    /**
     * Reports whether the fragment is added to an activity, so presenter callbacks that arrive
     * after it is removed skip all UI work.
     */
    override fun isActive() = isAdded

    override fun setActive(active: Boolean) {
        isActive = active
    }

    override fun showMessage(msg: String?) {
        // Once the fragment is detached there is no context, and the message is dropped.
        context?.let {
            ToastUtils.showShort(it,msg)
        }
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        // Reads the order id again from the arguments on every start, before the user can submit.
        presenter.setOrderId(arguments?.getString(orderIdKey()))
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        AnalyticsHelper.logEvent("P0138")
        NBSFragmentSession.fragmentResumeEnd(this)
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
