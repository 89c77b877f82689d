/*
 * Response type whose content carries a PayPageDetail, defaulting to null.
 */
package com.britevik.suppliers.module.contract

import com.prirator.britevik.httpclient.model.BaseResponse

data class PayPageDetailRsp(
        var content: PayPageDetail? = null
) : BaseResponse()
