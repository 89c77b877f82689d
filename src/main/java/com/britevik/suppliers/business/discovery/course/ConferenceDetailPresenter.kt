/*
 * Presenter for a conference detail screen. It fetches the detail through RequestCenter using the
 * stored conference and apply ids, shows it in the view, and picks which bottom-button bindings to
 * attach from the apply and conference state. Click handlers kept as lambda fields are handed to
 * the view. They open the join screen, fetch the current apply info, or confirm a cancellation and
 * send it. The ids and the last loaded detail and apply info are shared between responses and
 * later clicks, and a successful cancel resets the apply id and reloads the detail.
 */
package com.britevik.suppliers.business.discovery.course

import android.view.View
import android.widget.Toast
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.business.discovery.course.ApplyInfoContract.ApplyInfoPresenter
import com.britevik.suppliers.business.discovery.course.ApplyInfoContract.ApplyInfoView
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.discovery.course.ApplyInfoContent
import com.britevik.suppliers.module.discovery.course.ApplyInfoRsp
import com.britevik.suppliers.module.discovery.course.ConferenceDetail
import com.britevik.suppliers.module.discovery.course.ConferenceDetailRsp
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.widget.dialog.CommonDialog
import org.jetbrains.anko.startActivity

/**
 * Calls loadApply before loadConference, because loadConference reads the lateinit applyId and would throw
 * while it is unset.
 */
class ConferenceDetailPresenter(var view: ApplyInfoView) : ApplyInfoPresenter {
    /**
     * Set by loadConference and sent with every request, and also used by the retry and reload
     * paths.
     */
    private lateinit var conferenceId: String
    /**
     * Set by loadApply, then replaced by each detail response (empty string when the response has
     * none) and by "0" after a cancel.
     */
    private lateinit var applyId: String
    /**
     * Stays null until the first successful detail load, so extras and flags read from it fall
     * back to null, 0 or false.
     */
    private var conferenceDetail: ConferenceDetail? = null
    /**
     * Filled only by onApplyInfoLoaded and handed to the modify screen as an extra.
     */
    private var applyInfo: ApplyInfoContent? = null

    /**
     * Kept as fields so each request callback and view binding receives the same handler
     * instances.
     */
    private val loadDataSuccessHandler: (Any?) -> Unit = { onConferenceDetailLoaded(it) }
    private val loadDataErrorHandler: (String?, String?) -> Unit = { code, message -> onLoadDataError(code, message) }

    private val applyNowClickHandler: (View) -> Unit = { view -> openJoinConferenceForApply(view) }
    private val modifyApplyClickHandler: (View) -> Unit = { view -> openModifyApply(view) }

    private val applyClickHandler: (View) -> Unit = { view -> showApply(view) }
    private val cancelClickHandler: (View) -> Unit = { view -> showCancelApplyDialog(view) }

    private val showApplySuccessHandler: (Any?) -> Unit = { onApplyInfoLoaded(it) }
    private val cancelApplySuccessHandler: (Any?) -> Unit = { onCancelApplySuccess(it) }
    private val applyErrorHandler: (String, String?) -> Unit = { code, message -> showErrorToast(code, message) }

    private fun showErrorToast(msgCode: String, msg: String?) {
        // Hides loading first, so a failed apply-info or cancel request does not leave progress on
        // screen.
        view.hideLoading()

        val toast = Toast.makeText(view.getActivity(), msg.toString(), Toast.LENGTH_SHORT)
        toast.show()
    }

    private fun showApply(clickedView: View) {
        view.showProgress()
        // On success the response reaches onApplyInfoLoaded, which shows the user's apply details.
        RequestCenter.getApplyInfo(conferenceId, applyId, object : ResponseCallbackWithUnit<ApplyInfoRsp>(null, showApplySuccessHandler, applyErrorHandler) {})

        AnalyticsHelper.logPageEvent("18009", "T0008", getSource())
    }

    private fun openJoinConferenceForApply(clickedView: View) {
        // Remaining places and limit come straight from the last detail, so both are null if no
        // detail has loaded.
        view.getActivity().startActivity<JoinConferenceActivity>(
                "conferenceId" to conferenceId,
                "left" to conferenceDetail?.participantsLeft,
                "limit" to conferenceDetail?.participatingNumber
        )
        AnalyticsHelper.logPageEvent("18008", "T0008", getSource())
    }

    private fun showCancelApplyDialog(clickedView: View) {
        // Confirming runs cancelApply, while dismissing only logs an analytics event.
        CommonDialog(view.getActivity())
                .setTitle(view.getActivity().getString(R.string.Dg))
                .setCancelText(view.getActivity().getString(R.string.Ke0))
                .setConfirmTextColor(view.getActivity().resources.getColor(R.color.H0))
                .setCancelCallback {
                    onCancelDialogDismissed()
                }
                .setConfirmCallback {
                    cancelApply()
                }
                .buildDialog(view.getActivity().getString(R.string.Bg))
        AnalyticsHelper.logPageEvent("18010", "T0008", getSource())
    }

    private fun onCancelDialogDismissed() {
        AnalyticsHelper.logPageEvent("18012", "T0008", getSource())
    }

    private fun cancelApply() {
        view.showProgress()
        RequestCenter.cancelConferenceApply(conferenceId, applyId, object : ResponseCallbackWithUnit<BaseResponse>(null, cancelApplySuccessHandler, applyErrorHandler) {})
        AnalyticsHelper.logPageEvent("18011", "T0008", getSource())
    }

    private fun onCancelApplySuccess(o: Any?) {
        // Resets the id before reloading, so the detail request goes out with "0" instead of the
        // cancelled apply id.
        this.applyId = "0"
        this.loadConference(conferenceId)
    }

    private fun openModifyApply(clickedView: View) {
        // In "left", places held by this apply count as free. For example, getLeftNum 3 plus 2
        // attendUsers gives "5".
        view.getActivity().startActivity<JoinConferenceActivity>(
                "conferenceId" to conferenceId,
                "applyId" to applyId,
                "applyInfo" to applyInfo,
                "left" to ((conferenceDetail?.getLeftNum() ?: 0) + (applyInfo?.attendUsers?.size ?: 0)).toString(),
                "limit" to conferenceDetail?.participatingNumber
        )
        AnalyticsHelper.logPageEvent("18022", "T0008", getSource())
    }

    private fun onApplyInfoLoaded(o: Any?) {
        view.hideLoading()
        val response = o as ApplyInfoRsp
        // A response with null content leaves applyInfo unchanged and shows nothing.
        if (response.content != null) {
            applyInfo = response.content
            applyInfo?.let {
                // The flag is true when the conference has ended or is in progress, and signed
                // status falls back to false without a detail.
                view.showApplyInfo(it, conferenceDetail?.hasConferenceEnded() == true || conferenceDetail?.hasConferenceInProgress() == true, conferenceDetail?.isSigned() ?: false, modifyApplyClickHandler)
            }
        }
    }

    private fun onLoadDataError(msgCode: String?, msg: String?) {
        // Both messages are ignored, and the empty view's retry reloads with the current
        // conferenceId.
        view.bindEmptyClick { this@ConferenceDetailPresenter.retryLoadData(it) }
        view.hideStatus()
    }

    private fun retryLoadData(mode: SupplierPageEmptyView.PageMode) {
        // The page mode is not used, so every mode triggers the same reload.
        this.loadConference(conferenceId)
    }

    private fun onConferenceDetailLoaded(o: Any?) {
        // A response of another type or with null content goes to the error path with empty code
        // and message.
        if (o is ConferenceDetailRsp && o.content != null) {
            val response = o as? ConferenceDetailRsp
            conferenceDetail = response?.content
            conferenceDetail?.let {
                view.showConferenceDetail(it)
            }

            // Overwrites the id from loadApply, so later apply-info, cancel and modify calls use
            // the server's value.
            applyId = response?.content?.applyId ?: ""
            // Bottom buttons depend on the apply state and the conference state
            if (response?.content?.hasApplied() == true) {
                // If the user applied but is not among those added, only the back-click action is
                // bound.
                if (response?.content?.isCurrentUserAdded() == true) {
                    if (response?.content?.hasConferenceEnded() == true || response?.content?.hasConferenceInProgress() == true) {
                        view.bindBackClick(applyClickHandler)
                    } else if (response?.content?.isSigned() == true) {
                        view.bindBackClick(applyClickHandler)
                    } else {
                        // Cancelling is offered only when the user applied, is added, and the
                        // conference is not ended, not in progress and not signed.
                        view.bindButtons(applyClickHandler, cancelClickHandler)
                    }
                } else {
                    view.bindBackClick(applyClickHandler)
                }
            } else if (response?.content?.canApplyNow() == true) {
                // Without an apply, the join action is bound only when canApplyNow holds.
                // Otherwise the submit button is shown with no handler.
                view.bindSubmitClick(applyNowClickHandler)
            } else {
                view.showSubmitButton()
            }

            // Loading is hidden only on this success path, while the error path relies on
            // hideStatus.
            view.hideLoading()
        } else {
            loadDataErrorHandler("", "")
        }
    }

    override fun loadConference(conferenceId: String) {
        this.conferenceId = conferenceId
        // Sends the stored applyId, so loadApply must already have set it.
        view.showProgress()
        RequestCenter.getConferenceDetail(conferenceId, applyId, object : ResponseCallbackWithUnit<ConferenceDetailRsp>(null, loadDataSuccessHandler, loadDataErrorHandler) {})
    }

    override fun loadApply(applyId: String) {
        // Only stores the id; no request is made until loadConference.
        this.applyId = applyId
    }

    override fun getSource(): String {
        // The conference id is used as the analytics source, so events must not be logged before
        // loadConference sets it.
        return conferenceId
    }
}
