/*
 * Holds one opportunity record read from JSON, where every field is nullable and two inquiry flags
 * are strings in which only "1" means true.
 */
package com.britevik.suppliers.module.customer.communication

import com.squareup.moshi.JsonClass

/**
 * Moshi generates this class's adapter at compile time; keys missing from the JSON keep their null
 * defaults.
 */
@JsonClass(generateAdapter = true)
data class Opportunity(

    var tmMessages: List<TmMessage>? = null,
    var inquiryType: String? = null,
    var label: String? = null,
    var prodName: String? = null,
    var prodPicUrl: String? = null,
    var productId: String? = null,
    var mailId: String? = null,
    var mailAction: String? = null,
    var mailActionUsername: String? = null,
    var sendTime: String? = null,
    var source: String? = null,
    var subject: String? = null,
    var content: String? = null,
    var tmInquiry: String? = null,
    var rfqId: String? = null,
    var orderInfo: OrderInfo? = null,
    var customerDomainId: String? = null

) {
    /**
     * Null, "0" or any other value reads as false.
     */
    fun isShowTmInquiry(): Boolean {
        return showTmInquiry == "1"
    }

    fun isTmInquiry(): Boolean {
        return tmInquiry == "1"
    }

    /**
     * Writes the same "1"/"0" form that isShowTmInquiry reads back.
     */
    fun setIsShowTmInquiry(isShow: Boolean) {
        showTmInquiry = if (isShow) "1" else "0"
    }

    /**
     * Stays null, which reads as false, until set.
     */
    var showTmInquiry: String? = null
}
