/*
 * Two nullable lists of domain strings, available and unavailable, mapped from JSON by Moshi.
 */
package com.zennoza.tm.tminner.network.link

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class BuyerDomain(
    var availDomains: List<String>? = null,
    var unAvailDomains: List<String>? = null
)
