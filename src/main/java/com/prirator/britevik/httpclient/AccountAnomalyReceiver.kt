package com.prirator.britevik.httpclient

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.prirator.britevik.httpclient.model.HttpResponseCodeDefine

/**
 * Receives the re-login broadcast that MicHttpClientHelper sends for an account code and hands it
 * to MicHttpClientHelper.accountAnomalyListener: an expired cookie, a paused account, or any other
 * account code (locked, kicked out, wrong, unbound) as a lock.
 */
class AccountAnomalyReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val listener = MicHttpClientHelper.accountAnomalyListener ?: return
        val code = intent.getStringExtra("code")
        val define = HttpResponseCodeDefine.values().firstOrNull { it.toString() == code } ?: return
        val reason = intent.getStringExtra("reLoginReason")
        when (define) {
            HttpResponseCodeDefine.COOKIE_OVERTIME -> listener.onCookieOvertime(define, reason)
            HttpResponseCodeDefine.ACCOUNT_SERVER_PAUSE -> listener.onAccountPause(define, reason)
            else -> listener.onAccountLock(define, reason)
        }
    }
}
