/*
 * Pairs a meeting message's head with its body, either possibly null.
 */
package com.britevik.suppliers.widget_common.socket.message.meeting

class MeetingSocketContent {
    var head: MeetingSocketHeadContent? = null
    var content: MeetingSocketBodyContent? = null
}
