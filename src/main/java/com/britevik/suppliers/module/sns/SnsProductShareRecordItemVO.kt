/*
 * Holds one shared-product row, with its share and click counts kept as display strings and a list
 * of campaign names.
 */
package com.britevik.suppliers.module.sns

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.text.DecimalFormat

data class SnsProductShareRecordItemVO(
    var applyUserName: String? = null,
    var clickTimes: String? = null,
    var lastShareTimeStr: String? = null,
    var picUrl: String? = null,
    var prodId: String? = null,
    var prodName: String? = null,
    var productDetailUrl: String? = null,
    var productStatus: String? = null,
    var shareTimes: String? = null,
    var snsSignUpRulesDTO: SnsSignUpRulesDTO? = null,
    var campaignNameList: MutableList<String> = arrayListOf()
) : MultiItemEntity {
    /**
     * Always returns 0, so every row of this class has the same item type.
     */
    override fun getItemType(): Int {
        return 0
    }

    // shareTimes holds a comma-grouped count; increment it and re-format
    fun addShareTimes() {
        // For example "1,234" becomes "1,235"; a null or non-numeric value leaves shareTimes
        // unchanged.
        shareTimes?.replace(",", "")?.toIntOrNull()?.let { this.shareTimes = DecimalFormat("###,###").format(it + 1) }
    }

    /**
     * Appends a newline after each name, so the result ends with one; an empty list gives an empty
     * string.
     */
    fun getCampaignName(): String {
        var str = ""
        campaignNameList.forEach {
            str += it
            str += "\n"
        }
        return str
    }
}
