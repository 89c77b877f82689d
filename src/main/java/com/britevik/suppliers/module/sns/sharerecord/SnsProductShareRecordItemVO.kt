/*
 * Holds one product's share-record row, built from JSON by a Moshi-generated adapter; it reports
 * item type 0 and keeps the share count and campaign names in display form.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.britevik.suppliers.module.sns.SNSProductShareInfo
import com.squareup.moshi.JsonClass
import java.text.DecimalFormat

@JsonClass(generateAdapter = true)
data class SnsProductShareRecordItemVO(
    var applyUserName: String? = null,
    var picUrl: String? = null,
    var prodId: String? = null,
    var prodName: String? = null,
    var productDetailUrl: String? = null,
    var productStatus: String? = null,
    var snsSignUpRulesDTO: SnsSignUpRulesDTO? = null,
    var campaignNameList: List<String>? = mutableListOf(),
    var snsProductShareInfoVO: SNSProductShareInfo? = null,
    var shareTimes: String? = null,
    var clickTimes: String? = null,
    var lastShareTimeStr: String? = null,
    var recentSharePlatform: String? = null,
    var recentShareName: String? = null,

    ): ShareRecordEntity {
    var contentList: List<ShareRecordContent>? = null
    override fun getItemType() = 0

    fun addShareTimes() {
        shareTimes?.replace(",", "")?.toIntOrNull()?.let {
            // For example, "1,234" parses as 1234 and "1,235" is stored; a null or non-numeric
            // count is left unchanged.
            shareTimes = DecimalFormat("###,###").format(it + 1)
        }
    }

    fun getCampaignName(): String {
        var campaignName = ""
        campaignNameList?.forEach {
            // Every name, including the last, ends with a newline; a null or empty list gives "".
            campaignName += it + "\n"
        }
        return campaignName
    }
}
