/*
 * Implements the notification-settings presenter by passing the push type, status and callback
 * unchanged to RequestCenter, so the result reaches the caller only through that listener.
 */
package com.britevik.suppliers.business.setting.notifymessage

import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.http.RequestCenter

class NotifyMessagePresenter2(var view: NotifyMessageContract.View2) : NotifyMessageContract.Presenter {

    override fun updatePushStatus(pushType: String, pushStatus: String, listener: BaseResponseCallback<BaseResponse>) {
        RequestCenter.updatePushStatus(pushType,pushStatus,listener)
    }
}
