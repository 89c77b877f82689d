/*
 * The response body whose content is a single nullable ContractTip, built on top of BaseResponse.
 */
package com.britevik.suppliers.module.contract

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContractTipRsp (
    var content: ContractTip? = null
) : BaseResponse()
