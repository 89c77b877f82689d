/*
 * Carries nullable sign-up rule fields; each defaults to null, so any may be absent.
 */
package com.britevik.suppliers.module.sns

data class SnsSignUpRulesDTO(
        var grayFlag: Boolean? = null,
        var grayStatement: String? = null,
        var grayType: String? = null,
        var signUpConditionFlag: Boolean? = null,
        var signUpStatus: String? = null
)
