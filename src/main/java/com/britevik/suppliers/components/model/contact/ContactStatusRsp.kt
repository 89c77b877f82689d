/*
 * Carries one ContactStatus as content on top of the fields of BaseResponse.
 */
package com.britevik.suppliers.components.model.contact

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactStatusRsp(
    var content: ContactStatus? = null
) : BaseResponse() {

}
