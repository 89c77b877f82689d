/*
 * Request body for AI translation, all parameters defaulting to empty strings.
 */
package com.britevik.suppliers.module.ai

import com.britevik.suppliers.components.model.BaseRequestBody

open class ReqAiTranslate(
    var lanCode: String? = "",
    var toneType: String? = "",
    var sourceLanCode: String? = "",
    var input: String? = ""
): BaseRequestBody()
