/*
 * Maps message type strings to enum constants. toString returns the string form, and fromType
 * falls back to APP for null, empty or unknown input.
 */
package message

import android.text.TextUtils

/**
 * 消息类型定义
 *
 */
 enum  class MessageType2 (private var value :String){

    SHOWROOM("showRoom"),
    PRODUCT("productMessage"),
    AD("AD"),
    APP("app"),
    INFORMATION("information"),
    SNS("sns"),
    LIVE("live");

    override fun toString() = value

    companion object {

        fun fromType(type: String?): MessageType2 {
            if (TextUtils.isEmpty(type)) {
                return APP
            }
            for (t in MessageType2.values()) {
                // The match is exact and case-sensitive, so "ad" gives APP, not AD.
                if (t.value == type) {
                    return t
                }
            }
            return APP
        }


    }


}
