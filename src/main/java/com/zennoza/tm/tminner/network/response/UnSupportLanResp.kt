/*
 * Response envelope holding a status code, a success flag and a list of UnSupportLanguage records.
 */
package com.zennoza.tm.tminner.network.response

data class UnSupportLanResp(
    val code: Int,
    val `data`: List<UnSupportLanguage>,
    val success: Boolean
)
