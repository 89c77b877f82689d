/*
 * Response type extending BaseResponse, with an optional MyInvitationInfo as its content.
 */
package com.britevik.suppliers.module.mediacourse.invitation

import com.prirator.britevik.httpclient.model.BaseResponse

data class MyInvitationRsp(var content: MyInvitationInfo? = null) : BaseResponse()
