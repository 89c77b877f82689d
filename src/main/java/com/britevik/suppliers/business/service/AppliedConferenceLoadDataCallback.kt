package com.britevik.suppliers.business.service

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.discovery.course.ConferernceListRsp

/**
 * Conference list loader.
 */
class AppliedConferenceLoadDataCallback(onSuccessCallback: ((Any) -> Unit)?, onErrorCallback: ((String, String?) -> Unit)?) : ResponseCallbackWithUnit<ConferernceListRsp>(null, onSuccessCallback, onErrorCallback)
