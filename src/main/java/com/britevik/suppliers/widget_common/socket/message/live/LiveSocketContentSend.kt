/*
 * Holds an outgoing live-stream socket message. Callers set msgType, userId and liveId, and
 * initSend overwrites token, version and cpid on every call.
 */
package com.britevik.suppliers.widget_common.socket.message.live

import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.britevik.suppliers.widget_common.socket.SocketService

/**
 * 实时直播消息内容
 */

data class LiveSocketContentSend(
        var msgType: String = "",
        var token: String = "",
        var cpid: String = "",
        var version: String = "",
        var eq: String = "0",
        var userId: String = "",
        var liveId: String = ""
) {

   fun initSend( ) {
        // token 取当前时间戳，cpid 取自门户域名下的 cookie
        token = System.currentTimeMillis().toString()
        // version carries whatever SocketService.isDebugBuild() returns.
        version = SocketService.isDebugBuild()
        val cookies = FMFCookieManager.getCookies();
        // cpid becomes empty when no cookie both has a domain containing the portal host and is
        // named cpid in any letter case.
        cpid = cookies.firstOrNull {
            it.domain.contains("tradeportal.example") &&
                    it.name.equals("cpid", ignoreCase = true)
        }?.value ?: ""

    }

}
