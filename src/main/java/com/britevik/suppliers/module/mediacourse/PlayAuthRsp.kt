/*
 * Response type that adds an optional PlayAuthContent payload, null by default, to BaseResponse.
 */
package com.britevik.suppliers.module.mediacourse

import com.prirator.britevik.httpclient.model.BaseResponse

data class PlayAuthRsp(
    var content: PlayAuthContent? = null,
) : BaseResponse()
