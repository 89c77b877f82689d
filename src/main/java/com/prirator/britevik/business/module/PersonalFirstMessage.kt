/*
 * Holds four optional text fields of a first message; each defaults to null when the JSON leaves
 * it out.
 */
package com.prirator.britevik.business.module

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalFirstMessage(
    var addTime:String? = null,
    var pushType:String? = null,
    var subject:String? = null,
    var summaryInfo:String? = null
)
