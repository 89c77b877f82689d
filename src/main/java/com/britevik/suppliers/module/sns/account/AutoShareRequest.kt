/*
 * Request body with the link, text, share type, shared item id and target account ids for an
 * automatic share.
 */
package com.britevik.suppliers.module.sns.account

import com.britevik.suppliers.components.model.BaseRequestBody

data class AutoShareRequest(
    var url: String,
    var content: String,
    var shareType: String,
    var sharedItemId: String,
    var accountIdList: MutableList<String>
) : BaseRequestBody()
