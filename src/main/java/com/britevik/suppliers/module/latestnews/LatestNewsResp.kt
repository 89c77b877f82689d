/*
 * Wraps one page of news as content, on top of BaseResponse.
 */
package com.britevik.suppliers.module.latestnews

import com.prirator.britevik.httpclient.model.BaseResponse

data class LatestNewsResp(
    var content: LatestNewsContent? = null,
) : BaseResponse()
