/*
 * Turns the view's confirm and cancel actions into QRCodeRequestHelper calls. On confirm, success
 * closes the view, while failure forwards the code and message to showError, with a null message
 * replaced by an empty string. The cancel callback is built from null alone and reports nothing
 * back to the view.
 */
package com.britevik.suppliers.qrcode.login

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.qrcode.http.QRCodeRequestHelper

class QRCodeLoginPresenter(val view: LoginContract.View2) : LoginContract.Presenter {

    override fun enableLogin(token: String, idc: String) {
        QRCodeRequestHelper.confirmLogin(token, idc,
            object : ResponseCallbackWithUnit<BaseResponse>(null, {
                view.close()
            }, { code, msg ->
                view.showError(code, msg ?: "")
            }) {

            })
    }

    override fun cancelLogin(loginToken: String, idc: String) {
        QRCodeRequestHelper.cancelLogin(
            loginToken,
            idc,
            object : ResponseCallbackWithUnit<BaseResponse>(null) {

            })
    }
}
