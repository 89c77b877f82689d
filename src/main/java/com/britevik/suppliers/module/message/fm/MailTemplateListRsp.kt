/*
 * Response wrapper whose content holds the template page, alongside the code, err and message from
 * BaseResponse.
 */
package com.britevik.suppliers.module.message.fm

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MailTemplateListRsp(
  var content: MailTemplateListContent? = null
) : BaseResponse()
