/*
 * Formats and compares money amounts given as strings, stripping thousands commas before parsing
 * them as doubles.
 */
package com.britevik.pay.util

import java.text.DecimalFormat

object MoneyConvertHelper {

    /**
     * 把数字转换成金钱格式显示
     */
    private fun formatMoney(number: Double): String {
        // Example: 1234.5 becomes 1,234.50, with grouping commas and exactly two decimals.
        val fmt = DecimalFormat("#,##0.00")
        val formatMoney = "\u00A5" + fmt.format(number)
        return formatMoney
    }
    /**
     * 比较金额大小 money1 和 money2 都是数字才比较
     */
    fun compare(money1: String?, money2: String?): Boolean {
        val money1D = money1?.replace(",","")?.toDoubleOrNull()
        val money2D = money2?.replace(",","")?.toDoubleOrNull()
        // Returns true only when both values parse and money1 is strictly smaller; any null or
        // unparsable input gives false.
        return if (money1D != null && money2D != null && money1 != null && money2 != null)
            money1.replace(",", "").toDouble() < money2.replace(",", "").toDouble() else false
    }
    /**
     * 把money字符串转成金钱格式显示
     */
    fun formatMoney(number: String?): String {
        // Null or unparsable input returns ¥0.00 directly.
        return (number?.replace(",","")?.toDoubleOrNull() ?: return "\u00A50.00").let{ formatMoney(it) }
    }
}
