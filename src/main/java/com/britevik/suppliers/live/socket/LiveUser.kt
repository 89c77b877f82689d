/*
 * Holds an entering viewer's ids, name and country value, each defaulting to empty.
 */
package com.britevik.suppliers.live.socket

data class LiveUser(
    var targetUserId: String = "",
    var tmVisitorId: String = "",
    var targetUserName: String = "",
    var targetCountry: String = ""
)
