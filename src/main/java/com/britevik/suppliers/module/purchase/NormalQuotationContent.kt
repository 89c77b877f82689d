/*
 * Pairs a nullable quotations list, empty by default, with a non-null returnAdviceCn defaulting to
 * empty.
 */
package com.britevik.suppliers.module.purchase

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NormalQuotationContent(
    /**
     * 申请报价内容
     */
    var quotations: ArrayList<NormalQuotationDetail>? = arrayListOf(),
    /**
     * 退回建议
     */
    var returnAdviceCn: String = ""
)
