/*
 * Holds four nullable counts, each defaulting to 0, and formats a count for display.
 */
package com.britevik.suppliers.module.replyrate

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NotReply24H(var over24: Int? = 0, var within24: Int? = 0, var over24Company: Int? = 0, var within24Company: Int? = 0) {
    fun getInquiryNumShow(num: Int?): String {
        // Null reads as 0; only -1 becomes a dash, so -2 prints "-2".
        return if (num == null || num == 0) {
            "0"
        } else if (num == -1) {
            "-"
        } else {
            num.toString()
        }
    }
}
