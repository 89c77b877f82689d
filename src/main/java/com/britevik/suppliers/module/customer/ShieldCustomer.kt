/*
 * Holds a customer record with its block details. It is annotated for a Moshi generated adapter,
 * and every field has a default, so keys missing from the JSON become empty strings, zeros, false
 * or null.
 */
package com.britevik.suppliers.module.customer

import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@JsonClass(generateAdapter = true)
data class ShieldCustomer(
    var region: String = "",
    var regionPic: String = "",
    var name: String = "",
    var blockReason: String = "",
    var blockTime: Long = 0,
    var blockName: String = "",
    var email: String = "",
    var emailVerified: Boolean = false,
    var blockNum: Int = 0,
    var sendInquiryCount: Int = 0,
    var favoriteNum: Int = 0,
    var id: String = "",
    var tmChatCount: Int? = 0,
    var blockSource: String? = null
){
    fun getShieldFormatTime(): String {
        // Date reads blockTime as epoch milliseconds, and the result uses the default time zone,
        // so 0 formats as 1970年01月01日 in UTC.
        val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH)
        return dateFormat.format(Date(blockTime))
    }
}
