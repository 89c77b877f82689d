/*
 * Response carrying UserAiInfo content.
 */
package com.britevik.suppliers.module.ai

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserAiInfoResp(
    var content: UserAiInfo? = null
) : BaseResponse() {

    /**
     * False when content or maiMember is null; only a true maiMember returns true.
     */
    fun showAiHelp(): Boolean {
        return content?.maiMember == true
    }
}
