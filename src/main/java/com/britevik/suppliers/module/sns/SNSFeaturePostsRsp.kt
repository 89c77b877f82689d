/*
 * Response wrapper whose content holds one page of feature posts, or null when absent.
 */
package com.britevik.suppliers.module.sns

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SNSFeaturePostsRsp  (
    var content: SNSFeaturePosts? = null
) : BaseResponse()
