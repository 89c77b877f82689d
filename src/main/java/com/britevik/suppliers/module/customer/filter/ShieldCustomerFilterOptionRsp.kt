package com.britevik.suppliers.module.customer.filter

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * 屏蔽客户筛选条件rsp
 */
@JsonClass(generateAdapter = true)
data class ShieldCustomerFilterOptionRsp(
    var content: ShieldCustomerFilterOption? = null
) : BaseResponse()
