/*
 * Response callback for an AR switch request that dismisses the loading dialog on success and
 * sends errors to ShareErrorHandler.
 */
package com.britevik.suppliers.livemeeting.room

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.livemeeting.module.ar.SwitchARRsp

class SwitchArCallback(
    dismissHandler: SwitchArDismissHandler,
    errorHandler: com.britevik.suppliers.livemeeting.room.ShareErrorHandler
) : ResponseCallbackWithUnit<SwitchARRsp>(null, dismissHandler, errorHandler)
