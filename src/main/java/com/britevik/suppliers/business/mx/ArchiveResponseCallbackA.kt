package com.britevik.suppliers.business.mx

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.module.message.fm.ArchiveRsp

/**
 * Response callback for an archive request.
 */
class ArchiveResponseCallbackA(
    successCallback: (ArchiveRsp) -> Unit,
    errorCallback: (String, String?) -> Unit
) : ResponseCallbackWithUnit<ArchiveRsp>(
    null,
    successCallback,
    errorCallback
)
