/*
 * Callbacks for live-room socket events and reconnect status. Only onLiveWarning has a default
 * body, so implementers may skip it.
 */
package com.britevik.suppliers.live.socket

interface LiveSocketListener {
    fun onUserEnter(user: LiveUser)

    fun onProductShown(prodId: String)
    fun onCountDown(countDownMills: String)
    fun onProductHidden(prodId: String)
    fun onLiveClosed()
    fun onLiveStopped(reason: String)
    fun onLiveWarning(reason: String) {}
    fun onAudienceCount(count: String)

    fun onRetryFailed()
    fun onRetry()
}
