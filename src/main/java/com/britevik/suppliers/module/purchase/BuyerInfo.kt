/*
 * Holds a buyer's company and preference details for Moshi. Three getters flatten the nullable
 * string lists into one display string each.
 */
package com.britevik.suppliers.module.purchase

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyerInfo(
    var comName: String = "",
    var contactUserName: String = "",
    var countryOrRegion: String = "",
    var countryImageUrl: String = "",
    var timeZone: String = "",
    var companyTypes: List<String>? = arrayListOf(),
    var businessRanges: List<String>? = arrayListOf(),
    var preferredSupplierTypes: List<String>? = arrayListOf(),
    var companyProfile: String = "",
    var preferredKeywords: List<String>? = arrayListOf(),
    var preferredCatalogs: List<String>? = arrayListOf(),
    var userEmailVerifiedFlag: Boolean = false
) {
    /**
     * Joins the entries with commas, for example ["a","b"] gives "a,b". A null list gives "".
     */
    val comRanges: String
        get() = businessRanges?.joinToString(",") ?: ""

    val comTypes: String
        get() = companyTypes?.joinToString(",") ?: ""

    /**
     * Unlike the other two getters, this joins with the ideographic comma "、", and a null list
     * also gives "".
     */
    val preferSuppliers: String
        get() = preferredSupplierTypes?.joinToString("、") ?: ""
}
