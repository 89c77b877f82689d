package com.prirator.britevik.analytics.module

import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * The server's answer to the server-time request.
 */
class ServiceTime : BaseResponse()
