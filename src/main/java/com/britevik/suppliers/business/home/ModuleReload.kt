/*
 * Reloads quarterly quotes with the caller's validity check, with no check for a missing user.
 */
package com.britevik.suppliers.business.home

import android.content.Context

suspend fun moduleReload(
    isValid: Function0<Boolean>,
    context: Context,
    callback: HomeRefreshManager.RefreshCallback
): Boolean {
    // The callback is looked up at delivery time, and null silently skips it.
    return HomeRefreshManager.fetchQuotesQuarterly(isValid, context, { callback.getQuotesQuarterlySuccess?.invoke(it) })
}
