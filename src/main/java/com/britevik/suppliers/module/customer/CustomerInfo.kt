/*
 * Holds one customer's profile and activity counts, with a default for every field so that the
 * Moshi-generated adapter can fill in any fields missing from the JSON.
 */
package com.britevik.suppliers.module.customer

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerInfo(
    var name: String = "",
    var region: String = "",
    var regionPic: String = "",
    var handler: String = "",
    var handlerNo: String = "",
    //浏览商品数量
    var browserProdcutsCount: Int = 0,
    //搜索数量
    var searchNum: Int = 0,
    //询盘/留言 发送数量
    var sendInquiryCount: Int = 0,
    var favorite: Boolean = false,
    var id: String = "",
    //访问时间
    var visitTimeFormat: String = "",
    //回话次数
    var tmChatCount: Int? = 0,
    var cmSource: String? = null,
    var mxArchiveFlag: String? = ""
) {
    /**
     * Only "1" counts as archived and only "0" as unarchived; null or any other value makes both
     * checks false.
     */
    fun isMxArchive() = mxArchiveFlag == "1"
    fun isMxUnArchive() = mxArchiveFlag == "0"
}
