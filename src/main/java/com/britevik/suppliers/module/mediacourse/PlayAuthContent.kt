/*
 * Play authorization that expires expiredTime seconds after updateTime, which is set at creation.
 */
package com.britevik.suppliers.module.mediacourse

import java.util.Date

data class PlayAuthContent(
        var playAuth: String = "",
        var expiredTime: Int = 0,
        var progress: Int = 0
) {
    var updateTime: Long = Date().time

    fun hasExpried() = Date().time > (updateTime + expiredTime * 1000)
}
