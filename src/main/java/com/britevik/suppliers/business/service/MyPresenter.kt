/*
 * Loads the user's activities for the attached view. Users at level zero, or with no user, get the
 * empty state and no request is sent. Otherwise progress is shown, and the request's failure
 * message or success list goes to the view.
 */
package com.britevik.suppliers.business.service

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.suppliers.business.service.MyContract.MyBasePresenter
import com.britevik.suppliers.business.service.MyContract.MyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.myactivity.MyActivityMessage
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager

class MyPresenter : MyBasePresenter() {
    override fun loadData() {
        if (LoginUserInfoManager.getInstance().isLevelZero || LoginUserInfoManager.getInstance().isUserMissing) {
            (getView() as? MyView)?.showEmptyState()
            return
        }
        (getView() as? MyView)?.showProgress()
        RequestCenter.requestMyActivities(object : ResponseCallback<MyActivityMessage>() {
            override fun onFailure(errorCode: String, failedMsg: String?) {
                super.onFailure(errorCode, failedMsg)
                (getView() as? MyView)?.showError(failedMsg)
            }

            override fun onMicSuccess(obj: MyActivityMessage) {
                (getView() as? MyView)?.showActivities(obj.content.winActionList)
            }
        })
    }

}
