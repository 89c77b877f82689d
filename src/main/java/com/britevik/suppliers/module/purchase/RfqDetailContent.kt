/*
 * RFQ detail payload whose buyerInfoShow code selects one of four buyer display cases.
 */
package com.britevik.suppliers.module.purchase

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RfqDetailContent(
    var rfqInfo: RfqDetail? = null,
    var buyerInfoShow : String = "",
    var buyerInfo: BuyerInfo? = null,
    var relatedRFQs : List<RelateRFQ>? = null
) {

    /**
     * These are exact string matches, so any other code, including the empty default, makes all
     * four checks false.
     */
    fun buyerHide(): Boolean = buyerInfoShow == "3"

    fun showBuyerInfo(): Boolean = buyerInfoShow == "0"

    fun showJoinAdvance(): Boolean = buyerInfoShow == "1"

    fun showPreMember(): Boolean = buyerInfoShow == "2"
}
