/*
 * Holds a time reply's server receive and transmit timestamps; both are nullable and default to
 * null.
 */
package com.zennoza.tm.tminner.ntp

data class NtpResp(

    /**
     * 服务器收到报文的时间
     */
    var receiveTimestam: Long? = null,

    /**
     * 服务器发送报文的时间
     */
    var transmitTimestamp: Long? = null

) {
    override
    fun toString(): String {
        return "NtpResp(receiveTimestam=$receiveTimestam, transmitTimestamp=$transmitTimestamp)"
    }
}
