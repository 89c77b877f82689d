/*
 * Holds one room participant's profile as mutable fields that default to empty strings, false or
 * zero, so an instance can be built before any data arrives. Three helpers derive values from
 * these fields: a membership label and a supplier flag, both from comType, and a comma-joined
 * keyword string.
 */
package com.britevik.suppliers.livemeeting.module

import android.content.Context
import com.britevik.suppliers.livemeeting.R

/**
 * joinTime is nullable even though it defaults to 0, so readers must handle null.
 */
data class RoomUserInfo(
    var authCode: String = "",
    var comName: String = "",
    var comType: String = "",
    var decodeHostComId: String = "",
    var decodeLiveId: String = "",
    var decodeMeetingId: String = "",
    var email: String = "",
    var host: Boolean = false,
    var hostComId: String = "",
    var ip: String = "",
    var liveId: String = "",
    var meetingId: String = "",
    var region: String = "",
    var remain: String = "",
    var supplier: Boolean = false,
    var tencentSdkAppId: String = "",
    var tencentUserNo: String = "",
    var userLogoUrl: String = "",
    var userName: String = "",
    var userType: String = "",
    var emailVerifyFlag: Boolean = false,
    var keywordList: MutableList<String> = mutableListOf(),
    var joinTime: Long? = 0,
    var arSupported: Boolean = false,
    var freezeSupported: Boolean = false,
    var browserProductsCount:Int = 0,
) {

    /**
     * Unknown or empty comType values give an empty label, not an error.
     */
    fun getUserTypeShow(context: Context): String {
        return when (comType) {
            "0" -> context.getString(R.string.visitor_member)
            "0_0" -> context.getString(R.string.free_member)
            "1_0" -> context.getString(R.string.buyer_member)
            "0_30" -> context.getString(R.string.room_gold_member)
            "0_50" -> context.getString(R.string.room_diamond_member)
            else -> ""
        }
    }

    /**
     * "1_0" and "0" get labels above but are not counted here.
     */
    fun isSupplierMember(): Boolean {
        return when (comType) {
            "0_0", "0_30", "0_50" -> true
            else -> false
        }
    }

    /**
     * Joins with no spaces, for example ["a","b"] gives "a,b"; an empty list gives an empty
     * string.
     */
    fun getKeyWordsStr():String{
        return keywordList.let {
            keywordList.joinToString(",")
        }
    }
}
