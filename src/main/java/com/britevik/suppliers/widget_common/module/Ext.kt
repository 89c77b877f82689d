/*
 * Treats a response as successful only when its code equals "0".
 */
package com.britevik.suppliers.widget_common.module

import com.prirator.britevik.httpclient.model.BaseResponse

fun BaseResponse.isSuccess(): Boolean = code == "0"
