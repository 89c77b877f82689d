/*
 * Carries the body of a meeting socket message: text, room, media and AR fields, all optional
 * except arOperator.
 */
package com.britevik.suppliers.widget_common.socket.message.meeting

class MeetingSocketBodyContent {
    var content: String? = null
    var message: String? = null
    var messageEn: String? = null
    var reason: String? = null
    var roomNo: String? = null
    var targetUserId: String? = null
    var type: String? = null
    var video: Boolean? = null
    var audio: Boolean? = null
    var auditCount: Int? = null
    var arColor: Map<String, Int>? = null
    var arOperator: MutableList<String> = mutableListOf()
    var arMode: Boolean? = null
    var arSupported: Boolean? = null
    var arState: Int? = null
    var freezeSupported: Boolean? = null

    fun hasMessage(): Boolean {
        // False only when both message and messageEn are null, empty or whitespace.
        return !(message.isNullOrBlank() && messageEn.isNullOrBlank())
    }

    fun getMessageStr(): String {
        // Reads only message, so if message is null and messageEn is "hi", hasMessage is true but
        // this returns "".
        return message ?: ""
    }
}
