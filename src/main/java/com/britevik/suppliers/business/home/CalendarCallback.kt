/*
 * Wraps success and failure lambdas into the HTTP client's callback for a recent calendar
 * response, passing null first.
 */
package com.britevik.suppliers.business.home

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.calendar.RecentCalendarRsp

class CalendarCallback(
    success: (RecentCalendarRsp) -> Unit,
    fail: (httpCode: String, bizCode: String?) -> Unit
) : ResponseCallbackWithUnit<RecentCalendarRsp>(null, success, fail)
