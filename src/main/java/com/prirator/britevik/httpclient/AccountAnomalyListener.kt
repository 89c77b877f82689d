package com.prirator.britevik.httpclient

import com.prirator.britevik.httpclient.model.HttpResponseCodeDefine

/**
 * What the app does when a response carries an account code (see AccountAnomalyReceiver).
 */
interface AccountAnomalyListener {
    fun onAccountLock(code: HttpResponseCodeDefine, message: String?)

    fun onAccountPause(code: HttpResponseCodeDefine, message: String?)

    fun onCookieOvertime(code: HttpResponseCodeDefine, message: String?)
}
