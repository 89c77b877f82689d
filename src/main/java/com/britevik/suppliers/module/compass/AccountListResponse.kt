/*
 * Response carrying a list of accounts, defaulting to an empty list when absent.
 */
package com.britevik.suppliers.module.compass

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccountListResponse(var content: List<AccountInfo>? = arrayListOf()) : BaseResponse()
