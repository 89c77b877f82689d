/*
 * Reads an enter result through exact string matches: code "200" means entered, "202" means a new
 * meeting, switchPrivate "true" means first entry, and pf "0" makes needKeckOut true. Empty
 * defaults match none of these.
 */
package com.britevik.suppliers.livemeeting.module.enter

data class EnterMeeting(
        var code: String = "",
        var msg: String = "",
        var pf: String = "",
        var meetingId: String = "",
        var switchPrivate: String = ""
) {


    fun enterMeetingSuccess(): Boolean {
        return code == "200"
    }

    fun enterNewMeeting(): Boolean {
        return code == "202"
    }

    fun isFirstEnter(): Boolean {
        return switchPrivate == "true"
    }

    fun needKeckOut(): Boolean {
        return pf == "0"
    }
}
