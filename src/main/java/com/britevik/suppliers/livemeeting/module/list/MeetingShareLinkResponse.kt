/*
 * Wraps a MeetingShareLinkContent as the nullable content of a BaseResponse.
 */
package com.britevik.suppliers.livemeeting.module.list

import com.prirator.britevik.httpclient.model.BaseResponse

class MeetingShareLinkResponse : BaseResponse() {
    var content: MeetingShareLinkContent? = null
}
