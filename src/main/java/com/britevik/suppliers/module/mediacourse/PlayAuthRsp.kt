package com.britevik.suppliers.module.mediacourse

import com.britevik.httpclient.modle.BaseResponse

/**
 * Equality and hashCode cover only content, not BaseResponse fields; content may be null.
 */
data class PlayAuthRsp(
    var content: PlayAuthContent? = null,
) : BaseResponse()
