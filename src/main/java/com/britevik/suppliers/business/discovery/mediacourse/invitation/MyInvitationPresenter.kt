package com.britevik.suppliers.business.discovery.mediacourse.invitation

import android.app.Activity
import android.content.Intent
import com.britevik.suppliers.module.mediacourse.invitation.MyInvitationInfo
import com.britevik.suppliers.module.mediacourse.invitation.MyInvitationRsp
import com.britevik.suppliers.request.CourseRequest
import com.prirator.britevik.httpclient.callback.ResponseCallback

/**
 * Loads the user's invitation info and shares the invitation code.
 */
class MyInvitationPresenter(private val view: MyInvitationContract.MyInvitationView) {

    private var info: MyInvitationInfo? = null

    /** A failure or an empty answer shows the network error page, whose retry calls this again. */
    fun loadMyInvitationInfo() {
        view.showProgress()
        CourseRequest.getMyInvitationInfo(object : ResponseCallback<MyInvitationRsp>() {
            override fun onMicSuccess(rspObj: MyInvitationRsp) {
                val content = rspObj.content
                if (content == null) {
                    view.showNetworkError()
                } else {
                    info = content
                    view.showInvitationInfo(content)
                }
            }

            override fun onFailure(errorCode: String, errorMsg: String?) {
                view.showNetworkError()
            }
        })
    }

    /** Hands the invitation code to the system share sheet; nothing before the info has loaded. */
    fun shareInvitation() {
        val code = info?.invitionCode ?: return
        val activity = view as? Activity ?: return
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, code)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
