/*
 * Declares the contract for the notification-message settings screen: a marker view interface and
 * a presenter that updates one push setting's status.
 */
package com.britevik.suppliers.business.setting.notifymessage

import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse

interface NotifyMessageContract {

    interface View2

    interface Presenter {

        fun updatePushStatus(pushType: String, pushStatus: String, listener: BaseResponseCallback<BaseResponse>)

    }
}
