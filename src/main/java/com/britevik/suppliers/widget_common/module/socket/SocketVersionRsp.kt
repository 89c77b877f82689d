/*
 * Response model whose content holds a SocketVersion, next to the code, err and message properties
 * inherited from BaseResponse.
 */
package com.britevik.suppliers.widget_common.module.socket

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SocketVersionRsp(var content: SocketVersion? = null) : BaseResponse()
