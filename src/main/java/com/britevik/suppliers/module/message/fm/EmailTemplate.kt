/*
 * Holds an email template's id, name and preview URL as strings, marked for Moshi JSON adapter
 * support.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmailTemplate(
    var templateId: String = "",
    var templateName: String = "",
    var templatePreviewUrl: String = ""
)
