/*
 * Holds one page of email templates and the total page count.
 */
package com.britevik.suppliers.module.message.fm

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MailTemplateListContent(
  var emailTemplates: List<EmailTemplate>? = null,
  var totalPage: Int = 0
) {

}
