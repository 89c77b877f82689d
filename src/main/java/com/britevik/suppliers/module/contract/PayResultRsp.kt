/*
 * Response type whose content is a pay result string, defaulting to null.
 */
package com.britevik.suppliers.module.contract

import com.prirator.britevik.httpclient.model.BaseResponse

data class PayResultRsp(
        var content: String? = null
) : BaseResponse()
