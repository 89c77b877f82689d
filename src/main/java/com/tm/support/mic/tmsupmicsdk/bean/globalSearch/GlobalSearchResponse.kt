/*
 * Response envelope whose content field holds a GlobalSearchContent, or null.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

import com.prirator.britevik.httpclient.model.BaseResponse

data class GlobalSearchResponse(
    var content: GlobalSearchContent? = null,
) : BaseResponse()
