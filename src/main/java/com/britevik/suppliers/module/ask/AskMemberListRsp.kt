/*
 * Response model holding a nullable list of CatsAskMembers, plus the code, err and message fields
 * it inherits from BaseResponse.
 */
package com.britevik.suppliers.module.ask

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AskMemberListRsp(
        var content: List<CatsAskMembers>? = null
) : BaseResponse()
