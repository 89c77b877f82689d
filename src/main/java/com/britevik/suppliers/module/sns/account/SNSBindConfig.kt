/*
 * SNS binding settings in which any property missing from the JSON takes its default.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SNSBindConfig(
    var linkInAuthUrl: String = "",
    var facebookEnable: Boolean = false,
    var linkedInEnable: Boolean = false
)
