/*
 * Pairs one export country with an optional list of import countries; both default to null.
 */
package com.britevik.suppliers.module.tax

import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
data class TariffCountryContent(
        var exportCountry: TariffCountryInfo? = null,
        var importCountries: ArrayList<TariffCountryInfo>? = null
)
