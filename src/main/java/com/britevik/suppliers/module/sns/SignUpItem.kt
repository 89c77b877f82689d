/*
 * Campaign entry whose empty-string and false defaults apply when the JSON omits fields.
 */
package com.britevik.suppliers.module.sns

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignUpItem(

    var campaignId: String = "",

    var campaignNameCn: String = "",

    var campaignApplyFlag: Boolean = false


)
