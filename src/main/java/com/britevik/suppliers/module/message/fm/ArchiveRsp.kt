/*
 * Response body that adds an optional ArchiveContent, null by default, to BaseResponse's fields.
 */
package com.britevik.suppliers.module.message.fm

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArchiveRsp(
    var content: ArchiveContent? = null
) : BaseResponse(){
}
