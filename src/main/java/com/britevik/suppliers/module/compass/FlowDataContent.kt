/*
 * Derives per-index display strings from parallel statistics lists: a reformatted date and two
 * percentage conversion rates. All lists are read at the same index, and a null list or an
 * out-of-range index counts as zero or an empty string.
 */
package com.britevik.suppliers.module.compass

import com.britevik.suppliers.util.DateUtil
import com.squareup.moshi.JsonClass
import java.text.DecimalFormat

@JsonClass(generateAdapter = true)
data class FlowDataContent(
    var date: MutableList<String>? = mutableListOf(),
    var exposureCateAverage: MutableList<Int>? = mutableListOf(),
    var exposureCateTop10: MutableList<Int>? = mutableListOf(),
    var visitNum: MutableList<Int>? = mutableListOf(),
    var catelogList: MutableList<CatelogListItem>? = mutableListOf(),
    var inquiryNum: MutableList<Int>? = mutableListOf(),
    var selectedCatelog: String = "",
    var visitCateAverage: MutableList<Int>? = mutableListOf(),
    var visitCateTop10: MutableList<Int>? = mutableListOf(),
    var exposureNum: MutableList<Int>? = mutableListOf(),
    var visitorNum: MutableList<Int>? = mutableListOf(),
    var tmSendUsers: MutableList<Int>? = null,
    var newBizPersonNums: MutableList<Int>? = null
) {
    /**
     * Reads the date string at the index, or an empty string, then parses it with fromPattern and
     * re-renders it with toPattern through DateUtil.
     */
    fun getFomateDate(index: Int, fromPattern: String, toPattern: String): String {
        val date = date?.getOrNull(index) ?: ""
        return DateUtil.formatDate(DateUtil.parseDate(date, fromPattern), toPattern)
    }

    fun getInquiryConversionRate(index: Int): String {
        // Missing or zero visits return early so the division never runs on zero. Example: 3
        // inquiries over 40 visits gives 7.50%.
        if ((visitNum?.getOrNull(index) ?: 0).toFloat() == 0f) return "0.00%"

        return DecimalFormat("0.00").format(
            (inquiryNum?.getOrNull(
                index
            ) ?: 0
                    ).toFloat() / (visitNum?.getOrNull(index)
                ?: 1) * 100) + "%"
    }

    fun getVisitorConversionRate(index: Int): String {
        // The same guard applies to exposure. Example: 25 visits over 1000 exposures gives 2.50%.
        if ((exposureNum?.getOrNull(index) ?: 0).toFloat() == 0f) return "0.00%"

        return DecimalFormat("0.00").format(
            (visitNum?.getOrNull(
                index
            ) ?: 0
                    ).toFloat() / (exposureNum?.getOrNull(index)
                ?: 1) * 100) + "%"
    }
}
