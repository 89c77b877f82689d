package com.britevik.suppliers.module.contract

import com.britevik.httpclient.modle.BaseResponse

/**
 * content stays null unless set, and the payload is kept as plain text.
 */
data class PayResultRsp(
        var content: String? = null
) : BaseResponse()
