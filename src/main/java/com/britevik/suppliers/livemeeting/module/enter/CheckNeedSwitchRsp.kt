/*
 * Carries a boolean as the response content, which defaults to false.
 */
package com.britevik.suppliers.livemeeting.module.enter

import com.prirator.britevik.httpclient.model.BaseResponse

data class CheckNeedSwitchRsp(var content:Boolean = false): BaseResponse()
