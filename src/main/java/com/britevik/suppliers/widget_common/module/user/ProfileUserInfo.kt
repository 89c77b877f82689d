/*
 * Holds four nullable user-profile fields, each defaulting to null, which a Moshi-generated
 * adapter reads and writes as JSON.
 */
package com.britevik.suppliers.widget_common.module.user

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProfileUserInfo(
    var referStar: String? = null,
    var ratedStar: String? = null,
    var advancedLevel: Boolean? = null,
    var reportsCnt: String? = null
) : Serializable
