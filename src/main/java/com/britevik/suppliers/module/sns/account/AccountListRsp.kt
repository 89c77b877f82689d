package com.britevik.suppliers.module.sns.account

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * 账号列表的响应数据
 */
@JsonClass(generateAdapter = true)
data class AccountListRsp(var content: AccountListContent? = null) :
    BaseResponse()
