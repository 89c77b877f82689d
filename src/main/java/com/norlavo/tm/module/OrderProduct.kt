/*
 * Moshi-serializable order line item whose fields are all nullable strings defaulting to empty,
 * plus two derived display texts.
 */
package com.norlavo.tm.module

import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderProduct(
    var count: String? = "",
    var price: String? = "",
    var picUrl: String? = "",
    var prodId: String? = "",
    var currency: String? = "",
    var prodName: String? = "",
    var pricePackingUnit: String? = "",
    var totalPrice: String? = "",
    var orderSkuItems: String? = "",
    var orderCardItemsName: String? = "",
    var orderCardPieceName: String? = ""
) {
    /**
     * Computed on each access from count, prefixed with " x", for example " x" followed by the
     * formatted count.
     */
    val countDesc: String
        get() = " x" + WidgetUtils.formatNumber(this.count)

    /**
     * Joins the currency, the price and the packing unit, so "USD", "2.5" and "kg" give "USD
     * 2.5/kg".
     */
    val priceDesc: String
        get() = this.currency + " " + this.price + "/" + this.pricePackingUnit

}
