/*
 * Carries one live-stream socket message as mutable text fields, empty by default except eq, which
 * starts as "0". initSend stamps the outgoing fields, and the predicates classify incoming
 * messages.
 */
package com.britevik.suppliers.widget_common.socket.message.live

import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.britevik.suppliers.widget_common.socket.SocketService

data class LiveSocketContent(
    var msgType: String = "",
    var token: String = "",
    var cpid: String = "",
    var version: String = "",
    var eq: String = "0",
    var userId: String = "",
    var liveId: String = "",
    var palyUrl: String = "",
    var targetUserId: String = "",
    var tmVisitorId: String = "",
    var targetCountry: String = "",
    var targetVisitorType: String = "",
    var targetCountryImageUrl: String = "",
    var targetUserName: String = "",
    var audienceCount: String = "",
    var reason: String = "",
    var note: String = "",
    var endMilliSeconds: String = "",
    var indexType: String = "",
    var indexId: String = ""
) {
    fun initSend() {
        // Token is the current epoch milliseconds as text; version takes the same isDebugBuild()
        // value that isCurrentVersion compares against.
        token = System.currentTimeMillis().toString()
        version = SocketService.isDebugBuild()
        // cpid comes from the site's cookie, empty when absent
        cpid = FMFCookieManager.getCookies()
            .find {
                // The domain matches by substring and the name ignores case; the first matching
                // cookie wins.
                it.domain.contains("trade-portal.example")
                        && it.name.equals("cpid", true)
            }?.value ?: ""
    }

    fun isCurrentVersion() = version == SocketService.isDebugBuild()

    fun isConfirmMsg() = msgType == "-1"

    private fun notSupplier() = targetVisitorType != "3"

    private fun fromChina() = targetCountry.equals("china", true)

    /**
     * For example, visitor type "1" from "India" gives true; type "3", or country "CHINA", gives
     * false.
     */
    fun needShowEnterTips() = notSupplier() && !fromChina()
}
