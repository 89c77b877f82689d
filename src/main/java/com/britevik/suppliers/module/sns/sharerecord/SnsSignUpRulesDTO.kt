/*
 * Holds five optional gray and sign-up fields, all defaulting to null, that a Moshi-generated
 * adapter reads and writes.
 */
package com.britevik.suppliers.module.sns.sharerecord

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SnsSignUpRulesDTO(
    var grayFlag: Boolean? = null,
    var grayStatement: String? = null,
    var grayType: String? = null,
    var signUpConditionFlag: Boolean? = null,
    var signUpStatus: String? = null
)
