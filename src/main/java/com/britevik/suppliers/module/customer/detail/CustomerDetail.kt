/*
 * Holds one record of contact, company and region fields as mutable strings, read from JSON
 * through a Moshi adapter.
 */
package com.britevik.suppliers.module.customer.detail

import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter at build time, so any key missing from the JSON keeps its
 * empty-string default, while an explicit JSON null for these non-null fields makes parsing throw.
 */
@JsonClass(generateAdapter = true)
data class CustomerDetail(
        var address: String = "",
        var cell: String = "",
        var company: String = "",
        var companyType: String = "",
        var businessRange: String = "",
        var businessType: String = "",
        var department: String = "",
        var email: String = "",
        var fax: String = "",
        var name: String = "",
        var position: String = "",
        var region: String = "",
        var regionPic: String = "",
        var site: String = "",
        var tel: String = "",
        var zipCode: String = ""
)
