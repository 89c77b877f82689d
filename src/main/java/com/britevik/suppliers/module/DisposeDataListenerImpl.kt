package com.britevik.suppliers.module

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * For requests whose answer nobody waits for (play count, play progress): the result is dropped.
 */
class DisposeDataListenerImpl : ResponseCallback<BaseResponse>() {
    override fun onMicSuccess(rspObj: BaseResponse) {
    }
}
