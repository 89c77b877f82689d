/*
 * Shows a result screen whose header back row runs the host activity's back handling, while a
 * finish button and a second text action each log a page event and then finish the host activity.
 * Every lifecycle override calls super inside paired begin/end instrumentation hooks or forwards
 * visibility changes to a tracking helper, so timing and page tracking follow the fragment's real
 * state. The factory takes no arguments, so the screen depends on no bundle state.
 */
package com.britevik.suppliers.business.show.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.tracking.ViewClickTracker

import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class BookResultFragment : Fragment() {

    /**
     * All views are bound in onViewCreated, and reading any of these lateinit fields before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var llBack: LinearLayout
    private lateinit var tvFinish: TextView
    private lateinit var mBackToAdvanceService: TextView

    companion object Factory {
        fun createInstance(): BookResultFragment = BookResultFragment()
    }

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view;
     * the begin/end calls bracket only the inflation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val view = inflater.inflate(R.layout.i7, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack = view.findViewById(R.id.Ab)
        ivBack.setImageResource(R.drawable.yr)

        tvTitle = view.findViewById(R.id.Kb)
        tvTitle.setText(R.string.W6)
        llBack = view.findViewById(R.id.wb)
        // The back row delegates to the activity's own back handling, so it pops the back stack or
        // closes the screen just as the system back key would; the hooks before and after bracket
        // that action for click tracking.
        llBack.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            activity!!.onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvFinish = view.findViewById(R.id.Qb)
        tvFinish.setText(R.string.Yn)
        tvFinish.setTextColor(ContextCompat.getColor(context!!, R.color.E5))
        tvFinish.visibility = View.VISIBLE
        // Logs its page event first so the event is recorded before the activity goes away; the
        // safe call makes the click do nothing but log if the fragment is already detached.
        tvFinish.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            AnalyticsHelper.logPageEvent("22537")
            activity?.finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mBackToAdvanceService = view.findViewById(R.id.Q3)
        // Behaves like the finish button and ends the whole activity, with only the logged event
        // code differing.
        mBackToAdvanceService.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            AnalyticsHelper.logPageEvent("22538")
            activity?.finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Runs after every listener is attached, so both tracking helpers see the fully set-up
        // view.
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        // Runs on every resume, so coming back to this screen logs the event again.
        AnalyticsHelper.logEvent("P0134")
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
}
