/*
 * Lists H5 action types, each tied to a tag string that toString returns and that getValueByTag
 * matches.
 */
package com.britevik.suppliers.module.h5

import android.text.TextUtils

enum class H5ActionType(private val value: String) {
    UNKNOWN("unknown"),
    COURSE_LIST("CourseList"),
    TRADE_CONFERENCE("TradeConference"),
    MEETING_ROOM("MeetingRoom"),
    HOME("Home")
    ;

    override fun toString(): String {
        return value
    }

    companion object {
        fun getValue(target: H5ActionType): String {
            return target.value
        }

        /**
         * Exact, case-sensitive match over all constants; empty or unknown tags give UNKNOWN, so
         * "Home" gives HOME but "home" gives UNKNOWN.
         */
        fun getValueByTag(type: String): H5ActionType {
            if (TextUtils.isEmpty(type)) {
                return UNKNOWN
            }
            for (h5ActionType in values()) {
                if (h5ActionType.value == type) {
                    return h5ActionType
                }
            }
            return UNKNOWN
        }
    }
}
