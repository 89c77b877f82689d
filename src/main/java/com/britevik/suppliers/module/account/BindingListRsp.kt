/*
 * Response body that adds a nullable list of Account to the fields of BaseResponse.
 */
package com.britevik.suppliers.module.account

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BindingListRsp(var content: List<Account>? = null) : BaseResponse()
