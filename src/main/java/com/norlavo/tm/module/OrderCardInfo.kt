/*
 * Holds one order's card data as a Moshi-serializable data class and answers display questions by
 * comparing its string codes with fixed values. Each check is an exact string equality, so a null
 * or empty code matches none of them.
 */
package com.norlavo.tm.module

import android.content.Context
import com.norlavo.resources.R
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderCardInfo(var products: ArrayList<OrderProduct>? = null, //订单产品数据列表
    var orderType: String? = "",
    var orderState: String? = "",
    var sampleMark: String? = "",//1 实订样品；2 平价样品
    var totalAmount: String? = "",
    var orderStateMsg: String? = "",
    var orderId: String?="",
    var orderBusinessId: String? = "",
    var currencyTag: String? = "",
    var orderTime: String? = "",
    var assignState: String?= "",//1 已分配 ;2 已分配他人
    var assignName: String? = "",
    var orderReviewState: String? = "",
    var frozenType: String? = "") {
    /**
     * Returns the unconfirmed-amount text whenever the confirm button would show; otherwise it
     * joins currencyTag and totalAmount with a space, e.g. "USD 12.00", and a null field prints as
     * "null".
     */
    fun totalAmount(context: Context): String {
        return if (showConfirmButton()) {
            context.getString(R.string.order_amount_unconfirmed)
        } else {
            "$currencyTag $totalAmount"
        }
    }

    /**
     * 显示查看确认单按钮
     */
    fun showConfirmButton(): Boolean {
        // This is true only for orderState "1", orderReviewState "0" and frozenType "0" together.
        return orderState == "1" && orderReviewState == "0" && frozenType == "0"
    }

    fun isSafeTrade(): Boolean {
        return orderType == "1"
    }

    fun isSafeReceive(): Boolean {
        return orderType == "2"
    }

    /**
     * 实订样品
     */
    fun isSample() : Boolean{
        return sampleMark == "1"
    }

    /**
     * 平价样品
     */
    fun isFlatSample() : Boolean{
        return sampleMark == "2"
    }

    fun isAlreadyAllocation() : Boolean{
        return assignState == "1"
    }

    fun isAssignedOther() : Boolean{
        return assignState == "2"
    }
}
