/*
 * Wraps a server reply: its code, message and optional meeting details.
 */
package com.britevik.suppliers.livemeeting.module.enter

data class LiveMeetingInfoContent(
        var code: String = "",
        var msg: String = "",
        var expoLiveDto: LiveMeetingInfo? = null
){
    // code 为 200 且有直播信息时可进入
    fun entry(): Boolean {
        return code == "200"&&expoLiveDto!=null
    }
}
