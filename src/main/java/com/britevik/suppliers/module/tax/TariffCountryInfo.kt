/*
 * Describes a country by code, names, abbreviation and flag URL, each nullable and defaulting to
 * null.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TariffCountryInfo(
        var code: String? = null,
        var cnName: String? = null,
        var enName: String? = null,
        var abbr: String? = null,
        var flagUrl: String? = null
)
