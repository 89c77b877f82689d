/*
 * Wraps an EnterMeeting as the response content, which stays null until one is set.
 */
package com.britevik.suppliers.livemeeting.module.enter

import com.prirator.britevik.httpclient.model.BaseResponse

data class EnterMeetingRsp(var content: EnterMeeting? = null) : BaseResponse()
