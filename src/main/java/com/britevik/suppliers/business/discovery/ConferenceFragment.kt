/*
 * Runs the conference list screen as the view half of a presenter pair. It inflates the layout,
 * looks up its child views lazily, and exposes them through StoryContract.StoryView properties so
 * ConferencePresenter can fill them and toggle them. The presenter is created and started in
 * onActivityCreated, once the layout exists. On every resume the fragment either asks the
 * presenter to load, or swaps the screen to a login and register prompt when LoginUserInfoManager
 * reports the user missing. showProgress, showContent, hideProgress and showLoginPrompt switch
 * between the header, list, spinner, empty view and login layout.
 */
package com.britevik.suppliers.business.discovery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.discovery.course.city.CityListActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.business.register.RegisterActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.tracking.ViewClickTracker

@NBSInstrumented
class ConferenceFragment(): BaseFragment(),StoryContract.StoryView {
    private var presenter: StoryContract.StoryPresenter? = null
    companion object {
        /**
         * Storage key for the last refresh time; the presenter both saves it and reads it back
         * through getRefreshTimeKey.
         */
        private val REFRESH_TIME_KEY = "ConferenceRefreshTime"
        fun getRefreshTimeKey():String{
            return REFRESH_TIME_KEY
        }
    }

    /**
     * Each lazy view is looked up through view!! on first access, so touching it before
     * onCreateView returns throws; after that the first result is held for the life of the
     * fragment object.
     */
    private val flistView: PullToRefreshListView by lazy {
        findListView()
    }

    private fun findListView()= view!!.findViewById<PullToRefreshListView>(R.id.jH)

    private val femptyView: SupplierPageEmptyView by lazy {
        findEmptyView()
    }

    private fun findEmptyView() = view!!.findViewById<SupplierPageEmptyView>(R.id.oc0)

    private val fproBar: SupplierProgressBar by lazy {
        findProBar()
    }

    private fun findProBar() = view!!.findViewById<SupplierProgressBar>(R.id.vQ)

    private val finfomationView: View by lazy {
        findInformationView()
    }

    private fun findInformationView() = view!!.findViewById<View>(R.id.FA)

    private val fcityList: TextView by lazy {
        findCityList()
    }

    private fun findCityList() = view!!.findViewById<TextView>(R.id.pl0)

    private val fchangeCities: TextView by lazy {
        findChangeCities()
    }

    private fun findChangeCities() = view!!.findViewById<TextView>(R.id.Do0)

    private val flayoutLogin: View by lazy {
        findlayoutLogin()
    }

    private fun findlayoutLogin() = view!!.findViewById<View>(R.id.eG)


    private val floginButton: TextView by lazy {
        findloginButton()
    }

    private fun findloginButton() = view!!.findViewById<TextView>(R.id.wr0)

    private val flogonButton: TextView by lazy {
        findlogonButton()
    }

    private fun findlogonButton() = view!!.findViewById<TextView>(R.id.Tu0)


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is created here rather than in the constructor, so that start() finds
        // hostActivity and the inflated views ready.
        presenter = ConferencePresenter(this)
        presenter?.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        var v : View?
        if (presenter == null){
            v = inflater.inflate(R.layout.N5, container, false)
        } else{
            v = flistView.rootView
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return v
    }
    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        // The city entry is refreshed on each resume because it depends on the account type at
        // that moment.
        updateCityEntry()
        // Loading happens only for a known user; otherwise the screen shows the login prompt
        // instead of requesting data.
        if (!LoginUserInfoManager.getInstance().isUserMissing) {
            presenter?.loadData()
        } else {
            showLoginPrompt()
        }
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    /**
     * The presenter makes this header visible after it writes the city names.
     */
    override val contentView: View get() {
        return finfomationView
    }


    /**
     * Despite its name, this shows the empty view. The presenter calls it after choosing the empty
     * view's mode or adapter, so the chosen empty state appears.
     */
    override fun hideProgress() {
        finfomationView.visibility = View.GONE
        flistView.visibility = View.GONE
        fproBar.visibility = View.GONE
        femptyView.visibility = View.VISIBLE
    }

    override val refreshListView: PullToRefreshListView get() {
        return flistView
    }

    override val hostActivity: Activity? get() = activity

    override val emptyView: SupplierPageEmptyView get() {
        return femptyView
    }

    /**
     * The presenter writes the joined names of the followed cities into this label.
     */
    override val statusTextView: TextView get() {
        return fcityList
    }

    /**
     * The info header is left untouched here; updateCityNames makes it visible separately.
     */
    override fun showContent() {
        this.flistView.visibility = View.VISIBLE
        this.fproBar.visibility = View.GONE
        this.femptyView.visibility = View.GONE
    }

    /**
     * The login layout is hidden too, so a resumed, now logged-in user does not keep seeing the
     * prompt.
     */
    override fun showProgress() {
        this.finfomationView.visibility = View.GONE
        this.femptyView.visibility = View.GONE
        this.flistView.visibility = View.GONE
        this.flayoutLogin.visibility = View.GONE
        this.fproBar.visibility = View.VISIBLE
    }

    private fun showLoginPrompt() {
        this.finfomationView.visibility = View.GONE
        this.femptyView.visibility = View.GONE
        this.flistView.visibility = View.GONE
        this.fproBar.visibility = View.GONE
        this.flayoutLogin.visibility = View.VISIBLE
        // Listeners are set again on each call; setOnClickListener replaces the earlier one, so
        // repeated prompts do not stack handlers.
        this.floginButton.setOnClickListener { v ->
            ViewClickTracker.trackClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            // A fixed tracking event is recorded before the login screen opens.
            TrackingManager.instance().track("26002")
            LoginActivity.start(this)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        this.flogonButton.setOnClickListener{ v ->
            ViewClickTracker.trackClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            TrackingManager.instance().track("26005")
            startActivity(Intent(activity, RegisterActivity::class.java))
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    fun updateCityEntry(){
        // Only main accounts see the change-city link.
        fchangeCities.visibility = if(LoginUserInfoManager.getInstance().isMainAccount()) View.VISIBLE else View.GONE
        this.fchangeCities.setOnClickListener { v ->
            ViewClickTracker.trackClick(v)
            NBSActionInstrumentation.onClickEventEnter(v)
            startActivity(Intent(activity, CityListActivity::class.java))
            AnalyticsHelper.logPageEvent("18005")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // The header is shown even before any data arrives.
        this.finfomationView.visibility = View.VISIBLE
    }
}
