/*
 * Defines the view and presenter roles for a conference application-info screen. The presenter
 * loads a conference or an application by id and reports its source. The view shows progress,
 * conference detail, apply info and status, and takes click callbacks for its buttons, empty page,
 * submit and back actions. It also exposes its Activity.
 */
package com.britevik.suppliers.business.discovery.course

import android.app.Activity
import android.view.View
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.module.discovery.course.ApplyInfoContent
import com.britevik.suppliers.module.discovery.course.ConferenceDetail

interface ApplyInfoContract {

    interface ApplyInfoView {
        fun showProgress()
        fun hideLoading()
        fun showConferenceDetail(detail: ConferenceDetail)
        fun showApplyInfo(content: ApplyInfoContent, isEnded: Boolean, isSigned: Boolean, onClick: (View) -> Unit)
        fun showApplyStatus(status: String)
        fun showSubmitButton()
        fun bindButtons(applyInfo: (View) -> Unit, cancel: (View) -> Unit)
        fun bindEmptyClick(onClick: (SupplierPageEmptyView.PageMode) -> Unit)
        fun bindSubmitClick(onClick: (View) -> Unit)
        fun bindBackClick(onClick: (View) -> Unit)
        fun hideStatus()
        fun getActivity(): Activity
    }

    interface ApplyInfoPresenter {
        fun loadConference(conferenceId: String)
        fun loadApply(applyId: String)
        fun getSource(): String
    }
}
