/*
 * Carries the head of a meeting socket message. Passing send = true stamps token with the current
 * millisecond time and version with SocketService.isDebugBuild(), and isCurrentVersion checks a
 * received head against that same value.
 */
package com.britevik.suppliers.widget_common.socket.message.meeting

import com.britevik.suppliers.widget_common.socket.SocketService

class MeetingSocketHeadContent @JvmOverloads constructor(send: Boolean = false) {
    var msgType: String? = null
    var token: String? = null
    var roomNo: String? = null
    var userId: String? = null
    var version: String? = null
    var equipment: String? = null
    var roomType: String? = null
    var hostUserId: String? = null
    var playUrl: String? = null

    init {
        if (send) {
            token = System.currentTimeMillis().toString()
            version = SocketService.isDebugBuild()
        }
    }

    fun isConfirmMsg(): Boolean {
        // A msgType of "-1" marks a confirmation message.
        return msgType == "-1"
    }

    fun isCurrentVersion(): Boolean {
        return version == SocketService.isDebugBuild()
    }
}
