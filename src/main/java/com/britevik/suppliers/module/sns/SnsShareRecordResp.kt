/*
 * Carries one share-record page as the content of a BaseResponse.
 */
package com.britevik.suppliers.module.sns

import com.prirator.britevik.httpclient.model.BaseResponse

data class SnsShareRecordResp(
    var content: SnsShareRecord? = null
) : BaseResponse()
