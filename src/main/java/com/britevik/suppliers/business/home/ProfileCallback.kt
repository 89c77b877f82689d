/*
 * Wraps success and failure lambdas into the HTTP client's callback for a user profile response.
 */
package com.britevik.suppliers.business.home

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.widget_common.module.user.User

class ProfileCallback(
    success: (User) -> Unit,
    fail: (httpCode: String, bizCode: String?) -> Unit
) : ResponseCallbackWithUnit<User>(null, success, fail)
