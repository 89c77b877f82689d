/*
 * Declares the presenter and view roles for QR login confirmation, implemented by
 * QRCodeLoginPresenter and QRCodeLoginActivity.
 */
package com.britevik.suppliers.qrcode.login

interface LoginContract {
    interface Presenter {
        fun enableLogin(token: String, idc: String)
        fun cancelLogin(loginToken: String, idc: String)
    }

    interface View2 {
        fun close()
        /**
         * The code is the server's result code; the view decides from it whether the call actually
         * succeeded.
         */
        fun showError(code: String, msg: String)
    }
}
