/*
 * Bundles room details, Tencent parameters and current user from one response; defaults let
 * missing JSON keys decode.
 */
package com.britevik.suppliers.live.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomInfoContent(

    var roomInfo: RoomInfo? = null,
    var tencentApi: TencentParams? = null,
    var currentUser: CurrentUser? = null,
    var validCode: String = "",
    var msg: String = ""
)
