package com.britevik.suppliers.livemeeting.module.list

import base.ArStateMapper

/**
 * content stays null until set; check it before reading link or tencentRoomNo.
 */
class MeetingShareLinkResponse : ArStateMapper() {
    var content: MeetingShareLinkContent? = null
}
