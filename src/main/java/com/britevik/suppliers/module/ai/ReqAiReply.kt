/*
 * Request body for an AI reply; every parameter defaults to an empty string.
 */
package com.britevik.suppliers.module.ai

import com.britevik.suppliers.components.model.BaseRequestBody

open class ReqAiReply(
    var lanCode: String? = "",
    var toneType: String? = "",
    var lengthType: String? = "",
    var complement: String? = "",
    var busiId: String? = ""
) : BaseRequestBody()
