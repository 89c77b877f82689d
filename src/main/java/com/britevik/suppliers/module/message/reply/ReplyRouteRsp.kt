/*
 * Response whose payload is the reply routing result.
 */
package com.britevik.suppliers.module.message.reply

import com.prirator.britevik.httpclient.model.BaseResponse

class ReplyRouteRsp : BaseResponse() {
    /**
     * Stays null until set.
     */
    var content: ReplyRouteResult? = null
}
