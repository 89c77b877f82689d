/*
 * Request body carrying a platform, account id and access token, each defaulting to an empty
 * string, built on BaseRequestBody.
 */
package com.britevik.suppliers.module.sns.account

import com.britevik.suppliers.components.model.BaseRequestBody

data class UnbindRequest(
        var platform: String? = "",
        var accountId: String? = "",
        var accessToken: String? = ""
) : BaseRequestBody()
