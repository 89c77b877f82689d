/*
 * Loads the member contribution ranking and pushes the result into View2. initView builds the
 * adapter over the shared contributes list and makes the status view's refresh rerun initData.
 * initData shows progress and sends the request with a Response callback. A non-empty list shows
 * the content with the user's own row and the month. An empty list fills the status view through
 * adapterCallback and shows the empty state. Null content, an unexpected data type or a failure
 * all show the network error state.
 */
package com.britevik.suppliers.business.ask.ranking

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.ranking.RankingListContract.Presenter
import com.britevik.suppliers.business.ask.ranking.RankingListContract.View2
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.ask.MemberContribute
import com.britevik.suppliers.module.ask.MemberContributeRsp
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

class RankingListPresenter(var view: View2) : Presenter {

    private var adapter: RankingListAdapter? = null
    private var myContribute: MemberContribute? = null
    /**
     * This same instance is handed to the adapter and is only changed in place, so
     * notifyDataSetChanged is enough to refresh the list.
     */
    private val contributes = mutableListOf<MemberContribute>()

    /**
     * Fills the status view's icon, message and action button for the empty state. Tapping the
     * action logs an event, sets RESULT_OK for the activity that started this screen, and finishes
     * it.
     */
    private val adapterCallback : (view: android.view.View, imgIcon: ImageView, txtMessage: TextView, txtAction: TextView) -> Unit = {
        view, imgIcon, txtMessage, txtAction ->
        imgIcon.setBackgroundResource(R.drawable.Am)
        txtMessage.text = this.view.getHostActivity().getString(R.string.aN)
        txtAction.text = this.view.getHostActivity().getString(R.string.Fu)
        txtAction.setTextColor(view!!.context.resources.getColor(R.color.o1))
        txtAction.setBackgroundResource(R.drawable.z1)
        txtAction.setOnClickListener {
            AnalyticsHelper.logPageEvent("25057")
            this.view.getHostActivity().setResult(Activity.RESULT_OK)
            this.view.getHostActivity().finish()
        }
    }


    override fun initView() {
        adapter = RankingListAdapter(view.getHostActivity(), contributes)
        // Retrying from the status view reruns the whole load, including the progress state.
        view.getEmptyView().setLinkOrRefreshOnClickListener {
            initData()
        }
        view.getRankingListView().adapter = adapter
    }

    override fun initData() {
        view.showProgress()
        RequestCenter.getMemberContribution(Response())
    }

    /**
     * Only constructed in initData, after the presenter's onSuccess and onFailure properties have
     * been initialized.
     */
    private inner class Response : ResponseCallbackWithUnit<MemberContributeRsp>(
        null,
        onSuccess,
        onFailure
    )

    private val onSuccess = fun(data: Any?) {
        when (data) {
            is MemberContributeRsp -> {
                if (data.content != null) {
                    // A null contributeList counts as empty; items are appended to whatever the
                    // list already holds.
                    contributes.addAll(data.content?.contributeList ?: emptyList())
                    // For example, content with an empty list still shows the month, then switches
                    // to the empty state.
                    if (contributes.isEmpty()) {
                        // 当月无排行数据，显示在空状态View里
                        view.showCurrentMonth(data.content!!.getCurrentMonth())
                        view.getEmptyView().setAdapter(adapterCallback)
                        view.showEmpty()
                        AnalyticsHelper.logEvent("P0016")
                    } else {
                        myContribute = data.content!!.myContribute
                        // The adapter is notified before the content area is made visible.
                        adapter?.notifyDataSetChanged()
                        view.showMyContribute(myContribute!!)
                        view.showCurrentMonth(data.content!!.getCurrentMonth())
                        view.showContent()
                        AnalyticsHelper.logEvent("P0015")
                    }
                } else {
                    // Missing content is treated the same as a network error.
                    view.showNetworkError()
                }
            }
            else -> view.showNetworkError()
        }
    }

    private val onFailure = fun(_: String, _: String?) {
        // Both failure arguments are ignored; every failure shows the same state.
        view.showNetworkError()
    }
}
