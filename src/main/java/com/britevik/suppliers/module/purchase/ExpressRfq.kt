/*
 * Holds one express request-for-quotation record that Moshi's generated adapter decodes from JSON,
 * with every field kept as a string. Flag checks compare fields against the literal "1", so any
 * other value counts as false.
 */
package com.britevik.suppliers.module.purchase

import android.content.Context
import com.britevik.suppliers.R
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExpressRfq(
    var eRfqId: String = "",
    var buyerName: String = "",
    var buyerCompanyName: String = "",
    var buyerComCountry: String = "",
    var subject: String = "",
    var discussFlag: String = "",
    var estimatedQuantity: String = "",
    var estimatedQuantityType: String = "",
    var pushTime: String = "",
    var validateTimeEnd: String = "",
    var isRecommended: String = "",
    var countryImage: String = "",
    var valid: String = "",
    var qualityType: String = "",
    var languageDescCn: String = "",
    var languageDescEn: String = "",
) {
    fun getRfqSourceSite(context: Context): String {
        // Passes languageDescEn as the format argument to the mt string resource.
        return context.getString(R.string.mt, languageDescEn)
    }

    fun hasSelectTag(): Boolean {
        return "1" == qualityType
    }

    fun isValid(): Boolean {
        return valid == "1"
    }
}
