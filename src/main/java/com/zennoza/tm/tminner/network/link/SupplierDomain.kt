/*
 * Moshi model holding the available and unavailable domain lists, both defaulting to null.
 */
package com.zennoza.tm.tminner.network.link

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SupplierDomain(

    var availDomains: List<String>? = null,

    var unAvailDomains: List<String>? = null

)
