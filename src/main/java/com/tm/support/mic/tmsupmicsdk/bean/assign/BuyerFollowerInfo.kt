/*
 * Holds a buyer follower's state, user name and domain user id, each defaulting to empty.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyerFollowerInfo(
    var state: String? = "",
    val userName: String? = "",
    var domainUserId: String? = ""
)
