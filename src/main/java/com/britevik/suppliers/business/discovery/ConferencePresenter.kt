/*
 * Drives the conference list for a StoryView. start() wires the adapter, pull-to-refresh, item
 * clicks and the empty-view retry onto the view's widgets. loadData, a pull-down and a retry all
 * fetch through RequestCenter with the same success and error callbacks. Results go into
 * conferences, the list the adapter was built on, so refilling it and notifying the adapter
 * updates the screen in place. A response chooses among three outcomes: followed cities with
 * conferences show the list, cities without conferences show an empty page, and no followed cities
 * shows an account-dependent prompt.
 */
package com.britevik.suppliers.business.discovery

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.tracking2.DiscoverEvents
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.business.discovery.course.ConferenceDetailActivity
import com.britevik.suppliers.business.discovery.course.city.CityListActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.OnrefreshListener2
import com.britevik.suppliers.module.discovery.course.City
import com.britevik.suppliers.module.discovery.course.Conference
import com.britevik.suppliers.module.discovery.course.ConferernceListRsp
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.jetbrains.anko.startActivity

@NBSInstrumented
class ConferencePresenter(var view: StoryContract.StoryView):
        StoryContract.StoryPresenter{

    /**
     * This same MutableList instance is handed to the adapter, so it is refilled in place and
     * never reassigned.
     */
    private val conferences = mutableListOf<Conference>()
    private var cities = listOf<City>()

    private var adapter: ConferenceListAdapter? = null


    @SensorsDataInstrumented
    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long){
        this.view.hostActivity?.startActivity<ConferenceDetailActivity>(
                "conferenceId" to conferences[position].conferenceIdEncryption,
                "applyId" to conferences[position].applyId)
        AnalyticsHelper.logPageEvent("18006","T0008",conferences[position].conferenceIdEncryption)
        SensorsDataAutoTrackHelper.trackListView(parent, view, position)
    }

    /**
     * pageMode is ignored, so every retry does a full reload with the progress bar.
     */
    private fun onEmptyRetry(pageMode: SupplierPageEmptyView.PageMode) {
        loadData()
    }

    /**
     * Used as the empty-view adapter when there are no followed cities. Main accounts get a link
     * to the city list and one prompt; other accounts get a different icon and text, and the link
     * is hidden.
     */
    private val emptyViewConfigurer: (View, ImageView?, TextView?, TextView?) -> Unit = { pageView, icon, titleView, linkView ->
        // 将字体大小调整为15sp
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f)
        if(LoginUserInfoManager.getInstance().isMainAccount()) {
            icon?.setBackgroundResource(R.drawable.xm)
            linkView?.setText(view.hostActivity?.getString(R.string.Kh))
            linkView?.setOnClickListener { view ->  onCityButtonClick(view)    }
            view.hostActivity?.let {  c ->
                titleView?.setTextColor(c.resources.getColor(R.color.m2))
                titleView?.maxLines = 2
                titleView?.text = c.getString(R.string.zM)
            }
        } else {
            icon?.setBackgroundResource(R.drawable.Oq)
            linkView?.visibility = View.GONE
            view.hostActivity?.let {  c ->
                titleView?.setTextColor(c.resources.getColor(R.color.e3))
                titleView?.maxLines = 2
                titleView?.text = c.getString(R.string.xd0)
            }
        }
    }

    private fun onCityButtonClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        AnalyticsHelper.logPageEvent("18001")
        view.hostActivity?.startActivity<CityListActivity>()
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Stops the pull spinner, switches the empty view to its network-error mode, and shows it
     * through hideProgress.
     */
    private fun onLoadError(errorCode: String?, errorMsg: String?) {
        DiscoverEvents.logError("discover_conference",errorCode,errorMsg)
        view.refreshListView?.onRefreshComplete()
        view.emptyView?.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        view.hideProgress()
    }

    /**
     * Stored once as function references, so every request reuses the same callbacks.
     */
    private val onSuccess: (Any?) -> Unit = ::onLoadSuccess

    private val onError: (String?, String?) -> Unit = ::onLoadError

    private fun onLoadSuccess(rsp: Any?) {
        // If the host activity is gone or finishing, the response is dropped before it touches any
        // view.
        if (view.hostActivity == null || view.hostActivity!!.isFinishing) {
            return
        }

        view.refreshListView?.onRefreshComplete()
        DensityUtil.saveRefreshTime(ConferenceFragment.getRefreshTimeKey())
        if (rsp is ConferernceListRsp){
            view.refreshListView?.getLoadingLayoutProxy(true, false)?.setLastUpdatedLabel(MmkvStore.getString(ConferenceFragment.getRefreshTimeKey(), ""))
            if((rsp.content?.attentionCity != null) && !rsp.content?.attentionCity.isNullOrEmpty()) {
                if(rsp.content?.conferenceList != null && !rsp.content?.conferenceList.isNullOrEmpty()) {
                    // The list is cleared first, so a refresh replaces the old items instead of
                    // appending to them.
                    conferences.clear()
                    conferences.addAll(rsp.content?.conferenceList?: mutableListOf())
                    cities = rsp.content?.attentionCity ?: mutableListOf()
                    updateCityNames()
                    adapter?.notifyDataSetChanged()
                    view.showContent()

                    AnalyticsHelper.logEvent("P0072")
                } else {
                    // Even with no conferences, the followed cities are still written to the
                    // header.
                    view.emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty)
                    view.hideProgress()
                    cities = rsp.content?.attentionCity ?: mutableListOf()
                    updateCityNames()

                    AnalyticsHelper.logEvent("P0069")
                }
            }else {
                view.emptyView.setAdapter(emptyViewConfigurer)
                view.hideProgress()

                AnalyticsHelper.logEvent("P0069")
            }
        }
    }


    private fun updateCityNames() {
        view.contentView?.visibility = View.VISIBLE
        // For example, cities named A and B display as "A、B".
        view.statusTextView?.text = cities.joinToString(separator = "、", transform = City::cityName)
    }

    private val onPullRefresh: (PullToRefreshBase<ListView>?) -> Unit = ::pullDownRefresh

    /**
     * Unlike loadData, this skips showProgress, so the list's own pull header stays as the
     * indicator.
     */
    private fun pullDownRefresh(ptrBase: PullToRefreshBase<ListView>?) {
        RequestCenter.getConferenceList(object : ResponseCallbackWithUnit<ConferernceListRsp>(null, onSuccess, onError) {})
    }

    /**
     * The adapter is created only once, so a repeated start() reuses it. Without a host activity
     * all list wiring is skipped, but the empty-view retry is still set.
     */
    override fun start() {
        view.hostActivity?.let {  c ->
            if (adapter==null)adapter = ConferenceListAdapter(conferences, c)
            view.refreshListView?.setAdapter(adapter)
            view.refreshListView?.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
            view.refreshListView?.getLoadingLayoutProxy(true, false)?.setLastUpdatedLabel(MmkvStore.getString(ConferenceFragment.getRefreshTimeKey(), ""))
            view.refreshListView?.refreshableView?.let {
                it.setDivider(c.resources.getDrawable(R.color.F4))
                it.overscrollFooter = ColorDrawable(Color.TRANSPARENT)
                // Converts 10dp to pixels; at a density of 2.0 this gives 20 px.
                it.dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, c.resources.displayMetrics).toInt()
            }
            // Only the pull-down handler is supplied, matching the PULL_FROM_START mode set above.
            view.refreshListView?.setOnRefreshListener(OnrefreshListener2(pullDown = onPullRefresh))
            view.refreshListView?.setOnItemClickListener { parent: AdapterView<*>?,
                                                                view: View?,
                                                                position: Int,
                                                                id: Long ->
                onItemClick(parent, view, position, id)
            }

        }
        view.emptyView?.setLinkOrRefreshOnClickListener {
            onEmptyRetry(it)
        }
    }

    /**
     * Hides every content area and shows the spinner until a callback switches the view.
     */
    override fun loadData() {
        view.showProgress()
        RequestCenter.getConferenceList(object : ResponseCallbackWithUnit<ConferernceListRsp>(null, onSuccess, onError) {})
    }
}
