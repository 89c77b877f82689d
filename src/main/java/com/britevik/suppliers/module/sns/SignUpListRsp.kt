/*
 * Response extending BaseResponse with a nullable content body that holds the sign-up list.
 */
package com.britevik.suppliers.module.sns

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignUpListRsp(

    var content: SignUpListContent? = null

) : BaseResponse()
