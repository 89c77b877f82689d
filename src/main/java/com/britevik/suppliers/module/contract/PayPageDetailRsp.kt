package com.britevik.suppliers.module.contract

import com.britevik.httpclient.modle.BaseResponse

/**
 * content stays null when no payment detail is set, so callers must check it.
 */
data class PayPageDetailRsp(
        var content: PayPageDetail? = null
) : BaseResponse()
