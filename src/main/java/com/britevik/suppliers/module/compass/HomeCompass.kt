/*
 * Holds optional business opportunity and overview sections, both defaulting to null.
 */
package com.britevik.suppliers.module.compass

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeCompass(
    var businessOpportunity: BusinessOpportunity?=null,
    var overview: Overview?=null
)
