/*
 * Data record carrying lanCode, appName, msgCase, msgType, recId and addTime/updateTime values.
 */
package com.zennoza.tm.tminner.network.response

data class UnSupportLanguage(
    val addTime: Long,
    val appName: String,
    val lanCode: String,
    val msgCase: String,
    val msgType: Int,
    val recId: String,
    val updateTime: Long
)
