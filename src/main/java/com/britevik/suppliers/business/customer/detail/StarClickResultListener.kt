package com.britevik.suppliers.business.customer.detail

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse

/** Success/Failure callbacks for the star click request. */
class StarClickResultListener(
    onSuccess: (BaseResponse) -> Unit,
    onFailure: (failureCode: String, failureMessage: String?) -> Unit,
) : ResponseCallbackWithUnit<BaseResponse>(null, onSuccess, onFailure)
