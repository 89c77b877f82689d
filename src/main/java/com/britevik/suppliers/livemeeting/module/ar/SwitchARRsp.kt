/*
 * Wraps a SwitchARContent as the response content, which stays null until one is set.
 */
package com.britevik.suppliers.livemeeting.module.ar

import com.prirator.britevik.httpclient.model.BaseResponse

data class SwitchARRsp(var content: SwitchARContent? = null) : BaseResponse()
