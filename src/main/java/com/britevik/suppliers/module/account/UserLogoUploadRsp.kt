/*
 * Response for a logo upload, holding the logo content alongside inherited BaseResponse fields.
 */
package com.britevik.suppliers.module.account

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserLogoUploadRsp(var content: UserLogoContent? = null) : BaseResponse()
