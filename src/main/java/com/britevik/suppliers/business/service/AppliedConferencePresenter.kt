/*
 * Loads the user's applied conferences and drives a ServiceListView with the result. onConfirm
 * binds a ConferenceListAdapter, an item click handler and the empty view's retry action. loadData
 * shows progress and then either requests the list or, with no logged-in user, passes an empty
 * response straight to the success path. onLoadSuccess and onLoadError then choose the content,
 * empty or network-error display. The conferences field is shared by the adapter update and the
 * click handler, so clicked positions map to the latest loaded list.
 */
package com.britevik.suppliers.business.service

import com.britevik.suppliers.business.discovery.ConferenceListAdapter
import com.britevik.suppliers.business.discovery.course.ConferenceDetailActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.discovery.course.Conference
import com.britevik.suppliers.module.discovery.course.ConferernceListRsp
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.jetbrains.anko.startActivity

class AppliedConferencePresenter(var view: ServiceListContract.ServiceListView) : ServiceListContract.ServiceListCallback {
    private var adapter: ConferenceListAdapter? = null
    private var conferences: List<Conference> = arrayListOf()
    /**
     * Both callbacks are handed to AppliedConferenceLoadDataCallback. Success data arrives untyped
     * as Any, so onLoadSuccess has to check its type.
     */
    private var successCallback: (Any) -> Unit = { onLoadSuccess(it) }
    private var errorCallback: (String, String?) -> Unit = { errCode, errMsg ->
        onLoadError(errCode, errMsg)
    }

    override fun loadData() {
        this.view.showProgress()
        // Without a logged-in user an empty response is delivered instead of a request
        if (LoginUserInfoManager.getInstance().isUserMissing()) {
            this.successCallback(ConferernceListRsp())
        } else {
            RequestCenter.getAppliedConferenceList(AppliedConferenceLoadDataCallback(successCallback, errorCallback))
        }
    }

    override fun onConfirm() {
        view.hostActivity?.let {
            if (adapter == null) {
                // The adapter is built once, on the first onConfirm with an attached activity;
                // later loads only swap its list.
                adapter = ConferenceListAdapter(conferences, it)
            }

            view.getListView().apply {
                adapter = this@AppliedConferencePresenter.adapter
                setOnItemClickListener { adapterView, itemView, position, id ->
                    view.hostActivity?.let {
                        // Looks up the clicked row in the presenter's current list, so conferences
                        // must stay in step with what the adapter shows.
                        it.startActivity<ConferenceDetailActivity>("conferenceId" to conferences[position].conferenceIdEncryption, "applyId" to conferences[position].applyId)
                    }
                    AnalyticsHelper.logPageEvent("18006", "T0008", conferences[position].conferenceIdEncryption)
                    SensorsDataAutoTrackHelper.trackListView(adapterView, itemView, position)
                }
            }
        }

        view.getEmptyView().setLinkOrRefreshOnClickListener {
            onRetryClick(it)
        }
    }

    private fun onRetryClick(it: SupplierPageEmptyView.PageMode) {
        loadData()
    }

    private fun onLoadError(errorCode: String, errorMsg: String?) {
        // The mode is set before hideProgress, so the status view appears already showing the
        // network page; its retry action calls loadData again.
        view.getEmptyView().mode = SupplierPageEmptyView.PageMode.PageNetwork
        view.hideProgress()
    }

    private fun onLoadSuccess(data: Any) {
        // Data of any other type is ignored, which leaves the progress state in place.
        if (data is ConferernceListRsp) {
            // A null content, a null list and an empty list are treated alike, and all three show
            // the empty page.
            if (data.content?.conferenceList.isNullOrEmpty()) {
                view.getEmptyView().mode = SupplierPageEmptyView.PageMode.PageEmpty
                view.hideProgress()
            } else {

                // The elvis fallback cannot be reached after the check above, but it keeps the
                // type non-null. If no adapter exists yet, the list is still stored and the
                // display switches to content.
                this.conferences = data.content?.conferenceList ?: emptyList()

                adapter?.conferences = conferences
                adapter?.notifyDataSetChanged()
                view.showContent()
            }
        }
    }


}
