/*
 * A response wrapper whose only added field is the nullable contribution content, which is read by
 * its own JSON adapter.
 */
package com.britevik.suppliers.module.ask

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberContributeRsp(
    var content: MemberContributeContent? = null
) : BaseResponse()
